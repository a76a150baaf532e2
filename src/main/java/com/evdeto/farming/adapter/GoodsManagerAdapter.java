/*
 * Binds GoodsInfo items to rows showing code, name, unit, the names of all goods levels and a
 * packing image. The holder is filled by hand when a row is first inflated and read back from the
 * tag on reuse. The level names are joined into one string per row, and the image is loaded
 * through the supplied ImageLoader using rounded, cached options built in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

//农资管理条目的适配器
public class GoodsManagerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsInfo> list;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private ImageLoader imageLoader;

    public GoodsManagerAdapter(Context context, ArrayList<GoodsInfo> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {

        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;

        // Shared by every row: farming_logo shows while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk, corners are rounded with radius 10, and each
        // image is stretched to the view's size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farming_logo)
                .showImageForEmptyUri(R.drawable.farming_logo)
                .showImageOnFail(R.drawable.farming_logo)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
                .build();

    }

    @Override
    public int getCount() {

        return this.list.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view starts as the recycled one, if any; a fresh layout replaces it only when there
        // is none.
        View view = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_goods_manager, null);
            holder.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.tv_goods_standard = (TextView) view.findViewById(R.id.tv_goods_standard);
            holder.tv_goods_level = (TextView) view.findViewById(R.id.tv_goods_level);
            holder.iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // gi and its goods_level_array are used without null checks, so a null item or a null
        // level array throws a NullPointerException here.
        GoodsInfo gi = getItem(position);
        holder.tv_goods_name.setText(gi.goods_info_name);
        holder.tv_goods_num.setText(gi.goods_code);
        holder.tv_goods_standard.setText(gi.unit_name);
        // Each level name is followed by one space, so levels "A" and "B" give "A B "; an empty
        // array gives empty text.
        StringBuffer sf = new StringBuffer();
        for (int i = 0; i < gi.goods_level_array.size(); i++) {
            sf.append(gi.goods_level_array.get(i).goods_level_name+" ");
        }
        holder.tv_goods_level.setText(sf);
        if(sf.length() !=0){
            sf.delete(0,sf.length()-1);
        }

        // The URL is passed as is, so a null or empty packing_images_url shows farming_logo under
        // the empty-URI rule.
        imageLoader.displayImage(gi.packing_images_url, holder.iv_goods_pic, options, animateFirstListener);

        return view;
    }

    /**
     * Filled once at inflation and stored in the view's tag.
     */
    class ViewHolder {
        TextView tv_goods_num;
        TextView tv_goods_name;
        TextView tv_goods_standard;
        TextView tv_goods_level;
        ImageView iv_goods_pic;
    }
}
