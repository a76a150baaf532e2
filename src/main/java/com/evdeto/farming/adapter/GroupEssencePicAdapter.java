/*
 * Feeds a list of pictures and videos picked as group essence, with one thumbnail per item, a
 * duration badge on videos and a checkbox that appears only in select mode. setSelectMode switches
 * that mode and redraws every row. The checked state is not kept here: getView reads it from the
 * select list of the first fragment in the hosting GroupDetailEssenceActivity, indexed by row
 * position. Thumbnails load through Universal Image Loader with one placeholder for the loading,
 * empty and failed cases.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.ui.GroupDetailEssenceActivity;
import com.evdeto.farming.ui.fragment.GroupDetailEssencePicFragment;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选图片适配器
 */
public class GroupEssencePicAdapter extends BaseAdapter {
    private List<GroupEssenceInfo> list;
    private Context context;
    private boolean isSelectMode = false;
    /**
     * Built once in the constructor and reused for every load: memory and disk caching, EXIF
     * rotation, RGB_565 bitmaps at two bytes per pixel instead of four for ARGB_8888, and exact
     * scaling.
     */
    private DisplayImageOptions options;

    public GroupEssencePicAdapter(Context context, List<GroupEssenceInfo> list) {
        this.context = context;
        this.list = list;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.group_essence_pic_default_icon)
                .showImageForEmptyUri(R.drawable.group_essence_pic_default_icon)
                .showImageOnFail(R.drawable.group_essence_pic_default_icon)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public void setSelectMode(boolean isSelectMode) {
        this.isSelectMode = isSelectMode;
        notifyDataSetChanged();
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.group_essence_pic_item, null);
            holder.my_image = (ImageView) convertView.findViewById(R.id.my_image);
            holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.ll_video_container = (LinearLayout) convertView.findViewById(R.id.ll_video_container);
            holder.video_time = (TextView) convertView.findViewById(R.id.video_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Precondition: context must be a GroupDetailEssenceActivity whose first fragment is a
        // GroupDetailEssencePicFragment, or these casts throw ClassCastException.
        ArrayList<Boolean> selectItems = ((GroupDetailEssencePicFragment) ((GroupDetailEssenceActivity) context).getSupportFragmentManager()
                .getFragments().get(0)).getSelectItems();

        holder.check_box.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        // The URL shown is the video cover for videos and the image URL otherwise. It is compared
        // with the URL kept in the ImageView tag, so a recycled row that already shows the same
        // picture is not reloaded. A null URL never matches, so such rows always go through the
        // branch.
        String shownUrl = list.get(position).video_url != null ? list.get(position).video_img_url : list.get(position).image_url;
        if (shownUrl == null || !shownUrl.equals(holder.my_image.getTag())) {

            if (list.get(position).video_url != null) {//是视频
                holder.ll_video_container.setVisibility(View.VISIBLE);
                holder.my_image.setTag(list.get(position).video_img_url);
                // video_duration is in seconds, hence the multiplication by 1000 for
                // DateUtils.toTime; a duration of 0 is shown as 00:01 rather than as zero.
                if (list.get(position).video_duration==0){
                    holder.video_time.setText("00:01");
                }else {
                    holder.video_time.setText(DateUtils.toTime(list.get(position).video_duration * 1000));
                }
                ImageLoader.getInstance().displayImage(list.get(position).video_img_url, holder.my_image, options);
            } else {//是图片
                holder.ll_video_container.setVisibility(View.GONE);
                holder.my_image.setTag(list.get(position).image_url);
                ImageLoader.getInstance().displayImage(list.get(position).image_url, holder.my_image, options);
            }

        }
        // An empty select list leaves the checkbox as it was. Otherwise the list must hold an
        // entry for every position, or get throws IndexOutOfBoundsException.
        if (selectItems.size() != 0) {
            //复用的时候，判断对应的item是否显示为已选中
            holder.check_box.setChecked(selectItems.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView my_image;
        CheckBox check_box;
        LinearLayout ll_video_container;
        TextView video_time;
    }
}
