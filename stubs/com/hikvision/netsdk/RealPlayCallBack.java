// Stand-in for Hikvision HCNetSDK's RealPlayCallBack (not served by any registry).
package com.hikvision.netsdk;

public interface RealPlayCallBack {

    void fRealDataCallBack(int realHandle, int dataType, byte[] buffer, int bufferSize);
}
