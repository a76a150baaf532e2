/*
 * Callback that hands a search result string to its implementer.
 */
package com.evdeto.farming.util;

/**
 * 农技搜索结果回调：把结果字符串交给实现方
 */
public interface AgrotechCallBack {
	void callbackFun(String result);
}
