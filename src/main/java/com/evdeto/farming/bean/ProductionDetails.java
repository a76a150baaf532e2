/*
 * Holds one harvest's plot, crop, grade, weight, time, people and image, and writes itself into
 * and rebuilds itself from an Android Parcel.
 */
package com.evdeto.farming.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductionDetails implements Parcelable{
	public String tunnel_name;
	public String plant_name;
	public String level_name;
	public float weight;
	public long recive_time;
	public String recive_name;
	public String keeper_name;
	public String image_url;
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a field added or reordered must
	 * change both, or values shift into the wrong fields.
	 */
	private ProductionDetails(Parcel in) {
		tunnel_name = in.readString();
		plant_name = in.readString();
		level_name = in.readString();
		weight = in.readFloat();
		recive_time = in.readLong();
		recive_name = in.readString();
		keeper_name = in.readString();
		image_url = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ProductionDetails> CREATOR = new Parcelable.Creator<ProductionDetails>() {
		public ProductionDetails createFromParcel(Parcel in) {
			return new ProductionDetails(in);
		}

		public ProductionDetails[] newArray(int size) {
			return new ProductionDetails[size];
		}
	};

	public ProductionDetails() {}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tunnel_name);
		dest.writeString(plant_name);
		dest.writeString(level_name);
		dest.writeFloat(weight);
		dest.writeLong(recive_time);
		dest.writeString(recive_name);
		dest.writeString(keeper_name);
		dest.writeString(image_url);
	}
}
