/*
 * Renders one list row per plant, showing its name and up to three disease previews (image and
 * name), plus a "more" link when the plant has over three diseases. getView builds each row once
 * per position, caches it in the hm map, and refills the cached row on every later call for that
 * position. Images load through the ImageLoader passed in, using options fixed in the constructor.
 * A single inner listener class serves every clickable part of a row: it tells the parts apart by
 * view id and opens either the detail screen for one disease or the list screen for the whole
 * plant.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.DiseaseArray;
import com.evdeto.farming.bean.DiseaseList;
import com.evdeto.farming.ui.FarmTechnologyDetailActivity;
import com.evdeto.farming.ui.FarmTechnologyMoreActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class PlantIllDetailAdapter extends BaseAdapter {
    /**
     * One element per row; the "more" click also reads it through the outer class to get the plant
     * name.
     */
    private ArrayList<DiseaseList> disease_list;
    private Context context;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    public PlantIllDetailAdapter(Context context, ArrayList<DiseaseList> disease_list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.disease_list = disease_list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // Built once and shared by all three image slots of every row: farming_logo covers
        // loading, failure and null or empty URIs, and images are cached in memory and on disk,
        // decoded as RGB_565 and drawn with 30 px rounded corners.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farming_logo)
                .showImageForEmptyUri(R.drawable.farming_logo)
                .showImageOnFail(R.drawable.farming_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(30))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getCount() {
        return disease_list.size();
    }

    @Override
    public DiseaseList getItem(int position) {
        return disease_list.get(position);
    }

    // Inflated row per position, reused instead of convertView
    private HashMap<Integer, View> hm = new HashMap<>();

    @Override
    public long getItemId(int position) {
        // The id is just the position, matching getItem's index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view;
        // convertView is ignored; each position is inflated once and stored in hm, so a later call
        // for that position returns that same view, whatever the framework offers for recycling.
        if (hm.get(position) == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_plant_ill, null);
            viewHolder.tv_plant_name = view.findViewById(R.id.tv_plant_name);
            viewHolder.ll_more = view.findViewById(R.id.ll_more);
            viewHolder.ll_plant_ill_1 = view.findViewById(R.id.ll_plant_ill_1);
            viewHolder.ll_plant_ill_2 = view.findViewById(R.id.ll_plant_ill_2);
            viewHolder.ll_plant_ill_3 = view.findViewById(R.id.ll_plant_ill_3);
            viewHolder.iv_plant_ill_1 = view.findViewById(R.id.iv_plant_ill_1);
            viewHolder.tv_plant_ill_1 = view.findViewById(R.id.tv_plant_ill_1);
            viewHolder.iv_plant_ill_2 = view.findViewById(R.id.iv_plant_ill_2);
            viewHolder.tv_plant_ill_2 = view.findViewById(R.id.tv_plant_ill_2);
            viewHolder.iv_plant_ill_3 = view.findViewById(R.id.iv_plant_ill_3);
            viewHolder.tv_plant_ill_3 = view.findViewById(R.id.tv_plant_ill_3);
            hm.put(position, view);
            // The holder rides on the view's tag so the cached branch below can get the child
            // views back without another findViewById.
            view.setTag(viewHolder);
        } else {
            view = hm.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        final ArrayList<DiseaseArray> diseaseArrays = disease_list.get(position).disease_array;
        viewHolder.tv_plant_name.setText(disease_list.get(position).floristics_name);
        // Slots past the list size are hidden first, e.g. two entries hide only slot 3; the loop
        // below then shows the slots that have an entry.
        if (diseaseArrays.size() < 1) viewHolder.ll_plant_ill_1.setVisibility(View.GONE);
        if (diseaseArrays.size() < 2) viewHolder.ll_plant_ill_2.setVisibility(View.GONE);
        if (diseaseArrays.size() < 3) viewHolder.ll_plant_ill_3.setVisibility(View.GONE);
        // Only indices 0 to 2 map to a slot; entries from index 3 on are never drawn here and are
        // reached only through the "more" screen.
        for (int i = 0; i < diseaseArrays.size(); i++) {
            if (i == 0) {
                // A null entry skips the fill, so the slot keeps whatever visibility and content
                // it last had.
                if (diseaseArrays.get(i) != null) {
                    viewHolder.ll_plant_ill_1.setVisibility(View.VISIBLE);
                    if (diseaseArrays.get(i).image_url != null && diseaseArrays.get(i).image_url.contains("http://")) {
                        imageLoader.displayImage(diseaseArrays.get(i).image_url + "@80w_80h_1e_1c_100q_1sh.png", viewHolder.iv_plant_ill_1, options);
                    } else {
                        imageLoader.displayImage(diseaseArrays.get(i).image_url, viewHolder.iv_plant_ill_1, options);
                    }
                    viewHolder.tv_plant_ill_1.setText(diseaseArrays.get(i).model_name);
                }
            } else if (i == 1) {
                if (diseaseArrays.get(i) != null) {
                    viewHolder.ll_plant_ill_2.setVisibility(View.VISIBLE);
                    if (diseaseArrays.get(i).image_url != null && diseaseArrays.get(i).image_url.contains("http://")) {
                        imageLoader.displayImage(diseaseArrays.get(i).image_url + "@80w_80h_1e_1c_100q_1sh.png", viewHolder.iv_plant_ill_2, options);
                    } else {
                        imageLoader.displayImage(diseaseArrays.get(i).image_url, viewHolder.iv_plant_ill_2, options);
                    }
                    viewHolder.tv_plant_ill_2.setText(diseaseArrays.get(i).model_name);
                }
            } else if (i == 2) {
                if (diseaseArrays.get(i) != null) {
                    viewHolder.ll_plant_ill_3.setVisibility(View.VISIBLE);
                    if (diseaseArrays.get(i).image_url != null && diseaseArrays.get(i).image_url.contains("http://")) {
                        imageLoader.displayImage(diseaseArrays.get(i).image_url + "@80w_80h_1e_1c_100q_1sh.png", viewHolder.iv_plant_ill_3, options);
                    } else {
                        imageLoader.displayImage(diseaseArrays.get(i).image_url, viewHolder.iv_plant_ill_3, options);
                    }
                    viewHolder.tv_plant_ill_3.setText(diseaseArrays.get(i).model_name);
                }
            }
        }
        // "More" appears only for four or more entries; e.g. five entries show slots 1 to 3 and
        // the link, while exactly three show no link.
        if (diseaseArrays.size() > 3) {
            viewHolder.ll_more.setOnClickListener(new myOnClickListener(position, diseaseArrays, disease_list));
            viewHolder.ll_more.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_more.setVisibility(View.GONE);
        }
        // All three slots get a listener even when hidden; a new listener is made on every bind,
        // and each one picks its target from the clicked view's id.
        viewHolder.ll_plant_ill_1.setOnClickListener(new myOnClickListener(position, diseaseArrays, disease_list));
        viewHolder.ll_plant_ill_2.setOnClickListener(new myOnClickListener(position, diseaseArrays, disease_list));
        viewHolder.ll_plant_ill_3.setOnClickListener(new myOnClickListener(position, diseaseArrays, disease_list));
        return view;
    }

    /**
     * Holds the child views found at inflate time for one row.
     */
    private static class ViewHolder {
        TextView tv_plant_name;
        LinearLayout ll_plant_ill_1;
        LinearLayout ll_plant_ill_2;
        LinearLayout ll_plant_ill_3;
        LinearLayout ll_more;
        ImageView iv_plant_ill_1;
        TextView tv_plant_ill_1;
        ImageView iv_plant_ill_2;
        TextView tv_plant_ill_2;
        ImageView iv_plant_ill_3;
        TextView tv_plant_ill_3;
    }

    /**
     * Inner (non-static) so onClick can use the adapter's context and disease_list; it keeps the
     * row position and that row's disease entries.
     */
    private class myOnClickListener implements View.OnClickListener {
        private Intent intent;
        private ArrayList<DiseaseArray> diseaseArrays;
        private int position;

        public myOnClickListener(int position, ArrayList<DiseaseArray> diseaseArrays, ArrayList<DiseaseList> disease_list) {
            this.position = position;
            this.diseaseArrays = diseaseArrays;
        }

        @Override
        public void onClick(View v) {
            // Slot n opens the detail screen for entry n-1, so the clicked slot must have an entry
            // at that index.
            switch (v.getId()) {
                case R.id.ll_plant_ill_1:
                    intent = new Intent(context, FarmTechnologyDetailActivity.class);
                    intent.putExtra("harmful_model_id", diseaseArrays.get(0).harmful_model_id);
                    intent.putExtra("model_name", diseaseArrays.get(0).model_name);
                    context.startActivity(intent);
                    break;
                case R.id.ll_plant_ill_2:
                    intent = new Intent(context, FarmTechnologyDetailActivity.class);
                    intent.putExtra("harmful_model_id", diseaseArrays.get(1).harmful_model_id);
                    intent.putExtra("model_name", diseaseArrays.get(1).model_name);
                    context.startActivity(intent);
                    break;
                case R.id.ll_plant_ill_3:
                    intent = new Intent(context, FarmTechnologyDetailActivity.class);
                    intent.putExtra("harmful_model_id", diseaseArrays.get(2).harmful_model_id);
                    intent.putExtra("model_name", diseaseArrays.get(2).model_name);
                    context.startActivity(intent);
                    break;
                // Sends the plant name from the row and the floristics_id of the first disease
                // entry, which is present because this link is only shown when there are more than
                // three entries.
                case R.id.ll_more:
                    intent = new Intent(context, FarmTechnologyMoreActivity.class);
                    intent.putExtra("floristics_name", disease_list.get(position).floristics_name);
                    intent.putExtra("floristics_id", diseaseArrays.get(0).floristics_id);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
