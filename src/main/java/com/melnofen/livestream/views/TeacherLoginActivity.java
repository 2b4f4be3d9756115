/*
 * Serves as the teacher's home screen. It fills the navigation drawer header from stored login
 * details, links the drawer menu to the navigation host, asks for microphone permission and offers
 * logout. All setup runs inside one try block in onCreate. The static fields point at the most
 * recently created instance for code outside the activity. onSupportNavigateUp depends on the app
 * bar configuration that onCreate builds.
 */
package com.melnofen.livestream.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;

public class TeacherLoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the latest instance; the logout handler starts the login screen from it
     * and finishes it.
     */
    public static Activity class_instance;
    private AppBarConfiguration mAppBarConfiguration;
    static TextView title_txt;

    RequestOptions options = new RequestOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step shares this try, so an exception at any step prints its stack trace and
        // skips everything after it, including the listeners and navigation binding.
        try {


            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_teacher_login);
            class_instance = TeacherLoginActivity.this;

            title_txt = findViewById(R.id.title_txt);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            NavigationView navigationView = findViewById(R.id.nav_view);
            View header = navigationView.getHeaderView(0);
            ImageView user_img = header.findViewById(R.id.user_img);
            TextView name_txt_img = header.findViewById(R.id.name_text_img);
            TextView role_txt = header.findViewById(R.id.role_txt);
            TextView name_txt = header.findViewById(R.id.name_txt);


            name_txt.setText(AppPrefrences.loadLoginDetails(AppPrefrences.name));
            role_txt.setText(AppPrefrences.loadLoginDetails(AppPrefrences.role));

            // The image loads only when the stored value is non-null, non-empty and not the text
            // "null" in any case; each check reads the preference again.
            if (AppPrefrences.loadLoginDetails(AppPrefrences.image) != null && !AppPrefrences.loadLoginDetails(AppPrefrences.image).equalsIgnoreCase("") && !AppPrefrences.loadLoginDetails(AppPrefrences.image).equalsIgnoreCase("null")) {

                // Glide uses the application context here and crops the image to a circle.
                Glide.with(AppController.getContext()).load(AppPrefrences.loadLoginDetails(AppPrefrences.image)).apply(RequestOptions.circleCropTransform()).into(user_img);

            } else {

                // No profile image: show the user's initials instead
                user_img.setVisibility(View.GONE);
                name_txt_img.setVisibility(View.VISIBLE);

                // Example: "  anna maria lee " trims to "anna maria lee", splits on whitespace
                // runs into three words and shows "AM"; only the first two words count.
                if (AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().contains(" ")) {

                    String[] split_content = AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().split("\\s+");

                    name_txt_img.setText(String.valueOf(split_content[0].toUpperCase().charAt(0)) + String.valueOf(split_content[1].toUpperCase().charAt(0)));

                } else {

                    // A one-word name shows its first character as stored, without upper-casing.
                    // An empty name shows none.
                    name_txt_img.setText(AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().isEmpty() ? "" : String.valueOf(AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().charAt(0)));
                }

            }

            // nav_home is the only top-level destination, so the toolbar shows the drawer icon
            // there and an up arrow on other destinations.
            mAppBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.nav_home)
                    .setDrawerLayout(drawer)
                    .build();


            // Checked on every creation; makeRequest does not wait for the user's answer, and
            // setup continues at once.
            int permission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);

            if (permission != PackageManager.PERMISSION_GRANTED) {

                Log.i("Stream", "Permission to record denied");
                makeRequest();
            }

            LinearLayout logout_layout = findViewById(R.id.logout_layout);
            logout_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Passes an empty string for each of the nine login fields before
                        // returning to the login screen.
                        AppPrefrences.saveLoginDetails("", "", "", "", "", "", "", "", "");

                        Intent registerIntent = new Intent(TeacherLoginActivity.class_instance, LoginActivity.class);
                        startActivity(registerIntent);
                        // Finishing removes this screen from the back stack, so pressing back on
                        // the login screen does not return here.
                        class_instance.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The back-image button opens the drawer explicitly rather than through a
                        // toolbar toggle.
                        drawer.openDrawer(navigationView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Links drawer menu items to nav_host_fragment destinations; as the last step, it is
            // skipped if any earlier step throws.
            NavigationUI.setupWithNavController(navigationView, Navigation.findNavController(this, R.id.nav_host_fragment));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 123 identifies this microphone request in any permission result callback.
     */
    protected void makeRequest() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                123);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation first goes through the controller with the same configuration, so the
        // drawer opens at nav_home; the default is used only when that returns false.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

}
