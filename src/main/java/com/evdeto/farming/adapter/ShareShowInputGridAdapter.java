package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShareShowInputGridAdapter extends BaseAdapter
								  {

    private Context context;
    private ArrayList<AddedInputInfo> list;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    public ShareShowInputGridAdapter(Context context, ArrayList<AddedInputInfo> list,
                              ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // farm_input_normal_bg is shown while loading and for empty or failed URLs; EXIF
        // orientation is applied; RGB_565 uses two bytes per pixel; EXACTLY scales the bitmap to
        // the target view size; results are cached in memory and on disk.
        options  = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farm_input_normal_bg)
                .showImageForEmptyUri(R.drawable.farm_input_normal_bg)
                .showImageOnFail(R.drawable.farm_input_normal_bg)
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
    public AddedInputInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated once and then reused through its ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_item_inputs_show, null);

            holder.iv_grid_item_input = (ImageView) convertView.findViewById(R.id.iv_grid_item_input);
            holder.tv_grid_item_input_name = (TextView) convertView.findViewById(R.id.tv_grid_item_input_name);
            holder.tv_grid_item_input_amount = (TextView) convertView.findViewById(R.id.tv_grid_item_input_amount);
            holder.bv_grid_item_input_del = (ImageView) convertView.findViewById(R.id.bv_grid_item_input_del);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        
        AddedInputInfo input = getItem(position);
        // A null item leaves the recycled cell as it was.
        if (input!=null) {
            // A null URL becomes an empty string so that the startsWith checks below cannot fail
            // on null.
            String imageUrl = input.image_url==null?"":input.image_url;
            // 设置宽高
            int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
            int height = width;
            ViewGroup.LayoutParams layoutParams = holder.iv_grid_item_input.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.iv_grid_item_input.setLayoutParams(layoutParams);
            // 添加图片
            if(imageUrl.startsWith("drawable://")){
                holder.tv_grid_item_input_name.setVisibility(View.GONE);
                holder.tv_grid_item_input_amount.setVisibility(View.GONE);
            }else {
                holder.tv_grid_item_input_name.setVisibility(View.VISIBLE);
                holder.tv_grid_item_input_amount.setVisibility(View.VISIBLE);
            }
            holder.bv_grid_item_input_del.setVisibility(View.GONE);
            
            holder.tv_grid_item_input_name.setText(TextUtils.isEmpty(input.input_name)?"":input.input_name);

            // The spec is appended right after the amount with no separator and is dropped when
            // null or empty, so amount 2 with spec "kg" shows "2kg".
            holder.tv_grid_item_input_amount.setText(input.amount+ (TextUtils.isEmpty(input.input_spec)?"":input.input_spec));

            // Every prefix case is loaded with the same call, options and listener.
            if(imageUrl.startsWith("drawable://")){
                imageLoader.displayImage(imageUrl, holder.iv_grid_item_input, options, animateFirstListener);
            }else if (imageUrl.startsWith("http://")) {
                imageLoader.displayImage(imageUrl, holder.iv_grid_item_input, options, animateFirstListener);
            } else {
                imageLoader.displayImage(imageUrl, holder.iv_grid_item_input, options, animateFirstListener);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_grid_item_input;
        TextView tv_grid_item_input_name;
        TextView tv_grid_item_input_amount;
        ImageView bv_grid_item_input_del;
    }

}
