/*
 * Shows one image full screen, loaded by Glide from the address in the "image" extra, with a back
 * control that closes the screen.
 */
package com.melnofen.livestream.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.MaterialRippleLayout;
import com.bumptech.glide.Glide;

public class ImageDetailsActivity extends AppCompatActivity {
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  try {
   super.onCreate(savedInstanceState);
   setContentView(R.layout.activity_image_details);

   //Here we declared all UI elements
   MaterialRippleLayout backImgLayout = findViewById(R.id.back_img_layout);
   ImageView imgView = findViewById(R.id.img_view);

   backImgLayout.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     finish();
    }
   });
   // Without extras, getExtras() returns null; the exception is caught and printed, and the image
   // stays empty. Glide ties the load to this activity's lifecycle.
   String urlImage=getIntent().getExtras().getString("image");

   Glide.with(ImageDetailsActivity.this).load(urlImage).into(imgView);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }
}
