/*
 * Binds MsgDetailInfo reminders to rows of the remind layout. Each row shows the content as plain
 * text and a time chosen by setTime: a short format for the current year and a format with the
 * year for earlier years. Rows are recycled with a ViewHolder kept as the view's tag, and getItem
 * reads the caller's list directly by position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MsgDetailInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MessageCenterRemindAdapter extends BaseAdapter {
    private ArrayList<MsgDetailInfo> mList;
    private Context mContext;
    private static final String TAG = "MessageCenterRemindAdapter";

    public MessageCenterRemindAdapter(Context context,
                                      ArrayList<MsgDetailInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MsgDetailInfo getItem(int position) {
        MsgDetailInfo info = mList.get(position);
        return info;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A new row is inflated and its child views are looked up only when convertView is null; a
        // recycled row already carries its holder as a tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_msg_center_remind,
                    null);
            holder.riv_msg_center_remind_icon = (RoundImageView) view
                    .findViewById(R.id.riv_msg_center_remind_icon);
            holder.tv_msg_center_remind_content = (TextView) view
                    .findViewById(R.id.tv_msg_center_remind_content);
            holder.tv_msg_center_remind_time = (TextView) view
                    .findViewById(R.id.tv_msg_center_remind_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        MsgDetailInfo info = getItem(position);
        if (info != null) {
            // The content is shown as-is, without HTML parsing, unlike the detail adapter.
            holder.tv_msg_center_remind_content.setText(info.content);
            setTime(info, holder.tv_msg_center_remind_time);
        }
        return view;
    }

    // 设置时间
    private void setTime(MsgDetailInfo info,
                         TextView tv_msg_center_remind_time) {
        // A null insert_time clears the time view. Otherwise, comparing only the year against now
        // (Locale.CHINA calendars) picks the month-day-hour format for this year's reminders and
        // the year format for older ones.
        if (info != null && info.insert_time != null) {
            Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(info.insert_time);
            if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                tv_msg_center_remind_time.setText(DateManager
                        .getMonthDay2HourDataFormat(info.insert_time));
            } else {
                tv_msg_center_remind_time.setText(DateManager
                        .getYearDataFormat(info.insert_time));
            }
        } else {
            tv_msg_center_remind_time.setText("");
        }
    }

    /**
     * Views found once at inflation; the holder travels with the row view as its tag.
     */
    private static class ViewHolder {
        RoundImageView riv_msg_center_remind_icon;
        TextView tv_msg_center_remind_content;
        TextView tv_msg_center_remind_time;
    }
}
