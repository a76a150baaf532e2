/*
 * Shows a popup with two choices, a many-select row and a custom single row, inside an inner
 * AlertDialog ad that the constructor creates and shows. Callers attach a listener to each row,
 * and dismiss and isShowing act on ad rather than on this dialog.
 */
package com.evdeto.farming.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.evdeto.farming.R;

public class InvitationDialog extends AlertDialog
{
	private Context context;
	private final AlertDialog ad;
	private LinearLayout ll_select_many;
	private LinearLayout ll_custom_single;

	public InvitationDialog(Context context)
	{
		super(context);
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// ad is shown before its window takes the layout, and initView runs after that so both
		// rows can be found.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.popup_select_invitation);
		initView(window);
	}

	private void initView(Window window)
	{
		ll_select_many = (LinearLayout) window.findViewById(R.id.ll_select_many);
		ll_custom_single = (LinearLayout) window.findViewById(R.id.ll_custom_single);
	}
	
	public void setManyClickListener(View.OnClickListener listener){
		ll_select_many.setOnClickListener(listener);
	}
	
	public void setSingleClickListener(View.OnClickListener listener){
		ll_custom_single.setOnClickListener(listener);
	}

	public void dismiss()
	{
		ad.dismiss();
	}

	/**
	 * 监听对话框的返回
	 */
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && ad.isShowing())
		{
			dismiss();
			return true;
		}
		return false;
	}

	public boolean isShowing()
	{
		if (ad.isShowing())
		{
			return true;
		} else
		{
			return false;
		}
	}

}
