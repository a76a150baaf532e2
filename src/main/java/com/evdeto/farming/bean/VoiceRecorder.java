/*
 * Serializable voice clip record: an id, a length, an insert time, a file name and a remote URL.
 * It has three constructors, and getTime and getFilePathString are aliases for the sounds_time and
 * file_name fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class VoiceRecorder implements Serializable{
	private static final long serialVersionUID = 4673112507042547292L;

	public VoiceRecorder(){
		
	}
	/**
	 * Leaves am_agricultural_sounds_id at 0 and sounds_file_url at null.
	 */
	public VoiceRecorder(float sounds_time, long app_insert_time, String file_name) {
		super();
		this.sounds_time = sounds_time;
		this.app_insert_time = app_insert_time;
		this.file_name = file_name;
	}
	
	/**
	 * Sets the same fields as the three-argument form, plus the clip id; sounds_file_url still
	 * stays null.
	 */
	public VoiceRecorder(int am_agricultural_sounds_id,float sounds_time, long app_insert_time, String file_name) {
		super();
		this.am_agricultural_sounds_id = am_agricultural_sounds_id;
		this.app_insert_time = app_insert_time;
		this.sounds_time = sounds_time;
		this.file_name = file_name;
	}

	public int am_agricultural_sounds_id;
	public float sounds_time;
	public long app_insert_time;
	public String file_name;
	
	public String sounds_file_url;

	public float getTime() {
		return sounds_time;
	}

	public void setTime(float time) {
		this.sounds_time = time;
	}

	/**
	 * Returns file_name, the same value that was stored through the constructors or
	 * setFilePathString.
	 */
	public String getFilePathString() {
		return file_name;
	}

	public void setFilePathString(String filepathString) {
		this.file_name = filepathString;
	}
}
