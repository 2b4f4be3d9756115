/*
 * Holds static helpers that check storage permissions before photo picking and classify a
 * permission's state. Each onPickPhoto variant calls its pick method at once when both storage
 * permissions are held. Otherwise it asks the system for them under request code 2, leaving the
 * activity to handle the answer. getPermissionStatus and getDashboardPermissionStatus map a
 * permission to GRANTED, DENIED or BLOCKED_OR_NEVER_ASKED in the same way.
 */
package com.melnofen.livestream.views;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.animation.AnimationSet;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import permissions.dispatcher.PermissionUtils;

public class CallerFragmentPermissionsDispatcher {

    /**
     * Status codes returned by the two status methods.
     */
    public static final int DENIED = 1;
    public static final int GRANTED = 0;
    public static final int BLOCKED_OR_NEVER_ASKED = 2;
    /**
     * Request codes passed to requestPermissions; the system's answer comes back to the activity's
     * onRequestPermissionsResult with the same code.
     */
    private static final int REQUEST_ONPICKPHOTO = 2;
    private static final int REQUEST_ONPICKDOC = 3;
    private static final int REQUEST_ONPICKPERMISSION = 5;
    private static String[] PERMISSION_ONPICKPHOTO = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static String[] PERMISSION_ONPICKDOC = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static AnimationSet mModalInAnim;
    static AlertDialog builder;
    public static Handler handler;

    /**
     * No instances; every member is static.
     */
    private CallerFragmentPermissionsDispatcher() {
    }

    static void onPickPhotoWithCheck(TeacherDetailsActivity teacherDetailsActivity) {
        try {
            // hasSelfPermissions is true only when every listed permission is granted, so one
            // missing permission triggers a request for both.
            if (PermissionUtils.hasSelfPermissions(teacherDetailsActivity, PERMISSION_ONPICKPHOTO)) {
                teacherDetailsActivity.onPickPhoto();
            } else {
                ActivityCompat.requestPermissions(teacherDetailsActivity, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static void onPickPhotoWithCheckAdmin(AdminDetailsActivity adminDetailsActivity) {
        try {
            if (PermissionUtils.hasSelfPermissions(adminDetailsActivity, PERMISSION_ONPICKPHOTO)) {
                adminDetailsActivity.onPickPhoto();
            } else {
                ActivityCompat.requestPermissions(adminDetailsActivity, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onPickPhotoWithCheckInstitute(AdminActivity adminActivity) {
        try {
            if (PermissionUtils.hasSelfPermissions(adminActivity, PERMISSION_ONPICKPHOTO)) {
                // The institute form's picker is a static method, so AdminActivity is used only
                // for the permission check and request.
                InstituteFormFragment.onPickPhoto();
            } else {
                ActivityCompat.requestPermissions(adminActivity, PERMISSION_ONPICKPHOTO, REQUEST_ONPICKPHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Not granted with a rationale to show means the user refused before, giving DENIED (1). Not
     * granted without a rationale covers both a permission never asked for and one refused with
     * "don't ask again". The platform does not tell these apart, so both give
     * BLOCKED_OR_NEVER_ASKED (2).
     */
    public static int getPermissionStatus(Activity activity, String permissionString) {
        int permissionResult = ContextCompat.checkSelfPermission(activity, permissionString);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {

            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionString);
            if (shouldShow) {
                return DENIED;
            }
            return BLOCKED_OR_NEVER_ASKED;
        }
        return GRANTED;
    }


    public static int getDashboardPermissionStatus(Activity activity, String permissionString) {
        int permissionResult = ContextCompat.checkSelfPermission(activity, permissionString);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {

            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionString);
            if (shouldShow) {
                return DENIED;
            }
            return BLOCKED_OR_NEVER_ASKED;
        }
        return GRANTED;
    }
}
