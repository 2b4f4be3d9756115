/*
 * Routes the user to a start screen based on the role ID saved with the login details, then
 * finishes itself so Back does not return to the splash screen.
 */
package com.melnofen.livestream.views;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);

            // The saved role ID is compared ignoring case: "10" opens AdminActivity, "3" opens
            // TeacherLoginActivity, and any other value opens LoginActivity.
            if(AppPrefrences.loadLoginDetails(AppPrefrences.roleID).equalsIgnoreCase("10")) {
                startActivity(new Intent(SplashActivity.this, AdminActivity.class));
            }else if(AppPrefrences.loadLoginDetails(AppPrefrences.roleID).equalsIgnoreCase("3")){
                startActivity(new Intent(SplashActivity.this, TeacherLoginActivity.class));
            }else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
