/*
 * Personal center screen whose job is routing taps. The back icon closes it, and each of three
 * rows opens its own screen: message notices, settings, or personal info editing. initView binds
 * the views and registers this activity as their click listener, and onClick then dispatches by
 * view id.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.SettingActivity;

/*
 *个人中心页
 */
public class  PersonCenterActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mIvPersonBack;
    private RelativeLayout mRlHead;
    private LinearLayout mLlPersonalInformation;//个人信息
    private LinearLayout mLlPersonalSetting;//设置
    private LinearLayout mLlNotice;//消息通知
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personcenter);
        initView();
    }

    /*
     * 初始化控件
     */
    private void initView() {
        // Only the three rows and the back icon get a click listener; the header is looked up
        // without one.
        mRlHead= (RelativeLayout) findViewById(R.id.rl_head);
        mLlNotice= (LinearLayout) findViewById(R.id.ll_notice);
        mLlNotice.setOnClickListener(this);
        mLlPersonalSetting= (LinearLayout) findViewById(R.id.ll_personal_setting);
        mLlPersonalSetting.setOnClickListener(this);
        mLlPersonalInformation= (LinearLayout) findViewById(R.id.ll_personal_information);
        mLlPersonalInformation.setOnClickListener(this);
        mIvPersonBack= (ImageView) findViewById(R.id.iv_person_back);
        mIvPersonBack.setOnClickListener(this);
    }

    /*
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // One Intent is made per click but gets a target class only in the row branches. The back
        // branch finishes without using it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_person_back://返回
                finish();
                break;
            case R.id.ll_notice://消息通知
                intent.setClass(this,MessageCenterFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_setting://设置
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_personal_information://个人信息
                intent.setClass(this,EditPersonalActivity.class);
                startActivity(intent);
                break;
        }
    }
}
