package com.evdeto.farming.widget;

// 滑动事件
public interface ISideBarSelectCallBack {
	// 滑动后中间的事件
	void onSelectStr(int index, String selectStr);
}
