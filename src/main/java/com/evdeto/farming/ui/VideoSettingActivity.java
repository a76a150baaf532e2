/*
 * Lists the current base's video devices grouped by section, with pull-to-refresh, search and add
 * entry points, tap-to-edit, and a delete confirmation dialog built on long press. onRequest asks
 * for the unfiltered list, and its reply, routed by command string to onHandleResponse, replaces
 * the contents of list and closes the refresh header. Reloads happen at creation, on each resume
 * through autoRefresh, on each pull, after a successful delete, and when the base class signals a
 * repeat request. Tap and long-press handlers check the stored role key before acting, and the add
 * button is hidden when the user info lacks the matching role.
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
import com.evdeto.farming.adapter.VideoListAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.EquipmentLandVideo;
import com.evdeto.farming.bean.EquipmentVideo;
import com.evdeto.farming.bean.EquipmentVideoBean;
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
 * 视频设备设置
 */
public class VideoSettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_container;
    private ImageView iv_actionbar_back;
    private ImageView iv_video_search;
    private PtrFrameLayout refreshFrame; // 刷新控件
    private ListView lv;
    private ImageView iv_video_add;

    /**
     * Groups from the latest successful reply, indexed by group and child position in both click
     * handlers; it is only cleared and refilled, never reassigned.
     */
    private ArrayList<EquipmentLandVideo> list;
    private VideoListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_setting);
        list = new ArrayList<>();
        initView();
    }

    // 当前页面获取焦点
    @Override
    protected void onResume() {
        super.onResume();
        // Focus is dropped and the jump to the top is posted, so it runs after the current layout
        // work rather than inside onResume.
        lv.clearFocus();
        lv.post(new Runnable() {
            public void run() {
                lv.setSelection(0);
            }
        });
        // autoRefresh opens the header and triggers the handler's onRefreshBegin, so the list
        // reloads each time the screen returns, for example after adding or editing a device.
        refreshFrame.autoRefresh(); // 自动刷新
    }

    private void initView() {
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        iv_video_search = (ImageView) findViewById(R.id.iv_video_search);
        iv_video_add = (ImageView) findViewById(R.id.iv_video_add);

        // 只有有权限的才可以添加视频
        if (!SharedPreferenceUtil.getUserInfo().role_keys.contains("role_add_or_update_video")) {
            // Checked once here, so a role change only affects the button when the activity is
            // created again.
            iv_video_add.setVisibility(View.GONE);
        }

        refreshFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        lv = (PinnedHeaderListView) findViewById(R.id.lvPinnedHeaderListView);

        // header
        final StoreHouseHeader header = new StoreHouseHeader(this);
        // The header sits 15 dp below the top edge, converted to pixels for the screen density.
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        // Pull distance is divided by 1.7, and a release past 1.2 times the header height
        // refreshes; for a 100 px header that is 120 px of offset, about 204 px of finger travel.
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // Both durations are in milliseconds: 200 to spring back after a short pull, 1000 to close
        // the header after refreshComplete.
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        // false makes the refresh fire on release rather than as soon as the threshold is crossed;
        // with keepHeaderWhenRefresh the header stays open until refreshComplete.
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);

        onClickListener();

        // Loads once at creation; onResume then starts another load through autoRefresh.
        onRequest();
    }

    private void onClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_video_search.setOnClickListener(this);
        iv_video_add.setOnClickListener(this);

        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull and every autoRefresh reaches onRequest here, and the refreshComplete
                // calls in the response paths close the header again.
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long position) {
                SharedPreferenceUtil.getUserInfo();
                // Tap editing requires the stored role key string to contain the video-edit key;
                // without it the tap does nothing.
                String role_key = SharedPreferenceUtil.getRoleKey();

                if (!role_key.contains("role_add_or_update_video")) { // 没有权限不可以执行点击操作
                    return;
                }

                // Same lookup as the search screen: groupPosition selects the section,
                // childPosition the device in its video_arr.
                EquipmentVideo equipmentVideo = list.get(groupPosition).video_arr.get(childPosition);
                String part_name = list.get(groupPosition).pname;

                // The device and section name go as extras, unlike the add button, which starts
                // this screen with none.
                Intent intent = new Intent(VideoSettingActivity.this, VideoAddInfoActivity.class);
                intent.putExtra("equipmentVideo", equipmentVideo);
                intent.putExtra("part_name", part_name);
                startActivity(intent);
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int sectionPosition, long id) {
                // do nothing
            }
        });

        //lv 长按点击事件
        lv.setOnItemLongClickListener(new PinnedHeaderListView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
                String role_key = SharedPreferenceUtil.getRoleKey();
                if (!role_key.contains("role_add_or_update_device")) { // 没有权限不可以执行长按操作
                    return;
                }

                // Concatenating with "" turns the id into the string that showExitDialog and
                // onRequestDeleteItem take.
                String video_id = "" + list.get(groupPosition).video_arr.get(childPosition).video_id;
                showExitDialog(video_id);
            }

            @Override
            public void onSectionLongClick(AdapterView<?> parent, View view, int sectionPosition, long id) {
                // do nothing
            }
        });
    }

    /**
     * Builds a title-only dialog; its positive button sends the delete request for this id and
     * then dismisses, while the negative button only dismisses.
     */
    private void showExitDialog(final String video_id) {
        final MyAlertDialog dialog = new MyAlertDialog(VideoSettingActivity.this, false);
        dialog.setTitle("您确定要删除这个视频设备吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(18);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestDeleteItem(video_id);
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

    /**
     * 接口请求-删除某一项
     */
    public void onRequestDeleteItem(String video_id) {
        JSONObject jsonParam = new JSONObject();

        String verify = SharedPreferenceUtil.getVerify();

        jsonParam.put("verify", verify);
        // The server gets video_id as a JSON number, so the string from the long-click handler is
        // parsed back with Integer.parseInt.
        jsonParam.put("video_id", Integer.parseInt(video_id));

        String command = "app.delete.video";
        // Sent without the third argument the list request passes; the reply arrives in
        // onHandleResponse under app.delete.video.
        executeRequest(command, jsonParam.toJSONString());
    }

    /**
     * 请求基地视频数据
     */
    private void onRequest() {
        JSONObject jsonParam = new JSONObject();

        String verify = SharedPreferenceUtil.getVerify();
        int base_id = SharedPreferenceUtil.getBaseID();

        jsonParam.put("verify", verify);
        jsonParam.put("base_id", base_id);
        // A null search asks for the unfiltered list; the search screen sends typed text under the
        // same command.
        jsonParam.put("search", null);

        String command = "app.partitions.tunnelinfo.video.array";
        executeRequest(command, jsonParam.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String command, String content) {
        super.onHandleResponse(command, content);
        try {
            if ("app.partitions.tunnelinfo.video.array".equals(command)) {
                EquipmentVideoBean equipmentVideoBean = JSON.parseObject(content, EquipmentVideoBean.class);
                if (equipmentVideoBean != null) {
                    if ("INVOKE_SUCCESS".equals(equipmentVideoBean.invoke_result)) {
                        ArrayList<EquipmentLandVideo> par_tun_videoArr = equipmentVideoBean.par_tun_videoArr;
                        // An empty result empties the list and shows a toast.
                        if (par_tun_videoArr != null && par_tun_videoArr.size() > 0) {
                            // Replaced in place so the list object given to the adapter stays the
                            // one shown.
                            list.clear();
                            list.addAll(par_tun_videoArr);
                            refreshUI();
                        } else {
                            // Clearing before refreshUI makes stale rows vanish when the server
                            // returns an empty or missing array.
                            list.clear();
                            refreshUI();
                            T.showShort(VideoSettingActivity.this, "没有视频数据");
                        }
                    } else {
                        // A non-success result is passed with the server's message to the base
                        // class's onRequestUnSuccess.
                        onRequestUnSuccess(equipmentVideoBean.invoke_result, equipmentVideoBean.invoke_message, null);
                        refreshFrame.refreshComplete();
                    }
                }
                // Closes the header whenever a list reply is handled without an exception,
                // including when parsing yields null.
                refreshFrame.refreshComplete();
            } else if ("app.delete.video".equals(command)) {  // 删除摄像头
                BaseBean baseBean = JSON.parseObject(content, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        // After a successful delete the list reloads through the refresh header
                        // instead of removing the row locally.
                        refreshFrame.autoRefresh();
                    } else {
                        T.showShort(VideoSettingActivity.this, "删除失败");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The header is closed on exceptions as well, otherwise it would stay open after a bad
            // list reply.
            if ("app.partitions.tunnelinfo.video.array".equals(command)) {
                refreshFrame.refreshComplete();
            }
        }
    }

    @Override
    public void onFailure(String command, String error_msg) {
        super.onFailure(command, error_msg);
        // Only list-request failures toast and close the header; a failed delete request shows
        // nothing here.
        if ("app.partitions.tunnelinfo.video.array".equals(command)) {
            T.showShort(VideoSettingActivity.this, getString(R.string.httpisNull));
            refreshFrame.refreshComplete();
        }
    }

    @Override
    public void onRepeatRequest(String command, String invoke_message) {
        super.onRepeatRequest(command, invoke_message);
        // When the base class signals a repeat for the list command, the same unfiltered request
        // is sent again.
        if ("app.partitions.tunnelinfo.video.array".equals(command)) {
            onRequest();
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

        // The first refresh builds and attaches the adapter; later ones just notify it.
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
            case R.id.iv_video_search:
                Intent searchIntent = new Intent(this, VideoSearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.iv_video_add: // 添加
                // Started with no extras, unlike the item-click path that passes a device.
                Intent addIntent = new Intent(this, VideoAddInfoActivity.class);
                startActivity(addIntent);
                break;
            default:
                break;
        }
    }
}
