/*
 * Shows one list row per planting record, each with up to six harvest levels, and lets the user
 * edit a day weight and a week weight per level in a pop-up dialog. getView inflates a new row on
 * every call and fills as many level blocks as the record has levels. It attaches to all six
 * blocks a click handler that opens a dialog. On Save, each non-empty field is checked by
 * JudgeDataLength, parsed into the matching level of the record, and written back onto the tapped
 * block. Records are edited in place inside the list given to the constructor, so the caller sees
 * every saved value through getList.
 */
package com.evdeto.farming.adapter;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlanningHarvestRecord;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.T;

import java.util.ArrayList;

/**
 * The layout has exactly six level blocks, so a record is expected to have between one and six
 * pre_harvest_levels. Counts outside that range match no display branch in getView. Extra levels
 * have no block, and with zero levels no block is filled.
 */
public class AddPlanningAdapterNew extends BaseAdapter {
    public static final String TAG = "AddPlanningAdapter";
    private int index = -1;
    /**
     * Replaced by a new ViewHolder at the start of every getView call, so it only ever refers to
     * the most recently built row. The click handlers do not use it; they look up their views on
     * the tapped block instead, since holder may point at another row by the time Save is pressed.
     */
    ViewHolder holder = null;
    /**
     * Used to inflate rows and dialogs, to build every AlertDialog, and passed to JudgeDataLength
     * for its messages. Showing a dialog needs a context tied to a window, such as an Activity.
     */
    private Context context;
    /**
     * Held by reference, not copied. getView reads records from it and the Save handlers write
     * parsed weights into those same records. It must not be null, because getCount calls size on
     * it directly.
     */
    private ArrayList<PlanningHarvestRecord> list; // 入参

    /**
     * Returns the very list the adapter edits, not a copy, which is how a caller collects the
     * weights entered through the dialogs.
     */
    public ArrayList<PlanningHarvestRecord> getList() {
        return list;
    }

    /**
     * 添加预采的适配器
     */
    public AddPlanningAdapterNew(Context context, ArrayList<PlanningHarvestRecord> list) {
        // Neither argument is checked. A null list only fails later, when the list view first asks
        // for the count.
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // One row per record; the number of levels inside a record changes what the row shows, not
        // how many rows there are.
        return list.size();
    }

