/*
 * Shows a base's shared-post feed in a RecyclerView with pull-to-refresh, a local keyword search,
 * cover-image upload and a share request started by broadcast. initData fetches the feed for the
 * saved base id. On success it reveals the search icon, stamps the headImg from the intent onto
 * the data and rebuilds the adapter. Typing a keyword filters the loaded items into a new list for
 * the adapter and makes no new request. Photos come back through onActivityResult, are uploaded to
 * OSS, and the resulting URL is saved as the cover. registBroadcastReceiver keeps one receiver,
 * and onDestroy unregisters it.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.PrefereUtils;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.ShowSpacesApi;
import com.evdeto.commonsdk.utils.OSSAcsmUtil;
import com.evdeto.commonsdk.utils.ToastUtil;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ShowSpacesAdapter;
import com.evdeto.farming.bean.ShowSpacesInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowSpaceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * NONE is compared with resultCode. The other three constants are compared with requestCode.
     */
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    
    /**
     * Static; for a PHOTOHRAPH result it is appended directly to the external storage path, so it
     * must already hold the file name with a leading separator.
     */
    public static String ImageName;

    private RecyclerView mRecycleView;
    private LinearLayoutManager layoutManager;
    private ShowSpacesAdapter adapter;
    private SwipeRefreshLayout mRefresh;
    private EditText mInput;
    private RelativeLayout mSend;
    private LinearLayout mWholeSend;
    private ImageView mBack;
    private RelativeLayout mHeader;
    private ShowSpacesInfo mDatas;
    private ImageView mSearch;
    private LinearLayout mSearchAll;
    private EditText mSearchKeyword;
    private TextView mSearchCancel;
    private List<ShowSpacesInfo.ShareInfo> shareInfos;
    private String headImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Kept so that every reload, including a pull-to-refresh, can stamp it onto the freshly
        // fetched data.
        headImg = intent.getStringExtra("headImg");
        setContentView(R.layout.activity_showspace);
        initView();
        initData();
        initListener();
        initRefresh();
    }

    private void initView() {
        mRecycleView = (RecyclerView) findViewById(R.id.rv_list);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        mWholeSend = (LinearLayout) findViewById(R.id.ll_send);
        mInput = (EditText) findViewById(R.id.et_input);
        mSend = (RelativeLayout) findViewById(R.id.rl_send);
        mBack = (ImageView) findViewById(R.id.iv_spaces_back);
        mHeader = (RelativeLayout) findViewById(R.id.rl_header);

        mSearch = (ImageView) findViewById(R.id.iv_spaces_search);
        mSearchAll = (LinearLayout) findViewById(R.id.rl_search);
        mSearchKeyword = (EditText) findViewById(R.id.et_keyword);
        mSearchCancel = (TextView) findViewById(R.id.tv_show_cancel);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecycleView.setLayoutManager(layoutManager);

        // A touch on the list first closes an open send bar or search bar and is consumed. Only
        // when neither is open does the touch reach the list.
        mRecycleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mWholeSend.getVisibility() == View.VISIBLE) {
                    mWholeSend.setVisibility(View.GONE);
                    if (SoftInputUtil.isShowSoftInput(ShowSpaceActivity.this)) {
                        SoftInputUtil.hideSoftInput(ShowSpaceActivity.this, mWholeSend);
                    }
                    return true;
                } else if (mSearchAll.getVisibility() == View.VISIBLE) {
                    mSearchAll.setVisibility(View.GONE);
                    mHeader.setVisibility(View.VISIBLE);
                    // Clearing the keyword fires onTextChanged with "". That matches every item
                    // whose content or title is non-null, which restores the unfiltered list.
                    mSearchKeyword.setText("");
                    if (SoftInputUtil.isShowSoftInput(ShowSpaceActivity.this)) {
                        SoftInputUtil.hideSoftInput(ShowSpaceActivity.this, mSearchAll);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mSearchCancel.setOnClickListener(this);
        mSearchKeyword.setOnClickListener(this);
        mSearchKeyword.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String keyword = String.valueOf(s);

                        if (keyword == null) {
                            return;
                        }
                        ArrayList<ShowSpacesInfo.ShareInfo> shareInfos = new ArrayList<>();
                        if (mDatas != null) {
                            // Filters the loaded mDatas and never the currently shown list.
                            // Content is checked before title, and each item is added at most
                            // once; with keyword "tom", content "tomato seedlings" matches, and so
                            // does a null content with title "tomatoes".
                            for (int i = 0; i < mDatas.getData().getShareInfoArr().size(); i++) {
                                ShowSpacesInfo.ShareInfo share = mDatas.getData().getShareInfoArr().get(i);
                                if (share.getSharecontent() == null) {
                                    if (share.getShareTitle()!= null && share.getShareTitle().contains(keyword)) {
                                        shareInfos.add(share);
                                    }
                                } else if (share.getSharecontent().contains(keyword)) {
                                    shareInfos.add(share);
                                } else if (share.getShareTitle() != null  && share.getShareTitle().contains(keyword)) {
                                    shareInfos.add(share);
                                }
                            }
                        }
                        // Replaces the adapter's items with the filtered list; mDatas itself is
                        // left unchanged.
                        adapter.setDatas(shareInfos);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }

        );

    }

    private void refreshUi() {
        // A new adapter is built on every load, so any filtered view and the scroll position are
        // replaced by the full list.
        adapter = new ShowSpacesAdapter(this, mDatas);
        mRecycleView.setAdapter(adapter);
    }

    private void initRefresh() {
        mRefresh.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_green_dark
        );

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away, so the reload runs without a refresh
                // indicator.
                mRefresh.setRefreshing(false);
                initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only created by registBroadcastReceiver, so it may never have been
        // registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    protected void initData() {
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).getSpacesDatas(SharedPreferenceUtil.getBaseID())).subscribe(new BaseObserver<ShowSpacesInfo>() {
            @Override
            public void handleSucceed(ShowSpacesInfo showSpacesInfo) {

               // The search icon becomes visible only after a successful load.
               initSearch();

                mDatas = showSpacesInfo;

                //设置headImg
                mDatas.getData().setHeadImg(headImg);
                refreshUi();
            }
        });
    }

    /**
     * 初始化搜索
     */
    private void initSearch() {
        mSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera or picker
        // returns here and nothing is uploaded.
        if (resultCode == NONE) {
            return;
        }

        String path = null;
        if (requestCode == PHOTOHRAPH) {
            path = Environment.getExternalStorageDirectory() + ImageName;
        }

        // For a picked image, the content Uri is queried for its DATA column to get a file path,
        // and the cursor is closed afterwards.
        if (requestCode == PHOTOZOOM) {
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(data.getData(), null, null, null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        uploadPic(path);

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadPic(String path) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(path);
        OSSAcsmUtil.getInstance().uploadPics(this, urls, new OSSAcsmUtil.UploadFilesCallBack() {
            @Override
            public void uploadFilesSuccess(final List<String> urls) {
                // Only one path is sent, so only the first returned URL is used.
                updatePics(urls.get(0));
            }

            @Override
            public void uploadFileFaile(String bucketName) {

            }
        });
    }

    private void updatePics(final String s) {
        // The cover is saved under the user id from PrefereUtils. On success the local data is
        // patched and redrawn, with no refetch.
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).updateCoverImg(s, PrefereUtils.getInstance().getUserID())).subscribe(new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData noData) {
                mDatas.getData().setCoverImg(s);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_spaces_back:
                finish();
                break;

            case R.id.iv_spaces_search:
                mHeader.setVisibility(View.INVISIBLE);
                mSearchAll.setVisibility(View.VISIBLE);
                mSearchKeyword.requestFocus();
                SoftInputUtil.showSoftInput(this);
                break;

            case R.id.tv_show_cancel:
                mSearchAll.setVisibility(View.GONE);
                mHeader.setVisibility(View.VISIBLE);
                mSearchKeyword.setText("");
                if (SoftInputUtil.isShowSoftInput(this)) {
                    SoftInputUtil.hideSoftInput(this, mSearchAll);
                }
                break;

            default:
                break;

        }
    }

    private MyShareAddBroadcastReceiver mReceiver;

    /**
     * There is one receiver per activity: the first call registers it, and later calls only move
     * its position, so a broadcast acts on the last position passed.
     */
    public void registBroadcastReceiver(int position) {
        if (mReceiver == null) {
            mReceiver = new MyShareAddBroadcastReceiver(position);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_to_add_share");
            registerReceiver(mReceiver, filter);
        } else {
            mReceiver.setPosition(position);
        }
    }

    public class MyShareAddBroadcastReceiver extends BroadcastReceiver {
        private int position;

        public MyShareAddBroadcastReceiver(int position) {
            this.position = position;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits actions to "action_to_add_share"; the check repeats it.
            if (intent.getAction().equals("action_to_add_share")) {
                onRequestShareAdd(position);
            }
        }

        private void setPosition(int position) {
            this.position = position;
        }

    }

    public void onRequestShareAdd(int position) {
        ToastUtil.show("" + position);
        // position indexes the full loaded list in mDatas, not the possibly filtered list the
        // adapter shows.
        ShowSpacesInfo.ShareInfo shareInfo = mDatas.getData().getShareInfoArr().get(position);
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).spacesShare(shareInfo.getDataType(), shareInfo.getShareId
                ())).subscribe(new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData noData) {
                // After a successful share, the whole feed is fetched again and the adapter
                // rebuilt.
                ShowSpaceActivity.this.initData();
            }
        });
    }
}
