/*
 * Lists recommended experts in a ListView hosted by MainActivity and stores each expert's nickname
 * and avatar in the HxUserInfo table. onActivityCreated registers the fragment as MainActivity's
 * response listener and sends the expert request. onHandleResponse parses the list, shows it and
 * saves it. A broadcast with ACTION_REFRESH_EXPERT_LIST brings a search result that replaces the
 * shown list and is saved the same way. isSelect records whether the current list came from that
 * broadcast (1) or from the request (0), and item taps read expert_id from whichever list is
 * current.
 */
package com.evdeto.farming.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupRecommendExpertLvAdapter;
import com.evdeto.farming.bean.DaoMaster;
import com.evdeto.farming.bean.GroupRecommendExpertListBean;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.ui.GroupExpertInformationActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * <p>
 * 功能：集团专家Fragment
 * </p>
 */
public class GroupExpertFragment extends Fragment implements OnHandleResponseListener{

    private ListView lv_group_recommend_expert;
    public static final String TAG = "GroupExpertFragment";
    private View inflate;
    /**
     * Current list. Each response or search broadcast replaces it as a whole, and item clicks,
     * refreshList and savaExpertInfo all read it.
     */
    private List<GroupRecommendExpertListInfo> groupRecommendExpertListInfo;
    private GroupRecommendExpertLvAdapter adapter;
    private RefreshExpertBroadReceiver refreshExpertBroadReceiver;
    private List<GroupRecommendExpertListInfo>groupRecommendSearchExpertListInfo;
    /**
     * Receivers filter on this action, and the sender is expected to put the list under the
     * "expert_list" extra.
     */
    public static final String ACTION_REFRESH_EXPERT_LIST = "action_refresh_expert_list";
    private HxUserInfoDao hxUserInfoDao;
    /**
     * Set to 1 after a search broadcast and back to 0 after a request response.
     */
    public int isSelect = 0;

