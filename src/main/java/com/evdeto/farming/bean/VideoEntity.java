/*
 * Serializable description of one video file: title, duration, size, absolute path, id and added
 * time, all as primitive or String fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class VideoEntity implements Serializable {

	private static final long serialVersionUID = 1928841489749515072L;
	public String title;         //视频标题
	public int    duration;      //视频时长
	public int    size;          //视频文件的大小
	public String filePath;      //视频的绝对地址
	public int    ID;            //视频的ID
	public long   time;          //视频添加的时间

}
