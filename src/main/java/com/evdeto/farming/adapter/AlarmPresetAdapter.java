/*
 * Lists alarm presets in a RecyclerView with an on/off switch per row. onBindViewHolder fills each
 * row from AlarmTunnelInfo: the limit value, the switch state and text color from available, and
 * the sensor label, unit and high/low wording from alarm_type and alarm_genre. Toggling a switch
 * calls back into the hosting AlarmPresetActivity with the row position. Row clicks and long
 * clicks go to listeners that onCreateViewHolder hands to each MyViewHolder. Because these
 * listeners are copied into holders when the holders are created, they must be set before the
 * RecyclerView creates its rows.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AlarmTunnelInfo;
import com.evdeto.farming.ui.AlarmPresetActivity;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;

import java.util.ArrayList;

/**
 * 编辑预设值
 */
public class AlarmPresetAdapter extends RecyclerView.Adapter<AlarmPresetAdapter.MyViewHolder> {
    private AlarmPresetAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private AlarmPresetAdapter.OnRecyclerItemLongListener mOnItemLong = null;
    private Context context;
    /**
     * Public and read on every bind and count, so callers may change its contents but must notify
     * the adapter afterwards.
     */
    public ArrayList<AlarmTunnelInfo> alarm_tunnel_info_arr;
    private LayoutInflater inflater;

    public AlarmPresetAdapter(Context context, ArrayList<AlarmTunnelInfo> alarm_tunnel_info_arr){
        this.context = context;
        this.alarm_tunnel_info_arr = alarm_tunnel_info_arr;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AlarmPresetAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_alarm_preset,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view,mOnItemClickListener,mOnItemLong);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Concatenating with "" turns the numeric limit into text for setText.
        holder.tv_alarm_preset_value.setText(""+alarm_tunnel_info_arr.get(position).alarm_limit);
        // An available value of 0 shows the switch off in the personal_tv_first color; a value of
        // 1 shows it on in the course_detail_content color.
        if (alarm_tunnel_info_arr.get(position).available == 0){
            holder.sb_alarm_preset_switch.setChecked(false);
            holder.tv_alarm_preset_value.setTextColor(context.getResources().getColor(R.color.personal_tv_first));
        }else if (alarm_tunnel_info_arr.get(position).available == 1){
            holder.sb_alarm_preset_switch.setChecked(true);
            holder.tv_alarm_preset_value.setTextColor(context.getResources().getColor(R.color.course_detail_content));
        }

        // alarm_type is boxed, so comparing it with int literals unboxes it, and a null value
        // throws NullPointerException.
        Integer alarm_type_t = alarm_tunnel_info_arr.get(position).alarm_type;
        // Types 1 and 3 are air and soil temperature in ℃, and types 2 and 4 are air and soil
        // humidity in %. An alarm_genre of 1 picks the high wording, and any other value picks the
        // low wording. For example, alarm_type 4 with alarm_genre 2 shows "%", the soil humidity
        // label and the low-humidity status.
        if (alarm_type_t == 1 || alarm_type_t == 3){
            holder.tv_alarm_unit.setText("℃");
            if(alarm_tunnel_info_arr.get(position).alarm_type == 1 ){
                holder.tv_alarm_preset_type.setText("空气温度,");
            }else if (alarm_tunnel_info_arr.get(position).alarm_type== 3){
                holder.tv_alarm_preset_type.setText("土壤温度,");
            }

            if(alarm_tunnel_info_arr.get(position).alarm_genre == 1 ){
                holder.tv_alarm_preset_status.setText("高温");
            }else{
                holder.tv_alarm_preset_status.setText("低温");
            }
        }else if (alarm_type_t == 2 || alarm_type_t == 4){
            holder.tv_alarm_unit.setText("%");
            if(alarm_tunnel_info_arr.get(position).alarm_type == 2 ){
                holder.tv_alarm_preset_type.setText("空气湿度,");
            }else if (alarm_tunnel_info_arr.get(position).alarm_type == 4){
                holder.tv_alarm_preset_type.setText("土壤湿度,");
            }

            if(alarm_tunnel_info_arr.get(position).alarm_genre == 1 ){
                holder.tv_alarm_preset_status.setText("高湿");
            }else{
                holder.tv_alarm_preset_status.setText("低湿");
            }
        }else if (alarm_type_t == 5||alarm_type_t == 6||alarm_type_t == 7||alarm_type_t == 8){
            if (alarm_type_t == 5){
                holder.tv_alarm_unit.setText("ppm");
                holder.tv_alarm_preset_type.setText("二氧化碳,");
            }else if (alarm_type_t == 6){
                holder.tv_alarm_unit.setText("lux");
                holder.tv_alarm_preset_type.setText("光照,");
            }else if (alarm_type_t == 7){//土壤PH值
                holder.tv_alarm_unit.setText("");
                holder.tv_alarm_preset_type.setText("土壤PH值,");
            }else if (alarm_type_t == 8){//土壤EC值
                holder.tv_alarm_unit.setText("ms/cm");
                holder.tv_alarm_preset_type.setText("土壤EC值,");
            }

            if (alarm_tunnel_info_arr.get(position).alarm_genre == 1){
                holder.tv_alarm_preset_status.setText("上限");
            }else{
                holder.tv_alarm_preset_status.setText("下限");
            }
        }

