/*
 * Callbacks that report preview success or failure, and user-facing error messages.
 */
package com.evdeto.farming.hkmonitor;

public interface OnHikPreviewListener {
	/**
	 * 预览成功
	 */
	public void previewSuccess();
	
	/**
	 * 预览失败
	 */
	public void previewError(String errorString);

	void showUserErrorMessage(String errorString);
}
