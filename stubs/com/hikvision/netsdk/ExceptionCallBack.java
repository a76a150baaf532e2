// Stand-in for Hikvision HCNetSDK's ExceptionCallBack (not served by any registry).
package com.hikvision.netsdk;

public interface ExceptionCallBack {

    void fExceptionCallBack(int type, int userId, int handle);
}
