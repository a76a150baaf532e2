/*
 * Shows a wheel picker of operation types loaded from OperationTypeDao, writes the chosen name
 * into the caller's TextView and reports its type_id to the hosting AddFarmingPlanActivity. The
 * constructor runs a fixed order: it loads the types and may append an extra entry, reads the
 * TextView's text to pick edit mode, inflates and styles the wheel, fills it, then attaches the
 * scroll listener. fillContentData sets a first type_id and text before any scroll, and each
 * finished scroll then replaces both. Setup happens only when the Context is an
 * AddFarmingPlanActivity; otherwise a short toast is shown and nothing is inflated.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.ui.AddFarmingPlanActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.wheel.OnWheelScrollListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class PlantSelectOperateContentPopup extends PopupWindow {

    private static final String TAG_WHEEL_CONTENT = "content";

    private View view;

    private WheelView wheel_content;

    private Record record;

    private ArrayList<OperationType> operationTypes;

    private ArrayList<PlantInfo> plantInfos;

    private AddFarmingPlanActivity activity;

    /**
     * Names in the same order as operationTypes, so one wheel index addresses both arrays.
     */
    private String[] conItems;

    private int current_base_id;

    private int current_tunnel_id;

    private StringBuilder sb;

    /**
     * Trimmed text of the TextView at construction; fillContentData matches it by name to
     * preselect a wheel row.
     */
    private String oldText;

    private boolean isEdit;

    private TextView tvName;


    @SuppressLint("InflateParams")
    public PlantSelectOperateContentPopup(Context mContext, final TextView tv,
                                          Record record,
                                          int current_base_id,
                                          int current_tunnel_id
    ) {
        super(mContext);
        this.record = record;
        this.current_base_id = current_base_id;
        this.current_tunnel_id = current_tunnel_id;
        this.tvName = tv;
        // The cast is needed because fillContentData and the scroll listener call setters on the
        // activity.
        if (mContext != null && mContext instanceof AddFarmingPlanActivity) {
            activity = (AddFarmingPlanActivity) mContext;
            OperationTypeDao operationTypeDao = new OperationTypeDao(mContext);
            operationTypes = operationTypeDao.queryOperationTypes();
            // The extra entry, with type_id -1, is appended last, so conItems also ends with its
            // name and its wheel index is the final one.
            if (NetUtil.checkNet(mContext) && SharedPreferenceUtil.getLevelId() == 3) {//有网络且等级为3时追加“添加其他操作”项
                OperationType operationType = new OperationType();
                operationType.type_id = -1;
                operationType.type_name = "添加其他操作";
                operationTypes.add(operationType);
            }
            sb = new StringBuilder();
            oldText = tv.getText().toString().trim();
            // Any non-empty text means a type was already chosen, which switches fillContentData
            // to preselecting it instead of writing the first name.
            if (TextUtils.isEmpty(oldText)) {
                isEdit = false;
            } else {
                isEdit = true;
            }
            view = LayoutInflater.from(mContext).inflate(R.layout.pop_select_operating_content, null);
            wheel_content = (WheelView) view.findViewById(R.id.wheel_operating_content);
            wheel_content.setTag(TAG_WHEEL_CONTENT);
            initWheelView(wheel_content);
            // fillContentData must follow the wheel lookup and the oldText read, because it uses
            // wheel_content, oldText and isEdit.
            fillContentData(mContext, operationTypes);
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
                    // The top of pop_layout inside the content view marks where the picker begins;
                    // a finger lifted above it (y smaller than that top) closes the popup, and
                    // returning true consumes every touch.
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
                // The wheel index maps to operationTypes and conItems alike; for example, stopping
                // on index 2 reports the third type's id and shows its name.
                activity.setRfid_type_id(operationTypes.get(wheel.getCurrentItem()).type_id);
                if (tv.getText().toString().trim() != null) {
                    tv.setText(conItems[wheel.getCurrentItem()]);
                }
            }
        };
        wheel_content.addScrollingListener(scrollListener);
    }

    private void fillContentData(Context context, ArrayList<OperationType> operationTypes) {
        conItems = new String[operationTypes.size()];
        int i = 0;
        int defaultSelect = 0;
        for (OperationType type : operationTypes) {
            conItems[i] = type.type_name;
            // oldText equal to the extra entry's name is skipped, so defaultSelect stays 0; when
            // several names match, the last one wins.
            if (!(TextUtils.isEmpty(oldText)) && !(TextUtils.equals("添加其他操作", oldText))) {
                if (type.type_name.equals(oldText)) {
                    defaultSelect = i;
                }
            }
            i++;
        }
        ArrayWheelAdapter<CharSequence> wheel_Adapter = new ArrayWheelAdapter<>(context, conItems);
        wheel_Adapter.setItemResource(R.layout.wheel_text_small_item);
        wheel_Adapter.setItemTextResource(R.id.text);
        wheel_content.setViewAdapter(wheel_Adapter);
        wheel_content.setCurrentItem(0);
        // A record's type_id is reported even though the wheel sits on item 0. Without a record,
        // the first entry's type_id is reported when operationTypes holds one. In edit mode the
        // type whose name tv shows then replaces either.
        if (record != null) {
            activity.setRfid_type_id(record.type_id);
        } else if (!operationTypes.isEmpty()) {
            activity.setRfid_type_id(operationTypes.get(0).type_id);
        }
        // Example: oldText matches the name at index 3, so the wheel moves to 3 and that type's id
        // is reported. With no match, defaultSelect is 0 and the id set above stays unless item 0
        // has the same name.
        if (isEdit) {
            wheel_content.setCurrentItem(defaultSelect);
            if (conItems.length > 0 && TextUtils.equals(conItems[defaultSelect], oldText)) {
                activity.setRfid_type_id(operationTypes.get(defaultSelect).type_id);
            }
        } else if (conItems.length > 0) {
            // In new mode the first name is written into the same TextView the listener later
            // updates.
            sb.append(conItems[wheel_content.getCurrentItem()]);
            tvName.setText(sb.toString());// 进来先自动给操作框设置第一个内容的信息
        }
    }


    private void initWheelView(WheelView wheelView) {
        // Shows five rows at once; the background and foreground drawables frame the centre row as
        // the selection.
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.wheel_popup_operating_bg);
        wheelView.setWheelForeground(R.drawable.wheel_popup_operating_val);
        wheelView.setLayoutParams(wheelView.getLayoutParams());
    }

}
