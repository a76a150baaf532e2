/*
 * Lists entrusted bases in a ListView. Each row shows a picture sized to the full screen width at
 * a 16:9 ratio, the base name, its area in mu, and the number of entrusted plots. Pictures come
 * through Universal Image Loader with one placeholder and memory and disk caching. The width is
 * read from the static BaseActivity.SCREENWIDE on every bind, so that value must be set before the
 * first row is shown.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.TrusteeshipBase;
import com.evdeto.farming.ui.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 专家托管 基地列表 Adapter
 */
public class TrusteeshipManagerBaseAdapter extends BaseAdapter {
    private ArrayList<TrusteeshipBase> mTrusteeshipBases;
    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private Context context;
    private DisplayImageOptions options;

    public TrusteeshipManagerBaseAdapter(Context context, ArrayList<TrusteeshipBase> trusteeshipBases, ImageLoader imageLoader,
                                         ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.mTrusteeshipBases = trusteeshipBases;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        inflater = LayoutInflater.from(context);

        // EXACTLY_STRETCHED lets the loader scale the bitmap up as well as down so it fills the
        // target size.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iv_farm_info_nopaint) //默认图片
                .showImageForEmptyUri(R.drawable.iv_farm_info_nopaint) //url爲空會显示该图片
                .showImageOnFail(R.drawable.iv_farm_info_nopaint) //加载失败显示的图片
                .cacheInMemory(true) //缓存至内存
                .cacheOnDisk(true) //缓存至sd卡
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getCount() {
        return mTrusteeshipBases.size();
    }

    @Override
    public TrusteeshipBase getItem(int position) {
        return mTrusteeshipBases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            // Inflated with a null parent, so the list assigns the row's own layout params; the
            // holder is kept in the tag for recycling.
            convertView = inflater.inflate(R.layout.item_recyclerview_trusteeship_bases, null);
            myViewHolder.iv_base_pic = (ImageView) convertView.findViewById(R.id.iv_base_pic);
            myViewHolder.tv_base_name = (TextView) convertView.findViewById(R.id.tv_base_name);
            myViewHolder.tv_base_area = (TextView) convertView.findViewById(R.id.tv_base_area);
            myViewHolder.tv_tunnels = (TextView) convertView.findViewById(R.id.tv_tunnels);

            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }

        TrusteeshipBase trusteeshipBases = getItem(position);

        // For example, a SCREENWIDE of 1080 gives a height of 1080 * 9 / 16 = 607 after integer
        // division.
        final int screenWidth = BaseActivity.SCREENWIDE;//屏幕宽度
        int itemWidth = screenWidth;//每项宽度
        int itemHeight = ((itemWidth * 9) / 16);//每项高度
        // The cast requires the picture's parent in the row layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myViewHolder.iv_base_pic.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        // The size is applied on every bind, including for recycled rows.
        myViewHolder.iv_base_pic.setLayoutParams(params);

        imageLoader.displayImage(trusteeshipBases.base_static_picture, myViewHolder.iv_base_pic, options, animateFirstListener);
        myViewHolder.tv_base_name.setText(trusteeshipBases.base_name);
        // The area is shown in mu; 20 gives "20亩".
        myViewHolder.tv_base_area.setText(trusteeshipBases.base_mu_number + "亩");
        // The label means "N plots entrusted"; 5 gives "托管5个地块".
        myViewHolder.tv_tunnels.setText("托管" + trusteeshipBases.base_tunnel_num + "个地块");
        return convertView;
    }

    private class MyViewHolder {
        ImageView iv_base_pic;
        TextView tv_base_name;
        TextView tv_base_area;
        TextView tv_tunnels;
    }
}
