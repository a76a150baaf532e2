/*
 * Warning dialog that draws its own title, message, close icon and button row inside an inner
 * AlertDialog, which the constructor creates and shows. The outer class is an AlertDialog in type
 * only: setTitle, dismiss and isShowing act on the inner dialog. The setters work any time after
 * construction because the constructor looks up the views. Cancelling the inner dialog, by
 * touching outside when allowed, ends the whole process. The Back key and the close icon only
 * dismiss it.
 */
package com.evdeto.farming.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;

public class TrustManagerWarningAlertDialog extends AlertDialog implements DialogInterface.OnKeyListener, View.OnClickListener {
    Context context;
    /**
     * The dialog actually on screen; every view field below belongs to its window.
     */
    AlertDialog ad;
    TextView titleView;
    TextView messageView;
    LinearLayout buttonLayout;
    ImageView ibtn_del;


    @SuppressWarnings("deprecation")
    public TrustManagerWarningAlertDialog(Context context,boolean isCancel) {
        super(context);
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCanceledOnTouchOutside(isCancel);
        // Cancel ends the process with System.exit(0); dismiss does not run this listener.
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                System.exit(0);
            }
        });
        // Shown before the window content is replaced, since AlertDialog installs its own layout
        // when first shown.
        ad.show();
        ad.setOnKeyListener(this);
        Window window = ad.getWindow();
        window.setContentView(R.layout.trust_manager_warning_alert_dialog);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
        ibtn_del = (ImageView) window.findViewById(R.id.ibtn_del);
        ibtn_del.setOnClickListener(this);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
    public void setTitleColor(String color){
        titleView.setTextColor(Color.parseColor(color));
    }
    public void setCloseDialog(boolean isShow){
     if(isShow){
         ibtn_del.setVisibility(View.VISIBLE);
     }else{
         ibtn_del.setVisibility(View.GONE);
     }
    }
    public void setMessageViewColor(String color){
        messageView.setTextColor(Color.parseColor(color));
    }

    public void setTitleViewVisibility(int visibility){
        titleView.setVisibility(visibility);
    }
    public void setMessageViewVisibility(int visibility){
        messageView.setVisibility(visibility);
    }

    public void setTitleViewPadding(int left, int top, int right, int bottom){
        titleView.setPadding(left, top, right, bottom);
    }
    public void setMessageViewPadding(int left, int top, int right, int bottom){
        messageView.setPadding(left, top, right, bottom);
    }

    public void setTitleViewSize(float size){
        titleView.setTextSize(size);
    }
    public void setMessageViewSize(float size){
        messageView.setTextSize(size);
    }
    public void setTitleView() {
        titleView.setVisibility(View.GONE);
    }

    /**
     * Appends a full-width, weight-1 button, so all buttons share the row equally.
     */
    public void setPositiveButton(String menu,
                                  android.view.View.OnClickListener listener) {
        Button button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setText(menu);
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(Color.parseColor("#76B137"));
        button.setTextSize(20);
        button.setOnClickListener(listener);
        buttonLayout.addView(button);
    }

    public void setNegativeButton(String menu, android.view.View.OnClickListener listener) {
        Button button = new Button(context);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        button.setLayoutParams(params);
        button.setText(menu);
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(Color.parseColor("#44A5E8"));
        button.setTextSize(20);
        button.setOnClickListener(listener);
        // With a button already present, a 2-by-80 pixel divider goes at index 1 and this button
        // at index 2, so positive then negative gives [positive, divider, negative]; added first,
        // it is simply appended with no divider.
        if (buttonLayout.getChildCount() > 0) {
            button.setLayoutParams(params);
            View v = new View(context);
            v.setBackgroundColor(Color.parseColor("#33bfbfbf"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(2, 80);
            buttonLayout.addView(v, 1, layoutParams);
            buttonLayout.addView(button, 2);
        } else {
            button.setLayoutParams(params);
            buttonLayout.addView(button);
        }

    }

    @Override
    public void dismiss() {
        // Delegates to the inner dialog, the one on screen.
        ad.dismiss();
    }

    @Override
    public boolean isShowing() {
        if (ad.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Back closes through dismiss and consumes the key, so the cancel listener and its process
        // exit do not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && ad.isShowing()) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ibtn_del){
            dismiss();
        }
    }
}
