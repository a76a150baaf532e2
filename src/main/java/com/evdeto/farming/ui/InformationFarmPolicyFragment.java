/*
 * Shows the farm policy news list inside a pull-to-refresh frame, and opens an article once the
 * server has recorded a visit to it. Requests go through the host BaseActivity with this
 * fragment's TAG. The host passes results back to onHandleResponse, which either refills the list
 * or, for a visit, starts InformationDetailActivity with the item picked earlier. The first load
 * is an automatic refresh posted one second after the view is built. The inflated view is kept
 * when the view is recreated, so the adapter and header persist for the life of the fragment
 * instance.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InformationNewsAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.InformationBean;
import com.evdeto.farming.bean.InformationInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 农业政策
 *
 */
public class InformationFarmPolicyFragment extends BaseFragment {
    /**
     * Must equal the class's simple name, because InformationActivity routes results by comparing
     * the request tag with getSimpleName.
     */
    public static final String TAG = "InformationFarmPolicyFragment";
    private Context context;
    private View rootView;
    private ImageLoadingListener animateFirstListener;
    private ImageLoader imageLoader;
    private ArrayList<InformationInfo> informationInfos;
    private InformationNewsAdapter adapter;
    private PtrFrameLayout pcf_information;
    private ListView lv_information;
    private InformationInfo informationInfo;
    private StoreHouseHeader header;
    /**
     * Key for the chosen item; InformationDetailActivity reads it back with this same constant.
     */
    public static final String EXTRA_TO_INFORMATION_DETAIL = "extra_to_informtion_detial";
    /**
     * Time of the last accepted list click, in milliseconds, used for the 1500 ms debounce.
     */
    private long lastClickTime = 0;
    private  int informationId;
    /**
     * Dependencies are kept in fields, not arguments. When the system recreates the fragment,
     * onCreate fills them from the host activity and the shared image loader.
     */
    public static InformationFarmPolicyFragment getInstance(Context context, ImageLoader imageLoader, ImageLoadingListener listener) {
        InformationFarmPolicyFragment fg = new InformationFarmPolicyFragment();
        fg.context = context;
        fg.imageLoader = imageLoader;
        fg.animateFirstListener = listener;
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = getActivity();
        }
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_information_recent);
    }

    private View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
        // The view is inflated once per fragment instance. Later calls reuse it after removing it
        // from its old parent, since a view that already has a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // initView runs on every call, so the listeners are set again and a new auto-refresh is
        // posted each time the view is returned.
        initView();
        return rootView;
    }

    private void initView() {
        pcf_information = (PtrFrameLayout) rootView.findViewById(R.id.pcf_information);
        lv_information = (ListView) rootView.findViewById(R.id.lv_information);
        // The header is built only once; the null check stops repeated initView calls from adding
        // another header.
        if (header == null) {
            header = new StoreHouseHeader(context);
            header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
            header.setTextColor(Color.BLACK);
            header.initWithString("Farming");
            pcf_information.addPtrUIHandler(header);
            pcf_information.setHeaderView(header);
            pcf_information.addPtrUIHandler(header);
        }
        pcf_information.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // The ratio 1.2 means the pull must reach 1.2 times the header height to trigger a
        // refresh, for example 120 px for a 100 px header.
        pcf_information.setResistance(1.7f);
        pcf_information.setRatioOfHeaderHeightToRefresh(1.2f);
        pcf_information.setDurationToClose(200);
        pcf_information.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the finger is released, and the header
        // stays shown while it runs.
        pcf_information.setPullToRefresh(false);
        pcf_information.setKeepHeaderWhenRefresh(true);
        setListener();
        firstRefresh();
    }

    private void setListener() {
        pcf_information.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the refresh ends at once, so the header does not stay open.
                // Otherwise it ends when the reply reaches onHandleResponse.
                if (NetUtil.checkNet(context)) {
                    onRequest();
                } else {
                    frame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        lv_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks within 1500 ms of the last accepted one are dropped, and lastClickTime
                // moves only on accepted clicks. With clicks at 10000, 11200 and 11600 ms, the
                // first and third are kept.
                if ((System.currentTimeMillis() - lastClickTime) < 1500) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The chosen item is kept in a field because the detail screen opens later, when
                // the visit-count reply arrives.
                informationInfo = informationInfos.get(position);
                adapter.updateItemData(informationInfo);
                onRequestVisit(informationInfos.get(position).app_information_id);
            }
        });
    }

    private void firstRefresh() {
        // autoRefresh runs one second after the view is built and goes through onRefreshBegin like
        // a manual pull, including its network check.
        pcf_information.postDelayed(new Runnable() {
            @Override
            public void run() {
                pcf_information.autoRefresh();
            }
        }, 1000);
    }

    private void onRequest() {
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("verify", SharedPreferenceUtil.getVerify());
        params.put("information_type", 2);
        // The host must be a BaseActivity or this cast fails. TAG is passed so the reply is routed
        // back to this fragment.
        BaseActivity activity = (BaseActivity) context;
        activity.executeRequest("app.app.information.info.arr", params.toJSONString(), false, TAG, -1);
    }
    private void onRequestVisit(int id) {
        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("verify", SharedPreferenceUtil.getVerify());
        params.put("app_information_id", id);
        BaseActivity activity = (BaseActivity) context;
        activity.executeRequest("app.update.appinformationinfo.visitnum", params.toJSONString(), false, TAG, -1);
    }
    public void onHandleResponse(String action, String result, String fragmentTag) {
        try {
            if ("app.app.information.info.arr".equals(action)) {
                InformationBean informationBean = JSON.parseObject(result, InformationBean.class);
                if (informationBean != null && "INVOKE_SUCCESS".equals(informationBean.invoke_result)) {
                    // The list object is only cleared, never replaced, so the list handed to the
                    // adapter on the first load is the one refilled later.
                    if (informationInfos == null) {
                        informationInfos = new ArrayList<>();
                    } else {
                        informationInfos.clear();
                    }
                    // Each item is given its index as its position; three items get positions 0, 1
                    // and 2.
                    for (int i = 0; i < informationBean.app_information_info_arr.size(); i++) {
                        InformationInfo info = informationBean.app_information_info_arr.get(i);
                        info.setPosition(i);
                    }
                    informationInfos.addAll(informationBean.app_information_info_arr);
                    if (informationInfos != null) {
                        refreshUI();
                    }
                } else {
                    // A reply that is not a success still ends the refresh so the header closes.
                    pcf_information.refreshComplete();
                }
            }else if ("app.update.appinformationinfo.visitnum".equals(action)){
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                // Only a successful visit update opens the detail screen; otherwise the click
                // shows no further effect.
                if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    Intent intent = new Intent(context, InformationDetailActivity.class);
                    intent.putExtra(EXTRA_TO_INFORMATION_DETAIL, informationInfo);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a reply without the array, is printed and the refresh ends.
            e.printStackTrace();
            pcf_information.refreshComplete();
        }
    }



    private void refreshUI() {
        // The adapter is created on the first successful load and is only notified on later loads.
        if (adapter == null) {
            AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
            adapter = new InformationNewsAdapter(context, informationInfos, imageLoader, listener);
            adapter.setListView(lv_information);
            lv_information.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        pcf_information.refreshComplete();
    }

    public void onInvokeFailure(String methodName, String errorCode, String errorMsg, String fragmentTag) {
    }

    @Override
    public void onClick(View v) {
    }
}
