/*
 * Holds the login details of one monitoring device as plain strings (address, port, user name,
 * password and channel), with a toString for logging.
 */
package com.evdeto.farming.hkmonitor;

/**
 * 海康设备登录信息
 */
public class DeviceBean {
	private String IP;
	private String port;
	private String userName;
	private String passWord;
	private String channel;

	public String getIP() {
		return IP;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		// passWord is left out of the string, so logging a DeviceBean does not print the password.
		return "DeviceBean{IP=" + IP + ", port=" + port + ", userName=" + userName + ", channel=" + channel + "}";
	}
}
