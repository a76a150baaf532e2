// Stand-in for the Android-BLE library's BleNotSupportException (not served by any registry).
package cn.com.heaton.blelibrary.ble.exception;

public class BleNotSupportException extends Exception {

    public BleNotSupportException() {
        super("BLE is not supported");
    }
}
