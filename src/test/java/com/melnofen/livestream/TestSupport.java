package com.melnofen.livestream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Starts the server stand-in (stubs/server/liveStream.php under php -S) once for the whole run,
 * on the address that service_url names, and gives each test a fresh copy of its seed data.
 */
public final class TestSupport {
    private static final String DATA_DIR = "livestream.test.data";
    private static final String PID = "livestream.test.pid";

    private TestSupport() {
    }

    /** Starts the server if it is not running yet, and brings its data back to the seed. */
    public static synchronized void startServer() throws Exception {
        // Kept in a system property: Robolectric may load this class in more than one class loader.
        String dir = System.getProperty(DATA_DIR);
        if (dir == null) {
            stopServer();
            dir = launch("stubs/server/liveStream.php");
            System.setProperty(DATA_DIR, dir);
        }
        // The stand-in copies the seed again when its data file is missing.
        new File(dir, "data.json").delete();
    }

    /** Runs php's server on the stand-in's address with the given script; returns its data dir. */
    private static String launch(String script) throws Exception {
        File root = Files.createTempDirectory("livestream").toFile();
        String dir = new File(root, "data").getPath();
        ProcessBuilder builder = new ProcessBuilder("php", "-S", "127.0.0.1:8765", script);
        builder.environment().put("LIVESTREAM_DATA_DIR", dir);
        builder.redirectErrorStream(true).redirectOutput(new File(root, "server.log"));
        Process php = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(php::destroy));
        for (int i = 0; !listening(); i++) {
            if (!php.isAlive() || i > 100) {
                throw new IllegalStateException("the server stand-in did not start; is 127.0.0.1:8765 in use?");
            }
            Thread.sleep(50);
        }
        System.setProperty(PID, String.valueOf(php.pid()));
        return dir;
    }

    /** Stops the server, as a lost connection would; the next startServer starts it again. */
    public static synchronized void stopServer() throws InterruptedException {
        String pid = System.getProperty(PID);
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(ProcessHandle::destroy);
        }
        while (listening()) {
            Thread.sleep(20);
        }
        System.clearProperty(PID);
        System.clearProperty(DATA_DIR);
    }

    /** Puts a broken server in the stand-in's place: it answers every request with an error page. */
    public static synchronized void brokenServer() throws Exception {
        stopServer();
        launch("src/test/resources/broken.php");
    }

    /** Starts the stand-in again with its replies held until the returned release runs. */
    public static synchronized Runnable holdReplies() throws Exception {
        stopServer();
        File hold = new File(launch("src/test/resources/held.php"), "hold");
        hold.getParentFile().mkdirs();
        hold.createNewFile();
        return hold::delete;
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests run on their threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Opens a destination from the activity's drawer, as a tap on its entry would. */
    public static void openFromDrawer(Activity activity, int destination) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(destination, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the seed's admin (roleID "10") or teacher ("3") as logged in, as a login would. */
    public static void loggedInAs(String roleID) {
        if (roleID.equals("10")) {
            AppPrefrences.saveLoginDetails("1", "9000000001", "", "Asha Rao", "1", "Sunrise Institute", "", "Admin", "10");
        } else {
            AppPrefrences.saveLoginDetails("2", "9000000002", "", "Ravi Kumar", "1", "Sunrise Institute", "", "Teacher", "3");
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static <T extends Activity> T followIntent(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Calls the server stand-in directly, as another user of the institute would: pairs of field and
     * value; a value "@path" sends that file.
     */
    public static String server(String method, String... fields) throws IOException {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("method", method);
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1].startsWith("@")) {
                File file = new File(fields[i + 1].substring(1));
                form.addFormDataPart(fields[i], file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
            } else {
                form.addFormDataPart(fields[i], fields[i + 1]);
            }
        }
        Request request = new Request.Builder().url("http://127.0.0.1:8765/liveStream.php?method=" + method).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks the latest dialog's confirm (android.R.id.button1) or cancel (button2) button. */
    public static void clickDialog(int buttonId) {
        View button = ShadowDialog.getLatestDialog().findViewById(buttonId);
        if (button.getVisibility() != View.VISIBLE) {
            throw new AssertionError("the dialog's button is not shown");
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a list's row, as the list's adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Pulls the list down from its top, as a finger would. */
    public static void pullDown(View list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** The device's gallery answering a pick with one image: the result intent that it returns. */
    public static Intent pickedImage() throws IOException {
        File image = File.createTempFile("picked", ".png");
        Files.copy(Paths.get("src/main/res/drawable/select.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Gallery.path = image.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        return new Intent().setData(Uri.parse("content://media/external/images/media/7"));
    }

    /** The device's media store, as far as the app asks it: the file behind a picked image. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
