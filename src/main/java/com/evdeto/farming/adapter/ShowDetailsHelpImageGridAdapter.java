/*
 * Binds a list of image URLs to square grid cells whose side is the height given to the
 * constructor. Each cell is inflated from help_grid_item_add_farming once and then reused through
 * its ViewHolder. Images load through the caller's ImageLoader, options and listener.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShowDetailsHelpImageGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    /**
     * 传进来的高度，算成宽
     */
    private int height;
    public ShowDetailsHelpImageGridAdapter(Context context, ArrayList<String> list,
                              ImageLoader imageLoader, ImageLoadingListener animateFirstListener, DisplayImageOptions options,int height) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.options = options;
        this.height = height;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the raw URL string at this position, which may be null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids carry no item identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.help_grid_item_add_farming, null);

            holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
            // The same value is used for both sides, so a height of 200 gives a 200 by 200 image;
            // it is applied only when a cell is inflated, and recycled cells keep it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            holder.iv.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        
        String url = getItem(position);
        // No load is started for a null URL, so the ImageView keeps whatever it showed before.
        if (url==null) {
            return convertView;
        }
        // The display options and the listener come from the caller, so placeholders and caching
        // follow that caller's settings.
        imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv;
    }

}
