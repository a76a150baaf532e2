/*
 * Feeds a pinned-header list where each section is a level, titled by its header's levelName, and
 * each row is a harvested good with its image, name, weight with unit, and cost. Section i takes
 * its header from headers and its rows from contents at the same index. A header's
 * wetherShowRedPoint flag shows a badge on every row of that section. Tapping a row clears that
 * flag, redraws the list, and opens HarvestBillPlantListActivity with the item, the stored time
 * and, when the host is HarvestBillDayDetailActivity, its search text.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.HarvestAccountBookDateVoListInfo;
import com.evdeto.farming.bean.HarvestBillHomeListInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.HarvestBillDayDetailActivity;
import com.evdeto.farming.ui.HarvestBillPlantListActivity;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class HarvestBillHomeAdapter extends SectionedBaseAdapter {
    private Context mContext;
    private ArrayList<HarvestBillHomeListInfo> headers;//头部数据
    private ArrayList<ArrayList<HarvestAccountBookDateVoListInfo>> contents;//内容数据
    /**
     * Set once in the constructor and passed unchanged to the plant list screen as
     * HarvestExamineTime.
     */
    private long time;

    private DisplayImageOptions options;//图片展示设置
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateFirstDisplayListener;

    public HarvestBillHomeAdapter(Context mContext, ArrayList<HarvestBillHomeListInfo> headers,
                                  ArrayList<ArrayList<HarvestAccountBookDateVoListInfo>> contents, long time, ImageLoader imageLoader, AnimateFirstDisplayListener animateFirstDisplayListener) {
        this.mContext = mContext;
        this.headers = headers;
        this.contents = contents;
        this.imageLoader = imageLoader;
        this.time = time;
        this.animateFirstDisplayListener=animateFirstDisplayListener;
        // The plant placeholder covers loading, an empty URI and a failed load; images are cached
        // in memory and on disk and drawn with corners of radius 10.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_plant_no)
                .showImageForEmptyUri(R.drawable.pic_plant_no).showImageOnFail(R.drawable.pic_plant_no)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public HarvestAccountBookDateVoListInfo getItem(int section, int position) {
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
            convertView = View.inflate(mContext, R.layout.item_content_harvest_bill_home, null);
            holder.ll_item_content_harvest_bill_container = (LinearLayout) convertView.findViewById(R.id.ll_item_content_harvest_bill_container);
            holder.iv_item_content_harvest_bill_plant_icon = (ImageView) convertView.findViewById(R.id.iv_item_content_harvest_bill_plant_icon);
            holder.tv_item_content_harvest_bill_name = (TextView) convertView.findViewById(R.id.tv_item_content_harvest_bill_name);
            holder.tv_item_content_harvest_bill_weight = (TextView) convertView.findViewById(R.id.tv_item_content_harvest_bill_weight);
            holder.tv_item_content_harvest_bill_price = (TextView) convertView.findViewById(R.id.tv_item_content_harvest_bill_price);
            holder.iv_item_content_harvest_bill_plant_bage = (ImageView) convertView.findViewById(R.id.iv_item_content_harvest_bill_plant_bage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured for the click handler, so the tapped row passes the bean bound here even if
        // contents changes later.
        final HarvestAccountBookDateVoListInfo item = getItem(section, position);

        if (item != null) {
            holder.ll_item_content_harvest_bill_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The badge flag lives on the section header, so clearing it and calling
                    // notifyDataSetChanged hides the badge on every row of that section, not only
                    // the tapped one.
                    HarvestBillHomeListInfo harvestBillAllListInfo = headers.get(section);
                    if (harvestBillAllListInfo != null) {
                        harvestBillAllListInfo.wetherShowRedPoint = false;
                        notifyDataSetChanged();
                    }
                    Intent intent = new Intent(mContext, HarvestBillPlantListActivity.class);
                    intent.putExtra("HarvestGoodsInfo", item);
                    intent.putExtra("HarvestExamineTime", time);
                    // Only a HarvestBillDayDetailActivity host adds its search text; other hosts
                    // start the screen without it.
                    if(mContext instanceof HarvestBillDayDetailActivity){
                        intent.putExtra("HarvestBillDayDetailSearch",((HarvestBillDayDetailActivity)mContext).searchContent);
                    }
                    mContext.startActivity(intent);
                }
            });
            holder.tv_item_content_harvest_bill_name.setText(item.goodsInfoName);
            // The image loader loads the URL into the icon, using the placeholder for an empty URI
            // or a failed load.
            imageLoader.displayImage(item.packingImagesUrl, (holder.iv_item_content_harvest_bill_plant_icon), options, animateFirstDisplayListener);
            // A null header counts as no badge.
            if (headers.get(section) != null && headers.get(section).wetherShowRedPoint) {
                holder.iv_item_content_harvest_bill_plant_bage.setVisibility(View.VISIBLE);
            } else {
                holder.iv_item_content_harvest_bill_plant_bage.setVisibility(View.GONE);
            }
            // A null cost shows --元 rather than zero.
            holder.tv_item_content_harvest_bill_price.setText((item.cost == null ? "--元" : NumberHelper.doubleFormatTwoNoZero(item.cost) + "元"));
            StringBuffer sb = new StringBuffer();
            // Example: a null weight with an empty unit name gives 0公斤; a missing unit name always
            // falls back to 公斤.
            sb.append(item.weight == null ? "0" : NumberHelper.doubleFormatTwoNoZero(item.weight));
            sb.append(TextUtils.isEmpty(item.goodsUnitName) ? "公斤" : item.goodsUnitName);
            holder.tv_item_content_harvest_bill_weight.setText(sb.toString());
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
        HarvestBillHomeListInfo harvestBillAllListInfo = headers.get(section);

        // A null header leaves the recycled title text unchanged.
        if (harvestBillAllListInfo != null) {
            holder.tv_item_header_title_name.setText(harvestBillAllListInfo.levelName);
        }
        return convertView;
    }

    /**
     * Ids are positions within the section, so they repeat across sections.
     */
    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    private static class HeaderViewHolder {
        TextView tv_item_header_title_name;
    }

    private static class ViewHolder {
        LinearLayout ll_item_content_harvest_bill_container;
        ImageView iv_item_content_harvest_bill_plant_icon;
        TextView tv_item_content_harvest_bill_name;
        TextView tv_item_content_harvest_bill_weight;
        TextView tv_item_content_harvest_bill_price;
        ImageView iv_item_content_harvest_bill_plant_bage;
    }
}
