/*
 * Static helpers for date text, media paths and the device screen size. Date strings are parsed
 * and reformatted with US-locale patterns and fall back to a value instead of throwing on bad
 * input. setScreenSize measures the display, orients the two sides by the current configuration
 * and stores them as strings in the "MobileDimention" preferences, which
 * LoadMobileDimentionPreferences later reads back.
 */
package com.melnofen.livestream.com.blackboard.livestream.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtilities {
    public static String mobileWidth = "mobileWidth";
    public static String mobileHeight = "mobileHeight";
    // Shown when a request to the server fails or its reply can't be read.
    public static String requestFailed = "Something went wrong. Please try again.";

    public static String getDayFromDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // If parsing fails this initial value stays, so the weekday of the current date is
        // returned instead.
        Date convertedDate = new Date();
        try {
            convertedDate = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(convertedDate);
        // Gives the full English weekday name, such as "Monday", whatever the device locale.
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    }

    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate) {

        SimpleDateFormat inputSdf = new SimpleDateFormat(inputFormat, Locale.US);
        SimpleDateFormat outputSdf = new SimpleDateFormat(outputFormat, Locale.US);
        // Starting from the input means a string that does not match inputFormat comes back
        // unchanged rather than as an error.
        String outputDate = inputDate;
        try {
            outputDate = outputSdf.format(inputSdf.parse(inputDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputDate;
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Only the MediaStore DATA column is requested, and the value in the first row is
            // returned as the path.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void SaveMobileDimentionPreferences(String Width,String Height){
        try{
            SharedPreferences pref = AppController.getContext().getSharedPreferences("MobileDimention", AppController.getContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(mobileWidth, Width);
            editor.putString(mobileHeight, Height);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static String LoadMobileDimentionPreferences(Context context,String parameter){
        SharedPreferences pref = context.getSharedPreferences("MobileDimention", Context.MODE_PRIVATE);
        String dimention = "";
        if(parameter.equalsIgnoreCase(mobileWidth)){
            // An unset dimension reads as "0", while a parameter naming neither key returns the
            // empty string.
            dimention = pref.getString(mobileWidth,"0");
        }
        else if(parameter.equalsIgnoreCase(mobileHeight)){
            dimention = pref.getString(mobileHeight,"0");
        }
        return dimention;
    }
        public static void setScreenSize(Context context){
            try {
                int orientation = context.getResources().getConfiguration().orientation;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // getRealSize is only available from API 17
                int realWidth;
                int realHeight;
                // Below API 13 the deprecated getWidth and getHeight are the only option; API 13
                // to 16 use getSize, which excludes system decorations such as the navigation bar,
                // while getRealSize includes them.
                if (Build.VERSION.SDK_INT >= 13) {
                    Point size = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        display.getRealSize(size);
                        realWidth = size.x;
                        realHeight = size.y;
                    } else {
                        display.getSize(size);
                        realWidth = size.x;
                        realHeight = size.y;
                    }
                } else {
                    realWidth = display.getWidth();
                    realHeight = display.getHeight();
                }
                // The sides are swapped unless the device is in portrait: a landscape display
                // measured at 1920 by 1080 is saved with width 1080 and height 1920, so the stored
                // values follow the portrait layout.
                SaveMobileDimentionPreferences(String.valueOf(getWidth(realWidth,realHeight,orientation)),String.valueOf(getHeight(realWidth,realHeight,orientation)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    private static int getWidth (int realwidth, int realheight, int orientation) {
        // Any orientation other than portrait, including undefined, takes the height as the width.
        return (orientation != Configuration.ORIENTATION_PORTRAIT?  realheight:realwidth);
    }

    private static int getHeight (int realwidth, int realheight, int orientation) {
        return (orientation == Configuration.ORIENTATION_PORTRAIT ? realheight:realwidth);
    }

}
