/*
 * Builds the search screen for mutual-help questions, where the user can type a keyword, pick at
 * most one category checkbox and pick at most one plant tag before opening the result screen.
 * onCreate calls initView, which binds the views, registers listeners and requests the plant list.
 * When that list comes back, onHandleResponse stores it in breedInfoArr and setTypeData turns each
 * entry into a clickable tag in the flow layout. Category clicks set harmful_help_info_type and
 * tag clicks set plant_id. IntentToResult reads these two fields along with the typed text.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BreedChildBean;
import com.evdeto.farming.bean.BreedChildInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.FlowLayout;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * Description:互助搜索页面
 */
public class MutualQuestionSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys that the result screen reads; all three are always sent together by
     * IntentToResult.
     */
    public static final String EXTRA_TO_SEARCH_RESULT_STRING = "extra_to_search_result_string";
    public static final String EXTRA_TO_SEARCH_RESULT_HARMFUL_HELP_INFO_TYPE = "extra_to_search_result_harmful_help_info_type";
    public static final String EXTRA_TO_SEARCH_RESULT_PLANT_ID = "extra_to_search_result_plant_id";

    private LinearLayout ll_allpurchase_title;
    private ImageView iv_mutual_search_back;
    private ImageView iv_mutual_search;
    private ImageView iv_mutual_del;
    private EditText et_mutual_search;

    private FlowLayout fl_mutual_classify;

    private CheckBox rbtn_classify_soil;
    private CheckBox rbtn_classify_disease;
    private CheckBox rbtn_classify_cultivation;
    private CheckBox rbtn_classify_animal;
    private CheckBox rbtn_classify_machine;
    private CheckBox rbtn_classify_others;

    /**
     * Selected category code, 1 to 6 by checkbox, or -1 when no category is checked.
     */
    private int harmful_help_info_type = -1;
    /**
     * Id of the selected plant tag, or -1 when none is selected.
     */
    private int plant_id = -1;

    /**
     * Plant entries in the same order as the tags added to fl_mutual_classify; a tag's index is
     * used to look up its entry here.
     */
    private ArrayList<BreedChildInfo> breedInfoArr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_search);
        initView();
    }

    private void initView() {
        ll_allpurchase_title = (LinearLayout) findViewById(R.id.ll_allpurchase_title);
        ll_allpurchase_title.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        iv_mutual_search_back = (ImageView) findViewById(R.id.iv_mutual_search_back);
        iv_mutual_search = (ImageView) findViewById(R.id.iv_mutual_search);
        iv_mutual_del = (ImageView) findViewById(R.id.iv_mutual_del);
        et_mutual_search = (EditText) findViewById(R.id.et_mutual_search);
        fl_mutual_classify = (FlowLayout) findViewById(R.id.fl_mutual_classify);

        rbtn_classify_soil = (CheckBox) findViewById(R.id.rbtn_classify_soil);
        rbtn_classify_disease = (CheckBox) findViewById(R.id.rbtn_classify_disease);
        rbtn_classify_cultivation = (CheckBox) findViewById(R.id.rbtn_classify_cultivation);
        rbtn_classify_animal = (CheckBox) findViewById(R.id.rbtn_classify_animal);
        rbtn_classify_machine = (CheckBox) findViewById(R.id.rbtn_classify_machine);
        rbtn_classify_others = (CheckBox) findViewById(R.id.rbtn_classify_others);

        setListener();

        // The request is sent only after the listeners are set, so the tag list is filled in
        // later, when the response arrives.
        onRequest();
    }

    private void setListener() {
        iv_mutual_search_back.setOnClickListener(this);
        iv_mutual_search.setOnClickListener(this);
        et_mutual_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only when the trimmed text is non-empty, so text made
                // only of spaces keeps it hidden.
                if (TextUtils.isEmpty(et_mutual_search.getText().toString().trim())) {
                    iv_mutual_del.setVisibility(View.GONE);
                } else {
                    iv_mutual_del.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_mutual_del.setOnClickListener(this);
        rbtn_classify_soil.setOnClickListener(this);
        rbtn_classify_disease.setOnClickListener(this);
        rbtn_classify_cultivation.setOnClickListener(this);
        rbtn_classify_animal.setOnClickListener(this);
        rbtn_classify_machine.setOnClickListener(this);
        rbtn_classify_others.setOnClickListener(this);

    }

    private void onRequest() {
        JSONObject content = new JSONObject();
        content.put("verify", SharedPreferenceUtil.getVerify());
        // This request id string is the same one onHandleResponse matches against, so both must
        // change together.
        executeRequest("app.all.plantinfo.arr.v.1.9", content.toJSONString(), true);
    }

    @Override
    public void onHandleResponse(String requestId, String responseStr) {
        super.onHandleResponse(requestId, responseStr);
        // Responses for other request ids are left to the base class handling above.
        if ("app.all.plantinfo.arr.v.1.9".equals(requestId)) {
            BreedChildBean mBreedChildBean = JSONObject.parseObject(responseStr, BreedChildBean.class);
            if ("INVOKE_SUCCESS".equals(mBreedChildBean.invoke_result)) {
                // A successful reply with a null or empty list leaves the stored list and the tags
                // as they were.
                if (null != mBreedChildBean.plant_info_arr && mBreedChildBean.plant_info_arr.size() > 0) {
                    breedInfoArr.clear();
                    breedInfoArr.addAll(mBreedChildBean.plant_info_arr);
                    setTypeData();
                }
            } else {
                // Non-success results are passed to the shared failure handler with the server's
                // result code and message.
                onRequestUnSuccess(mBreedChildBean.invoke_result, mBreedChildBean.invoke_message, null);
            }
        }
    }


    @Override
    public void onClick(View v) {

        // A CheckBox has already toggled its own state when its click listener runs, so isChecked
        // in the cases below gives the state after the tap.
        switch (v.getId()) {
            case R.id.iv_mutual_search_back:
                finish();
                break;

            case R.id.iv_mutual_search:
                IntentToResult(et_mutual_search.getText().toString().trim());
                break;
            case R.id.iv_mutual_del:
                et_mutual_search.setText("");
                break;

            // Each category case makes the checkboxes act as a single choice: a checked box sets
            // its code and unchecks the other five, and an unchecked box resets the code to -1.
            // For example, tapping soil sets 1; tapping disease next sets 2 and clears soil;
            // tapping disease again gives -1. setChecked does not fire the click listener, so
            // clearing the others never overwrites the code.
            case R.id.rbtn_classify_soil:
                if (rbtn_classify_soil.isChecked()) {
                    harmful_help_info_type = 1;
                } else {
                    harmful_help_info_type = -1;
                }
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_disease:
                if (rbtn_classify_disease.isChecked()) {
                    harmful_help_info_type = 2;
                } else {
                    harmful_help_info_type = -1;
                }
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_cultivation:
                if (rbtn_classify_cultivation.isChecked()) {
                    harmful_help_info_type = 3;
                } else {
                    harmful_help_info_type = -1;
                }
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            // This case unchecks the others before reading its own state, unlike the other cases;
            // the result is the same because only the other boxes are changed.
            case R.id.rbtn_classify_animal:
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                if (rbtn_classify_animal.isChecked()) {
                    harmful_help_info_type = 4;
                } else {
                    harmful_help_info_type = -1;
                }


                break;
            case R.id.rbtn_classify_machine:
                if (rbtn_classify_machine.isChecked()) {
                    harmful_help_info_type = 5;
                } else {
                    harmful_help_info_type = -1;
                }
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_others:
                if (rbtn_classify_others.isChecked()) {
                    harmful_help_info_type = 6;
                } else {
                    harmful_help_info_type = -1;
                }
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_soil.setChecked(false);
                break;


        }
    }

    @SuppressLint("ResourceAsColor")
    private void setTypeData() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < breedInfoArr.size(); i++) {
            // Passing false inflates the tag with the flow layout's layout params without
            // attaching it; addView below attaches it.
            final TextView mTv = (TextView) mInflater.inflate(R.layout.supply_flowlayout_item, fl_mutual_classify, false);
            mTv.setText(breedInfoArr.get(i).name);
            mTv.setBackgroundResource(R.drawable.question_breed_tag_bg_normal);
            mTv.setTextColor(Color.parseColor("#53c961"));
            fl_mutual_classify.addView(mTv);
            final int position = i;
            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click restyles every tag: only the child whose index equals the tapped
                    // position and whose text matches the entry's name can be selected, and every
                    // other child goes back to normal. For example, with tags A (id 7) and B (id
                    // 9) and nothing selected, tapping B selects it and sets plant_id to 9;
                    // tapping A next resets B and sets 7; tapping A again sets plant_id back to
                    // -1.
                    for (int j = 0; j < fl_mutual_classify.getChildCount(); j++) {
                        TextView view = (TextView) fl_mutual_classify.getChildAt(j);
                        String tvStr = view.getText().toString().trim();

                        BreedChildInfo mTypeBean = breedInfoArr.get(position);

                        if (null != mTypeBean && !TextUtils.isEmpty(tvStr) && tvStr.equals(mTypeBean.name) && position == j) {
                            // 点击已选中的品种则取消选择
                            if (mTypeBean.id != plant_id) {
                                view.setBackgroundResource(R.drawable.question_breed_tag_bg_select);
                                view.setTextColor(Color.parseColor("#ffa94c"));
                                plant_id = mTypeBean.id;
                            } else {
                                view.setBackgroundResource(R.drawable.question_breed_tag_bg_normal);
                                view.setTextColor(Color.parseColor("#53c961"));
                                plant_id = -1;

                            }
                        } else {
                            view.setTextColor(Color.parseColor("#53c961"));
                            view.setBackgroundResource(R.drawable.question_breed_tag_bg_normal);

                        }
                    }
                }
            });
        }
    }

    public void IntentToResult(String searchStr) {
        // The prompt is shown only when there is no text, no category and no plant; any one of the
        // three is enough to continue.
        if (TextUtils.isEmpty(searchStr) && harmful_help_info_type == -1 && plant_id == -1) {
            T.showShort(getApplicationContext(), "请选择分类标签或品种或输入搜素关键字");
        } else {
            Intent intent = new Intent(getApplicationContext(), MutualQuestionSearchResultActivity.class);
            // Unset values are still sent, as an empty string or -1, so the result screen must
            // treat -1 as "no filter".
            intent.putExtra(EXTRA_TO_SEARCH_RESULT_STRING, searchStr);
            intent.putExtra(EXTRA_TO_SEARCH_RESULT_HARMFUL_HELP_INFO_TYPE, harmful_help_info_type);
            intent.putExtra(EXTRA_TO_SEARCH_RESULT_PLANT_ID, plant_id);
            startActivity(intent);
        }

    }
}
