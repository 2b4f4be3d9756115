/*
 * Holds process-wide static references: the application object saved in onCreate, exposed as a
 * Context, and whichever Activity callers last register as current. Other helpers read getContext,
 * so it is null until onCreate has run.
 */
package com.melnofen.livestream.com.blackboard.livestream.commons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

public class AppController extends Application {
    private static AppController mInstance;
    private static Activity mCurrentActivity = null;
    private static Context context;

    public static Activity getCurrentActivity() {

        return mCurrentActivity;
    }

    public static Context getContext() {
        return context;
    }

    public static void setCurrentActivity(Activity mCurrentActivity) {
        try {
            AppController.mCurrentActivity = mCurrentActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            mInstance = this;
            context = this;
            try {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // A builder with nothing enabled yields a VM policy that detects nothing, and it
                // replaces any policy already in effect.
                StrictMode.setVmPolicy(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
