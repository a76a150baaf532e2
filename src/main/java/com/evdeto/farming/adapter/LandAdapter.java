/*
 * Holds plot names as section headers with a parallel list of LandData rows per section, and
 * exposes a sectioned API: section count, rows per section, two-index item lookup, header views
 * and item views. Section i uses headers.get(i) for its header and contents.get(i) for its rows.
 * The plain BaseAdapter overrides return zero or null, so rows come only through the sectioned
 * methods. Each item row parses its receive date, shows a formatted date, an image or placeholder
 * and a weight in kg; any exception while binding clears the row instead of leaving a recycled
 * row's old data.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import java.text.ParseException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LandData;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 地块列表适配器
 */
public class LandAdapter extends BaseAdapter {

    /**
     * Prefix for the error messages logged when an item row fails to bind.
     */
    private static final String TAG = "ProductionTwoAdapter";
    private ImageLoader imageloader;
    private DisplayImageOptions options;
    private Context context;
    /**
     * Parallel to contents: the same index is the same section, and getSectionCount counts
     * headers, so contents needs a list for every header.
     */
    private ArrayList<String> headers;
    private ArrayList<ArrayList<LandData>> contents;
    private ImageLoadingListener animateFirstListener;

    public LandAdapter(FragmentActivity activity, ArrayList<String> headers, ArrayList<ArrayList<LandData>> contents, ImageLoader imageloader, ImageLoadingListener animateFirstListener) {
        super();
        this.context = activity;
        this.headers = headers;
        this.imageloader = imageloader;
        this.options = options;
        this.contents = contents;
        this.animateFirstListener = animateFirstListener;
        // Every item image uses the logo as placeholder for loading, an empty URI and failure,
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo) // resource or drawable
                .showImageForEmptyUri(R.drawable.logo) // resource or drawable
                .showImageOnFail(R.drawable.logo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    private static class HeaderViewHolder {
        TextView tv_Check_pinned_list_header;
    }

    /**
     * Reuses a recycled header row through the holder in its tag; a section index outside headers
     * throws IndexOutOfBoundsException.
     */
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(context, R.layout.list_checkpraduction_item, null);
            holder.tv_Check_pinned_list_header = (TextView) convertView.findViewById(R.id.tv_history_pinned_list_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        String header = headers.get(section); //获取当前头布局中应该显示的地块名
        holder.tv_Check_pinned_list_header.setText(header);

        return convertView;
    }

    /**
     * 组中的每一项
     *
     * @param section
     * @param itemPosition
     * @return
     */
    public LandData getItem(int section, int itemPosition) {
        // Two-level lookup: the section picks the inner list, the item position picks the row;
        // either index out of range throws.
        return contents.get(section).get(itemPosition);
    }

    /**
     * 地块数量
     *
     * @return
     */
    public int getSectionCount() {
        return headers.size();
    }

    /**
     * 当前地块中数据项的数量
     */
    public int getCountForSection(int section) {
        // Uses the contents list, so it answers for any section that has a row list, whether or
        // not a header exists.
        return contents.get(section).size();
    }

    private static class ViewHolder {
        ImageView iv_list_item_week_production;
        TextView tv_list_item_week_production_date;
        TextView tv_list_item_week_production_weight;
    }

    /**
     * Binds one row of one section, reusing a recycled view and its holder when available.
     */
    public View getItemView(int section, int itemPosition, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_checkpraduction_item, null);
            holder.iv_list_item_week_production = (ImageView) convertView.findViewById(R.id.iv_list_item_week_production);
            holder.tv_list_item_week_production_date = (TextView) convertView.findViewById(R.id.tv_list_item_week_production_date);
            holder.tv_list_item_week_production_weight = (TextView) convertView.findViewById(R.id.tv_list_item_week_production_weight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any failure below is logged, and the row is cleared to the placeholder image and empty
        // texts.
        try {
            LandData data = getItem(section, itemPosition);

            // Expects recive_time in yyyy-MM-dd form, read as midnight in GMT+8; any other form
            // throws ParseException and a null value throws, both ending in clearRow.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = sdf.parse(data.recive_time);
            long time = date.getTime();
            String dateWeek = DateManager.getWeek(context, time);
            L.i("log", data.recive_time + "-" + dateWeek);
            // A week string shorter than two characters makes substring throw, which lands in the
            // general catch and clears the row.
            dateWeek = dateWeek.substring(2);
            // With no image URL any pending load is cancelled and the placeholder is shown.
            if (!TextUtils.isEmpty(data.image_url)) {
                imageloader.displayImage(data.image_url, holder.iv_list_item_week_production, options, animateFirstListener);
            } else {
                imageloader.cancelDisplayTask(holder.iv_list_item_week_production);
                holder.iv_list_item_week_production.setImageResource(R.drawable.logo);
            }
            // The displayed date comes from DateManager using the parsed millisecond time, not the
            // raw string.
            holder.tv_list_item_week_production_date.setText(DateManager.getDate(context, time));
            // The weight is formatted by NumberHelper and suffixed with kg.
            holder.tv_list_item_week_production_weight.setText(NumberHelper.doubleFormatOneNoZero(data.weight) + "kg");
        } catch (ParseException e) {
            // Both catches log with a different message but recover the same way.
            L.e(TAG + "- Date parse error", e);
            clearRow(holder);
        } catch (Exception e) {
            L.e(TAG + "- unknown error", e);
            clearRow(holder);
        }
        return convertView;
    }

    /**
     * Resets everything a bind sets, so a recycled row never shows the previous item's image or
     * texts; cancelling the pending load stops a finished download from later replacing the
     * placeholder.
     */
    private void clearRow(ViewHolder holder) {
        imageloader.cancelDisplayTask(holder.iv_list_item_week_production);
        holder.iv_list_item_week_production.setImageResource(R.drawable.logo);
        holder.tv_list_item_week_production_date.setText("");
        holder.tv_list_item_week_production_weight.setText("");
    }
}
