/*
 * Binds a list of string-keyed maps to rows that each hold a name label and an editable input, and
 * writes what the user types back into the row's map and into editorValue under the row's
 * "user_key". getView reuses a ViewHolder per recycled view and tags the input with its current
 * position. The touch listener and the single MyTextWatcher attached at inflation read that tag to
 * find the row they now serve. The touch listener stores the last touched position in index, which
 * getView uses to put focus back on that row after rebinding.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 有输入框的列表适配器
 */

public class ListEditorAdapter extends BaseAdapter {

	private List<Map<String, Object>> mData;

	/**
	 * Typed values keyed by each row's "user_key"; it is cleared only at construction, so entries
	 * persist across rebinding and scrolling.
	 */
	public Map<String, String> editorValue = new HashMap<String, String>();
	private LayoutInflater mInflater;
	/**
	 * -1 means no input has been touched yet; otherwise it is the position of the row whose input
	 * last received a touch release.
	 */
	private Integer index = -1;

	/**
	 * 构造:初始化数据
	 * 
	 * @param context
	 * @param data
	 */
	public ListEditorAdapter(Context context, List<Map<String, Object>> data) {

		this.mData = data;
		mInflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		editorValue.clear();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 获得ViewHolder对象
			holder = new ViewHolder();
			// 导入布局并赋值给convertview
			convertView = mInflater.inflate(R.layout.activity_addplanning_item, null);
			holder.et_dayWeight = (EditText) convertView.findViewById(R.id.et_1);
			holder.et_weekWeight = (EditText) convertView.findViewById(R.id.et_2);
			holder.tv_greeHoues = (TextView) convertView.findViewById(R.id.tv_1);
			holder.et_dayWeight.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = (Integer) v.getTag();
					}
					return false;
				}
			});
			// The watcher is added once per inflated view, not per bind, so it must read the row
			// position from the input's tag on every change rather than keep one.
			holder.et_dayWeight.addTextChangedListener(new MyTextWatcher(holder));
			// 为view设置标签
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
			// 设置holder
			convertView.setTag(holder);
		}
		// 输入框记录当前行位置，供触摸和输入监听使用
		holder.et_dayWeight.setTag(position);
		Object temp_name = mData.get(position).get("list_item_name");
		if (temp_name != null) {
			holder.tv_greeHoues.setText((String) temp_name);
		}
		// A row with a non-empty name shows its saved input, or the name itself if nothing is
		// saved; a row without one shows editorValue for its "user_key", so such rows must carry
		// that key or toString fails.
		if (temp_name != null && !"".equals(temp_name)) {
			Object temp_input = mData.get(position).get("list_item_inputvalue");
			holder.et_dayWeight.setText(temp_input != null ? temp_input.toString() : temp_name.toString());
		} else {
			String tag = mData.get(position).get("user_key").toString();
			String value = editorValue.get(tag);
			holder.et_dayWeight.setText(value);
		}

		// Clearing first stops a recycled input from keeping focus for another row; only the row
		// matching index regains it.
		holder.et_dayWeight.clearFocus();
		if (index != -1 && index == position) {
			holder.et_dayWeight.requestFocus();
		}

		return convertView;
	}

	/**
	 * 类ViewHolder用于缓存控件
	 */
	public final class ViewHolder {
		public TextView tv_greeHoues;
		public EditText et_dayWeight;
		public EditText et_weekWeight;
	}

	/**
	 * EditText监听器
	 */
	class MyTextWatcher implements TextWatcher {

		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is ignored, so clearing a field keeps the previous value in both maps.
			// Since setText in getView also fires this watcher, binding alone stores the displayed
			// text, such as a row's name, as its input value.
			if (s == null || "".equals(s.toString())) {
				return;
			}
			int position = (Integer) mHolder.et_dayWeight.getTag();
			Map<String, Object> map = mData.get(position);
			map.put("list_item_inputvalue", s.toString());
			Object key = map.get("user_key");
			if (key != null) {
				editorValue.put(key.toString(), s.toString());
			}
		}
	}
}
