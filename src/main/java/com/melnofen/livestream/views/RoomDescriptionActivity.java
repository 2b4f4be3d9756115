/*
 * Edits the description of a room passed in through intent extras, then saves it as a new room or
 * an update to an existing one, or deletes the room after a confirmation dialog. The click
 * handlers hand the work to GroupController, and the results come back through the static
 * dismissProgressBar and deleteResult methods. Those methods reach the screen only through the
 * static class_instance, handler and sweetAlertDialog fields. As a result, onCreate must have run
 * before any result arrives. A save first shows a progress dialog, and the result later turns that
 * same dialog into a success or error dialog.
 */
package com.melnofen.livestream.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.MaterialRippleLayout;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.controllers.GroupController;

public class RoomDescriptionActivity extends AppCompatActivity {

    /**
     * Set in onCreate so that the static result methods can show toasts and dialogs on this screen
     * and finish it.
     */
    public static Activity class_instance;
    /**
     * Created lazily on the main looper by whichever of the three posting methods runs first, then
     * shared by all of them, so their UI work always runs on the main thread.
     */
    public static Handler handler;
    /**
     * Shared dialog: showProgressbar replaces it with a progress dialog, and the delete handler
     * and dismissProgressBar switch its type in place with changeAlertType rather than opening a
     * second dialog.
     */
    static SweetAlertDialog sweetAlertDialog;
    /**
     * Static so the click handlers and the delete confirmation read the values taken from the
     * extras; an empty roomID selects create over update.
     */
    static String roomID;
    static String roomName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_room_description);
            class_instance = this;
            sweetAlertDialog = new SweetAlertDialog(class_instance);

            // One controller instance serves the save and delete handlers below.
            final GroupController groupController = GroupController.getInstance(class_instance);

            final EditText room_desc_txt = findViewById(R.id.room_desc_txt);
            RelativeLayout room_description_background_layout = findViewById(R.id.room_desc_background_layout);
           if (getIntent().getExtras() != null) {
                roomID = getIntent().getExtras().getString("roomID");
                roomName = getIntent().getExtras().getString("roomName");
                room_desc_txt.setText(getIntent().getExtras().getString("roomDesc"));

                String startColor = getIntent().getExtras().getString("startColor");
                String endColor = getIntent().getExtras().getString("endColor");

             // Both extras are color strings that Color.parseColor accepts, such as "#FF5722". They
             // are null when the institute's colours had not arrived; the background then stays.
             if (startColor != null && endColor != null) {
                 final int[] colors = {Color.parseColor(startColor), Color.parseColor(endColor)};
                 GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                 gradient.setCornerRadius(0f);
                 room_description_background_layout.setBackgroundDrawable(gradient);
             }
            }

            final LinearLayout done_img_layout = findViewById(R.id.done_img_layout);
            final LinearLayout delete_img_layout = findViewById(R.id.delete_img_layout);
            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            done_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Whitespace-only text counts as blank: "   " trims to "" and only shows
                        // the toast, so no request is sent and no progress dialog appears.
                        if(room_desc_txt.getText().toString().trim().equalsIgnoreCase("")) {
                            Toast.makeText(class_instance,"Room Description can not be left blank",Toast.LENGTH_SHORT).show();
                        }else {
                            // The progress dialog is posted before the request so it is on screen
                            // when dismissProgressBar later switches its type to success or error.
                            showProgressbar();
                            if(roomID.equalsIgnoreCase("")) {
                                // A new room has no ID yet, so "-1" is passed in its place; for
                                // example roomID "" with roomName "Math" sends createRoom("-1",
                                // "Math", text).
                                groupController.createRoom("-1", roomName, room_desc_txt.getText().toString().trim());
                            }else {
                                groupController.updateRoom(roomID, roomName, room_desc_txt.getText().toString().trim());

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Puts the cursor after the prefilled text, so a 12-character description gets
            // selection 12 and typing continues at the end.
            room_desc_txt.setSelection(room_desc_txt.getText().length());

            delete_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The warning reuses the dialog built in onCreate, or the one last set by
                        // showProgressbar. Cancel only dismisses it, so nothing is deleted unless
                        // the user confirms.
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
                            public void onClick(SweetAlertDialog sDialog) {
                                try {
                                    sDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        sweetAlertDialog.setTitleText("Delete").setContentText("Do you want to delete this profile").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                try {
                                    // The reply comes back through deleteResult, which closes
                                    // the screen once the room is deleted.
                                    groupController.deleteRoom(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID), roomID);
                                    sDialog.dismiss();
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



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the outcome of a create or update. Any result equal to "true", ignoring case, counts
     * as success, and anything else counts as an error. Both branches change the current dialog's
     * type, title, message and confirm action, then show it. Only the success branch finishes the
     * screen and passes desc on, so a null desc is safe on the error path used by deleteResult.
     */
    public static void dismissProgressBar(final String result, final String message, final String desc) {
        try {
            // The caller may be on any thread, so the dialog work is posted to the main looper
            // instead of running inline.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(result.equalsIgnoreCase("true")) {
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            // Not cancelable, so the user must press confirm, which is the only
                            // action that closes the screen.
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });

                            sweetAlertDialog.setTitleText("Congratulation").setContentText(message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    try {
                                        sDialog.dismiss();
                                        // The screen is finished before the text is copied. The
                                        // copy writes to a static field of CreateRoomActivity, so
                                        // it does not depend on this activity still being shown.
                                        class_instance.finish();
                                        // Copies the saved description into the create-room
                                        // screen's text field, so that screen shows the new text.
                                        CreateRoomActivity.room_desc_txt.setText(desc);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        }else {
                            // On failure the screen stays open with the user's text intact, so
                            // they can correct it and press done again.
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
                                public void onClick(SweetAlertDialog sDialog) {
                                    try {
                                        sDialog.dismiss();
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
            // Failures reuse the error branch of dismissProgressBar. Passing null as desc is
            // harmless there, because only the success branch reads it.
            if (!result.equalsIgnoreCase("true")) {
                dismissProgressBar(result, message, null);
                return;
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Success shows a toast instead of a dialog, and any open dialog is left
                        // to close when the activity finishes.
                        Toast.makeText(class_instance, "Room deleted successfully", Toast.LENGTH_SHORT).show();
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
     * Builds a new progress dialog on the main thread each time and stores it in the shared field,
     * so the next dismissProgressBar call changes this dialog instead of an older one.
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
                        // Cancelling is blocked so the progress dialog stays on screen until
                        // dismissProgressBar replaces its content with the result.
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
}
