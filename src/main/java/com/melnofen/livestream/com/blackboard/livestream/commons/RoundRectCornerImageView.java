/*
 * An ImageView that clips its drawing to a rectangle the size of the view, with some corners
 * rounded at a fixed radius of 70. On every draw, onDraw builds the clip path from the current
 * width and height before the image itself is drawn, so the shape follows any resize.
 */
package com.melnofen.livestream.com.blackboard.livestream.commons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectCornerImageView extends ImageView {
    private float radius = 70.0f;
    private Path path;
    private RectF rect;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try{
            // Only the bottom-right and bottom-left corners are rounded; the top corners stay
            // square.
            canvas.clipPath(getPath(radius, false, false,true, true));
            super.onDraw(canvas);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    private Path getPath(float radius,
                         boolean topLeft,
                         boolean topRight,
                         boolean bottomRight,
                         boolean bottomLeft) {
        Path path = new Path();
        // radii holds an x and a y radius for each corner, clockwise from top-left; slots left at
        // zero give square corners.
        float[] radii = new float[8];
        if (topLeft) {
            radii[0] = radius;
            radii[1] = radius;
        }
        if (topRight) {
            radii[2] = radius;
            radii[3] = radius;
        }
        if (bottomRight) {
            radii[4] = radius;
            radii[5] = radius;
        }
        if (bottomLeft) {
            radii[6] = radius;
            radii[7] = radius;
        }
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                radii,
                Path.Direction.CW);
        return path;
    }
}
