/*
 * Grid adapter for a farm record's media, where each entry is a picture source, a local video
 * written as "path==duration", or, when videoTime is set, a video thumbnail URL. Every row is
 * inflated from the video cell layout, whose relative layout is shown for videos and hidden for
 * pictures. Pictures go through setPicHolder, which also handles the single add-photo placeholder.
 * videoTime comes from the second constructor or setVideoTime and applies to every entry without
 * "==".
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AddFarmRecordImageOneGridAdapter extends BaseAdapter {

    /**
     * TYPE_PIC and TYPE_VIDEO both lead to the same layout in getTypeView.
     */
    private final static int TYPE_PIC = 0;
    private final static int TYPE_VIDEO = 1;
    private ArrayList<String> list;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private Context context;
    /**
     * Duration label for entries without "=="; while it is null those entries are shown as
     * pictures.
     */
    private String videoTime;

    public AddFarmRecordImageOneGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader,
                                            ImageLoadingListener animateFirstListener) {
        super();
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
    }

    /**
     * Chains to the four-argument constructor, then records the duration.
     */
    public AddFarmRecordImageOneGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader,
                                            ImageLoadingListener animateFirstListener, String videoTime) {
        this(context, list, imageLoader, animateFirstListener);
        this.videoTime = videoTime;
    }

    /**
     * Changes only the field; rows already on screen change after the next rebind, for example
     * after notifyDataSetChanged.
     */
    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (list.get(0).contains("=")) {
            return TYPE_VIDEO;
        }
        return TYPE_VIDEO;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.logo) // resource or drawable
            .showImageForEmptyUri(R.drawable.logo) // resource or drawable
            .showImageOnFail(R.drawable.logo) // resource or drawable
            .cacheInMemory(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            // The holder's fields are filled inside getTypeView while the row is built, then
            // cached in the tag.
            convertView = getTypeView(position, convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = getItem(position);
        if (url != null) {
            // "路径==时长" 表示本地视频
            if (url.contains("==")) {
                String[] split = url.split("==");
                Log.e("video", split[0]);
                holder.rl.setVisibility(View.VISIBLE);
                imageLoader.displayImage("file:///" + split[0], holder.iv, options, animateFirstListener);
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText(split[1]);
            } else if (videoTime != null) {
                holder.rl.setVisibility(View.VISIBLE);
                imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
                holder.tv.setVisibility(View.VISIBLE);
                holder.tv.setText(videoTime);
            } else {
                holder.rl.setVisibility(View.GONE);
                setPicHolder(holder, url);
            }
        }
        return convertView;
    }

    private void setPicHolder(ViewHolder holder, String url) {
        if (getCount() == 1 && url.startsWith("drawable://")) {
            int dimension = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            params.width = dimension;
            holder.iv.setLayoutParams(params);
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText("添加照片，最多可添加6张");
        } else {
            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            params.width = -1;
            holder.iv.setLayoutParams(params);

            holder.tv.setVisibility(View.GONE);
        }


        if (url.startsWith("http://") || url.startsWith("https://")) {
            imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
        } else if (url.startsWith("drawable://")) {
            imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
        } else if (url.equals("logo.jpg")) {
            imageLoader.displayImage("", holder.iv, options, animateFirstListener);
        } else {
            imageLoader.displayImage("file:///" + url, holder.iv, options, animateFirstListener);
        }
    }

    /**
     * Fills the given holder and returns a freshly inflated view; the passed v is only
     * overwritten, and both cases look up iv, tv and rl by the same ids.
     */
    private View getTypeView(int position, View v, ViewHolder holder) {
        switch (getItemViewType(position)) {
            case TYPE_PIC:
                v = View.inflate(context, R.layout.grid_item_add_farming_video, null);
                holder.iv = (ImageView) v.findViewById(R.id.iv_grid_item_video);
                holder.tv = (TextView) v.findViewById(R.id.tv_video_time);
                holder.rl = (RelativeLayout) v.findViewById(R.id.rl_radio);
                break;
            case TYPE_VIDEO:
                v = View.inflate(context, R.layout.grid_item_add_farming_video, null);
                holder.iv = (ImageView) v.findViewById(R.id.iv_grid_item_video);
                holder.tv = (TextView) v.findViewById(R.id.tv_video_time);
                holder.rl = (RelativeLayout) v.findViewById(R.id.rl_radio);
                break;
        }
        return v;
    }


    /**
     * rl is the container that is made visible only for video rows.
     */
    private static class ViewHolder {
        public ImageView iv;
        public TextView tv;
        public RelativeLayout rl;
    }

}
