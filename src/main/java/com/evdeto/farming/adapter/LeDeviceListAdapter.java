/*
 * Keeps a list of BLE devices found by scanning, with no duplicates, and shows each as an
 * item_select_bluetooth row with name, address, a connection icon and a connect button. addDevice
 * and addDevices append only devices not already held, judged by BleDevice's equals, and clear
 * empties the list. None of these call notifyDataSetChanged. Tapping a row's button passes its
 * position to the listener set through setOnAddClickListener, and getDevice turns that position
 * back into a device.
 */
package com.evdeto.farming.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.BleDevice;

import com.evdeto.farming.R;

import java.util.ArrayList;
import java.util.List;

// Adapter for holding devices found through scanning.
public class LeDeviceListAdapter extends BaseAdapter {
    private LayoutInflater mInflator;
    private ArrayList<BleDevice> mLeDevices = new ArrayList<>();
    /**
     * Must be set through setOnAddClickListener before any button is tapped, since the click
     * handler calls it without a null check.
     */
    OnClickListener onItemClick;

    public LeDeviceListAdapter(Activity activity) {
        super();
        mInflator = activity.getLayoutInflater();
    }

    /**
     * contains relies on BleDevice's equals, so a device already in the list is not added again.
     */
    public void addDevice(BleDevice bleDevice){
        if(!mLeDevices.contains(bleDevice)){
            mLeDevices.add(bleDevice);
        }
    }

    /**
     * Each device is checked against the list as it grows, so repeats inside the given list are
     * also added only once.
     */
    public void addDevices(List<BleDevice> devices){
        for(BleDevice bleDevice:devices){
            if(!mLeDevices.contains(bleDevice)){
                mLeDevices.add(bleDevice);
            }
        }
    }

    public BleDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    public void clear() {
        mLeDevices.clear();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mLeDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = mInflator.inflate(R.layout.item_select_bluetooth, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_bluetooth_name = (TextView) view.findViewById(R.id.tv_bluetooth_name);
            viewHolder.tv_bluetooth_address = (TextView) view.findViewById(R.id.tv_bluetooth_address);
            viewHolder.btn_group_expert_ask = (Button) view.findViewById(R.id.btn_group_expert_ask);
            viewHolder.iv_bluetooth_state = (ImageView) view.findViewById(R.id.iv_bluetooth_state);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BleDevice device = mLeDevices.get(position);
        final String deviceName = device.getmBleName();
        // Only the text and icon change with connection state; both branches set the same
        // background.
        if(device.isConnected()){
            viewHolder.btn_group_expert_ask.setText("已连接");
            viewHolder.btn_group_expert_ask.setBackgroundResource(R.drawable.btn_add_patrol_selector);
            viewHolder.iv_bluetooth_state.setImageResource(R.drawable.bluetooth_connect_icon);
        } else {
            viewHolder.btn_group_expert_ask.setText("连接");
            viewHolder.btn_group_expert_ask.setBackgroundResource(R.drawable.btn_add_patrol_selector);
            viewHolder.iv_bluetooth_state.setImageResource(R.drawable.bluetooth_unconnect_icon);
        }
        // A null or empty name shows blank text, which also clears a name left in a recycled row.
        if (deviceName != null && deviceName.length() > 0) {
            viewHolder.tv_bluetooth_name.setText(deviceName);
        } else {
            viewHolder.tv_bluetooth_name.setText("");
        }
        viewHolder.tv_bluetooth_address.setText(device.getBleAddress());
        // A new listener is attached on every bind, capturing this row's position and replacing
        // the one a recycled row carried.
        viewHolder.btn_group_expert_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick(position);
            }
        });
        return view;
    }

    public interface OnClickListener {
        /**
         * Receives the position of the row whose button was tapped; getDevice maps it back to the
         * device.
         */
        void onItemClick(int position);
    }

    public void setOnAddClickListener(OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    class ViewHolder {
        TextView tv_bluetooth_name;
        TextView tv_bluetooth_address;
        Button btn_group_expert_ask;
        ImageView iv_bluetooth_state;
    }
}
