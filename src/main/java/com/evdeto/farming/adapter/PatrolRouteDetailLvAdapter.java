/*
 * Shows a read-only list of patrol locations, one row per LocationTaskArrInfo with the tunnel
 * name, its plant names joined by commas and a picture. getView reuses the ViewHolder kept in the
 * row tag and loads the picture through the Universal Image Loader singleton with one shared set
 * of display options, while listToString builds the plant text.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LocationTaskArrInfo;
import com.evdeto.farming.bean.PlantNameArrBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PatrolRouteDetailLvAdapter extends BaseAdapter {

    private Context context;
    private List<LocationTaskArrInfo> list;
    private DisplayImageOptions options;

    public PatrolRouteDetailLvAdapter(Context context, List<LocationTaskArrInfo> list) {
        this.context = context;
        this.list = list;
        // Loading, an empty URI and a failure all show the same placeholder; images are cached in
        // memory and on disk and scaled exactly to the view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_plant_no)	// resource or drawable
                .showImageForEmptyUri(R.drawable.pic_plant_no)	// resource or drawable
                .showImageOnFail(R.drawable.pic_plant_no)	// resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_patrol_task_detail, null);
            holder.tv_patrol_address = (TextView) view.findViewById(R.id.tv_patrol_address);
            holder.tv_patrol_plant = (TextView) view.findViewById(R.id.tv_patrol_plant);
            holder.iv_patrol_pic = (ImageView) view.findViewById(R.id.iv_patrol_pic);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        LocationTaskArrInfo info = list.get(i);
        if(info.plantNameArr != null && info.plantNameArr.size() == 1) {
            ImageLoader.getInstance().displayImage(info.plantNameArr.get(0).plantImg, holder.iv_patrol_pic, options);
        } else if (info.plantNameArr != null && info.plantNameArr.size() > 1) {
            // shared picture for several plants
            ImageLoader.getInstance().displayImage("drawable://2131231980", holder.iv_patrol_pic, options);
        } else {
            // picture for no plant
            ImageLoader.getInstance().displayImage("drawable://2131231981", holder.iv_patrol_pic, options);
        }

        holder.tv_patrol_address.setText(info.locationTunnelName);
        // With no plants the text is cleared, so a recycled view does not keep the names from its
        // previous row.
        if(info.plantNameArr != null && info.plantNameArr.size() != 0) {
            holder.tv_patrol_plant.setText(listToString(info.plantNameArr, ","));
        } else {
            holder.tv_patrol_plant.setText("");
        }

        return view;
    }

    /**
     * Appends each plant name followed by the separator, then cuts the last character, so names
     * "a" and "b" with "," give "a,b," and then "a,b". Only one character is cut, so the separator
     * must be one character long. Null or empty input returns null, which getView avoids by
     * checking first.
     */
    private String listToString(List<PlantNameArrBean> bean, String separator) {
        StringBuilder str = new StringBuilder();
        if (bean == null || bean.size() == 0) {
            return null;
        }
        for (int i = 0; i < bean.size(); i++) {
            str.append(bean.get(i).plantName).append(separator);
        }
        return str.toString().substring(0, str.toString().length() - 1);
    }

    /**
     * Child views of one row, kept in the view's tag.
     */
    class ViewHolder {
        TextView tv_patrol_address;
        TextView tv_patrol_plant;
        ImageView iv_patrol_pic;
    }
}
