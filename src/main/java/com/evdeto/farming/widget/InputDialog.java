/*
 * Shows an input dialog with two text fields, a level name and a price, inside an inner
 * AlertDialog ad that the constructor creates and shows at once. The outer dialog only delegates
 * dismiss, isShowing and back-key handling to ad. After construction, callers fill the fields from
 * GoodsListlevelInfo with fillData and read them back trimmed with getEditName and getEditPrice.
 * setPositiveButton and setNegativeButton add buttons to buttonLayout.
 */
package com.evdeto.farming.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GoodsListlevelInfo;

/**
 * 用于显示编辑框的提示框
 *
 */
public class InputDialog extends AlertDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    Context context;
    GoodsListlevelInfo info;

    AlertDialog ad;
    EditText et_dialog_goods_level;
    EditText et_dialog_goods_price;
    Button btn_dialog_goods_sure;
    Button btn_dialog_goods_cancel;
    ImageView iv_dialog_goods_close;
    LinearLayout buttonLayout;

    /**
     * 显示编辑的提示框
     *
     * @param context
     * @param outSideisCanceledOnTouch 是否点击对话框之外取消对话框显示
     */
    public InputDialog(Context context, boolean outSideisCanceledOnTouch, GoodsListlevelInfo info) {
        super(context);
        this.context = context;
        this.info = info;
        // This class does not show the outer dialog itself; every visible view lives in ad's
        // window.
        ad = new AlertDialog.Builder(context).create();
        ad.setCanceledOnTouchOutside(outSideisCanceledOnTouch);
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        // ad is shown before setContentView and the findViewById calls; setting the key listener
        // afterwards makes back presses reach onKey.
        ad.show();
        ad.setOnKeyListener(this);
        // Clearing these flags lets the EditTexts take focus and the soft keyboard, which
        // SOFT_INPUT_STATE_VISIBLE then opens.
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = ad.getWindow();
        // Alpha zero makes the decor view transparent, so only the layout's own background shows.
        window.getDecorView().setBackgroundColor(0x00ffffff);
        window.setContentView(R.layout.dialog_input);

        et_dialog_goods_level = (EditText) window.findViewById(R.id.et_dialog_goods_level);
        et_dialog_goods_price = (EditText) window.findViewById(R.id.et_dialog_goods_price);


        btn_dialog_goods_sure = (Button) window.findViewById(R.id.btn_dialog_goods_sure);
        btn_dialog_goods_cancel = (Button) window.findViewById(R.id.btn_dialog_goods_cancel);
        iv_dialog_goods_close = (ImageView) window.findViewById(R.id.iv_dialog_goods_close);
        buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);


    }

    @Override
    public void dismiss() {
        ad.dismiss();
    }


    @Override
    public boolean isShowing() {
        if (ad.isShowing()) return true;
        return false;
    }


    public String getEditName() {
        return et_dialog_goods_level.getText().toString().trim();
    }

    public String getEditPrice() {
        return et_dialog_goods_price.getText().toString().trim();
    }

    public void fillData() {
        et_dialog_goods_level.setText(info.goods_level_name);
        // A null unit_price shows an empty field instead of "null"; info must be non-null before
        // this is called.
        et_dialog_goods_price.setText(info.unit_price == null ? "" : info.unit_price + "");

    }

    @Override
    public void onClick(View v) {

    }




    /**
     * 设置确定按钮
     *
     * @param strName  按钮文字
     * @param listener 按钮回调
     **/

    public void setPositiveButton(String strName,
                                  View.OnClickListener listener) {
        Button btn = new Button(this.context);
        //设置按钮平分空间
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        btn.setLayoutParams(params);

        btn.setText(strName);
        btn.setBackgroundColor(Color.WHITE);
        btn.setBackground(getWindow().getDecorView().getResources().getDrawable(R.drawable.personal_edit_info_bg));
        // The margins are set on the params object already attached to the button, leaving 10 px
        // to its right.
        params.setMargins(0, 0, 10, 0);
        btn.setTextColor(Color.parseColor("#ffffff"));
        btn.setTextSize(20);
        btn.setOnClickListener(listener);
        buttonLayout.addView(btn);

    }


    /**
     * 设置取消按钮
     *
     * @param strName  按钮文字
     * @param listener 按钮回调
     **/
    public void setNegativeButton(String strName,
                                  View.OnClickListener listener) {
        Button btn = new Button(this.context);
        //设置按钮平分空间
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        btn.setLayoutParams(params);
        btn.setText(strName);
        btn.setBackgroundColor(Color.LTGRAY);
        btn.setBackground(getWindow().getDecorView().getResources().getDrawable(R.drawable.add_farm_delete_bg));
        btn.setTextColor(Color.parseColor("#666666"));
        btn.setTextSize(20);
        params.setMargins(10, 0, 0, 0);
        btn.setOnClickListener(listener);
        // When a button already exists, a 2 by 80 px divider goes in at index 1 and this button at
        // index 2, so after setPositiveButton the row reads positive, divider, negative; otherwise
        // the button is simply appended.
        if (buttonLayout.getChildCount() > 0) {
            btn.setLayoutParams(params);
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#33bfbfbf"));
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(2, 80);
            buttonLayout.addView(line, 1, lineParams);
            buttonLayout.addView(btn, 2);
        } else {
            btn.setLayoutParams(params);
            buttonLayout.addView(btn);
        }
    }

    /**
     * 监听对话框里面的返回键
     */

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        // Back while ad is showing closes it and consumes the key; all other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && ad.isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }


}
