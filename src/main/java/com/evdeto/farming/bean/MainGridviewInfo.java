/*
 * Main-menu item holding a title, an int image value and a link string.
 */
package com.evdeto.farming.bean;

/**
 * 主菜单的布局信息类
 */
public class MainGridviewInfo {
	public String title;
	public int img;
	public String http;

	/**
	 * Each accessor locks on this instance, but the public fields can also be read and written
	 * directly without the lock.
	 */
	public synchronized String getTitle() {
		return title;
	}

	public synchronized void setTitle(String title) {
		this.title = title;
	}

	public synchronized int getImg() {
		return img;
	}

	public synchronized void setImg(int img) {
		this.img = img;
	}

	public synchronized String getHttp() {
		return http;
	}

	public synchronized void setHttp(String http) {
		this.http = http;
	}

}
