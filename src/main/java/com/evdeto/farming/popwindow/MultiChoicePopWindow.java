/*
 * Shows a list of names with checkboxes in a popup at the bottom of the screen. Each tap is copied
 * into the caller's checked array at once. Pressing the confirm button writes the ticked names
 * into the TextView given to show and closes the popup. The array is the shared state between the
 * caller, the list's check marks and the final text.
 */
package com.evdeto.farming.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 多选弹窗：勾选后点确定，把选中的名称用逗号连接写入TextView，选中状态写回checked数组
 */
public class MultiChoicePopWindow extends PopupWindow {

	private ArrayList<String> list;
	/**
	 * The caller's own array, not a copy, so the caller sees each change. It should be at least as
	 * long as list.
	 */
	private boolean[] checked;
	private ListView listView;
	private TextView target;

	public MultiChoicePopWindow(Context context, ArrayList<String> list, boolean[] checked) {
		super(context);
		this.list = list;
		this.checked = checked;

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		listView = new ListView(context);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps update the array right away. A list longer than the array throws when a row
				// past its end is tapped. Closing by tapping outside keeps these changes in the
				// array but leaves the TextView text unchanged.
				MultiChoicePopWindow.this.checked[position] = listView.isItemChecked(position);
			}
		});
		// Weight 1 with zero height lets the list fill the space above the button.
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		Button btnOk = new Button(context);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the text before dismissing, using the TextView saved by the last show
				// call.
				writeChoice();
				dismiss();
			}
		});
		layout.addView(btnOk, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Half the screen height in pixels, e.g. 960 on a 1920-pixel-high screen.
		int height = context.getResources().getDisplayMetrics().heightPixels / 2;
		setHeight(height);
		setFocusable(true);
		// Together with the background drawable below, this lets a tap outside the popup close it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * show为true时在屏幕底部显示，选择结果写入textView；为false时关闭
	 */
	public void show(boolean show, TextView textView) {
		if (!show) {
			dismiss();
			return;
		}
		target = textView;
		// The check marks are restored from the array on every show, so the list matches the array
		// even after it was changed elsewhere.
		for (int i = 0; i < list.size() && i < checked.length; i++) {
			listView.setItemChecked(i, checked[i]);
		}
		showAtLocation(textView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void writeChoice() {
		ArrayList<String> names = new ArrayList<String>();
		// Collects the ticked names in list order. With list ["a","b","c"] and checked
		// [true,false,true] the text becomes "a,c"; with nothing ticked it is empty.
		for (int i = 0; i < list.size() && i < checked.length; i++) {
			if (checked[i]) {
				names.add(list.get(i));
			}
		}
		if (target != null) {
			target.setText(TextUtils.join(",", names));
		}
	}
}
