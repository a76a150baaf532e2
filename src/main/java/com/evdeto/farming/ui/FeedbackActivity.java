/*
 * Collects free-text feedback and sends it through the inherited request helper. initView wires
 * the back image and the submit button to onClick. On submit, onClick rejects blank text, and
 * feedBack then builds a JSON body and sends it as "app.feedback.info". The body holds the stored
 * verify value, the trimmed text and the app's version name. The reply reaches onHandleResponse,
 * which closes the screen on success and otherwise passes the result code and message to the base
 * class. Enter and D-pad centre key events are consumed before any view sees them.
 */
package com.evdeto.farming.ui;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "FeedbackActivity";
    Button btn_jianyi_wc;
    EditText et_yijian;
    /**
     * Holds the trimmed text that feedBack last sent.
     */
    String content;
    private LinearLayout ll_feedback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    private void initView() {
        // Hides both custom action bar buttons and shows only the left image, which acts as the
        // back control.
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);

        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);

        // Takes white from the system resources rather than the app's own, so the background does
        // not depend on the app theme.
        ll_feedback.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

        setCustomTitle("意见反馈");
        btn_jianyi_wc = (Button) findViewById(R.id.btn_jianyi_wc);
        et_yijian = (EditText) findViewById(R.id.et_yijian);

        iv_actionbar_back.setOnClickListener(this);
        btn_jianyi_wc.setOnClickListener(this);

        // The submit button is enabled as soon as the field holds any character, including only
        // spaces; onClick still rejects blank text.
        et_yijian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_yijian.getText() != null){
                    if(!"".equals(et_yijian.getText().toString())){
                        btn_jianyi_wc.setEnabled(true);
                    }
                }
                if("".equals(et_yijian.getText().toString())){
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_actionbar_back://返回
                finish();
                break;
            case R.id.btn_jianyi_wc://完成
                // This checks the trimmed length, so whitespace-only input is treated as empty,
                // the same way feedBack treats it.
                if(et_yijian.getText().toString().trim().length() == 0){
                    T.show(FeedbackActivity.this,"请输入您要反馈的内容",500);
                    return;
                }
                feedBack();
                break;
        }
    }

    /**
     * Blocks the calling thread for 500 ms, then shows the success string without sending any
     * request.
     */
    private void moniFeedBack(){
        SystemClock.sleep(500);
        T.showShort(this, this.getString(R.string.feedback_commit_success));
    }

    /**
     * 反馈内容请求
     */
    private void feedBack() {
        // Trimming again means leading and trailing whitespace is never sent. Because onClick
        // already rejected empty text, the branch below is normally taken.
        content = et_yijian.getText().toString().trim();
        if (content != null && !"".equals(content)) {
            JSONObject object = new JSONObject();
            object.put("verify", SharedPreferenceUtil.getVerify());
            object.put("content", content);
            try {
                // If the package lookup fails, the stack trace is printed, the "version" key is
                // left out and the request is still sent.
                object.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The outcome is read by onHandleResponse below.
            executeRequest("app.feedback.info", object.toJSONString());
        }
    }

    /**
     * Enables submit whenever the field's text object exists, whichever radio option was chosen.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (et_yijian.getText() != null) {
            btn_jianyi_wc.setEnabled(true);
        }
    }

    @Override
    public void onHandleResponse(String url, String response) {
        // Base handling runs first, before this screen parses the reply.
        super.onHandleResponse(url, response);
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            String invoke_result = jsonObject.getString("invoke_result");
            String invoke_message = jsonObject.getString("invoke_message");
            // If "invoke_result" is missing, fastjson's getString returns null, so this call
            // throws. The catch below logs it, and the screen stays open without a message.
            if (invoke_result.equals("INVOKE_SUCCESS")) {
                Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                onRequestUnSuccess(invoke_result, invoke_message, "提交失败");
            }
        } catch (Exception e) {
            // Parse errors are only logged, so the user sees no toast.
            L.e("FeedbackActivityonRequestFinish use fastjson to format error", e);
        }
    }

    /**
     * 监听按键 屏蔽enter键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // There is no check on the key action, so both the press and the release are consumed and
        // each can show the toast. Consuming Enter also keeps a newline out of the text field.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Toast.makeText(this,"禁止输入回车",Toast.LENGTH_SHORT).show();
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
