/*
 * Searches the current base's video devices by text and lists the matches grouped by section, and
 * a tapped device opens in the add/info screen. A search starts from the keyboard's search action
 * or the search button. onRequest builds the query from stored credentials and the trimmed text.
 * onHandleResponse, matching on the same command string, copies the result into list and calls
 * refreshUI. Three panels (begin, result, empty) act as exclusive states, and the clear button
 * returns to the begin state. list is created once in onCreate and is only cleared and refilled,
 * so the object handed to the adapter on first refresh is the one later changes go to.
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
import com.evdeto.farming.adapter.VideoListAdapter;
import com.evdeto.farming.bean.EquipmentLandVideo;
import com.evdeto.farming.bean.EquipmentVideo;
import com.evdeto.farming.bean.EquipmentVideoBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 视频设备搜索
 */
public class VideoSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_actionbar_back;
    private EditText et_search;
    private ImageView iv_clear;
    private TextView tv_search;
    private LinearLayout ll_video_search_begin;
    private LinearLayout ll_video_search_empty;
    private LinearLayout ll_video_search_result;
    private ListView lv;
    /**
     * Groups from the last non-empty search result; each holds a pname and a video_arr, indexed by
     * group and child position in the item-click handler.
     */
    private ArrayList<EquipmentLandVideo> list;
    /**
     * Built lazily by refreshUI on the first refresh, then reused so later refreshes only notify
     * it.
     */
    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        // Must exist before initView wires the listeners that index into it and before any
        // response can arrive.
        list = new ArrayList<>();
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
        lv = (ListView) findViewById(R.id.lv_video_search_result);

        initOnClickListener();
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other editor actions pass through
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input counts as empty, so typing three spaces shows the
                    // prompt toast instead of sending a request.
                    if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        onRequest();
                        InputMethodUtils.closeInputMethod(VideoSearchActivity.this, null);   //隐藏软键盘
                    } else {
                        T.showShort(VideoSearchActivity.this, "请输入检索内容");
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after the request is sent.
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                //没有输入字符，不显示x号图片，否则显示
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });

        lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long position) {
                // groupPosition picks the section in list and childPosition the device inside its
                // video_arr; the second device of the first section is
                // list.get(0).video_arr.get(1).
                EquipmentVideo equipmentVideo = list.get(groupPosition).video_arr.get(childPosition);
                String part_name = list.get(groupPosition).pname;

                // The device and its section name travel as extras, which the add/info screen
                // reads under these two keys.
                Intent intent = new Intent(VideoSearchActivity.this, VideoAddInfoActivity.class);
                intent.putExtra("equipmentVideo", equipmentVideo);
                intent.putExtra("part_name", part_name);
                startActivity(intent);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int sectionPosition, long id) {
                // do nothing
            }
        });
    }

    /**
     * 接口请求-视频设备检索
     */
    private void onRequest() {
        JSONObject jsonParam = new JSONObject();

        // The session verify token and selected base id come from stored preferences, and the text
        // is trimmed the same way the empty check trimmed it.
        String verify = SharedPreferenceUtil.getVerify();
        int base_id = SharedPreferenceUtil.getBaseID();
        String searchText = et_search.getText().toString().trim();

        jsonParam.put("verify", verify);
        jsonParam.put("base_id", base_id);
        jsonParam.put("search", searchText);

        String command = "app.partitions.tunnelinfo.video.array";
        // The reply returns through onHandleResponse under this same command string, so the two
        // literals must stay identical.
        executeRequest(command, jsonParam.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String command, String content) {
        // The base class handles the reply first; nothing below changes the UI unless the reply
        // parses and reports INVOKE_SUCCESS.
        super.onHandleResponse(command, content);
        try {
            if ("app.partitions.tunnelinfo.video.array".equals(command)) {
                EquipmentVideoBean equipmentVideoBean = JSON.parseObject(content, EquipmentVideoBean.class);
                if (equipmentVideoBean != null) {
                    if ("INVOKE_SUCCESS".equals(equipmentVideoBean.invoke_result)) {
                        ArrayList<EquipmentLandVideo> par_tun_videoArr = equipmentVideoBean.par_tun_videoArr;
                        // A null or zero-length array switches to the empty panel without touching
                        // list, so earlier results stay in memory but hidden.
                        if (par_tun_videoArr != null && par_tun_videoArr.size() > 0) {
                            ll_video_search_begin.setVisibility(View.GONE);
                            ll_video_search_result.setVisibility(View.VISIBLE);
                            ll_video_search_empty.setVisibility(View.GONE);

                            // Cleared and refilled in place rather than replaced, so the list
                            // object passed to the adapter stays current.
                            list.clear();
                            list.addAll(par_tun_videoArr);
                            refreshUI();

                        } else {
                            ll_video_search_begin.setVisibility(View.GONE);
                            ll_video_search_result.setVisibility(View.GONE);
                            ll_video_search_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse or UI errors are only logged, leaving whichever panel was visible unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // A fresh display listener is made on every call but is only used when the adapter is
        // first built.
        AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

        // The first call builds and attaches the adapter; later calls only notify it that list
        // changed.
        if (adapter == null) {
            adapter = new VideoListAdapter(this, list, imageLoader, animateFirstDisplayListener);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_clear:
                // Setting empty text also hides the clear icon through the text watcher, and the
                // emptied list is pushed to the adapter before returning to the begin panel.
                et_search.setText("");
                list.clear();
                refreshUI();
                ll_video_search_begin.setVisibility(View.VISIBLE);
                ll_video_search_result.setVisibility(View.GONE);
                ll_video_search_empty.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                // Same whitespace check as the keyboard path, but the keyboard is not closed here.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    onRequest();
                } else {
                    T.showShort(VideoSearchActivity.this, "请输入检索内容");
                }
                break;
            default:
                break;
        }
    }
}
