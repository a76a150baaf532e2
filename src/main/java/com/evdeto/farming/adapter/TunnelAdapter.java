/*
 * Shows production records grouped into sections, each headed by a date and a total weight and
 * listing one row per tunnel. The headers and contents lists are parallel: section i uses
 * headers.get(i) for its header and contents.get(i) for its rows, so contents needs an entry for
 * every header. Rows and headers reuse recycled views through holders stored in the view tag, and
 * row pictures load through the shared ImageLoader with the logo as placeholder, empty-URI and
 * failure image.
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
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.bean.Tunnel;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class TunnelAdapter extends SectionedBaseAdapter {

    /**
     * Prefix for the error log written when binding a row fails.
     */
    private static final String TAG = "HistoryAdapter";

    private Context context;
    private ArrayList<ProductTimeAndWeight> headers;
    /**
     * One inner list per section, indexed the same as headers.
     */
    private ArrayList<ArrayList<Tunnel>> contents;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    private ImageLoadingListener animateFirstListener;

    public TunnelAdapter(Context context,
                                 ArrayList<ProductTimeAndWeight> headers,
                                 ArrayList<ArrayList<Tunnel>> contents, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        super();
        this.context = context;
        this.headers = headers;
        this.contents = contents;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public Tunnel getItem(int section, int position) {
        // Throws if section or position is outside contents; getItemView catches that.
        return contents.get(section).get(position);
    }

    @Override
    public int getSectionCount() {
        // The number of sections in the list
        return headers.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The number of items for the specify section
        return contents.get(section).size();
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.list_item_week_production, null);
            holder.iv_list_item_week_production=(ImageView)convertView.findViewById(R.id.iv_list_item_week_production);
            holder.tv_list_item_week_production_date = (TextView) convertView
                    .findViewById(R.id.tv_list_item_week_production_date);
            holder.tv_list_item_week_production_weight = (TextView) convertView
                    .findViewById(R.id.tv_list_item_week_production_weight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is logged and swallowed, so the row is still returned,
        // possibly with only some fields updated from this item.
        try {
            Tunnel tunnel = getItem(section, position);
            // With no URL, the pending load on this recycled ImageView is cancelled first so an
            // earlier request cannot finish later and replace the logo.
            if (!TextUtils.isEmpty( tunnel.image_url)) {
                imageLoader.displayImage(tunnel.image_url, holder.iv_list_item_week_production, options, animateFirstListener);
            } else {
                imageLoader.cancelDisplayTask(holder.iv_list_item_week_production);
                holder.iv_list_item_week_production.setImageResource(R.drawable.logo);
            }
            String levelName=""; //级别名称
            // The level is shown only when present and not the literal text "null"; a level of A
            // gives "(A)", so the row reads tunnel name, plant name, then "(A)" with no separators
            // between them.
            if(!TextUtils.isEmpty(tunnel.level_name)&&!"null".equals(tunnel.level_name)){
                levelName="("+tunnel.level_name+")";
            }
            holder.tv_list_item_week_production_date.setText(tunnel.tunnel_name+tunnel.plant_name+levelName);
            // Weight text is whatever NumberHelper.doubleFormatOneNoZero returns for the value,
            // followed by "kg".
            holder.tv_list_item_week_production_weight.setText(NumberHelper.doubleFormatOneNoZero(tunnel.weight)+"kg");
        } catch (Exception e) {
            L.e(TAG + "- unknown error", e);
        }
        return convertView;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(context,
                    R.layout.pinnedlist_header_item_history, null);
            holder.tv_history_pinned_list_header = (TextView) convertView
                    .findViewById(R.id.tv_history_pinned_list_header);
            holder.tv_pinned_list_header_total_weight=(TextView)convertView.findViewById(R.id.tv_pinned_list_header_total_weight);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        ProductTimeAndWeight headerItem = headers.get(section);
        holder.tv_history_pinned_list_header.setText(headerItem.product_date);
        // Visibility is set on every bind so the total shows even on a recycled header.
        holder.tv_pinned_list_header_total_weight.setVisibility(View.VISIBLE);
        // The header total is the weight carried by the section's ProductTimeAndWeight, prefixed
        // with "共计" and suffixed with "kg"; the row weights are not summed here.
        holder.tv_pinned_list_header_total_weight.setText("共计"+NumberHelper.doubleFormatOneNoZero(headerItem.weight)+"kg");

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_list_item_week_production;
        TextView tv_list_item_week_production_date;
        TextView tv_list_item_week_production_weight;
    }

    private static class HeaderViewHolder {
        TextView tv_history_pinned_list_header;
        TextView tv_pinned_list_header_total_weight;
    }

}
