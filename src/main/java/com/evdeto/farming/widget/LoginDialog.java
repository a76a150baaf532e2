/*
 * Login prompt built on a separate AlertDialog that is created and shown as soon as this object is
 * constructed. Callers attach handlers to its back and register buttons, and dismiss and isShowing
 * act on that inner dialog.
 */
package com.evdeto.farming.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evdeto.farming.R;

public class LoginDialog extends AlertDialog {

	private final AlertDialog ad;
	private Context context;
	private Button btn_back;
	private Button btn_go_regiter;

	public LoginDialog(Context context) {
		super(context);
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView because an AlertDialog sets up its own window
		// content when first shown, which would replace content set earlier.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.popup_show_login);
		initView(window);
	}

	private void initView(Window window) {
		btn_back = (Button) window.findViewById(R.id.btn_back);
		btn_go_regiter = (Button) window.findViewById(R.id.btn_go_regiter);


	}

	public void setBackOnClickListener(View.OnClickListener onClickListener){
		btn_back.setOnClickListener(onClickListener);
	}
	public void setRegisterClickListener(View.OnClickListener onClickListener){
		btn_go_regiter.setOnClickListener(onClickListener);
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
}
