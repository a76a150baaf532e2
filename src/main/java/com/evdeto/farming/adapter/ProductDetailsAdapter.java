/*
 * Drives a pinned-header sectioned list of produce records, where each section header is a plain
 * string and section i's rows come from the i-th inner list of contents. Rows show an image, a
 * caption joining tunnel, plant and level, a time of day from DateManager and a weight in kg;
 * headers bind only their string. The base adapter sizes sections with getSectionCount and
 * getCountForSection before asking for views, so contents needs an inner list for each header.
 * Both view kinds are recycled through holders stored in their tags.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductionDetails;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ProductDetailsAdapter extends SectionedBaseAdapter {
    private static final String TAG = "HistoryAdapter";
    /**
     * Header titles, one per section; the size of this list is the section count.
     */
    private ArrayList<String> headers;
    private Context context;
    /**
     * The inner list at index i holds the rows shown under headers.get(i).
     */
    private ArrayList<ArrayList<ProductionDetails>> contents;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    public ProductDetailsAdapter(Context context, ArrayList<String> headers,
                                 ArrayList<ArrayList<ProductionDetails>> contents, ImageLoader imageLoader,
                                 ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.headers = headers;
        this.contents = contents;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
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
    public ProductionDetails getItem(int section, int position) {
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

    /**
     * Binds the same row layout as ProductAdapter, plus the time view.
     */
    static private class ViewHolder {
        ImageView iv_list_item_week_production;
        TextView tv_list_item_week_production_date;
        TextView tv_list_item_week_production_weight;
        TextView tv_list_item_week_production_time;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.list_item_week_production, null);
            holder.iv_list_item_week_production = (ImageView) convertView
                    .findViewById(R.id.iv_list_item_week_production);
            holder.tv_list_item_week_production_date = (TextView) convertView
                    .findViewById(R.id.tv_list_item_week_production_date);
            holder.tv_list_item_week_production_time = (TextView) convertView
                    .findViewById(R.id.tv_list_item_week_production_time);
            holder.tv_list_item_week_production_weight = (TextView) convertView
                    .findViewById(R.id.tv_list_item_week_production_weight);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Exceptions are logged and swallowed without resetting the row, so a failed bind leaves
        // the recycled view's previous image and texts.
        try {
            ProductionDetails bean = getItem(section, position);

            String down_url = bean.image_url;
            if (!TextUtils.isEmpty(down_url)) {
                imageLoader.displayImage(down_url,
                        holder.iv_list_item_week_production, options,
                        animateFirstListener);
            } else {
                // Unlike ProductAdapter, the listener is still passed when there is no URL, and
                // null is handed over so the loader falls back to the empty-URI placeholder.
                imageLoader.displayImage(null,
                        holder.iv_list_item_week_production, options,
                        animateFirstListener);
            }
            // Null tunnel or level names become empty text: tunnel "T1", plant "Tomato" and level
            // "A" give "T1Tomato(A)", and with neither tunnel nor level the caption is "Tomato".
            holder.tv_list_item_week_production_date
                    .setText((bean.tunnel_name == null ? "" : bean.tunnel_name) + bean.plant_name + (bean.level_name == null ? "" : "(" + bean.level_name + ")"));
            holder.tv_list_item_week_production_time.setText(DateManager.getTimeHM(context, bean.recive_time));
            // The weight is formatted by NumberHelper and suffixed with "kg".
            holder.tv_list_item_week_production_weight
                    .setText(NumberHelper.doubleFormatTwoNoZero(bean.weight)
                            + "kg");
        } catch (Exception e) {
            L.e("HistoryAdapter- unknown error", e);
        }
        return convertView;
    }

    static private class HeaderViewHolder {
        TextView tv_history_pinned_list_header;
        TextView tv_pinned_list_header_total_weight;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(context,
                    R.layout.pinnedlist_header_item_history, null);
            holder.tv_history_pinned_list_header = (TextView) convertView
                    .findViewById(R.id.tv_history_pinned_list_header);
            holder.tv_pinned_list_header_total_weight = (TextView) convertView
                    .findViewById(R.id.tv_pinned_list_header_total_weight);
            // View.inflate with a null parent leaves the header without layout params, so full
            // width and wrap-content height are set here.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Only the title is bound; the total-weight view looked up above keeps whatever state the
        // layout gives it.
        String str = headers.get(section);
        holder.tv_history_pinned_list_header.setText(str);
        return convertView;
    }

}
