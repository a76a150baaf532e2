/*
 * Binds a list of task image beans to grid cells, each showing an image, a delete button and a
 * text label whose visibility depends on the item's URL scheme. getView reuses cells through
 * ViewHolder tags, sets width and visibility, then hands the URL to the ImageLoader with the
 * options built in the constructor. Taps on a delete button are forwarded to the listener set
 * through setOnDeleteClickListener, so that listener must be set before any delete button can be
 * tapped.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.PatrolTaskImgArrBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 采集：采集项GrideView适配器
 */

public class AddTaskResultImageGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference rather than copied; getView also writes back into its beans.
     */
    private ArrayList<PatrolTaskImgArrBean> list;

    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    /**
     * Receives delete taps; it stays null until setOnDeleteClickListener is called.
     */
    private OnDeleteClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public AddTaskResultImageGridAdapter(Context context, ArrayList<PatrolTaskImgArrBean> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        super();
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // Loading, empty-URI and failure states all show the logo drawable. RGB_565 uses two bytes
        // per pixel instead of four and drops alpha. EXACTLY scales the decoded image to the
        // target view size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo) // resource or drawable
                .showImageForEmptyUri(R.drawable.logo) // resource or drawable
                .showImageOnFail(R.drawable.logo) // resource or drawable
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
            viewHolder.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
            viewHolder.tv_grid_item_add_farming = (TextView)convertView.findViewById(R.id.tv_grid_item_add_farming);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The click listener is re-created on every bind so a recycled cell reports the position
        // it shows now, not the one it was inflated for. It sends that position together with the
        // bean's imgId.
        viewHolder.bv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDeleteClickListener.onDeleteClick(position,list.get(position).imgId);
            }
        });
        PatrolTaskImgArrBean patrolTaskImgArrBean = getItem(position);
        if (patrolTaskImgArrBean != null) {
            if (this.getCount() ==1 && patrolTaskImgArrBean.imgUrl.startsWith("drawable://")){
                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                ViewGroup.LayoutParams imgLp = viewHolder.iv.getLayoutParams();
                imgLp.width = width;
                viewHolder.iv.setLayoutParams(imgLp);

                viewHolder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                viewHolder.bv.setVisibility(View.GONE);
            }else {
                // Every other case resets the width to MATCH_PARENT, because a recycled cell can
                // still carry the fixed width from the single-item case. Drawable items never show
                // a delete button.
                ViewGroup.LayoutParams imgLp = viewHolder.iv.getLayoutParams();
                imgLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewHolder.iv.setLayoutParams(imgLp);
                viewHolder.tv_grid_item_add_farming.setVisibility(View.GONE);
                if (patrolTaskImgArrBean.imgUrl.startsWith("drawable://")){
                    viewHolder.bv.setVisibility(View.GONE);
                }else {
                    viewHolder.bv.setVisibility(View.VISIBLE);
                }
            }
            // The URL scheme picks the load path: http and https URLs go to the loader unchanged.
            if (patrolTaskImgArrBean.imgUrl.startsWith("http://") || patrolTaskImgArrBean.imgUrl.startsWith("https://")) {
                imageLoader.displayImage(patrolTaskImgArrBean.imgUrl, viewHolder.iv, options, animateFirstListener);
            } else if(patrolTaskImgArrBean.imgUrl.startsWith("drawable://")){
                viewHolder.bv.setVisibility(View.GONE);
                imageLoader.displayImage(patrolTaskImgArrBean.imgUrl, viewHolder.iv, options, animateFirstListener);
            }else if (patrolTaskImgArrBean.imgUrl.equals("logo.jpg")){
                patrolTaskImgArrBean.imgUrl = "";
                imageLoader.displayImage(patrolTaskImgArrBean.imgUrl, viewHolder.iv, options, animateFirstListener);
            } else {
                imageLoader.displayImage("file:///" + patrolTaskImgArrBean.imgUrl, viewHolder.iv, options, animateFirstListener);
            }
        }
        return convertView;
    }

    /**
     * Caches the three child views of one cell, so findViewById runs only when a cell is first
     * inflated.
     */
    private class ViewHolder {
        ImageView iv, bv;
        TextView tv_grid_item_add_farming;
    }

    /**
     * 执行删除操作
     */
    public interface OnDeleteClickListener {
        /**
         * Receives the adapter position of the tapped cell and the imgId of the bean at that
         * position.
         */
        void onDeleteClick(int position, int imgId);
    }
}
