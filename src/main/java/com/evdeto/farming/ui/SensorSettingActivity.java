/*
 * Shows every sensor device of the current base, grouped, with pull-to-refresh. Users whose role
 * keys include role_add_or_update_device can tap a device to edit it, long-press a device to
 * delete it, or add a new one, and anyone can open SensorSearchActivity. It uses the same request
 * tag as the search screen with search set to null. onHandleResponse refills list, which the
 * adapter shares, and refreshUI redraws. initView sends one request directly, and onResume calls
 * autoRefresh each time the screen is shown, so the data is reloaded after returning from the add
 * or edit screen. A delete goes out as "app.delete.device", and a successful reply triggers
 * autoRefresh to reload the list.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SensorListAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.EquipmentLandSensor;
import com.evdeto.farming.bean.EquipmentSensor;
import com.evdeto.farming.bean.EquipmentSensorBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 传感器添加、编辑、删除页面
 */
public class SensorSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SensorSettingActivity";
    private ListView lv;
    /**
     * Created once in onCreate and shared with the adapter. It is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<EquipmentLandSensor> list;
    private SensorListAdapter adapter;
    private LinearLayout ll_container;
    private ImageView iv_actionbar_back;
    private ImageView iv_video_search;
    private ImageView iv_video_add;

    private PtrFrameLayout refreshFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sensor);
        list = new ArrayList<EquipmentLandSensor>();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so changes made in SensorAddInfoActivity
        // appear when the user comes back.
        refreshFrame.autoRefresh();
    }

    private void initView() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        // The white is read from the framework's system resources, not from the app's own
        // resources.
        ll_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        iv_video_search = (ImageView) findViewById(R.id.iv_video_search);
        iv_video_add = (ImageView) findViewById(R.id.iv_video_add);
        // Hides the add button when the stored user's role_keys lack the device role. onClick
        // still handles the button if it is shown.
        if (!SharedPreferenceUtil.getUserInfo().role_keys.contains("role_add_or_update_device")) {
            iv_video_add.setVisibility(View.GONE);
        }
        refreshFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        lv = (PinnedHeaderListView) findViewById(R.id.lvPinnedHeaderListView);

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);

        onClickListener();
        // This direct request runs at creation. The first onResume then starts another one through
        // autoRefresh.
        onRequest();
    }

    private void onClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_video_search.setOnClickListener(this);
        iv_video_add.setOnClickListener(this);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, int i1, long l) {
                // Only a role string containing role_add_or_update_device opens the editor. For
                // other users a tap does nothing.
                SharedPreferenceUtil.getUserInfo();
                String roleKeys = SharedPreferenceUtil.getRoleKey();
                if (roleKeys.contains("role_add_or_update_device")) {
                    EquipmentSensor equipmentSensor = list.get(i).device_arr.get(i1);
                    Intent intent = new Intent(SensorSettingActivity.this, SensorAddInfoActivity.class);
                    intent.putExtra("equipmentSensor", equipmentSensor);
                    startActivity(intent);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        lv.setOnItemLongClickListener(new PinnedHeaderListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(AdapterView<?> adapterView, View view, int i, int i1, long l) {
                if (SharedPreferenceUtil.getUserInfo() != null) {
                    String roleKeys = SharedPreferenceUtil.getRoleKey();
                    if (roleKeys.contains("role_add_or_update_device")) {
                        // i selects the group and i1 the device within it. The numeric device_id
                        // is turned into a String for the delete request.
                        int device = list.get(i).device_arr.get(i1).device_id;
                        showExitDialog(device + "");
                    }
                }
            }

            @Override
            public void onSectionLongClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * 删除设备确认弹框
     */
    private void showExitDialog(final String device_id) {
        // The positive button sends the delete request and then dismisses. The negative button
        // only dismisses.
        final MyAlertDialog dialog = new MyAlertDialog(SensorSettingActivity.this, false);
        dialog.setTitle("您确定要删除这个传感器设备吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(18);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestDeleteItem(device_id);
                dialog.dismiss();

            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void onRequest() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        int base_id = SharedPreferenceUtil.getBaseID();
        jsonObject.put("base_id", base_id);
        // search is set to null so that no term narrows the result, unlike SensorSearchActivity,
        // which sends the typed text.
        jsonObject.put("search", null);
        executeRequest("app.partitions.tunnelinfo.device.array", jsonObject.toJSONString(), false);
    }

    public void onRequestDeleteItem(String device_id) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("device_id", device_id);
        // The reply arrives in onHandleResponse under the "app.delete.device" tag, which reloads
        // the list on success.
        executeRequest("app.delete.device", jsonObject.toJSONString());
    }

    @Override
    public void onHandleResponse(String requestTag, String result) {
        super.onHandleResponse(requestTag, result);
        if ("app.partitions.tunnelinfo.device.array".equals(requestTag)) {
            EquipmentSensorBean equipmentSensorBean = JSON.parseObject(result, EquipmentSensorBean.class);
            if (equipmentSensorBean != null) {
                if ("INVOKE_SUCCESS".equals(equipmentSensorBean.invoke_result)) {
                    ArrayList<EquipmentLandSensor> tunnelArr = equipmentSensorBean.par_tun_deviceArr;
                    // Items are replaced in place in the adapter's list. An empty result empties it
                    // and shows a toast. The header is closed for every invoke_result; other
                    // results also go to onRequestUnSuccess.
                    if (tunnelArr != null && tunnelArr.size() > 0) {
                        list.clear();
                        list.addAll(tunnelArr);
                        refreshUI();
                    } else {
                        list.clear();
                        refreshUI();
                        T.showShort(this, "没有传感器数据");
                    }
                    refreshFrame.refreshComplete();
                } else {
                    refreshFrame.refreshComplete();
                    // A failed invoke_result goes to onRequestUnSuccess with its code and message,
                    // and null as the third argument.
                    onRequestUnSuccess(equipmentSensorBean.invoke_result, equipmentSensorBean.invoke_message, null);
                }
            }
        } else if ("app.delete.device".equals(requestTag)) {
            BaseBean barBean = JSON.parseObject(result, BaseBean.class);
            if (barBean != null) {
                if ("INVOKE_SUCCESS".equals(barBean.invoke_result)) {
                    // A successful delete reloads the list through the header, which ends in the
                    // list branch above. A failed delete only shows a toast.
                    refreshFrame.autoRefresh();
                } else {
                    T.showShort(this, "删除失败");

                }
            }
        }
    }

    @Override
    public void onFailure(String requestTag, String message) {
        super.onFailure(requestTag, message);
        // Only a failed list request shows the network toast and closes the header. Other tags get
        // only the base class handling.
        if ("app.partitions.tunnelinfo.device.array".equals(requestTag)) {
            T.showShort(this, getString(R.string.httpisNull));
            refreshFrame.refreshComplete();
        }
    }


    private void refreshUI() {
        // A listener is built on every call but only used when the adapter is first created. After
        // that, the shared list is redrawn with notifyDataSetChanged.
        AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
        if (adapter == null) {
            adapter = new SensorListAdapter(this, list, imageLoader,
                    animateFirstDisplayListener);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_video_add:
                // Opens the add screen with no "equipmentSensor" extra, unlike a row tap, which
                // passes the chosen device. onResume reloads the list on return.
                Intent intent = new Intent(this, SensorAddInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_video_search:
                startActivity(new Intent(this, SensorSearchActivity.class));
                break;
        }
    }
}
