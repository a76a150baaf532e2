/*
 * Binds editable patrol task rows in a ListView, each backed by a LocationTaskInfoArrBean, and
 * lets permitted users change the name, demand text, type and classify in place. The constructor
 * indexes the beans by position in map, which holds the same bean objects as list, so every edit
 * written through map changes the caller's beans and getMap hands them back. getView fills a
 * recycled row from its bean, then the expand toggle (setShowHide), the wheel dialogs, the text
 * watchers and showGrowth all work on that row's ViewHolder. Editing needs both the
 * "role_patroll_line" role key and canEdit. Classify 6 replaces a row's demand and type fields
 * with soil and air growth lists, whose add buttons start EditPatrolGrowthActivity for a result.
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
import com.evdeto.farming.bean.LocationTaskInfoArrBean;
import com.evdeto.farming.ui.EditPatrolGrowthActivity;
import com.evdeto.farming.ui.PatrolPointDetailActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.AddPatrolClassifyWheelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolPointTaskLvAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing rows; getCount and getView read it directly, so it must not be null.
     */
    private List<LocationTaskInfoArrBean> list;
    private boolean canEdit;

    /**
     * Position-to-bean index built once in the constructor from the same objects as list, so it
     * covers only the positions present at construction; every lookup by position in getView and
     * the listeners goes through it.
     */
    private Map<Integer, LocationTaskInfoArrBean> map;

    /**
     * Classify wheel labels; their order matches the taskDemandClassify codes 1 to 6 that getView
     * turns back into text, so the sixth entry is the one for code 6.
     */
    private ArrayList<String> classifyList = new ArrayList<>();
    /**
     * Type wheel labels: the first is the text getView shows for any state other than 1, the
     * second the text for state 1.
     */
    private ArrayList<String> typeList = new ArrayList<>();

    /**
     * Set through setOnClassifyClickListener and called when a row is switched to classify 6 while
     * it has neither a soil nor an air list.
     */
    private OnClassifyClickListener onItemClassifyClick;

    public PatrolPointTaskLvAdapter(Context context, List<LocationTaskInfoArrBean> list, boolean canEdit) {
        this.context = context;
        this.list = list;
        this.canEdit = canEdit;
        map = new HashMap<>();
        classifyList.add("安全检查");
        classifyList.add("生长状况");
        classifyList.add("病虫害状况");
        classifyList.add("农事执行情况");
        classifyList.add("其它");
        classifyList.add("生长环境");

        typeList.add("观察点");
        typeList.add("样本点");

        // A null or empty list leaves map empty.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                map.put(i, list.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // kept in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_patrol_point_task_detail, null);
            holder.expand_patrol_task = (ImageView) view.findViewById(R.id.expand_patrol_task);
            holder.tx_expand_patrol_task = (TextView) view.findViewById(R.id.tx_expand_patrol_task);
            holder.et_patrol_task_name = (EditText) view.findViewById(R.id.et_patrol_task_name);
            holder.tv_switch_type = (TextView) view.findViewById(R.id.tv_switch_type);
            holder.tv_patrol_task_classify = (TextView) view.findViewById(R.id.tv_patrol_task_classify);
            holder.et_task_demand = (EditText) view.findViewById(R.id.et_task_demand);
            holder.view_0 = view.findViewById(R.id.view_0);
            holder.view_1 = view.findViewById(R.id.view_1);
            holder.ll_task_type_container = (LinearLayout) view.findViewById(R.id.ll_task_type_container);
            holder.ll_task_classify_container = (LinearLayout) view.findViewById(R.id.ll_task_classify_container);
            holder.ll_task_demand_container = (LinearLayout) view.findViewById(R.id.ll_task_demand_container);
            holder.ll_growth_container = (LinearLayout) view.findViewById(R.id.ll_growth_container);
            holder.ll_growth_soil = (LinearLayout) view.findViewById(R.id.ll_growth_soil);
            holder.ll_growth_air = (LinearLayout) view.findViewById(R.id.ll_growth_air);
            holder.iv_add_air = (ImageView) view.findViewById(R.id.iv_add_air);
            holder.iv_add_soil = (ImageView) view.findViewById(R.id.iv_add_soil);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        LocationTaskInfoArrBean info = list.get(i);
        isCanEdit(holder);
        // Dialog callbacks read the position from this tag when a pick happens, so it must be
        // reset on every bind or a recycled view would still point at its old row.
        holder.tv_switch_type.setTag(i);
        // State 1 shows the second type label; anything else, including -1, shows the first.
        if (1 == info.taskDemandState) {
            holder.tv_switch_type.setText("样本点");
        } else {
            holder.tv_switch_type.setText("观察点");
        }
        holder.tv_patrol_task_classify.setTag(i);
        // Codes 1 to 6 pick the classifyList label in the same order; no other code sets the text.
        if (1 == info.taskDemandClassify) {
            holder.tv_patrol_task_classify.setText("安全检查");
        } else if (2 == info.taskDemandClassify) {
            holder.tv_patrol_task_classify.setText("生长状况");
        } else if (3 == info.taskDemandClassify) {
            holder.tv_patrol_task_classify.setText("病虫害状况");
        } else if (4 == info.taskDemandClassify) {
            holder.tv_patrol_task_classify.setText("农事执行情况");
        } else if (5 == info.taskDemandClassify) {
            holder.tv_patrol_task_classify.setText("其它");
        } else if (6 == info.taskDemandClassify) {
            holder.tv_patrol_task_classify.setText("生长环境");
        }

        // The collapsed state lives in the bean's isClose, not in the view, so a recycled view is
        // restored to this row's own state.
        if (map.get(i).isClose) {
            holder.view_0.setVisibility(View.GONE);
            holder.view_1.setVisibility(View.GONE);
            holder.ll_task_classify_container.setVisibility(View.GONE);
            holder.ll_task_demand_container.setVisibility(View.GONE);
            holder.ll_task_type_container.setVisibility(View.GONE);
            holder.ll_growth_container.setVisibility(View.GONE);
            holder.expand_patrol_task.setRotation(270);
        } else {
            holder.view_0.setVisibility(View.VISIBLE);
            holder.view_1.setVisibility(View.VISIBLE);
            holder.ll_task_classify_container.setVisibility(View.VISIBLE);
            holder.ll_task_demand_container.setVisibility(View.VISIBLE);
            holder.expand_patrol_task.setRotation(0);
            // Classify 6 shows the growth section in place of the type selector.
            if (info.taskDemandClassify == 6) {
                holder.ll_growth_container.setVisibility(View.VISIBLE);
                holder.ll_task_type_container.setVisibility(View.GONE);
            } else {
                holder.ll_growth_container.setVisibility(View.GONE);
                holder.ll_task_type_container.setVisibility(View.VISIBLE);
            }
        }

        // showGrowth also hides the demand field for classify 6 and sets the add buttons; for a
        // collapsed row it changes nothing.
        showGrowth(holder, info.taskDemandClassify == 6, map.get(i).isClose);
        // Cleared first because a recycled view still holds the growth lines of the position it
        // showed before.
        holder.ll_growth_air.removeAllViews();
        holder.ll_growth_soil.removeAllViews();
        if (info.taskDemandGrowSoil != null && info.taskDemandGrowSoil.size() != 0) {
            for (int j = 0; j < info.taskDemandGrowSoil.size(); j++) {
                holder.ll_growth_soil.addView(createView(info.taskDemandGrowSoil.get(j)));
            }
        }
        if (info.taskDemandGrowAir != null && info.taskDemandGrowAir.size() != 0) {
            for (int j = 0; j < info.taskDemandGrowAir.size(); j++) {
                holder.ll_growth_air.addView(createView(info.taskDemandGrowAir.get(j)));
            }
        }

        final ViewHolder finalHolder = holder;
        holder.expand_patrol_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowHide(finalHolder, info, i);
            }
        });

        holder.tx_expand_patrol_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowHide(finalHolder, info, i);
            }
        });

        // The classify picker is wired only for permitted users; the dialog opens on the current
        // label, and code -1 is passed as 0.
        if (SharedPreferenceUtil.getRoleKey().contains("role_patroll_line") && canEdit) {
            holder.tv_patrol_task_classify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddPatrolClassifyWheelDialog addPatrolClassifyDialog = new AddPatrolClassifyWheelDialog(context, classifyList,
                            finalHolder.tv_patrol_task_classify.getText().toString().trim(), info.taskDemandClassify == -1 ? 0 : info.taskDemandClassify);
                    addPatrolClassifyDialog.setDialogMode(1);
                    addPatrolClassifyDialog.show();
                    addPatrolClassifyDialog.setDatePickListener(new AddPatrolClassifyWheelDialog.OnDatePickListener() {
                        @Override
                        public void onClick(String text, int savePosition) {
                            // The stored code is the picked position itself, so a pick of 6
                            // selects the growth section at once; when the row has no soil and no
                            // air list yet, the listener is told the position.
                            Integer index = (Integer) finalHolder.tv_patrol_task_classify.getTag();
                            finalHolder.tv_patrol_task_classify.setText(text);
                            map.get(index).taskDemandClassify = savePosition;
                            if (savePosition == 6) {
                                showGrowth(finalHolder, true, map.get(i).isClose);
                                if (info.taskDemandGrowSoil == null && info.taskDemandGrowAir == null) {
                                    onItemClassifyClick.onItemClick(i);
                                }
                            } else {
                                showGrowth(finalHolder, false, map.get(i).isClose);
                            }
                        }
                    });
                }
            });
        }

        if (SharedPreferenceUtil.getRoleKey().contains("role_patroll_line") && canEdit) {
            holder.tv_switch_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddPatrolClassifyWheelDialog addPatrolClassifyDialog = new AddPatrolClassifyWheelDialog(context, typeList,
                            finalHolder.tv_switch_type.getText().toString().trim(), info.taskDemandState == -1 ? 0 : info.taskDemandState);
                    addPatrolClassifyDialog.setDialogMode(1);
                    addPatrolClassifyDialog.show();
                    addPatrolClassifyDialog.setDatePickListener(new AddPatrolClassifyWheelDialog.OnDatePickListener() {
                        @Override
                        public void onClick(String text, int savePosition) {
                            Integer index = (Integer) finalHolder.tv_switch_type.getTag();
                            finalHolder.tv_switch_type.setText(text);
                            // The stored state is one less than the picked position: a
                            // savePosition of 2 stores 1, which getView shows as the second type
                            // label, and 1 stores 0, shown as the first.
                            map.get(index).taskDemandState = savePosition - 1;
                        }
                    });
                }
            });
        }

        // Each field gets its watcher once per inflated view, and it fires during setText. It finds
        // its row through the tag, so setTag must come before setText or this row's text would be
        // written into another bean.
        holder.et_patrol_task_name.setTag(i);
        holder.et_patrol_task_name.clearFocus();
        holder.et_patrol_task_name.setText(map.get(i).taskDemandName);
        holder.et_task_demand.setTag(i);
        holder.et_task_demand.clearFocus();
        holder.et_task_demand.setText(map.get(i).taskDemandDemand);
        // Watchers are attached only on a holder's first bind; attaching on every bind would stack
        // one more watcher per reuse, all writing on each change.
        if (!holder.watchersAdded) {
        holder.watchersAdded = true;
        holder.et_patrol_task_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Integer index = (Integer) finalHolder.et_patrol_task_name.getTag();
                // Text is trimmed before it is stored, and this also runs for the setText above,
                // so the bean's own value is written back trimmed.
                map.get(index).taskDemandName = editable.toString().trim();
            }
        });

        holder.et_task_demand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Integer index = (Integer) finalHolder.et_task_demand.getTag();
                map.get(index).taskDemandDemand = editable.toString().trim();
            }
        });
        }
        // keep the list from taking the touch while the demand text is being scrolled
        holder.et_task_demand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The request travels up through every ancestor, so the ListView stops
                // intercepting until the finger lifts; returning false lets the EditText still
                // handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        holder.iv_add_soil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the soil list, the row position and "soil" as extras; the context must be
                // a PatrolPointDetailActivity or the cast throws, and the result returns to it
                // under request code 2.
                Intent intent = new Intent(context, EditPatrolGrowthActivity.class);
                intent.putExtra("growthList", info.taskDemandGrowSoil);
                intent.putExtra("position", i);
                intent.putExtra("whichClick", "soil");
                PatrolPointDetailActivity patrolPointDetailActivity = (PatrolPointDetailActivity) context;
                patrolPointDetailActivity.startActivityForResult(intent, 2);
            }
        });

        holder.iv_add_air.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the soil button but with the air list and "air".
                Intent intent = new Intent(context, EditPatrolGrowthActivity.class);
                intent.putExtra("growthList", info.taskDemandGrowAir);
                intent.putExtra("position", i);
                intent.putExtra("whichClick", "air");
                PatrolPointDetailActivity patrolPointDetailActivity = (PatrolPointDetailActivity) context;
                patrolPointDetailActivity.startActivityForResult(intent, 2);
            }
        });


        return view;
    }

    /**
     * Without the role or canEdit, both text fields become non-focusable so they can't be typed
     * in; the permitted case leaves the fields as they are.
     */
    private void isCanEdit(ViewHolder holder) {
        if (SharedPreferenceUtil.getRoleKey().contains("role_patroll_line") && canEdit) {

        } else {
            holder.et_task_demand.setFocusable(false);
            holder.et_patrol_task_name.setFocusable(false);
        }
    }

    /**
     * Returns the live position-to-bean map, so callers see every edit made in the rows.
     */
    public Map<Integer, LocationTaskInfoArrBean> getMap() {
        return map;
    }

    /**
     * Inflates one growth line showing the bean's name and company text; it has no parent until
     * the caller adds it.
     */
    private View createView(LocationTaskGrowBean growBean) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_patrol_growth, null);
        TextView tv_growth_name = (TextView) view.findViewById(R.id.tv_growth_environment_name);
        TextView tv_growth_unit = (TextView) view.findViewById(R.id.tv_growth_environment_unit);
        tv_growth_name.setText(growBean.getName());
        tv_growth_unit.setText(growBean.getCompany());
        return view;
    }


    /**
     * Child views of one row, kept in the row's tag; watchersAdded records that the two text
     * watchers are already on this holder's fields.
     */
    public static class ViewHolder {
        ImageView expand_patrol_task;
        TextView tx_expand_patrol_task;
        TextView tv_switch_type;
        TextView tv_patrol_task_classify;
        EditText et_patrol_task_name;
        EditText et_task_demand;
        View view_0;
        View view_1;
        LinearLayout ll_task_type_container;
        LinearLayout ll_task_classify_container;
        LinearLayout ll_task_demand_container;
        LinearLayout ll_growth_container;
        boolean watchersAdded;
        LinearLayout ll_growth_air;
        LinearLayout ll_growth_soil;
        ImageView iv_add_soil;
        ImageView iv_add_air;
    }

    /**
     * A collapsed row is left untouched, and setShowHide sets the sections when it opens. Growth
     * rows hide demand and type and show the add buttons only to permitted users; other rows show
     * demand and type and hide growth.
     */
    private void showGrowth(ViewHolder holder, boolean isGrowth, boolean isClose) {
        if (isClose) {
            return;
        }
        if (isGrowth) {
            holder.ll_growth_container.setVisibility(View.VISIBLE);
            holder.ll_task_demand_container.setVisibility(View.GONE);
            holder.ll_task_type_container.setVisibility(View.GONE);
            if (!(SharedPreferenceUtil.getRoleKey().contains("role_patroll_line") && canEdit)) {
                holder.iv_add_air.setVisibility(View.GONE);
                holder.iv_add_soil.setVisibility(View.GONE);
            } else {
                holder.iv_add_air.setVisibility(View.VISIBLE);
                holder.iv_add_soil.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_task_demand_container.setVisibility(View.VISIBLE);
            holder.ll_growth_container.setVisibility(View.GONE);
            holder.ll_task_type_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads view_0's visibility as the current open or closed state, flips it and records the new
     * state in the bean so getView restores it on rebind. Growth lines are rebuilt from the bean
     * first. Opening a classify 6 row shows growth and hides demand and type; any other row shows
     * demand and type.
     */
    private void setShowHide(ViewHolder finalHolder, LocationTaskInfoArrBean info, int i) {
        finalHolder.ll_growth_air.removeAllViews();
        finalHolder.ll_growth_soil.removeAllViews();
        if (info.taskDemandGrowSoil != null && info.taskDemandGrowSoil.size() != 0) {
            for (int k = 0; k < info.taskDemandGrowSoil.size(); k++) {
                finalHolder.ll_growth_soil.addView(createView(info.taskDemandGrowSoil.get(k)));
            }
        }
        if (info.taskDemandGrowAir != null && info.taskDemandGrowAir.size() != 0) {
            for (int k = 0; k < info.taskDemandGrowAir.size(); k++) {
                finalHolder.ll_growth_air.addView(createView(info.taskDemandGrowAir.get(k)));
            }
        }
        if (finalHolder.view_0.getVisibility() == View.VISIBLE) {
            finalHolder.view_0.setVisibility(View.GONE);
            finalHolder.view_1.setVisibility(View.GONE);
            finalHolder.ll_task_classify_container.setVisibility(View.GONE);
            finalHolder.ll_task_demand_container.setVisibility(View.GONE);
            finalHolder.ll_task_type_container.setVisibility(View.GONE);
            finalHolder.ll_growth_container.setVisibility(View.GONE);
            finalHolder.expand_patrol_task.setRotation(270);
            map.get(i).isClose = true;
        } else {
            finalHolder.view_0.setVisibility(View.VISIBLE);
            finalHolder.view_1.setVisibility(View.VISIBLE);
            finalHolder.ll_task_classify_container.setVisibility(View.VISIBLE);
            finalHolder.ll_task_type_container.setVisibility(info.taskDemandClassify == 6 ? View.GONE : View.VISIBLE);
            finalHolder.expand_patrol_task.setRotation(0);
            if (info.taskDemandClassify == 6) {
                finalHolder.ll_growth_container.setVisibility(View.VISIBLE);
                finalHolder.ll_task_demand_container.setVisibility(View.GONE);
            } else {
                finalHolder.ll_growth_container.setVisibility(View.GONE);
                finalHolder.ll_task_demand_container.setVisibility(View.VISIBLE);
            }
            map.get(i).isClose = false;
        }
    }

    public void setOnClassifyClickListener(OnClassifyClickListener onItemClassifyClick) {
        this.onItemClassifyClick = onItemClassifyClick;
    }

    /**
     * Receives the position of a row whose classify was switched to 6 while it had no growth
     * lists.
     */
    public interface OnClassifyClickListener {
        void onItemClick(int position);
    }
}
