/*
 * Shows a fixed number of sample rows for one trait and keeps what the user enters for each row in
 * two maps keyed by row position: one map holds single values and the other holds left/right ratio
 * pairs. The constructor fills the maps from any saved values. getView picks the input widgets and
 * key rules from inputTypeid: 1 for digits, 2 for decimals, 3 for a ratio pair, 4 for an option
 * wheel, 5 for a date picker and 6 for free text. Text watchers are attached once per recycled
 * view and find their row through the view's tag, so the tags must be updated on every bind.
 * Callers read the results through getMap and getRatioMap.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CharacterListBean;
import com.evdeto.farming.bean.RatioBean;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.AddPatrolClassifyWheelDialog;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.EditPlantingDataPicker;
import com.evdeto.farming.widget.FillCharacterWheelDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FillCharacterLvAdapter extends BaseAdapter {
    private Context context;
    private CharacterListBean characterListBean;
    /**
     * Row position to stored value for every input type except 3. Type 4 stores the chosen option
     * id as a string, type 5 stores "year-month-day", and the other types store the trimmed text.
     */
    private HashMap<Integer,String> saveMap = new HashMap<>();
    /**
     * Row position to left/right pair for type 3; a row's entry may stay null until the row is
     * bound or edited.
     */
    private HashMap<Integer,RatioBean> ratioMap = new HashMap<>();
    /**
     * Row whose single input field was last tapped; -1 means no row is waiting for focus.
     */
    private int index = -1;
    public FillCharacterLvAdapter(Context context, CharacterListBean characterListBean) {
        this.context = context;
        this.characterListBean = characterListBean;
        // With no saved values, every row from 0 to number-1 still gets a key, mapped to null.
        if (null == characterListBean.values || characterListBean.values.size() == 0){
            for (int i = 0; i < characterListBean.number; i++) {
                if (characterListBean.inputTypeid!=3){
                    saveMap.put(i,null);
                }else {
                    ratioMap.put(i,null);
                }
            }
        }else{
            for (int i = 0; i < characterListBean.number; i++) {
                if (characterListBean.inputTypeid!=3){
                    // If there are fewer saved values than rows, the remaining rows get null;
                    // saved values beyond number are ignored.
                    saveMap.put(i,i<characterListBean.values.size()?characterListBean.values.get(i).thisValue:null);
                }else {
                    if (i<characterListBean.values.size()){
                        if (characterListBean.values.get(i).thisValue.contains(":")){
                            // The -1 limit keeps trailing empty parts, so "3:" gives left "3" and
                            // right "". Only the first two parts are used, so "1:2:3" gives 1 and
                            // 2.
                            String[] split = characterListBean.values.get(i).thisValue.split(":", -1);
                            RatioBean ratioBean = new RatioBean();
                            ratioBean.leftRatio = split[0];
                            ratioBean.rightRatio = split[1];
                            ratioMap.put(i,ratioBean);
                        }else {
                            // A saved value without a colon gives an empty pair. Rows beyond the
                            // saved list get no entry, which reads back as null, the same as in
                            // the no-values case.
                            RatioBean ratioBean = new RatioBean();
                            ratioMap.put(i,ratioBean);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The row count comes from number, not from the size of the saved list.
        return characterListBean.number;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_fill_characters, null);
            holder = new ViewHolder();
            holder.tv_sample_name = (TextView) view.findViewById(R.id.tv_sample_name);
            holder.et_content_input = (EditText) view.findViewById(R.id.et_content_input);
            holder.tv_content_input = (TextView) view.findViewById(R.id.tv_content_input);
            holder.et_content_left = (EditText) view.findViewById(R.id.et_content_left);
            holder.et_content_right = (EditText) view.findViewById(R.id.et_content_right);
            holder.ll_ratio_container = (LinearLayout) view.findViewById(R.id.ll_ratio_container);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        if (characterListBean.inputTypeid ==1){
//                    1:表示1 数值输入  3 比例输入  6文本输入
            holder.et_content_input.setInputType(InputType.TYPE_CLASS_PHONE);
            holder.et_content_input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }else if (characterListBean.inputTypeid ==2){
//            小数输入
            holder.et_content_input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        }else if (characterListBean.inputTypeid ==3){
            holder.et_content_left.setInputType(InputType.TYPE_CLASS_PHONE);
            holder.et_content_left.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            holder.et_content_right.setInputType(InputType.TYPE_CLASS_PHONE);
            holder.et_content_right.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
        // The listener is set again on each bind so it captures this row's position. Returning
        // false lets the EditText still handle the touch normally.
        holder.et_content_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()== MotionEvent.ACTION_UP){
                    index = position;
                }
                return false;
            }
        });
        // The tags are set before any setText below because every watcher reads its tag to choose
        // a row. If they were set after, the bind's own setText would store the text under the row
        // this view showed before.
        holder.et_content_left.setTag(position);
        holder.et_content_right.setTag(position);
        holder.et_content_input.setTag(position);
        // Focus is cleared on recycled views so a view does not carry focus over from the row it
        // showed before.
        holder.et_content_input.clearFocus();
        holder.et_content_right.clearFocus();
        holder.et_content_left.clearFocus();
        // The tapped row gets focus back on its next bind, with the cursor at the end. index is
        // then reset so later binds do not take focus again.
        if (index!=-1&&index==position){
            holder.et_content_input.requestFocus();
            holder.et_content_left.requestFocus();
            holder.et_content_right.requestFocus();
            holder.et_content_input.setSelection(holder.et_content_input.getText().length());
            if (characterListBean.inputTypeid==3){
                holder.et_content_left.setSelection(holder.et_content_input.getText().length());
                holder.et_content_right.setSelection(holder.et_content_right.getText().length());
            }
//        get后清空
            index = -1;
        }
        // When a ratio config is present, it sets each side separately: 2 allows decimals and 1
        // allows digits only. Any other value keeps the settings applied earlier.
        if (characterListBean.ratio!=null){
            if (characterListBean.ratio.leftInputTypeId==1){
                holder.et_content_left.setInputType(InputType.TYPE_CLASS_PHONE);
                holder.et_content_left.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }else if (characterListBean.ratio.leftInputTypeId==2){
                holder.et_content_left.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
            }
            if (characterListBean.ratio.rightInputTypeId==1){
                holder.et_content_right.setInputType(InputType.TYPE_CLASS_PHONE);
                holder.et_content_right.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            }else if (characterListBean.ratio.rightInputTypeId==2){
                holder.et_content_right.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
            }
        }
        // Each field gets its watchers once per inflated view. They fire on each edit and write to
        // the row held in the current tag.
        final ViewHolder finalHolder = holder;
        // The flag keeps watchers from piling up when a view is reused; otherwise each reuse would
        // add another listener that fires on every edit.
        if (!holder.watchersAdded) {
        holder.watchersAdded = true;
        finalHolder.et_content_input.addTextChangedListener(new MyTextWatcher(finalHolder));
        finalHolder.et_content_left.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The row comes from the tag, so one watcher serves whichever row the view
                // currently shows. The existing pair is updated, or a new one is created with only
                // the left side set.
                int mPo = (int) finalHolder.et_content_left.getTag();
                if (null != ratioMap.get(mPo)){
                    RatioBean ratioBean = ratioMap.get(mPo);
                    ratioBean.leftRatio = finalHolder.et_content_left.getText().toString().trim();
                    ratioMap.put(mPo,ratioBean);
                }else{
                    RatioBean ratioBean = new RatioBean();
                    ratioBean.leftRatio = finalHolder.et_content_left.getText().toString().trim();
                    ratioMap.put(mPo,ratioBean);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (characterListBean.ratio!=null&&characterListBean.ratio.leftInputTypeId==2){
                    // 判断小数点后使用的数字是否超出指定位数
                    if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > Integer.parseInt(characterListBean.ratio.leftDecimalDigit)) {
                        // The text is cut at the point index plus limit plus 1: "3.456" becomes
                        // "3.45". This setText runs the watchers again, and afterTextChanged
                        // stores the shortened value.
                        s = s.toString().subSequence(0, s.toString().indexOf(".") +Integer.parseInt(characterListBean.ratio.leftDecimalDigit) + 1);
                        holder.et_content_left.setText(s);
                        holder.et_content_left.setSelection(s.length());
                    }
                    // 如果第一个字符是"."自动补"0."
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        holder.et_content_left.setText(s);
                        holder.et_content_left.setSelection(2);
                    }
                    // 如果第一位是0则第二位必须为点号，否则只保留第一个0
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            holder.et_content_left.setText(s.subSequence(0, 1));
                            holder.et_content_left.setSelection(1);
                        }
                    }
                }
            }
        });
        finalHolder.et_content_right.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same decimal rules as the left side, using rightDecimalDigit.
                if (characterListBean.ratio!=null&&characterListBean.ratio.rightInputTypeId==2){
                    if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > Integer.parseInt(characterListBean.ratio.rightDecimalDigit)) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + Integer.parseInt(characterListBean.ratio.rightDecimalDigit) + 1);
                        holder.et_content_right.setText(s);
                        holder.et_content_right.setSelection(s.length());
                    }
                    // 如果第一个字符是"."自动补"0."
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        holder.et_content_right.setText(s);
                        holder.et_content_right.setSelection(2);
                    }
                    // 如果第一位是0则第二位必须为点号，否则只保留第一个0
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            holder.et_content_right.setText(s.subSequence(0, 1));
                            holder.et_content_right.setSelection(1);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same store as the left watcher, but it sets rightRatio.
                int mPo = (int) finalHolder.et_content_right.getTag();
                if (null != ratioMap.get(mPo)){
                    RatioBean ratioBean = ratioMap.get(mPo);
                    ratioBean.rightRatio = finalHolder.et_content_right.getText().toString().trim();
                    ratioMap.put(mPo,ratioBean);
                }else{
                    RatioBean ratioBean = new RatioBean();
                    ratioBean.rightRatio = finalHolder.et_content_right.getText().toString().trim();
                    ratioMap.put(mPo,ratioBean);
                }
            }
        });
        }
        // Types 4 and 5 use the text view, which responds to taps only. Type 3 shows the ratio
        // pair, and every other type shows the single edit field.
        if (4 == characterListBean.inputTypeid ||5 == characterListBean.inputTypeid ){
            holder.tv_content_input.setVisibility(View.VISIBLE);
            holder.et_content_input.setVisibility(View.GONE);
            holder.ll_ratio_container.setVisibility(View.GONE);
        }else if (3 == characterListBean.inputTypeid){
//            1:表示1 数值输入  3 比例输入  6文本输入
            holder.tv_content_input.setVisibility(View.GONE);
            holder.et_content_input.setVisibility(View.GONE);
            holder.ll_ratio_container.setVisibility(View.VISIBLE);
        }else{
            holder.et_content_input.setVisibility(View.VISIBLE);
            holder.tv_content_input.setVisibility(View.GONE);
            holder.ll_ratio_container.setVisibility(View.GONE);
        }
        // The row label is the trait name followed by the 1-based row number, so row 0 shows the
        // name followed by "1".
        holder.tv_sample_name.setText(characterListBean.name+String.valueOf(position+1));
        // Filling the fields here fires their watchers, so binding writes the shown text back into
        // the maps. For a type-3 row with no entry, the two setText("") calls create a pair with
        // both sides "".
        if (characterListBean.inputTypeid==3){
            if (null == ratioMap.get(position)){
                holder.et_content_left.setText("");
                holder.et_content_right.setText("");
            }else{
                holder.et_content_left.setText(ratioMap.get(position).leftRatio);
                holder.et_content_right.setText(ratioMap.get(position).rightRatio);
            }
        }else if (4 == characterListBean.inputTypeid){
            // Type 4 stores an option id, which is looked up to get the option code for display.
            // If nothing matches, getOptionText returns null and the field shows as empty.
            if (saveMap.get(position)==null||"".equals(saveMap.get(position))){
                holder.tv_content_input.setText("");
            }else{
                holder.tv_content_input.setText(getOptionText(Integer.parseInt(saveMap.get(position))));
            }
        } else {
            // Setting the edit field fires MyTextWatcher, which stores the trimmed text back under
            // this row.
            holder.et_content_input.setText(saveMap.get(position));
            holder.tv_content_input.setText(saveMap.get(position));
        }

        // Set again on each bind so the dialogs write to this row's position.
        holder.tv_content_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (4 == characterListBean.inputTypeid){
                    //4:文本选项的方式输入
                    FillCharacterWheelDialog fillCharacterWheelDialog = new FillCharacterWheelDialog(context, characterListBean.optionList,holder.tv_content_input.getText().toString().trim());
                    fillCharacterWheelDialog.setDialogMode(1);
                    fillCharacterWheelDialog.show();
                    fillCharacterWheelDialog.setDatePickListener(new AddPatrolClassifyWheelDialog.OnDatePickListener() {
                        @Override
                        public void onClick(String wheelText, int id) {
                            holder.tv_content_input.setText(wheelText);
                            // The id is stored rather than the shown text, which matches the
                            // lookup done when the row is bound.
                            saveMap.put(position,String.valueOf(id));
                        }
                    });
                }else {
                    //选择日期
                    Calendar calendar = Calendar.getInstance();
                    //实例化一个日期选择器
                    EditPlantingDataPicker pd = new EditPlantingDataPicker(context);
                    pd.setDialogMode(1);
                    // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12; the picker opens
                    // on today.
                    pd.setDate(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
                    pd.show();
                    pd.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                        @Override
                        public void onClick(String year, String month, String day) {
                            holder.tv_content_input.setText(year + "-" + month + "-" + day);
                            saveMap.put(position,year + "-" + month + "-" + day);
                        }
                    });
                }

            }
        });
        return view;
    }

    /**
     * Linear search of optionList by id. It returns null when the list is null or empty, or when
     * no option matches.
     */
    private String getOptionText(int optionId) {
        String s = null;
        if (null != characterListBean.optionList &&characterListBean.optionList.size()!=0){
            for (int i = 0; i < characterListBean.optionList.size(); i++) {
                if (characterListBean.optionList.get(i).id==optionId){
                    s = characterListBean.optionList.get(i).code;
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Returns the adapter's own map, not a copy, so it reflects later edits.
     */
    public Map<Integer,String> getMap(){
        return saveMap;
    }
    public Map<Integer,RatioBean> getRatioMap(){
        return ratioMap;
    }
    /**
     * Views of one row; watchersAdded turns true after the first bind of the inflated view.
     */
    class ViewHolder {
        TextView tv_sample_name;
        EditText et_content_input;
        LinearLayout ll_ratio_container;
        TextView tv_content_input;

        EditText et_content_left;
        EditText et_content_right;
        boolean watchersAdded;
    }
    /**
     * EditText监听器
     */
    private class MyTextWatcher implements TextWatcher {

        private ViewHolder mHolder;

        /**
         * Each watcher is tied to one holder and writes to the row in that holder's input tag.
         */
        MyTextWatcher(ViewHolder holder) {
            this.mHolder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The decimal rules apply only to type 2 and only when decimalDigit is set. They work
            // as in the ratio watchers: with a limit of "1", "2.75" becomes "2.7".
            if (characterListBean.inputTypeid==2&&characterListBean.decimalDigit!= null){
                // 判断小数点后使用的数字是否超出指定位数
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > Integer.parseInt(characterListBean.decimalDigit)) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") +Integer.parseInt(characterListBean.decimalDigit) + 1);
                    mHolder.et_content_input.setText(s);
                    mHolder.et_content_input.setSelection(s.length());
                }
                // 如果第一个字符是"."自动补"0."
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    mHolder.et_content_input.setText(s);
                    mHolder.et_content_input.setSelection(2);
                }
                // 如果第一位是0则第二位必须为点号，否则只保留第一个0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mHolder.et_content_input.setText(s.subSequence(0, 1));
                        mHolder.et_content_input.setSelection(1);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Type 6 is capped at 100 characters. For example, 103 characters with the cursor at
            // 103 are cut to 100, the cursor is moved back to 100, and a short message is shown.
            // The setText call runs this method again with the shorter text.
            if (characterListBean.inputTypeid==6) {
                Editable editable = mHolder.et_content_input.getText();
                int len = editable.length();

                if(len > 100) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0,100);
                    mHolder.et_content_input.setText(newStr);
                    editable = mHolder.et_content_input.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if(selEndIndex > newLen)
                    {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                    T.showShort(context,"最多输入100字");
                }
            }
            // Every input type stores its trimmed text here, including "" when the field is
            // cleared.
            int mPo = (int) mHolder.et_content_input.getTag();
            saveMap.put(mPo,mHolder.et_content_input.getText().toString().trim());
        }
    }
}