        // Reports 1 when checked and 0 when not, for the holder's current adapter position. context
        // must be an AlarmPresetActivity, or the cast throws ClassCastException.
        holder.sb_alarm_preset_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.sb_alarm_preset_switch.isChecked()){
                    ((AlarmPresetActivity) context).setOpenStatu(holder.getAdapterPosition(),1);
                }else {
                    ((AlarmPresetActivity) context).setOpenStatu(holder.getAdapterPosition(),0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return alarm_tunnel_info_arr.size();
    }

    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(AlarmPresetAdapter.OnRecyclerViewItemClickListener listener) {
        // Only holders created after this call receive the listener.
        this.mOnItemClickListener = listener;
    }
    /**
     * 设置Item长点击监听
     */
    public void setOnItemLongClickListener(AlarmPresetAdapter.OnRecyclerItemLongListener mOnItemLong) {
        // Only holders created after this call receive the long-click listener.
        this.mOnItemLong = mOnItemLong;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnRecyclerItemLongListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Looks up the row's views once and registers itself as the click and long-click handler of
     * the whole row. It forwards each event to the listener given at construction, if that
     * listener is non-null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        private LinearLayout ll_alarm_bg;
        private TextView tv_alarm_preset_value;
        private TextView tv_alarm_unit;
        private TextView tv_alarm_preset_type;
        private TextView tv_alarm_preset_status;
        private SwitchButton sb_alarm_preset_switch;

        private AlarmPresetAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private AlarmPresetAdapter.OnRecyclerItemLongListener mOnItemLong = null;
        public MyViewHolder(View view,AlarmPresetAdapter.OnRecyclerViewItemClickListener mOnItemClickListener,AlarmPresetAdapter.OnRecyclerItemLongListener mOnItemLong) {
            super(view);
            this.mOnItemClickListener = mOnItemClickListener;
            this.mOnItemLong = mOnItemLong;
            ll_alarm_bg   = (LinearLayout) view.findViewById(R.id.ll_alarm_bg);
            tv_alarm_preset_value = (TextView) view.findViewById(R.id.tv_alarm_preset_value);
            tv_alarm_unit = (TextView) view.findViewById(R.id.tv_alarm_unit);
            tv_alarm_preset_type = (TextView) view.findViewById(R.id.tv_alarm_preset_type);
            tv_alarm_preset_status = (TextView) view.findViewById(R.id.tv_alarm_preset_status);
            sb_alarm_preset_switch = (SwitchButton) view.findViewById(R.id.sb_alarm_preset_switch);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has been
                // removed but not yet laid out again, so the listener can receive -1.
                mOnItemClickListener.onItemClick(view,getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mOnItemLong != null){
                mOnItemLong.onItemLongClick(view,getPosition());
            }
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        }
    }
}
