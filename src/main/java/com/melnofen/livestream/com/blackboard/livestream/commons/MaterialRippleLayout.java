/*
 * Gives its child the theme's touch feedback: it resolves selectableItemBackground to a drawable,
 * sets it as the foreground so it draws above the child, and makes the container clickable so that
 * presses reach the drawable.
 */
package com.melnofen.livestream.com.blackboard.livestream.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Clickable container that shows the theme's touch ripple over its child.
 */
public class MaterialRippleLayout extends FrameLayout {

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // When the theme does not define the attribute, no foreground is set, but the layout is
        // still made clickable.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            setForeground(context.getDrawable(value.resourceId));
        }
        setClickable(true);
    }
}
