// Stand-in for Hikvision HCNetSDK's NET_DVR_CLIENTINFO (not served by any registry): preview parameters.
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {

    public int lChannel;
    public int lLinkMode;
    public String sMultiCastIP;
}
