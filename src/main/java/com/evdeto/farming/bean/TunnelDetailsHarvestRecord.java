/*
 * One harvest record of a plot: an image URL, the receive time as a long and the weight as a
 * float. The getters read the public fields.
 */
package com.evdeto.farming.bean;

/**
 * 地块的一条采收记录
 */
public class TunnelDetailsHarvestRecord {
	public String image_url;
	public long recive_time;
	public float weight;

	public String getImage_url() {
		return image_url;
	}

	public long getRecive_time() {
		return recive_time;
	}

	public float getWeight() {
		return weight;
	}
}
