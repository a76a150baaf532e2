/*
 * Callbacks for request results: success with action and response, failure with an exception
 * message, each with an ext variant, plus repeat-request handling.
 */
package com.evdeto.farming.ui;

public interface OnHandleResponseListener {

	public void onHandleResponse(String action, String response);
	
	public void onHandleResponse(String action, String response, String ext);

	public void onFailure(String action, String exception);

	public void onFailure(String action, String exception, String ext);

	/**
	 * 重复请求处理
	 */
	public void onRepeatRequest(String action1, String action2);
}
