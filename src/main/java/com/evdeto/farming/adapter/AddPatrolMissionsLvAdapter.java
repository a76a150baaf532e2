/*
 * Drives a ListView of editable patrol-task rows, one per PatrolMissionsBean, and mirrors each
 * row's bean into `map` keyed by list position. Edits made in a row (task type tab, classify code,
 * name, demand text, expanded state) are written into the `map` entry, which the host reads back
 * through `getMap`. Add and delete taps leave through `OnBottomClickListener` as "add" or
 * "delete". Soil and air taps open EditPatrolGrowthActivity for a result, so `context` must be an
 * AddPatrolMissionsActivity. Each bind tags the row's controls with the position so their
 * listeners find the current row.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.PatrolMissionsBean;
import com.evdeto.farming.ui.AddPatrolMissionsActivity;
import com.evdeto.farming.ui.EditPatrolGrowthActivity;
import com.evdeto.farming.widget.AddPatrolClassifyWheelDialog;
import com.evdeto.farming.widget.MyAlertDialog;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加巡查任务列表适配器
 */
public class AddPatrolMissionsLvAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and build dialogs, and cast to AddPatrolMissionsActivity when the soil
     * or air buttons start an activity for a result.
     */
    private Context context;
    private ArrayList<PatrolMissionsBean> list;
    private OnBottomClickListener onItemBottomClick;
    /**
     * Labels handed to the classify wheel dialog; the label at index i matches classify code i + 1
     * in `getView`, so code 6 is the label at index 5.
     */
    private ArrayList<String> classifyList = new ArrayList<>();
    /**
     * Position-to-bean state that all row edits write into; `getView` calls `map.get(position)`
     * without a null check, so every index of `list` needs an entry before the list draws.
     */
    private Map<Integer, PatrolMissionsBean> map;

    /**
     * Raised by the add button with "add" and by the confirmed delete dialog with "delete", each
     * carrying the row's position.
     */
    public interface OnBottomClickListener {
        void onItemClick(int position, String whichWay);
    }

    public AddPatrolMissionsLvAdapter(Context context, ArrayList<PatrolMissionsBean> list) {
        this.context = context;
        this.list = list;

        // Map entries are the same bean objects as the list entries at this point, so edits
        // through the map also change `list`.
        map = new HashMap<>();
        classifyList.add("安全检查");
        classifyList.add("生长状况");
        classifyList.add("病虫害状况");
        classifyList.add("农事执行情况");
        classifyList.add("其它");
        classifyList.add("生长环境");

        // An empty list leaves the map empty; the guard only skips the loop.
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                map.put(i, list.get(i));
            }
        }
    }

    /**
     * Swaps in a new list but adds map entries only at indices that have none, so edited beans
     * already stored survive. Example: map holds 0 and 1 and the new list has 3 beans; only index
     * 2 is added, and rows 0 and 1 keep their old beans, not the new list's objects.
     */
    public void updateSave(ArrayList<PatrolMissionsBean> list) {
        this.list = list;
        PatrolMissionsBean bean;
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (map.get(i) == null) {
                    bean = list.get(i);
                    map.put(i, bean);
                }
            }
        }
        // Triggers a full rebind, which rereads the expand, type, classify, name and demand values
        // from `map`.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row: rebuilds the growth sublists, sets which controls are visible, loads type,
     * classify, name and demand from `map`, and reattaches listeners on every bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        // View-holder reuse: lookups run only when a fresh row is inflated; a recycled row reuses
        // its holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_add_patrol_missions, null);
            holder.expand_patrol_task = (ImageView) view.findViewById(R.id.expand_patrol_task);
            holder.et_patrol_task_name = (EditText) view.findViewById(R.id.et_patrol_task_name);
            holder.stl_switch_type = (SegmentTabLayout) view.findViewById(R.id.stl_switch_type);
            holder.tv_patrol_task_classify = (TextView) view.findViewById(R.id.tv_patrol_task_classify);
            holder.et_task_demand = (EditText) view.findViewById(R.id.et_task_demand);
            holder.iv_add_task = (ImageView) view.findViewById(R.id.iv_add_task);
            holder.iv_delete_task = (ImageView) view.findViewById(R.id.iv_delete_task);
            holder.tv_expand_patrol_task = (TextView) view.findViewById(R.id.tv_expand_patrol_task);
            holder.view_0 = view.findViewById(R.id.view_0);
            holder.view_1 = view.findViewById(R.id.view_1);
            holder.ll_task_type_container = (LinearLayout) view.findViewById(R.id.ll_task_type_container);
            holder.ll_task_classify_container = (LinearLayout) view.findViewById(R.id.ll_task_classify_container);
            holder.ll_task_demand_container = (LinearLayout) view.findViewById(R.id.ll_task_demand_container);
            holder.ll_growth_container = (LinearLayout) view.findViewById(R.id.ll_growth_container);
            holder.ll_growth_soil = (LinearLayout) view.findViewById(R.id.ll_growth_soil);
            holder.ll_growth_air = (LinearLayout) view.findViewById(R.id.ll_growth_air);
            holder.iv_add_soil = (ImageView) view.findViewById(R.id.iv_add_soil);
            holder.iv_add_air = (ImageView) view.findViewById(R.id.iv_add_air);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Growth lists and the closures below use this list bean, while the edited fields come
        // from `map.get(position)`; the two differ when `updateSave` kept an older bean at this
        // index.
        final PatrolMissionsBean bean = list.get(position);

        //先清空再重新添加
        holder.ll_growth_air.removeAllViews();
        holder.ll_growth_soil.removeAllViews();
        // A null or empty soil or air list leaves its container empty after the clear above.
        if (bean.getSoilList() != null && bean.getSoilList().size() != 0) {
            for (int i = 0; i < bean.getSoilList().size(); i++) {
                holder.ll_growth_soil.addView(createView(bean.getSoilList().get(i)));
            }
        }
        if (bean.getAirList() != null && bean.getAirList().size() != 0) {
            for (int i = 0; i < bean.getAirList().size(); i++) {
                holder.ll_growth_air.addView(createView(bean.getAirList().get(i)));
            }
        }

        String[] mTitles = {
                "观察点",
                "样本点"
        };
        // Tab index 0 or 1 is what is stored as the bean's task type.
        holder.stl_switch_type.setTabData(mTitles);

        // With a single row the delete button is hidden, so the list cannot be emptied from the
        // UI.
        if (list.size() == 1) {
            holder.iv_delete_task.setVisibility(View.GONE);
        } else {
            holder.iv_delete_task.setVisibility(View.VISIBLE);
        }

        // Only the last row shows the add button.
        if (position == list.size() - 1) {
            holder.iv_add_task.setVisibility(View.VISIBLE);
        } else {
            holder.iv_add_task.setVisibility(View.GONE);
        }

        boolean growth = false;

        // Expanded state comes from `map`, so a row keeps it after scrolling or rebinding.
        if (map.get(position).isExpand()) {
            holder.view_0.setVisibility(View.VISIBLE);
            holder.view_1.setVisibility(View.VISIBLE);
            holder.ll_task_classify_container.setVisibility(View.VISIBLE);
            holder.ll_task_demand_container.setVisibility(View.VISIBLE);
            holder.ll_task_type_container.setVisibility(View.VISIBLE);
            holder.expand_patrol_task.setRotation(0);
            holder.ll_growth_container.setVisibility(View.VISIBLE);
            // While expanded, the growth block shows only for classify code 6; `showGrowth` below
            // sets the final demand and growth visibility.
            if (bean.getTaskClassify() == 6) {
                holder.ll_growth_container.setVisibility(View.VISIBLE);
            } else {
                holder.ll_growth_container.setVisibility(View.GONE);
            }
        } else {
            holder.view_0.setVisibility(View.GONE);
            holder.view_1.setVisibility(View.GONE);
            holder.ll_task_classify_container.setVisibility(View.GONE);
            holder.ll_task_demand_container.setVisibility(View.GONE);
            holder.ll_task_type_container.setVisibility(View.GONE);
            holder.expand_patrol_task.setRotation(270);
            holder.ll_growth_container.setVisibility(View.GONE);

        }

        // The arrow and its label both toggle the same row.
        holder.expand_patrol_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowHide(holder, bean, position);
            }
        });
        holder.tv_expand_patrol_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowHide(holder, bean, position);
            }
        });

        // The tab listener reads the row from this tag instead of the row-position variable, which
        // is shadowed by the tab index inside `onTabSelect`.
        holder.stl_switch_type.setTag(Integer.valueOf(position));
        // Stored task type is used directly as the tab index to select.
        holder.stl_switch_type.setCurrentTab(map.get(position).getTaskType());
        holder.stl_switch_type.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Here `position` is the selected tab index; the row comes from the tag set during
                // this bind.
                Integer row = (Integer) holder.stl_switch_type.getTag();
                if (map.get(row) != null) {
                    map.get(row).setTaskType(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Codes 1 to 6 map to the same labels, in the same order, as `classifyList`; any other
        // value, such as an unset 0, shows empty text.
        holder.tv_patrol_task_classify.setTag(Integer.valueOf(position));
        if (1 == map.get(position).getTaskClassify()) {
            holder.tv_patrol_task_classify.setText("安全检查");
        } else if (2 == map.get(position).getTaskClassify()) {
            holder.tv_patrol_task_classify.setText("生长状况");
        } else if (3 == map.get(position).getTaskClassify()) {
            holder.tv_patrol_task_classify.setText("病虫害状况");
        } else if (4 == map.get(position).getTaskClassify()) {
            holder.tv_patrol_task_classify.setText("农事执行情况");
        } else if (5 == map.get(position).getTaskClassify()) {
            holder.tv_patrol_task_classify.setText("其它");
        } else if (6 == map.get(position).getTaskClassify()) {
            holder.tv_patrol_task_classify.setText("生长环境");
        } else {
            holder.tv_patrol_task_classify.setText("");
        }

        if (map.get(position).getTaskClassify() == 6) {
            growth = true;
        }
        // Re-applies demand versus growth visibility for the current code, overriding the block
        // above.
        showGrowth(holder, growth, bean, position);

        holder.tv_patrol_task_classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the labels, the current label text and the current code,
                // which is 0 while unset.
                AddPatrolClassifyWheelDialog dialog = new AddPatrolClassifyWheelDialog(context, classifyList, holder.tv_patrol_task_classify.getText().toString().trim(),
                        bean.getTaskClassify() != 0 ? bean.getTaskClassify() : 0);
                dialog.setDialogMode(1);
                dialog.show();
                dialog.setDatePickListener(new AddPatrolClassifyWheelDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String dateDesc, int classify) {
                        Integer row = (Integer) holder.tv_patrol_task_classify.getTag();
                        holder.tv_patrol_task_classify.setText(dateDesc);
                        // Picking code 6 swaps the demand field for the growth block at once,
                        // without waiting for a rebind.
                        if (classify == 6) {
                            showGrowth(holder, true, bean, position);
                        } else {
                            showGrowth(holder, false, bean, position);
                        }
                        // The new code goes into the map entry for the tagged row, so it survives
                        // rebinding.
                        if (map.get(row) != null) {
                            map.get(row).setTaskClassify(classify);
                        }
                    }
                });
            }
        });

        // Tag is set before `setText` because an already attached watcher fires on `setText` and
        // must write the text into this row's entry, not the row the view showed before.
        holder.et_patrol_task_name.setTag(Integer.valueOf(position));
        holder.et_patrol_task_name.setText(map.get(position).getTaskName());
        holder.et_patrol_task_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The watcher is added only on the first focus change per holder; the holder field
                // blocks a second watcher on the same recycled EditText.
                if (holder.nameWatcher != null) return;
                holder.et_patrol_task_name.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change is stored trimmed, under the row taken from the tag at that
                        // moment.
                        Integer row = (Integer) holder.et_patrol_task_name.getTag();
                        if (map.get(row) != null) {
                            map.get(row).setTaskName(holder.et_patrol_task_name.getText().toString().trim());
                        }
                    }
                });
            }
        });

        // Same tag-before-`setText` order as the name field, so the demand watcher writes to the
        // right row.
        holder.et_task_demand.setTag(Integer.valueOf(position));
        holder.et_task_demand.setText(map.get(position).getTaskDemand());
        holder.et_task_demand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (holder.demandWatcher != null) return;
                holder.et_task_demand.addTextChangedListener(holder.demandWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Integer row = (Integer) holder.et_task_demand.getTag();
                        if (map.get(row) != null) {
                            map.get(row).setTaskDemand(holder.et_task_demand.getText().toString().trim());
                        }
                    }
                });
            }
        });
        // Forwards to the listener, which must be set through `setOnBottomClickListener` before a
        // tap.
        holder.iv_add_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemBottomClick.onItemClick(position, "add");
            }
        });

        // Builds a confirmation dialog; only the positive button dismisses it and forwards
        // "delete", and the negative button just dismisses.
        holder.iv_delete_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyAlertDialog deleteDialog = new MyAlertDialog(context, false);
                deleteDialog.setMessageViewVisibility(View.GONE);
                deleteDialog.setTitle("您确认要删除这组观察任务吗？");
                deleteDialog.setTitleColor("#686868");
                deleteDialog.setTitleViewSize(20);
                deleteDialog.setTitleViewPadding(40, 0, 40, 0);
                deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        onItemBottomClick.onItemClick(position, "delete");
                    }
                });
            }
        });

        // Stops the parent from intercepting touches while a finger is on the demand field, so the
        // field can scroll its own text, and lets go on ACTION_UP; returning false leaves normal
        // EditText handling in place.
        holder.et_task_demand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        // Passes the current soil list, the row position and "soil" as extras; the result comes
        // back to the host activity under REQUEST_CODE_PATROL_GROWTH.
        holder.iv_add_soil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditPatrolGrowthActivity.class);
                intent.putExtra("growthList", bean.getSoilList());
                intent.putExtra("position", position);
                intent.putExtra("whichClick", "soil");
                ((AddPatrolMissionsActivity) context).startActivityForResult(intent, AddPatrolMissionsActivity.REQUEST_CODE_PATROL_GROWTH);
            }
        });

        // Same request as the soil button, with the air list and "air" as the marker.
        holder.iv_add_air.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditPatrolGrowthActivity.class);
                intent.putExtra("growthList", bean.getAirList());
                intent.putExtra("position", position);
                intent.putExtra("whichClick", "air");
                ((AddPatrolMissionsActivity) context).startActivityForResult(intent, AddPatrolMissionsActivity.REQUEST_CODE_PATROL_GROWTH);
            }
        });

        return view;
    }

    /**
     * Inflates one growth entry, showing the bean's name and, in the unit view, the value from
     * `getCompany`.
     */
    private View createView(LocationTaskGrowBean locationTaskGrowBean) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_patrol_growth, null);
        TextView tv_growth_environment_name, tv_growth_environment_unit;
        tv_growth_environment_name = (TextView) view.findViewById(R.id.tv_growth_environment_name);
        tv_growth_environment_unit = (TextView) view.findViewById(R.id.tv_growth_environment_unit);
        tv_growth_environment_name.setText(locationTaskGrowBean.getName());
        tv_growth_environment_unit.setText(locationTaskGrowBean.getCompany());
        return view;
    }

    /**
     * Rebuilds both growth lists, then picks what an expanded row shows. When growth is true the growth
     * block replaces the demand field. A collapsed row hides both.
     */
    private void showGrowth(ViewHolder holder, boolean growth, PatrolMissionsBean bean, int position) {
        //先清空再重新添加
        holder.ll_growth_air.removeAllViews();
        holder.ll_growth_soil.removeAllViews();
        if (bean.getSoilList() != null && bean.getSoilList().size() != 0) {
            for (int i = 0; i < bean.getSoilList().size(); i++) {
                holder.ll_growth_soil.addView(createView(bean.getSoilList().get(i)));
            }
        }
        if (bean.getAirList() != null && bean.getAirList().size() != 0) {
            for (int i = 0; i < bean.getAirList().size(); i++) {
                holder.ll_growth_air.addView(createView(bean.getAirList().get(i)));
            }
        }
        // Expanded state is read from `map`, not from the current views.
        if (map.get(position).isExpand()) {
            if (growth) {
                holder.ll_growth_container.setVisibility(View.VISIBLE);
                holder.ll_task_demand_container.setVisibility(View.GONE);
            } else {
                holder.ll_task_demand_container.setVisibility(View.VISIBLE);
                holder.ll_growth_container.setVisibility(View.GONE);
            }
        } else {
            holder.ll_task_demand_container.setVisibility(View.GONE);
            holder.ll_growth_container.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live map, so the caller sees every edit made in the rows.
     */
    public Map<Integer, PatrolMissionsBean> getMap() {
        return map;
    }

    /**
     * Leaves no entries; `updateSave` then fills every index of its list because none exist, which
     * must happen before the list draws again.
     */
    public void clearMap() {
        map.clear();
    }

    /**
     * Flips a row between expanded and collapsed, judging its current state by `view_0`'s
     * visibility, rebuilding both growth lists first, and saving the new state to `map` so
     * rebinding keeps it.
     */
    private void setShowHide(ViewHolder holder, PatrolMissionsBean bean, int position) {
        //先清空再重新添加
        holder.ll_growth_air.removeAllViews();
        holder.ll_growth_soil.removeAllViews();
        if (bean.getSoilList() != null && bean.getSoilList().size() != 0) {
            for (int i = 0; i < bean.getSoilList().size(); i++) {
                holder.ll_growth_soil.addView(createView(bean.getSoilList().get(i)));
            }
        }
        if (bean.getAirList() != null && bean.getAirList().size() != 0) {
            for (int i = 0; i < bean.getAirList().size(); i++) {
                holder.ll_growth_air.addView(createView(bean.getAirList().get(i)));
            }
        }

        if (holder.view_0.getVisibility() == View.VISIBLE) {
            holder.view_0.setVisibility(View.GONE);
            holder.view_1.setVisibility(View.GONE);
            holder.ll_task_classify_container.setVisibility(View.GONE);
            holder.ll_task_demand_container.setVisibility(View.GONE);
            holder.ll_task_type_container.setVisibility(View.GONE);
            holder.expand_patrol_task.setRotation(270);
            // The demand container is already hidden above; the growth block needs hiding only
            // when code 6 had shown it.
            if (bean.getTaskClassify() == 6) {
                holder.ll_growth_container.setVisibility(View.GONE);
            }
            map.get(position).setExpand(false);
        } else {
            holder.view_0.setVisibility(View.VISIBLE);
            holder.view_1.setVisibility(View.VISIBLE);
            holder.ll_task_classify_container.setVisibility(View.VISIBLE);
            holder.ll_task_type_container.setVisibility(View.VISIBLE);
            // On expand, code 6 shows the growth block instead of the demand field, the same split
            // `showGrowth` applies.
            if (bean.getTaskClassify() == 6) {
                holder.ll_task_demand_container.setVisibility(View.GONE);
                holder.ll_growth_container.setVisibility(View.VISIBLE);
            } else {
                holder.ll_growth_container.setVisibility(View.GONE);
                holder.ll_task_demand_container.setVisibility(View.VISIBLE);
            }
            holder.expand_patrol_task.setRotation(0);
            map.get(position).setExpand(true);
        }
    }

    /**
     * Must be called before any add or delete tap, since those clicks call the listener directly.
     */
    public void setOnBottomClickListener(OnBottomClickListener onItemBottomClick) {
        this.onItemBottomClick = onItemBottomClick;
    }

    /**
     * Holds one row's views plus the name and demand watchers attached to them, which record that
     * each EditText already has its single watcher.
     */
    class ViewHolder {
        ImageView expand_patrol_task, iv_add_task, iv_delete_task;
        EditText et_patrol_task_name, et_task_demand;
        SegmentTabLayout stl_switch_type;
        TextView tv_patrol_task_classify, tv_expand_patrol_task;
        LinearLayout ll_task_classify_container, ll_task_demand_container, ll_task_type_container,
                ll_growth_container, ll_growth_soil, ll_growth_air;
        ImageView iv_add_soil, iv_add_air;
        View view_0, view_1;
        TextWatcher nameWatcher, demandWatcher;
    }
}
