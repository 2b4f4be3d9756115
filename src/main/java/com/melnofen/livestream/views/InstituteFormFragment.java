/*
 * Shows an institute's profile (image, name, number and address) inside AdminActivity and lets the
 * user view the image, unlock the name and address for editing, or start picking a new picture.
 * onCreateView stores its views, controller and dialog in static fields, posts a wait dialog and
 * asks InstituteController for the details of the stored institute ID. The static methods
 * updateInstituteDetails, dismissProgressBar and showProgressbar all post their work through one
 * main-looper handler and read those same static fields. That means they act on the views of the
 * most recently created view and must run only after onCreateView has filled them.
 */
package com.melnofen.livestream.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.RoundRectCornerImageView;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.controllers.InstituteController;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class InstituteFormFragment  extends  Fragment {

    /**
     * Replaced with InstituteController.getInstance on every onCreateView, so it always refers to
     * the instance fetched for the latest view.
     */
    static InstituteController instituteController;

    LinearLayout image_picker_layout;

    /**
     * Static so the static update methods can reach it; it is reassigned each time a view is
     * created.
     */
    public static RoundRectCornerImageView institute_img;

    static EditText inst_name;
    static EditText inst_number;
    static EditText inst_address;
    /**
     * The one dialog shared by all the static methods: showProgressbar swaps in a new progress
     * dialog, updateInstituteDetails dismisses it, and dismissProgressBar turns it into a success
     * or error alert in place.
     */
    static SweetAlertDialog sweetAlertDialog;

    /**
     * Created on the main looper by whichever static method needs it first; posting through it
     * moves every UI change onto the main thread and keeps posted updates in FIFO order.
     */
    public static Handler handler;

    /**
     * Image value from the last details response; the image tap handler opens the viewer only when
     * this is non-null, non-empty and not the text "null".
     */
    static  String instituteImage = "";

    /**
     * Request code passed to AdminActivity.startActivityForResult, so the picked image is returned
     * to that activity's onActivityResult, not to this fragment.
     */
    public static final int PICK_IMAGE = 100;
    public static String filePath = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records this fragment as the current one; setMenuVisibility records it again whenever
        // the page becomes visible.
        AppPrefrences.saveCurrentFragment("InstituteFormFragment",getActivity());
        AdminActivity.done_img_layout.setVisibility(View.VISIBLE);
        AdminActivity.title_txt.setText("");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        // This dialog is replaced once the runnable posted by showProgressbar runs. The progress
        // dialog shown and later dismissed is that later one, not this one. A wait dialog still up
        // from an earlier view is closed first, as nothing else would close it.
        instituteController = InstituteController.getInstance(getActivity());
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
        }
        // This dialog is only a placeholder until the posted progress dialog replaces it.
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        image_picker_layout = rootView.findViewById(R.id.image_picker_layout);
        ImageView profile_edit_img = rootView.findViewById(R.id.profile_edit_img);

        inst_name = rootView.findViewById(R.id.teacher_name);
        inst_number = rootView.findViewById(R.id.teacher_number);
        inst_address = rootView.findViewById(R.id.teacher_password);
        institute_img = rootView.findViewById(R.id.teacher_img);


        // The wait dialog is posted before the request starts, so a result posted later through
        // the same handler runs after it and closes the progress dialog rather than a stale one.
        showProgressbar();
        // The institute ID is read from the saved login details and used as the lookup key.
        instituteController.getInstituteDetails(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));

        profile_edit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Unlocks name and address but keeps the number locked; hiding the edit icon
                    // stops it from being tapped again until a new view is created.
                    inst_address.setEnabled(true);
                    inst_number.setEnabled(false);
                    inst_name.setEnabled(true);
                    profile_edit_img.setVisibility(View.INVISIBLE);
                }catch (Exception e){e.printStackTrace();}
            }
        });


        image_picker_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so it is not treated as
                // handled.
                return false;
            }
        });
        image_picker_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Goes through the permission-checking path instead of calling onPickPhoto
                    // directly.
                    allowPermissionPopup();
                }catch (Exception e){ e.printStackTrace(); }


            }
        });

        RelativeLayout cardView = rootView.findViewById(R.id.card_view);
        LinearLayout profile_layout = rootView.findViewById(R.id.profile_layout);
        // Screen height comes from stored preferences as text and is parsed to an int; the two
        // layout heights below are percentages of it.
        int height = Integer.parseInt(CommonUtilities.LoadMobileDimentionPreferences(
                AppController.getContext(),
                CommonUtilities.mobileHeight));

        // Integer percent math: a 1920-pixel screen gives 1920*50/100 = 960 for the profile block.
        int profile_height = height*50/100;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                profile_height
        );
        // setMargins takes raw pixels; the -150 top margin moves the profile block up by 150
        // pixels.
        layoutParams.setMargins(50,-150,50,20);

        profile_layout.setLayoutParams(layoutParams);

        // Same screen gives 1920*35/100 = 672 for the card.
        int card_height = height*35/100;

        LinearLayout.LayoutParams cardlayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                card_height
        );
        cardView.setLayoutParams(cardlayoutParams);

        AdminActivity.floatingActionButton.setVisibility(View.GONE);

        institute_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    // The literal "null" check covers the text that org.json's getString returns
                    // for a JSON null.
                    if(instituteImage != null && !instituteImage.equalsIgnoreCase("null") && !instituteImage.equalsIgnoreCase("")  )
                    {
                        Intent i = new Intent(getActivity(), ImageDetailsActivity.class);
                        i.putExtra("image", instituteImage);
                        startActivity(i);
                    }

                }catch (Exception e){e.printStackTrace();}
            }
        });



        return  rootView;
    }


    /**
     * Fills the form from a details response. Each of the four keys is read with getString, which
     * throws on a missing key, so a missing key stops the remaining fields from being set. The
     * dialog is still dismissed because that step sits outside the inner try.
     */
    public static void updateInstituteDetails(final JSONObject jsonObject){

        try{

            if( handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Saved first, so tapping the image can open the viewer even if a later
                        // field fails to parse.
                        instituteImage = jsonObject.getString("instituteImage");

                        inst_name.setText(jsonObject.getString("instituteName"));
                        inst_number.setText(jsonObject.getString("instituteNumber"));
                        inst_address.setText(jsonObject.getString("instituteAddress"));

                        // Uses the application context, so the load follows the app's lifecycle,
                        // not this fragment's.
                        Glide.with(AppController.getContext()).load(jsonObject.getString("instituteImage")).into(institute_img);


                        // Fields are left read-only until the edit icon unlocks name and address.
                        inst_address.setEnabled(false);
                        inst_number.setEnabled(false);
                        inst_name.setEnabled(false);
                    }catch (Exception  e){
                        e.printStackTrace();
                    }
                    // Runs after the catch, so the wait dialog closes whether or not parsing
                    // succeeded.
                    if( sweetAlertDialog != null)
                    {
                        sweetAlertDialog.dismiss();
                    }

                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Re-saves this fragment as current whenever its page is made visible, so the saved name
     * follows the visible page and not only the last view created.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        try {
            super.setMenuVisibility(visible);
            if (visible) {
                AppPrefrences.saveCurrentFragment("InstituteFormFragment",getActivity());
            }
        }catch (Exception e){e.printStackTrace();}
    }




    /**
     * Reuses the current dialog and changes its type in place rather than opening a new one. Any
     * result other than "true" (compared case-insensitively), such as "false", shows the error
     * alert. A null result throws inside the runnable and is caught, leaving the dialog unchanged.
     */
    public static void dismissProgressBar(final String result, final  String message){

        try {
            if( handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (result.equalsIgnoreCase("true")) {
                            // success alert type
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            // Non-cancelable, so only the confirm button closes the alert.
                            sweetAlertDialog.setCancelable(false);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            // Replaces any dismiss listener set earlier on this shared dialog with
                            // one that does nothing.
                            sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface arg0) {

                                }
                            });

                            sweetAlertDialog.setTitleText("Congratulation")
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


                        } else {
                            // error alert type
                            sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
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

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Closes whatever dialog is current and builds a fresh progress dialog on the main thread;
     * later calls to dismissProgressBar and updateInstituteDetails act on this new instance.
     */
    public static void  showProgressbar(){
        try {
            if( handler == null)
                handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if( sweetAlertDialog != null)
                        {
                            sweetAlertDialog.dismiss();
                        }
                        // progress alert type
                        sweetAlertDialog = new SweetAlertDialog(AdminActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE);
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



    /**
     * Opens an image picker for any image type. It starts from AdminActivity, so the choice comes
     * back there tagged with PICK_IMAGE.
     */
    public static void onPickPhoto() {
        // Create intent for picking a photo from the gallery
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            AdminActivity.class_instance.startActivityForResult(intent, PICK_IMAGE);
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Closes any permission dialog the dispatcher still has open, then enters its
     * permission-checked photo path. The two steps sit in separate try blocks so a failed dismiss
     * does not stop the request.
     */
    public  static void allowPermissionPopup(){
        try {

            try {
                if(CallerFragmentPermissionsDispatcher.builder != null)
                    CallerFragmentPermissionsDispatcher.builder.dismiss();
            }catch (Exception e){e.printStackTrace();}

            try {
                CallerFragmentPermissionsDispatcher.onPickPhotoWithCheckInstitute(AdminActivity.class_instance);
            }catch (Exception e){e.printStackTrace();}

        }
        catch (Exception e)
        { e.printStackTrace(); }
    }





}
