/*
 * Binds one list row per message category in the message centre. For each MsgClassifyInfo, setIcon
 * picks an icon and a title from the numeric site_news_type. A BadgeView on the icon shows the
 * category's count, and setTime shows the insert time. The content is rendered as HTML with
 * clickable links. Row views are recycled through a ViewHolder stored as the view's tag, so each
 * bind must overwrite every field it uses.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MsgClassifyInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.widget.BadgeView.BadgeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MessageCenterClassifyAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in, not a copy; getCount and getItem read it
     * directly.
     */
    private ArrayList<MsgClassifyInfo> mList;
    private Context mContext;

    public MessageCenterClassifyAdapter(Context context, ArrayList<MsgClassifyInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * The row count follows the number of entries in the list; getItem reads mList by position.
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MsgClassifyInfo getItem(int position) {
        MsgClassifyInfo info = mList.get(position);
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
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_msg_center_classify, null);

            holder.iv_msg_center_classify = (ImageView) view
                    .findViewById(R.id.iv_msg_center_classify);
            holder.tv_msg_center_title = (TextView) view.findViewById(R.id.tv_msg_center_title);
            holder.tv_msg_center_time = (TextView) view.findViewById(R.id.tv_msg_center_time);
            holder.tv_msg_center_content = (TextView) view.findViewById(R.id.tv_msg_center_content);
            // The badge is created once per inflated row and attached to the icon view, and the
            // holder keeps it so recycled rows reuse the same badge.
            holder.badgeview = new BadgeView(mContext, holder.iv_msg_center_classify);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        MsgClassifyInfo info = getItem(position);
        if (info != null) {
            setIcon(info.site_news_type, holder.iv_msg_center_classify, holder.tv_msg_center_title);
            // A null count hides the badge. Any count of 10 or more is shown as "9+", so 12
            // displays "9+", 3 displays "3", and 0 still displays "0" with the badge visible.
            if (info.type_count != null) {
                String text = "";
                if (info.type_count >= 10) {
                    text = "9+";
                } else {
                    text = info.type_count + "";
                }
                holder.badgeview.setText(text);
                holder.badgeview.show();
            } else {
                holder.badgeview.hide();
            }
            setTime(info, holder.tv_msg_center_time);
            // Html.fromHtml is given an empty string instead of a null content, so a message
            // without content shows an empty line.
            String content = info.content == null ? "" : info.content;
            Spanned span = Html.fromHtml(content);
            holder.tv_msg_center_content.setText(span);
            // LinkMovementMethod lets links inside the HTML content respond to taps instead of
            // showing as plain styled text.
            holder.tv_msg_center_content.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return view;
    }

    // 设置时间
    private void setTime(MsgClassifyInfo info, TextView tv_msg_center_time) {
        // A missing insert_time clears the field. Otherwise both calendars use Locale.CHINA and
        // only their years are compared: a message from the current year gets the month-day-hour
        // format, and an older one gets the format that includes the year.
        if (info != null && info.insert_time != null) {
            Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTimeInMillis(info.insert_time);
            if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                tv_msg_center_time.setText(DateManager
                        .getMonthDay2HourDataFormat(info.insert_time));
            } else {
                tv_msg_center_time.setText(DateManager.getYearDataFormat(info.insert_time));
            }
        } else {
            tv_msg_center_time.setText("");
        }
    }

    // 设置Icon
    private void setIcon(Integer type, ImageView icon, TextView title) {
        // Known type codes 192 to 194, 196 and 197 each set both an icon and a title. A null type
        // or any other code sets neither, so the row keeps whatever icon and title its view
        // already showed.
        if (type != null) {
            switch (type) {
                case 192:
                    icon.setImageResource(R.drawable.msg_center_radio);
                    title.setText("农场广播");
                    break;
                case 194:
                    icon.setImageResource(R.drawable.msg_center_exception_message);
                    title.setText("农场异常信息");
                    break;
                case 196:
                    icon.setImageResource(R.drawable.msg_center_serve_remind);
                    title.setText("服务提醒");
                    break;
                case 197:
                    icon.setImageResource(R.drawable.msg_center_focus_remind);
                    title.setText("关注提醒");
                    break;
                case 193:
                    icon.setImageResource(R.drawable.msg_center_milestone);
                    title.setText("农场重要事件");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the views found at inflation plus the badge; it is stored as the row's tag and read
     * back when the row is recycled.
     */
    static class ViewHolder {
        ImageView iv_msg_center_classify;
        TextView tv_msg_center_title;
        TextView tv_msg_center_time;
        TextView tv_msg_center_content;
        BadgeView badgeview;
    }
}
