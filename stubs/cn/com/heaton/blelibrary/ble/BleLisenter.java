// Stand-in for the Android-BLE library's BleLisenter (not served by any registry): the scan and
// connection callbacks, all empty by default.
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleLisenter {

    public void onStart() {
    }

    public void onStop() {
    }

    public void onConnectException(BleDevice device, int errorCode) {
    }

    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
    }

    public void onConnectionChanged(BleDevice device) {
    }

    public void onServicesDiscovered(BluetoothGatt gatt) {
    }

    public void onReady(BleDevice device) {
    }

    public void onRead(BleDevice device) {
    }

    public void onChanged(BluetoothGattCharacteristic characteristic) {
    }

    public void onWrite(BluetoothGatt gatt) {
    }

    public void onDescriptorWriter(BluetoothGatt gatt) {
    }
}
