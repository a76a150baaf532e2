/*
 * Supplies list rows that show harvest forecasts for planting records: a left label made from the
 * tunnel and plant names, and up to six level rows, each with a level name, a day weight, a week
 * weight and their units. The caller hands in the record list, and the list widget reads it by
 * position through getCount, getItem and getView. The first time getView is asked for a position,
 * it inflates a row layout and keeps it in a map keyed by that position. On every call, including
 * the first, it rebinds that view: it hides all six level rows and their dividers, then shows and
 * fills as many rows as the record has levels.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlanningHarvestRecord;
import com.evdeto.farming.util.NumberHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the caller's list object itself rather than a copy, so anything the caller later adds or
 * removes is seen by getCount and getItem on their next call. The only per-adapter state besides
 * the two constructor arguments is the position-to-view map.
 */
public class ShowPlanningNewAdapter extends BaseAdapter{

    /**
     * Maps a list position to the row view first inflated for it. Entries are only added, never
     * removed, so the map holds one view for each distinct position ever shown. For example, after
     * scrolling through 40 rows it holds 40 views. A cached view is not tied to a record: each
     * call binds it to whatever record is at that index at that moment.
     */
    private HashMap<Integer, View> hm = new HashMap<>();
    /**
     * Used only as the inflation context for new row views.
     */
    private Context context;
    /**
     * The records shown, one per list row. It must be non-null, because getCount calls size() on
     * it.
     */
    private ArrayList<PlanningHarvestRecord> list;

    /**
     * Stores both references without checks. A null list is accepted here and only fails later,
     * when getCount is first called.
     */
    public ShowPlanningNewAdapter(Context context,ArrayList<PlanningHarvestRecord> list){
       this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // The row count follows the list size directly. An empty list gives 0, so the list shows
        // no rows.
        return list.size();
    }

    @Override
    public PlanningHarvestRecord getItem(int position) {
        // Reads straight from the list. ArrayList.get throws IndexOutOfBoundsException for any
        // position outside 0 to size minus 1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same record gets a different id if the list is
        // reordered or an earlier record is removed.
        return position;
    }

