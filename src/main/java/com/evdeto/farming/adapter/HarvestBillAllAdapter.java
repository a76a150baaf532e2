/*
 * Feeds a pinned-header list in which each section is a month and each row holds one day's harvest
 * weight and cost. Section i takes its header from headers and its rows from contents at the same
 * index, so both lists must be built in step. Header and row dates are parsed from the bean
 * strings and reformatted for display through DateManager. Tapping a row opens
 * HarvestBillDayDetailActivity with that day's date string and the search text held by the hosting
 * HarvestBillAllActivity.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.HarvestBillAllListInfo;
import com.evdeto.farming.bean.HarvestBillAllTimeInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.HarvestBillAllActivity;
import com.evdeto.farming.ui.HarvestBillDayDetailActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;

public class HarvestBillAllAdapter extends SectionedBaseAdapter {
    private Context mContext;
    /**
     * One entry per section, read by getSectionHeaderView.
     */
    private ArrayList<HarvestBillAllListInfo> headers;//头部数据
    /**
     * Inner list i holds the rows of section i; it needs at least as many inner lists as headers
     * has entries, or getCountForSection fails.
     */
    private ArrayList<ArrayList<HarvestBillAllTimeInfo>> contents;//内容数据


    private DisplayImageOptions options;//图片展示设置
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateFirstDisplayListener;
    public HarvestBillAllAdapter(Context mContext, ArrayList<HarvestBillAllListInfo> headers,
                                 ArrayList<ArrayList<HarvestBillAllTimeInfo>> contents, ImageLoader imageLoader, AnimateFirstDisplayListener animateFirstDisplayListener) {
        this.mContext = mContext;
        this.headers = headers;
        this.contents = contents;
        this.imageLoader = imageLoader;
        this.animateFirstDisplayListener=animateFirstDisplayListener;
        // Uses the plant placeholder while loading, for an empty URI and on failure, caches in
        // memory and on disk, and rounds corners with a radius of 10.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_plant_no)
                .showImageForEmptyUri(R.drawable.pic_plant_no).showImageOnFail(R.drawable.pic_plant_no)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public HarvestBillAllTimeInfo getItem(int section, int position) {
        return contents.get(section).get(position);
    }

    @Override
    public int getSectionCount() {
        return headers.size();
    }

    @Override
    public int getCountForSection(int section) {
        return contents.get(section).size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_content_harvest_bill_all, null);
            holder.ll_item_harvest_bill_all_child = (LinearLayout) convertView.findViewById(R.id.ll_item_harvest_bill_all_child);
            holder.tv_item_harvest_bill_all_name = (TextView) convertView.findViewById(R.id.tv_item_harvest_bill_all_name);
            holder.tv_item_harvest_bill_all_weight = (TextView) convertView.findViewById(R.id.tv_item_harvest_bill_all_weight);
            holder.tv_item_harvest_bill_all_price = (TextView) convertView.findViewById(R.id.tv_item_harvest_bill_all_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HarvestBillAllTimeInfo item = getItem(section, position);

        // A null row is left as the recycled view shows it, with no text or click handler changed.
        if(item!=null){
            String style = "yyyy-MM-dd";
            // The day string is parsed with the pattern yyyy-MM-dd and shown as MM月dd日; it must
            // match that pattern to produce a date.
            Date date = DateManager.string2DateByType(item.yearMonthDay,style);
            String harvestDate = DateManager.getDateFormat(date, "MM月dd日");
            holder.tv_item_harvest_bill_all_name.setText(harvestDate);//日期
            // A null weight or cost shows as 0 followed by its unit; other values pass through
            // NumberHelper before the unit is appended.
            holder.tv_item_harvest_bill_all_weight.setText((item.weight == null? 0:
                    NumberHelper.doubleFormatTwoNoZero(item.weight)) + "公斤");//公斤
            holder.tv_item_harvest_bill_all_price.setText((item.cost == null? 0:
                    NumberHelper.doubleFormatTwoNoZero(item.cost)) +  "元");//元

            // The listener looks up the row in contents at click time, so it sends whatever that
            // index holds then, not the item bound here.
            holder.ll_item_harvest_bill_all_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext,HarvestBillDayDetailActivity.class);
                    in.putExtra("HarvestBillMonthDay",contents.get(section).get(position).yearMonthDay);
                    // The cast needs the context to be a HarvestBillAllActivity; any other host
                    // throws ClassCastException on the click.
                    in.putExtra("HarvestBillAllSearch",((HarvestBillAllActivity)mContext).searchContent);
                    mContext.startActivity(in);
                }
            });
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.item_header_harvest_bill_home, null);
            holder.tv_item_header_title_name = (TextView) convertView.findViewById(R.id.tv_item_header_title_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        HarvestBillAllListInfo harvestBillAllListInfo = headers.get(section);

        // The month string is parsed as yyyy-MM and shown as yyyy年MM月; a null header leaves the
        // recycled text in place.
        if(harvestBillAllListInfo != null){
            String style = "yyyy-MM";
            Date date = DateManager.string2DateByType(harvestBillAllListInfo.yearMonth,style);
            String harvestDate = DateManager.getDateFormat(date, "yyyy年MM月");
            holder.tv_item_header_title_name.setText(harvestDate);
        }
        return convertView;
    }

    /**
     * Returns the position within the section, so the same position in different sections gets the
     * same id.
     */
    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    private static class HeaderViewHolder {
        TextView tv_item_header_title_name;
    }

    private static class ViewHolder {
        LinearLayout ll_item_harvest_bill_all_child;
        TextView tv_item_harvest_bill_all_name;
        TextView tv_item_harvest_bill_all_weight;
        TextView tv_item_harvest_bill_all_price;
    }
}
