/*
 * Runs one patrol-point task screen: it lists the task's demand rows, fills sensor readings from a
 * Bluetooth LE device into a chosen row, and uploads the results. onCreate reads the serialized
 * task and task id, binds BLeService, takes a snapshot of connected devices, and builds the list
 * adapter over the shared row list. When a row's bottom button is clicked, a command is written to
 * the target characteristic. The reply comes back as a broadcast whose hex text is split and
 * parsed into that row's air and soil values, and a one-second ticker then redraws the list. The
 * issue button copies the adapter's edited rows, builds a JSON request on a worker thread and, on
 * success, returns the server's items and finishes.
 */
package com.evdeto.farming.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.BleDevice;
import cn.com.heaton.blelibrary.ble.BleManager;
import cn.com.heaton.blelibrary.ble.exception.BleNotSupportException;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PerformPatrolTaskLvAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.LocationTaskArrBean;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.LocationTaskInfoArrBean;
import com.evdeto.farming.bean.PatrolTaskImgArrBean;
import com.evdeto.farming.bean.PerformPatrolTaskBean;
import com.evdeto.farming.bean.TaskDemandInfoArrBean;
import com.evdeto.farming.service.BLeService;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares state between the UI thread, the GATT broadcast receiver, a worker thread and two
 * Handlers; the service and characteristic fields are static, so every instance of this screen
 * sees the same ones.
 */
