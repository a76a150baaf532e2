/*
 * Shows a wheel picker of planting places and reports the chosen place's base, real plant and
 * tunnel ids to AddFarmingPlanActivity. The places are plant records for one tunnel, or for the
 * whole base when current_tunnel_id is -1. Each choice also fills an operator TextView from idMap,
 * using a keeper id kept in default shared preferences under "keeper_id" followed by a tunnel id.
 * The constructor loads the data and stops with a toast when a list is null or empty or the place
 * TextView is blank; otherwise it picks edit mode, inflates, fills and attaches the listener.
 * fillPlaceData sets the first ids and labels, and each finished scroll replaces them.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.ui.AddFarmingPlanActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.wheel.OnWheelScrollListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Map;

public class PlantSelectOperatingPopup extends PopupWindow {

    private StringBuilder sb;
    /**
     * Tunnel ids in the same order as placeItems, used to look up the keeper when no place was
     * chosen yet.
     */
    private int[] placeIds;
    /**
     * Wheel labels built from tunnel name, plant name and an optional date; the TextView text is
     * compared to these.
     */
    private String[] placeItems;
    private ArrayList<PlantInfo> plantInfos;
    private ArrayList<OperationType> operationTypes;
    private View view;
    private boolean isEdit;
    public WheelView wheel_place;

    private Record record;
    private static final String TAG_WHEEL_PLACE = "place";

    private TextView tvName;
    /**
     * Maps a keeper id to the operator name shown in tvName.
     */
    private Map<Integer, String> idMap;
    private AddFarmingPlanActivity activity;

    private String oldText;

    private TextView tv;

    private int current_base_id;
    private int current_tunnel_id;

    @SuppressLint("InflateParams")
    public PlantSelectOperatingPopup(Context mContext, final TextView tv, Record record, TextView tvName, Map<Integer, String> idMap, int current_base_id, int current_tunnel_id) {
        super(mContext);
        this.record = record;
        this.tvName = tvName;
        this.idMap = idMap;
        this.tv = tv;
        this.current_base_id = current_base_id;
        this.current_tunnel_id = current_tunnel_id;
        if (mContext != null && mContext instanceof AddFarmingPlanActivity) {
            activity = (AddFarmingPlanActivity) mContext;
            PlantInfoDao plantInfoDao = new PlantInfoDao(mContext);
            OperationTypeDao operationTypeDao = new OperationTypeDao(mContext);
            // A tunnel id of -1 means no tunnel is chosen, so every plant record of the base is
            // listed.
            if (current_tunnel_id != -1) {
                plantInfos = plantInfoDao.queryPlantTunnelInfos(current_tunnel_id);
            } else {
                plantInfos = plantInfoDao.queryBasePlantInfos(current_base_id);
            }
            operationTypes = operationTypeDao.queryOperationTypes();
            // Both lists must hold entries; operationTypes is loaded only for this check. The
            // popup has no content view at this point, so it just shows the toast and returns.
            if (plantInfos == null || operationTypes == null || plantInfos.isEmpty() || operationTypes.isEmpty()) {
                if (isShowing()) {
                    this.dismiss();
                }
                T.showShort(activity, "没有可供选择的项");
                return;
            }
            sb = new StringBuilder();
            oldText = tv.getText().toString().trim();
            // Blank text also ends setup before anything is inflated.
            if (TextUtils.isEmpty(oldText)) {
                if (isShowing()) {
                    this.dismiss();
                }
                T.showShort(activity, "没有可供选择的项");
                return;
            } else if ("请选择操作地点".equals(oldText)) {
                isEdit = false;
            } else {
                isEdit = true;
            }

            view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_operating_content, null);

            wheel_place = (WheelView) view.findViewById(R.id.wheel_operating_content);
            wheel_place.setTag(TAG_WHEEL_PLACE);
            initWheelView(wheel_place);
            // fillPlaceData needs wheel_place, oldText and isEdit to be set first.
            fillPlaceData(mContext, plantInfos);
            addListener(tv);

            // 设置弹出窗体的View
            this.setContentView(view);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可获得焦点
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    // The same rule as the operation popup: lifting above the top of pop_layout
                    // dismisses, and every touch is consumed.
                    int height = view.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        } else {
            if (isShowing()) {
                this.dismiss();
            }
            T.showShort(mContext, "没有可供选择的项");
        }
    }

    public void addListener(final TextView tv) {
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                StringBuilder b = new StringBuilder();
                // base_id is always read from item 0, whatever row the wheel stops on; the plant
                // and tunnel ids follow the current row.
                activity.setBase_id(plantInfos.get(0).base_id);
                activity.setReal_plant_id(plantInfos.get(wheel.getCurrentItem()).real_plant_id);
                activity.setTunnel_id(plantInfos.get(wheel.getCurrentItem()).tunnel_id);
                if (tv.getText().toString().trim() != null) {
                    b.delete(0, b.length());
                    b.append(placeItems[wheel.getCurrentItem()]);
                    // The formatted begin_time follows the label after two spaces only when it is
                    // non-zero.
                    if (plantInfos.get(wheel.getCurrentItem()).begin_time != 0) {
                        b.append("  " + DateManager.getYearDate(plantInfos.get(wheel.getCurrentItem()).begin_time));
                    }

                    tv.setText(b.toString());
                    // The key joins "keeper_id" with the row's tunnel id, for example "keeper_id7"
                    // for tunnel 7, and gives 0 when nothing is stored.
                    int keeper_id = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getInt("keeper_id" + plantInfos.get(wheel.getCurrentItem()).tunnel_id, 0);
                    //修改操作人的地方
                    if (idMap.size() != 0) {
                        tvName.setText(idMap.get(keeper_id));
                    }
                }
            }
        };
        wheel_place.addScrollingListener(scrollListener);
    }

    private void fillPlaceData(Context context, ArrayList<PlantInfo> plantInfos) {

        placeItems = new String[plantInfos.size()];
        placeIds = new int[plantInfos.size()];
        int i = 0, defaultSelect = 0;
        // Example label: tunnel name then plant name with no separator, then two spaces and the
        // formatted plant_begin_time when it is non-zero; if several labels equal oldText, the
        // last one wins.
        for (PlantInfo place : plantInfos) {
            StringBuilder sb = new StringBuilder();
            sb.append(place.tunnel_name);
            sb.append(place.plant_name);
            if (place.plant_begin_time != 0) {
                sb.append("  " + DateManager.getYearDate(place.plant_begin_time));
            }
            placeItems[i] = sb.toString();
            placeIds[i] = place.tunnel_id;
            if (!(TextUtils.isEmpty(oldText))) {
                if (sb.toString().equals(oldText)) {
                    defaultSelect = i;
                }
            }
            i++;
        }
        // tv shows the label the wheel is moved to: defaultSelect in edit mode, else the first one.
        tv.setText(placeItems[defaultSelect]);
        ArrayWheelAdapter<CharSequence> place_adapter = new ArrayWheelAdapter<>(context, placeItems);
        place_adapter.setItemResource(R.layout.wheel_text_small_item);
        place_adapter.setItemTextResource(R.id.text);
        wheel_place.setViewAdapter(place_adapter);
        // The wheel starts at item 0 so that new mode below reads the first label and tunnel id.
        wheel_place.setCurrentItem(0);
        // A given record's ids take priority over the first plant entry's as the starting values.
        if (record != null) {
            activity.setBase_id(record.base_id);
            activity.setReal_plant_id(record.real_plant_id);
            activity.setTunnel_id(record.tunnel_id);
        } else {
            activity.setBase_id(plantInfos.get(0).base_id);
            activity.setReal_plant_id(plantInfos.get(0).real_plant_id);
            activity.setTunnel_id(plantInfos.get(0).tunnel_id);
        }
        // Edit mode only moves the wheel; the ids stay as set above and tvName is not touched
        // until a scroll finishes.
        if (isEdit) {
            wheel_place.setCurrentItem(defaultSelect);
        } else {
            // New mode writes the first label into tv and picks the operator through placeIds[0],
            // for example tunnel 7 reads "keeper_id7".
            sb.append(placeItems[wheel_place.getCurrentItem()]);
            tv.setText(sb.toString());// 进来先自动给操作地点设置第一个植物的信息
            int keeper_id = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getInt("keeper_id" + placeIds[wheel_place.getCurrentItem()], 0);
            if (idMap != null) {
                if (idMap.size() != 0) {
                    tvName.setText(idMap.get(keeper_id));
                }
            }

        }
    }

    private void initWheelView(WheelView wheelView) {
        // Five rows are visible; the drawables frame the centre row as the current choice.
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.wheel_popup_operating_bg);
        wheelView.setWheelForeground(R.drawable.wheel_popup_operating_val);
        wheelView.setLayoutParams(wheelView.getLayoutParams());
    }

}
