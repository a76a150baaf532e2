/*
 * Dialog-style screen where one trait of a cultivar is filled in for each repeat. It reads the
 * trait bean, repeat number, cultivar name and list position from the launching intent and shows
 * the labels. The bean goes to FillCharacterLvAdapter, which holds the typed values in maps keyed
 * by row index. Save runs isLegal over those maps, then getData turns them into ValuesBean entries
 * and returns them with the position as RESULT_OK; cancel finishes with no result. inputTypeid
 * selects the path: 3 means left:right ratio pairs, 1 integers and 2 decimals.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FillCharacterLvAdapter;
import com.evdeto.farming.bean.CharacterListBean;
import com.evdeto.farming.bean.RatioBean;
import com.evdeto.farming.bean.ValuesBean;
import com.evdeto.farming.util.T;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 填写性状值的对话框界面
 */
public class FillCharacterDialogActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Template for the trait: input type, bounds, ratio rules and any existing values, read from
     * the "character" extra.
     */
    private CharacterListBean characterListBean;
    private String repeat_number;
    private String cultivar_name;
    /**
     * Defaults to -1 when the extra is absent. It is returned unchanged so the caller can match
     * the result to the row it launched from.
     */
    private int position;

    private TextView tv_cultivar_name_dg;
    private TextView tv_repeat_number_dg;
    private TextView tv_character_dg;
    private ListView lv_fill_character;//存放重复次数及输入框
    private Button btn_save_fill_bg;
    private Button btn_cancel_fill_bg;

    private FillCharacterLvAdapter fillCharacterLvAdapter;

    /**
     * Filled only by getData and sent back as the "addValues" extra.
     */
    private ArrayList<ValuesBean> addValues = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_character_dialog);

        characterListBean = (CharacterListBean) getIntent().getSerializableExtra("character");
        repeat_number = getIntent().getStringExtra("repeat_number");
        cultivar_name = getIntent().getStringExtra("cultivar_name");
        position = getIntent().getIntExtra("position",-1);

        initView();
        setListener();
        fillData();
        // Must run after initView, because it attaches the adapter to lv_fill_character, and
        // before any save, because isLegal and getData read the adapter's maps.
        refreshFillCharacter();
    }

    private void initView() {

        tv_cultivar_name_dg = (TextView) findViewById(R.id.tv_cultivar_name_dg);
        tv_repeat_number_dg = (TextView) findViewById(R.id.tv_repeat_number_dg);

        tv_character_dg = (TextView) findViewById(R.id.tv_character_dg);

        lv_fill_character = (ListView) findViewById(R.id.lv_fill_character);

        btn_save_fill_bg = (Button) findViewById(R.id.btn_save_fill_bg);
        btn_cancel_fill_bg = (Button) findViewById(R.id.btn_cancel_fill_bg);


    }

    private void setListener() {
        btn_save_fill_bg.setOnClickListener(this);
        btn_cancel_fill_bg.setOnClickListener(this);

        /**
         * 点击listview，前一个edittext失去焦点
         */
        lv_fill_character.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the list is touched, so the edit text that had focus is
                // left.
                if(getCurrentFocus()!=null){
                    //管理器得到输入法
                    InputMethodManager manager=(InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    //隐藏输入法
                    manager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false lets the list still handle scrolling and clicks after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    private void fillData() {
        if(characterListBean!=null){
            tv_cultivar_name_dg.setText(cultivar_name);
            tv_repeat_number_dg.setText(repeat_number);
            tv_character_dg.setText(characterListBean.name);
        }
    }

    /**
     * When the bean has no existing values, getData builds one new ValuesBean per row index.
     * Otherwise it overwrites only the entries whose keys appear in the map and appends the whole
     * existing list.
     */
    private void getData() {

        if(characterListBean.inputTypeid!=3){
            Map<Integer, String> map = fillCharacterLvAdapter.getMap();
            if (map.size() != 0) {
                if(characterListBean.values==null||characterListBean.values.size()==0){
                    // Keys are read as 0..size-1, so the map is expected to be keyed by
                    // consecutive row indexes starting at 0.
                    for (int i = 0; i < map.size(); i++) {
                        ValuesBean valuesBean = new ValuesBean();
                        valuesBean.thisValue = map.get(i);
                        addValues.add(valuesBean);
                    }
                }else{
                    for (Map.Entry<Integer, String> value : map.entrySet()) {
                        // Entries whose key is absent from the map keep their earlier thisValue.
                        characterListBean.values.get(value.getKey()).thisValue = value.getValue();
                    }
                    // Every existing entry is appended, edited or not, in its original order.
                    addValues.addAll(characterListBean.values);
                }

            }
        }else{
            Map<Integer, RatioBean> ratioMap = fillCharacterLvAdapter.getRatioMap();
            if (ratioMap.size() != 0) {
                if(characterListBean.values==null||characterListBean.values.size()==0){
                    for (int i = 0; i < ratioMap.size(); i++) {
                        ValuesBean valuesBean = new ValuesBean();
                        // A null ratio row becomes a null value; otherwise the two sides are
                        // joined with a colon, so left 3 and right 1 give "3:1".
                        valuesBean.thisValue = ratioMap.get(i) == null ? null
                                : ratioMap.get(i).leftRatio + ":" + ratioMap.get(i).rightRatio;
                        addValues.add(valuesBean);
                    }
                }else{
                    for (Map.Entry<Integer, RatioBean> value : ratioMap.entrySet()) {
                        characterListBean.values.get(value.getKey()).thisValue = value.getValue().leftRatio + ":" + value.getValue().rightRatio;
                    }
                    addValues.addAll(characterListBean.values);
                }

            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_fill_bg://保存
                // isLegal shows a toast for the first bad row and returns false, in which case
                // nothing is collected or returned.
                if(isLegal()){
                    getData();
                    Intent intent = new Intent();
                    intent.putExtra("position",position);
                    // The list goes in as a Serializable extra, so each ValuesBean must be
                    // serializable when the intent is marshalled.
                    intent.putExtra("addValues",addValues);
                    setResult(Activity.RESULT_OK,intent);
                    T.showShort(this,"保存成功");
                    finish();
                }

                break;
            case R.id.btn_cancel_fill_bg://取消
                finish();
                break;
        }
    }


    /**
     * 使用模板数据刷新ListView
     */
    private void refreshFillCharacter() {
        // Created once; later calls only notify the adapter that its data changed.
        if (fillCharacterLvAdapter == null) {

            fillCharacterLvAdapter = new FillCharacterLvAdapter(this, characterListBean);
            lv_fill_character.setAdapter(fillCharacterLvAdapter);
        } else {
            fillCharacterLvAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 输入值需满足一下条件
     * 1比值不能为空,
     * 2判断否在miniValue和maxValue之间。
     * 3整数根据是否为整数判断
     * 4小数根据是否在miniValue和maxValue判断
     * 5如果为比例值，则左右比值分别按各自的最小值和最大值判断
     */
    private boolean isLegal() {
        // Rows with null or empty text are skipped, so blank rows pass. Type 1 is checked with
        // BigInteger and type 2 with Float, while other non-ratio types are not checked.
        if(characterListBean.inputTypeid!=3){
            Map<Integer, String> map = fillCharacterLvAdapter.getMap();
            for (int i = 0; i < map.size(); i++) {
                if(map.get(i)!=null&&!"".equals(map.get(i))){
                    if (characterListBean.inputTypeid == 1) {//整数
                        if(!isWholeNumber(map.get(i))){
                            // The row is reported 1-based, so the first row appears as the trait
                            // name followed by "1".
                            T.showShort(FillCharacterDialogActivity.this, characterListBean.name + (i + 1) + "输入错误，请输入整数");
                            return false;
                        }else{
                            // Bounds are inclusive and checked only when both are set. They are
                            // parsed as integers here, so for integer types they must hold integer
                            // text.
                            if(characterListBean.miniValue!=null&&characterListBean.maxValue!=null
                                    &&!(new BigInteger(characterListBean.miniValue).compareTo(new BigInteger(map.get(i))) <= 0
                                    && new BigInteger(map.get(i)).compareTo(new BigInteger(characterListBean.maxValue)) <= 0)){
                                T.showShort(FillCharacterDialogActivity.this,
                                        characterListBean.name + (i + 1)
                                                + "输入错误，最小值为" + characterListBean.miniValue
                                                + "，最大值为" + characterListBean.maxValue);

                                return false;
                            }
                        }

                    } else if (characterListBean.inputTypeid == 2) {//小数
                        // Only a leading or trailing dot is rejected here: "1.5" passes, while
                        // ".5" and "5." fail.
                        if(map.get(i).startsWith(".")||map.get(i).endsWith(".")){
                            T.showShort(FillCharacterDialogActivity.this, characterListBean.name + (i + 1) + "输入错误，请输入小数");
                            return false;
                        }else{
                            // Inclusive float comparison, applied only when both bounds are set:
                            // with min "0.5" and max "2.0", "2.0" passes and "2.01" fails.
                            if(characterListBean.miniValue!=null&&characterListBean.maxValue!=null
                                    &&!(Float.parseFloat(characterListBean.miniValue) <= Float.parseFloat(map.get(i))
                                    && Float.parseFloat(map.get(i)) <= Float.parseFloat(characterListBean.maxValue))){
                                T.showShort(FillCharacterDialogActivity.this,
                                        characterListBean.name + (i + 1)
                                                + "输入错误，最小值为" + characterListBean.miniValue
                                                + "，最大值为" + characterListBean.maxValue);

                                return false;
                            }
                        }
                    }
                }

            }
        }else{
            // Null ratio rows are skipped, but once a row exists both sides must be filled.
            Map<Integer, RatioBean> ratioMap = fillCharacterLvAdapter.getRatioMap();
            for (int i = 0; i < ratioMap.size(); i++) {
                if(ratioMap.get(i)!=null){
                    if (ratioMap.get(i).leftRatio == null
                            || "".equals(ratioMap.get(i).leftRatio)
                            || ratioMap.get(i).rightRatio == null
                            || "".equals(ratioMap.get(i).rightRatio)) {
                        T.showShort(FillCharacterDialogActivity.this, characterListBean.name + (i + 1) + "输入错误，比值不能为空");
                        return false;
                    }else{
                        // With no ratio rules on the bean, only the emptiness check above applies.
                        if(characterListBean.ratio!=null){
                            // The integer check applies only to a side whose input type id is 1;
                            // other sides go straight to the bound checks.
                            if(characterListBean.ratio.leftInputTypeId == 1&&!isWholeNumber(ratioMap.get(i).leftRatio)){
                                T.showShort(FillCharacterDialogActivity.this, characterListBean.name + (i + 1) + "输入错误，左比值请输入整数");
                                return false;
                            }
                            if(characterListBean.ratio.rightInputTypeId == 1&&!isWholeNumber(ratioMap.get(i).rightRatio)){
                                T.showShort(FillCharacterDialogActivity.this, characterListBean.name + (i + 1) + "输入错误，右比值请输入整数");
                                return false;
                            }

                            // Each side has its own inclusive float bounds, used only when both
                            // ends are set: with left min 1 and max 10, a left value of 0 fails
                            // with the left-side message.
                            if(characterListBean.ratio.leftMiniValue!=null && characterListBean.ratio.leftMaxValue!=null
                                    &&!(Float.parseFloat(characterListBean.ratio.leftMiniValue) <= Float.parseFloat(ratioMap.get(i).leftRatio)
                                    && Float.parseFloat(ratioMap.get(i).leftRatio) <= Float.parseFloat(characterListBean.ratio.leftMaxValue))){
                                T.showShort(FillCharacterDialogActivity.this,
                                        characterListBean.name + (i + 1)
                                                + "输入错误，左比值最小值为" + characterListBean.ratio.leftMiniValue
                                                + "，最大值为" + characterListBean.ratio.leftMaxValue);

                                return false;
                            }

                            if(characterListBean.ratio.rightMiniValue!=null && characterListBean.ratio.rightMaxValue!=null
                                    &&!(Float.parseFloat(characterListBean.ratio.rightMiniValue) <= Float.parseFloat(ratioMap.get(i).rightRatio)
                                    && Float.parseFloat(ratioMap.get(i).rightRatio) <= Float.parseFloat(characterListBean.ratio.rightMaxValue))){
                                T.showShort(FillCharacterDialogActivity.this,
                                        characterListBean.name + (i + 1)
                                                + "输入错误，右比值最小值为" + characterListBean.ratio.rightMiniValue
                                                + "，最大值为" + characterListBean.ratio.rightMaxValue);

                                return false;
                            }
                        }

                    }
                }

            }
        }


        // Also reached when the maps are empty, so saving with no rows filled succeeds.
        return true;
    }



    /**
     * 判断是否为整数
     *
     * @param str 传入的字符串
     * @return 是整数返回true, 否则返回false
     */
    public static boolean isWholeNumber(String str) {
        // Accepts "0", "+0", "-0" or a signed integer without leading zeros: "+12" passes, while
        // "007" and "1.0" fail.
        return isMatch("[+-]{0,1}0", str) || isPositiveInteger(str) || isNegativeInteger(str);
    }

    /**
     * 判断是否为正整数
     *
     * @param str 传入的字符串
     * @return 是正整数返回true, 否则返回false
     */
    public static boolean isPositiveInteger(String str) {
        // "15" and "+15" match; "015" does not, because the first digit must be 1 to 9.
        return isMatch("^\\+{0,1}[1-9]\\d*", str);
    }

    /**
     * 判断是否为负整数
     *
     * @param str 传入的字符串
     * @return 是负整数返回true, 否则返回false
     */
    public static boolean isNegativeInteger(String str) {
        return isMatch("^-[1-9]\\d*", str);
    }

    /**
     * Null or blank text returns false before any pattern is compiled. matches() needs the whole
     * string to match, so " 12" fails. A new Pattern is compiled on each call.
     */
    private static boolean isMatch(String regex, String str) {
        if (str == null || str.trim().equals(""))
            return false;
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }
}
