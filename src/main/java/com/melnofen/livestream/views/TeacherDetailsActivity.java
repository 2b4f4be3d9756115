/*
 * Shows one teacher's profile for adding, editing or deleting it, and reports the outcome in a
 * single shared dialog. When extras are passed, the screen fills and locks the fields and loads
 * the photo. The edit icon then unlocks name and password and shows the save, picker and delete
 * controls. Saving checks the fields, shows a wait dialog and hands the trimmed values plus any
 * picked file path to TeacherController, choosing add or update by whether teacherID is empty.
 * Results arrive through the static dismissProgressBar and deleteResult, which reach the screen
 * through the static class_instance and sweetAlertDialog, so onCreate must have run before either
 * is called.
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
import com.melnofen.livestream.controllers.TeacherController;
import com.bumptech.glide.Glide;

public class TeacherDetailsActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance; onCreate resets it on each launch, to the
     * extra or to empty, and an empty value makes save call addTeacher instead of updateTeacher.
     */
    static String teacherID = "";
    TeacherController teacherController;
    /**
     * The most recently created instance, set in onCreate; the static result methods use it for
     * dialogs, toasts and finish(), so they act on whichever screen was opened last.
     */
    public static TeacherDetailsActivity class_instance;
    /**
     * Main-thread handler created lazily by whichever method posts first, so the result methods
     * can be called from any thread.
     */
    public static Handler handler;
    /**
     * One dialog serves the delete confirm, the wait and the result: showProgressbar replaces it
     * with a new progress dialog, and dismissProgressBar then changes that same object into a
     * success or error dialog.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * Local path of the picked photo, filled in onActivityResult; it stays empty when no photo was
     * picked and is passed to add or update either way.
     */
    String filePath = "";
    /**
     * Image URL from the launch extras; null, the text "null" in any case, and empty are all
     * treated as no image.
     */
    String teacherImage = "";
    LinearLayout image_picker_layout;
    /**
     * Request code sent with the gallery pick and matched in onActivityResult.
     */
    public static final int PICK_IMAGE = 100;
    /**
     * Static so the result of a pick can be drawn into it from onActivityResult.
     */
    static RoundRectCornerImageView teacher_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_teacher_details);
            teacherController = TeacherController.getInstance(TeacherDetailsActivity.this);
            // Set before the dialog is built so the dialog and every later static callback use
            // this activity.
            class_instance = TeacherDetailsActivity.this;
            sweetAlertDialog = new SweetAlertDialog(class_instance);

            image_picker_layout = findViewById(R.id.image_picker_layout);
            final LinearLayout done_img_layout = findViewById(R.id.done_img_layout);

            final EditText teacher_password = findViewById(R.id.teacher_password);
            final EditText teacher_number = findViewById(R.id.teacher_number);
            final EditText teacher_name = findViewById(R.id.teacher_name);
            final ImageView profile_edit_img = findViewById(R.id.profile_edit_img);
            final LinearLayout delete_img_layout = findViewById(R.id.delete_img_layout);
            teacher_img = findViewById(R.id.teacher_img);
            // Extras mean an existing teacher: fields are filled and locked, and save and picker
            // stay hidden until the edit icon is tapped.
            if (getIntent().getExtras() != null) {
                teacherID = getIntent().getExtras().getString("teacherID");
                teacher_name.setText(getIntent().getExtras().getString("teacherName"));
                teacher_password.setText(getIntent().getExtras().getString("teacherPassword"));
                teacher_number.setText(getIntent().getExtras().getString("teacherPhone"));
                teacherImage = getIntent().getExtras().getString("teacherImage");
                profile_edit_img.setVisibility(View.VISIBLE);
                teacher_name.setEnabled(false);
                teacher_password.setEnabled(false);
                teacher_number.setEnabled(false);
                done_img_layout.requestFocus();
                // The URL is loaded only when it is non-null and is neither "null" nor empty,
                // compared without regard to case.
                if (teacherImage != null && !teacherImage.equalsIgnoreCase("null") && !teacherImage.equalsIgnoreCase("")) {
                    Glide.with(AppController.getContext()).load(teacherImage)
                            .into(teacher_img);
                }
                done_img_layout.setVisibility(View.INVISIBLE);
                image_picker_layout.setVisibility(View.INVISIBLE);
            } else {
                // new teacher: clear any id left over from a previously opened teacher
                teacherID = "";
                profile_edit_img.setVisibility(View.GONE);
                done_img_layout.setVisibility(View.VISIBLE);
                image_picker_layout.setVisibility(View.VISIBLE);
            }

            // Unlocks name and password for editing; the number stays locked, and save, picker and
            // delete become visible while the edit icon hides itself.
            profile_edit_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        teacher_name.setEnabled(true);
                        teacher_password.setEnabled(true);
                        teacher_number.setEnabled(false);
                        done_img_layout.setVisibility(View.VISIBLE);
                        image_picker_layout.setVisibility(View.VISIBLE);
                        delete_img_layout.setVisibility(View.VISIBLE);
                        profile_edit_img.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Goes through allowPermissionPopup rather than opening the gallery directly.
            image_picker_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        allowPermissionPopup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Checks name, then number, then password, and toasts only the first blank one; values
            // are trimmed, so a field of spaces counts as blank.
            done_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (teacher_name.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Teacher name can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if (teacher_number.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Teacher number can not be left blank", Toast.LENGTH_SHORT).show();
                        } else if (teacher_password.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance, "Teacher password can not be left blank", Toast.LENGTH_SHORT).show();
                        } else {
                            // The wait dialog is posted to the main thread before the request is
                            // sent and stays up until dismissProgressBar turns it into a result
                            // dialog.
                            showProgressbar();
                            // An empty teacherID means a new teacher: addTeacher gets "-1" in the
                            // slot where updateTeacher gets the id. Both get empty strings in the
                            // third and fifth slots, and filePath, which is empty when no photo
                            // was picked.
                            if(teacherID.equalsIgnoreCase("")){
                                teacherController.addTeacher(teacher_name.getText().toString().trim(), teacher_number.getText().toString().trim(), "",  teacher_password.getText().toString().trim(), "", "-1", filePath);
                            }else
                            teacherController.updateTeacher(teacher_name.getText().toString().trim(), teacher_number.getText().toString().trim(), "",  teacher_password.getText().toString().trim(), "", teacherID, filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final RelativeLayout card_view_layout = findViewById(R.id.card_view);
            final LinearLayout profile_layout = findViewById(R.id.profile_layout);

            // parseInt throws if the stored height is missing or not numeric. The outer
            // catch then skips the rest of onCreate, so the back, delete and image listeners below
            // are never attached.
            int height = Integer.parseInt(CommonUtilities.LoadMobileDimentionPreferences(AppController.getContext(), CommonUtilities.mobileHeight));
            int profileHeight, cardHeight;
            // Both heights are shares of the stored screen height, with integer division: for a
            // height of 1600, the profile area gets 800 and the card 560.
            profileHeight = (height * 50) / 100;//50%

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, profileHeight);
            // The negative top margin moves the profile area 150 pixels up; margins here are in
            // pixels.
            params.setMargins(50, -150, 50, 20);
            profile_layout.setLayoutParams(params);

            cardHeight = (height * 35) / 100;//35%
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cardHeight);
            card_view_layout.setLayoutParams(params2);

            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Turns the shared dialog into a warning with cancel and confirm buttons; cancel only
            // closes it, and nothing is sent unless confirm is tapped.
            delete_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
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
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    sweetAlertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        sweetAlertDialog.setTitleText("Delete").setContentText("Do you want to delete this profile").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog1) {
                                try {
                                    // Uses the institute id from the saved login and the static
                                    // teacherID. The reply comes back through deleteResult.
                                    teacherController.deleteTeacher(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID), teacherID);
                                    sweetAlertDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the full image screen only for the URL from the extras, with the same null,
            // "null" and empty checks as the first load.
            teacher_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (teacherImage!=null && !teacherImage.equalsIgnoreCase("null") && !teacherImage.equalsIgnoreCase("")) {
                            Intent i = new Intent(class_instance, ImageDetailsActivity.class);
                            i.putExtra("image", teacherImage);
                            startActivity(i);
                        }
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
     * Turns the shared dialog into the outcome. A result of "true" shows success with the message
     * and closes the screen once the user confirms. Any other value shows the error with the
     * message and leaves the screen open so the form can be sent again. A null result throws
     * inside the posted task and is caught there, so the dialog is left as it was.
     */
    public static void dismissProgressBar(final String result, final String message) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Posting keeps every dialog call on the main thread, whatever thread calls this.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Matches "true" in any letter case, so "TRUE" succeeds; anything else,
                        // such as "1", takes the error branch.
                        if (result.equalsIgnoreCase("true")) {
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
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
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            try {
                                                sweetAlertDialog.dismiss();
                                                // The activity closes only after the user confirms
                                                // the success dialog, not when it first appears.
                                                class_instance.finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        } else {
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            });
                            sweetAlertDialog.setTitleText("Error!").setContentText(message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    try {
                                        sweetAlertDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        }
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
     * The outcome of a delete. Success shows the toast and closes the screen; anything else shows
     * the message in the error dialog and leaves the screen open.
     */
    public static void deleteResult(final String result, final String message) {
        try {
            // A failure goes to dismissProgressBar, which reuses the shared dialog for the error.
            // A null result throws here and is caught, so nothing is posted.
            if (!result.equalsIgnoreCase("true")) {
                dismissProgressBar(result, message);
                return;
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(class_instance, "Teacher deleted successfully", Toast.LENGTH_SHORT).show();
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
     * Builds a fresh progress dialog on the main thread and stores it in the shared field in place
     * of the earlier one, so later result calls change this dialog.
     */
    public void showProgressbar() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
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
     * Opens the gallery for any image type; the chosen image comes back to onActivityResult under
     * PICK_IMAGE.
     */
    public void onPickPhoto() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dismiss and the check each have their own catch, so a failed dismiss still lets the
     * photo check run for the current instance.
     */
    public static void allowPermissionPopup() {
        try {
            try {
                if (CallerFragmentPermissionsDispatcher.builder != null) {
                    CallerFragmentPermissionsDispatcher.builder.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CallerFragmentPermissionsDispatcher.onPickPhotoWithCheck(class_instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a successful pick is handled; a cancelled pick leaves the shown photo and
            // filePath as they were.
            if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
                final Uri image = data.getData();
                // The preview loads as a half-size thumbnail first, and the path is resolved
                // separately so save can pass it to the controller.
                Glide.with(AppController.getContext()).load(image).thumbnail(.5f)
                        .into(teacher_img);
                filePath = CommonUtilities.getRealPathFromURI(class_instance, image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
