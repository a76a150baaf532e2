/*
 * Lists similar agricultural records; each row shows a type name, the tunnel name joined with a
 * formatted start date, an image, and a checkbox. The checkbox only mirrors the record's isChoice
 * flag at bind time. No listener is attached here, so a change in choice shows only after isChoice
 * is changed and the row is rebound. Image options are built once in the constructor and reused
 * for every row.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SimilarAgriculturalInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class BatchReleaseFarmAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SimilarAgriculturalInfo> mList;
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateFirstDisplayListener;
    private DisplayImageOptions options;

    public BatchReleaseFarmAdapter(Context context, ArrayList<SimilarAgriculturalInfo> list,
                                   ImageLoader imageLoader,
                                   AnimateFirstDisplayListener animateFirstDisplayListener) {
        super();
        this.mContext = context;
        this.mList = list;
        this.imageLoader = imageLoader;
        this.animateFirstDisplayListener = animateFirstDisplayListener;
        int radiu = 10;
        // Logo on loading, empty URI or failure, with disk caching, RGB_565 bitmaps and corners
        // rounded by radiu; in-memory caching is not requested in this builder.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(radiu)).build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SimilarAgriculturalInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_batch_release_farm, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SimilarAgriculturalInfo info = getItem(position);
        // A null entry leaves a recycled row showing its previous record.
        if (info != null) {

            holder.tv_item_batch_release_farm_type_name.setText(info.agriculturalInfoTypeName);
            // Tunnel name and date are concatenated directly. plantBeginTime must parse as a long,
            // or Long.parseLong throws NumberFormatException.
            holder.tv_item_batch_release_farm_tunnel_and_time.setText(info.tunnelName +
                    DateManager.getYearDataFormat2(Long.parseLong(info.plantBeginTime)));
            // Set on every bind so that a recycled row never keeps the previous record's check.
            holder.cb_item_batch_release_farm_check.setChecked(info.isChoice);
            imageLoader.displayImage(info.plantImg, holder.iv_item_batch_release_farm_icon,
                    options, animateFirstDisplayListener);
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and then reused through
     * the tag.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_item_batch_release_farm_icon;
        public TextView tv_item_batch_release_farm_type_name;
        public TextView tv_item_batch_release_farm_tunnel_and_time;
        public TextView tv_item_batch_release_farm_type;
        public CheckBox cb_item_batch_release_farm_check;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_item_batch_release_farm_icon = (ImageView) rootView.findViewById(R.id.iv_item_batch_release_farm_icon);
            this.tv_item_batch_release_farm_type_name = (TextView) rootView.findViewById(R.id.tv_item_batch_release_farm_type_name);
            this.tv_item_batch_release_farm_tunnel_and_time = (TextView) rootView.findViewById(R.id.tv_item_batch_release_farm_tunnel_and_time);
            this.tv_item_batch_release_farm_type = (TextView) rootView.findViewById(R.id.tv_item_batch_release_farm_type);
            this.cb_item_batch_release_farm_check = (CheckBox) rootView.findViewById(R.id.cb_item_batch_release_farm_check);
        }

    }
}
