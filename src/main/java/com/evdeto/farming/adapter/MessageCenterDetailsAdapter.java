/*
 * Binds a list of MsgDetailInfo messages to rows of a detail layout. Each row shows the title, the
 * insert time in two views, and the content parsed as HTML with clickable links. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag. The private setTime method chooses a
 * shorter date format for messages from the current year and a format with the year for older
 * ones.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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

public class MessageCenterDetailsAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy, is what getCount and getItem read, so the row count
     * follows that list.
     */
    private ArrayList<MsgDetailInfo> mList;
    private Context mContext;
    private static final String TAG = "MessageCenterRemindAdapter";

    public MessageCenterDetailsAdapter(Context context,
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
        // A fresh row is inflated only when no recycled view is offered; the views found here are
        // kept in the holder so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_msg_center_details,
                    null);
            holder.ll_msg_center_detail = (LinearLayout) view
                    .findViewById(R.id.ll_msg_center_detail);
            holder.tv_msg_center_detail_time_title = (TextView) view
                    .findViewById(R.id.tv_msg_center_detail_time_title);
            holder.tv_msg_center_detail_title = (TextView) view
                    .findViewById(R.id.tv_msg_center_detail_title);
            holder.tv_msg_center_detail_time = (TextView) view
                    .findViewById(R.id.tv_msg_center_detail_time);
            holder.tv_msg_center_detail_content = (TextView) view
                    .findViewById(R.id.tv_msg_center_detail_content);
            holder.tv_msg_center_detail_show = (TextView) view
                    .findViewById(R.id.tv_msg_center_detail_show);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        MsgDetailInfo info = getItem(position);
        if (info != null) {
            // The title is set as plain text, while the content below goes through Html.fromHtml.
            holder.tv_msg_center_detail_title.setText(info.title);
            setTime(info, holder.tv_msg_center_detail_time_title,
                    holder.tv_msg_center_detail_time);
            // A null content is replaced by an empty string before parsing, so a row without
            // content shows an empty body.
            Spanned span = Html.fromHtml(info.content == null ? "" : info.content);
            holder.tv_msg_center_detail_content.setText(span);
            holder.tv_msg_center_detail_content
                    .setMovementMethod(LinkMovementMethod.getInstance());
        }
        return view;
    }

    // 设置时间
    private void setTime(MsgDetailInfo info,
                         TextView tv_msg_center_detail_time_title,
                         TextView tv_msg_center_detail_time) {
        // If the message or its insert_time is null, both time views are cleared, so a recycled
        // row doesn't keep the previous message's time.
        if (info != null && info.insert_time != null) {
            Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(info.insert_time);
            if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                tv_msg_center_detail_time_title.setText(DateManager
                        .getMonthDay2HourDataFormat(info.insert_time));
                tv_msg_center_detail_time.setText(DateManager
                        .getMonthDay2HourDataFormat(info.insert_time));
            } else {
                tv_msg_center_detail_time_title.setText(DateManager
                        .getYearDataFormat(info.insert_time));
                tv_msg_center_detail_time.setText(DateManager
                        .getYearDataFormat(info.insert_time));
            }
        } else {
            tv_msg_center_detail_time_title.setText("");
            tv_msg_center_detail_time.setText("");
        }
    }

    private static class ViewHolder {
        LinearLayout ll_msg_center_detail;
        TextView tv_msg_center_detail_title;
        TextView tv_msg_center_detail_time_title;
        TextView tv_msg_center_detail_time;
        TextView tv_msg_center_detail_content;
        TextView tv_msg_center_detail_show;
    }
}