    public static GroupExpertFragment getInstance() {
        GroupExpertFragment groupExpertFragment = new GroupExpertFragment();
        return groupExpertFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_group_expert, container, false);
        initView();
        setListener();
        // Registered here and unregistered in onDestroy, but only when the host is still a
        // MainActivity.
        resgistCustomReceiver();
        return inflate;
    }

    private void setListener() {
        lv_group_recommend_expert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GroupExpertInformationActivity.class);
                // The position indexes the current list, which may be a search result. expert_id
                // is sent as a string.
                intent.putExtra("expert_id", String.valueOf(groupRecommendExpertListInfo.get(position).expert_id));
                startActivity(intent);
            }
        });
    }

    private void initView() {
        lv_group_recommend_expert = (ListView) inflate.findViewById(R.id.lv_group_recommend_expert);
        hxUserInfoDao = DemoHelper.getInstance().getUserDao();
    }

    public void onRequest() {
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject data = new JSONObject();
            data.put("verify", SharedPreferenceUtil.getVerify());
            parentActivity.executeRequest("app.expert.authentication.info.arr", data.toJSONString(), false, TAG, -1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null)
            return;
        MainActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            // The listener is set before onRequest sends the request, so this fragment is already
            // registered when the request goes out.
            parentActivity.setOnHandleResponseListener(this);
            onRequest();
        }
    }

    private MainActivity getParentActivity() {
        if (getActivity() == null)
            return null;
        if (getActivity() instanceof MainActivity)
            return (MainActivity) getActivity();
        return null;
    }

    private void refreshList() {
        if (adapter == null) {
            adapter = new GroupRecommendExpertLvAdapter(getContext(), groupRecommendExpertListInfo);
            lv_group_recommend_expert.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // When the current list came from a search broadcast, it is also handed to the adapter's
        // updataList.
        if (isSelect == 1) {
            adapter.updataList(groupRecommendExpertListInfo);
        }
    }

    @Override
    public void onHandleResponse(String action, String data) {

    }

    @Override
    public void onHandleResponse(String action, String data, String extra) {
        try {
            GroupRecommendExpertListBean groupRecommendExpertListBean;
            if (getParentActivity() == null) {
                return;
            } else if ("app.expert.authentication.info.arr".equals(action)) {
                groupRecommendExpertListBean = JSON.parseObject(data, GroupRecommendExpertListBean.class);
                if (null != groupRecommendExpertListBean) {
                    groupRecommendExpertListInfo = groupRecommendExpertListBean.expert_authentication_info_arr;
                    refreshList();
                    savaExpertInfo();
                    // Clears the search flag so later refreshList calls skip updataList.
                    isSelect = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDb() {
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(getParentActivity(), "hx_user.db", null);
        hxUserInfoDao = new DaoMaster(devOpenHelper.getWritableDb()).newSession().getHxUserInfoDao();
    }

    @Override
    public void onFailure(String action, String cause) {

    }

    @Override
    public void onRepeatRequest(String action, String extra) {

    }

    @Override
    public void onFailure(String action, String cause, String extra) {

    }

    /**
     * For each expert, the nickname depends on expert_authentication_type: 1 uses expert_name, 2
     * service_providers_name, 3 service_agencies_name, and any other type stores null. A row with
     * the same UserId is updated, otherwise a new one is inserted. Insert and update errors are
     * swallowed so the loop goes on with the next expert.
     */
    public void savaExpertInfo() {
        //保存昵称和头像到数据库
        if (groupRecommendExpertListInfo.size() != 0) {
            for (int i = 0; i < groupRecommendExpertListInfo.size(); i++) {
                //定义数据库的昵称
                String nickName = null;
                //判断昵称是哪一个，返回给数据库的是哪个字段
                if (groupRecommendExpertListInfo.get(i).expert_authentication_type == 1) {
                    nickName = groupRecommendExpertListInfo.get(i).expert_name;
                } else if (groupRecommendExpertListInfo.get(i).expert_authentication_type == 2) {
                    nickName = groupRecommendExpertListInfo.get(i).service_providers_name;
                } else if (groupRecommendExpertListInfo.get(i).expert_authentication_type == 3) {
                    nickName = groupRecommendExpertListInfo.get(i).service_agencies_name;
                }
                // Looks up the existing row by expert_id widened to long; unique returns null when
                // no row matches.
                HxUserInfo userInfo = hxUserInfoDao.queryBuilder()
                        .where(HxUserInfoDao.Properties.UserId.eq((long) groupRecommendExpertListInfo.get(i).expert_id))
                        .build()
                        .unique();
                if (null != userInfo) {
                    userInfo.setUserId(groupRecommendExpertListInfo.get(i).expert_id);
                    userInfo.setNickname(nickName);
                    userInfo.setAvatarImage(groupRecommendExpertListInfo.get(i).image_url);
                    try {
                        hxUserInfoDao.update(userInfo);
                    } catch (Exception e) {
                    }
                } else {
                    HxUserInfo hxUserInfo = new HxUserInfo(groupRecommendExpertListInfo.get(i).expert_id, nickName, groupRecommendExpertListInfo.get(i).image_url);
                    try {
                        hxUserInfoDao.insert(hxUserInfo);
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    private void resgistCustomReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_EXPERT_LIST);
        refreshExpertBroadReceiver = new RefreshExpertBroadReceiver();
        getActivity().registerReceiver(refreshExpertBroadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getParentActivity() != null) {
            getParentActivity().unregisterReceiver(refreshExpertBroadReceiver);
        }
    }

    public class RefreshExpertBroadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The search list is applied even when empty; the toast only reports it. The adapter
            // receives it through updataList directly, then it becomes the current list, is saved
            // to the table, and isSelect is set to 1.
            groupRecommendSearchExpertListInfo = (List<GroupRecommendExpertListInfo>) intent.getSerializableExtra("expert_list");
            if (groupRecommendSearchExpertListInfo.size() == 0) {
                T.showShort(getActivity(), "没有找到符合条件的搜索结果");
            }
            if (adapter != null) {
                adapter.updataList(groupRecommendSearchExpertListInfo);
            }
            groupRecommendExpertListInfo = groupRecommendSearchExpertListInfo;
            savaExpertInfo();
            isSelect = 1;
        }
    }
}
