/*
 * Builds a prompt dialog by creating a second, internal AlertDialog in the constructor, showing it
 * at once, and replacing that dialog's whole window content with a custom layout. The title,
 * message, close image and button row are looked up once from that layout and kept in fields. The
 * setters then write straight into those views. dismiss, isShowing, cancel and the back key are
 * all routed to the internal dialog. Buttons are added as cells to the button row; calling
 * setPositiveButton before a negative variant puts a divider between the two cells.
 */
package com.evdeto.farming.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;

/**
 * @description:划痛边界开始弹出的提示样式
 */

public class AlertDialogPainBoundaryBegin extends AlertDialog implements
        android.content.DialogInterface.OnKeyListener, View.OnClickListener {
    Context context;
    LinearLayout buttonLayout;
    ImageView imgPaintingClose;
    TextView titleView;
    TextView messageView;
    /**
     * The dialog that is actually shown on screen; every view field below lives in its window, not
     * in this object's own window.
     */
    AlertDialog ad;
    /**
     * Same view as imgPaintingClose, so setCloseDialog toggles the close image.
     */
    ImageView ibtn_del;

    public AlertDialogPainBoundaryBegin(Context context, boolean cancelable) {
        super(context);
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        // The cancelable flag controls only whether touching outside the dialog cancels it;
        // back-key handling is done separately in onKey.
        ad.setCanceledOnTouchOutside(cancelable);
        ad.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel on the internal dialog is forwarded to the overridden dismiss, which
                // closes that same internal dialog.
                AlertDialogPainBoundaryBegin.this.dismiss();
            }
        });
        // show must run before setContentView below, so the custom layout replaces the content
        // AlertDialog installs during creation rather than being replaced by it.
        ad.show();
        ad.setOnKeyListener(this);
             /*
             * 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
             */
        Window window = ad.getWindow();
        window.setContentView(R.layout.alert_dialog_pain_boundary_begin);
        titleView = (TextView) window.findViewById(R.id.title);
        messageView = (TextView) window.findViewById(R.id.message);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
        imgPaintingClose = (ImageView) window.findViewById(R.id.img_painting_close);
        ibtn_del = imgPaintingClose;
        // Clicking the close image dismisses the internal dialog through the overridden dismiss.
        imgPaintingClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(int text) {
        titleView.setText(text);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setMessage(int text) {
        messageView.setText(text);
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * with no leading '#' or an unknown colour name.
     */
    public void setTitleColor(String color) {
        titleView.setTextColor(Color.parseColor(color));
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden close image takes no space in the layout.
     */
    public void setCloseDialog(boolean isShow) {
        if (isShow) {
            ibtn_del.setVisibility(View.VISIBLE);
        } else {
            ibtn_del.setVisibility(View.GONE);
        }
    }

    public void setMessageViewColor(String color) {
        messageView.setTextColor(Color.parseColor(color));
    }

    public void setMessageViewVisibility(int visibility) {
        messageView.setVisibility(visibility);
    }

    public void setTitleViewPadding(int left, int top, int right, int bottom) {
        titleView.setPadding(left, top, right, bottom);
    }

    /**
     * TextView.setTextSize(float) treats the value as scaled pixels (sp).
     */
    public void setTitleViewSize(float sizeSp) {
        titleView.setTextSize(sizeSp);
    }

    /**
     * Each call appends a new cell to the end of the button row. The cell holds the hand image
     * followed by a bold button, centred in a horizontal LinearLayout with weight 1. Calling it
     * twice adds two cells.
     */
    public void setPositiveButton(String title, final View.OnClickListener listener) {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ll.setLayoutParams(llParams);
        ll.setGravity(Gravity.CENTER);
        ImageView ivImg = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ivImg.setLayoutParams(params);
        ivImg.setBackgroundResource(R.drawable.painting_boundary_hand_pain);
        ll.addView(ivImg);

        Button btn = new Button(context);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.getPaint().setFakeBoldText(true);
        btn.setLayoutParams(params);
        btn.setText(title);
        btn.setBackgroundColor(Color.WHITE);
        btn.setTextColor(Color.parseColor("#1f92c8"));
        // A value of 20 means 20sp.
        btn.setTextSize(20);
        btn.setOnClickListener(listener);
        ll.addView(btn);
        buttonLayout.addView(ll);
    }

    /**
     * Builds the same kind of cell as setPositiveButton, but with the foot image. If the row
     * already has children, it inserts a divider at index 1 and the new cell at index 2. After
     * setPositiveButton, the row becomes [positive, divider, negative]. If the row is empty, the
     * cell is just appended with no divider.
     */
    public void setNegativeButton(String title, final View.OnClickListener listener) {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ll.setLayoutParams(llParams);
        ll.setGravity(Gravity.CENTER);
        ImageView ivImg = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ivImg.setLayoutParams(params);
        ivImg.setBackgroundResource(R.drawable.painting_boundary_foot_pain);
        ll.addView(ivImg);

        Button btn = new Button(context);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(params);
        btn.getPaint().setFakeBoldText(true);
        btn.setText(title);
        btn.setBackgroundColor(Color.WHITE);
        btn.setTextColor(Color.parseColor("#1f92c8"));
        btn.setTextSize(20);
        btn.setOnClickListener(listener);

        if (buttonLayout.getChildCount() > 0) {
            btn.setLayoutParams(params);
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#33bfbfbf"));
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 2);
            // Inserting at index 1 pushes any existing child at index 1 or later one place to the
            // right. With children [a, b], the result is [a, divider, b], and the cell added next
            // becomes [a, divider, cell, b].
            buttonLayout.addView(line, 1, viewParams);
            ll.addView(btn);
            buttonLayout.addView(ll, 2);
        } else {
            btn.setLayoutParams(params);
            ll.addView(btn);
            buttonLayout.addView(ll);
        }
    }

    /**
     * The same placement as setNegativeButton, differing only in the image resource. Calling both
     * negative variants after one positive button yields [positive, divider, second, divider,
     * first].
     */
    public void setNegativeButton1(String title, final View.OnClickListener listener) {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        ll.setLayoutParams(params);
        ll.setGravity(Gravity.CENTER);
        ImageView ivImg = new ImageView(context);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ivImg.setLayoutParams(imgParams);
        ivImg.setBackgroundResource(R.drawable.painting_boundary_hand_fix_pain);
        ll.addView(ivImg);

        Button btn = new Button(context);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btn.setLayoutParams(btnParams);
        btn.getPaint().setFakeBoldText(true);
        btn.setText(title);
        btn.setBackgroundColor(Color.WHITE);
        btn.setTextColor(Color.parseColor("#1f92c8"));
        btn.setTextSize(20);
        btn.setOnClickListener(listener);

        if (buttonLayout.getChildCount() > 0) {
            btn.setLayoutParams(btnParams);
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#33bfbfbf"));
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 2);
            buttonLayout.addView(line, 1, viewParams);
            ll.addView(btn);
            buttonLayout.addView(ll, 2);
        } else {
            btn.setLayoutParams(btnParams);
            ll.addView(btn);
            buttonLayout.addView(ll);
        }
    }

    @Override
    public void dismiss() {
        ad.dismiss();
    }

    @Override
    public boolean isShowing() {
        if (ad.isShowing()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ad.isShowing()) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_del) {
            dismiss();
        }
    }
}
