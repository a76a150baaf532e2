/*
 * A bound service that keeps at most one GATT connection to a Bluetooth LE device and passes GATT
 * work to it. The activity binds, calls initialize, then connect, and uses the discovered services
 * for reads, writes and notifications once the discovery broadcast arrives. Results from the
 * system's GATT callback come back only as broadcasts. Unbinding closes the connection.
 */
package com.evdeto.farming.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 与巡检蓝牙采集器的 GATT 连接。绑定后用 initialize() 取得蓝牙适配器，connect(address) 连接设备；
 * 连接、断开、发现服务和收到特征值时发出 com.hc_ble.bluetooth.le.ACTION_* 广播，
 * 特征值以十六进制字符串放在 EXTRA_DATA 里。
 */
public class BLeService extends Service {
    private static final String TAG = "BLeService";

    /**
     * These names are private, so receivers must filter on the same literal strings.
     */
    private static final String ACTION_GATT_CONNECTED = "com.hc_ble.bluetooth.le.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.hc_ble.bluetooth.le.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.hc_ble.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_AVAILABLE = "com.hc_ble.bluetooth.le.ACTION_DATA_AVAILABLE";
    private static final String EXTRA_DATA = "com.hc_ble.bluetooth.le.EXTRA_DATA";
    /** 开关通知用的客户端特征配置描述符 */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Returned to every binder; clients in the same process cast it to LocalBinder to reach this
     * service.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Address of the device mBluetoothGatt belongs to; connect uses it to decide whether to
     * reconnect the existing object or open a new one.
     */
    private String mBluetoothDeviceAddress;

    public class LocalBinder extends Binder {
        public BLeService getService() {
            return BLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // 所有绑定方都解绑后释放 GATT 连接
        close();
        return super.onUnbind(intent);
    }

    /**
     * 取得蓝牙适配器，设备没有蓝牙时返回 false
     */
    public boolean initialize() {
        // The adapter is looked up once and reused on later calls.
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 连接指定地址的设备；同一设备已有连接对象时直接重连。结果通过广播通知
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            // The existing GATT object is reused, and the connection result still arrives through
            // onConnectionStateChange.
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device;
        try {
            // getRemoteDevice throws IllegalArgumentException when the address is not a valid
            // Bluetooth address string.
            device = mBluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid address: " + address);
            return false;
        }
        // Any previous connection is closed before opening a new one, so the service never holds
        // two.
        close();
        // autoConnect is false, so the system tries a direct connection now rather than waiting
        // for the device to appear.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        if (mBluetoothGatt == null) {
            return false;
        }
        // The address is stored only after connectGatt returned an object, so a failed attempt
        // leaves no address behind.
        mBluetoothDeviceAddress = address;
        return true;
    }

    private void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        // Clearing the address too makes the next connect build a new GATT object instead of
        // calling connect on a closed one.
        mBluetoothDeviceAddress = null;
    }

    /**
     * 读取特征值，结果以 ACTION_DATA_AVAILABLE 广播
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not connected");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not connected");
            return;
        }
        // The write goes out with whatever value the caller set on the characteristic beforehand.
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * 打开或关闭特征值变化通知，并写入设备端的通知配置
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not connected");
            return;
        }
        // Enabling it only locally is not enough; the device sends notifications only after its
        // configuration descriptor is written too.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // The write completes later; it is not waited for, so a second GATT request issued at
            // once may be refused by the stack.
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 读取特征值的描述符
     */
    public void getCharacteristicDescriptor(BluetoothGattDescriptor descriptor) {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not connected");
            return;
        }
        mBluetoothGatt.readDescriptor(descriptor);
    }

    /**
     * 已发现的服务，未连接时为 null
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getServices();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Service discovery starts as soon as the link is up, and its result arrives in
                // onServicesDiscovered.
                Log.i(TAG, "Connected to GATT server, discovering services: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect does not close the GATT object, so a later connect to the same
                // address can reuse it.
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // A failed discovery is only logged; listeners get no broadcast for it.
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Failed reads are dropped without a broadcast.
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Every notification is broadcast, since these come from the device without a status
            // code.
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * 特征值的每个字节写成两位大写十六进制，例如 {0xFF, 0x02} 为 "FF02"
     */
    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] data = characteristic.getValue();
        // A null or empty value still sends the broadcast, only without EXTRA_DATA.
        if (data != null && data.length > 0) {
            StringBuilder hex = new StringBuilder(data.length * 2);
            for (byte b : data) {
                hex.append(String.format("%02X", b));
            }
            intent.putExtra(EXTRA_DATA, hex.toString());
        }
        sendBroadcast(intent);
    }
}
