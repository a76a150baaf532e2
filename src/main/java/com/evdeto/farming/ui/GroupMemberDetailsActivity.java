/*
 * Shows one group member's profile. onCreate reads user_id, singleChat and whichGroup from the
 * launching Intent and sends a "app.expert.get.group.member.by.user.id" request. The reply for
 * that tag is handled in onHandleResponse, which stores member_info and calls fillData to populate
 * the views. member_info is the shared state: both click handlers do nothing until it is set, so
 * taps made before the reply arrives are ignored. The send-message button opens GroupChatActivity
 * unless the member is the logged-in chat user, and the next row opens
 * GroupExpertInformationActivity only for members whose source is 1.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupUserBean;
import com.evdeto.farming.bean.MemberInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 群成员信息页面
 */
public class GroupMemberDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_group_member_detail_next;
    private ImageView iv_group_member_detail_avatar;
    private TextView tv_group_member_detail_nickname;
    private ImageView iv_group_member_detail_avatar_type;
    private TextView tv_group_member_detail_company_name;
    private TextView tv_group_member_detail_area;
    private TextView tv_group_member_detail_source;
    private Button btn_group_member_detail_send_message;
    private ImageView iv_group_member_detail_next;

    /**
     * Built in initView. It shows ease_default_avatar while loading, for an empty URI and on
     * failure, caches in memory and on disk, and decodes as RGB_565.
     */
    private DisplayImageOptions personOptions;
    /**
     * Null until a member reply parses with a non-null member_info; onClick checks it before any
     * use.
     */
    private MemberInfo member_info;
    private String user_id;
    private String whichGroup;
    /**
     * Read from the "singleChat" extra with a default of false; when true, the chat Intent gets
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    private boolean singleChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_details);

        // Must run before setListener and before any reply, because both use the views it looks
        // up.
        initView();

        // The extras must be read before OnRequestMemberInfo, because the request body uses
        // user_id; a missing extra leaves it null.
        user_id = getIntent().getStringExtra("user_id");
        singleChat = getIntent().getBooleanExtra("singleChat",false);
        whichGroup = getIntent().getStringExtra("whichGroup");
        OnRequestMemberInfo();
        setListener();
    }

    private void setListener() {
        ll_group_member_detail_next.setOnClickListener(this);
        btn_group_member_detail_send_message.setOnClickListener(this);
        // iv_actionbar_back is inherited from BaseActivity; its click goes to onClick, which
        // finishes the activity.
        iv_actionbar_back.setOnClickListener(this);
    }

    private void initView() {
        setCustomTitle("详细资料");
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        ll_group_member_detail_next = (LinearLayout) findViewById(R.id.ll_group_member_detail_next);
        iv_group_member_detail_avatar = (ImageView) findViewById(R.id.iv_group_member_detail_avatar);
        tv_group_member_detail_nickname = (TextView) findViewById(R.id.tv_group_member_detail_nickname);
        tv_group_member_detail_company_name = (TextView) findViewById(R.id.tv_group_member_detail_company_name);
        tv_group_member_detail_area = (TextView) findViewById(R.id.tv_group_member_detail_area);
        tv_group_member_detail_source = (TextView) findViewById(R.id.tv_group_member_detail_source);
        iv_group_member_detail_avatar_type = (ImageView) findViewById(R.id.iv_group_member_detail_avatar_type);
        btn_group_member_detail_send_message = (Button) findViewById(R.id.btn_group_member_detail_send_message);
        iv_group_member_detail_next = (ImageView) findViewById(R.id.iv_group_member_detail_next);
        personOptions = new DisplayImageOptions.Builder().showImageOnLoading(com.evdeto.farming.R.drawable.ease_default_avatar).showImageForEmptyUri(com.evdeto.farming.R.drawable.ease_default_avatar)
                .showImageOnFail(com.evdeto.farming.R.drawable.ease_default_avatar).cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * 通过userId;获取群成员信息
     */
    public void OnRequestMemberInfo(){
        JSONObject jsonObject = new JSONObject();
        // An exception from put is only printed, and the request is still sent with whatever was
        // added.
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag string is also the key that onHandleResponse matches on, so both must change
        // together.
        executeRequest("app.expert.get.group.member.by.user.id",jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String tag, String data) {
        super.onHandleResponse(tag, data);
        // The empty catch swallows parse and view errors, leaving the views as laid out.
        try {
            if ("app.expert.get.group.member.by.user.id".equals(tag)) {
                GroupUserBean groupUserBean = JSON.parseObject(data, GroupUserBean.class);
                // If member_info inside the bean is null, fillData does nothing.
                if (groupUserBean!=null){
                    member_info = groupUserBean.member_info;
                    fillData();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        if (member_info!=null){
            imageLoader.displayImage(member_info.user_icon,iv_group_member_detail_avatar,personOptions);
            // Only a null nickname falls back to phone; an empty nickname is shown as is.
            if (member_info.nickname!=null){
                tv_group_member_detail_nickname.setText(member_info.nickname);
            } else {
                tv_group_member_detail_nickname.setText(member_info.phone);
            }
            tv_group_member_detail_company_name.setText(member_info.enterprise_name);
            tv_group_member_detail_area.setText(member_info.prov_cn);
            // Source 1 shows "专家宝"; any other value, such as 0 or 2, shows "农事宝".
            tv_group_member_detail_source.setText(member_info.source == 1?"专家宝":"农事宝");
            // The arrow is hidden only for source 0, while the row's click handler separately
            // requires source 1 before opening anything.
            if( member_info.source == 0 ){
                iv_group_member_detail_next.setVisibility(View.GONE);
            }else{
                iv_group_member_detail_next.setVisibility(View.VISIBLE);
            }

            // Hidden first; the branches below then set the final visibility.
            iv_group_member_detail_avatar_type.setVisibility(View.GONE);

            // Types 1, 2 and 3 each get their own icon; any other value keeps the badge hidden.
            if(1 == member_info.expert_authentication_type)
            {
                iv_group_member_detail_avatar_type.setVisibility(View.VISIBLE);
                iv_group_member_detail_avatar_type.setImageResource(R.drawable.expert_type_icon_1);
            }
            else if(2 == member_info.expert_authentication_type)
            {
                iv_group_member_detail_avatar_type.setVisibility(View.VISIBLE);
                iv_group_member_detail_avatar_type.setImageResource(R.drawable.expert_type_icon_2);
            }
            else if(3 == member_info.expert_authentication_type)
            {
                iv_group_member_detail_avatar_type.setVisibility(View.VISIBLE);
                iv_group_member_detail_avatar_type.setImageResource(R.drawable.expert_type_icon_3);
            }
            else {
                iv_group_member_detail_avatar_type.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_group_member_detail_send_message:
                if (member_info!=null){
                    // cantChatMySelf returns true when the member is someone else, so the true
                    // branch is the normal chat path.
                    if (cantChatMySelf()) {
                        Intent intent = new Intent(this, GroupChatActivity.class);
                        // The chat is addressed by huan_xin_id, not by the user_id used for the
                        // request.
                        intent.putExtra("userId",member_info.huan_xin_id);
                        // With CLEAR_TOP, if GroupChatActivity is already in the task, the
                        // activities above it are removed instead of stacking a new chat.
                        if(singleChat)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The same nickname-or-phone fallback as fillData is used for the chat
                        // title.
                        intent.putExtra("chatName",member_info.nickname == null ?member_info.phone : member_info.nickname );
                        intent.putExtra("whichGroup",whichGroup);
                        startActivity(intent);
                    } else {
                        // In the self-chat case a MyAlertDialog is built with its message view
                        // hidden, and its confirm button dismisses it.
                        final MyAlertDialog alertDialog = new MyAlertDialog(this, false);
                        alertDialog.setMessageViewVisibility(View.GONE);
                        alertDialog.setTitleColor("#686868");
                        alertDialog.setTitleViewSize(25f);
                        alertDialog.setTitleViewPadding(30, 0, 30, 40);
                        alertDialog.setTitle("您不能与自己聊天");
                        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.ll_group_member_detail_next:
                if (member_info != null) {
                    if( member_info.source == 1 ) {
                        Intent intent = new Intent(this, GroupExpertInformationActivity.class);
                        // user_id is passed through String.valueOf, so the extra is always a
                        // String.
                        intent.putExtra("expert_id", String.valueOf(member_info.user_id));
                        intent.putExtra("whichGroup",whichGroup);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Compares the logged-in EMClient user with the member's huan_xin_id and returns true when
     * they differ; member_info must be non-null, which onClick checks first.
     */
    public boolean cantChatMySelf(){
        return !EMClient.getInstance().getCurrentUser().equals(member_info.huan_xin_id);
    }
}
