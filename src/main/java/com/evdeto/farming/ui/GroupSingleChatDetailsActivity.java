/*
 * Shows the profile of one chat partner, picked by the "user_id" intent extra, and lets the user
 * mute them, pin them or clear the chat with them. onCreate reads the id, initView binds the views
 * and sets both switches from local database rows, then a member request is sent. Its reply picks
 * one of two paths: a plain member is drawn at once by setMemberData, while an expert triggers a
 * second request whose reply is drawn by fillData. Both switches and the clear row go through
 * onClick. The id is set before initView runs, because the two database queries filter on it.
 */
package com.evdeto.farming.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.DaoMaster;
import com.evdeto.farming.bean.DaoSession;
import com.evdeto.farming.bean.GroupChatMessageToTopBean;
import com.evdeto.farming.bean.GroupChatMessageToTopBeanDao;
import com.evdeto.farming.bean.GroupIsNoticeBean;
import com.evdeto.farming.bean.GroupIsNoticeBeanDao;
import com.evdeto.farming.bean.GroupOwnerInformationBean;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.bean.GroupUserBean;
import com.evdeto.farming.bean.MemberInfo;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * A single onClick, registered in setListener, serves the back icon, both switches and the clear
 * row, telling them apart by view id.
 */
public class GroupSingleChatDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each switch is open exactly when a row for user_id exists in its table: onClick inserts the
     * row when opening and deletes it when closing.
     */
    private EaseSwitchButton sbtn_switch_to_top, sbtn_switch_no_notice;
    private GroupIsNoticeBeanDao groupIsNoticeBeanDao;
    /**
     * Holds the row found by the query in initView, or null; onClick reuses it, creating one if
     * needed, as the object written when muting.
     */
    private GroupIsNoticeBean groupIsNoticeBean;
    private GroupChatMessageToTopBeanDao groupChatMessageToTopBeanDao;
    private GroupChatMessageToTopBean groupChatMessageToTopBean;
    private LinearLayout ll_single_chat_clear;//清空聊天记录
    /**
     * One value used as the request parameter, the lookup value for both local tables and the
     * conversation id; the switch handlers need it to parse as a long.
     */
    private String user_id;
    private ImageView iv_group_expert_detail_avatar, iv_group_member_detail_avatar_type, iv_group_expert_detail_classify;
    /**
     * Built in initView and shared by setMemberData and fillData, so both avatar paths show the
     * same placeholder and caching.
     */
    private DisplayImageOptions options;
    private LinearLayout ll_group_expert_detail_work, ll_group_expert_detail_types, ll_group_expert_detail_product, ll_group_expert_detail_time, ll_group_expert_detail_major;
    private TextView tv_group_expert_detail_major, tv_group_expert_detail_classify, tv_group_expert_detail_time, tv_group_expert_detail_types, tv_group_expert_detail_product, tv_group_expert_detail_service;
    private TextView tv_group_expert_detail_name, tv_group_expert_detail_work;
    /**
     * Set only on the expert path, from the authentication reply, and read only by fillData.
     */
    private GroupRecommendExpertListInfo groupRecommendExpertListInfo;//专家信息
    private LinearLayout ll_group_expert_content;//专家信息
    /**
     * Set from the member reply; its source field decides which profile path runs.
     */
    private MemberInfo member_info;//普通成员信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_single_chat_details);
        // Must run before initView, whose mute and pin queries filter on this id.
        user_id = getIntent().getStringExtra("user_id");
        initView();
        // The reply comes back to onHandleResponse under the same API name, which then picks the
        // expert or member layout.
        OnRequestMemberInfo();//获取单个群成员的信息
        setListener();
    }

    /**
     * 设置成员数据
     */
    private void setMemberData() {
        imageLoader.displayImage(member_info.user_icon, iv_group_expert_detail_avatar, options);
        // Only null falls back to the phone number; an empty nickname is still shown, leaving the
        // name blank.
        if (member_info.nickname != null) {
            tv_group_expert_detail_name.setText(member_info.nickname);
        } else {
            tv_group_expert_detail_name.setText(member_info.phone);
        }
    }

    private void initView() {
        // Both DAOs come from the shared helper, so rows written here are stored in the same
        // tables the helper hands out.
        groupIsNoticeBeanDao = DemoHelper.getInstance().getNoticeDao();
        groupChatMessageToTopBeanDao = DemoHelper.getInstance().getMessageToTopDao();
        // These empty beans are replaced by the query results below, which are null when no row
        // matches.
        groupIsNoticeBean = new GroupIsNoticeBean();
        groupChatMessageToTopBean = new GroupChatMessageToTopBean();
        setCustomTitle("详细信息");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        ll_group_expert_detail_work = (LinearLayout) findViewById(R.id.ll_group_expert_detail_work);
        ll_group_expert_detail_types = (LinearLayout) findViewById(R.id.ll_group_expert_detail_types);
        ll_group_expert_detail_product = (LinearLayout) findViewById(R.id.ll_group_expert_detail_product);
        ll_group_expert_detail_time = (LinearLayout) findViewById(R.id.ll_group_expert_detail_time);
        ll_group_expert_detail_major = (LinearLayout) findViewById(R.id.ll_group_expert_detail_major);
        iv_group_expert_detail_classify = (ImageView) findViewById(R.id.iv_group_expert_detail_classify);
        iv_group_expert_detail_avatar = (ImageView) findViewById(R.id.iv_group_expert_detail_avatar);
        tv_group_expert_detail_name = (TextView) findViewById(R.id.tv_group_expert_detail_name);
        tv_group_expert_detail_work = (TextView) findViewById(R.id.tv_group_expert_detail_work);
        tv_group_expert_detail_major = (TextView) findViewById(R.id.tv_group_expert_detail_major);
        tv_group_expert_detail_classify = (TextView) findViewById(R.id.tv_group_expert_detail_classify);
        tv_group_expert_detail_time = (TextView) findViewById(R.id.tv_group_expert_detail_time);
        iv_group_member_detail_avatar_type = (ImageView) findViewById(R.id.iv_group_member_detail_avatar_type);
        tv_group_expert_detail_types = (TextView) findViewById(R.id.tv_group_expert_detail_types);
        tv_group_expert_detail_product = (TextView) findViewById(R.id.tv_group_expert_detail_product);
        tv_group_expert_detail_service = (TextView) findViewById(R.id.tv_group_expert_detail_service);
        ll_group_expert_content= (LinearLayout) findViewById(R.id.ll_group_expert_content);

        sbtn_switch_to_top = (EaseSwitchButton) findViewById(R.id.sbtn_switch_to_top);
        sbtn_switch_no_notice = (EaseSwitchButton) findViewById(R.id.sbtn_switch_no_notice);
        ll_single_chat_clear = (LinearLayout) findViewById(R.id.ll_single_chat_clear);
        //配置图片加载及显示选项，还有一些缓存的选项...--设置加载选项
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ease_default_avatar).showImageForEmptyUri(R.drawable.ease_default_avatar).showImageOnFail(R.drawable.ease_default_avatar).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
        // unique() gives null when no row matches, so an existing row means do-not-disturb is on
        // and the switch starts open.
        groupIsNoticeBean = groupIsNoticeBeanDao.queryBuilder().where(GroupIsNoticeBeanDao.Properties.GroupId.eq(user_id)).build().unique();
        if (groupIsNoticeBean != null) {
            sbtn_switch_no_notice.openSwitch();//打开开关 不通知
        }
        // Same rule for pinning: a row whose User_id equals this id means the chat is pinned.
        groupChatMessageToTopBean = groupChatMessageToTopBeanDao.queryBuilder().where(GroupChatMessageToTopBeanDao.Properties.User_id.eq(user_id)).build().unique();
        if (groupChatMessageToTopBean != null) {
            sbtn_switch_to_top.openSwitch();//打开置顶开关
        }
    }

    /**
     * Opens "group_notice.db" through a new helper and session of its own and assigns the notice
     * DAO from it.
     */
    private void initDb() {
        //group is notice 是否需要通知
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "group_notice.db", null);
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        groupIsNoticeBeanDao = daoSession.getGroupIsNoticeBeanDao();
    }

    /**
     * Opens "group_message_to_top.db" the same way and assigns the pin DAO from it.
     */
    private void initMessageToTopDb() {
        //group chat message to top 消息置顶数据库
        DaoMaster.DevOpenHelper chineseMessageToTop = new DaoMaster.DevOpenHelper(this, "group_message_to_top.db", null);
        DaoMaster daoMaster = new DaoMaster(chineseMessageToTop.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        groupChatMessageToTopBeanDao = daoSession.getGroupChatMessageToTopBeanDao();
    }

    /**
     * app.expert.authentication.info
     */
    public void requestOwnInfo() {
        // Sends this user's id as expert_id with the stored verify token; the reply is handled by
        // the first branch of onHandleResponse, which fills the expert view.
        JSONObject param = new JSONObject();
        param.put("expert_id", user_id);
        param.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.expert.authentication.info", param.toJSONString(), false);
    }

    /*获取单个群成员的信息*/
    public void OnRequestMemberInfo() {
        JSONObject jsonObject = new JSONObject();
        // Any exception while building the parameters is only printed, and the request is still
        // sent with whatever was added.
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest("app.expert.get.group.member.by.user.id", jsonObject.toJSONString(), false);

    }

    @Override
    public void onHandleResponse(String apiName, String jsonObject) {
        // The base class sees the response first; only the two API names below are handled here.
        super.onHandleResponse(apiName, jsonObject);
        // The try covers both branches, so a parse error or null field is printed and the screen
        // keeps whatever it already shows.
        try {
            if ("app.expert.authentication.info".equals(apiName)) {
                // A null parse result leaves the expert field and views untouched.
                GroupOwnerInformationBean groupOwnerInformationBean = JSON.parseObject(jsonObject, GroupOwnerInformationBean.class);
                if (groupOwnerInformationBean != null) {
                    groupRecommendExpertListInfo = groupOwnerInformationBean.expert_authentication_info;
                    fillData();//填充数据
                }
            } else if ("app.expert.get.group.member.by.user.id".equals(apiName)) {
                GroupUserBean groupUserBean = JSON.parseObject(jsonObject, GroupUserBean.class);
                if (groupUserBean != null) {
                    member_info= groupUserBean.member_info;
                    // Only source 1 counts as an expert; any other value, including 0, takes the
                    // plain-member path.
                    if(member_info.source==1){
                        //如果是专家
                        requestOwnInfo();
                        ll_group_expert_content.setVisibility(View.VISIBLE);

                    }else{
                        //普通成员
                        ll_group_expert_content.setVisibility(View.GONE);
                        iv_group_expert_detail_classify.setVisibility(View.GONE);
                        setMemberData();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        sbtn_switch_no_notice.setOnClickListener(this);//免打扰
        sbtn_switch_to_top.setOnClickListener(this);//置顶
        ll_single_chat_clear.setOnClickListener(this);//清空聊天记录
    }

    private void fillData() {
        // If the reply had no authentication info, nothing is drawn.
        if (groupRecommendExpertListInfo != null) {
            imageLoader.displayImage(groupRecommendExpertListInfo.image_url, iv_group_expert_detail_avatar, options);
            if (groupRecommendExpertListInfo.expert_professional_field_str != null) {
                // Each field gets a trailing space, so ["A", "B"] shows as "A B ".
                StringBuilder professional_field = new StringBuilder();
                for (int i = 0; i < groupRecommendExpertListInfo.expert_professional_field_str.size(); i++) {
                    professional_field.append(groupRecommendExpertListInfo.expert_professional_field_str.get(i) + " ");
                }
                tv_group_expert_detail_major.setText(professional_field);
            } else {
                tv_group_expert_detail_major.setText("");
            }
            // Same joining as above; a null list shows an empty text rather than a stale one.
            if (groupRecommendExpertListInfo.expert_skilled_class_str != null) {
                StringBuilder skilled_class = new StringBuilder();
                for (int i = 0; i < groupRecommendExpertListInfo.expert_skilled_class_str.size(); i++) {
                    skilled_class.append(groupRecommendExpertListInfo.expert_skilled_class_str.get(i) + " ");
                }
                tv_group_expert_detail_classify.setText(skilled_class);
            } else {
                tv_group_expert_detail_classify.setText("");
            }
            // Plant and animal lists share one line; the line is blank only when both are null.
            if (groupRecommendExpertListInfo.expert_skilled_type_plants_str != null || groupRecommendExpertListInfo.expert_skilled_type_animal_str != null) {
                StringBuilder skilled_type = new StringBuilder();
                if (groupRecommendExpertListInfo.expert_skilled_type_plants_str != null) {
                    for (int i = 0; i < groupRecommendExpertListInfo.expert_skilled_type_plants_str.size(); i++) {
                        // These entries get no separator, so plants ["x"] and animals ["y"] show
                        // as "xy".
                        skilled_type.append(groupRecommendExpertListInfo.expert_skilled_type_plants_str.get(i));
                    }
                }
                if (groupRecommendExpertListInfo.expert_skilled_type_animal_str != null) {
                    for (int i = 0; i < groupRecommendExpertListInfo.expert_skilled_type_animal_str.size(); i++) {
                        skilled_type.append(groupRecommendExpertListInfo.expert_skilled_type_animal_str.get(i));
                    }
                }
                tv_group_expert_detail_types.setText(skilled_type);
            } else {
                tv_group_expert_detail_types.setText("");
            }
            // Type 1 shows the full expert layout; types 2 and 3 hide rows and read their name
            // from other fields; any other value sets no name, badge or type icon.
            if (groupRecommendExpertListInfo.expert_authentication_type == 1) {
                ll_group_expert_detail_types.setVisibility(View.VISIBLE);
                ll_group_expert_detail_product.setVisibility(View.GONE);
                tv_group_expert_detail_name.setText(groupRecommendExpertListInfo.expert_name);
                tv_group_expert_detail_work.setText(groupRecommendExpertListInfo.expert_technical_title);
                // Work years get the unit appended, so 5 shows as "5年".
                tv_group_expert_detail_time.setText(groupRecommendExpertListInfo.expert_work_years + "年");
                tv_group_expert_detail_service.setText(groupRecommendExpertListInfo.expert_service_content);
                iv_group_expert_detail_classify.setImageResource(R.drawable.group_expert_icon);
                iv_group_member_detail_avatar_type.setImageResource(R.drawable.expert_type_icon_1);

            } else if (groupRecommendExpertListInfo.expert_authentication_type == 2) {
                // Type 2 hides work and years but keeps the product row, filled from the
                // provider's product.
                ll_group_expert_detail_work.setVisibility(View.GONE);
                ll_group_expert_detail_time.setVisibility(View.GONE);
                tv_group_expert_detail_name.setText(groupRecommendExpertListInfo.service_providers_name);
                tv_group_expert_detail_product.setText(groupRecommendExpertListInfo.service_providers_product);
                tv_group_expert_detail_service.setText(groupRecommendExpertListInfo.expert_service_content);
                iv_group_expert_detail_classify.setImageResource(R.drawable.group_provider_icon);
                iv_group_member_detail_avatar_type.setImageResource(R.drawable.expert_type_icon_2);

            } else if (groupRecommendExpertListInfo.expert_authentication_type == 3) {
                // Type 3 also hides the product row and takes both name and service text from the
                // agency fields.
                ll_group_expert_detail_work.setVisibility(View.GONE);
                ll_group_expert_detail_time.setVisibility(View.GONE);
                ll_group_expert_detail_product.setVisibility(View.GONE);
                tv_group_expert_detail_name.setText(groupRecommendExpertListInfo.service_agencies_name);
                tv_group_expert_detail_service.setText(groupRecommendExpertListInfo.service_agencies_content);
                iv_group_expert_detail_classify.setImageResource(R.drawable.group_government_icon);
                iv_group_member_detail_avatar_type.setImageResource(R.drawable.expert_type_icon_3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back://返回
                finish();
                break;
            case R.id.sbtn_switch_no_notice://群聊是否需要通知
                // The switch's current state decides the action: open means close it and delete
                // the row, closed means open it and write the row.
                if (sbtn_switch_no_notice.isSwitchOpen()) {
                    sbtn_switch_no_notice.closeSwitch();
                    // No try here: a user_id that is not a number makes parseLong throw after the
                    // switch has already changed.
                    groupIsNoticeBeanDao.deleteByKey(Long.parseLong(user_id));
                } else {
                    sbtn_switch_no_notice.openSwitch();
                    // Null when no row existed at start; the bean created here is kept and reused
                    // on later toggles.
                    if (groupIsNoticeBean == null) {
                        groupIsNoticeBean = new GroupIsNoticeBean();
                    }
                    //不通知
                    groupIsNoticeBean.setGroupId(Long.parseLong(user_id));
                    // insertOrReplace overwrites a row with the same key, so opening the switch
                    // again does not fail on a duplicate.
                    groupIsNoticeBeanDao.insertOrReplace(groupIsNoticeBean);
                }
                break;
            case R.id.sbtn_switch_to_top://消息置顶
                if (sbtn_switch_to_top.isSwitchOpen()) {
                    sbtn_switch_to_top.closeSwitch();
                    // Removes the pin row by the same parsed id that the open branch writes with
                    // setUser_id.
                    groupChatMessageToTopBeanDao.deleteByKey(Long.parseLong(user_id));
                } else {
                    sbtn_switch_to_top.openSwitch();
                    if (groupChatMessageToTopBean == null) {
                        groupChatMessageToTopBean = new GroupChatMessageToTopBean();
                    }
                    // The pin row carries only the id, so having the row is the whole pinned
                    // state.
                    groupChatMessageToTopBean.setUser_id(Long.parseLong(user_id));
                    groupChatMessageToTopBeanDao.insertOrReplace(groupChatMessageToTopBean);
                }
                break;
            case R.id.ll_single_chat_clear://清空聊天记录
                // Nothing is deleted here; emptyHistory first asks the user to confirm.
                emptyHistory();
                break;
            default:
                break;
        }
    }

    /**
     * 清空聊天记录
     */
    private void emptyHistory() {
        // The question text comes from string resources, so its wording is set outside this class.
        String st = getResources().getString(R.string.Whether_to_empty_all_chats);
        new EaseAlertDialog(this, null, st, null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                // Only a confirmed dialog deletes anything; cancelling leaves the conversation as
                // it is.
                if (confirmed) {
                    // Deletes the chat SDK conversation whose id is user_id; the true flag asks
                    // the SDK to remove its stored messages as well.
                    EMClient.getInstance().chatManager().deleteConversation(user_id, true);
                }
            }
        }, true).show();
    }
}
