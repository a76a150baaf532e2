/*
 * Shows a bottom popup of five buttons inflated from alert_dialog. The cancel button dismisses the
 * popup, and the other four all call the caller's click listener, which must tell them apart by
 * view id. The buttons are public so callers can compare or relabel them, and a tap above
 * pop_layout closes the popup.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evdeto.farming.R;

public class SelectPicPopupWindow extends PopupWindow {

	public Button btn_take_photo, btn_pick_photo, btn_cancel,
			btn_pick_photos, btn_zhong;
	private View mMenuView;

	/**
	 * Builds no content, so every button field stays null and the relabel methods below need the
	 * two-argument constructor.
	 */
	public SelectPicPopupWindow(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
			
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_pick_photos = (Button) mMenuView.findViewById(R.id.btn_pick_photos);
		btn_zhong = (Button) mMenuView.findViewById(R.id.btn_zhong);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		
		// One shared listener serves all four action buttons; the popup does not dismiss itself on
		// these clicks.
		btn_pick_photos.setOnClickListener(itemsOnClick);
		btn_zhong.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those that do
				// not dismiss it.
				return true;
			}
		});

	}
	
	//edit the type btn
	public void setTextButton1(CharSequence tempText) {
		// Changes only the text of btn_take_photo; its clicks still go to the shared listener.
		btn_take_photo.setText(tempText);
	}
	
	//edit the type btn
	public void setTextButton2(CharSequence tempText) {
		btn_pick_photo.setText(tempText);
	}
}
