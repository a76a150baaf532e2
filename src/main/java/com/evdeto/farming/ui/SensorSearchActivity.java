/*
 * Searches sensor devices by a typed term and shows the matches grouped, or an empty panel when
 * nothing matches. The search button, or the keyboard's search action, calls onRequest with the
 * trimmed text. onHandleResponse copies the returned groups into list and switches between three
 * panels: start, result and empty. list is created once in onCreate and shared with the adapter,
 * so it is only cleared and refilled, never reassigned. Each row is addressed by a group index and
 * a device index within that group, and tapping one opens SensorAddInfoActivity with that device.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SensorListAdapter;
import com.evdeto.farming.bean.EquipmentLandSensor;
import com.evdeto.farming.bean.EquipmentSensor;
import com.evdeto.farming.bean.EquipmentSensorBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SensorSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_actionbar_back, iv_clear;
    private TextView tv_search;
    private EditText et_search;
    private ListView lv;
    private LinearLayout ll_video_search_begin, ll_video_search_result, ll_video_search_empty;

    /**
     * Each element is a group whose device_arr holds the rows under it. The adapter holds this
     * same object, so assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<EquipmentLandSensor> list;
    private SensorListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_search);
        list = new ArrayList<EquipmentLandSensor>();
        initView();
    }

    private void initView() {
        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_search = (TextView) findViewById(R.id.tv_search);

        ll_video_search_begin = (LinearLayout) findViewById(R.id.ll_video_search_begin);
        ll_video_search_empty = (LinearLayout) findViewById(R.id.ll_video_search_empty);
        ll_video_search_result = (LinearLayout) findViewById(R.id.ll_video_search_result);
        lv = (ListView) findViewById(R.id.lv_sensor_search_result);
        initOnClickListener();

    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This path calls onRequest without the empty-text check that the search button
                // does, and then closes the soft keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRequest();
                    InputMethodUtils.closeInputMethod(SensorSearchActivity.this, null);
                }

                // Returning false leaves the event unconsumed, so the editor's default action
                // handling still runs.
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // GONE removes the clear icon from the layout while the field is empty, and the
                // icon returns as soon as text is entered.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, int i1, long l) {
                // i selects the group in list and i1 the device inside its device_arr. For
                // example, i=1 and i1=2 give the third device of the second group.
                EquipmentSensor equipmentSensor = list.get(i).device_arr.get(i1);
                Intent intent = new Intent(SensorSearchActivity.this,SensorAddInfoActivity.class);
                intent.putExtra("equipmentSensor",equipmentSensor);
                startActivity(intent);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    private void onRequest() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        int base_id = SharedPreferenceUtil.getBaseID();
        // The text is trimmed before sending, so "  pump " is searched as "pump".
        String search = et_search.getText().toString().trim();
        jsonObject.put("base_id", base_id);
        jsonObject.put("search", search);
        executeRequest("app.partitions.tunnelinfo.device.array", jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String requestTag, String result) {
        // The base class handles the response first, and the tag match below then handles the
        // device list.
        super.onHandleResponse(requestTag, result);
        if ("app.partitions.tunnelinfo.device.array".equals(requestTag)) {
            if ("app.partitions.tunnelinfo.device.array".equals(requestTag)) {
                EquipmentSensorBean equipmentSensorBean = JSON.parseObject(result, EquipmentSensorBean.class);
                if (equipmentSensorBean != null) {
                    if ("INVOKE_SUCCESS".equals(equipmentSensorBean.invoke_result)) {
                        ArrayList<EquipmentLandSensor> tunnelArr = equipmentSensorBean.par_tun_deviceArr;
                        // A non-empty reply shows the result panel. A null or empty reply shows
                        // the empty panel and leaves list as it was. A result other than
                        // INVOKE_SUCCESS changes nothing on screen.
                        if (tunnelArr != null && tunnelArr.size() > 0) {

                            ll_video_search_begin.setVisibility(View.GONE);
                            ll_video_search_result.setVisibility(View.VISIBLE);
                            ll_video_search_empty.setVisibility(View.GONE);

                            // Clearing and refilling keeps the same list object that the adapter
                            // was built with, so notifyDataSetChanged is enough to redraw.
                            list.clear();
                            list.addAll(tunnelArr);
                            refreshUI();
                        } else {

                            ll_video_search_begin.setVisibility(View.GONE);
                            ll_video_search_result.setVisibility(View.GONE);
                            ll_video_search_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    private void refreshUI(){
        // A new listener is made on every call, but only the first call, which builds the adapter,
        // uses it.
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
            case R.id.tv_search:
                // Whitespace-only text counts as empty after trim, so it shows a toast and sends
                // no request.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    onRequest();
                } else {
                    T.showShort(this, "请输入检索内容");
                }
                break;
            case R.id.iv_clear:
                // Resets to the start panel. Emptying list and calling refreshUI clears the rows,
                // or binds an adapter to the empty list if no search has been made yet.
                et_search.setText("");
                list.clear();
                refreshUI();

                ll_video_search_begin.setVisibility(View.VISIBLE);
                ll_video_search_result.setVisibility(View.GONE);
                ll_video_search_empty.setVisibility(View.GONE);

                break;
        }
    }
}
