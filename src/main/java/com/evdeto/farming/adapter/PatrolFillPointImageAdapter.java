/*
 * Shows a patrol task's images in a read-only grid. Each imgUrl is loaded through the ImageLoader
 * passed in, with the logo shown while loading, for an empty URI and on failure. Cells reuse the
 * add-farming grid layout with its two other views hidden. The ImageView itself is kept as the tag
 * instead of a holder.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PatrolTaskImgArrBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 巡查点已填写任务的图片（只读）
 */
public class PatrolFillPointImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PatrolTaskImgArrBean> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PatrolFillPointImageAdapter(Context context, ArrayList<PatrolTaskImgArrBean> list, ImageLoader imageLoader) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        // Images are cached in memory and on disk, use RGB_565 (2 bytes per pixel), and are
        // rotated by their EXIF data.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PatrolTaskImgArrBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
            iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
            // The extra views are hidden only at inflation; recycled cells came from this branch,
            // so they stay hidden.
            convertView.findViewById(R.id.bv_grid_item_add_farming).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_grid_item_add_farming).setVisibility(View.GONE);
            // The tag is the ImageView itself, which getView casts back when it reuses the cell.
            convertView.setTag(iv);
        } else {
            iv = (ImageView) convertView.getTag();
        }
        String url = getItem(position).imgUrl;
        // A value without "://" is treated as a local file path and given a file URI prefix; null
        // is passed through, and the loader then shows the empty-URI image.
        if (url != null && !url.contains("://")) {
            // 本地图片路径
            url = "file:///" + url;
        }
        // A new display listener is created for every bind.
        imageLoader.displayImage(url, iv, options, new AnimateFirstDisplayListener());
        return convertView;
    }
}
