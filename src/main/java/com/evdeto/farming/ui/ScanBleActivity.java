/*
 * Scans for BLE devices, lists them and lets the user connect to one, then records one GATT
 * characteristic of the connected device. initBle sets global BleConfig values, obtains the
 * manager, registers mLisenter and either asks to enable Bluetooth or starts a scan. Scan
 * callbacks feed the adapter on the UI thread, and a tap on a row stops scanning and toggles that
 * device's connection. A progress dialog is shown on each tap and dismissed by the connection
 * callbacks. onResume rebuilds the list from connected devices and restarts scanning.
 */
package com.evdeto.farming.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.heaton.blelibrary.ble.BleConfig;
import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleLisenter;
import cn.com.heaton.blelibrary.ble.BleManager;
import cn.com.heaton.blelibrary.ble.exception.BleNotSupportException;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.LeDeviceListAdapter;
import com.evdeto.farming.util.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScanBleActivity extends BaseActivity implements LeDeviceListAdapter.OnClickListener {
    /**
     * Compared by exact string equality with each characteristic UUID found in
     * displayGattServices; a match becomes target_chara.
     */
    public static String HEART_RATE_MEASUREMENT = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private LeDeviceListAdapter mLeDeviceListAdapter;

    /**
     * Stays null until service discovery finds a matching characteristic; later matches overwrite
     * it.
     */
    private BluetoothGattCharacteristic target_chara= null ;

    private ListView lv_select_bluetooth;
    /**
     * Remains null when getInstance throws BleNotSupportException, which makes onCreate skip the
     * view setup.
     */
    private BleManager<BleDevice> mManager;

    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_ble);
        // initBle must run first: if it failed it has already called finish, and returning keeps
        // initView and setListener from running without a manager or adapter.
        initBle();
        if (mManager == null) {
            return;
        }
        initView();
        setListener();
    }

    private void initView() {
        if (mManager != null) {
            // The adapter exists only with a manager; setListener relies on it being non-null.
            mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        }
        pd = new ProgressDialog(ScanBleActivity.this);
        pd.setCanceledOnTouchOutside(true);
        setCustomTitle("扫描设备");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        lv_select_bluetooth = (ListView) findViewById(R.id.lv_select_bluetooth);
        lv_select_bluetooth.setAdapter(mLeDeviceListAdapter);
    }

    private void setListener() {
        // The adapter reports row taps back through onItemClick with the row position.
        mLeDeviceListAdapter.setOnAddClickListener(this);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initBle() {
        // Global settings are written before the manager is obtained and its service started.
        BleConfig.isAutoConnect = true;
        BleConfig.setConnectTimeOut(10000);
        BleConfig.setUuidServiceText("0000ffe1-0000-1000-8000-00805f9b34fb");
        BleConfig.setUuidCharacteristicText("0000ffe1-0000-1000-8000-00805f9b34fb");
        BleConfig.setUuidNotifyText("");
        try {
            mManager = BleManager.getInstance(this);
            mManager.registerBleListener(mLisenter);//注册蓝牙连接回调监听器
            if (mManager != null) {
                mManager.startService();
                // With Bluetooth off, an enable request is made instead of a scan; onResume also
                // calls reScan, which starts scanning.
                if(!mManager.isBleEnable()){
                    mManager.turnOnBlueTooth(this);
                }else{
                    mManager.scanLeDevice(true);
                }
            }
        } catch (BleNotSupportException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Shown before the device lookup; onConnectException or onConnectionChanged dismisses it.
        pd.show();
        final BleDevice device = mLeDeviceListAdapter.getDevice(position);
        if (device == null) return;
        // Scanning is stopped before any connect or disconnect call.
        if (mManager.isScanning()) {
            mManager.scanLeDevice(false);
        }
        // A connected device is disconnected; an idle one triggers dropping every other connection
        // before connecting, so at most one device is connected from here; a device already
        // connecting gets no new call.
        if (device.isConnected()) {
            mManager.disconnect(device);
        } else if (!device.isConnectting()) {
            disConnectAll();
            mManager.connect(device);
        }
    }

    private BleLisenter mLisenter = new BleLisenter() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onConnectException(final BleDevice bleDevice, int errorCode) {
            super.onConnectException(bleDevice, errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ScanBleActivity.this, "蓝牙设备连接失败，请检查后重试", Toast.LENGTH_SHORT).show();

                    // Adapter refreshes take the manager's lock, the same lock onLeScan holds.
                    synchronized (mManager.getLocker()) {
                        mLeDeviceListAdapter.notifyDataSetChanged();
                    }
                    pd.dismiss();
                }
            });
        }

        @Override
        public void onLeScan(final BleDevice bleDevice, int rssi, byte[] scanRecord) {
            // The lock covers only posting the Runnable; when the callback arrives off the UI
            // thread, the Runnable runs later without it.
            synchronized (mManager.getLocker()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Devices already connected are not added again from scan results; reScan
                        // puts them in the list directly.
                        if (!mManager.getConnetedDevices().contains(bleDevice)) {
                            mLeDeviceListAdapter.addDevice(bleDevice);
                        }
                        mLeDeviceListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onConnectionChanged(final BleDevice device) {
            if (device == null) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices are matched by address, not object identity; the loop only decides
                    // whether to show the success message.
                    for (int i = 0; i < mLeDeviceListAdapter.getCount(); i++) {
                        if (device.getBleAddress().equals(mLeDeviceListAdapter.getDevice(i).getBleAddress())) {
                            if (device.isConnected()) {
                                T.showShort(ScanBleActivity.this, "蓝牙设备连接成功");
                            }
                        }
                    }
                    synchronized (mManager.getLocker()) {
                        mLeDeviceListAdapter.notifyDataSetChanged();
                    }
                    pd.dismiss();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt) {
            displayGattServices(gatt.getServices());
        }

        @Override
        public void onReady(BleDevice device) {
            super.onReady(device);
        }

        @Override
        public void onRead(BleDevice device) {
            super.onRead(device);
        }

        @Override
        public void onChanged(BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onWrite(BluetoothGatt bluetoothGatt) {

        }

        @Override
        public void onDescriptorWriter(BluetoothGatt bluetoothGatt) {
            super.onDescriptorWriter(bluetoothGatt);
        }
    };

    /**
     * Disconnects every device the manager reports as connected; a null or empty list returns at
     * once.
     */
    private void disConnectAll() {
        ArrayList<BleDevice> deviceArrayList = mManager.getConnetedDevices();
        if (deviceArrayList == null || deviceArrayList.size() == 0)
            return;
        for (int i = 0; i < deviceArrayList.size(); i++) {
            mManager.disconnect(deviceArrayList.get(i));
        }
    }

    private void reScan() {
        if (mManager != null) {
            // The list is cleared and refilled with connected devices first, so they stay visible
            // while the manager's cached scan results are cleared and a new scan starts.
            mLeDeviceListAdapter.clear();
            List<BleDevice> bleDeviceList = mManager.getConnetedDevices();
            for (BleDevice bleDevice : bleDeviceList) {
                mLeDeviceListAdapter.addDevice(bleDevice);
            }
            mManager.getScanBleDevice().clear();
            mManager.scanLeDevice(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reScan();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the manager from calling back into this destroyed activity.
        if (mManager != null) {
            mManager.unRegisterBleListener(mLisenter);
        }
        super.onDestroy();
    }

    /**
     * Walks each service and its characteristics, printing service and descriptor UUIDs; the lists
     * it builds stay local, so its lasting effect is storing the matching characteristic in
     * target_chara and passing it to BleManager.setTarget_chara.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices){
        if (gattServices == null) return;
        String uuid = null;
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();
        ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();
            gattServiceData.add(currentServiceData);

            System.out.println("Service uuid:" + uuid);

            ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();

                // UUID.toString yields lowercase hex, which matches the lowercase constant.
                if (gattCharacteristic.getUuid().toString().equals(HEART_RATE_MEASUREMENT)) {
                    target_chara = gattCharacteristic;
                    BleManager.setTarget_chara(target_chara);
                }

                List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    System.out.println("---descriptor UUID:"+descriptor.getUuid());
                    //获取特征值的描述
                }

                gattCharacteristicGroupData.add(currentCharaData);
            }
            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }
    }
}
