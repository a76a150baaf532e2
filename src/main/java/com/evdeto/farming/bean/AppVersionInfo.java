package com.evdeto.farming.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only app_info is parceled. The inherited invoke_result, invoke_code and invoke_message are not
 * written, so they are null after unparceling.
 */
public class AppVersionInfo extends BaseBean implements Parcelable {

    public AppInfo app_info;

    public AppVersionInfo() {
        super();
    }

    private AppVersionInfo(Parcel in) {
        // readValue needs AppInfo's class loader to find its CREATOR.
        app_info = (AppInfo) in.readValue(AppInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(app_info);
    }

    public static final Creator<AppVersionInfo> CREATOR = new Creator<AppVersionInfo>() {
        @Override
        public AppVersionInfo[] newArray(int size) {
            return new AppVersionInfo[size];
        }

        @Override
        public AppVersionInfo createFromParcel(Parcel in) {
            return new AppVersionInfo(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
