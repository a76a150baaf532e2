/*
 * Shows one yield input row for each month between a start and an end month, then returns the
 * entered values, keyed by month number, to the screen that opened it. onCreate reads the caller
 * tag, an optional ScheduleHarvest, a time-change flag and an earlier record map from the Intent;
 * a present ScheduleHarvest selects edit mode. initView binds the views, and initData finds the
 * two month numbers through getMonth and passes them to createItem. createItem inflates the rows
 * and gives each field a TextWatcher that writes into the shared hashMap as the user types. On
 * save, onClick merges hashMap into the record map when one was passed, or else returns hashMap
 * alone, as the activity result.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ScheduleHarvest;
import com.evdeto.farming.util.DateManager;

import java.util.HashMap;

/**
 * Handles its own back and save clicks in onClick; initOnClickListener registers this activity on
 * both views.
 */
public class PredictionYieldActivity extends Activity implements View.OnClickListener{

    /** * 记录用来跳转的标识 */
    private String flag;
    /**
     * True only when the Intent carried a ScheduleHarvest under the key for the matching caller
     * tag. It chooses between stored and passed times in initData, and between the per-month
     * switch and the shared loop in createItem.
     */
    private boolean isEdit;
    /**
     * Month-to-yield map passed in as record_data, or null when that extra is absent. When
     * non-null it wins over scheduleHarvest for pre-filling fields, and on save it is the map
     * returned after hashMap is merged into it.
     */
    private HashMap<Integer, Float> hashMap_record;
    /**
     * Values collected on this screen, keyed by month; a cleared month maps to null. On save they
     * are merged into hashMap_record, or returned alone when there is no record.
     */
    private HashMap<Integer, Float> hashMap = new HashMap<>();

    /**
     * Back button; its click finishes the screen without setting any result.
     */
    private ImageView iv_scheduling_back;
    /**
     * Save button; its click builds the result Intent in onClick.
     */
    private TextView tv_preduction_yield_save;
    /**
     * Vertical list that createItem appends one inflated month row to on each loop pass, so the
     * on-screen order follows the loop.
     */
    private LinearLayout ll_preduction_yield;
    /**
     * Outer container; initView sets its background here and nothing else uses it.
     */
    private LinearLayout ll_preduction_container;
    /**
     * Extra key under which onClick puts the month map in the result Intent.
     */
    public static final String EXTRA_PREDUCTION_YIELD = "preduction_yield";

    /**
     * Saved plan passed by the caller; null means create mode. In edit mode its per-month string
     * fields pre-fill rows, and its time fields give the month range when isChangeTime is false.
     */
    private ScheduleHarvest scheduleHarvest;
    /**
     * When true, initData takes startTime and endTime from the Intent even in edit mode, instead
     * of reading them from scheduleHarvest.
     */
    private boolean isChangeTime;//标记预计产量页面的时间是否发生改变，默认不会改变

