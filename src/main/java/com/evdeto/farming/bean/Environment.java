/*
 * Parcelable pair of air temperature and humidity. writeToParcel and the private Parcel
 * constructor handle the same two values in the same order, and CREATOR links them for Android.
 */
package com.evdeto.farming.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放的头部信息
 */
public class Environment implements Parcelable {
    public Float air_temp; //气温
    public Float air_humi; //湿度

    public Environment() {
        super();
    }

    private Environment(Parcel in) {
        // readValue and writeValue carry a type tag, so null Floats survive the round trip. The
        // read order must match writeToParcel.
        this.air_temp = (Float) in.readValue(Float.class.getClassLoader());
        this.air_humi = (Float) in.readValue(Float.class.getClassLoader());
    }

    public static final Creator<Environment> CREATOR = new Creator<Environment>() {
        @Override
        public Environment createFromParcel(Parcel source) {
            return new Environment(source);
        }

        @Override
        public Environment[] newArray(int size) {
            return new Environment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(air_temp);
        dest.writeValue(air_humi);
    }
}
