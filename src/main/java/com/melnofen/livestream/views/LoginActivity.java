/*
 * Signs a user in after checking the username and password fields, with the role taken from a
 * radio group ("10" for admin, "3" otherwise). A valid submit posts a wait dialog and calls
 * LoginController.login. The outcome comes back through the static dismissProgressBar: on success
 * it opens AdminActivity or TeacherLoginActivity by role and finishes, and otherwise it turns the
 * wait dialog into an error alert. The static class_instance, roleID and sweetAlertDialog carry
 * state between the instance code and that static callback. Camera permission is requested at
 * start if it is not already granted.
 */
package com.melnofen.livestream.views;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.controllers.LoginController;

public class  LoginActivity extends AppCompatActivity {

    /**
     * Main-looper handler created on first use, so results posted from any thread run on the UI
     * thread in order.
     */
    public static Handler handler;

    /**
     * Set in onCreate; the static callback uses it as the context for toasts, dialogs and starting
     * the next activity.
     */
    public  static  Activity class_instance;
    /**
     * Static, so it outlives a single instance of this screen; onCreate resets it to the admin
     * value.
     */
    static String roleID = "10";
    /**
     * Starts as a plain dialog and is replaced by showProgressbar's progress dialog;
     * dismissProgressBar acts on whichever instance is current.
     */
    static SweetAlertDialog sweetAlertDialog;

    /**
     * Request code sent with the camera permission request at startup.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(class_instance);

        RadioButton teacher_radio_btn = findViewById(R.id.teacher_radio_btn);
        RadioButton admin_radio_btn = findViewById(R.id.admin_radio_btn);
        RadioGroup radio_group = findViewById(R.id.radio_group);



        EditText password_edit_txt = findViewById(R.id.password_edit_txt);
        EditText username_edit_txt = findViewById(R.id.username_edit_txt);



        final LoginController loginController = LoginController.getInstance(class_instance);


            // Clears a role left over from an earlier instance; the listener below changes it only
            // when the checked button changes.
            roleID = "10";

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                try
                {
                    // Every checked id other than the admin button, including -1 when the check is
                    // cleared, maps to "3".
                    if(i ==  R.id.admin_radio_btn){
                        roleID = "10";
                    }
                    else{
                        roleID = "3";
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });


        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // Checks run in order (blank username, length not 10, blank password); the
                    // first failure shows a toast and nothing is sent.
                    if (username_edit_txt.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(class_instance, "Username can not be left blank", Toast.LENGTH_SHORT).show();
                    } else
                    if (username_edit_txt.getText().length() !=10) {
                        Toast.makeText(class_instance, "Please enter valid Username", Toast.LENGTH_SHORT).show();
                    }else
                    if (password_edit_txt.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(class_instance, "Password can not be left blank", Toast.LENGTH_SHORT).show();
                    } else {
                        // Posted before the request starts, so the result posted later through the
                        // same handler runs after the dialog exists.
                        showProgressbar();
                        loginController.login(username_edit_txt.getText().toString().trim(),password_edit_txt.getText().toString().trim(),roleID);

                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });


            CommonUtilities.setScreenSize(class_instance);


            // Asks for the camera only when it is not yet granted, so returning users are not
            // prompted again.
            if (ContextCompat.checkSelfPermission(class_instance,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(class_instance,
                        new String[]{Manifest.permission.CAMERA},
                        MY_CAMERA_REQUEST_CODE);
            }


        }catch (Exception e){e.printStackTrace();}

    }



    /**
     * Handles the login result on the main thread. "true" (any case) leads to the next screen and
     * anything else to the error alert. roleID is read when the result arrives, not when the
     * request was sent.
     */
    public static void dismissProgressBar(final String result, final String message){

        try {
            if( handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (result.equalsIgnoreCase("true")) {

                            Toast.makeText(class_instance, message, Toast.LENGTH_SHORT).show();


                            // The admin role opens AdminActivity and any other role opens
                            // TeacherLoginActivity; finishing this activity removes the login
                            // screen from the back stack.
                            if(roleID.equalsIgnoreCase("10")) {
                                Intent d_intent = new Intent(class_instance, AdminActivity.class);
                            class_instance.startActivity(d_intent);
                            sweetAlertDialog.dismissWithAnimation();
                            class_instance.finish();
                            }
                            else {
                                Intent d_intent = new Intent(class_instance, TeacherLoginActivity.class);
                                class_instance.startActivity(d_intent);
                                sweetAlertDialog.dismissWithAnimation();
                                class_instance.finish();
                            }
                        }
                        else {
                            // error alert type
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            // Non-cancelable, so only the confirm button closes the error and the
                            // user stays on the login form.
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface arg0) {

                                }
                            });

                            sweetAlertDialog.setTitleText("Error!")
                                    .setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            try {
                                                sDialog.dismiss();
                                            }catch (Exception e){e.printStackTrace();}
                                        }
                                    })
                                    .show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){e.printStackTrace();}

    }


    /**
     * Replaces the shared dialog reference with a new progress dialog on the main thread;
     * dismissProgressBar later acts on this instance.
     */
    public void  showProgressbar(){
        try {
            if( handler == null)
                handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // progress alert type
                    sweetAlertDialog = new SweetAlertDialog(LoginActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE);
                    sweetAlertDialog.setTitleText("Please wait");
                    sweetAlertDialog.show();
                    sweetAlertDialog.setContentText("");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                        }
                    });


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        }catch (Exception e){e.printStackTrace();}
    }

}