    /**
     * Reads every launch extra before any view is built, because initData and createItem depend on
     * isEdit, scheduleHarvest and hashMap_record being set. A caller tag other than the two known
     * ones leaves scheduleHarvest null, so the screen then runs in create mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, or those lookups return null.
        setContentView(R.layout.activity_prediction_yield);

        isEdit = false;//创建和编辑可公用这一个页面，刚进来默认是创建模式，所以是false
        // The same tag later picks the class placed on the result Intent in onClick.
        this.flag = getIntent().getStringExtra("flag");
        if ("SchedulingAddActivity".equals(this.flag)) {
            // The two callers pass the plan under different extra keys but use the same keys for
            // isChangeTime and record_data.
            this.scheduleHarvest = (ScheduleHarvest) getIntent().getSerializableExtra("schedule_harvest");
            this.isChangeTime = getIntent().getBooleanExtra("isChangeTime", false);
            if (scheduleHarvest != null) {//不为null就是编辑模式 = true
                isEdit = true;
            }
            // A missing extra yields null, which the rest of the screen treats as no earlier
            // record. The cast is unchecked, so the extra is assumed to hold Integer keys and
            // Float values.
            hashMap_record = (HashMap<Integer, Float>) getIntent().getSerializableExtra("record_data");
        }else if ("CropAddActivity".equals(this.flag)){
            // Same handling as the scheduling branch, reading the plan under the crop key instead.
            this.scheduleHarvest = (ScheduleHarvest) getIntent().getSerializableExtra("crop_harvest");
            this.isChangeTime = getIntent().getBooleanExtra("isChangeTime", false);
            if (scheduleHarvest != null) {
                isEdit = true;
            }
            hashMap_record = (HashMap<Integer, Float>) getIntent().getSerializableExtra("record_data");
        }
        // Order matters: initData adds rows to ll_preduction_yield, which initView has to bind
        // first.
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Binds the four views that later steps use; the ids come from activity_prediction_yield.
        iv_scheduling_back = findViewById(R.id.iv_scheduling_back);
        tv_preduction_yield_save = findViewById(R.id.tv_preduction_yield_save);
        ll_preduction_yield = findViewById(R.id.ll_preduction_yield);
        ll_preduction_container = findViewById(R.id.ll_preduction_container);
        // Takes white from the platform's system resources rather than from the app's own
        // resources.
        ll_preduction_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        // Listeners are attached only after both clickable views are bound.
        initOnClickListener();
    }

    /**
     * 初始化点击监听
     */
    private void initOnClickListener() {
        // Both clicks go to onClick, which tells them apart by view id.
        iv_scheduling_back.setOnClickListener(this);
        tv_preduction_yield_save.setOnClickListener(this);
    }


    /**
     * 初始化数据
     *
     * 根据起始时间和结束时间展示对应的月份
     */
    private void initData() {
        // Edit mode needs a start and an end time string for getMonth; their source depends on
        // isChangeTime and, when it is false, on floristics_type.
        if (isEdit) {//编辑模式
            Intent intent = getIntent();
            // Defaults to 0 when the extra is absent, and 0 takes the same path as type 1.
            int floristics_type = intent.getIntExtra("floristics_type", 0);
            //如果点击了选择时间，那么这里就是指被更改后的时间
            String newStartTimeStr = null;
            String newEndTimeStr = null;
            //先判断时间是否发生改变，没有改变时根据类型从传递过来的对象获取时间
            if (isChangeTime) {
                // Times the user picked again arrive as strings and go to getMonth without any
                // DateManager formatting.
                newStartTimeStr = intent.getStringExtra("startTime");
                newEndTimeStr = intent.getStringExtra("endTime");
            }else {
                // Types 0 and 1 both format harvest_time and plant_end_time through DateManager,
                // while type 2 uses cs_start_time and cs_end_time as they are. Any other type
                // leaves both strings null when they reach getMonth.
                if (floristics_type == 1) {
                    newStartTimeStr = DateManager.getYearDataFormat(scheduleHarvest.harvest_time);
                    newEndTimeStr = DateManager.getYearDataFormat(scheduleHarvest.plant_end_time);
                }else if (floristics_type == 2) {
                    // These go to getMonth unformatted, so they must already be in a form it can
                    // split on '-'.
                    newStartTimeStr = scheduleHarvest.cs_start_time;
                    newEndTimeStr = scheduleHarvest.cs_end_time;
                }else if (floristics_type == 0) {
                    newStartTimeStr = DateManager.getYearDataFormat(scheduleHarvest.harvest_time);
                    newEndTimeStr = DateManager.getYearDataFormat(scheduleHarvest.plant_end_time);
                }
            }
            /**
             * 编辑显示数据的时候，没有传回的hashMap时取传递过来的对象中的数据，
             * 有传回的hashMap时取hashMap的数据，
             * 根据起始时间和结束时间的月份分别展示
             */
            //根据拿到的字符串类型的时间获得各自的月份
            int startMonth = getMonth(newStartTimeStr);
            int endMonth = getMonth(newEndTimeStr);
            // Example: a start month of 11 and an end month of 2 give rows for 11, 12, 1 and 2, in
            // that order (see createItem).
            createItem(startMonth, endMonth);
        }else {//创建模式
            /**
             * 没有数据展示时间段对应月份的输入框
             */
            Intent intent = getIntent();
            // Read again here, so create mode also picks up a record when neither caller tag
            // matched in onCreate.
            hashMap_record = (HashMap<Integer, Float>) intent.getSerializableExtra("record_data");
            // In create mode the range always comes from these two extras, and each must be
            // non-null for getMonth.
            String startTime = intent.getStringExtra("startTime");
            String endTime = intent.getStringExtra("endTime");

            //根据拿到的字符串类型的时间获得各自的月份
            int startMonth = getMonth(startTime);
            int endMonth = getMonth(endTime);
            createItem(startMonth, endMonth);
        }
    }

