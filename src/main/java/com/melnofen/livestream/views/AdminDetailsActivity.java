/*
 * Shows one admin's profile. It creates a new admin, or, when the launch intent carries extras,
 * views, edits and deletes an existing one. Saves and deletes go through AdminController, and
 * their outcomes return through the static dismissProgressBar and deleteResult, which post to a
 * shared main-looper handler so callers on other threads still update the UI on the main thread.
 * Those methods act on the static class_instance and sweetAlertDialog; showProgressbar replaces
 * the dialog before each save. An image picked through the permission dispatcher and onPickPhoto
 * arrives in onActivityResult, and its path is sent with the next save.
 */
package com.melnofen.livestream.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.MaterialRippleLayout;
import com.melnofen.livestream.com.blackboard.livestream.commons.RoundRectCornerImageView;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.controllers.AdminController;
import com.bumptech.glide.Glide;

public class AdminDetailsActivity extends AppCompatActivity {


    /**
     * Static so that the static result methods can use it as context and finish it; it points at
     * the most recently created instance.
     */
    public static AdminDetailsActivity    class_instance = null;
    /**
     * Request code that onPickPhoto passes to startActivityForResult and that onActivityResult
     * matches.
     */
    public static final int PICK_IMAGE = 100;
    /**
     * Path of the picked image. It stays empty until onActivityResult sets it and is passed
     * unchanged to addAdmin or updateAdmin.
     */
    String filePath = "";
    LinearLayout image_picker_layout;
    /**
     * Whichever posting method runs first creates it on the main looper, and after that it is
     * reused.
     */
    public static Handler handler = null;
    /**
     * One dialog serves the delete prompt and the progress and result dialogs; changing its alert
     * type turns the same window from one kind into another.
     */
    static SweetAlertDialog sweetAlertDialog = null;
    AdminController adminController;
    /**
     * An empty value selects addAdmin in the done handler. Otherwise it is the id used by
     * updateAdmin and deleteAdmin, and being static it outlives the instance that set it.
     */
    static String adminID = "";
    /**
     * Image URL from the extras. It stays empty in create mode, so tapping the photo there opens
     * nothing.
     */
    String adminImage = "";
    static RoundRectCornerImageView teacher_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_admin_details);
            adminController = AdminController.getInstance(this);
            class_instance = this;
            // The delete prompt uses this first dialog, and showProgressbar later swaps in a new
            // one.
            sweetAlertDialog = new SweetAlertDialog(class_instance);
            image_picker_layout = findViewById(R.id.image_picker_layout);
            LinearLayout done_img_layout = findViewById(R.id.done_img_layout);
            EditText teacher_password = findViewById(R.id.teacher_password);
            EditText teacher_number = findViewById(R.id.teacher_number);
            EditText teacher_name = findViewById(R.id.teacher_name);
            ImageView profile_edit_img = findViewById(R.id.profile_edit_img);
            LinearLayout delete_img_layout = findViewById(R.id.delete_img_layout);
            teacher_img = findViewById(R.id.teacher_img);
            // Any non-null extras bundle selects edit mode. The fields are filled from the extras
            // and locked, and the done and image-picker buttons are hidden with INVISIBLE, so
            // their space in the layout is kept.
            if(getIntent().getExtras() != null) {
                adminID = getIntent().getExtras().getString("adminID");
                teacher_name.setText(getIntent().getExtras().getString("adminName"));
                teacher_password.setText(getIntent().getExtras().getString("adminPassword"));
                teacher_number.setText(getIntent().getExtras().getString("adminPhone"));
                adminImage = getIntent().getExtras().getString("adminImage");
                profile_edit_img.setVisibility(View.VISIBLE);
                teacher_name.setEnabled(false);
                teacher_password.setEnabled(false);
                teacher_number.setEnabled(false);
                done_img_layout.requestFocus();
                // The image is loaded only when the extra is present, not empty and not the literal
                // text "null".
                if(adminImage != null && !adminImage.equalsIgnoreCase("null") &&!adminImage.equalsIgnoreCase("")) {
                    Glide.with(AppController.getContext()).load(adminImage).into(teacher_img);
                }
                done_img_layout.setVisibility(View.INVISIBLE);
                image_picker_layout.setVisibility(View.INVISIBLE);
            } else {
                // A new admin is being created; drop any id left from an earlier edit
                adminID = "";
                profile_edit_img.setVisibility(View.GONE);
                done_img_layout.setVisibility(View.VISIBLE);
                image_picker_layout.setVisibility(View.VISIBLE);
            }
            // Unlocks name and password but keeps the number disabled, and shows the done,
            // image-picker and delete buttons. The pencil hides itself, so this screen cannot
            // switch editing back off.
            profile_edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        teacher_name.setEnabled(true);
                        teacher_password.setEnabled(true);
                        teacher_number.setEnabled(false);
                        done_img_layout.setVisibility(View.VISIBLE);
                        image_picker_layout.setVisibility(View.VISIBLE);
                        delete_img_layout.setVisibility(View.VISIBLE);
                        profile_edit_img.setVisibility(View.INVISIBLE);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            image_picker_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        allowPermissionPopup();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            done_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Checks name, then number, then password, and reports only the first
                        // blank one; trimming makes spaces alone count as blank.
                        if(teacher_name.getText().toString().trim().equalsIgnoreCase("")){
                            Toast.makeText(class_instance,"Admin name can not be left blank", Toast.LENGTH_SHORT).show();
                        } else  if(teacher_number.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance,"Admin number can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if(teacher_password.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance,"Admin password can not be left blank", Toast.LENGTH_SHORT).show();
                        } else {
                            // The progress dialog is posted to the main thread and replaces
                            // sweetAlertDialog, so the later result changes this new dialog and
                            // not the one from onCreate. An empty adminID calls addAdmin with "-1"
                            // in the id position; any other value calls updateAdmin with the
                            // stored adminID. Both calls get the current filePath.
                            showProgressbar();
                            if (adminID.equalsIgnoreCase(""))
                                adminController.addAdmin(teacher_name.getText().toString().trim(),teacher_number.getText().toString().trim(),"",teacher_password.getText().toString().trim(),"","-1",filePath);
                          else
                                adminController.updateAdmin(teacher_name.getText().toString().trim(),teacher_number.getText().toString().trim(),"",teacher_password.getText().toString().trim(),"",adminID,filePath);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            RelativeLayout card_view = findViewById(R.id.card_view);
            LinearLayout profile_layout = findViewById(R.id.profile_layout);

            // The screen height is stored as text and parsed here. The profile block takes 50% and
            // the card 35%, worked out with integer arithmetic, so a height of 1920 gives 960 and
            // 672 pixels.
            int height = Integer.parseInt(CommonUtilities.LoadMobileDimentionPreferences(AppController.getContext(), CommonUtilities.mobileHeight));
            int profileHeight = height * 50 / 100;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, profileHeight);
            // Margins are in pixels, and the negative top margin of 150 moves the profile block up
            // so it overlaps the view above it.
            params.setMargins(50, -150, 50, 20);
            profile_layout.setLayoutParams(params);

            int cardHeight = height * 35 / 100;
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cardHeight);
            card_view.setLayoutParams(params1);
            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The back button only finishes the screen, so nothing typed is saved.
                        finish();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            delete_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The shared dialog is switched to a warning and cannot be cancelled, so
                        // only its Cancel or confirm button closes it.
                        sweetAlertDialog.changeAlertType( SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        sweetAlertDialog.setCancelText("Cancel");
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }).setTitleText("Delete")
                                .setContentText("Do you want to delete this profile")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        try {
                                            // Deletion is sent with the logged-in institute id and
                                            // the stored adminID. The reply comes back through
                                            // deleteResult.
                                            adminController.deleteAdmin(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID),adminID);
                                            // The dialog closes right after the request is sent,
                                            // without waiting for deleteResult, and no progress
                                            // dialog is shown. A failed delete later reopens this
                                            // same dialog as an error through dismissProgressBar.
                                            dialog.dismiss();
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // The full-image screen opens only for an adminImage that is non-null, non-empty and
            // not "null". A newly picked image is kept only in filePath and cannot be opened this
            // way.
            teacher_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(adminImage != null && !adminImage.equalsIgnoreCase("null") && !adminImage.equalsIgnoreCase("")) {
                            Intent i  = new Intent(class_instance,ImageDetailsActivity.class);
                            i.putExtra("image", adminImage);
                            startActivity(i);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts its work to the main looper, so it may be called from a background thread. Any res
     * other than "true", in any letter case, shows an error dialog and leaves the screen open.
     * "true" shows a success dialog whose confirm button finishes class_instance.
     */
    public static void dismissProgressBar(final String res, final String message){
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Both branches reuse the dialog made by showProgressbar: they change its
                        // type, texts and listeners and call show again.
                        if (res.equalsIgnoreCase("true")) {
                            sweetAlertDialog.changeAlertType( SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            sweetAlertDialog.setTitleText("Congratulation")
                                    .setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            try {
                                                sDialog.dismiss();
                                                class_instance.finish();
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            sweetAlertDialog.changeAlertType( SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });

                            sweetAlertDialog.setTitleText("Error!").setContentText(message)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            try {
                                                sDialog.dismiss();
                                            } catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The outcome of a delete. Success shows the toast and closes the screen; anything else shows
     * the message in the error dialog and leaves the screen open.
     */
    public static void deleteResult(final String result, final String message) {
        try {
            if (!result.equalsIgnoreCase("true")) {
                dismissProgressBar(result, message);
                return;
            }
            // Only a successful delete gets here. The toast and finish are posted to the main
            // thread and no dialog is shown.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText( class_instance, "Admin deleted successfully", Toast.LENGTH_SHORT).show();
                        class_instance.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call builds a new progress dialog and stores it in sweetAlertDialog, posted through the
     * shared handler. The main looper runs posts in order, so a result that dismissProgressBar
     * posts later finds this dialog already made.
     */
    public void showProgressbar() {
        try {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        sweetAlertDialog = new SweetAlertDialog(class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker that accepts any image type, and the result comes back to onActivityResult
     * under PICK_IMAGE.
     */
    public void onPickPhoto() {
        try {
            Intent gallery = new Intent(Intent.ACTION_PICK);
            gallery.setType("image/*");
            gallery.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            gallery.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(gallery, PICK_IMAGE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any dialog held in the dispatcher's builder is dismissed first. This runs in its own try
     * block, so a failure there does not stop the photo request that follows.
     */
    public static void allowPermissionPopup() {
        try {
            if (CallerFragmentPermissionsDispatcher.builder != null)
                CallerFragmentPermissionsDispatcher.builder.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            CallerFragmentPermissionsDispatcher.onPickPhotoWithCheckAdmin(class_instance);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Other request codes and cancelled picks are ignored. On success Glide shows the picked URI
     * in teacher_img, with a half-size thumbnail first, and the URI is turned into a file path
     * kept in filePath for the next add or update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case PICK_IMAGE:
                    if (resultCode == RESULT_OK) {
                        Uri selectedImageUri = data.getData();
                        Glide.with(AppController.getContext()).load(selectedImageUri).thumbnail(0.5f).into(teacher_img);
                        filePath = CommonUtilities.getRealPathFromURI(class_instance, selectedImageUri);
                    }
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
