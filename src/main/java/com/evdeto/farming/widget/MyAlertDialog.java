/*
 * Custom alert built on a separate AlertDialog, which the constructor creates, shows and fills
 * with a fixed layout before caching its title, message, edit, checkbox, close-icon and button-row
 * views. The later setters only change those cached views: they show the optional checkbox or edit
 * row, style the title and message, and append buttons to the row at run time. The back key and
 * the close icon both lead to dismiss, which acts on the inner dialog, as isShowing does, rather
 * than on this object's own window.
 */
package com.evdeto.farming.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;

public class MyAlertDialog extends AlertDialog implements DialogInterface.OnKeyListener, android.view.View.OnClickListener {

	TextView titleView, messageView;
	LinearLayout buttonLayout, ll_container_bg , ll_editText;
	private TextView tv_check_content;
	private CheckBox cb_check;
	private LinearLayout ll_checkbox;
	AlertDialog ad;
	Context context;
	ImageView ibtn_del;
	EditText et_edit;
	View v_0;

	/**
	 * _isCancelable only controls whether a touch outside the inner dialog cancels it.
	 */
	public MyAlertDialog(Context context, boolean _isCancelable) {
		super(context);
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(_isCancelable);
		ad.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.cancel();
				System.exit(0);
			}
		});
		// show comes before setContentView because an AlertDialog builds its own content when
		// first shown and would otherwise overwrite the custom layout; every findViewById below
		// depends on this order.
		ad.show();
		ad.setOnKeyListener(this);
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_my_alert_dialog);
		titleView = (TextView) window.findViewById(R.id.title);
		ll_container_bg = (LinearLayout) window.findViewById(R.id.ll_container_bg);
		messageView = (TextView) window.findViewById(R.id.message);
		// Lets a message longer than the view's height scroll inside it.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		ll_editText = (LinearLayout) window.findViewById(R.id.ll_editText);
		et_edit = (EditText) window.findViewById(R.id.et_edit);
		v_0 = window.findViewById(R.id.v_0);
		ibtn_del = (ImageView) window.findViewById(R.id.ibtn_del);
		ll_checkbox = (LinearLayout) window.findViewById(R.id.ll_checkbox);
		tv_check_content = (TextView) window.findViewById(R.id.tv_check_content);
		cb_check = (CheckBox) window.findViewById(R.id.cb_check);
		ibtn_del.setOnClickListener(this);
	}

	@Override
	public void setTitle(int strId) {
		titleView.setText(strId);
	}

	public void setTitle(String strId) {
		titleView.setText(strId);
	}

	public void setMessage(int strId) {
		messageView.setText(strId);
	}

	public void setMessage(String strId) {
		messageView.setText(strId);
	}

	public void setTitleColor(String color) {
		titleView.setTextColor(Color.parseColor(color));
	}

	/**
	 * 显示checkbox
	 * 
	 * @param content
	 */
	public void setCheckBoxContent(String content) {
		ll_checkbox.setVisibility(View.VISIBLE);
		tv_check_content.setText(content);
		cb_check.setChecked(true);
	}

	public void setEditTextHint(String content) {
		ll_editText.setVisibility(View.VISIBLE);
		// AlertDialog windows can carry these flags, which keep the soft keyboard from reaching
		// the EditText; clearing them and requesting a visible soft input state lets the keyboard
		// open for typing.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		et_edit.setHint(content);
	}

	public void setCloseDialog(boolean tag) {
		if (tag) {
			ibtn_del.setVisibility(View.VISIBLE);
		} else {
			ibtn_del.setVisibility(View.GONE);
		}
	}

	public String getEditTextText() {
		// Surrounding whitespace is trimmed, so input made only of spaces returns an empty string.
		return et_edit.getText().toString().trim();
	}

	public boolean getCheckBoxState() {
		return !cb_check.isChecked();
	}

	public void setMessageViewColor(String color) {
		messageView.setTextColor(Color.parseColor(color));
	}

	public void setTitleViewVisibility(int value) {
		titleView.setVisibility(value);
	}

	public void setMessageViewVisibility(int value) {
		messageView.setVisibility(value);
	}

	public void setTitleViewPadding(int start, int top, int end, int bottom) {
		titleView.setPadding(start, top, end, bottom);
	}

	public void setMessageViewPadding(int start, int top, int end, int bottom) {
		messageView.setPadding(start, top, end, bottom);
	}

	public void setTitleViewSize(float size) {
		titleView.setTextSize(size);
	}

	public void setMessageViewSize(float size) {
		messageView.setTextSize(size);
	}

	public void setTitleView() {
		titleView.setVisibility(View.GONE);
	}

	public void setPositiveButton(String text, android.view.View.OnClickListener listener) {
		Button button = new Button(context);
		// Weight 1 makes every added button share the row width equally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		button.setLayoutParams(layoutParams);
		button.setText(text);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(Color.parseColor("#44A5E8"));
		button.setTextSize(20);
		button.setOnClickListener(listener);
		buttonLayout.addView(button);
	}

	public void setNegativeButton(String text, android.view.View.OnClickListener listener) {
		Button button = new Button(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		button.setLayoutParams(layoutParams);
		button.setText(text);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(Color.parseColor("#44A5E8"));
		button.setTextSize(20);
		button.setOnClickListener(listener);
		// When a button is already in the row, a 2 by 80 pixel divider goes in at index 1 and this
		// button at index 2. Adding a positive button and then a negative one gives [positive,
		// divider, negative]. If the negative is added first, it sits alone at index 0, and a
		// later positive button is appended with no divider.
		if (buttonLayout.getChildCount() > 0) {
			button.setLayoutParams(layoutParams);
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#33bfbfbf"));
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(2, 80);
			buttonLayout.addView(line, 1, lineParams);
			buttonLayout.addView(button, 2);
		} else {
			button.setLayoutParams(layoutParams);
			buttonLayout.addView(button);
		}
	}

	public void setLineVisibility() {
		// 没有分割线 注意区分背景色，这里背景色改为白色
		ll_container_bg.setBackgroundColor(Color.WHITE);
		v_0.setVisibility(View.GONE);
	}

	public void dismiss() {
		ad.dismiss();
	}

	public boolean isShowing() {
		if (ad.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 返回true拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && ad.isShowing()) {
			dismiss();
			return true;
		}
		// Every other key, and a back press while the inner dialog is hidden, returns false so
		// normal key handling continues.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the close icon registers this class as its click listener, so it is the one case
		// acted on.
		case R.id.ibtn_del:
			dismiss();
			break;
		default:
			break;
		}
	}
}
