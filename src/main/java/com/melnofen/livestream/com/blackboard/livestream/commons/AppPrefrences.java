/*
 * Reads and writes the signed-in user's profile strings in the private "loginDetails" preferences
 * file, and the last recorded fragment name in "fragmentDetails". The public static strings serve
 * both as the keys that are written and as the names accepted for lookups, so saveLoginDetails
 * stores all nine under them and loadLoginDetails reads one back. Most calls reach the store
 * through AppController.getContext, so they need the application's onCreate to have run first.
 */
package com.melnofen.livestream.com.blackboard.livestream.commons;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefrences {
    public static String name = "name";
    public static String username = "username";
    public static String instituteID = "instituteID";
    public static String userID = "userID";
    public static String image = "image";
    public static String instituteName = "instituteName";
    public static String instituteImage = "instituteImage";
    public static String role = "role";
    public static String roleID = "roleID";

    public static String loadLoginDetails(String parameter) {
        SharedPreferences pref = AppController.getContext().getSharedPreferences("loginDetails", AppController.getContext().MODE_PRIVATE);
        String Details = "";
        // The parameter is matched case-insensitively, so "USERID" reads the "userID" entry; a
        // name matching no key, or a key never saved, gives the empty string.
        if (parameter.equalsIgnoreCase(userID)) {
            Details = pref.getString(userID, "");
        } else if (parameter.equalsIgnoreCase(username)) {
            Details = pref.getString(username, "");
        } else if (parameter.equalsIgnoreCase(name)) {
            Details = pref.getString(name, "");
        } else if (parameter.equalsIgnoreCase(instituteID)) {
            Details = pref.getString(instituteID, "");
        } else if (parameter.equalsIgnoreCase(image)) {
            Details = pref.getString(image, "");
        }else if (parameter.equalsIgnoreCase(instituteName)) {
            Details = pref.getString(instituteName, "");
        }
        else if (parameter.equalsIgnoreCase(instituteImage)) {
            Details = pref.getString(instituteImage, "");
        }
        else if (parameter.equalsIgnoreCase(role)) {
            Details = pref.getString(role, "");
        }
        else if (parameter.equalsIgnoreCase(roleID)) {
            Details = pref.getString(roleID, "");
        }
        return Details;
    }

    /**
     * All nine entries are replaced together; a null argument removes that entry, so it later
     * loads as the empty string.
     */
    public static void saveLoginDetails(String _userID, String _username, String _image, String _name, String _instituteID, String _instituteName, String _instituteImage, String _role, String _roleID) {
        try{
            SharedPreferences pref = AppController.getContext().getSharedPreferences("loginDetails", AppController.getContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(userID, _userID);
            editor.putString(username, _username);
            editor.putString(name, _name);
            editor.putString(instituteID, _instituteID);
            editor.putString(image, _image);
            editor.putString(instituteName, _instituteName);
            editor.putString(instituteImage, _instituteImage);
            editor.putString(role, _role);
            editor.putString(roleID, _roleID);
            // commit blocks until the values are written to disk and returns a success flag, which
            // is dropped here.
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveCurrentFragment(String fragmentName,Context context){
        try{
            // The context argument is not used; the application context is opened instead, which
            // reaches the same file that loadCurrentFragment reads through its argument.
            SharedPreferences pref = AppController.getContext().getSharedPreferences("fragmentDetails", AppController.getContext().MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("fragmentName", fragmentName);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String loadCurrentFragment(Context context){
        SharedPreferences pref = context.getSharedPreferences("fragmentDetails", Context.MODE_PRIVATE);
        // Returns the empty string until saveCurrentFragment has run at least once.
        return pref.getString("fragmentName","");
    }
}
