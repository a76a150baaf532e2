/*
 * Serializable message holding a title, an image, an information id and an int messagetype.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 推荐消息实体类
 */
public class MessageBean implements Serializable{
	private static final long serialVersionUID = -3915732921151170832L;
	
	public  String  title;
	public  String  information_img;
    public int app_information_id;
    public int messagetype;

}
