/*
 * Shows one chat group's details, caches the group and its owner in the local HxUserInfo table,
 * and lets the user apply to join. The group arrives by intent in one of two forms: "groupInfo" as
 * a GroupSearchGroupInfo, with public string fields, or "recommendGroupInfo" as a GroupInfo, read
 * through getters and holding a numeric group id and group_publics. fillData uses the search form
 * when it is present. Joining is two steps. onRequest posts an apply request to the app server
 * through executeRequest. Then, when onHandleResponse reports success, a background thread also
 * applies through Hyphenate's EMClient, and the button is greyed out.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.DaoMaster;
import com.evdeto.farming.bean.GroupInfo;
import com.evdeto.farming.bean.GroupSearchGroupInfo;
import com.evdeto.farming.bean.HxUserInfo;
import com.evdeto.farming.bean.HxUserInfoDao;
import com.evdeto.farming.hx.helper.DemoHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GroupJoinGroupActivity extends BaseActivity implements View.OnClickListener{

    private GroupInfo groupInfo;
    private GroupSearchGroupInfo groupSearchGroupInfo;
    private ImageView iv_group_join_group_back; // 返回
    private TextView tv_group_join_group_group_name; // 群组名称
    private ImageView iv_group_join_group_group_avatar; // 群头像
    private LinearLayout rl_group_join_group_owner_detail;// 群主信息整体
    private ImageView iv_group_join_group_owner_avatar; // 群主头像
    private TextView tv_group_join_group_owner_name; // 群主名称
    private TextView tv_group_join_group_classify; // 群分类
    private TextView tv_group_join_group_member_num; // 成员数量
    private TextView tv_group_join_group_open; // 群是否公开
    private Button btn_group_join_apply; // 申请加入群聊
    /**
     * Read from the "isJoined" extra. When it is true, setListener shows 已加入, greys the button and
     * makes it unclickable before any tap.
     */
    private boolean isJoined = false; // 是否已加入此群聊
    private DisplayImageOptions groupOptions; // 群头像加载选项
    private DisplayImageOptions personOptions; // 个人头像加载设置
    /**
     * Set in initView from DemoHelper. fillData needs it for its insert-or-update of cached names
     * and avatars.
     */
    private HxUserInfoDao hxUserInfoDao; // 环信用户数据库数据操作层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_group);
        //获取intent传入数据
        groupSearchGroupInfo = (GroupSearchGroupInfo) getIntent().getSerializableExtra("groupInfo");
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("recommendGroupInfo");
        isJoined = getIntent().getBooleanExtra("isJoined", false);
        // The order matters: initView must come first, because setListener and fillData use the
        // views and the DAO it sets.
        initView();
        setListener();
        fillData();
    }

    private void initView(){
        hxUserInfoDao = DemoHelper.getInstance().getUserDao();

        iv_group_join_group_back = (ImageView) findViewById(R.id.iv_group_join_group_back);
        tv_group_join_group_group_name = (TextView) findViewById(R.id.tv_group_join_group_group_name);
        iv_group_join_group_group_avatar = (ImageView) findViewById(R.id.iv_group_join_group_group_avatar);
        rl_group_join_group_owner_detail = (LinearLayout) findViewById(R.id.rl_group_join_group_owner_detail);
        iv_group_join_group_owner_avatar = (ImageView) findViewById(R.id.iv_group_join_group_owner_avatar);
        tv_group_join_group_owner_name = (TextView) findViewById(R.id.tv_group_join_group_owner_name);
        tv_group_join_group_classify = (TextView) findViewById(R.id.tv_group_join_group_classify);
        tv_group_join_group_member_num = (TextView) findViewById(R.id.tv_group_join_group_member_num);
        tv_group_join_group_open = (TextView) findViewById(R.id.tv_group_join_group_open);
        btn_group_join_apply = (Button) findViewById(R.id.btn_group_join_apply);
        // Both option sets show a fixed placeholder while loading, for an empty URI and on
        // failure, and cache in memory and on disk. RGB_565 uses 2 bytes per pixel instead of the
        // 4 of ARGB_8888.
        groupOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_group_icon)
                .showImageForEmptyUri(R.drawable.ease_group_icon)
                .showImageOnFail(R.drawable.ease_group_icon)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        personOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_default_avatar)
                .showImageForEmptyUri(R.drawable.ease_default_avatar)
                .showImageOnFail(R.drawable.ease_default_avatar)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Opens "hx_user.db" through greenDAO's DevOpenHelper and replaces hxUserInfoDao with a DAO
     * from a new session on the writable database.
     */
    private void initDb(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApp.getInstance(), "hx_user.db", null);
        hxUserInfoDao = new DaoMaster(helper.getWritableDb()).newSession().getHxUserInfoDao();
    }

    private void fillData(){
        if(groupSearchGroupInfo!=null){
            tv_group_join_group_group_name.setText(groupSearchGroupInfo.group_name);
            imageLoader.displayImage(groupSearchGroupInfo.image_url,
                    iv_group_join_group_group_avatar, groupOptions);
            imageLoader.displayImage(groupSearchGroupInfo.owner_icon,
                    iv_group_join_group_owner_avatar, personOptions);
            tv_group_join_group_owner_name.setText(groupSearchGroupInfo.owner_name);
            tv_group_join_group_classify.setText(groupSearchGroupInfo.type_name);
            // Example: affiliations_count 25 shows "25人".
            tv_group_join_group_member_num.setText(groupSearchGroupInfo.affiliations_count+"人");
            // Only the string "0" counts as public. Any other value, including null, shows 私有. In
            // the GroupInfo branch the int 0 plays the same role.
            if("0".equals(groupSearchGroupInfo.group_publics)){
                tv_group_join_group_open.setText("公开讨论");
            }else{
                tv_group_join_group_open.setText("私有");
            }

            //向环信本地数据库添加信息
            //群信息查询，存在就更新，不存在就插入
            HxUserInfo hx_groupInfo = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(groupSearchGroupInfo.group_id))).build().unique();
            if(hx_groupInfo != null){
                // The id is the one the row was found by, so in effect only the nickname and
                // avatar change.
                hx_groupInfo.setUserId(Long.parseLong(groupSearchGroupInfo.group_id));
                hx_groupInfo.setNickname(groupSearchGroupInfo.group_name);
                hx_groupInfo.setAvatarImage(groupSearchGroupInfo.image_url);
                hxUserInfoDao.update(hx_groupInfo);
            }else{
                HxUserInfo hxUserInfo = new HxUserInfo(Long.parseLong(groupSearchGroupInfo.group_id), groupSearchGroupInfo.group_name, groupSearchGroupInfo.image_url);
                hxUserInfoDao.insert(hxUserInfo);
            }
            //群主信息查询，存在就更新，不存在就插入
            HxUserInfo hx_ownerInfo = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(groupSearchGroupInfo.owner))).build().unique();
            if(hx_ownerInfo != null){
                hx_ownerInfo.setUserId(Long.parseLong(groupSearchGroupInfo.owner));
                hx_ownerInfo.setNickname(groupSearchGroupInfo.owner_name);
                hx_ownerInfo.setAvatarImage(groupSearchGroupInfo.owner_icon);
                hxUserInfoDao.update(hx_ownerInfo);
            }else{
                HxUserInfo hxUserInfo = new HxUserInfo(Long.parseLong(groupSearchGroupInfo.owner), groupSearchGroupInfo.owner_name, groupSearchGroupInfo.owner_icon);
                hxUserInfoDao.insert(hxUserInfo);
            }
        }else{
            if(groupInfo!=null){
                tv_group_join_group_group_name.setText(groupInfo.getGroup_name());
                imageLoader.displayImage(groupInfo.getImage_url(),
                        iv_group_join_group_group_avatar, groupOptions);
                imageLoader.displayImage(groupInfo.getOwner_icon(),
                        iv_group_join_group_owner_avatar, personOptions);
                tv_group_join_group_owner_name.setText(groupInfo.getOwner_name());
                tv_group_join_group_classify.setText(groupInfo.getType_name());
                tv_group_join_group_member_num.setText(groupInfo.getAffiliations_count()+"人");
                if(groupInfo.getGroup_publics() == 0){
                    tv_group_join_group_open.setText("公开讨论");
                }else{
                    tv_group_join_group_open.setText("私有");
                }

                //向环信本地数据库添加信息
                //群信息查询，存在就更新，不存在就插入
                HxUserInfo hx_groupInfo = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(groupInfo.getGroup_id())).build().unique();
                if(hx_groupInfo != null){
                    hx_groupInfo.setUserId(groupInfo.getGroup_id());
                    hx_groupInfo.setNickname(groupInfo.getGroup_name());
                    hx_groupInfo.setAvatarImage(groupInfo.getImage_url());
                    hxUserInfoDao.update(hx_groupInfo);
                }else{
                    HxUserInfo hxUserInfo = new HxUserInfo(groupInfo.getGroup_id(), groupInfo.getGroup_name(), groupInfo.getImage_url());
                    hxUserInfoDao.insert(hxUserInfo);
                }
                //群主信息查询，存在就更新，不存在就插入
                HxUserInfo hx_ownerInfo = hxUserInfoDao.queryBuilder().where(HxUserInfoDao.Properties.UserId.eq(Long.parseLong(groupInfo.getOwner()))).build().unique();
                if(hx_ownerInfo != null){
                    hx_ownerInfo.setUserId(Long.parseLong(groupInfo.getOwner()));
                    hx_ownerInfo.setNickname(groupInfo.getOwner_name());
                    hx_ownerInfo.setAvatarImage(groupInfo.getOwner_icon());
                    hxUserInfoDao.update(hx_ownerInfo);
                }else{
                    HxUserInfo hxUserInfo = new HxUserInfo(Long.parseLong(groupInfo.getOwner()), groupInfo.getOwner_name(), groupInfo.getOwner_icon());
                    hxUserInfoDao.insert(hxUserInfo);
                }
            }
        }

    }

    private void setListener(){
        rl_group_join_group_owner_detail.setOnClickListener(this);
        btn_group_join_apply.setOnClickListener(this);
        if(isJoined){
            btn_group_join_apply.setText("已加入");
            btn_group_join_apply.setClickable(false);
            btn_group_join_apply.setBackgroundColor(Color.GRAY);
        }
        iv_group_join_group_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_group_join_group_back:
                finish();
                break;
            case R.id.rl_group_join_group_owner_detail:
                // The owner id is passed as "expert_id". If neither info object is set, the
                // activity starts without that extra.
                Intent intent = new Intent(this, GroupExpertInformationActivity.class);
                if(groupSearchGroupInfo!=null){
                    intent.putExtra("expert_id", groupSearchGroupInfo.owner);
                }else{
                    if(groupInfo!=null){
                        intent.putExtra("expert_id", groupInfo.getOwner());
                    }
                }
                startActivity(intent);
                break;
            case R.id.btn_group_join_apply:
                //申请加入
                onRequest();
                break;
        }
    }
    // 发送申请加入环信群聊
    public void onRequest() {
        // The body is {"group_id": <string>, "verify": <stored value>}. Unlike fillData, this
        // checks groupInfo first. If both are null, group_id is left out.
        JSONObject obj = new JSONObject();
        if(groupInfo!=null){
            obj.put("group_id", String.valueOf(groupInfo.getGroup_id()));
        }else{
            if(groupSearchGroupInfo!=null){
                obj.put("group_id", groupSearchGroupInfo.group_id);
            }
        }

        obj.put("verify", SharedPreferenceUtil.getVerify());
        // The reply comes back through onHandleResponse or onFailure, matched by this same method
        // name.
        executeRequest("app.user.apply.chats.group", obj.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String url, String response) {
        // The BaseActivity handling runs first. After that, only the apply reply is acted on here.
        super.onHandleResponse(url, response);
        try {
            if ("app.user.apply.chats.group".equals(url)) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if ("INVOKE_SUCCESS".contains(baseBean.invoke_result)) {
                    // 申请加入成功
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(groupSearchGroupInfo!=null){
                                    EMClient.getInstance().groupManager()
                                            .applyJoinToGroup(groupSearchGroupInfo.group_id, "");
                                }else{
                                    EMClient.getInstance().groupManager()
                                            .applyJoinToGroup(String.valueOf(groupInfo.getGroup_id()), "");
                                }
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // This runs right after the thread starts, without waiting for the Hyphenate
                    // call. The button shows 已申请 even if that call later fails.
                    btn_group_join_apply.setText("已申请");
                    btn_group_join_apply.setBackgroundColor(Color.GRAY);
                    btn_group_join_apply.setClickable(false);
                } else {
                    // A server-side refusal shows the server's invoke_message as a short toast,
                    // and the button stays clickable for another try.
                    T.showShort(GroupJoinGroupActivity.this,
                            baseBean.invoke_message);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(String url, String msg) {
        super.onFailure(url, msg);
        // A transport failure shows its message as a toast. The button state is left unchanged, so
        // the user can apply again.
        T.showShort(GroupJoinGroupActivity.this, msg);
    }
}
