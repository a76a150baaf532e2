/*
 * Keeps a playing flag that start sets and stop clears, and defines a callback for controller
 * commands that carry an integer argument.
 */
package com.evdeto.farming.util;

/**
 * 直播播放控制：记录播放状态
 */
public class PlayerControl {

	private boolean playing;

	public void start() {
		playing = true;
	}

	public void stop() {
		playing = false;
	}

	/** 控制栏命令回调 */
	public interface ControllerListener {
		void notifyController(int cmd, int extra);
	}
}
