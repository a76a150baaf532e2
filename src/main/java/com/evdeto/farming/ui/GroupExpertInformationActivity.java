/*
 * Shows the profile of an expert, agricultural service provider or government agency, fetched by
 * expert_id. It also offers chat, Q&A history, joined groups, praise and a trusteeship
 * application. onCreate reads the intent extras, sends the profile request when an id is given,
 * binds the views and registers this activity as the click listener. onHandleResponse routes each
 * server reply by action name. The profile reply fills groupRecommendExpertListInfo and calls
 * fillData, which also caches the chat nickname and avatar in the local user table. Until that
 * field holds a non-null easemob_user_name, every click handler except back does nothing.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.DaoMaster;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.GroupOwnerInformationBean;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.bean.TrustManagerIsInvitedBean;
import com.evdeto.farming.db.dao.BaseInfoDao;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Acts as its own click listener; onClick dispatches on the id of the clicked view.
 */
public class GroupExpertInformationActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "GroupExpertInformationActivity";
    private ImageView iv_expert_detail_group_back;
    private LinearLayout ll_group_expert_detail_message;
    private LinearLayout ll_group_expert_detail_question;
    private LinearLayout ll_group_expert_detail_group;
    private LinearLayout ll_group_expert_detail_praise;
    private LinearLayout ll_group_expert_detail_apply;
    private TextView tv_group_expert_classify;
    private ImageView iv_group_expert_detail_avatar;
    private TextView tv_group_expert_detail_name;
    private TextView tv_group_expert_detail_work;
    private TextView tv_group_expert_detail_major;
    private TextView tv_group_expert_detail_classify;
    private TextView tv_group_expert_detail_time;
    private TextView tv_group_expert_detail_types;
    private TextView tv_group_expert_detail_product;
    private TextView tv_group_expert_detail_service;
    private TextView group_expert_detail_question_num;
    private ImageView iv_group_expert_detail_type;
    private TextView tv_group_expert_introduce;
    private TextView group_expert_detail_group_num;
    private TextView group_expert_detail_donut_num;
    /**
     * Avatar options: the default avatar is shown while loading, for an empty URI and on failure,
     * and results are cached in memory and on disk and decoded as RGB_565. Built in initView, so
     * fillData must run after it.
     */
    private DisplayImageOptions personOptions;
    /**
     * Intent extra; when it is null no profile request is sent, and the page keeps its layout
     * defaults.
     */
    private String expert_id;
    /**
     * Profile taken from the app.expert.authentication.info reply; null until that reply parses,
     * which is why each click handler checks it first.
     */
    private GroupRecommendExpertListInfo groupRecommendExpertListInfo;
    private LinearLayout ll_group_expert_detail_work;
    private LinearLayout ll_group_expert_detail_time;
    private LinearLayout ll_group_expert_detail_types;
    private LinearLayout ll_group_expert_detail_product;
    private LinearLayout ll_group_expert_detail_major;
    /**
     * Compared with validate_result.invite_apply_state; any other value, null included, leads to
     * the "do not apply again" toast.
     */
    private static final String CAN_INVITED = "1"; // 能被邀请
    /**
     * Intent extra handed on unchanged to GroupChatActivity.
     */
    private String whichGroup;
    /**
     * Intent extra naming the calling page; the value TrusteeshipManagerActivity hides the apply
     * row in initView.
     */
    private String flag;
    /**
     * Local chat-user table; assigned in initView from DemoHelper and written in fillData.
     */
    private HxUserInfoDao hxUserInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_expert_information);

        // getStringExtra returns null for absent keys, so any of these three fields may be null.
        expert_id = getIntent().getStringExtra("expert_id");
        whichGroup = getIntent().getStringExtra("whichGroup");
        flag = getIntent().getStringExtra("flag");
        // fillData touches the views bound in initView, so the reply to this request must be
        // handled after initView has run.
        if (expert_id != null) {
            requestOwnInfo();
        }
        initView();
        setListener();
    }

    private void initDb() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "hx_user.db", null);
        hxUserInfoDao = new DaoMaster(helper.getWritableDb()).newSession().getHxUserInfoDao();
    }

    /**
     * Copies groupRecommendExpertListInfo into the views and the local user table, and does
     * nothing when it is null. expert_authentication_type chooses the name source and the layout:
     * 1 is an expert, 2 a service provider, 3 a government agency. Any other value leaves the
     * name, title, icon and row visibility at their layout defaults, and the cached nickname null.
     */
    private void fillData() {
        // 存入数据库, 方便以后聊天时使用
        if (groupRecommendExpertListInfo != null) {
            // The praise count written here is the text the praise handler later parses and
            // increments.
            group_expert_detail_question_num.setText(String.valueOf(groupRecommendExpertListInfo.question_answer_num));
            group_expert_detail_group_num.setText(String.valueOf(groupRecommendExpertListInfo.group_count));
            group_expert_detail_donut_num.setText(String.valueOf(groupRecommendExpertListInfo.praise_num));

            // realName is the nickname cached for chat; for example, type 2 stores
            // service_providers_name.
            String realName = null;
            if (groupRecommendExpertListInfo.expert_authentication_type == 1) { // 专家
                realName = groupRecommendExpertListInfo.expert_name;
            } else if (groupRecommendExpertListInfo.expert_authentication_type == 2) { // 农技服务商
                realName = groupRecommendExpertListInfo.service_providers_name;
            } else if (groupRecommendExpertListInfo.expert_authentication_type == 3) { // 政府服务机构
                realName = groupRecommendExpertListInfo.service_agencies_name;
            }
            // easemob_user_name must parse as a long, because it is the key of the local user
            // table. A non-numeric value throws NumberFormatException here. The catch in
            // onHandleResponse absorbs it, so everything below stays unfilled.
            if (groupRecommendExpertListInfo.easemob_user_name != null) {

                // Looks up the row for this id. An existing row gets the current nickname and
                // avatar; otherwise a new row is inserted, so a repeat visit updates the same row.
                HxUserInfo userInfo = hxUserInfoDao.queryBuilder()
                        .where(HxUserInfoDao.Properties.UserId.eq(Long
                                .parseLong(groupRecommendExpertListInfo.easemob_user_name))).build().unique();
                if (userInfo != null) {
                    userInfo.setUserId(Long.parseLong(groupRecommendExpertListInfo.easemob_user_name));
                    userInfo.setNickname(realName);
                    userInfo.setAvatarImage(groupRecommendExpertListInfo.image_url);
                    hxUserInfoDao.update(userInfo);
                } else {
                    HxUserInfo temp = new HxUserInfo(Long.parseLong(groupRecommendExpertListInfo.easemob_user_name),
                            realName, groupRecommendExpertListInfo.image_url);
                    hxUserInfoDao.insert(temp);
                }
            }

            group_expert_detail_question_num.setText(String.valueOf(groupRecommendExpertListInfo.question_answer_num));
            group_expert_detail_group_num.setText(String.valueOf(groupRecommendExpertListInfo.group_count));
            group_expert_detail_donut_num.setText(String.valueOf(groupRecommendExpertListInfo.praise_num));
            // 显示头像
            imageLoader.displayImage(groupRecommendExpertListInfo.image_url, iv_group_expert_detail_avatar, personOptions);

            // 专业领域
            if (groupRecommendExpertListInfo.expert_professional_field_str != null) {
                // Joins the entries with a space after each one; for example, ["fruit", "grain"]
                // gives "fruit grain " with a trailing space. An empty list gives an empty string,
                // and a null list clears the text.
                StringBuilder majorBuilder = new StringBuilder();
                for (int i = 0; i < groupRecommendExpertListInfo.expert_professional_field_str.size(); i++) {
                    majorBuilder.append(groupRecommendExpertListInfo.expert_professional_field_str.get(i)).append(" ");
                }
                tv_group_expert_detail_major.setText(majorBuilder);
            } else {
                tv_group_expert_detail_major.setText("");
            }
            // 擅长品类
            if (groupRecommendExpertListInfo.expert_skilled_class_str != null) {
                // Same joining as the professional fields, with String.valueOf turning each entry
                // into text before it is appended.
                StringBuilder classifyBuilder = new StringBuilder();
                for (int i = 0; i < groupRecommendExpertListInfo.expert_skilled_class_str.size(); i++) {
                    classifyBuilder.append(String.valueOf(groupRecommendExpertListInfo.expert_skilled_class_str.get(i))).append(" ");
                }
                tv_group_expert_detail_classify.setText(classifyBuilder);
            } else {
                tv_group_expert_detail_classify.setText("");
            }
            // 擅长种养殖品
            if (groupRecommendExpertListInfo.expert_skilled_type_plants_str != null || groupRecommendExpertListInfo.expert_skilled_type_animal_str != null) {
                StringBuilder productBuilder = new StringBuilder();
                if (groupRecommendExpertListInfo.expert_skilled_type_plants_str != null) {
                    for (int i = 0; i < groupRecommendExpertListInfo.expert_skilled_type_plants_str.size(); i++) {
                        productBuilder.append(groupRecommendExpertListInfo.expert_skilled_type_plants_str.get(i)).append(" ");
                    }
                }
                if (groupRecommendExpertListInfo.expert_skilled_type_animal_str != null) {
                    for (int i = 0; i < groupRecommendExpertListInfo.expert_skilled_type_animal_str.size(); i++) {
                        productBuilder.append(groupRecommendExpertListInfo.expert_skilled_type_animal_str.get(i)).append(" ");
                    }
                }
                tv_group_expert_detail_types.setText(productBuilder);
            } else {
                tv_group_expert_detail_types.setText("");
            }

            // Only type 1 makes a row visible. The other branches only hide rows, so any row a
            // branch does not touch keeps its layout default.
            if (groupRecommendExpertListInfo.expert_authentication_type == 1) { // 专家
                ll_group_expert_detail_types.setVisibility(View.VISIBLE);
                ll_group_expert_detail_product.setVisibility(View.GONE);

                tv_group_expert_detail_name.setText(groupRecommendExpertListInfo.expert_name);
                tv_group_expert_detail_work.setText(groupRecommendExpertListInfo.expert_technical_title);
                // The number is joined to the suffix before String.valueOf is applied; for
                // example, 5 years shows as "5年".
                tv_group_expert_detail_time.setText(String.valueOf(groupRecommendExpertListInfo.expert_work_years + "年"));
                tv_group_expert_detail_service.setText(groupRecommendExpertListInfo.expert_service_content);
                tv_group_expert_introduce.setText("专家简介");
                tv_group_expert_classify.setText("(权威专家)");
                iv_group_expert_detail_type.setImageResource(R.drawable.expert_type_icon_1);
            } else if (groupRecommendExpertListInfo.expert_authentication_type == 2) { // 农技服务商
                // Service providers keep the product row and fill it with
                // service_providers_product, but they drop the job title and years rows.
                ll_group_expert_detail_work.setVisibility(View.GONE);
                ll_group_expert_detail_time.setVisibility(View.GONE);

                tv_group_expert_detail_name.setText(groupRecommendExpertListInfo.service_providers_name);
                tv_group_expert_detail_product.setText(groupRecommendExpertListInfo.service_providers_product);
                tv_group_expert_detail_service.setText(groupRecommendExpertListInfo.expert_service_content);
                tv_group_expert_introduce.setText("公司简介");
                tv_group_expert_classify.setText("(农技服务商)");
                iv_group_expert_detail_type.setImageResource(R.drawable.expert_type_icon_2);
            } else if (groupRecommendExpertListInfo.expert_authentication_type == 3) { // 政府服务机构
                // Agencies hide the work, years and product rows, and their service text comes
                // from service_agencies_content rather than expert_service_content.
                ll_group_expert_detail_work.setVisibility(View.GONE);
                ll_group_expert_detail_time.setVisibility(View.GONE);
                ll_group_expert_detail_product.setVisibility(View.GONE);

                tv_group_expert_detail_name.setText(groupRecommendExpertListInfo.service_agencies_name);
                tv_group_expert_detail_service.setText(groupRecommendExpertListInfo.service_agencies_content);
                tv_group_expert_introduce.setText("机构简介");
                tv_group_expert_classify.setText("(政府服务机构)");
                iv_group_expert_detail_type.setImageResource(R.drawable.expert_type_icon_3);
            }
        }
    }

    /**
     * Binds every view, builds the avatar options and decides whether the trusteeship apply row is
     * shown.
     */
    private void initView() {
        hxUserInfoDao = DemoHelper.getInstance().getUserDao();
        ll_group_expert_detail_message = (LinearLayout) findViewById(R.id.ll_group_expert_detail_message);
        ll_group_expert_detail_apply = (LinearLayout) findViewById(R.id.ll_group_expert_detail_apply);
        ll_group_expert_detail_work = (LinearLayout) findViewById(R.id.ll_group_expert_detail_work);
        ll_group_expert_detail_types = (LinearLayout) findViewById(R.id.ll_group_expert_detail_types);
        ll_group_expert_detail_product = (LinearLayout) findViewById(R.id.ll_group_expert_detail_product);
        ll_group_expert_detail_time = (LinearLayout) findViewById(R.id.ll_group_expert_detail_time);
        ll_group_expert_detail_major = (LinearLayout) findViewById(R.id.ll_group_expert_detail_major);

        iv_expert_detail_group_back = (ImageView) findViewById(R.id.iv_expert_detail_group_back);
        ll_group_expert_detail_question = (LinearLayout) findViewById(R.id.ll_group_expert_detail_question);
        ll_group_expert_detail_group = (LinearLayout) findViewById(R.id.ll_group_expert_detail_group);
        ll_group_expert_detail_praise = (LinearLayout) findViewById(R.id.ll_group_expert_detail_praise);
        tv_group_expert_classify = (TextView) findViewById(R.id.tv_group_expert_classify);
        iv_group_expert_detail_avatar = (ImageView) findViewById(R.id.iv_group_expert_detail_avatar);
        tv_group_expert_detail_name = (TextView) findViewById(R.id.tv_group_expert_detail_name);
        tv_group_expert_detail_work = (TextView) findViewById(R.id.tv_group_expert_detail_work);
        tv_group_expert_detail_major = (TextView) findViewById(R.id.tv_group_expert_detail_major);
        tv_group_expert_detail_classify = (TextView) findViewById(R.id.tv_group_expert_detail_classify);
        tv_group_expert_detail_time = (TextView) findViewById(R.id.tv_group_expert_detail_time);
        tv_group_expert_detail_types = (TextView) findViewById(R.id.tv_group_expert_detail_types);
        tv_group_expert_detail_product = (TextView) findViewById(R.id.tv_group_expert_detail_product);
        tv_group_expert_detail_service = (TextView) findViewById(R.id.tv_group_expert_detail_service);
        group_expert_detail_question_num = (TextView) findViewById(R.id.group_expert_detail_question_num);
        iv_group_expert_detail_type = (ImageView) findViewById(R.id.iv_group_expert_detail_type);
        group_expert_detail_group_num = (TextView) findViewById(R.id.group_expert_detail_group_num);
        group_expert_detail_donut_num = (TextView) findViewById(R.id.group_expert_detail_donut_num);
        tv_group_expert_introduce = (TextView) findViewById(R.id.tv_group_expert_introduce);

        personOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_default_avatar)
                .showImageForEmptyUri(R.drawable.ease_default_avatar)
                .showImageOnFail(R.drawable.ease_default_avatar).cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

        // With no stored user info, the apply row keeps its layout visibility. Otherwise it is
        // shown only when the role keys contain role_apply_trusteeship and the page was not opened
        // from TrusteeshipManagerActivity. For example, a null flag with that role present gives
        // VISIBLE.
        if (SharedPreferenceUtil.getUserInfo() != null) {
            // 是否有申请托管权限
            if (SharedPreferenceUtil.getRoleKey().contains("role_apply_trusteeship")) {
                // 来源页面
                if (flag != null && flag.equals("TrusteeshipManagerActivity")) {
                    ll_group_expert_detail_apply.setVisibility(View.GONE);
                } else {
                    ll_group_expert_detail_apply.setVisibility(View.VISIBLE);
                }
            } else {
                ll_group_expert_detail_apply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All six clickable views route to onClick below.
     */
    private void setListener() {
        ll_group_expert_detail_message.setOnClickListener(this);
        ll_group_expert_detail_question.setOnClickListener(this);
        ll_group_expert_detail_group.setOnClickListener(this);
        ll_group_expert_detail_praise.setOnClickListener(this);
        iv_expert_detail_group_back.setOnClickListener(this);
        ll_group_expert_detail_apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every action except back needs the profile loaded with a chat user name, because the ids
        // sent on come from easemob_user_name.
        switch (v.getId()) {
            case R.id.iv_expert_detail_group_back: // 返回
                finish();
                break;
            case R.id.ll_group_expert_detail_apply: // 我要申请托管
                if (groupRecommendExpertListInfo != null && groupRecommendExpertListInfo.easemob_user_name != null) {
                    onRequestJudge();
                }
                break;
            case R.id.ll_group_expert_detail_group: // 已加群
                if (groupRecommendExpertListInfo != null && groupRecommendExpertListInfo.easemob_user_name != null) {
                    Intent intent = new Intent(this, GroupSearchResultActivity.class);
                    // Passes on the group_ids from the profile; come_from tells the result page
                    // which screen opened it.
                    intent.putExtra("group_ids", groupRecommendExpertListInfo.group_ids);
                    intent.putExtra("come_from", "GroupExpertInformationActivity");
                    startActivity(intent);
                }
                break;
            case R.id.ll_group_expert_detail_message: // 发消息
                if (groupRecommendExpertListInfo != null && groupRecommendExpertListInfo.easemob_user_name != null) {
                    // 不能给自己发消息
                    if (groupRecommendExpertListInfo.easemob_user_name.equals(EMClient.getInstance().getCurrentUser())) {
                        final MyAlertDialog alertDialog = new MyAlertDialog(GroupExpertInformationActivity.this, false);
                        alertDialog.setMessageViewVisibility(View.GONE);
                        alertDialog.setTitleColor("#686868");
                        alertDialog.setTitleViewSize(25.0f);
                        alertDialog.setTitleViewPadding(30, 0, 30, 40);
                        alertDialog.setTitle("您不能与自己聊天");
                        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, GroupChatActivity.class);
                        intent.putExtra("userId", groupRecommendExpertListInfo.easemob_user_name);
                        // The chat title is the name currently shown, so it follows the branch
                        // fillData took for the authentication type.
                        intent.putExtra("chatName", tv_group_expert_detail_name.getText().toString().trim());
                        intent.putExtra("whichGroup", whichGroup);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.ll_group_expert_detail_praise: // 点赞
                if (groupRecommendExpertListInfo != null && groupRecommendExpertListInfo.easemob_user_name != null) {
                    // The count shown on screen changes only when the reply reports success.
                    praiseRequest();
                }
                break;
            case R.id.ll_group_expert_detail_question: // 去问答
                if (groupRecommendExpertListInfo != null && groupRecommendExpertListInfo.easemob_user_name != null) {
                    Intent intent = new Intent(this, QuestionAndAnswerHisActivity.class);
                    // easemob_user_name serves as the user_id for the Q&A history page.
                    intent.putExtra("user_id", groupRecommendExpertListInfo.easemob_user_name);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 判断此人能否被申请托管
     */
    private void onRequestJudge() {
        // Asks the server whether this chat user can take a trusteeship application. The reply is
        // handled in onHandleResponse under app.validate.user.apply.state.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("trusteeship_user_id", groupRecommendExpertListInfo.easemob_user_name);
        executeRequest("app.validate.user.apply.state", jsonObject.toJSONString());
    }

    /**
     * 查询对方信息
     */
    public void requestOwnInfo() {
        // The reply is handled in onHandleResponse, which stores the profile and calls fillData.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("expert_id", expert_id);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        String json = jsonObject.toJSONString();
        executeRequest("app.expert.authentication.info", json, false);
    }

    /**
     * Last count read from the praise text view before it is incremented; only onHandleResponse
     * writes it.
     */
    private int praiseNum;

    public void praiseRequest() {
        // The expert is identified here by easemob_user_name, not by the expert_id taken from the
        // intent.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("expert_id", groupRecommendExpertListInfo.easemob_user_name);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        String json = jsonObject.toJSONString();
        executeRequest("app.update.expert.praise.num", json, false);
    }

    @Override
    public void onHandleResponse(String action, String json) {
        // Calls the base handler first, then dispatches on the action name. Any exception from
        // parsing or from fillData is caught and printed, which stops handling that reply without
        // closing the page.
        super.onHandleResponse(action, json);

        try {
            if ("app.update.expert.praise.num".equals(action)) { // 点赞成功
                BaseBean bean = JSON.parseObject(json, BaseBean.class);
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    // The new count comes from the text on screen, not from the server; for
                    // example, "12" becomes "13". Text that is not a number throws here, and the
                    // shown count stays unchanged.
                    praiseNum = Integer.parseInt(group_expert_detail_donut_num.getText().toString());
                    int newPraiseNum = praiseNum + 1;
                    group_expert_detail_donut_num.setText(String.valueOf(newPraiseNum));
                } else {
                    T.showShort(this, bean.invoke_message);
                }
            } else if ("app.expert.authentication.info".equals(action)) { // 查询对方信息
                // A null info leaves the page unfilled. A non-null info whose
                // expert_authentication_info is null sets the field to null, and fillData then
                // skips it.
                GroupOwnerInformationBean info = JSON.parseObject(json, GroupOwnerInformationBean.class);
                if (info != null) {
                    groupRecommendExpertListInfo = info.expert_authentication_info;
                    fillData();
                }
            } else if ("app.validate.user.apply.state".equals(action)) { // 判断此人能否被申请托管
                TrustManagerIsInvitedBean bean = JSON.parseObject(json, TrustManagerIsInvitedBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        // Only the value "1" opens the base and greenhouse selection flow.
                        if (CAN_INVITED.equals(bean.validate_result.invite_apply_state)) {
                            // The bases come from the local database, not from this reply.
                            BaseInfoDao baseInfoDao = new BaseInfoDao(this);
                            ArrayList<FarmInformation> baseListInfos = baseInfoDao.queryAllBaseInfos();
                            // With more than one locally stored base, the user picks the bases
                            // first. With exactly one, that base is passed straight to
                            // greenhouse selection as base_id. With none, the user is told.
                            if (baseListInfos.size() > 1) { // 多个基地
                                Intent intent = new Intent(this, TrustManagerSelectBasesActivity.class);
                                intent.putExtra("expert_id", groupRecommendExpertListInfo.easemob_user_name);
                                startActivity(intent);
                            } else if (baseListInfos.size() == 1) { // 一个基地
                                Intent intent = new Intent(this, TrustManagerSelectTunnelsActivity.class);
                                intent.putExtra("flag", "GroupExpertInformationActivity");
                                intent.putExtra("base_id", baseListInfos.get(0).base_id);
                                intent.putExtra("expert_id", groupRecommendExpertListInfo.easemob_user_name);
                                startActivity(intent);
                            } else {
                                T.showShort(this, "暂无基地");
                            }
                        } else {
                            T.showShort(this, "请不要重复申请");
                        }
                    } else {
                        // A failed call shows the message returned by the server.
                        T.showShort(this, bean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
