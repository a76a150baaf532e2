// Stand-in for Hikvision HCNetSDK's NET_DVR_DEVICEINFO_V30 (not served by any registry): device
// information a login fills in.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {

    public byte byChanNum;
    public byte byStartChan;
    public byte byIPChanNum;
    public byte byStartDChan;
    public byte byDVRType;
}
