/*
 * Shows a selectable list of farmers, each row with a name, a rounded avatar loaded through
 * Universal Image Loader, and a checkbox. The adapter stores no selection itself. Each bind asks
 * the hosting ListView whether that position is checked, then paints the row gray with a ticked
 * box or white with an empty one. The image options are built once in the constructor and reused
 * for every row, while the caller supplies the shared loader and display listener.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class BatchCommissionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FarmerInfo> mList;
    /**
     * Source of truth for selection, since updateSelect reads isItemChecked from it, so the list
     * needs a choice mode before any row can show as selected.
     */
    private ListView mListView;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public BatchCommissionAdapter(Context context, ArrayList<FarmerInfo> list, ListView mListView,
                                  ImageLoader imageLoader, AnimateFirstDisplayListener animateFirstListener) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mListView = mListView;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // Corner radius handed to RoundedBitmapDisplayer for every avatar.
        int radiu = 10;
        // The logo drawable covers loading, empty URI and failure. RGB_565 uses two bytes per
        // pixel instead of four, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(radiu)).build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FarmerInfo getItem(int position) {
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
            convertView = View.inflate(mContext, R.layout.item_batch_commission, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FarmerInfo info = getItem(position);
        if (info != null) {

            holder.tv_batch_comission_plant_name.setText(info.farmer_name);
            imageLoader.displayImage(info.farmer_icon, holder.iv_batch_commission_icon,
                    options, animateFirstListener);
            // Runs on every bind so a recycled view never keeps the checked look of the row it
            // showed before.
            updateSelect(position, holder);
        }
        return convertView;
    }

    /**
     * Example: if position 2 is checked in mListView, its container turns #F6F6F6 and its box is
     * ticked, while every unchecked row gets white and an empty box. After the check state
     * changes, notifyDataSetChanged repaints rows this way.
     */
    private void updateSelect(int position, ViewHolder holder) {
        if (mListView.isItemChecked(position)) {
            holder.ll_batch_commission_container.setBackgroundColor(Color.parseColor("#F6F6F6"));
            holder.cb_batch_comission_select.setChecked(true);
        } else {
            holder.ll_batch_commission_container.setBackgroundColor(Color.WHITE);
            holder.cb_batch_comission_select.setChecked(false);
        }
    }

    /**
     * Built once per inflated row; the constructor looks up all five child views so that reuse
     * needs no further lookups.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_batch_commission_icon;
        public TextView tv_batch_comission_plant_name;
        public TextView tv_batch_comission_plant_time;
        public CheckBox cb_batch_comission_select;
        public LinearLayout ll_batch_commission_container;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_batch_commission_icon = (ImageView) rootView.findViewById(R.id.iv_batch_commission_icon);
            this.tv_batch_comission_plant_name = (TextView) rootView.findViewById(R.id.tv_batch_comission_plant_name);
            this.tv_batch_comission_plant_time = (TextView) rootView.findViewById(R.id.tv_batch_comission_plant_time);
            this.cb_batch_comission_select = (CheckBox) rootView.findViewById(R.id.cb_batch_comission_select);
            this.ll_batch_commission_container = (LinearLayout) rootView.findViewById(R.id.ll_batch_commission_container);
        }

    }
}
