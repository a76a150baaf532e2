/*
 * Callback through which a player reports an integer status to its listener.
 */
package com.evdeto.farming.util;

/**
 * 播放器状态回调
 */
public interface StatusListener {
	void notifyStatus(int status);
}