    /**
     * 动态添加item
     * @param startMonth：开始月份
     * @param endMonth：结束月份
     */
    private void createItem(int startMonth, int endMonth) {
        //这里注意，有数据和没数据展示的月份区间一样，区别就是与某月对应的哪个月的输入框有值
        if (endMonth < startMonth) {//跨年，如11月到次年2月，月份接着数到14，行里再折回1到12
            // A start equal to the end, say 5 to 5, keeps a single row; only a strictly smaller
            // end month wraps. A range that spans a year end runs through at most 12 months, so
            // each month appears at most once.
            endMonth += 12;
        }
        if (isEdit) {
            // Edit mode has one case per month so that each case can read its own month field of
            // scheduleHarvest. A month outside 1–12 matches no case and adds no row.
            for (int month = startMonth; month <= endMonth ; month++) {
                // Maps the extended counter back to 1–12: month 13 gives (12 % 12) + 1 = 1, and
                // month 14 gives 2. Inside this loop the local int hides the String field of the
                // same name.
                int flag = (month - 1) % 12 + 1;
                switch (flag) {
                    case 1: {
                        // Inflated with a null parent, so the root's layout_ attributes in
                        // item_preduction_yield are ignored and addView later supplies default
                        // layout parameters.
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        // These paddings are raw pixels, not dp, so they take up less physical
                        // space on denser screens.
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // January uses shape 1. The four shapes cycle every four months (1, 5, 9
                        // get shape 1, and so on), the same cycle as the create-mode branch.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_1));
                        tv_month.setText("" + 1);

                        hashMap.remove(flag);//清缓存
                        //一开始进来的时候，假如有数据库数据往进带，需要更改时间才有hashMap返回的值，所以存在for循环完全没进入key的情况，所以在for循环前面要先取保存后，再根据是否返回hashMap的值去导入EditText
                        if (hashMap_record != null) {//从“预计产量”返回
                            // A record that is present but has no January entry leaves this field
                            // empty, even if the plan stores a January value.
                            if (hashMap_record.get(1) != null) {
                                // The record value is only displayed and is not copied into
                                // hashMap; the record already holds it, and save merges hashMap
                                // onto the record.
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(1)));
                            }
                        }else {//从“创建或编辑”进入
                            // Without a record, stored values are written into hashMap directly.
                            // setText runs before the watcher is attached, so the watcher never
                            // fires for this pre-fill and would not capture the value.
                            if (scheduleHarvest.january_mu != null) {
                                // The stored string must parse as a float, or parseFloat throws
                                // NumberFormatException. The field then shows the float's own
                                // text, so a stored "5" appears as "5.0".
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.january_mu));
                                hashMap.put(1, Float.parseFloat(scheduleHarvest.january_mu));
                            }
                        }

                        // The watcher captures this copy, so each row writes only under its own
                        // month key.
                        int key = flag;
                        // Attached after the pre-fill, so only later text changes, whether typed
                        // or set, reach the watcher.
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Text is checked on every change. Clearing a field maps its month
                                // to null, so save drops the month's earlier value, also one held
                                // in hashMap_record.
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                // Removed before parsing, so text that does not parse, such as a
                                // lone ".", leaves no entry at all. With a record present, save
                                // then keeps the record's earlier value for that month.
                                hashMap.remove(key);
                                try {
                                    // parseFloat also accepts forms such as "1e2", which is stored
                                    // as 100.0, and a trailing "f" or "d".
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        // Rows are appended in loop order, so a wrapped range 11 to 2 shows 11,
                        // 12, 1, 2 from top to bottom.
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 2: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // February uses shape 2, as do June and October.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_2));
                        tv_month.setText("" + 2);
                        // From February on, each row first shows the stored string as it is, and
                        // setText(null) shows an empty field. A record value for the month
                        // replaces this text below. If a record exists but lacks the month, this
                        // text stays visible while hashMap gets nothing for it.
                        et_input_preduction_yield.setText(scheduleHarvest.february_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            if (hashMap_record.get(2) != null) {
                                // String.valueOf on the Float gives its decimal text, so 2.5 shows
                                // as "2.5".
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(2)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.february_mu != null) {
                                // Parsed and shown again, so the field may differ from the raw
                                // string set just above; "3" becomes "3.0".
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.february_mu));
                                hashMap.put(2, Float.parseFloat(scheduleHarvest.february_mu));
                            }
                        }