public class PerformPatrolTaskActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Characteristic UUID compared both against the characteristic from BleManager and inside
     * displayGattServices; only a characteristic with exactly this string gets notifications,
     * reads and command writes.
     */
    public static String HEART_RATE_MEASUREMENT = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private LocationTaskArrBean locationTaskArrBean;
    /**
     * Image ids collected through saveDeleteImg; mosaicJSONArray copies the whole list into the
     * delTaskImgIdArr of each result object it builds.
     */
    private ArrayList<Integer> deleteList = new ArrayList<>();
    private TextView tv_patrol_address;
    private ListView lv_patrol_task;
    private Button btn_issue;
    /**
     * Rows shown by the adapter; fillGrowthData writes sensor values into these same objects, so
     * refreshUI is enough to display them.
     */
    private List<LocationTaskInfoArrBean> list = new ArrayList<>();
    private PerformPatrolTaskLvAdapter adapter;
    /**
     * Starts empty and is replaced by the adapter's map when the issue button is pressed; its
     * values are what gets uploaded and what fillGrowth copies growth lists from.
     */
    private Map<Integer, LocationTaskInfoArrBean> map = new HashMap<>();
    private ProgressDialog pd;
    /**
     * Sent as patrolTaskId in every result object; -1 when the starting intent had no taskID
     * extra.
     */
    private int taskID;
    private Handler mhandler = new Handler();
    private BleManager<BleDevice> mManager;
    /**
     * Static, set asynchronously by mServiceConnection and cleared in onDestroy and
     * onServiceDisconnected, so each user checks it for null first.
     */
    private static BLeService mBLeService;
    /**
     * Set from BleManager.getTarget_chara on a row click and also by displayGattServices when
     * discovery finds the matching UUID; the read commands write through it.
     */
    private static BluetoothGattCharacteristic target_chara;
    /**
     * Snapshot taken once in initView; stays null when BleManager could not be created, which
     * makes every row click show the failure toast.
     */
    private ArrayList<BleDevice> connetedDevices;
    private ProgressDialog blePd;

    /**
     * Row index whose taskDemandGrowAir and taskDemandGrowSoil lists receive the next full data
     * frame; set only when a click passes the device checks.
     */
    private int currentGrowthPosition;
    /**
     * Tick count for runnable; it is never decremented.
     */
    private int recLen = 0;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_patrol_task);
        // fillData stops early when this extra is missing, leaving the address and list empty.
        locationTaskArrBean = (LocationTaskArrBean) getIntent().getSerializableExtra("taskList");
        taskID = getIntent().getIntExtra("taskID", -1);
        // initView must run first because fillData and setListener use the views it looks up.
        initView();
        fillData();
        setListener();
    }

    private void fillData() {
        if (null == locationTaskArrBean) {
            return;
        }
        tv_patrol_address.setText(locationTaskArrBean.locationTunnelName);
        initList();
        refreshUI();
    }

    private void setListener() {
        btn_issue.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        // Moves focus to the list on each touch; returning false leaves scrolling and item clicks
        // to the ListView's own handling.
        lv_patrol_task.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
    }

    private void initView() {
        setCustomTitle("执行观察点任务");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        tv_patrol_address = (TextView) findViewById(R.id.tv_patrol_address);
        lv_patrol_task = (ListView) findViewById(R.id.lv_patrol_task);
        btn_issue = (Button) findViewById(R.id.btn_issue);
        pd = new ProgressDialog(this);
        blePd = new ProgressDialog(this);
        // Binding is asynchronous, so mBLeService may still be null during the first onResume;
        // onServiceConnected then makes the connect call itself.
        bindService(new Intent(this, BLeService.class), mServiceConnection, BIND_AUTO_CREATE);
        // BleNotSupportException leaves mManager null, so connetedDevices stays null.
        try {
            mManager = BleManager.getInstance(this);
        } catch (BleNotSupportException e) {
            e.printStackTrace();
        }
        if (mManager != null) {
            connetedDevices = mManager.getConnetedDevices();
        }
    }

    private void initList() {
        list.addAll(locationTaskArrBean.locationTaskInfoArr);
    }

    /**
     * Row bottom-button handler: it needs at least one connected device and a target
     * characteristic whose UUID equals HEART_RATE_MEASUREMENT; either failure shows the same
     * upload-failed toast.
     */
    PerformPatrolTaskLvAdapter.OnBottomClickListener onBottomClickListener = new PerformPatrolTaskLvAdapter.OnBottomClickListener() {
        @Override
        public void onItemClick(int postion) {

            if (connetedDevices != null && connetedDevices.size() != 0) {
                currentGrowthPosition = postion;
                // Replaces any characteristic that displayGattServices stored with the one
                // BleManager holds.
                target_chara = BleManager.getTarget_chara();
                if (target_chara != null && HEART_RATE_MEASUREMENT.equals(target_chara.getUuid().toString())) {
                    blePd.setCanceledOnTouchOutside(true);
                    // blePd is closed later by runnable, after a full frame arrives; touching
                    // outside also cancels it.
                    blePd.show();
                    // The reply arrives asynchronously as an ACTION_DATA_AVAILABLE broadcast
                    // handled in mGattUpdateReceiver.
                    readBlueTooth();
                } else {
                    T.showShort(PerformPatrolTaskActivity.this, "上传失败，请检查后重试");
                }
            } else {
                T.showShort(PerformPatrolTaskActivity.this, "上传失败，请检查后重试");
            }
        }
    };

    /**
     * Without an adapter, map keeps its previous contents, so an empty result array is sent for a
     * task that had no rows.
     */
    private void getResultMap() {
        if (null != adapter) {
            map = adapter.getMap();
        }
    }

    /**
     * The first call creates the adapter over the shared list and attaches the row listener; later
     * calls only notify it, because the list object itself has already been changed.
     */
    private void refreshUI() {
        if (null == adapter) {
            adapter = new PerformPatrolTaskLvAdapter(list, this);
            lv_patrol_task.setAdapter(adapter);
            adapter.setOnBottomClickListener(onBottomClickListener);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_issue:
                // The map is taken on the UI thread before the worker thread starts reading it.
                getResultMap();
                pd.setCanceledOnTouchOutside(false);
                pd.show();
                // Request building runs off the UI thread because mosaicImgArray decodes,
                // compresses and encodes bitmaps; pd is dismissed in onHandleResponse.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkResult()) {
                            onRequestSaveResult();
                        }
                    }
                }).start();
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    private boolean checkResult() {
        return true;
    }

    /**
     * The tag passed here is the one onHandleResponse matches, and the verify value comes from
     * SharedPreferenceUtil.
     */
    private void onRequestSaveResult() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("taskDemandResultArr", mosaicJSONArray());
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.add.taskdemandresult", jsonObject.toJSONString(), false);
    }

    public void saveDeleteImg(int imgId) {
        deleteList.add(imgId);
    }

    /**
     * 将填写好的值保存成JsonArray
     */
    private JSONArray mosaicJSONArray() {
        // One object per map value; their order follows HashMap iteration, not list order.
        JSONArray taskResult = new JSONArray();
        for (LocationTaskInfoArrBean info : map.values()) {
            JSONObject jobj = new JSONObject();
            jobj.put("taskDemandId", info.taskDemandId);
            jobj.put("patrolTaskId", taskID);
            jobj.put("taskResult", info.taskDemandResult);
            ArrayList<PatrolTaskImgArrBean> imgArr = info.patrolTaskImgArr;
            // Only images with imgId 0 are encoded; if removeNetPic drops them all, an empty
            // addTaskImgInfoArr is still put.
            if (imgArr != null && imgArr.size() != 0) {
                jobj.put("addTaskImgInfoArr", mosaicImgArray(removeNetPic(imgArr)));
            }
            // The same id list goes into each result object, not only into the one whose images
            // were deleted.
            if (deleteList != null && deleteList.size() != 0) {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < deleteList.size(); i++) {
                    ja.add(deleteList.get(i));
                }
                jobj.put("delTaskImgIdArr", ja);
            }

            jobj.put("taskDemandClassify",info.taskDemandClassify);
            // Only classify 6 carries growth arrays; soil lists are tagged type "1" and air lists
            // type "2", and a null list is left out.
            if (info.taskDemandClassify==6){
                if (info.taskDemandGrowSoil!=null)
                    jobj.put("taskDemandGrowSoil",mosaicGrowthArr(info.taskDemandGrowSoil,"1"));
                if (info.taskDemandGrowAir!=null)
                    jobj.put("taskDemandGrowAir",mosaicGrowthArr(info.taskDemandGrowAir,"2"));
            }
            taskResult.add(jobj);
        }
        return taskResult;
    }

    private boolean checkGrowthResult(ArrayList<LocationTaskGrowBean> locationTaskGrowBeans) {
        for (int i = 0; i < locationTaskGrowBeans.size(); i++) {

            try {
                if (locationTaskGrowBeans.get(i).getName().equals("温度")) {
                    if (!TextUtils.isEmpty(locationTaskGrowBeans.get(i).getDetailsValue())){
                        if (Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) > 100 || Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) < -50) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort(PerformPatrolTaskActivity.this, "请输出正确的数值");
                                }
                            });
                            pd.dismiss();
                            return false;
                        }
                    }
                } else if (locationTaskGrowBeans.get(i).getName().equals("水分")) {
                    if (!TextUtils.isEmpty(locationTaskGrowBeans.get(i).getDetailsValue())) {
                        if (Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) > 99 || Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) < 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort(PerformPatrolTaskActivity.this, "请输出正确的数值");
                                }
                            });
                            pd.dismiss();
                            return false;
                        }
                    }
                } else if (locationTaskGrowBeans.get(i).getName().equals("PH")) {
                    if (!TextUtils.isEmpty(locationTaskGrowBeans.get(i).getDetailsValue())) {
                        if (Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) > 14 || Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) < 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort(PerformPatrolTaskActivity.this, "请输出正确的数值");
                                }
                            });
                            pd.dismiss();
                            return false;
                        }
                    }
                } else if (locationTaskGrowBeans.get(i).getName().equals("湿度")) {
                    if (!TextUtils.isEmpty(locationTaskGrowBeans.get(i).getDetailsValue())) {
                        if (Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) > 99 || Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) < 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort(PerformPatrolTaskActivity.this, "请输出正确的数值");
                                }
                            });
                            pd.dismiss();
                            return false;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(locationTaskGrowBeans.get(i).getDetailsValue())) {
                        if (Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) > 1000000 || Float.parseFloat(locationTaskGrowBeans.get(i).getDetailsValue()) < -1000000) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort(PerformPatrolTaskActivity.this, "请输出正确的数值");
                                }
                            });
                            pd.dismiss();
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort(PerformPatrolTaskActivity.this, "请输出正确的数值");
                    }
                });
                pd.dismiss();
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each bean's name, company, id and detailsValue into one object, adding the caller's
     * type tag; an empty list gives an empty array.
     */
    private JSONArray mosaicGrowthArr(ArrayList<LocationTaskGrowBean> beans, String type) {
        JSONArray taskResult = new JSONArray();
        for (int i = 0; i < beans.size(); i++) {
            JSONObject jobj = new JSONObject();
            jobj.put("name", beans.get(i).getName());
            jobj.put("company", beans.get(i).getCompany());
            jobj.put("type",type);
            jobj.put("id", beans.get(i).getId());
            jobj.put("detailsValue", beans.get(i).getDetailsValue());
            taskResult.add(jobj);
        }
        return taskResult;
    }

    /**
     * 去掉图片中带有网络地址的
     */
    private ArrayList<PatrolTaskImgArrBean> removeNetPic(ArrayList<PatrolTaskImgArrBean> beans) {
        // Needs a non-empty list, which the caller checks. A trailing entry with this fixed
        // drawable URL is dropped first, then entries with a non-zero imgId are removed; the list
        // passed in is changed in place and returned.
        if ("drawable://2131231585".equals(beans.get(beans.size() - 1).imgUrl)) {
            beans.remove(beans.size() - 1);
        }
        // Walking backwards keeps removals from shifting unvisited indices: ids [0, 12, 0] become
        // [0, 0].
        for (int i = beans.size() - 1; i >= 0; i--) {
            if (beans.get(i).imgId != 0) {
                beans.remove(i);
            }
        }
        return beans;
    }

    /**
     * For each image path, builds suffix, MD5 and Base64 of a JPEG re-encode at quality 75; the
     * MD5 and Base64 come from the same byte array, so they describe the same data.
     */
    private JSONArray mosaicImgArray(ArrayList<PatrolTaskImgArrBean> imgArr) {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < imgArr.size(); i++) {
            String url = imgArr.get(i).imgUrl;
            // With no dot in the path, lastIndexOf returns -1 and the suffix is the whole path.
            String suffix = url.substring(url.lastIndexOf(".") + 1, url.length());
            Bitmap bitmap = ImageUtils.getBitmap(url, 500, 500);
            //获取MD5
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // When the bitmap cannot be loaded, nothing is written and the MD5 and Base64 are
            // computed over zero bytes.
            if (null != bitmap) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            }
            byte[] bytes = baos.toByteArray();
            String md5 = MD5.getMD5(bytes);
            //将图片转成Base64
            String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);

            JSONObject jo = new JSONObject();
            jo.put("suffix", suffix);
            jo.put("file_md5", md5);
            jo.put("file_byte", base64);
            ja.add(jo);
        }
        return ja;
    }


    @Override
    public void onHandleResponse(String tag, String response) {
        super.onHandleResponse(tag, response);

        // Other tags are left to the base class call above.
        if ("app.add.taskdemandresult".equals(tag)) {
            // The response is parsed twice: first as BaseBean to read the outcome, then as
            // PerformPatrolTaskBean for the item list.
            BaseBean base = JSON.parseObject(response, BaseBean.class);
            if (base != null) {
                if ("INVOKE_SUCCESS".equals(base.invoke_result)) {
                    PerformPatrolTaskBean bean = JSON.parseObject(response, PerformPatrolTaskBean.class);
                    if (bean != null && bean.taskDemandInfoArr != null) {
                        // Growth lists from the submitted map are copied onto the returned items
                        // before they go back to the caller as the taskResult extra.
                        fillGrowth(bean.taskDemandInfoArr, map);
                        setResult(RESULT_OK, new Intent().putExtra("taskResult", (Serializable) bean.taskDemandInfoArr));
                    }
                    Intent intent = new Intent();
                    // Broadcast so any registered receiver for action_refresh_task_detail can
                    // reload the task detail.
                    intent.setAction("action_refresh_task_detail");
                    sendBroadcast(intent);
                    pd.dismiss();
                    finish();
                } else {
                    // On a failed invoke the message is shown and the screen stays open, so the
                    // user can press issue again.
                    T.showShort(PerformPatrolTaskActivity.this, base.invoke_message);
                    pd.dismiss();
                }
            }
        }
    }

    /**
     * Matches each submitted row to returned items by taskDemandId and overwrites their soil and
     * air list references; unmatched items keep theirs, and the same list object is returned. Cost
     * is rows times items.
     */
    public List<TaskDemandInfoArrBean> fillGrowth(List<TaskDemandInfoArrBean> taskDemandInfoArr, Map<Integer, LocationTaskInfoArrBean> map) {
        for (LocationTaskInfoArrBean bean : map.values()) {
            for (int i = 0; i < taskDemandInfoArr.size(); i++) {
                if (bean.taskDemandId == taskDemandInfoArr.get(i).taskDemandId) {
                    taskDemandInfoArr.get(i).taskDemandGrowSoil=bean.taskDemandGrowSoil;
                    taskDemandInfoArr.get(i).taskDemandGrowAir=bean.taskDemandGrowAir;
                }

            }
        }

        return taskDemandInfoArr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on each resume and unregistered in onDestroy.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Reconnects to the first connected device only when the service is already bound; the
        // first bind connects from onServiceConnected instead.
        if (mBLeService != null) {
            if (connetedDevices != null&&connetedDevices.size()!=0) {
                mBLeService.connect(connetedDevices.get(0).getBleAddress());
            }
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // The service comes from its local binder; when initialize returns false the activity
            // is finished.
            mBLeService = ((BLeService.LocalBinder) service).getService();
            if (!mBLeService.initialize()) {
                finish();
            }
            if (mBLeService != null) {
                if (connetedDevices != null && connetedDevices.size() != 0) {
                    mBLeService.connect(connetedDevices.get(0).getBleAddress());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBLeService = null;
        }
    };

    /**
     * Handles four GATT actions: connect and disconnect are only logged, service discovery leads
     * to displayGattServices, and data arrival feeds the hex parser.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.hc_ble.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                System.out.println("BroadcastReceiver :" + "device connected");

            } else if ("com.hc_ble.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                System.out.println("BroadcastReceiver :" + "device disconnected");

            } else if ("com.hc_ble.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                List<BluetoothGattService> gattServices = mBLeService
                        .getSupportedGattServices();
                displayGattServices(gattServices);

            } else if ("com.hc_ble.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                String str = intent.getExtras().getString(
                        "com.hc_ble.bluetooth.le.EXTRA_DATA");
                // splitString turns the hex text into two-character groups, so eighteen groups
                // need at least 35 characters.
                String[] data = splitString(str);
                // Only a full frame (eighteen groups, the last read by fillGrowthData) is parsed, and
                // the one-second ticker that closes the progress dialog is started. Shorter
                // payloads are ignored.
                if (data.length > 17) {
                    fillGrowthData(data);
                    handler.postDelayed(runnable, 1000);
                }
                System.out.println("BroadcastReceiver onData:"
                        + intent.getStringExtra("com.hc_ble.bluetooth.le.EXTRA_DATA"));

            }
        }
    };

    /**
     * Lists the same four actions the receiver compares against; a broadcast whose action is not
     * listed here never reaches it.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hc_ble.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.hc_ble.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.hc_ble.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.hc_ble.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Walks every discovered service and characteristic. For the one matching
     * HEART_RATE_MEASUREMENT, it enables notifications at once, schedules a read 200 ms later on
     * mhandler and stores it as target_chara. Descriptors of every characteristic are passed to
     * getCharacteristicDescriptor.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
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

            ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                    new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic :
                    gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();
                uuid = gattCharacteristic.getUuid().toString();
                if (gattCharacteristic.getUuid().toString()
                        .equals(HEART_RATE_MEASUREMENT)) {
                    // The read runs later on mhandler; the characteristic is final so the Runnable
                    // can capture it.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBLeService.readCharacteristic(gattCharacteristic);
                        }
                    }, 200);

                    mBLeService.setCharacteristicNotification(
                            gattCharacteristic, true);
                    target_chara = gattCharacteristic;
                }

                List<BluetoothGattDescriptor> descriptors =
                        gattCharacteristic.getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    System.out.println("---descriptor UUID:" +
                            descriptor.getUuid());
                    // 获取特征值的描述
                    mBLeService.getCharacteristicDescriptor(descriptor);
                }

                gattCharacteristicGroupData.add(currentCharaData);
            }
            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }
    }

    /**
     * Ticks once a second: with recLen starting at 0, the runs at 1 to 4 s reschedule, and the
     * fifth run at 5 s closes blePd and redraws the list with the new values.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            recLen++;
            if (recLen < 5)
                handler.postDelayed(this, 1000);
            else {
                blePd.dismiss();
                refreshUI();
            }
        }
    };


    /**
     * Decodes one frame into the row at currentGrowthPosition. Groups 4 to 17 are paired into
     * signed 16-bit values, for example groups "09" and "C4" give 2500, and 2500 / 100.0 is 25.0
     * for air temperature. Air light and soil EC are used unscaled, soil pH is divided by 10, and
     * temperatures, humidity and moisture by 100. Only beans whose name, and usually unit, match
     * are set; soil PH matches by name alone.
     */
    private void fillGrowthData(String[] data) {

        //空气中的数据处理

        //光照
        double lightness = parseHex4(data[4] + data[5]);
        //温度
        double airTemperature = parseHex4(data[6] + data[7]) / 100.0;
        //湿度
        double airHumidity = parseHex4(data[8] + data[9]) / 100.0;

        ArrayList<LocationTaskGrowBean> taskDemandGrowAir = list.get(currentGrowthPosition).taskDemandGrowAir;
        // An empty list is skipped, so that side of the frame is decoded but not stored.
        if (taskDemandGrowAir.size() != 0) {
            for (int i = 0; i < taskDemandGrowAir.size(); i++) {
                if (taskDemandGrowAir.get(i).getName().equals("光照") && "Lux".equals(taskDemandGrowAir.get(i).getCompany())) {
                    taskDemandGrowAir.get(i).setDetailsValue(String.valueOf(lightness));
                } else if (taskDemandGrowAir.get(i).getName().equals("温度") && "℃".equals(taskDemandGrowAir.get(i).getCompany())) {
                    taskDemandGrowAir.get(i).setDetailsValue(String.valueOf(airTemperature));
                } else if (taskDemandGrowAir.get(i).getName().equals("湿度") && "%".equals(taskDemandGrowAir.get(i).getCompany())) {
                    taskDemandGrowAir.get(i).setDetailsValue(String.valueOf(airHumidity));
                }
            }
        }

        //土壤
        double soilPH = parseHex4(data[10] + data[11]) / 10.0;
        double soilTemperature = parseHex4(data[12] + data[13]) / 100.0;
        double soilHumidity = parseHex4(data[14] + data[15]) / 100.0;
        double soilEC = parseHex4(data[16] + data[17]);

        ArrayList<LocationTaskGrowBean> taskDemandGrowSoil = list.get(currentGrowthPosition).taskDemandGrowSoil;
        if (taskDemandGrowSoil.size() != 0) {
            for (int i = 0; i < taskDemandGrowSoil.size(); i++) {
                if (taskDemandGrowSoil.get(i).getName().equals("PH")) {
                    taskDemandGrowSoil.get(i).setDetailsValue(String.valueOf(soilPH));
                } else if (taskDemandGrowSoil.get(i).getName().equals("温度") && "℃".equals(taskDemandGrowSoil.get(i).getCompany())) {
                    taskDemandGrowSoil.get(i).setDetailsValue(String.valueOf(soilTemperature));
                } else if (taskDemandGrowSoil.get(i).getName().equals("水分") && "%".equals(taskDemandGrowSoil.get(i).getCompany())) {
                    taskDemandGrowSoil.get(i).setDetailsValue(String.valueOf(soilHumidity));
                } else if (taskDemandGrowSoil.get(i).getName().equals("EC") && "us/cm".equals(taskDemandGrowSoil.get(i).getCompany())) {
                    taskDemandGrowSoil.get(i).setDetailsValue(String.valueOf(soilEC));
                }
            }
        }


    }


    /**
     * 拆字节
     */
    // 字节最大20拆分
    public int[] dataSeparate(int length) {
        // Returns the count of whole 20-byte chunks and the leftover: 5 gives {0, 5} and 45 gives
        // {2, 5}.
        int[] s = new int[2];
        s[0] = length / 20;
        s[1] = length - s[0] * 20;
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
        // Cleared so later callbacks and other instances see no service.
        mBLeService = null;
    }

    /**
     * 拆字节，隔位拆分
     */
    private String[] splitString(String str) {
        // Odd lengths get one extra slot for the final single character: "A1B2C" gives "A1", "B2"
        // and "C".
        int length = str.length() / 2;
        String[] data;
        if (length * 2 < str.length()) {
            length = length + 1;
            data = new String[length];
        } else
            data = new String[length];
        int x = 0;
        for (int i = 0; i < str.length(); i++) {
            // Even indices start a group and odd ones finish it, moving x on.
            if (i % 2 == 0) {
                data[x] = "" + str.charAt(i);
            } else {
                data[x] = data[x] + str.charAt(i);
                x++;
            }
        }
        return data;
    }

    /**
     * Reads exactly four hex digits as a signed 16-bit value; any other length throws.
     */
    public static double parseHex4(String s) throws NumberFormatException {
        if (s.length() != 4) {
            throw new NumberFormatException("Wrong length: " + s.length()
                    + ", must be 4.");
        }
        int i = Integer.parseInt(s, 16);
        // A set top bit means a negative two's-complement value: "FF9C" is 65436, and 65436 -
        // 65536 gives -100.
        if (0 < (i & 0x8000))
            return i - (1 << 16);
        else
            return i;
    }

    private void readAir() {
        byte[] send = new byte[]{(byte) 0xff, (byte) 0xff, 0x02, 0x03, 0x05};
        int[] length = dataSeparate(send.length);
        for (int i = 0; i < length[0]; i++) {
            target_chara.setValue(send);
            mBLeService.writeCharacteristic(target_chara);
        }

        if (length[1] != 0) {
            target_chara.setValue(send);
            mBLeService.writeCharacteristic(target_chara);
        }
    }

    private void readSoil() {
        byte[] send = new byte[]{(byte) 0xff, (byte) 0xff, 0x02, 0x04, 0x06};
        int[] length = dataSeparate(send.length);
        for (int i = 0; i < length[0]; i++) {
            target_chara.setValue(send);
            mBLeService.writeCharacteristic(target_chara);
        }

        if (length[1] != 0) {
            target_chara.setValue(send);
            mBLeService.writeCharacteristic(target_chara);
        }
    }

    private void readPH() {
        byte[] send = new byte[]{(byte) 0xff, (byte) 0xff, 0x02, 0x05, 0x07};
        int[] length = dataSeparate(send.length);
        for (int i = 0; i < length[0]; i++) {
            target_chara.setValue(send);
            mBLeService.writeCharacteristic(target_chara);
        }

        if (length[1] != 0) {
            target_chara.setValue(send);
            mBLeService.writeCharacteristic(target_chara);
        }
    }

    /**
     * Does nothing until the service is bound; target_chara must be non-null, which the row click
     * checks. For this five-byte command dataSeparate gives {0, 5}, so the loop writes nothing and
     * the remainder branch makes a single write.
     */
    private void readBlueTooth() {
        if (mBLeService != null) {
            byte[] send = new byte[]{(byte) 0xff, (byte) 0xff, 0x02, 0x06, 0x08};
            int[] length = dataSeparate(send.length);
            for (int i = 0; i < length[0]; i++) {
                target_chara.setValue(send);
                mBLeService.writeCharacteristic(target_chara);
            }

            if (length[1] != 0) {
                target_chara.setValue(send);
                mBLeService.writeCharacteristic(target_chara);
            }
        }
    }

}
