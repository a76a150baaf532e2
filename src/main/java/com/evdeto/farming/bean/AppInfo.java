package com.evdeto.farming.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The private constructor must read fields in exactly the order writeToParcel writes them: update
 * flag, version, url, description, force flag.
 */
public class AppInfo implements Parcelable {

    public Boolean app_update;//是否有新版本
    public String app_version;//版本号
    public String app_url;//新版本下载地址
    public String description;
    public Boolean app_force_update;//是否是强制更新

    public AppInfo() {
        super();
    }

    private AppInfo(Parcel in) {
        // Booleans travel as ints, 1 for true and 0 for false. Any nonzero int reads back as true.
        app_update = in.readInt() == 0 ? false : true;
        app_version = in.readString();
        app_url = in.readString();
        description = in.readString();
        app_force_update = in.readInt() == 0 ? false : true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Boolean.TRUE.equals(app_update) ? 1 : 0);
        dest.writeString(app_version);
        dest.writeString(app_url);
        dest.writeString(description);
        dest.writeInt(Boolean.TRUE.equals(app_force_update) ? 1 : 0);
    }

    /**
     * The platform needs this to rebuild instances from a parcel.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }

        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