    //静态优化-列表适配
    private static class ViewHolder {
        /**
         * Row containers 1 to 6, one per harvest level. getView hides each one on every bind and
         * shows only the first N, where N is the record's level count.
         */
        LinearLayout list_add_plan_ll1;
        LinearLayout list_add_plan_ll2;
        LinearLayout list_add_plan_ll3;
        LinearLayout list_add_plan_ll4;
        LinearLayout list_add_plan_ll5;
        LinearLayout list_add_plan_ll6;
        /**
         * Receives tunnel_name followed directly by plant_name.
         */
        TextView tv_list_item_show_planning_left;
        /**
         * For each row N, rightN shows level N's formatted day weight and right_N shows its
         * formatted week weight. Level N is list index N minus 1.
         */
        TextView tv_list_item_show_planning_right1;
        TextView tv_list_item_show_planning_right_1;
        TextView tv_list_item_show_planning_right2;
        TextView tv_list_item_show_planning_right_2;
        TextView tv_list_item_show_planning_right3;
        TextView tv_list_item_show_planning_right_3;
        TextView tv_list_item_show_planning_right4;
        TextView tv_list_item_show_planning_right_4;
        TextView tv_list_item_show_planning_right5;
        TextView tv_list_item_show_planning_right_5;
        TextView tv_list_item_show_planning_right6;
        TextView tv_list_item_show_planning_right_6;
        /**
         * unitN sits beside the day weight and unit_N beside the week weight. Both get the same
         * unit text for a level, so the two values in a row always share a unit.
         */
        TextView tv_list_item_show_planning_unit1;
        TextView tv_list_item_show_planning_unit_1;
        TextView tv_list_item_show_planning_unit2;
        TextView tv_list_item_show_planning_unit_2;
        TextView tv_list_item_show_planning_unit3;
        TextView tv_list_item_show_planning_unit_3;
        TextView tv_list_item_show_planning_unit4;
        TextView tv_list_item_show_planning_unit_4;
        TextView tv_list_item_show_planning_unit5;
        TextView tv_list_item_show_planning_unit_5;
        TextView tv_list_item_show_planning_unit6;
        TextView tv_list_item_show_planning_unit_6;
        /**
         * levelN shows the level_name of the record's level at index N minus 1.
         */
        TextView tv_list_item_show_planning_level1;
        TextView tv_list_item_show_planning_level2;
        TextView tv_list_item_show_planning_level3;
        TextView tv_list_item_show_planning_level4;
        TextView tv_list_item_show_planning_level5;
        TextView tv_list_item_show_planning_level6;
        /**
         * One divider per row. Each is hidden and shown together with its row, so a record with 3
         * levels shows dividers one to three only.
         */
        View list_add_plan_driver_one;
        View list_add_plan_driver_two;
        View list_add_plan_driver_three;
        View list_add_plan_driver_four;
        View list_add_plan_driver_five;
        View list_add_plan_driver_six;
    }
    /**
     * Builds the holder only when the position has no cached view; on every call it then fills the
     * holder from the current record. The convertView passed in by the list is not used: reuse
     * comes only from the position map, so a position always gets back the exact view first made
     * for it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A cache miss happens once per position. Every later call for that position takes the
        // else branch and skips inflation and all the lookups.
        if (hm.get(position) == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent; the list attaches the returned view itself.
            view = View.inflate(context, R.layout.list_show_planning_item_new, null);
            // Each lookup is done once per inflated view and kept in the holder. The casts need
            // the layout to declare these ids with these view types, otherwise a
            // ClassCastException is thrown here. An id missing from the layout gives null, which
            // fails later when the row is bound.
            holder.tv_list_item_show_planning_left= (TextView) view.findViewById(R.id.tv_list_item_show_planning_left);
            holder.list_add_plan_ll1= (LinearLayout) view.findViewById(R.id.list_add_plan_ll1);
            holder.list_add_plan_ll2= (LinearLayout) view.findViewById(R.id.list_add_plan_ll2);
            holder.list_add_plan_ll3= (LinearLayout) view.findViewById(R.id.list_add_plan_ll3);
            holder.list_add_plan_ll4= (LinearLayout) view.findViewById(R.id.list_add_plan_ll4);
            holder.list_add_plan_ll5= (LinearLayout) view.findViewById(R.id.list_add_plan_ll5);
            holder.list_add_plan_ll6= (LinearLayout) view.findViewById(R.id.list_add_plan_ll6);
            // Dividers are only shown or hidden, never given text, so they are stored as plain
            // View with no cast.
            holder.list_add_plan_driver_one = view.findViewById(R.id.list_add_plan_driver_one);
            holder.list_add_plan_driver_two = view.findViewById(R.id.list_add_plan_driver_two);
            holder.list_add_plan_driver_three = view.findViewById(R.id.list_add_plan_driver_three);
            holder.list_add_plan_driver_four = view.findViewById(R.id.list_add_plan_driver_four);
            holder.list_add_plan_driver_five = view.findViewById(R.id.list_add_plan_driver_five);
            holder.list_add_plan_driver_six = view.findViewById(R.id.list_add_plan_driver_six);
            holder.tv_list_item_show_planning_level1= (TextView) view.findViewById(R.id.tv_list_item_show_planning_level1);
            holder.tv_list_item_show_planning_level2= (TextView) view.findViewById(R.id.tv_list_item_show_planning_level2);
            holder.tv_list_item_show_planning_level3= (TextView) view.findViewById(R.id.tv_list_item_show_planning_level3);
            holder.tv_list_item_show_planning_level4= (TextView) view.findViewById(R.id.tv_list_item_show_planning_level4);
            holder.tv_list_item_show_planning_level5= (TextView) view.findViewById(R.id.tv_list_item_show_planning_level5);
            holder.tv_list_item_show_planning_level6= (TextView) view.findViewById(R.id.tv_list_item_show_planning_level6);
            //1
            holder.tv_list_item_show_planning_right1= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right1);
            // Each numbered group fills the holder fields for one row in the same order: day
            // value, day unit, week value, week unit. Groups 2 to 6 repeat this pattern with their
            // own row number.
            holder.tv_list_item_show_planning_unit1= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit1);
            holder.tv_list_item_show_planning_right_1= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right_1);
            holder.tv_list_item_show_planning_unit_1= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit_1);
            //2
            holder.tv_list_item_show_planning_right2= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right2);
            holder.tv_list_item_show_planning_unit2= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit2);
            holder.tv_list_item_show_planning_right_2= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right_2);
            holder.tv_list_item_show_planning_unit_2= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit_2);
           //3
            holder.tv_list_item_show_planning_right3= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right3);
            holder.tv_list_item_show_planning_unit3= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit3);
            holder.tv_list_item_show_planning_right_3= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right_3);
            holder.tv_list_item_show_planning_unit_3= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit_3);
            //4
            holder.tv_list_item_show_planning_right4= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right4);
            holder.tv_list_item_show_planning_unit4= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit4);
            holder.tv_list_item_show_planning_right_4= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right_4);
            holder.tv_list_item_show_planning_unit_4= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit_4);
            //5
            holder.tv_list_item_show_planning_right5= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right5);
            holder.tv_list_item_show_planning_unit5= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit5);
            holder.tv_list_item_show_planning_right_5= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right_5);
            holder.tv_list_item_show_planning_unit_5= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit_5);
            //6
            holder.tv_list_item_show_planning_right6= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right6);
            holder.tv_list_item_show_planning_unit6= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit6);
            holder.tv_list_item_show_planning_right_6= (TextView) view.findViewById(R.id.tv_list_item_show_planning_right_6);
            holder.tv_list_item_show_planning_unit_6= (TextView) view.findViewById(R.id.tv_list_item_show_planning_unit_6);
            // Both steps are needed. The map lets a later call for this position find the view,
            // and the tag lets that call get the holder back from the view without another round
            // of findViewById calls.
            hm.put(position, view);
            view.setTag(holder);
        } else {
            // The stored view is handed back even if the list holds it elsewhere or has scrolled
            // it away. Its holder comes from the tag set when it was inflated.
            view = hm.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // The record is fetched on every call, not stored with the view. This way a cached view
        // for index 3 always shows whatever record is at index 3 now.
        PlanningHarvestRecord planningHarvestRecord = getItem(position);
        String tunnel_name = planningHarvestRecord.tunnel_name;
        String plant_name = planningHarvestRecord.plant_name;
        // The two names are joined with no separator, so "T1" and "Tomato" show as "T1Tomato".
        // Java string concatenation renders a null name as the text null.
        holder.tv_list_item_show_planning_left.setText(tunnel_name+plant_name);
        // GONE, not INVISIBLE, so hidden rows and dividers take no space and the item's height
        // covers only the rows that are later shown.
        for (View row : new View[]{holder.list_add_plan_ll1, holder.list_add_plan_ll2, holder.list_add_plan_ll3, holder.list_add_plan_ll4, holder.list_add_plan_ll5, holder.list_add_plan_ll6,
                holder.list_add_plan_driver_one, holder.list_add_plan_driver_two, holder.list_add_plan_driver_three, holder.list_add_plan_driver_four, holder.list_add_plan_driver_five, holder.list_add_plan_driver_six}) {
            row.setVisibility(View.GONE);
        }
        //1
        if(planningHarvestRecord.pre_harvest_levels.size()==1){
            // The branches are picked by the exact size of pre_harvest_levels, which must not be
            // null because size() is called on it. A size of 0 or above 6 matches no branch, so
            // only the left label is bound. All rows and dividers are hidden first, and each
            // branch sets to VISIBLE only the rows and dividers up to the level count, so rows
            // from an earlier bind of the same cached view do not stay visible.
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            // Example: a record with one level shows row 1 and divider one. Rows 2 to 6 and their
            // dividers stay GONE from the loop above.
            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            // Both weights of level index 0 pass through NumberHelper.doubleFormatTwoNoZero, and
            // the strings it returns are what the row displays. The day value goes to right1 and
            // the week value to right_1.
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_show_planning_right1.setText(day_weight_1);
            // A level whose unit_name is null shows "kg" in both its unit labels. Any non-null
            // unit_name is shown as given, in both labels.
            holder.tv_list_item_show_planning_unit1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");
            holder.tv_list_item_show_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_show_planning_unit_1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");

            // The level name is set as given, with no fallback, unlike the unit.
            holder.tv_list_item_show_planning_level1.setText(planningHarvestRecord.pre_harvest_levels.get(0).level_name);
        }
        //2
        else if(planningHarvestRecord.pre_harvest_levels.size()==2) {
            // In each branch, index i fills row i plus 1. Only rows up to the level count get new
            // text. Higher rows keep text from an earlier bind of this cached view, but they stay
            // GONE, so that text is never seen.
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_show_planning_right1.setText(day_weight_1);
            holder.tv_list_item_show_planning_unit1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");
            holder.tv_list_item_show_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_show_planning_unit_1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");

            // Index 1 feeds row 2's day and week values and both of its unit labels, using the
            // same "kg" fallback as row 1.
            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_show_planning_right2.setText(day_weight_2);
            holder.tv_list_item_show_planning_unit2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");
            holder.tv_list_item_show_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_show_planning_unit_2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");
            // The level names are set after the weights. The order of these setText calls does not
            // affect what is shown, because nothing is drawn until getView returns.
            holder.tv_list_item_show_planning_level1.setText(planningHarvestRecord.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_show_planning_level2.setText(planningHarvestRecord.pre_harvest_levels.get(1).level_name);
        }
        //3
        else if(planningHarvestRecord.pre_harvest_levels.size()==3) {
            // Three levels: rows and dividers one to three are shown, and rows four to six stay
            // GONE.
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll3.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_three.setVisibility(View.VISIBLE);
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_show_planning_right1.setText(day_weight_1);
            holder.tv_list_item_show_planning_unit1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");
            holder.tv_list_item_show_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_show_planning_unit_1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");

            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_show_planning_right2.setText(day_weight_2);
            holder.tv_list_item_show_planning_unit2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");
            holder.tv_list_item_show_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_show_planning_unit_2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");

            // Index 2 fills row 3, the highest index read in this branch.
            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_show_planning_right3.setText(day_weight_3);
            holder.tv_list_item_show_planning_unit3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");
            holder.tv_list_item_show_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_show_planning_unit_3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");

            holder.tv_list_item_show_planning_level1.setText(planningHarvestRecord.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_show_planning_level2.setText(planningHarvestRecord.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_show_planning_level3.setText(planningHarvestRecord.pre_harvest_levels.get(2).level_name);
        }
        //4
        else if(planningHarvestRecord.pre_harvest_levels.size()==4) {
            // Four levels: rows one to four are made visible and filled from indices 0 to 3.
            holder.list_add_plan_ll1.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll2.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll3.setVisibility(View.VISIBLE);
            holder.list_add_plan_ll4.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_one.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_two.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_three.setVisibility(View.VISIBLE);
            holder.list_add_plan_driver_four.setVisibility(View.VISIBLE);
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_show_planning_right1.setText(day_weight_1);
            holder.tv_list_item_show_planning_unit1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");
            holder.tv_list_item_show_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_show_planning_unit_1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");

            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_show_planning_right2.setText(day_weight_2);
            holder.tv_list_item_show_planning_unit2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");
            holder.tv_list_item_show_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_show_planning_unit_2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");

            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_show_planning_right3.setText(day_weight_3);
            holder.tv_list_item_show_planning_unit3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");
            holder.tv_list_item_show_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_show_planning_unit_3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");

            // Index 3 fills row 4, the highest index read in this branch.
            String day_weight_4 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(3).day_weight);
            String week_weight_4 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(3).week_weight);
            holder.tv_list_item_show_planning_right4.setText(day_weight_4);
            holder.tv_list_item_show_planning_unit4.setText(planningHarvestRecord.pre_harvest_levels.get(3).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(3).unit_name :"kg");
            holder.tv_list_item_show_planning_right_4.setText(week_weight_4);
            holder.tv_list_item_show_planning_unit_4.setText(planningHarvestRecord.pre_harvest_levels.get(3).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(3).unit_name :"kg");

            holder.tv_list_item_show_planning_level1.setText(planningHarvestRecord.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_show_planning_level2.setText(planningHarvestRecord.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_show_planning_level3.setText(planningHarvestRecord.pre_harvest_levels.get(2).level_name);
            holder.tv_list_item_show_planning_level4.setText(planningHarvestRecord.pre_harvest_levels.get(3).level_name);
        }
        //5
        else if(planningHarvestRecord.pre_harvest_levels.size()==5) {
            // Five levels: every row except row six is shown.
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
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_show_planning_right1.setText(day_weight_1);
            holder.tv_list_item_show_planning_unit1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");
            holder.tv_list_item_show_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_show_planning_unit_1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");

            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_show_planning_right2.setText(day_weight_2);
            holder.tv_list_item_show_planning_unit2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");
            holder.tv_list_item_show_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_show_planning_unit_2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");

            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_show_planning_right3.setText(day_weight_3);
            holder.tv_list_item_show_planning_unit3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");
            holder.tv_list_item_show_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_show_planning_unit_3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");

            String day_weight_4 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(3).day_weight);
            String week_weight_4 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(3).week_weight);
            holder.tv_list_item_show_planning_right4.setText(day_weight_4);
            holder.tv_list_item_show_planning_unit4.setText(planningHarvestRecord.pre_harvest_levels.get(3).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(3).unit_name :"kg");
            holder.tv_list_item_show_planning_right_4.setText(week_weight_4);
            holder.tv_list_item_show_planning_unit_4.setText(planningHarvestRecord.pre_harvest_levels.get(3).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(3).unit_name :"kg");

            // Index 4 fills row 5, the highest index read in this branch.
            String day_weight_5 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(4).day_weight);
            String week_weight_5 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(4).week_weight);
            holder.tv_list_item_show_planning_right5.setText(day_weight_5);
            holder.tv_list_item_show_planning_unit5.setText(planningHarvestRecord.pre_harvest_levels.get(4).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(4).unit_name :"kg");
            holder.tv_list_item_show_planning_right_5.setText(week_weight_5);
            holder.tv_list_item_show_planning_unit_5.setText(planningHarvestRecord.pre_harvest_levels.get(4).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(4).unit_name :"kg");

            holder.tv_list_item_show_planning_level1.setText(planningHarvestRecord.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_show_planning_level2.setText(planningHarvestRecord.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_show_planning_level3.setText(planningHarvestRecord.pre_harvest_levels.get(2).level_name);
            holder.tv_list_item_show_planning_level4.setText(planningHarvestRecord.pre_harvest_levels.get(3).level_name);
            holder.tv_list_item_show_planning_level5.setText(planningHarvestRecord.pre_harvest_levels.get(4).level_name);
        }
        //6
        else if(planningHarvestRecord.pre_harvest_levels.size()==6) {
            // Six levels: every row and divider is shown, so nothing hidden by the loop stays
            // hidden.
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
            String day_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).day_weight);
            String week_weight_1 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(0).week_weight);
            holder.tv_list_item_show_planning_right1.setText(day_weight_1);
            holder.tv_list_item_show_planning_unit1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");
            holder.tv_list_item_show_planning_right_1.setText(week_weight_1);
            holder.tv_list_item_show_planning_unit_1.setText(planningHarvestRecord.pre_harvest_levels.get(0).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(0).unit_name :"kg");

            String day_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).day_weight);
            String week_weight_2 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(1).week_weight);
            holder.tv_list_item_show_planning_right2.setText(day_weight_2);
            holder.tv_list_item_show_planning_unit2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");
            holder.tv_list_item_show_planning_right_2.setText(week_weight_2);
            holder.tv_list_item_show_planning_unit_2.setText(planningHarvestRecord.pre_harvest_levels.get(1).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(1).unit_name :"kg");

            String day_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).day_weight);
            String week_weight_3 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(2).week_weight);
            holder.tv_list_item_show_planning_right3.setText(day_weight_3);
            holder.tv_list_item_show_planning_unit3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");
            holder.tv_list_item_show_planning_right_3.setText(week_weight_3);
            holder.tv_list_item_show_planning_unit_3.setText(planningHarvestRecord.pre_harvest_levels.get(2).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(2).unit_name :"kg");

            String day_weight_4 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(3).day_weight);
            String week_weight_4 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(3).week_weight);
            holder.tv_list_item_show_planning_right4.setText(day_weight_4);
            holder.tv_list_item_show_planning_unit4.setText(planningHarvestRecord.pre_harvest_levels.get(3).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(3).unit_name :"kg");
            holder.tv_list_item_show_planning_right_4.setText(week_weight_4);
            holder.tv_list_item_show_planning_unit_4.setText(planningHarvestRecord.pre_harvest_levels.get(3).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(3).unit_name :"kg");

            String day_weight_5 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(4).day_weight);
            String week_weight_5 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(4).week_weight);
            holder.tv_list_item_show_planning_right5.setText(day_weight_5);
            holder.tv_list_item_show_planning_unit5.setText(planningHarvestRecord.pre_harvest_levels.get(4).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(4).unit_name :"kg");
            holder.tv_list_item_show_planning_right_5.setText(week_weight_5);
            holder.tv_list_item_show_planning_unit_5.setText(planningHarvestRecord.pre_harvest_levels.get(4).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(4).unit_name :"kg");

            // Index 5 is the highest index any branch reads, so at most six levels are ever
            // displayed.
            String day_weight_6 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(5).day_weight);
            String week_weight_6 = NumberHelper.doubleFormatTwoNoZero(planningHarvestRecord.pre_harvest_levels.get(5).week_weight);
            holder.tv_list_item_show_planning_right6.setText(day_weight_6);
            holder.tv_list_item_show_planning_unit6.setText(planningHarvestRecord.pre_harvest_levels.get(5).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(5).unit_name :"kg");
            holder.tv_list_item_show_planning_right_6.setText(week_weight_6);
            holder.tv_list_item_show_planning_unit_6.setText(planningHarvestRecord.pre_harvest_levels.get(5).unit_name!=null ? planningHarvestRecord.pre_harvest_levels.get(5).unit_name :"kg");

            holder.tv_list_item_show_planning_level1.setText(planningHarvestRecord.pre_harvest_levels.get(0).level_name);
            holder.tv_list_item_show_planning_level2.setText(planningHarvestRecord.pre_harvest_levels.get(1).level_name);
            holder.tv_list_item_show_planning_level3.setText(planningHarvestRecord.pre_harvest_levels.get(2).level_name);
            holder.tv_list_item_show_planning_level4.setText(planningHarvestRecord.pre_harvest_levels.get(3).level_name);
            holder.tv_list_item_show_planning_level5.setText(planningHarvestRecord.pre_harvest_levels.get(4).level_name);
            // Sets the last level label, completing all six rows for this record.
            holder.tv_list_item_show_planning_level6.setText(planningHarvestRecord.pre_harvest_levels.get(5).level_name);
        }
        // Returns the cached view for this position, which is the same instance on every call for
        // it.
        return view ;
    }
}
