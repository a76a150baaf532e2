/*
 * Lists plant batches with an image, a title built from tunnel, plant and breed names, a formatted
 * start date, and a checkbox. Check state lives in mChecked, keyed by list position rather than in
 * the view or the data objects, so it survives view recycling. getView detaches the checkbox
 * listener, restores the stored state, and then attaches a new listener that writes changes back
 * for that position.
 */
package com.evdeto.farming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BatchPlant;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class BatchMakingDevelopPlanAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<BatchPlant> mTs;
    private ImageLoader mImageLoader;

    private AnimateFirstDisplayListener animateListener = new AnimateFirstDisplayListener();
    /**
     * Positions never toggled read as false. Keys are positions, so if mTs is reordered or shrunk,
     * the stored checks stay with the old positions.
     */
    private SparseBooleanArray mChecked = new SparseBooleanArray();
    /**
     * Shared by all rows and built once per adapter: logo placeholders, memory and disk caching,
     * and a corner radius of 10.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.logo) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.logo) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.logo)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(10)) //设置成圆角图片
            .build();

    public BatchMakingDevelopPlanAdapter(Context context, ArrayList<BatchPlant> ts, ImageLoader mImageLoader) {
        this.mContext = context;
        this.mTs = ts;
        this.mImageLoader = mImageLoader;
    }


    @Override
    public int getCount() {
        return mTs.size();
    }

    @Override
    public BatchPlant getItem(int position) {
        return mTs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_batch_making_develop_plan, null);
            holder.iv_list_item_plant = (ImageView) convertView.findViewById(R.id.iv_list_item_plant);
            holder.tv_list_item_tunnel_name = (TextView) convertView.findViewById(R.id.tv_list_item_tunnel_name);
            holder.tv_list_item_type = (TextView) convertView.findViewById(R.id.tv_list_item_type);
            holder.cb_selected = (CheckBox) convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BatchPlant b = getItem(position);
        mImageLoader.displayImage(b.plantImg, holder.iv_list_item_plant, options);
        // The parts are joined with no separator; for example "T1", "Tomato" and "Red" give
        // "T1Tomato(Red)".
        holder.tv_list_item_tunnel_name.setText(b.tunnelName + b.plantName + "(" + b.breedName + ")");
        // plantBeginTime must be a decimal long string; otherwise Long.parseLong throws
        // NumberFormatException and the row fails to bind.
        holder.tv_list_item_type.setText(DateManager.getYearDate(Long.parseLong(b.plantBeginTime)));
        final int pos = position;
        // Without clearing first, setChecked on a recycled box would fire the listener left from
        // its previous position and overwrite that position's stored state.
        holder.cb_selected.setOnCheckedChangeListener(null);
        holder.cb_selected.setChecked(mChecked.get(pos));
        holder.cb_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores under the captured position, not the view, so the value is restored
                // correctly when any view later shows this position.
                mChecked.put(pos, isChecked);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView iv_list_item_plant;
        TextView tv_list_item_tunnel_name;
        TextView tv_list_item_type;
        CheckBox cb_selected;
    }
}
