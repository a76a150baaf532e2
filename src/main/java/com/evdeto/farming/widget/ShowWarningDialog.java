/*
 * Builds a small rounded dialog in code and shows it from the constructor. Both constructors feed
 * one init(), which lays out a title, a message and a single full-width button. It sizes the
 * window to four fifths of the screen width and, for the sign-in form, moves it to the upper
 * third. The button dismisses the dialog until setButtonClickListener replaces that listener.
 */
package com.evdeto.farming.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示弹框，创建后立即显示：
 * (context, 可添加农户数, 剩余数) 显示可添加的农户数，剩余为 "0" 时按钮为"知道了"，否则为"去邀请"；
 * (context, 屏幕高度, 来源) 显示签到成功。按钮的点击由 setButtonClickListener 设置。
 */
public class ShowWarningDialog extends Dialog {

    private Button button;

    public ShowWarningDialog(Context context, String count, String free) {
        super(context);
        // count and free are inserted as given; free is compared as text, so only the exact string
        // "0" gives the 知道了 button.
        init("提示", "您最多可添加 " + count + " 位农户，还可添加 " + free + " 位",
                "0".equals(free) ? "知道了" : "去邀请", 0);
    }

    public ShowWarningDialog(Context context, int screenHeight, String tag) {
        super(context);
        init("签到成功", "今日签到成功，明天记得再来哦！", "确定", screenHeight);
    }

    /**
     * A screenHeight of 0 keeps the window centred; a positive value selects top placement.
     */
    private void init(String title, String message, String buttonText, int screenHeight) {
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.parseColor("#333333"));
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.parseColor("#787878"));
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);

        button = new Button(context);
        button.setText(buttonText);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#4ab74a"));
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // 未设置监听时点击按钮关闭弹框
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the rounded corners of the white layout show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Four fifths of the display width, e.g. 1080 px gives 864 px.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            if (screenHeight > 0) {
                // 签到弹框显示在屏幕上部三分之一处
                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                WindowManager.LayoutParams params = window.getAttributes();
                // With TOP gravity, y is the offset from the top edge: a 1920 px screen puts the
                // dialog 640 px down.
                params.y = screenHeight / 3;
                window.setAttributes(params);
            }
        }
        show();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        // Replaces the dismissing listener, so a caller that wants the dialog closed must call
        // dismiss() itself; button is set by init() in both constructors.
        button.setOnClickListener(listener);
    }
}
