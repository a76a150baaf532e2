/*
 * Serializable camera configuration. It holds location ids, the device serial and name, login
 * credentials, and the address as ip, port and channel strings, plus a video level.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 视频配置信息，对应本地表videoinfo
 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int base_id;
	public int partition_id;
	public String partition_name;
	public int tunnel_id;
	public int video_id;
	public String video_sn;
	public String video_name;
	public String username;
	public String password;
	public String ip;
	public String channel;
	public String port;
	/** 视频级别 */
	public int video_level;
}
