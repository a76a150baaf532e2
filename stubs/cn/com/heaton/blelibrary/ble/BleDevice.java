// Stand-in for the Android-BLE library's BleDevice (not served by any registry): a found device,
// identified by its address.
package cn.com.heaton.blelibrary.ble;

public class BleDevice {

    private final String mBleAddress;
    private final String mBleName;
    /**
     * Never set here, so both stay false; the library updates them as connections change.
     */
    private boolean connected;
    private boolean connecting;

    BleDevice(String address, String name) {
        mBleAddress = address;
        mBleName = name;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public String getmBleName() {
        return mBleName;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnectting() {
        return connecting;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && mBleAddress != null && mBleAddress.equals(((BleDevice) o).mBleAddress);
    }

    @Override
    public int hashCode() {
        return mBleAddress == null ? 0 : mBleAddress.hashCode();
    }
}