    @Override
    public PlanningHarvestRecord getItem(int position) {
        // Goes straight to ArrayList.get, so a position outside the list throws
        // IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever records are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a freshly inflated row are made on every call, and the recycled
        // convertView passed in is overwritten rather than reused. Scrolling therefore always
        // rebuilds the row, and no text, visibility or handler carries over from a record shown
        // earlier in the same view.
        holder = new ViewHolder();
        //加载视图
        convertView = View.inflate(context, R.layout.list_item_add_planning_new, null);

        //初始化控件
        holder.tv_list_item_add_planning_left = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_left);
        //采摘级别的名称
        holder.tv_list_item_add_planning_level1 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_level1);
        // Level name views 1 to 6 correspond in order to pre_harvest_levels indexes 0 to 5. The
        // same numbering is used for the value views, units, dividers and blocks below.
        holder.tv_list_item_add_planning_level2 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_level2);
        holder.tv_list_item_add_planning_level3 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_level3);
        holder.tv_list_item_add_planning_level4 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_level4);
        holder.tv_list_item_add_planning_level5 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_level5);
        holder.tv_list_item_add_planning_level6 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_level6);
        //预采数值
        holder.tv_list_item_add_planning_right6 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right6);//当天的数值
        // The rightN and unitN views hold a level's day value and unit. The right_N and unit_N
        // views further down hold the week value and unit of the same level.
        holder.tv_list_item_add_planning_unit6 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit6);//预采单位名称
        //第5行
        holder.tv_list_item_add_planning_right5 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right5);//当天的数值
        holder.tv_list_item_add_planning_unit5 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit5);//预采单位名称
        //第4行
        holder.tv_list_item_add_planning_right4 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right4);//当天的数值
        holder.tv_list_item_add_planning_unit4 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit4);//预采单位名称
        //第3行
        holder.tv_list_item_add_planning_right3 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right3);//当天的数值
        holder.tv_list_item_add_planning_unit3 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit3);//预采单位名称
        //第2行
        holder.tv_list_item_add_planning_right2 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right2);//当天的数值
        holder.tv_list_item_add_planning_unit2 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit2);//预采单位名称
        //第1行
        holder.tv_list_item_add_planning_right1 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right1);//当天的数值
        holder.tv_list_item_add_planning_unit1 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit1);//预采单位名称
        //第1行
        holder.tv_list_item_add_planning_right_1 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right_1);//本周的数值
        holder.tv_list_item_add_planning_unit_1 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit_1);//预采单位名称
        //第2行
        holder.tv_list_item_add_planning_right_2 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right_2);//本周的数值
        holder.tv_list_item_add_planning_unit_2 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit_2);//预采单位名称
        //第3行
        holder.tv_list_item_add_planning_right_3 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right_3);//本周的数值
        holder.tv_list_item_add_planning_unit_3 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit_3);//预采单位名称
        //第4行
        holder.tv_list_item_add_planning_right_4 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right_4);//本周的数值
        holder.tv_list_item_add_planning_unit_4 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit_4);//预采单位名称
        //第5行
        holder.tv_list_item_add_planning_right_5 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right_5);//本周的数值
        holder.tv_list_item_add_planning_unit_5 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit_5);//预采单位名称
        //第6行
        holder.tv_list_item_add_planning_right_6 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_right_6);//本周的数值
        holder.tv_list_item_add_planning_unit_6 = (TextView) convertView.findViewById(R.id.tv_list_item_add_planning_unit_6);//预采单位名称
        // One divider view per level block. The display branches make visible as many of them as
        // the record has levels.
        holder.list_add_plan_driver_one = convertView.findViewById(R.id.list_add_plan_driver_one);//第1行下划线
        holder.list_add_plan_driver_two = convertView.findViewById(R.id.list_add_plan_driver_two);//第2行下划线
        holder.list_add_plan_driver_three = convertView.findViewById(R.id.list_add_plan_driver_three);//第3行下划线
        holder.list_add_plan_driver_four = convertView.findViewById(R.id.list_add_plan_driver_four);//第4行下划线
        holder.list_add_plan_driver_five = convertView.findViewById(R.id.list_add_plan_driver_five);//第5行下划线
        holder.list_add_plan_driver_six = convertView.findViewById(R.id.list_add_plan_driver_six);//第6行下划线
        //总局部动态条目
        holder.list_add_plan_ll1 = (LinearLayout) convertView.findViewById(R.id.list_add_plan_ll1);
        // The six blocks are both containers and click targets. A Save handler finds the value
        // views it updates by searching inside the block that was tapped, so those views must lie
        // within their block in the layout.
        holder.list_add_plan_ll2 = (LinearLayout) convertView.findViewById(R.id.list_add_plan_ll2);
        holder.list_add_plan_ll3 = (LinearLayout) convertView.findViewById(R.id.list_add_plan_ll3);
        holder.list_add_plan_ll4 = (LinearLayout) convertView.findViewById(R.id.list_add_plan_ll4);
        holder.list_add_plan_ll5 = (LinearLayout) convertView.findViewById(R.id.list_add_plan_ll5);
        holder.list_add_plan_ll6 = (LinearLayout) convertView.findViewById(R.id.list_add_plan_ll6);


        L.i("log", "convertView-position:" + position);
        convertView.setTag(holder);

        // getItem and the list.get two lines below read the same element, so at this point item
        // and record are the same object.
        PlanningHarvestRecord item = getItem(position);

        // A null record still gets the freshly inflated row, but with no handlers and no text or
        // visibility set. It looks exactly as the layout defines it.
        if (item == null) {
            return convertView;
        }
        // record is captured here, but every Save handler calls list.get(position) again when Save
        // is pressed and uses that local instead. An edit therefore lands on whatever record sits
        // at this position at save time.
        final PlanningHarvestRecord record = list.get(position);
        // Block 1 edits level index 0. Handlers are attached to all six blocks whatever the level
        // count, so a tap on block N assumes the record has at least N levels; otherwise the
        // get(N-1) in the handler throws.
        holder.list_add_plan_ll1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View rowLayout) {
                // A new dialog view is inflated on every tap, so its fields start as the layout
                // defines them rather than filled with the level's current weights.
                final View convert = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);

                final EditText etDialogWeightToday = (EditText) convert.findViewById(R.id.editText1_today);
                final EditText etDialogWeightWeek = (EditText) convert.findViewById(R.id.editText1_week);

                TextView tv_title = (TextView) convert.findViewById(R.id.TextView_dialog_add);
                final  ImageButton deleteimage = (ImageButton) convert.findViewById(R.id.dialog_add_del);
                // Tunnel and plant names are joined with no separator, then the level name follows
                // in parentheses after two spaces. For example, tunnel "A1", plant "Tomato" and
                // level "Large" give "A1Tomato  (Large)".
                tv_title.setText(item.tunnel_name + item.plant_name + "  (" + item.pre_harvest_levels.get(0).level_name + ")");

                Button buttonSave = (Button) convert.findViewById(R.id.button_dialog_save);

                // The builder only creates an empty AlertDialog. The content view is set on the
                // dialog itself before show, so the builder adds no buttons or title of its own.
                final Builder dialog = new Builder(context);

                final AlertDialog alertDialog = dialog.create();
                alertDialog.setView(convert);
                alertDialog.show();
                // Closing through the delete image writes nothing, even if fields were already
                // filled in.
                deleteimage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                //判断保存的数据大小是否超出限制
                buttonSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Looked up inside the tapped block rather than through holder, because
                        // holder is reassigned by every later getView call and may by then belong
                        // to a different row.
                        TextView tv1 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right1);
                        TextView tv2 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right_1);

                        // Fetches the record again by position at save time, shadowing the outer
                        // record captured when the row was built.
                        PlanningHarvestRecord record = list.get(position);
                        // An empty field leaves that weight as it was; only non-empty text is
                        // checked and parsed.
                        if (!TextUtils.isEmpty(etDialogWeightToday.getText().toString())){
                            // A rejected value returns at once and leaves the dialog open for
                            // correction. JudgeDataLength has already passed the reason to
                            // T.showShort.
                            if (JudgeDataLength(context,etDialogWeightToday)){
                                // Parsing runs only after the length check. That check looks only
                                // at dots and character counts, so text that Float.parseFloat does
                                // not accept throws NumberFormatException here.
                                record.pre_harvest_levels.get(0).day_weight = Float.parseFloat(etDialogWeightToday.getText().toString());
                            }else {
                                return;
                            }

                        }
                        // The week field is handled after the day field has already been stored.
                        // If the week text is then rejected, the new day weight stays in the
                        // record even though the dialog stays open.
                        if (!TextUtils.isEmpty(etDialogWeightWeek.getText().toString())){
                            if (JudgeDataLength(context,etDialogWeightWeek)){
                                // Writes week_weight of the same level index 0 that the day field
                                // just updated.
                                record.pre_harvest_levels.get(0).week_weight = Float.parseFloat(etDialogWeightWeek.getText().toString());
                            }else {
                                return;
                            }

                        }

                        // The row shows the values now held by the record, in the same two-decimal
                        // format that getView uses, so an empty field keeps showing the old value.
                        tv1.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(0).day_weight));
                        tv2.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(0).week_weight));
                        // The dialog closes only on this path, after each field was either
                        // accepted or left empty.
                        alertDialog.cancel();
                    }
                });
            }
        });
        // Block 2 repeats block 1's dialog flow on level index 1, with results shown in the right2
        // and right_2 views of the tapped block.
        holder.list_add_plan_ll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View rowLayout) {
                // A fresh dialog_add view per tap, as for block 1, so nothing typed in an earlier
                // dialog remains.
                final View convert = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);
                final EditText etDialogWeightToday = (EditText) convert.findViewById(R.id.editText1_today);

                final EditText etDialogWeightWeek = (EditText) convert.findViewById(R.id.editText1_week);

                TextView tv_title = (TextView) convert.findViewById(R.id.TextView_dialog_add);
                final  ImageButton deleteimage = (ImageButton) convert.findViewById(R.id.dialog_add_del);
                // Same title pattern as block 1, using the name of level index 1.
                tv_title.setText(item.tunnel_name + item.plant_name + "  (" + item.pre_harvest_levels.get(1).level_name + ")");
                Button buttonSave = (Button) convert.findViewById(R.id.button_dialog_save);

                final Builder dialog = new Builder(context);

                final AlertDialog alertDialog = dialog.create();
                alertDialog.setView(convert);
                alertDialog.show();
                // Cancelling discards both fields; level index 1 keeps its previous weights.
                deleteimage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                // Save checks and applies the two fields in the same order as block 1: day first,
                // then week.
                buttonSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The block 2 value views, found inside the tapped block so they belong to
                        // the row that was clicked.
                        TextView tv1 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right2);
                        TextView tv2 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right_2);
                        // Read again at save time, so the edit goes to whichever record now sits
                        // at this position.
                        PlanningHarvestRecord record = list.get(position);
                        // Blank day text skips the day update; non-blank text must pass
                        // JudgeDataLength before it is parsed.
                        if (!TextUtils.isEmpty(etDialogWeightToday.getText().toString())){
                            if (JudgeDataLength(context,etDialogWeightToday)){
                                record.pre_harvest_levels.get(1).day_weight = Float.parseFloat(etDialogWeightToday.getText().toString());
                            }else {
                                return;
                            }

                        }
                        // A rejection here returns after any accepted day weight was already
                        // written to level index 1.
                        if (!TextUtils.isEmpty(etDialogWeightWeek.getText().toString())){
                            if (JudgeDataLength(context,etDialogWeightWeek)){
                                record.pre_harvest_levels.get(1).week_weight = Float.parseFloat(etDialogWeightWeek.getText().toString());
                            }else {
                                return;
                            }

                        }
                        // Shows the weights now stored in the record, so a field left blank still
                        // displays its earlier value.
                        tv1.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(1).day_weight));
                        tv2.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(1).week_weight));
                        // Reached only when neither field was rejected.
                        alertDialog.cancel();
                    }
                });
            }
        });

        // Block 3 drives level index 2 and writes to the right3 and right_3 views.
        holder.list_add_plan_ll3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View rowLayout) {
                // Each tap builds a separate dialog and view, so two quick taps open two dialogs
                // editing the same level.
                final View convert = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);

                final EditText etDialogWeightToday = (EditText) convert.findViewById(R.id.editText1_today);

                final EditText etDialogWeightWeek = (EditText) convert.findViewById(R.id.editText1_week);

                TextView tv_title = (TextView) convert.findViewById(R.id.TextView_dialog_add);
                final  ImageButton deleteimage = (ImageButton) convert.findViewById(R.id.dialog_add_del);
                // Title built from the name of level index 2; the tap assumes the record has at
                // least three levels.
                tv_title.setText(item.tunnel_name + item.plant_name + "  (" + item.pre_harvest_levels.get(2).level_name + ")");

                Button buttonSave = (Button) convert.findViewById(R.id.button_dialog_save);

                final Builder dialog = new Builder(context);

                final AlertDialog alertDialog = dialog.create();
                alertDialog.setView(convert);
                alertDialog.show();
                // Cancel only; level index 2 is left unchanged.
                deleteimage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                buttonSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Value views of block 3, looked up inside the tapped block.
                        TextView tv1 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right3);
                        TextView tv2 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right_3);
                        PlanningHarvestRecord record = list.get(position);
                        //预采
                        if (!TextUtils.isEmpty(etDialogWeightToday.getText().toString())){
                            // Too many integer or fraction characters stop the save here, with the
                            // dialog still open.
                            if (JudgeDataLength(context,etDialogWeightToday)){
                                record.pre_harvest_levels.get(2).day_weight = Float.parseFloat(etDialogWeightToday.getText().toString());
                            }else {
                                return;
                            }

                        }
                        // The week field is validated independently of the day field, and only if
                        // it is non-empty.
                        if (!TextUtils.isEmpty(etDialogWeightWeek.getText().toString())){
                            if (JudgeDataLength(context,etDialogWeightWeek)){
                                record.pre_harvest_levels.get(2).week_weight = Float.parseFloat(etDialogWeightWeek.getText().toString());
                            }else {
                                return;
                            }

                        }

                        // The row is refreshed from the stored weights rather than from the typed
                        // text, so its formatting matches getView.
                        tv1.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(2).day_weight));
                        tv2.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(2).week_weight));
                        alertDialog.cancel();
                    }
                });
            }
        });
        // Block 4 repeats the flow on level index 3, writing to the right4 and right_4 views.
        holder.list_add_plan_ll4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View rowLayout) {
                final View convert = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);

                final EditText etDialogWeightToday = (EditText) convert.findViewById(R.id.editText1_today);

                final EditText etDialogWeightWeek = (EditText) convert.findViewById(R.id.editText1_week);

                TextView tv_title = (TextView) convert.findViewById(R.id.TextView_dialog_add);
                final  ImageButton deleteimage = (ImageButton) convert.findViewById(R.id.dialog_add_del);
                // A tap here with fewer than four levels makes get(3) throw before the dialog
                // opens.
                tv_title.setText(item.tunnel_name + item.plant_name + "  (" + item.pre_harvest_levels.get(3).level_name + ")");

                Button buttonSave = (Button) convert.findViewById(R.id.button_dialog_save);

                final Builder dialog = new Builder(context);

                final AlertDialog alertDialog = dialog.create();
                alertDialog.setView(convert);
                alertDialog.show();
                // Dismisses without touching level index 3.
                deleteimage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                buttonSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The block 4 day and week value views inside the tapped block.
                        TextView tv1 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right4);
                        TextView tv2 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right_4);
                        PlanningHarvestRecord record = list.get(position);
                        //预采
                        if (!TextUtils.isEmpty(etDialogWeightToday.getText().toString())){
                            // Same limits as every block: at most six characters before the dot
                            // and two after it.
                            if (JudgeDataLength(context,etDialogWeightToday)){
                                record.pre_harvest_levels.get(3).day_weight = Float.parseFloat(etDialogWeightToday.getText().toString());
                            }else {
                                return;
                            }

                        }
                        // As in the other blocks, an accepted day weight is already stored if this
                        // week value is then rejected.
                        if (!TextUtils.isEmpty(etDialogWeightWeek.getText().toString())){
                            if (JudgeDataLength(context,etDialogWeightWeek)){
                                record.pre_harvest_levels.get(3).week_weight = Float.parseFloat(etDialogWeightWeek.getText().toString());
                            }else {
                                return;
                            }

                        }

                        // Displays level index 3's current weights after the save.
                        tv1.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(3).day_weight));
                        tv2.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(3).week_weight));
                        alertDialog.cancel();
                    }
                });
            }
        });
        // Block 5 edits level index 4, updating the right5 and right_5 views.
        holder.list_add_plan_ll5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View rowLayout) {
                final View convert = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);

                final EditText etDialogWeightToday = (EditText) convert.findViewById(R.id.editText1_today);

                final EditText etDialogWeightWeek = (EditText) convert.findViewById(R.id.editText1_week);

                TextView tv_title = (TextView) convert.findViewById(R.id.TextView_dialog_add);
                final  ImageButton deleteimage = (ImageButton) convert.findViewById(R.id.dialog_add_del);
                // Title uses level index 4, so the record needs at least five levels for this tap.
                tv_title.setText(item.tunnel_name + item.plant_name + "  (" + item.pre_harvest_levels.get(4).level_name + ")");
                Button buttonSave = (Button) convert.findViewById(R.id.button_dialog_save);

                final Builder dialog = new Builder(context);

                final AlertDialog alertDialog = dialog.create();
                alertDialog.setView(convert);
                alertDialog.show();
                // Cancelling the block 5 dialog saves nothing.
                deleteimage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                buttonSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The views updated after a successful block 5 save.
                        TextView tv1 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right5);
                        TextView tv2 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right_5);
                        PlanningHarvestRecord record = list.get(position);
                        //预采
                        if (!TextUtils.isEmpty(etDialogWeightToday.getText().toString())){
                            // A failed check returns here and keeps the dialog on screen.
                            if (JudgeDataLength(context,etDialogWeightToday)){
                                record.pre_harvest_levels.get(4).day_weight = Float.parseFloat(etDialogWeightToday.getText().toString());
                            }else {
                                return;
                            }

                        }
                        // The week value for level index 4 is handled after the day value.
                        if (!TextUtils.isEmpty(etDialogWeightWeek.getText().toString())){
                            if (JudgeDataLength(context,etDialogWeightWeek)){
                                record.pre_harvest_levels.get(4).week_weight = Float.parseFloat(etDialogWeightWeek.getText().toString());
                            }else {
                                return;
                            }

                        }

                        // The values shown come from the record, which now holds any accepted
                        // input.
                        tv1.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(4).day_weight));
                        tv2.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(4).week_weight));
                        alertDialog.cancel();
                    }
                });
            }
        });
        // Block 6, the last one, edits level index 5 and writes to the right6 and right_6 views.
        holder.list_add_plan_ll6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View rowLayout) {
                final View convert = LayoutInflater.from(context).inflate(R.layout.dialog_add, null);

                final EditText etDialogWeightToday = (EditText) convert.findViewById(R.id.editText1_today);

                final EditText etDialogWeightWeek = (EditText) convert.findViewById(R.id.editText1_week);

                TextView tv_title = (TextView) convert.findViewById(R.id.TextView_dialog_add);
                final ImageButton deleteimage = (ImageButton) convert.findViewById(R.id.dialog_add_del);
                // Needs all six levels to be present, since it reads index 5.
                tv_title.setText(item.tunnel_name + item.plant_name + "  (" + item.pre_harvest_levels.get(5).level_name + ")");
                Button buttonSave = (Button) convert.findViewById(R.id.button_dialog_save);

                final Builder dialog = new Builder(context);

                final AlertDialog alertDialog = dialog.create();
                alertDialog.setView(convert);
                alertDialog.show();
                // Cancel only, with no change to level index 5.
                deleteimage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                buttonSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The block 6 value views inside the tapped block.
                        TextView tv1 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right6);
                        TextView tv2 = (TextView) rowLayout.findViewById(R.id.tv_list_item_add_planning_right_6);
                        PlanningHarvestRecord record = list.get(position);
                        //预采
                        if (!TextUtils.isEmpty(etDialogWeightToday.getText().toString())){
                            // Validation and parsing of the day field for level index 5.
                            if (JudgeDataLength(context,etDialogWeightToday)){
                                record.pre_harvest_levels.get(5).day_weight = Float.parseFloat(etDialogWeightToday.getText().toString());
                            }else {
                                return;
                            }

                        }
                        // Week field of level index 5; an accepted day value is not rolled back if
                        // this fails.
                        if (!TextUtils.isEmpty(etDialogWeightWeek.getText().toString())){
                            if (JudgeDataLength(context,etDialogWeightWeek)){
                                record.pre_harvest_levels.get(5).week_weight = Float.parseFloat(etDialogWeightWeek.getText().toString());
                            }else {
                                return;
                            }

                        }

                        // Refreshes block 6 from the stored weights.
                        tv1.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(5).day_weight));
                        tv2.setText(NumberHelper.doubleFormatTwoNoZero(record.pre_harvest_levels.get(5).week_weight));
                        alertDialog.cancel();
                    }
                });
            }
        });
        L.i("log", "getView-position:" + position);
        //显示通道名称+品种名称
        holder.tv_list_item_add_planning_left.setText(item.tunnel_name + item.plant_name);
        // The number of levels selects how many blocks to fill. A count of 0 or above 6 matches no
        // branch and leaves all blocks and dividers as inflated, and a null pre_harvest_levels
        // throws here.
        if (item.pre_harvest_levels.size() == 1) {
            //进行数据的显示
            //第1行
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);

            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            // Weights go through NumberHelper.doubleFormatTwoNoZero, the same call the Save
            // handlers use, so a value looks the same right after a save as after a rebuild.
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).week_weight);

            holder.tv_list_item_add_planning_right1.setText(day_weight_1);
            // The level's single unit_name is shown beside both its day value and its week value.
            holder.tv_list_item_add_planning_unit1.setText(item.pre_harvest_levels.get(0).unit_name);
            holder.tv_list_item_add_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_add_planning_unit_1.setText(item.pre_harvest_levels.get(0).unit_name);
            holder.tv_list_item_add_planning_level1.setText(item.pre_harvest_levels.get(0).level_name);

        }
        else if (item.pre_harvest_levels.size() == 2){
            //第2行
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);

            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);

            // Block 1 is filled exactly as in the one-level case, from level index 0.
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_add_planning_right1.setText(day_weight_1);
            holder.tv_list_item_add_planning_unit1.setText(item.pre_harvest_levels.get(0).unit_name);
            holder.tv_list_item_add_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_add_planning_unit_1.setText(item.pre_harvest_levels.get(0).unit_name);
            //第二行的数据展示
            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_add_planning_right2.setText(day_weight_2);
            holder.tv_list_item_add_planning_unit2.setText(item.pre_harvest_levels.get(1).unit_name);
            holder.tv_list_item_add_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_add_planning_unit_2.setText(item.pre_harvest_levels.get(1).unit_name);

            // The level names are set after the values; all calls here are independent setText
            // calls, so their order has no effect.
            holder.tv_list_item_add_planning_level1.setText(item.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_add_planning_level2.setText(item.pre_harvest_levels.get(1).level_name);

        }
        else if (item.pre_harvest_levels.size() == 3) {

            //第3行
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll3.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_three.setVisibility(View.VISIBLE);
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_add_planning_right1.setText(day_weight_1);
            holder.tv_list_item_add_planning_unit1.setText(item.pre_harvest_levels.get(0).unit_name);
            holder.tv_list_item_add_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_add_planning_unit_1.setText(item.pre_harvest_levels.get(0).unit_name);
            //第二行的数据展示
            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_add_planning_right2.setText(day_weight_2);
            holder.tv_list_item_add_planning_unit2.setText(item.pre_harvest_levels.get(1).unit_name);
            holder.tv_list_item_add_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_add_planning_unit_2.setText(item.pre_harvest_levels.get(1).unit_name);
            //第三行的数据展示
            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_add_planning_right3.setText(day_weight_3);
            holder.tv_list_item_add_planning_unit3.setText(item.pre_harvest_levels.get(2).unit_name);
            holder.tv_list_item_add_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_add_planning_unit_3.setText(item.pre_harvest_levels.get(2).unit_name);

            holder.tv_list_item_add_planning_level1.setText(item.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_add_planning_level2.setText(item.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_add_planning_level3.setText(item.pre_harvest_levels.get(2).level_name);

        }
        else if (item.pre_harvest_levels.size() == 4) {
            //第四行的数据展示
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll3.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll4.setVisibility(View.VISIBLE);

            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_three.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_four.setVisibility(View.VISIBLE);

            //第一行
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_add_planning_right1.setText(day_weight_1);
            holder.tv_list_item_add_planning_unit1.setText(item.pre_harvest_levels.get(0).unit_name);
            holder.tv_list_item_add_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_add_planning_unit_1.setText(item.pre_harvest_levels.get(0).unit_name);
            //第二行的数据展示
            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_add_planning_right2.setText(day_weight_2);
            holder.tv_list_item_add_planning_unit2.setText(item.pre_harvest_levels.get(1).unit_name);
            holder.tv_list_item_add_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_add_planning_unit_2.setText(item.pre_harvest_levels.get(1).unit_name);
            //第三行的数据展示
            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_add_planning_right3.setText(day_weight_3);
            holder.tv_list_item_add_planning_unit3.setText(item.pre_harvest_levels.get(2).unit_name);
            holder.tv_list_item_add_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_add_planning_unit_3.setText(item.pre_harvest_levels.get(2).unit_name);
            //第四行的数据展示
            String day_weight_4 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(3).day_weight);
            String week_weight_4 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(3).week_weight);
            holder.tv_list_item_add_planning_right4.setText(day_weight_4);
            holder.tv_list_item_add_planning_unit4.setText(item.pre_harvest_levels.get(3).unit_name);
            holder.tv_list_item_add_planning_right_4.setText(week_weight_4);
            holder.tv_list_item_add_planning_unit_4.setText(item.pre_harvest_levels.get(3).unit_name);

            holder.tv_list_item_add_planning_level1.setText(item.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_add_planning_level2.setText(item.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_add_planning_level3.setText(item.pre_harvest_levels.get(2).level_name);
            holder.tv_list_item_add_planning_level4.setText(item.pre_harvest_levels.get(3).level_name);

        } else if (item.pre_harvest_levels.size() == 5) {
            //第5行的数据展示
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll3.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll4.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll5.setVisibility(View.VISIBLE);

            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_three.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_four.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_five.setVisibility(View.VISIBLE);

            //第一行
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_add_planning_right1.setText(day_weight_1);
            holder.tv_list_item_add_planning_unit1.setText(item.pre_harvest_levels.get(0).unit_name);
            holder.tv_list_item_add_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_add_planning_unit_1.setText(item.pre_harvest_levels.get(0).unit_name);
            //第二行的数据展示
            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_add_planning_right2.setText(day_weight_2);
            holder.tv_list_item_add_planning_unit2.setText(item.pre_harvest_levels.get(1).unit_name);
            holder.tv_list_item_add_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_add_planning_unit_2.setText(item.pre_harvest_levels.get(1).unit_name);
            //第三行的数据展示
            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_add_planning_right3.setText(day_weight_3);
            holder.tv_list_item_add_planning_unit3.setText(item.pre_harvest_levels.get(2).unit_name);
            holder.tv_list_item_add_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_add_planning_unit_3.setText(item.pre_harvest_levels.get(2).unit_name);
            //第四行的数据展示
            String day_weight_4 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(3).day_weight);
            String week_weight_4 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(3).week_weight);
            holder.tv_list_item_add_planning_right4.setText(day_weight_4);
            holder.tv_list_item_add_planning_unit4.setText(item.pre_harvest_levels.get(3).unit_name);
            holder.tv_list_item_add_planning_right_4.setText(week_weight_4);
            holder.tv_list_item_add_planning_unit_4.setText(item.pre_harvest_levels.get(3).unit_name);
            //第五行的数据展示
            String day_weight_5 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(4).day_weight);
            String week_weight_5 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(4).week_weight);
            holder.tv_list_item_add_planning_right5.setText(day_weight_5);
            holder.tv_list_item_add_planning_unit5.setText(item.pre_harvest_levels.get(4).unit_name);
            holder.tv_list_item_add_planning_right_5.setText(week_weight_5);
            holder.tv_list_item_add_planning_unit_5.setText(item.pre_harvest_levels.get(4).unit_name);

            holder.tv_list_item_add_planning_level1.setText(item.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_add_planning_level2.setText(item.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_add_planning_level3.setText(item.pre_harvest_levels.get(2).level_name);
            holder.tv_list_item_add_planning_level4.setText(item.pre_harvest_levels.get(3).level_name);
            holder.tv_list_item_add_planning_level5.setText(item.pre_harvest_levels.get(4).level_name);

        }
        else if (item.pre_harvest_levels.size() == 6) {
            //第6行的数据展示
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll3.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll4.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll5.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll6.setVisibility(View.VISIBLE);

            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_three.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_four.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_five.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_six.setVisibility(View.VISIBLE);

            //第一行
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_add_planning_right1.setText(day_weight_1);
            holder.tv_list_item_add_planning_unit1.setText(item.pre_harvest_levels.get(0).unit_name);
            holder.tv_list_item_add_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_add_planning_unit_1.setText(item.pre_harvest_levels.get(0).unit_name);
            //第二行的数据展示
            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_add_planning_right2.setText(day_weight_2);
            holder.tv_list_item_add_planning_unit2.setText(item.pre_harvest_levels.get(1).unit_name);
            holder.tv_list_item_add_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_add_planning_unit_2.setText(item.pre_harvest_levels.get(1).unit_name);
            //第三行的数据展示
            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_add_planning_right3.setText(day_weight_3);
            holder.tv_list_item_add_planning_unit3.setText(item.pre_harvest_levels.get(2).unit_name);
            holder.tv_list_item_add_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_add_planning_unit_3.setText(item.pre_harvest_levels.get(2).unit_name);
            //第四行的数据展示
            String day_weight_4 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(3).day_weight);
            String week_weight_4 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(3).week_weight);
            holder.tv_list_item_add_planning_right4.setText(day_weight_4);
            holder.tv_list_item_add_planning_unit4.setText(item.pre_harvest_levels.get(3).unit_name);
            holder.tv_list_item_add_planning_right_4.setText(week_weight_4);
            holder.tv_list_item_add_planning_unit_4.setText(item.pre_harvest_levels.get(3).unit_name);
            //第五行的数据展示
            String day_weight_5 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(4).day_weight);
            String week_weight_5 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(4).week_weight);
            holder.tv_list_item_add_planning_right5.setText(day_weight_5);
            holder.tv_list_item_add_planning_unit5.setText(item.pre_harvest_levels.get(4).unit_name);
            holder.tv_list_item_add_planning_right_5.setText(week_weight_5);
            holder.tv_list_item_add_planning_unit_5.setText(item.pre_harvest_levels.get(4).unit_name);

            //第六行的数据展示
            String day_weight_6 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(5).day_weight);
            String week_weight_6 = NumberHelper.doubleFormatTwoNoZero(item.pre_harvest_levels.get(5).week_weight);
            holder.tv_list_item_add_planning_right6.setText(day_weight_6);
            holder.tv_list_item_add_planning_unit6.setText(item.pre_harvest_levels.get(5).unit_name);
            holder.tv_list_item_add_planning_right_6.setText(week_weight_6);
            holder.tv_list_item_add_planning_unit_6.setText(item.pre_harvest_levels.get(5).unit_name);

            holder.tv_list_item_add_planning_level1.setText(item.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_add_planning_level2.setText(item.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_add_planning_level3.setText(item.pre_harvest_levels.get(2).level_name);
            holder.tv_list_item_add_planning_level4.setText(item.pre_harvest_levels.get(3).level_name);
            holder.tv_list_item_add_planning_level5.setText(item.pre_harvest_levels.get(4).level_name);
            holder.tv_list_item_add_planning_level6.setText(item.pre_harvest_levels.get(5).level_name);

        }
        // Returns the new row whether or not a level branch matched.
        return convertView;
    }

    /**
     * 判断预采的数据大小
     */
    private boolean JudgeDataLength(Context context, EditText editText) {
        // Works on the raw text, so a sign or spaces count toward the limits. For example,
        // "-123456" has 7 characters with no dot and is rejected as too large.
        String value = editText.getText().toString();
        // With a dot, the parts before and after it are checked separately; without one, the whole
        // text counts as the integer part.
        if (value.indexOf(".") >= 0) {
            // A lone dot has no digits on either side, so it is refused before splitting.
            if (TextUtils.equals(value, ".")) {
                T.showShort(context, "请输入有效数字！");
                return false;
            }
            // Searches for a second dot after the first. In "1.2.3" the dots are at 1 and 3, so it
            // is refused. Any second dot lies past index 0, so the > 0 test catches every one.
            if (value.indexOf(".", value.indexOf(".") + 1) > 0) {
                T.showShort(context, "已经输入\".\"不能重复输入");
                return false;
            }
            //分割字符串
            String[] split = value.split("\\.");
            // Seven or more characters before the dot fail: "1234567.5" is refused, "123456.78"
            // passes. Because split drops trailing empty strings, ".5" gives ["", "5"], whose
            // empty integer part passes.
            if (split[0].length() >= 7) {
                T.showShort(context, "您输入的预采量过大，请审核后重新输入（整数位小于等于6位数字）");
                return false;
            }
            // A single element means nothing followed the dot, as in "12." becoming ["12"]. The
            // fraction check is then skipped and the text is accepted.
            if (split.length != 1) {
                // Three or more fraction characters fail: "12.345" is refused, "12.34" passes.
                if (split[1].length() >= 3) {
                    T.showShort(context, "您输入的预采量小数位过长，请重新输入（小数位小于等于2位）！");
                    return false;
                }

            }

        } else {
            // Same six-character ceiling as the dotted case: "123456" passes, "1234567" fails.
            if (value.length() >= 7) {
                T.showShort(context, "您输入的预采量过大，请审核后重新输入（整数位小于等于6位数字）");
                return false;
            }
        }
        // true only means the text met the dot and length rules; it is not proof that
        // Float.parseFloat will accept it.
        return true;
    }

    /**
     * Holds one row's views. getView fills it with findViewById on every call; it carries no
     * behaviour.
     */
    private static class ViewHolder {
        /**
         * The left label, the six level names, the day values (rightN), the week values (right_N)
         * and both unit columns, each numbered 1 to 6 to match level indexes 0 to 5.
         */
        TextView tv_list_item_add_planning_left, tv_list_item_add_planning_level1, tv_list_item_add_planning_level2,tv_list_item_add_planning_level3,tv_list_item_add_planning_level4,tv_list_item_add_planning_level5,tv_list_item_add_planning_level6,
                tv_list_item_add_planning_right1, tv_list_item_add_planning_right2, tv_list_item_add_planning_right3,tv_list_item_add_planning_right4,tv_list_item_add_planning_right5,tv_list_item_add_planning_right6,
                tv_list_item_add_planning_right_1, tv_list_item_add_planning_right_2, tv_list_item_add_planning_right_3,tv_list_item_add_planning_right_4,tv_list_item_add_planning_right_5,tv_list_item_add_planning_right_6,
                tv_list_item_add_planning_unit_1, tv_list_item_add_planning_unit_2, tv_list_item_add_planning_unit_3,tv_list_item_add_planning_unit_4,tv_list_item_add_planning_unit_5,tv_list_item_add_planning_unit_6,
                tv_list_item_add_planning_unit1, tv_list_item_add_planning_unit2, tv_list_item_add_planning_unit3,tv_list_item_add_planning_unit4,tv_list_item_add_planning_unit5,tv_list_item_add_planning_unit6;
        //当天和本周的数据显示布局
        LinearLayout list_add_plan_ll1,list_add_plan_ll2,list_add_plan_ll3,list_add_plan_ll4,list_add_plan_ll5,list_add_plan_ll6;
        //各行的下划线
        View list_add_plan_driver_one,list_add_plan_driver_two,list_add_plan_driver_three,list_add_plan_driver_four,list_add_plan_driver_five,list_add_plan_driver_six;
    }


}