                        // Per-row copy of the month for the watcher, the same as for January.
                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The same rules as the January watcher apply: blank text maps to
                                // null, and text that does not parse leaves no entry.
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        // Added after its watcher is in place, so the row is complete when it
                        // appears.
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 3: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // Shape 3 serves months 3, 7 and 11.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_3));
                        tv_month.setText("" + 3);
                        et_input_preduction_yield.setText(scheduleHarvest.march_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            if (hashMap_record.get(3) != null) {
                                // Whenever the record has March, its value overrides the plan text
                                // shown just above.
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(3)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.march_mu != null) {
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.march_mu));
                                // Seeded here, so a March value the user never touched is still
                                // returned when no record was passed.
                                hashMap.put(3, Float.parseFloat(scheduleHarvest.march_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 4: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // Shape 4 ends each four-month cycle: months 4, 8 and 12.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_4));
                        tv_month.setText("" + 4);
                        et_input_preduction_yield.setText(scheduleHarvest.april_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            // Record data comes first here too; the plan's april_mu is used only
                            // when no record map exists at all.
                            if (hashMap_record.get(4) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(4)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.april_mu != null) {
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.april_mu));
                                // The parsed value goes into hashMap so that save returns it
                                // without any edit.
                                hashMap.put(4, Float.parseFloat(scheduleHarvest.april_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 5: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // May starts the second cycle with shape 1 again.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_1));
                        tv_month.setText("" + 5);
                        // When may_mu is null this shows an empty field, and the seeding below is
                        // skipped.
                        et_input_preduction_yield.setText(scheduleHarvest.may_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            if (hashMap_record.get(5) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(5)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.may_mu != null) {
                                // A non-numeric may_mu makes parseFloat throw here, and row
                                // building stops at May.
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.may_mu));
                                hashMap.put(5, Float.parseFloat(scheduleHarvest.may_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 6: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // June takes shape 2, the second step of the cycle.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_2));
                        tv_month.setText("" + 6);
                        et_input_preduction_yield.setText(scheduleHarvest.june_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            // Record present: the displayed text comes from the record map, and
                            // hashMap stays untouched for June until the user edits it.
                            if (hashMap_record.get(6) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(6)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.june_mu != null) {
                                // The February note on re-rendering applies here too: a stored "4"
                                // is shown as "4.0".
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.june_mu));
                                hashMap.put(6, Float.parseFloat(scheduleHarvest.june_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 7: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // July takes shape 3.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_3));
                        tv_month.setText("" + 7);
                        et_input_preduction_yield.setText(scheduleHarvest.july_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            if (hashMap_record.get(7) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(7)));
                            }
                        }else {//从“创建或编辑”进入
                            // Reached only when no record map was passed; the stored July text
                            // then both fills the field and seeds hashMap.
                            if (scheduleHarvest.july_mu != null) {
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.july_mu));
                                hashMap.put(7, Float.parseFloat(scheduleHarvest.july_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 8: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // August takes shape 4, closing the second cycle.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_4));
                        tv_month.setText("" + 8);
                        et_input_preduction_yield.setText(scheduleHarvest.august_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            // An August value in the record replaces the raw august_mu text set a
                            // few lines up.
                            if (hashMap_record.get(8) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(8)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.august_mu != null) {
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.august_mu));
                                hashMap.put(8, Float.parseFloat(scheduleHarvest.august_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 9: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // September starts the third cycle with shape 1.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_1));
                        tv_month.setText("" + 9);
                        et_input_preduction_yield.setText(scheduleHarvest.september_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            if (hashMap_record.get(9) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(9)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.september_mu != null) {
                                // Display and seed use the same parsed float, so the field and
                                // hashMap agree on the starting value.
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.september_mu));
                                hashMap.put(9, Float.parseFloat(scheduleHarvest.september_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 10: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // October takes shape 2.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_2));
                        tv_month.setText("" + 10);
                        et_input_preduction_yield.setText(scheduleHarvest.october_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            if (hashMap_record.get(10) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(10)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.october_mu != null) {
                                // The plan's october_mu is read only in this branch, where
                                // hashMap_record is null.
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.october_mu));
                                hashMap.put(10, Float.parseFloat(scheduleHarvest.october_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 11: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        // November takes shape 3.
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_3));
                        tv_month.setText("" + 11);
                        et_input_preduction_yield.setText(scheduleHarvest.november_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            // With a record and a November entry, the field shows that entry;
                            // without the entry, the raw november_mu text remains.
                            if (hashMap_record.get(11) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(11)));
                            }
                        }else {//从“创建或编辑”进入
                            if (scheduleHarvest.november_mu != null) {
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.november_mu));
                                hashMap.put(11, Float.parseFloat(scheduleHarvest.november_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                    case 12: {
                        View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                        view_item.setPadding(20, 20, 20, 20);
                        RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                        TextView tv_month = view_item.findViewById(R.id.tv_month);
                        EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                        rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_4));
                        tv_month.setText("" + 12);
                        // December takes shape 4, ending the third cycle.
                        et_input_preduction_yield.setText(scheduleHarvest.december_mu);

                        hashMap.remove(flag);//清缓存
                        if (hashMap_record != null) {//从“预计产量”返回
                            if (hashMap_record.get(12) != null) {
                                et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(12)));
                            }
                        }else {//从“创建或编辑”进入
                            // December is the last case; a month outside 1–12 matches no case, so
                            // it never reaches this code and gets no row.
                            if (scheduleHarvest.december_mu != null) {
                                et_input_preduction_yield.setText("" + Float.parseFloat(scheduleHarvest.december_mu));
                                hashMap.put(12, Float.parseFloat(scheduleHarvest.december_mu));
                            }
                        }

                        int key = flag;
                        et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                                    hashMap.put(key, null);//清空即删去该月的产量
                                    return;
                                }
                                hashMap.remove(key);
                                try {
                                    hashMap.put(key, Float.parseFloat(s.toString().trim()));
                                } catch (NumberFormatException e) {
                                    // 还没输完的数（如单独的“.”或“-”）先不记
                                }
                            }
                        });
                        ll_preduction_yield.addView(view_item);
                    }
                    break;
                }
            }
        }else {
            // Create mode builds every row from one body: the label and background come from the
            // wrapped month, and the only pre-fill source is the record map.
            for (int month = startMonth; month <= endMonth ; month++) {
                // Example: a start of 10 and an end of 3 become 10..15 after the wrap, giving
                // labels 10, 11, 12, 1, 2, 3.
                int flag = (month - 1) % 12 + 1;
                View view_item = LayoutInflater.from(this).inflate(R.layout.item_preduction_yield, null);
                view_item.setPadding(20, 20, 20, 20);
                RelativeLayout rl_month = view_item.findViewById(R.id.rl_month);
                TextView tv_month = view_item.findViewById(R.id.tv_month);
                EditText et_input_preduction_yield = view_item.findViewById(R.id.et_input_preduction_yield);
                // The label is the wrapped month, not the loop counter, so counter 13 shows as 1.
                tv_month.setText("" + flag);

                //一开始进来的时候，假如有数据库数据往进带，需要更改时间才有hashMap返回的值，所以存在for循环完全没进入key的情况，所以在for循环前面要先取保存后，再根据是否返回hashMap的值去导入EditText
                if (hashMap_record != null) {//从“预计产量”返回
                    // No plan exists in this mode, so months missing from the record stay empty
                    // and nothing is seeded into hashMap; record values reach the result through
                    // the merge on save.
                    if (hashMap_record.get(flag) != null) {
                        et_input_preduction_yield.setText("" + String.valueOf(hashMap_record.get(flag)));
                    }
                }

                // The same four-shape cycle as edit mode; a month outside 1–12 keeps the layout's
                // own background.
                if (flag == 1 || flag == 5 || flag == 9) {
                    rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_1));
                }else if (flag == 2 || flag == 6 || flag == 10) {
                    rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_2));
                }else if (flag == 3 || flag == 7 || flag == 11) {
                    rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_3));
                }else if (flag == 4 || flag == 8 || flag == 12) {
                    rl_month.setBackground(getResources().getDrawable(R.drawable.shape_preduction_yield_month_4));
                }

                // Copied so the watcher writes under this row's month only.
                int key = flag;
                /**
                 * 实时监听文本框变化，所以没有文字的时候需要过滤。
                 */
                et_input_preduction_yield.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // As in edit mode, blank text maps the month to null, so save drops its
                        // earlier value.
                        if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                            hashMap.put(key, null);//清空即删去该月的产量
                            return;
                        }
                        // After this removal, text such as "-" fails to parse and leaves no entry,
                        // so the month is absent until a full number is typed.
                        hashMap.remove(key);
                        try {
                            hashMap.put(key, Float.parseFloat(s.toString().trim()));
                        } catch (NumberFormatException e) {
                            // 还没输完的数（如单独的“.”或“-”）先不记
                        }
                    }
                });
                //最后才将自定义的组件添加到线性布局中显示，相当于布置位置
                ll_preduction_yield.addView(view_item);
            }
        }
    }

    /**
     * 从字符串截取月份，如果首字符是0就去掉0
     */
    private int getMonth(String str_time) {
        int month;
        // split on a null string throws NullPointerException, so both callers must pass a non-null
        // time.
        String[] split = str_time.split("-");
        String str_month;
        // Two parts, as in "MM-dd", take the first part as the month; three, as in "yyyy-MM-dd",
        // take the second.
        if (split.length == 2) {
            str_month = split[0];
        }else {
            // A string with no '-' splits into one part, and split[1] then throws
            // ArrayIndexOutOfBoundsException.
            str_month = split[1];
        }
        if (str_month.startsWith("0")) {
            // "03" split on "0" gives ["", "3"], so index 1 yields 3; "10" does not start with 0
            // and goes to the else branch as 10.
            month = Integer.parseInt(str_month.split("0")[1]);
        }else {
            month = Integer.parseInt(str_month);
        }
        return month;
    }


    /**
     * Back finishes without calling setResult, so the caller gets RESULT_CANCELED and no map.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scheduling_back:
                finish();
                break;
            case R.id.tv_preduction_yield_save:
                // Starts as an empty Intent, which is used as it is when the tag matches neither
                // caller.
                Intent backIntent = new Intent();
                if ("SchedulingAddActivity".equals(flag)) {
                    // setResult only hands this Intent's extras back to the caller; the class set
                    // on it does not start that screen.
                    backIntent = new Intent(PredictionYieldActivity.this, SchedulingAddActivity.class);
                }else if ("CropAddActivity".equals(flag)) {
                    backIntent = new Intent(PredictionYieldActivity.this, CropAddActivity.class);
                }
                if (hashMap_record != null) {//有数据就向里面添加数据
                    // putAll replaces the record's entry for any month edited on this screen and
                    // keeps record months outside the current range. Example: record {1=5.0,
                    // 7=3.0} and month 1 typed as 6 gives {1=6.0, 7=3.0}; month 1 cleared gives
                    // {1=null, 7=3.0}, and callers skip null months.
                    hashMap_record.putAll(hashMap);
                    // The merged record goes back under EXTRA_PREDUCTION_YIELD, holding both its
                    // earlier months and this screen's changes.
                    backIntent.putExtra(EXTRA_PREDUCTION_YIELD, hashMap_record);
                }else {
                    // Without a record, the result holds only months seeded from the plan or
                    // touched in a field, so an untouched create-mode row is absent.
                    backIntent.putExtra(EXTRA_PREDUCTION_YIELD, hashMap);
                }

                // RESULT_OK marks a save, and finish returns to the caller with the map attached.
                setResult(RESULT_OK, backIntent);
                finish();
                break;
        }
    }
}
