/*
 * Serializable video type pairing a boxed video_id, which may be null, with video_name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class VideoType implements Serializable{
	private static final long serialVersionUID = -5178373651523821672L;
	public Integer video_id;
	public String video_name;
}
