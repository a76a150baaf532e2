/*
 * List adapter for harvest bill detail records. Each row shows a rounded product image, a name
 * line, the harvested weight with its unit and the cost in yuan, plus a red badge when the
 * record's wetherShowRedPoint flag is set. Images come from the caller's shared Universal Image
 * Loader using one set of options built in the constructor. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.HarvestBillDayDetailInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 收获账单中某一商品在各地块的收获记录，未读的显示红点
 */
public class HarvestBillPlantAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HarvestBillDayDetailInfo> list;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateFirstDisplayListener;

    public HarvestBillPlantAdapter(Context mContext, ArrayList<HarvestBillDayDetailInfo> list, ImageLoader imageLoader,
                                   AnimateFirstDisplayListener animateFirstDisplayListener) {
        this.mContext = mContext;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstDisplayListener = animateFirstDisplayListener;
        // One placeholder covers loading, empty URL and failure. RoundedBitmapDisplayer(10) rounds
        // corners with a 10-pixel radius, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_plant_no)
                .showImageForEmptyUri(R.drawable.pic_plant_no).showImageOnFail(R.drawable.pic_plant_no)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HarvestBillDayDetailInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflation; later calls reuse them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_content_harvest_bill_home, null);
            holder.iv_item_content_harvest_bill_plant_icon = (ImageView) convertView.findViewById(R.id.iv_item_content_harvest_bill_plant_icon);
            holder.tv_item_content_harvest_bill_name = (TextView) convertView.findViewById(R.id.tv_item_content_harvest_bill_name);
            holder.tv_item_content_harvest_bill_weight = (TextView) convertView.findViewById(R.id.tv_item_content_harvest_bill_weight);
            holder.tv_item_content_harvest_bill_price = (TextView) convertView.findViewById(R.id.tv_item_content_harvest_bill_price);
            holder.iv_item_content_harvest_bill_plant_bage = (ImageView) convertView.findViewById(R.id.iv_item_content_harvest_bill_plant_bage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HarvestBillDayDetailInfo item = getItem(position);
        // 地块名，有畦号时跟在后面
        holder.tv_item_content_harvest_bill_name.setText(TextUtils.isEmpty(item.cropSiteName) ? item.plantName : item.plantName + " " + item.cropSiteName);
        // A null or empty packingImagesUrl makes the loader show the empty-URI placeholder, and
        // each call rebinds the recycled view to the new URL.
        imageLoader.displayImage(item.packingImagesUrl, holder.iv_item_content_harvest_bill_plant_icon, options, animateFirstDisplayListener);
        // Visibility is set both ways because a recycled row may still show the badge from its
        // previous item.
        holder.iv_item_content_harvest_bill_plant_bage.setVisibility(item.wetherShowRedPoint ? View.VISIBLE : View.GONE);
        // A null cost shows "--元" rather than a zero amount; otherwise the cell shows
        // NumberHelper.doubleFormatTwoNoZero's text plus 元.
        holder.tv_item_content_harvest_bill_price.setText(item.cost == null ? "--元" : NumberHelper.doubleFormatTwoNoZero(item.cost) + "元");
        // Weight and unit fall back independently, so a null weight with unit 箱 gives "0箱", and a
        // weight with no unit is followed by 公斤.
        holder.tv_item_content_harvest_bill_weight.setText((item.weight == null ? "0" : NumberHelper.doubleFormatTwoNoZero(item.weight))
                + (TextUtils.isEmpty(item.goodsUnitName) ? "公斤" : item.goodsUnitName));
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView iv_item_content_harvest_bill_plant_icon;
        TextView tv_item_content_harvest_bill_name;
        TextView tv_item_content_harvest_bill_weight;
        TextView tv_item_content_harvest_bill_price;
        ImageView iv_item_content_harvest_bill_plant_bage;
    }
}
