// Stand-in for the Android-BLE library's BleManager (not served by any registry): there is no BLE
// radio to scan here. getInstance fails with BleNotSupportException when the platform has no
// BluetoothAdapter; isBleEnable() reads the adapter; a scan reports onStart and, after the scan
// period (or when stopped), onStop, with no devices found; a connect request fails through
// onConnectException.
package cn.com.heaton.blelibrary.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.com.heaton.blelibrary.ble.exception.BleNotSupportException;

public class BleManager<T extends BleDevice> {

    private static final int REQUEST_ENABLE_BT = 1;
    private static final long SCAN_PERIOD = 10 * 1000;
    /** 连接失败的错误码 */
    private static final int CONNECT_FAILED = 2;

    private static BleManager<?> sInstance;
    private static BluetoothGattCharacteristic sTargetChara;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mLocker = new Object();
    private final List<BleLisenter> mListeners = new ArrayList<BleLisenter>();
    private final ArrayList<T> mConnectedDevices = new ArrayList<T>();
    private final List<T> mScanDevices = new ArrayList<T>();
    private boolean mScanning;

    private final Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(false);
        }
    };

    private BleManager(BluetoothAdapter adapter) {
        mAdapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends BleDevice> BleManager<T> getInstance(Context context) throws BleNotSupportException {
        if (sInstance == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                throw new BleNotSupportException();
            }
            sInstance = new BleManager<T>(adapter);
        }
        return (BleManager<T>) sInstance;
    }

    public static BluetoothGattCharacteristic getTarget_chara() {
        return sTargetChara;
    }

    public static void setTarget_chara(BluetoothGattCharacteristic chara) {
        sTargetChara = chara;
    }

    public void registerBleListener(BleLisenter listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterBleListener(BleLisenter listener) {
        mListeners.remove(listener);
    }

    /** 这里没有后台蓝牙服务要启动 */
    public void startService() {
    }

    public boolean isBleEnable() {
        return mAdapter.isEnabled();
    }

    public void turnOnBlueTooth(Activity activity) {
        if (!isBleEnable()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    /** 开始或停止扫描；回调在主线程 */
    public void scanLeDevice(boolean enable) {
        if (enable) {
            if (mScanning || !isBleEnable()) {
                return;
            }
            // No radio is scanned here, so onLeScan is never called and no device is found, unlike
            // the library, which reports each device it discovers during the scan.
            mScanning = true;
            mHandler.postDelayed(mStopScan, SCAN_PERIOD);
            for (BleLisenter listener : new ArrayList<BleLisenter>(mListeners)) {
                listener.onStart();
            }
        } else if (mScanning) {
            mScanning = false;
            mHandler.removeCallbacks(mStopScan);
            for (BleLisenter listener : new ArrayList<BleLisenter>(mListeners)) {
                listener.onStop();
            }
        }
    }

    public boolean isScanning() {
        return mScanning;
    }

    /** 没有可连接的设备，连接请求在主线程以 onConnectException 失败 */
    public void connect(final T device) {
        // Every connect request fails with error code 2, posted to the main thread, whereas the
        // library opens a GATT connection to the device.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BleLisenter listener : new ArrayList<BleLisenter>(mListeners)) {
                    listener.onConnectException(device, CONNECT_FAILED);
                }
            }
        });
    }

    public void disconnect(T device) {
        // Nothing adds to this list in this stub, so disconnect finds no device and notifies no
        // listener, while the library tracks the devices it has connected.
        if (mConnectedDevices.remove(device)) {
            for (BleLisenter listener : new ArrayList<BleLisenter>(mListeners)) {
                listener.onConnectionChanged(device);
            }
        }
    }

    public ArrayList<T> getConnetedDevices() {
        return mConnectedDevices;
    }

    public List<T> getScanBleDevice() {
        return mScanDevices;
    }

    public Object getLocker() {
        return mLocker;
    }
}
