/*
 * Binds MsgDetailInfo service messages to rows of the serve layout. Each row shows the content as
 * plain text and an insert time formatted by setTime. getView inflates a row and fills a
 * ViewHolder only when no recycled view is offered, and otherwise reads the holder back from the
 * view's tag. getCount and getItem read the caller's list directly by position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MsgDetailInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MessageCenterServeAdapter extends BaseAdapter {
    private ArrayList<MsgDetailInfo> mList;
    private Context mContext;
    private static final String TAG = "MessageCenterServeAdapter";

    public MessageCenterServeAdapter(Context context,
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
        // The lookups are done once per inflated row, and the holder is stored as the tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_msg_center_serve, null);
            holder.ll_msg_center_serve_container = (LinearLayout) view
                    .findViewById(R.id.ll_msg_center_serve_container);
            holder.tv_msg_center_serve_time = (TextView) view
                    .findViewById(R.id.tv_msg_center_serve_time);
            holder.tv_msg_center_serve_content = (TextView) view
                    .findViewById(R.id.tv_msg_center_serve_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        MsgDetailInfo info = getItem(position);
        if (info != null) {
            // The content goes straight into the TextView as plain text, so any markup in it is
            // shown literally.
            holder.tv_msg_center_serve_content.setText(info.content);
            setTime(info, holder.tv_msg_center_serve_time);
        }
        return view;
    }

    // 设置时间
    private void setTime(MsgDetailInfo info,
                         TextView tv_msg_center_serve_time) {
        // A missing insert_time clears the text, so a recycled row shows no stale time. Otherwise
        // only the years are compared: the current year gets getMonthDay2HourDataFormat, and any
        // earlier or later year gets getYearDataFormat.
        if (info != null && info.insert_time != null) {
            Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(info.insert_time);
            if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                tv_msg_center_serve_time.setText(DateManager
                        .getMonthDay2HourDataFormat(info.insert_time));
            } else {
                tv_msg_center_serve_time.setText(DateManager
                        .getYearDataFormat(info.insert_time));
            }
        } else {
            tv_msg_center_serve_time.setText("");
        }
    }

    /**
     * Holds the views looked up at inflation and travels with the row view as its tag.
     */
    private static class ViewHolder {
        LinearLayout ll_msg_center_serve_container;
        TextView tv_msg_center_serve_time;
        TextView tv_msg_center_serve_content;
    }
}
