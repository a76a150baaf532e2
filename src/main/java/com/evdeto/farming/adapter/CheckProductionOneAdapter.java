/*
 * Feeds a sectioned list of production records, with each row showing an image, a weight and a
 * date under a section header. SectionedBaseAdapter calls getSectionCount and getCountForSection
 * to size the list, and calls getSectionHeaderView and getItemView to build it. Every lookup
 * indexes into headers and the parallel contents list. Image and weight are filled before the
 * date, so a bad date blanks only the date.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductionData;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class CheckProductionOneAdapter extends SectionedBaseAdapter {
    public static final String TAG = "CheckProductionOneAdapter";
    private Context context;
    private ArrayList<String> headers;
    /**
     * contents.get(i) holds the rows of section i, so it needs a list for every header.
     */
    private ArrayList<ArrayList<ProductionData>> contents;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public CheckProductionOneAdapter(Context context, ArrayList<String> headers,
                                     ArrayList<ArrayList<ProductionData>> contents, ImageLoader imageLoader,
                                     ImageLoadingListener animateFirstListener) {
        super();
        this.context = context;
        this.headers = headers;
        this.imageLoader =imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.contents = contents;
        // The logo stands in while loading, for an empty URI and on failure; loaded images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo) // resource or drawable
                .showImageForEmptyUri(R.drawable.logo) // resource or drawable
                .showImageOnFail(R.drawable.logo) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public ProductionData getItem(int section, int position) {
        // Throws IndexOutOfBoundsException when section or position is out of range.
        return contents.get(section).get(position);
    }

    @Override
    public int getSectionCount() {
        // Sections are counted by headers, so a contents list shorter than headers fails in
        // getCountForSection.
        return headers.size();
    }

    @Override
    public int getCountForSection(int section) {
        return contents.get(section).size();
    }


    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        CheckProductionOneAdapter.ViewHolder holder;
        // Inflates only when no recycled view is given; otherwise the holder tag supplies the
        // cached views.
        if (convertView == null) {
            holder = new CheckProductionOneAdapter.ViewHolder();
            convertView = View.inflate(context,
                    R.layout.list_checkpraduction_item, null);
            holder.iv_list_item_week_production=(ImageView) convertView.
                    findViewById(R.id.iv_list_item_week_production);
            holder.tv_list_item_week_production_date=(TextView) convertView.
                    findViewById(R.id.tv_list_item_week_production_date);
            holder.tv_list_item_week_production_weight=(TextView) convertView.
                    findViewById(R.id.tv_list_item_week_production_weight);
            convertView.setTag(holder);
        }else {
            holder = (CheckProductionOneAdapter.ViewHolder) convertView.getTag();
        }
        try {
            ProductionData item = getItem(section, position);
            // Clears the date first, so a recycled row does not keep the previous row's date when
            // parsing below fails.
            holder.tv_list_item_week_production_date.setText("");
            // An empty URL still goes to the loader, which shows the empty-URI image.
            if(!TextUtils.isEmpty(item.image_url)){
                imageLoader.displayImage(item.image_url,holder.iv_list_item_week_production, options, animateFirstListener);
            } else {
                // Loading null replaces whatever image a recycled row still shows with the
                // empty-URI logo.
                imageLoader.displayImage(null, holder.iv_list_item_week_production, options, animateFirstListener);
            }
            // Weight is set before the date parse, so it still shows when the date fails.
            holder.tv_list_item_week_production_weight.setText(NumberHelper.doubleFormatOneNoZero(item.weight)+"kg");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // A null or unparsable recive_time throws java.text.ParseException, which reaches the
            // general Exception handler, and the row is left with an empty date.
            long time = sdf.parse(item.recive_time).getTime();
            String week = DateManager.getWeek(context, time);
            L.i("log",item.recive_time+"-"+week);
            week.substring(2);
            // Reached only after a successful parse.
            holder.tv_list_item_week_production_date.setText(DateManager.getDate(context, time));
        } catch (ParseException e) {
            L.e(TAG+ "- Date parse error", e);
        } catch (Exception e) {
            L.e(TAG+ "- unknown error", e);
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        CheckProductionOneAdapter.HeaderViewHolder holder;
        if (convertView == null) {
            holder = new CheckProductionOneAdapter.HeaderViewHolder();
            convertView = View.inflate(context,
                    R.layout.pinnedlist_header_item_history, null);
            holder.tv_Check_pinned_list_header = (TextView) convertView
                    .findViewById(R.id.tv_history_pinned_list_header);
            convertView.setTag(holder);
        } else {
            holder = (CheckProductionOneAdapter.HeaderViewHolder) convertView.getTag();
        }
        String header = headers.get(section);
        holder.tv_Check_pinned_list_header.setText(header);
        return convertView;
    }


    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    private static class HeaderViewHolder {
        TextView tv_Check_pinned_list_header;
    }

    /**
     * Caches a row's views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        ImageView iv_list_item_week_production;
        TextView tv_list_item_week_production_date;
        TextView tv_list_item_week_production_weight;
    }
}
