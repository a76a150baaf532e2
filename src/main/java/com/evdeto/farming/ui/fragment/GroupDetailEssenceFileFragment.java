/*
 * Shows a paged list of a group's essence files requested with title_type 3. It lets the user
 * switch into a checkbox selection mode and download the checked files through the system
 * DownloadManager into the public Downloads folder. selectItems holds one flag per entry of
 * essence_file_list at the same index. Each appended item adds a false flag, and a page-0 reply
 * clears both lists together. Download runs onClick, then getCheckedUrl, which gathers flagged
 * entries into downloadList, then downloadFile, which enqueues those not already on disk. A
 * refresh-action receiver is registered in onCreateView and a download-complete receiver on the
 * first onResume; both are unregistered in onDestroy, and both only call refresh.
 */
package com.evdeto.farming.ui.fragment;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupDetailEssenceFileAdapter;
import com.evdeto.farming.bean.GroupEssenceBean;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.ui.GroupDetailEssenceActivity;
import com.evdeto.farming.ui.GroupEssenceFileDetailActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.util.FileUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailEssenceFileFragment extends Fragment implements OnClickListener, OnItemClickListener, OnHandleResponseListener {
    public static final String TAG = "GroupDetailEssenceFileFragment";
    private String group_id;
    public boolean isSelectMode = false;
    /**
     * Read from the intent with a default of false; showCheckBox uses it to decide which action
     * buttons show.
     */
    public boolean isOwner;
    private ListView lv_group_detail_essence_file;
    private LinearLayout ll_group_detail_essence_manage_file;
    private Button btn_download_file;
    private Button btn_delete_file;
    private GroupDetailEssenceFileAdapter adapter;
    /**
     * Parallel to essence_file_list: entry i is true when row i is checked.
     */
    private ArrayList<Boolean> selectItems = new ArrayList<Boolean>();
    private List<GroupEssenceInfo> essence_file_list = new ArrayList<>();
    /**
     * Rebuilt by getCheckedUrl on each download click; it holds only url and file name copies.
     */
    private List<GroupEssenceInfo> downloadList;
    /**
     * Broadcast action that makes RefreshBroadReceiver redraw the list.
     */
    public static final String ACTION_REFRESH_FILE_LIST = "action_refresh_file_list";
    private RefreshBroadReceiver refreshBroadReceiver;
    private int pageNum;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver receiver;
    /**
     * Keeps the download-complete receiver from being registered again on later resumes.
     */
    private boolean receiverRegistered;
    public static GroupDetailEssenceFileFragment getInstance() {
        GroupDetailEssenceFileFragment fragment = new GroupDetailEssenceFileFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_detail_essence_file, container, false);
        isOwner = getActivity().getIntent().getBooleanExtra("isOwner", false);
        group_id = getActivity().getIntent().getStringExtra("group_id");
        initView(view);
        setListener();
        getFileList();
        // Registered after initView, because refresh, which the receiver calls, uses the list
        // view.
        resgistCustomReceiver();
        return view;
    }

    private void setListener() {
        btn_download_file.setOnClickListener(this);
        btn_delete_file.setOnClickListener(this);
        lv_group_detail_essence_file.setOnItemClickListener(this);
        lv_group_detail_essence_file.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadMoreGridItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    protected void loadMoreGridItem() {

        pageNum ++;
        getFileList();
    }

    private void initView(View view) {
        pageNum = 0;
        downloadList = new ArrayList<>();
        // initView also creates downloadList, so onClick can read its size even before anything is
        // checked.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        lv_group_detail_essence_file = (ListView) view.findViewById(R.id.lv_group_detail_essence_file);
        // A view created again takes the adapter that refresh keeps notifying.
        if (adapter != null) {
            lv_group_detail_essence_file.setAdapter(adapter);
        }
        ll_group_detail_essence_manage_file = (LinearLayout) view.findViewById(R.id.ll_group_detail_essence_manage_file);
        btn_download_file = (Button) view.findViewById(R.id.btn_download_file);
        btn_delete_file = (Button) view.findViewById(R.id.btn_delete_file);
    }

    private GroupDetailEssenceActivity getParentActivity() {
        if (getActivity() == null) {
            return null;
        }
        if (getActivity() instanceof GroupDetailEssenceActivity) {
            return (GroupDetailEssenceActivity) getActivity();
        } else {
            return null;
        }
    }

    public void getFileList() {
        GroupDetailEssenceActivity activity = getParentActivity();
        if (activity != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("group_id",group_id);
                object.put("title_type",3);
                object.put("page",pageNum);
                object.put("verify", SharedPreferenceUtil.getVerify());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the same action name as the article fragment; this reply is told apart only by
            // title_type 3 in the body.
            activity.executeRequest("app.get.essence.plate.list", object.toJSONString(), false, TAG, -1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_file:
                // getCheckedUrl leaves downloadList as it was when selectItems is empty, and the
                // size check then shows a message instead of downloading.
                getCheckedUrl();
                if (downloadList.size() == 0) {
                    T.showShort(getParentActivity(), "没有选中项");
                } else {
                    downloadFile();
                }
                break;
            case R.id.btn_delete_file:
                break;
        }
    }
    /**
     * Returns the live list, so a caller's changes alter the selection flags directly.
     */
    public ArrayList<Boolean> getSelectItems() {
        return selectItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap flips the row's checkbox and the flag at the same position. The
        // ListView position is used directly as the index into selectItems and essence_file_list.
        if (isSelectMode) {
            CheckBox cb_group_essence_file_choose = (CheckBox) view.findViewById(R.id.cb_group_essence_file_choose);
            if (cb_group_essence_file_choose.isChecked()) {
                cb_group_essence_file_choose.setChecked(false);
                selectItems.set(position, false);
            } else {
                cb_group_essence_file_choose.setChecked(true);
                selectItems.set(position, true);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Outside select mode the tapped GroupEssenceInfo is passed whole as the "file" extra.
            Intent intent = new Intent(getActivity(), GroupEssenceFileDetailActivity.class);
            intent.putExtra("file", essence_file_list.get(position));
            startActivity(intent);
        }
    }

    /**
     * Toggles select mode only when files are loaded. Items are added only just before refresh, so
     * a non-empty list means the adapter already exists here.
     */
    public void showCheckBox() {
        if (essence_file_list != null && essence_file_list.size() != 0) {
            if (!isSelectMode) {
                isSelectMode = true;
                adapter.setSelectMode(true);
                ll_group_detail_essence_manage_file.setVisibility(View.VISIBLE);
                // Non-owners have the delete button hidden; owners have the download button made
                // visible.
                if (!isOwner) {
                    btn_delete_file.setVisibility(View.GONE);
                } else {
                    btn_download_file.setVisibility(View.VISIBLE);
                }
            } else {
                isSelectMode = false;
                adapter.setSelectMode(false);
                ll_group_detail_essence_manage_file.setVisibility(View.GONE);
            }
        }
    }
    
    public void refresh() {
        if (adapter == null) {
            adapter = new GroupDetailEssenceFileAdapter(getActivity(), essence_file_list);
            lv_group_detail_essence_file.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onHandleResponse(String action, String message) {
    }

    @Override
    public void onFailure(String action, String message) {
    }

    @Override
    public void onRepeatRequest(String action, String message) {
    }

    @Override
    public void onHandleResponse(String action, String params,String cmd) {
        try {
            if (getParentActivity() == null) {
                return;
            }
            if ("app.get.essence.plate.list".equals(action)) {
                GroupEssenceBean response = JSON.parseObject(params, GroupEssenceBean.class);
                if (response != null) {
                    // On page 0 both lists are cleared together so their indices stay aligned.
                    if (pageNum == 0) {
                        if (essence_file_list != null && !essence_file_list.isEmpty()) {
                            essence_file_list.clear();
                        }
                        if (selectItems != null && !selectItems.isEmpty()) {
                            selectItems.clear();
                        }
                    }
                    if (response.essence_plate_list != null && response.essence_plate_list.size() != 0) {
                        essence_file_list.addAll(response.essence_plate_list);
                        // Adds one false per new item to keep sizes equal: 10 loaded rows plus 5
                        // new gives 15 flags.
                        for (int i = 0; i < response.essence_plate_list.size(); i++) {
                            selectItems.add(false);
                        }
                        refresh();
                    } else if (pageNum != 0) {
                        pageNum--;
                        T.showShort(getActivity(), "没有数据了");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(String action, String message, String exception) {
        // A failed page request rolls pageNum back as well.
        if ("app.get.essence.plate.list".equals(action) && pageNum > 0) {
            pageNum--;
        }
    }

    /**
     * Gathers every index whose flag is true into new GroupEssenceInfo objects that carry only
     * document_url and file_name.
     */
    public void getCheckedUrl() {
        if (selectItems != null && selectItems.size() != 0) {
            if (downloadList == null) {
                downloadList = new ArrayList<>();
            } else {
                downloadList.clear();
            }
            for (int i = 0; i < selectItems.size(); i++) {
                if (selectItems.get(i)) {
                    GroupEssenceInfo essenceInfo = new GroupEssenceInfo();
                    // Index i matches because selectItems and essence_file_list grow and clear
                    // together.
                    essenceInfo.document_url = essence_file_list.get(i).document_url;
                    essenceInfo.file_name = essence_file_list.get(i).file_name;
                    downloadList.add(essenceInfo);
                }
            }
        }
    }

    public void downloadFile() {
        if (downloadList != null && downloadList.size() != 0) {
            for (int i = 0; i < downloadList.size(); i++) {
                // The suffix is the text after the last "."; the folder name is the last path
                // segment without that suffix. For ".../docs/report.pdf" the suffix is "pdf" and
                // the folder is "report". With no "." after the last "/" there is no suffix and the
                // folder is the whole last segment.
                int suffixPoint = downloadList.get(i).document_url.lastIndexOf(".");
                String suffix = suffixPoint > downloadList.get(i).document_url.lastIndexOf("/") ? downloadList.get(i).document_url.substring(suffixPoint + 1, downloadList.get(i).document_url.length()) : null;
                // The folder name becomes a subfolder of the public Downloads directory that holds
                // the saved file.
                String fatherName = downloadList.get(i).document_url.substring(downloadList.get(i).document_url.lastIndexOf("/") + 1, downloadList.get(i).document_url.length() - (suffix == null ? 0 : suffix.length() + 1));
                // Skips a file already saved at Downloads/fatherName/file_name. For
                // ".../docs/report.pdf" with file_name "a.pdf", the path checked and written is
                // Downloads/report/a.pdf.
                if (!FileUtils.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"  + Environment.DIRECTORY_DOWNLOADS + "/" + fatherName + "/" + downloadList.get(i).file_name)) {
                    Request request = new Request(Uri.parse(downloadList.get(i).document_url));
                    //允许在流量下
                    request.setAllowedNetworkTypes(Request.NETWORK_WIFI| Request.NETWORK_MOBILE);
                    //在通知栏中显示下载信息
                    request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
                    //在系统下载界面中显示
                    request.setVisibleInDownloadsUi(true);
                    //指定下载到公共下载目录
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fatherName + "/" + downloadList.get(i).file_name);
                    // The download id returned by enqueue is not kept.
                    downloadManager.enqueue(request);
                }
            }
        }
    }

    /**
     * Redraws the list whenever ACTION_REFRESH_FILE_LIST is broadcast to the host activity.
     */
    public class RefreshBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    /**
     * 注册广播
     */
    private void resgistCustomReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_FILE_LIST);
        refreshBroadReceiver = new RefreshBroadReceiver();
        getActivity().registerReceiver(refreshBroadReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        // The completion receiver is registered on the first resume only. It is unregistered in
        // onDestroy.
        if (!receiverRegistered) {
            getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshBroadReceiver);
        // Both receivers were registered on the host activity, so they are unregistered from it
        // too.
        getActivity().unregisterReceiver(receiver);
    }

    class DownloadCompleteReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the download-complete action leads to a redraw of the list.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                refresh();
            }
        }
    }
}
