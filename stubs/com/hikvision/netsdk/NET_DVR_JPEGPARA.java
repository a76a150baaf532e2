// Stand-in for Hikvision HCNetSDK's NET_DVR_JPEGPARA (not served by any registry): picture size and quality.
package com.hikvision.netsdk;

public class NET_DVR_JPEGPARA {

    public short wPicSize;
    public short wPicQuality;
}
