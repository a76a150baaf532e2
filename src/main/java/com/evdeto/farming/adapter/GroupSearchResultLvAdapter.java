/*
 * Binds group search results to rows of search_result_list_item. Each row shows the group's name,
 * member count, type name and avatar, plus a marker icon whose visibility depends on
 * group_publics. Row views are cached in a ViewHolder and reused. Avatars load through Universal
 * Image Loader, with the group icon as the placeholder.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupSearchGroupInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GroupSearchResultLvAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference from the constructor and never replaced, so the caller must change this
     * same list and notify the adapter for new results to show.
     */
    private List<GroupSearchGroupInfo> list;

    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and shared by all rows. The group icon shows while loading,
     * for an empty URI and on failure. Images are cached in memory and on disk as RGB_565.
     */
    private DisplayImageOptions options;

    public GroupSearchResultLvAdapter(Context context,List<GroupSearchGroupInfo> list) {
        this.context = context;
        this.list = list;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_group_icon)
                .showImageForEmptyUri(R.drawable.ease_group_icon)
                .showImageOnFail(R.drawable.ease_group_icon)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the element type directly, so callers need no cast.
     */
    @Override
    public GroupSearchGroupInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its views are cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_result_list_item,null);
            holder.iv_group_list_group_avatar = (ImageView) convertView.findViewById(R.id.iv_group_list_group_avatar);
            holder.tv_group_list_group_name = (TextView) convertView.findViewById(R.id.tv_group_list_group_name);
            holder.tv_group_list_group_member_num = (TextView) convertView.findViewById(R.id.tv_group_list_group_member_num);
            holder.tv_group_list_group_classify = (TextView) convertView.findViewById(R.id.tv_group_list_group_classify);
            holder.iv_group_list_group_public = (ImageView) convertView.findViewById(R.id.iv_group_list_group_public);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupSearchGroupInfo searchGroupInfo = list.get(position);
        // A null element skips binding, so the reused row keeps its previous content.
        if (searchGroupInfo != null) {
            holder.tv_group_list_group_name.setText(searchGroupInfo.group_name);
            // Wraps the count in full-width brackets: 12 members gives （12人）.
            holder.tv_group_list_group_member_num.setText("（"+searchGroupInfo.affiliations_count+"人）");

            // getInstance is static, so the call resolves on the ImageLoader type and does not
            // depend on the imageLoader field.
            imageLoader.getInstance().displayImage(searchGroupInfo.image_url,holder.iv_group_list_group_avatar,options);

            holder.tv_group_list_group_classify.setText(searchGroupInfo.type_name);
            // Only the exact string "0" shows the marker. Any other value, including null, hides
            // it. Both cases set visibility because rows are reused.
            if ("0".equals(searchGroupInfo.group_publics)) {
                holder.iv_group_list_group_public.setVisibility(View.VISIBLE);
            } else {
                holder.iv_group_list_group_public.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so each bind avoids findViewById.
     */
    class ViewHolder{
        ImageView iv_group_list_group_avatar;
        TextView tv_group_list_group_name;
        TextView tv_group_list_group_member_num;
        TextView tv_group_list_group_classify;
        ImageView iv_group_list_group_public;
    }

}
