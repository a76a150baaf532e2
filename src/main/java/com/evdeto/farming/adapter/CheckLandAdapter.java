/*
 * Binds land records, grouped into sections under text headers, to rows that show an image, a date
 * and a weight. It extends BaseAdapter, but its plain adapter methods report no rows and return
 * null views. Rows come only from getSectionCount, getCountForSection, getSectionHeaderView and
 * getItemView. headers and contents are read with the same section index and must line up.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.net.ParseException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LandData;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class CheckLandAdapter extends BaseAdapter {
    private static final String TAG = "ProductionTwoAdapter";
    private Context context;
    private ArrayList<String> headers;
    /**
     * contents.get(i) holds the rows under headers.get(i), so contents needs at least as many
     * lists as headers has entries.
     */
    private ArrayList<ArrayList<LandData> > contents;
    private ImageLoader imageloader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    
    public CheckLandAdapter(FragmentActivity activity, ArrayList<String> headers,
             ArrayList<ArrayList<LandData>> contents,ImageLoader imageloader,
             ImageLoadingListener animateFirstListener) {
        super();
        this.context=activity;
        this.headers=headers;
        this.imageloader=imageloader;
        this.options=options;
        this.contents=contents;
        this.animateFirstListener=animateFirstListener;
        // The logo stands in while loading, for an empty URI and on failure, and loaded images are
        // cached in memory and on disk; the field keeps these built options.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.logo) // resource or drawable
        .showImageForEmptyUri(R.drawable.logo) // resource or drawable
        .showImageOnFail(R.drawable.logo) // resource or drawable
        .cacheInMemory(true).cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
    }

    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        CheckLandAdapter.HeaderViewHolder holder;
        // Reuses a recycled header view through its holder tag and inflates a new one only when
        // none is given.
        if (convertView == null) {
            holder = new CheckLandAdapter.HeaderViewHolder();
            convertView = View.inflate(context,
                    R.layout.list_checkpraduction_item, null);
            holder.tv_Check_pinned_list_header = (TextView) convertView
                    .findViewById(R.id.tv_history_pinned_list_header);
            convertView.setTag(holder);
        } else {
            holder = (CheckLandAdapter.HeaderViewHolder) convertView.getTag();
        }
        // Throws IndexOutOfBoundsException for a section past the end of headers.
        String header = headers.get(section);
        holder.tv_Check_pinned_list_header.setText(header);
        return convertView;
    }
    
    public LandData getItem(int section, int position) {
        return contents.get(section).get(position);
    }

    /**
     * The section count comes from headers alone, which is why contents must hold a list for every
     * header.
     */
    public int getSectionCount() {
        return headers.size();
    }

    public int getCountForSection(int section) {
        return contents.get(section).size();
    }


    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        CheckLandAdapter.ViewHolder holder;
        // A recycled row keeps its old image and text until the try block below overwrites or
        // clears them.
        if (convertView == null) {
            holder = new CheckLandAdapter.ViewHolder();
            convertView = View.inflate(context,
                    R.layout.list_checkpraduction_item, null);
            holder.iv_list_item_week_production=(ImageView) convertView.
                    findViewById(R.id.iv_list_item_week_production);
            holder.tv_list_item_week_production_date=(TextView) convertView.
                    findViewById(R.id.tv_list_item_week_production_date);
            holder.tv_list_item_week_production_weight=(TextView) convertView.
                    findViewById(R.id.tv_list_item_week_production_weight);
            convertView.setTag(holder);
        }else {
            holder = (CheckLandAdapter.ViewHolder) convertView.getTag();
        }
        try {
            LandData item = getItem(section, position);
            // Dates are read as yyyy-MM-dd at GMT+8, so each one parses to midnight of that day in
            // that zone, and that instant feeds the week and date text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // A null or malformed recive_time throws here, and the rest of the row is cleared instead.
            // The failure is caught by the general Exception handler because SimpleDateFormat
            // throws java.text.ParseException.
            long time = sdf.parse(item.recive_time).getTime();
            // Image, date and weight are set only after the parse succeeds, so a failure before
            // them leaves the whole row to the reset in the general handler.
            String week = DateManager.getWeek(context, time);
            L.i("log",item.recive_time+"-"+week);
            week.substring(2);
            // An empty URL still goes to the loader, which shows the empty-URI image.
            imageloader.displayImage(item.image_url,holder.iv_list_item_week_production,options,animateFirstListener);
            holder.tv_list_item_week_production_date.setText(DateManager.getDate(context, time));
            holder.tv_list_item_week_production_weight.setText(NumberHelper.doubleFormatOneNoZero(item.weight)+"kg");
        } catch (ParseException e) {
            L.e(TAG+ "- Date parse error", e);
        } catch (Exception e) {
            L.e(TAG+ "- unknown error", e);
            // Cancels any load still pending for a recycled row, so it cannot replace the logo set
            // next.
            imageloader.cancelDisplayTask(holder.iv_list_item_week_production);
            holder.iv_list_item_week_production.setImageResource(R.drawable.logo);
            holder.tv_list_item_week_production_date.setText("");
            holder.tv_list_item_week_production_weight.setText("");
        }
        return convertView;
    }
    

    /**
     * With a count of zero a plain ListView shows nothing; getItem, getItemId and getView below
     * are stubs as well.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return null;
    }
    
    private static class HeaderViewHolder {
        TextView tv_Check_pinned_list_header;
    }

    /**
     * Caches a row's views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        ImageView iv_list_item_week_production;
        TextView tv_list_item_week_production_date;
        TextView tv_list_item_week_production_weight;
    }
}
