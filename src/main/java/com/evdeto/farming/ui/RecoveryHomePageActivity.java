/*
 * Restores the app's home page to its initial state after the user confirms. A tap on the recovery
 * text disables it and opens a confirmation dialog. Confirming sends a request through the
 * inherited executeRequest, and the reply comes back through onHandleResponse under the same
 * invoke name. On success the activity broadcasts ACTION_ACSM_RECOVERY_HOME_PAGE and closes;
 * cancelling, a failed result or an unreadable reply re-enables the text so the user can retry.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

//恢复首页初始化状态

public class RecoveryHomePageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action of the broadcast sent after a successful recovery, so that receivers registered for
     * it can react.
     */
    public static final String ACTION_ACSM_RECOVERY_HOME_PAGE = "action_acsm_recovery_home_page";
    public static final String TAG = "RecoveryHomePageActivity";
    private TextView tv_recovery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_home_page);
        initActionBar();
        initView();

    }

    private void initActionBar() {
        setCustomTitle("恢复首页初始化设置");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
    }

    /**
     * Must run after setContentView, because findViewById looks the view up in the layout set
     * there.
     */
    private void initView() {
        tv_recovery = (TextView) findViewById(R.id.tv_recovery);
        initOnClickListener();
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        tv_recovery.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tv_recovery:
                // Disabled before the dialog appears so repeated taps cannot open more dialogs or
                // start more requests; each exit path turns it back on except success, which
                // finishes the activity.
                tv_recovery.setEnabled(false);
                showRecoveryDialog();
                break;
        }
    }

    private void showRecoveryDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("您确定要恢复首页的初始化设置吗?");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20.0F);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestRecoveryHomePageStates();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sends no request, so the text is re-enabled here.
                tv_recovery.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    private void onRequestRecoveryHomePageStates() {
        JSONObject jsonObject = new JSONObject();
        // The body is a single field, for example {"verify": <stored value>}, read from
        // SharedPreferenceUtil at call time.
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // This invoke name must match the string checked in onHandleResponse, or the reply is
        // ignored and the text stays disabled.
        executeRequest("app.update.back.app.homepage.state", jsonObject.toJSONString(), true);
    }

    @Override
    public void onHandleResponse(String invokeName, String invokeResponse) {
        // The base class handles the reply first; replies for other invoke names pass through this
        // method untouched.
        super.onHandleResponse(invokeName, invokeResponse);
        try {
            if ("app.update.back.app.homepage.state".equals(invokeName)) {
                BaseBean baseBean = JSON.parseObject(invokeResponse, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        T.showShort(RecoveryHomePageActivity.this, "首页恢复成功");
                        Intent intent = new Intent();
                        // The "flag" extra tells receivers which screen sent the broadcast.
                        intent.putExtra("flag", "RecoveryHomePageActivity");
                        intent.setAction(RecoveryHomePageActivity.ACTION_ACSM_RECOVERY_HOME_PAGE);
                        sendBroadcast(intent);
                        finish();
                        return;
                    }
                }
                // Any result other than INVOKE_SUCCESS, or a response that cannot be read, keeps
                // the page open and lets the user try again.
                tv_recovery.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse or runtime error is treated like a failed result and re-enables the text.
            tv_recovery.setEnabled(true);
        }
    }

}
