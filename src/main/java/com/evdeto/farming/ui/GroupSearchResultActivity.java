/*
 * Lists chat groups from one of two sources: a comma-separated "group_ids" extra (another user's
 * groups) or a search by group type and name. When "come_from" is set and there are no group_ids,
 * neither request is made. onCreate also starts a background fetch of the groups the current user
 * has joined through the Hyphenate (环信) client. Tapping a row opens GroupJoinGroupActivity with
 * that group and whether its id is among the joined groups. Both response paths feed the list
 * field that the list adapter is built on.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupSearchResultLvAdapter;
import com.evdeto.farming.bean.GroupHisGrouopsBean;
import com.evdeto.farming.bean.GroupHisGrouopsInfo;
import com.evdeto.farming.bean.GroupSearchGroupBean;
import com.evdeto.farming.bean.GroupSearchGroupInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**查找群组结果*/

public class GroupSearchResultActivity extends BaseActivity {

    private ListView lv_group_search_result; //查找群组结果ListView
    /**
     * Starts empty in initView. It is replaced by the search response or appended to by the
     * group-id response.
     */
    private List<GroupSearchGroupInfo> list; //查找信息集合
    private List<GroupHisGrouopsInfo> his_group_info; //他的群组信息集合
    private GroupSearchResultLvAdapter adapter;  //查找群组结果Adapter
    /**
     * Read from the intent with default 1; the value -1 makes onRequest send a null type.
     */
    private int chat_group_type_id;              //群组类型Id
    private String search;                       //搜索信息
    private String group_ids;
    private String come_from;
    /**
     * Written by the thread in getGroupListFromHx; it stays null until that call returns, or for
     * good if it fails.
     */
    private List<EMGroup> grouplist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search_result);
        group_ids = getIntent().getStringExtra("group_ids");
        come_from = getIntent().getStringExtra("come_from");

        initView();
        // Started before the requests so the joined-group list has time to arrive before the user
        // taps a row.
        getGroupListFromHx();
        // group_ids takes priority; the name and type search runs only when neither extra is
        // present.
        if (group_ids!=null) {
            getGroupInfo();
        }else if (come_from==null){
            onRequest();
        }
        setListener();
    }

    private void initView() {
        // The "他的群组" title is used for the group-id path and for calls from
        // GroupExpertInformationActivity.
        if (group_ids!=null || "GroupExpertInformationActivity".equals(come_from)) {
            setCustomTitle("他的群组");
        }else {
            setCustomTitle("查找群组");
        }
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        Intent intent = getIntent();
        if (intent!=null){
            chat_group_type_id = intent.getIntExtra("chat_group_type_id", 1);
            search = intent.getStringExtra("search");
        }
        lv_group_search_result = (ListView) findViewById(R.id.lv_group_search_result);
        list = new ArrayList<>();
    }

    private void setListener() {
        lv_group_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupSearchResultActivity.this,GroupJoinGroupActivity.class);
                // isJoined is checked at tap time against whatever grouplist holds then, so a tap
                // before the background fetch finishes reports not joined.
                intent.putExtra("groupInfo", (Serializable) list.get(position));
                intent.putExtra("isJoined",isJoined(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 根据群组ID返回
     */

    private void getGroupInfo() {
        JSONObject jsonObject = new JSONObject();
        JSONArray chat_group_type_id_s = new JSONArray();
        // Example: "12,34" becomes ["12","34"]; the ids are sent as strings, not numbers.
        String[] split = group_ids.split(",");
        for (int i = 0; i < split.length; i++) {
            chat_group_type_id_s.add(split[i]);
        }
        try {
            jsonObject.put("group_ids", chat_group_type_id_s);
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest("app.get.group.info.by.group.id", jsonObject.toJSONString(), false);
    }

    /**
     * 根据群组类型和搜索内容
     */

    public void onRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // -1 sends an explicit null type; any other value, including the default 1, is sent as
            // is.
            if (chat_group_type_id != -1) {
                jsonObject.put("chat_group_type_id", chat_group_type_id);
            } else {
                jsonObject.put("chat_group_type_id", null);
            }
            jsonObject.put("group_name", search);
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest("app.find.chat.group.infos.by.name.type", jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String result) {
        super.onHandleResponse(action, result);

        try {

            if ("app.find.chat.group.infos.by.name.type".equals(action)) {              //根据群组类型和搜索内容

                GroupSearchGroupBean groupSearchGroupBean = JSON.parseObject(result, GroupSearchGroupBean.class);
                if (groupSearchGroupBean != null) {
                    // Replaces list; the adapter is created only on the first refreshList, so that
                    // call binds this list.
                    list = groupSearchGroupBean.chat_group_info;
                    if (list.size()==0){
                        Toast.makeText(this, "没有查找到该群组", Toast.LENGTH_SHORT).show();
                    }
                    refreshList();
                }
            }else if ("app.get.group.info.by.group.id".equals(action)){          //根据群组ID返回群组信息
                GroupHisGrouopsBean groupSearchGroupBean = JSON.parseObject(result, GroupHisGrouopsBean.class);
                if (groupSearchGroupBean != null) {
                    his_group_info = groupSearchGroupBean.group_info;
                    // Each group is copied field by field into GroupSearchGroupInfo so the same
                    // adapter and click handling serve both paths; affiliations_count is turned
                    // into a string.
                    if (his_group_info.size()!=0){
                        for (int i = 0; i < his_group_info.size(); i++) {
                            GroupSearchGroupInfo groupSearchGroupInfo = new GroupSearchGroupInfo();
                            groupSearchGroupInfo.group_id = his_group_info.get(i).group_id;
                            groupSearchGroupInfo.affiliations_count = his_group_info.get(i).affiliations_count+"";
                            groupSearchGroupInfo.group_name = his_group_info.get(i).group_name;
                            groupSearchGroupInfo.image_url = his_group_info.get(i).image_url;
                            groupSearchGroupInfo.owner = his_group_info.get(i).group_owner;
                            groupSearchGroupInfo.owner_icon = his_group_info.get(i).owner_icon;
                            groupSearchGroupInfo.owner_name = his_group_info.get(i).owner_name;
                            groupSearchGroupInfo.type_name = his_group_info.get(i).type_name;
                            groupSearchGroupInfo.group_publics = his_group_info.get(i).group_public;
                            groupSearchGroupInfo.owner_authentication_type = his_group_info.get(i).owner_authentication_type;
                            list.add(groupSearchGroupInfo);
                        }

                        refreshList();
                    }else {
                        Toast.makeText(this, "此人未加入群组", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "获取群组信息失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 从环信获取已加入的群组
     */

    public void getGroupListFromHx() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a network call, so it runs off the UI thread. A HyphenateException
                    // leaves grouplist null, and isJoined then returns false for every row.
                    grouplist = EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 是否已在群组
     *
     */
    public boolean isJoined(int position) {
        // Compares the tapped group's id with each joined group id; it returns false when
        // grouplist is null or empty.
        if (grouplist != null && grouplist.size() != 0) {
            for (int i = 0; i < grouplist.size(); i++) {
                if (list.get(position).group_id.equals(grouplist.get(i).getGroupId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 刷新Adapter
     */
    public void refreshList() {
        // Builds the adapter on the first call; later calls only notify it that list contents
        // changed.
        if (adapter == null) {
            adapter = new GroupSearchResultLvAdapter(GroupSearchResultActivity.this, list);
            lv_group_search_result.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
}
