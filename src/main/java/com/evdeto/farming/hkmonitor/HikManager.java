/*
 * Wraps the HCNetSDK singleton to connect to one camera device. initeSdk starts the SDK and, when
 * external storage is mounted, turns on SDK file logging. login calls loginDevice, which parses
 * the port, calls NET_DVR_Login_V30 and records the first preview channel, and then registers an
 * exception callback. The shared m_iLogID gates every later login until logout or Cleanup resets
 * it. Failures are reported as text to the listener set through setOnHikPreviewListener.
 */
package com.evdeto.farming.hkmonitor;

import android.os.Environment;

import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.StringUtils;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

public class HikManager {
    private static String sync = "";
    /**
     * Stays -1 until loginDevice succeeds. It returns to -1 only after a successful logout or
     * Cleanup, and login() does nothing while it is non-negative.
     */
    private int m_iLogID = -1; // return by NET_DVR_Login_v30

    /**
     * Set by loginDevice from the device info: byStartChan when the device reports analog
     * channels, otherwise byStartDChan when it reports IP channels. It stays at its previous value
     * when neither count is positive.
     */
    private int m_iStartChan = -1; // start channel no

    private final String TAG = "hik";
	
	private boolean hasInitSdk = false;
    /**
     * Only stored and returned in this class; nothing here reads it to block any call.
     */
    private boolean canUsed = true;
    public void canUsed(boolean canUsed) {
		this.canUsed = canUsed;
		
	}
    public boolean canUsed() {
		return canUsed;
	}
    /**
     * Filled in by NET_DVR_Login_V30. loginDevice replaces it with a new object on every attempt,
     * so it always describes the latest login attempt.
     */
    private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
    
    public void setOnHikPreviewListener(
			OnHikPreviewListener onHikPreviewListener) {
		this.onHikPreviewListener=onHikPreviewListener;
	}
    private OnHikPreviewListener onHikPreviewListener;
    
	public int getM_iLogID() {
		return m_iLogID;
	}
	
	public int getM_m_iStartChan(){
		return m_iStartChan;
	}

	public void setM_iLogID(int m_iLogID) {
		this.m_iLogID = m_iLogID;
	}

	public NET_DVR_DEVICEINFO_V30 getM_oNetDvrDeviceInfoV30() {
		return m_oNetDvrDeviceInfoV30;
	}

	public void setM_oNetDvrDeviceInfoV30(
			NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30) {
		this.m_oNetDvrDeviceInfoV30 = m_oNetDvrDeviceInfoV30;
	}

	/**
	 * Returns false only when NET_DVR_Init fails. A missing external storage does not count as a
	 * failure.
	 */
	public boolean initeSdk() {
        // init net sdk
        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
        	hasInitSdk = false;
            L.e(TAG, "HCNetSDK init is failed!");
            return false;
        }
        
        // Logging goes to acsm/sdklog under the external storage root. When storage is not
        // mounted, the SDK runs without a log file.
        if ("mounted".equals(Environment.getExternalStorageState())){
        	String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/acsm/sdklog/";
        	HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, path, true);
        }
        hasInitSdk = true;
        return true;
    }
	
    /**
     * A login id of 0 or more means already logged in, so repeated calls do nothing beyond logging
     * the current id.
     */
    public void login(PlotVideoInfo plotVideoInfo) {
    	try {
    		if(m_iLogID < 0) {
    		// login on the device
            	m_iLogID  = loginDevice(plotVideoInfo);
            	L.i("camera", "loginid" + m_iLogID);
            	if (m_iLogID < 0) {
            		L.e(TAG, "This device logins failed!");
            		onHikPreviewListener.showUserErrorMessage("This device logins failed!");
            		return;
            	}
            	// get instance of exception callback and set
            	ExceptionCallBack oexceptionCbf = getExceptiongCbf();
            	if (oexceptionCbf == null) {
            		L.e(TAG, "ExceptionCallBack object is failed!");
            		onHikPreviewListener.showUserErrorMessage("ExceptionCallBack object is failed!");
            		return;
            	}

            	if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(oexceptionCbf)) {
            		L.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
            		onHikPreviewListener.showUserErrorMessage("NET_DVR_SetExceptionCallBack is failed!");
            		return;
            	}
            	L.i(TAG, "Login sucess ****************************1***************************");
        	}else{
        		L.i("camera", "loginid" + m_iLogID);
        	}
		} catch (Exception e) {
		    L.e(TAG, "error: " + e.toString());
		} 
    }

    /**
     * The id is reset only when the SDK accepts the logout. After a failed logout, login keeps
     * treating the device as logged in.
     */
    public void logout() {
    	if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
    		L.e(TAG, " NET_DVR_Logout is failed!");
    		return;
    	}
        m_iLogID = -1;
    }
	
	
	/**
     * @fn loginDevice
     * @brief login on device
     * @param plotVideoInfo device address and credentials
     * @return login id, or -1 on failure
     */
    private int loginDevice(PlotVideoInfo plotVideoInfo) {
        // get instance
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        if (null == m_oNetDvrDeviceInfoV30) {
            L.e(TAG, "HKNetDvrDeviceInfoV30 new is failed!");
            return -1;
        }
        String strIP = plotVideoInfo.getIp();
        // A non-numeric port fails the login without calling the SDK.
        if(!StringUtils.isNumeric(plotVideoInfo.getPort())){
        	 return -1;
        }
        int nPort = Integer.parseInt(plotVideoInfo.getPort());
        String strUser = plotVideoInfo.getUsername();
        String strPassword = plotVideoInfo.getPassword();
        // call NET_DVR_Login_v30 to login on
        int iLogID = HCNetSDK.getInstance()
            .NET_DVR_Login_V30(strIP, nPort, strUser, strPassword,
            		m_oNetDvrDeviceInfoV30);
        // Analog channels take precedence. For example, byChanNum 4 with byStartChan 1 gives a
        // start channel of 1, even if IP channels also exist.
        if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
        } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
        }

        // On failure, the SDK error code is reported to both the log and the listener.
        if (iLogID < 0) {
            L.e(TAG, "NET_DVR_Login is failed!Err:"
            		+ HCNetSDK.getInstance().NET_DVR_GetLastError());
            onHikPreviewListener.showUserErrorMessage("NET_DVR_Login is failed!Err:"
            		+ HCNetSDK.getInstance().NET_DVR_GetLastError());
            return -1;
        }
        L.i(TAG, "NET_DVR_Login is Successful!");

        return iLogID;
    }
	/**
	 * Returns a fresh callback whose handler takes no action on the reported type, user id or
	 * handle.
	 */
	private ExceptionCallBack getExceptiongCbf() {
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
            }
        };
        return oExceptionCbf;
    }
    
    /**
     * Pairs with NET_DVR_Init in initeSdk. Resetting the id makes the next login call connect
     * again.
     */
    public void Cleanup(){
        HCNetSDK.getInstance().NET_DVR_Cleanup();
        m_iLogID = -1;
    }

}
