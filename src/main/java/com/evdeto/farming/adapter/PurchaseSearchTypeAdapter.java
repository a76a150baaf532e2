/*
 * Lists supply filter entries as rows, each showing a remote image and a menu name. The caller
 * supplies the `ImageLoader` and a loading listener, and this adapter passes both into every image
 * request along with display options built once in the constructor. Rows reuse recycled views
 * through a holder kept in each view's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SupplyFilter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * List adapter over `SupplyFilter` items whose item IDs are simply their positions.
 */
public class PurchaseSearchTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SupplyFilter> list;

    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private LayoutInflater inflater;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    public PurchaseSearchTypeAdapter(Context context, ArrayList<SupplyFilter> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // Built once so every row shares the logo placeholder, memory and disk caching, and
        // stretch-to-fill scaling.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)  //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.logo) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // On first use the image and text views are looked up once and kept in the holder,
            // which is stored as the view's tag.
            convertView = View.inflate(context, R.layout.item_puchase_search_head, null);
            holder.iv_item_orgin_head = (ImageView) convertView.findViewById(R.id.iv_item_orgin_head);
            holder.tv_item_purchase_head = (TextView) convertView.findViewById(R.id.tv_item_purchase_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SupplyFilter item = (SupplyFilter) getItem(position);
        // Passes the caller's listener on every request, so it receives the loading callbacks for
        // each row's image.
        imageLoader.displayImage(item.img_url, holder.iv_item_orgin_head, options, animateFirstListener);
        // Appends a newline after the name, which adds an empty second line to the text.
        holder.tv_item_purchase_head.setText(item.top_menu_name + "\n");
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_item_orgin_head;
        TextView tv_item_purchase_head;
    }
}
