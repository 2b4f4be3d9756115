package com.melnofen.livestream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in (stubs/server/liveStream.php under php -S) once for the whole run,
 * on the address that service_url names, and gives each test a fresh copy of its seed data.
 */
public final class TestSupport {
    private static final String DATA_DIR = "livestream.test.data";

    private TestSupport() {
    }

    /** Starts the server if it is not running yet, and brings its data back to the seed. */
    public static synchronized void startServer() throws Exception {
        // Kept in a system property: Robolectric may load this class in more than one class loader.
        String dir = System.getProperty(DATA_DIR);
        if (dir == null) {
            File root = Files.createTempDirectory("livestream").toFile();
            dir = new File(root, "data").getPath();
            ProcessBuilder builder = new ProcessBuilder("php", "-S", "127.0.0.1:8765", "stubs/server/liveStream.php");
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
            System.setProperty(DATA_DIR, dir);
        }
        // The stand-in copies the seed again when its data file is missing.
        new File(dir, "data.json").delete();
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
}
