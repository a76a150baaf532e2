/*
 * Summarises one media folder for a thumbnail list: the folder name, the count of its media files,
 * and a top and an end media path. All of these are private and read or written only through the
 * paired getters and setters.
 */
package com.evdeto.farming.bean;

/**
 * 
 * 类描述:缩略图实体类
 */
public class ThumbnailsBean {
	private String topMediaPath;//最顶部一张媒体文件路径
	private String folderName;//文件夹名字
	private int mediaCounts;//该文件夹的媒体文件数量
	/**
	 * Set and read independently of topMediaPath; neither path is derived from the other.
	 */
	private String endMediaPath;
	public String getTopMediaPath() {
		return topMediaPath;
	}
	public void setTopMediaPath(String topMediaPath) {
		this.topMediaPath = topMediaPath;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	/**
	 * Stays 0 until setMediaCounts is called.
	 */
	public int getMediaCounts() {
		return mediaCounts;
	}
	public void setMediaCounts(int mediaCounts) {
		this.mediaCounts = mediaCounts;
	}
	public String getEndMediaPath() {
		return endMediaPath;
	}
	public void setEndMediaPath(String endMediaPath) {
		this.endMediaPath = endMediaPath;
	}
	
	

}
