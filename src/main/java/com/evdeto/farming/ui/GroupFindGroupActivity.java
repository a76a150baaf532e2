/*
 * Lets the user narrow a group search by one optional category, a keyword, or both, and then opens
 * GroupSearchResultActivity with those choices. The six category checkboxes act as one
 * single-choice group that can also be fully unchecked: each click sets harmful_help_info_type to
 * that box's id or back to -1, and clears the other five. A search can start from the action-bar
 * search icon or from the Enter key in the text field. Both paths use the same rule: the search is
 * refused with a toast only when the trimmed text is empty and no category is chosen.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evdeto.farming.R;

/**
 * Handles clicks for the two action-bar images and the six category boxes in one switch, keyed by
 * view id.
 */
public class GroupFindGroupActivity extends BaseActivity implements View.OnClickListener{

    private CheckBox rbtn_classify_soil;// 土肥
    private CheckBox rbtn_classify_disease; // 病虫
    private CheckBox rbtn_classify_cultivation; // 栽培管理
    private CheckBox rbtn_classify_animal; // 畜牧管理
    private CheckBox rbtn_classify_machine; // 农机
    private CheckBox rbtn_classify_others; // 其他
    private ImageButton ibtn_search;
    private EditText et_group_search;

    /**
     * Changed only in onClick and read when the search intent is built. Example: checking 病虫 sets
     * 2, and clicking 病虫 again unchecks it and sets -1.
     */
    private int harmful_help_info_type = -1; // 判断按什么分类查找, 爱好对应类型id：1土肥 2病虫 3栽培管理 4畜牧管理 5农机 6其他 默认-1 全部


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_find_group);
        // initView must run before setListener, because setListener uses the views that initView
        // looks up.
        initView();
        setListener();
    }

    private void initView(){
        setCustomTitle("查找群组");
        // The two text buttons are hidden and the two image views are shown instead.
        // iv_actionbar_back and iv_actionbar_right come from BaseActivity and send their clicks to
        // onClick here.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.supply_demand_search);
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);

        rbtn_classify_soil = (CheckBox) findViewById(R.id.rbtn_classify_soil);
        rbtn_classify_disease = (CheckBox) findViewById(R.id.rbtn_classify_disease);
        rbtn_classify_cultivation = (CheckBox) findViewById(R.id.rbtn_classify_cultivation);
        rbtn_classify_animal = (CheckBox)findViewById(R.id.rbtn_classify_animal);
        rbtn_classify_machine = (CheckBox) findViewById(R.id.rbtn_classify_machine);
        rbtn_classify_others = (CheckBox) findViewById(R.id.rbtn_classify_others);
        ibtn_search = (ImageButton) findViewById(R.id.ibtn_search);
        et_group_search = (EditText) findViewById(R.id.et_group_search);
    }

    private void setListener(){
        rbtn_classify_soil.setOnClickListener(this);
        rbtn_classify_disease.setOnClickListener(this);
        rbtn_classify_cultivation.setOnClickListener(this);
        rbtn_classify_animal.setOnClickListener(this);
        rbtn_classify_machine.setOnClickListener(this);
        rbtn_classify_others.setOnClickListener(this);

        //回车后搜索
        et_group_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN means one Enter press, which sends both a down and
                // an up event, opens the results screen once, not twice.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    // The check runs on the trimmed text, which is the same text that gets
                    // sent.
                    if(TextUtils.isEmpty(et_group_search.getText().toString().trim()) && harmful_help_info_type == -1){
                        Toast.makeText(GroupFindGroupActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        // Returning false leaves the key event unconsumed, so the EditText's own
                        // Enter handling still runs after the toast.
                        return false;
                    }else{
                        // Example: text "  玉米 " with category 3 gives chat_group_type_id=3 and
                        // search="玉米". Empty text with category 5 is allowed and gives search="".
                        Intent intent = new Intent(GroupFindGroupActivity.this, GroupSearchResultActivity.class);
                        intent.putExtra("chat_group_type_id", harmful_help_info_type);
                        intent.putExtra("search", et_group_search.getText().toString().trim());
                        startActivity(intent);
                    }

                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right:
                // Same rule as the Enter path: text of only spaces with no category shows the
                // toast, and nothing opens.
                if(TextUtils.isEmpty(et_group_search.getText().toString().trim()) && harmful_help_info_type == -1){
                    Toast.makeText(GroupFindGroupActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(GroupFindGroupActivity.this, GroupSearchResultActivity.class);
                    intent.putExtra("chat_group_type_id", harmful_help_info_type);
                    intent.putExtra("search", et_group_search.getText().toString().trim());
                    startActivity(intent);
                }
                break;
            case R.id.rbtn_classify_soil:
                // A CheckBox has already toggled itself by the time its click listener runs, so
                // isChecked() reports the state after this click.
                if(rbtn_classify_soil.isChecked()){
                    harmful_help_info_type = 1;
                }else{
                    harmful_help_info_type = -1;
                }
                // setChecked(false) does not fire the click listener, so the other cases do not
                // run. harmful_help_info_type keeps the value just set.
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_disease:
                if(rbtn_classify_disease.isChecked()){
                    harmful_help_info_type = 2;
                }else{
                    harmful_help_info_type = -1;
                }
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_cultivation:
                if(rbtn_classify_cultivation.isChecked()){
                    harmful_help_info_type = 3;
                }else{
                    harmful_help_info_type = -1;
                }
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_animal:
                if(rbtn_classify_animal.isChecked()){
                    harmful_help_info_type = 4;
                }else{
                    harmful_help_info_type = -1;
                }
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_machine.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_machine:
                if(rbtn_classify_machine.isChecked()){
                    harmful_help_info_type = 5;
                }else{
                    harmful_help_info_type = -1;
                }
                rbtn_classify_disease.setChecked(false);
                rbtn_classify_cultivation.setChecked(false);
                rbtn_classify_animal.setChecked(false);
                rbtn_classify_soil.setChecked(false);
                rbtn_classify_others.setChecked(false);
                break;
            case R.id.rbtn_classify_others:
                if(rbtn_classify_others.isChecked()){
                    harmful_help_info_type = 6;
                }else{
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
}
