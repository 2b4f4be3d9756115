/*
 * Hosts the admin area: a navigation drawer with four top-level fragment destinations and a
 * toolbar whose title, done and floating add buttons sit in static fields. What the add and done
 * buttons do depends on the fragment name read through AppPrefrences.loadCurrentFragment, so the
 * visible fragment must have stored its name there. The add button opens a create screen for the
 * current list, and when that screen closes, onRestart reloads the same list for the logged-in
 * institute. The done button checks and submits the institute form through InstituteFormFragment's
 * static fields, and onActivityResult gives that form the picked image and its path.
 */
package com.melnofen.livestream.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class AdminActivity extends AppCompatActivity {

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Being static, it points at the most recently created instance and serves as the context in
     * every listener and in onActivityResult.
     */
    public static   AdminActivity class_instance = null;
    /**
     * Each onCreate overwrites these static toolbar views with the views of the new instance.
     */
    public static TextView title_txt;
    public static LinearLayout  done_img_layout;
    RequestOptions options = new RequestOptions();
    public static FloatingActionButton floatingActionButton;
    /**
     * All setup runs inside one try block, so an exception at any step prints its trace and skips
     * every step after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_admin2);

            // Assigned before any listener is attached, because each listener uses it as its
            // context.
            class_instance = this;
            title_txt = findViewById(R.id.title_txt);
            done_img_layout = findViewById(R.id.done_img_layout);
            floatingActionButton = findViewById(R.id.fab);
            floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Each branch reads the stored fragment name again and compares it
                        // ignoring case. A name that matches none of the three makes the tap do
                        // nothing. After the opened screen closes, onRestart reloads the list for
                        // the same name.
                        if(AppPrefrences.loadCurrentFragment(class_instance).equalsIgnoreCase("AdminGroupFragment")) {
                            Intent i = new Intent(class_instance, CreateRoomActivity.class);
                            startActivity(i);
                        } else if(AppPrefrences.loadCurrentFragment(class_instance).equalsIgnoreCase("AdminTeacherListFragment")) {
                            Intent i = new Intent(class_instance, TeacherDetailsActivity.class);
                            startActivity(i);
                        } else if(AppPrefrences.loadCurrentFragment(class_instance).equalsIgnoreCase("AdminFragment")) {
                            Intent i = new Intent(class_instance, AdminDetailsActivity.class);
                            startActivity(i);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            done_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only the institute form uses the done button. Fields are checked in the
                        // order name, number, address, and only the first blank one is reported;
                        // trimming makes a value of spaces alone, such as "  ", count as blank.
                        if(AppPrefrences.loadCurrentFragment(class_instance).equalsIgnoreCase("InstituteFormFragment")) {
                            if(InstituteFormFragment.inst_name.getText().toString().trim().equalsIgnoreCase("")){
                                Toast.makeText(class_instance,"Institute name can not be left blank", Toast.LENGTH_SHORT).show();
                            } else  if(InstituteFormFragment.inst_number.getText().toString().trim().equalsIgnoreCase("")) {
                                Toast.makeText(class_instance,"Institute number can not be left blank", Toast.LENGTH_SHORT).show();
                            } else if(InstituteFormFragment.inst_address.getText().toString().trim().equalsIgnoreCase("")) {
                                Toast.makeText(class_instance,"Institute Address can not be left blank", Toast.LENGTH_SHORT).show();
                            } else {
                                // The progress dialog is shown first, then the trimmed values go
                                // to the controller together with filePath as onActivityResult
                                // last set it.
                                InstituteFormFragment.showProgressbar();
                                InstituteFormFragment.instituteController.updateInstituteDetails(InstituteFormFragment.inst_name.getText().toString().trim(),InstituteFormFragment.inst_number.getText().toString().trim(),InstituteFormFragment.inst_address.getText().toString().trim(),InstituteFormFragment.filePath);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            NavigationView navigationView = findViewById(R.id.nav_view);
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            mAppBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.nav_admin_group, R.id.nav_admin,R.id.nav_teacher,R.id.nav_institute_form)
                    .setDrawerLayout(drawer)
                    .build();
            // Linking the nav view to the NavController makes a menu choice swap the fragment
            // shown in nav_host_fragment.
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            NavigationUI.setupWithNavController(navigationView, navController);
            // The drawer header is header view 0, and its name, role and picture come from the
            // stored login details.
            View header = navigationView.getHeaderView(0);
            ImageView userImg = header.findViewById(R.id.user_img);
            TextView name_text_img = header.findViewById(R.id.name_text_img);
            TextView role_txt = header.findViewById(R.id.role_txt);
            TextView name_txt = header.findViewById(R.id.name_txt);
            name_txt.setText(AppPrefrences.loadLoginDetails(AppPrefrences.name));
            role_txt.setText(AppPrefrences.loadLoginDetails(AppPrefrences.role));
            // The picture is loaded with a circle crop only when the stored image value is
            // non-null, non-empty and not the text "null"; otherwise the photo view is hidden and
            // a text badge of initials takes its place.
            if(AppPrefrences.loadLoginDetails(AppPrefrences.image) != null && !AppPrefrences.loadLoginDetails(AppPrefrences.image).equalsIgnoreCase("") && !AppPrefrences.loadLoginDetails(AppPrefrences.image).equalsIgnoreCase("null")) {
                Glide.with(AppController.getContext()).load(AppPrefrences.loadLoginDetails(AppPrefrences.image)).apply(RequestOptions.circleCropTransform()).into(userImg);

            } else {
                userImg.setVisibility(View.GONE);
                name_text_img.setVisibility(View.VISIBLE);
                // With two or more words the badge takes the upper-cased first letters of the
                // first two words, so "first last" gives "FL". A single word gives its first
                // character as stored, without upper-casing, and an empty name gives none.
                if(AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().contains( " ")) {
                    String nameArr[] = AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().split("\\s+");
                    String name_txt_str = String.valueOf(nameArr[0].toUpperCase().charAt(0))+String.valueOf(nameArr[1].toUpperCase().charAt(0));
                    name_text_img.setText(name_txt_str);
                } else {
                    String name_txt_str = AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().isEmpty() ? "" : String.valueOf(AppPrefrences.loadLoginDetails(AppPrefrences.name).trim().charAt(0));
                    name_text_img.setText(name_txt_str);
                }
            }
            LinearLayout logout_layout = findViewById(R.id.logout_layout);
            logout_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Nine empty strings overwrite the stored login details. The login screen
                        // is then opened and this activity finished, which removes it from the
                        // back stack.
                        AppPrefrences.saveLoginDetails("","","","","","","","","");
                        Intent i = new Intent(class_instance, LoginActivity.class);
                        startActivity(i);
                        class_instance.finish();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            MaterialRippleLayout back_img_layout = findViewById(R.id.back_img_layout);
            back_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // This back button in the toolbar opens the drawer instead of leaving the
                        // screen.
                        drawer.openDrawer(navigationView);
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
     * At one of the four top-level destinations navigateUp opens the drawer, and elsewhere it pops
     * the navigation stack; the default up behaviour runs only when it handles neither.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // PICK_IMAGE is the institute form's image-pick request. The picked image is
                // shown in the fragment's static image view, and its path is kept for the next
                // institute update.
                case InstituteFormFragment.PICK_IMAGE:
                    if (resultCode == RESULT_OK) {
                        // Glide first shows a thumbnail at half size, then the content URI is
                        // turned into a file path for the next institute update.
                        Uri selectedImageUri = data.getData();
                        Glide.with(AppController.getContext()).load(selectedImageUri).thumbnail(0.5f).into(InstituteFormFragment.institute_img);
                        InstituteFormFragment.filePath = CommonUtilities.getRealPathFromURI(class_instance,selectedImageUri);
                    }
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs when this activity comes back to the foreground after being stopped, for example when a
     * screen opened by the add button closes. The current fragment's list is reloaded for the
     * stored institute id through that fragment's static controller. Any other fragment name
     * reloads nothing.
     */
    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            if(AppPrefrences.loadCurrentFragment(class_instance).equalsIgnoreCase("AdminGroupFragment")) {
                AdminGroupFragment.groupController.roomList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
            } else if(AppPrefrences.loadCurrentFragment(class_instance).equalsIgnoreCase("AdminTeacherListFragment")) {
                AdminTeacherListFragment.teacherController.teacherList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
            } else if(AppPrefrences.loadCurrentFragment(class_instance).equalsIgnoreCase("AdminFragment")) {
                AdminFragment.adminController.adminList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
