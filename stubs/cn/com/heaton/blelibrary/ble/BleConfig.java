// Stand-in for the Android-BLE library's BleConfig (not served by any registry): the shared settings.
package cn.com.heaton.blelibrary.ble;

public class BleConfig {

    public static boolean isAutoConnect = false;

    static int connectTimeOut = 10 * 1000;
    static String uuidServiceText;
    static String uuidCharacteristicText;
    static String uuidNotifyText;

    public static void setConnectTimeOut(int timeOut) {
        connectTimeOut = timeOut;
    }

    public static void setUuidServiceText(String uuid) {
        uuidServiceText = uuid;
    }

    public static void setUuidCharacteristicText(String uuid) {
        uuidCharacteristicText = uuid;
    }

    public static void setUuidNotifyText(String uuid) {
        uuidNotifyText = uuid;
    }
}
