/*
 * Binds image URLs to grid cells inflated from grid_item_add_farming, loading each one through the
 * caller's ImageLoader, options and listener. The optional width passed to the second constructor
 * sets the height of each image, with a floor. The first constructor leaves mWidth at -1, so those
 * cells use the floor height. Cells are reused through a ViewHolder tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShowHelpImageGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    /**
     * -1 marks that no width was supplied; only the second constructor replaces it.
     */
    private int mWidth = -1;

    public ShowHelpImageGridAdapter(Context context, ArrayList<String> list,
                                    ImageLoader imageLoader, ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.options = options;
    }

    public ShowHelpImageGridAdapter(Context context, ArrayList<String> list,
                                    ImageLoader imageLoader, ImageLoadingListener animateFirstListener, DisplayImageOptions options, int width) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.options = options;
        // Used by getView as the image height, not its width.
        this.mWidth = width;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_item_add_farming, null);

            holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
            
            // at least 160px high
            ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
            // With the default -1 the height becomes 160, a width of 240 gives 240, and 100 is
            // raised to 160; only the height is changed on the inflated params, while the width
            // stays as the layout defines it.
            layoutParams.height = mWidth < 160 ? 160 : mWidth;

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        
        String url = getItem(position);
        // No load is started for a null URL, so a recycled cell keeps its earlier image.
        if (url==null) {
            return convertView;
        }
        // Loading follows the caller's options and listener, so placeholders and caching are the
        // caller's choice.
        imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv;
    }

}
