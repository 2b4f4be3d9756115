/*
 * Builds an alert dialog in code and changes its look by type. changeAlertType sets the title
 * colour and decides which of the spinner, confirm and cancel views are shown, while the chained
 * setters fill in text and listeners. The cancel button appears once setCancelText or
 * setCancelClickListener has set showCancel, and it stays hidden while the spinner shows. Clicks
 * on both buttons arrive at onClick, which hands the dialog to the matching listener or, without
 * one, dismisses it.
 */
package com.melnofen.livestream.com.blackboard.livestream.commons;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Alert dialog with a type: NORMAL, ERROR, SUCCESS, WARNING (a question with a cancel button) or
 * PROGRESS (a spinner and no buttons). The type can be changed while the dialog is open. The
 * confirm and cancel buttons carry android.R.id.button1 and button2, the title and content
 * android.R.id.title and message.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;
    /**
     * Indexed by type value. Index 4 has no type constant, and PROGRESS_TYPE (5) takes the last
     * entry.
     */
    private static final int[] TYPE_COLORS = {Color.DKGRAY, Color.rgb(198, 40, 40), Color.rgb(46, 125, 50), Color.rgb(230, 81, 0), Color.DKGRAY, Color.rgb(21, 101, 192)};

    private final TextView titleText, contentText;
    private final ProgressBar progressBar;
    private final Button confirmButton, cancelButton;
    /**
     * Set by showCancelButton and never cleared, so a later changeAlertType keeps showing cancel
     * for every type other than progress.
     */
    private boolean showCancel;
    private OnSweetClickListener confirmClickListener, cancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(48, 48, 48, 48);
        progressBar = new ProgressBar(context);
        titleText = new TextView(context);
        titleText.setId(android.R.id.title);
        titleText.setTextSize(20);
        contentText = new TextView(context);
        contentText.setId(android.R.id.message);
        contentText.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setId(android.R.id.button2);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(this);
        confirmButton = new Button(context);
        confirmButton.setId(android.R.id.button1);
        confirmButton.setText("OK");
        confirmButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        layout.addView(progressBar);
        layout.addView(titleText);
        layout.addView(contentText);
        layout.addView(buttons);
        setContentView(layout);
        // Runs last so that every view already exists. showCancel is still false here, so a new
        // dialog starts without a cancel button.
        changeAlertType(alertType);
    }

    public void changeAlertType(int alertType) {
        boolean progress = alertType == PROGRESS_TYPE;
        // Clamps the type into the table: -1 uses entry 0 (dark grey), and 9 uses entry 5, the
        // same colour as PROGRESS_TYPE.
        titleText.setTextColor(TYPE_COLORS[Math.max(0, Math.min(alertType, TYPE_COLORS.length - 1))]);
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        // Re-reads showCancel, so a cancel button hidden during PROGRESS_TYPE comes back when the
        // type changes to one with buttons.
        cancelButton.setVisibility(showCancel && !progress ? View.VISIBLE : View.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        // Null or empty text hides the message line instead of leaving a blank gap.
        contentText.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return showCancelButton();
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return showCancelButton();
    }

    private SweetAlertDialog showCancelButton() {
        showCancel = true;
        // In progress mode only the flag is recorded; changeAlertType shows the button once the
        // spinner goes away.
        if (progressBar.getVisibility() != View.VISIBLE) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Any view other than the confirm button counts as cancel. A set listener takes over
        // dismissal, so the dialog stays open unless the listener closes it.
        OnSweetClickListener listener = view == confirmButton ? confirmClickListener : cancelClickListener;
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
