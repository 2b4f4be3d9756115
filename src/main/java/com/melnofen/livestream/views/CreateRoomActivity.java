/*
 * Lets an admin create or edit a room: it takes a name, shows the description over a gradient
 * background, and opens RoomDescriptionActivity when the description area is tapped. onCreate
 * stores the activity, description view and background layout in static fields. It decides between
 * edit and create from the intent extras and asks GroupController for the background colours.
 * updateBackgroundColorDetails later posts those colours to the main thread, keeps them and paints
 * the gradient; the tap forwards the room id, trimmed text and colours.
 */
package com.melnofen.livestream.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.MaterialRippleLayout;
import com.melnofen.livestream.controllers.GroupController;

public class CreateRoomActivity extends AppCompatActivity {
 GroupController groupController;
 static RelativeLayout room_desc_background_layout;
 public static TextView room_desc_txt;
 /**
  * The last colours received; both stay null until updateBackgroundColorDetails runs, and are
  * passed on as they are.
  */
 static String startColor, endColor;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  try {
   super.onCreate(savedInstanceState);
   setContentView(R.layout.activity_create_room);
   groupController=GroupController.getInstance(this);
   room_desc_background_layout=findViewById(R.id.room_desc_background_layout);
   // Set early so the click handler and the posted colour task have this activity to work with.
   class_instance =this;

   final EditText room_name_edit=findViewById(R.id.room_name_edit);
   room_desc_txt=findViewById(R.id.room_desc_txt);


   // If user comes from the update room

   if(getIntent().getExtras()!=null){

    // When extras are present, this is an edit. The room ID replaces the static one, and the name
    // and description are prefilled.
    roomID=getIntent().getExtras().getString("roomID");
    room_name_edit.setText(getIntent().getExtras().getString("roomName"));
    room_desc_txt.setText(getIntent().getExtras().getString("roomDesc"));

   }else {
    // A new room: an empty id makes RoomDescriptionActivity create it, whatever was edited before
    roomID="";
   }


   // Load the background colours for the room description

   groupController.colorDetails(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
   room_desc_background_layout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     try {
      // Name and description are trimmed, so surrounding spaces do not reach the next screen.
      Intent intent = new Intent(CreateRoomActivity.class_instance, RoomDescriptionActivity.class);
      intent.putExtra("roomID",roomID);
      intent.putExtra("roomName",room_name_edit.getText().toString().trim());
      intent.putExtra("roomDesc",room_desc_txt.getText().toString().trim());
      intent.putExtra("startColor",startColor);
      intent.putExtra("endColor",endColor);
      startActivity(intent);
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   });
   // The back control only closes this screen; nothing is saved here.
   MaterialRippleLayout backImgLayout = findViewById(R.id.back_img_layout);
   backImgLayout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     try {
      finish();
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   });
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /***************************************************
 ******Method is used for updated background colors*****
 ***************************************************/
 static String roomID="-1";

 /**
  * Stores the colours before parsing, so they are kept and passed on even if parsing fails.
  * Color.parseColor accepts forms like "#RRGGBB"; "#FF0000" and "#0000FF" give red at the top
  * fading to blue at the bottom. A malformed value throws, which is caught and leaves the old
  * background.
  */
 public static void updateBackgroundColorDetails(final String newStartColor,final String newEndColor) {
  try {
   if (handler == null) {
    handler = new Handler(Looper.getMainLooper());
   }
   handler.post(new Runnable() {
    @Override
    public void run() {
     try {
      startColor = newStartColor;
      endColor = newEndColor;

      int[] colors = {Color.parseColor(startColor), Color.parseColor(endColor)};
      GradientDrawable gradDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
      gradDrawable.setCornerRadius(0f);
      room_desc_background_layout.setBackgroundDrawable(gradDrawable);

     } catch (Exception e) {
      e.printStackTrace();

     }

    }
   });
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /***************************************************
 ******Instance of the current class********************
 ***************************************************/

 public static Activity class_instance;


 /**************************************************
 ************** Android default handler is used for updating the ui ****
 ***************************************************/

 public static Handler handler;
}
