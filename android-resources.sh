#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries, puts their classes on the
# class path, and runs Debian's aapt to make R and the resources apk that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$target/.." && pwd)"
aars="$target/aar"
gen="$target/generated-sources/r"
rm -rf "$aars/unpacked" "$gen"
mkdir -p "$aars/unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
    name="$(basename "$aar" .aar)"
    into="$target/classes"
    if [[ "$aar" == "$aars"/test/* ]]; then
        [ -e "$aars/main/$name.aar" ] && continue
        into="$target/test-classes"
    fi
    dir="$aars/unpacked/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$into" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt1 reads neither <id name=".."/> nor a format on a redefined android: attribute.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        # Some layouts use @id/x before any @+id/x: declare every such id once.
        ids="$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$dir/res" --include='*.xml' | sed 's#@+id/##' | sort -u || true)"
        if [ -n "$ids" ]; then
            mkdir -p "$dir/res/values"
            { echo '<resources>'; for id in $ids; do echo "<item type=\"id\" name=\"$id\"/>"; done; echo '</resources>'; } \
                > "$dir/res/values/declared-ids.xml"
        fi
        res_args+=(-S "$dir/res")
        package="$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
        # This project holds its own androidx.cardview.R.
        [ "$package" != "androidx.cardview" ] && packages+=("$package")
    fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.melnofen.livestream
EOF
