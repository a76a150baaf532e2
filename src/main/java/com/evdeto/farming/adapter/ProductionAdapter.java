/*
 * Drives a pinned-header sectioned list of production records grouped under string headers, where
 * section i's rows come from the i-th inner list of contents. Each row parses the record's date
 * string at a fixed offset, then shows an image, a date text from DateManager and a weight in kg.
 * A parse failure or any other exception while binding resets the row through clearRow, so a
 * failed bind shows an empty row rather than a recycled view's old data. Headers bind only a title
 * string, and both view kinds are recycled through holders in their tags.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import java.text.ParseException;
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

public class ProductionAdapter extends SectionedBaseAdapter {
    public static final String TAG = "CheckProductionOneAdapter";
    /**
     * Header titles, one per section; the size of this list is the section count.
     */
    private ArrayList<String> headers;
    private Context context;
    /**
     * The inner list at index i holds the rows of section i; contents needs one for each header.
     */
    private ArrayList<ArrayList<ProductionData>> contents;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    public ProductionAdapter(Context context, ArrayList<String> headers,
                             ArrayList<ArrayList<ProductionData>> contents, ImageLoader imageLoader,
                             ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.headers = headers;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.contents = contents;
        // One placeholder serves loading, an empty URI and a failure, with memory and disk caching
        // and exact scaling to the view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public ProductionData getItem(int section, int position) {
        return contents.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return headers.size();
    }

    @Override
    public int getCountForSection(int section) {
        return contents.get(section).size();
    }

    static private class ViewHolder {
        ImageView iv_list_item_week_production;
        TextView tv_list_item_week_production_date;
        TextView tv_list_item_week_production_weight;

    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.list_checkpraduction_item, null);
            holder.iv_list_item_week_production = (ImageView) convertView
                    .findViewById(R.id.iv_list_item_week_production);
            holder.tv_list_item_week_production_date = (TextView) convertView
                    .findViewById(R.id.tv_list_item_week_production_date);
            holder.tv_list_item_week_production_weight = (TextView) convertView
                    .findViewById(R.id.tv_list_item_week_production_weight);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If any step throws, the image load and text updates after it are skipped and the row is
        // cleared to the placeholder image and empty texts.
        try {
            ProductionData bean = getItem(section, position);
            String down_url = bean.image_url;
            // A new formatter is built for each row; parse reads the leading year-month-day and
            // ignores any trailing text, so the result is midnight of that day at GMT+8 regardless
            // of the device's zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // A malformed string raises ParseException and a null one raises a runtime exception;
            // both lead to clearRow.
            long time = df.parse(bean.recive_time).getTime();
            String day = DateManager.getWeek(context, time);

            // Logs the raw date string and the week text for each row that is bound.
            L.i("log", bean.recive_time + "-" + day);
            day.substring(2);
            // An empty or null URL cancels any pending load and shows the placeholder.
            if (!TextUtils.isEmpty(down_url)) {
                imageLoader.displayImage(down_url,
                        holder.iv_list_item_week_production, options,
                        animateFirstListener);
            } else {
                imageLoader.cancelDisplayTask(holder.iv_list_item_week_production);
                holder.iv_list_item_week_production.setImageResource(R.drawable.logo);
            }
            // The date text is derived from the parsed instant, not from the raw string.
            holder.tv_list_item_week_production_date
                    .setText(DateManager.getDate(context, time));
            holder.tv_list_item_week_production_weight
                    .setText(NumberHelper.doubleFormatOneNoZero(bean.weight)
                            + "kg");
        } catch (ParseException e) {
            L.e(TAG + "- Date parse error", e);
            clearRow(holder);
        } catch (Exception e) {
            L.e(TAG + "- unknown error", e);
            clearRow(holder);
        }
        return convertView;
    }

    /**
     * Cancels any load still pending for the recycled image view before setting the placeholder,
     * so a late load started for an earlier row cannot overwrite it, then empties both texts.
     */
    private void clearRow(ViewHolder holder) {
        imageLoader.cancelDisplayTask(holder.iv_list_item_week_production);
        holder.iv_list_item_week_production.setImageResource(R.drawable.logo);
        holder.tv_list_item_week_production_date.setText("");
        holder.tv_list_item_week_production_weight.setText("");
    }

    static private class HeaderViewHolder {
        TextView tv_Check_pinned_list_header;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(context,
                    R.layout.pinnedlist_header_item_history, null);
            holder.tv_Check_pinned_list_header = (TextView) convertView
                    .findViewById(R.id.tv_history_pinned_list_header);
            // Unlike the other two sectioned adapters, no layout params are set on the inflated
            // header here.
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String str = headers.get(section);
        holder.tv_Check_pinned_list_header.setText(str);
        return convertView;
    }

}
