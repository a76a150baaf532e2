/*
 * Shows group members as rows with an avatar, a display name and an optional expert badge. The
 * constructor hands the list to ArrayAdapter, but getItem and getCount are overridden to read the
 * objects field. refreshList replaces that field before calling notifyDataSetChanged, so the rows
 * follow the latest refreshList call. Avatars load through the ImageLoader passed in, using
 * options built once in the constructor that show a default avatar while loading, for an empty URL
 * and on failure.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupMembersListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GroupMemberListAdapter extends ArrayAdapter<GroupMembersListInfo> {

    // 群组成员详情的资源文件
    private int res;
    private List<GroupMembersListInfo> objects;
    /**
     * Scratch field that every getView call overwrites with the row being bound; it keeps no state
     * from one call to the next.
     */
    private GroupMembersListInfo item;
    private DisplayImageOptions options;

    private ImageLoader imageLoader;
    private Context context;

    public GroupMemberListAdapter(Context context, int resource,
                                  List<GroupMembersListInfo> objects, ImageLoader imageLoader) {
        super(context, resource, objects);
        this.res = resource;
        this.context = context;
        this.objects = objects;
        this.imageLoader = imageLoader;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_default_avatar)
                .showImageForEmptyUri(R.drawable.ease_default_avatar)
                .showImageOnFail(R.drawable.ease_default_avatar).cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Replaces the list that getItem and getCount read, then redraws the rows from it.
     */
    public void refreshList(List<GroupMembersListInfo> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(res, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imageViewType = (ImageView) convertView.findViewById(R.id.iv_avatar_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 头像容器
        LinearLayout mLL = (LinearLayout) convertView.findViewById(R.id.button_avatar);

        item = getItem(position);
        if (item != null) {
            // The nickname is preferred; when it is null the member's phone number is shown
            // instead.
            if (this.item.nickname != null) {
                holder.textView.setText(this.item.nickname);
            } else {
                holder.textView.setText(this.item.phone);
            }

        }

        convertView.setVisibility(View.VISIBLE);
        mLL.setVisibility(View.VISIBLE);

        imageLoader.displayImage(item.user_icon, holder.imageView,
                options);

        // 根据专家认证类型显示标识
        holder.imageViewType.setVisibility(View.GONE);

        // Expert types 1, 2 and 3 each get their own badge icon. Any other value, 0 included,
        // hides the badge, and the GONE set just before also clears a badge left on a recycled
        // row.
        if(1 == item.expert_authentication_type) {
            holder.imageViewType.setVisibility(View.VISIBLE);
            holder.imageViewType.setImageResource(R.drawable.expert_type_icon_1);
        } else if(2 == item.expert_authentication_type) {
            holder.imageViewType.setVisibility(View.VISIBLE);
            holder.imageViewType.setImageResource(R.drawable.expert_type_icon_2);

        } else if(3 == item.expert_authentication_type) {
            holder.imageViewType.setVisibility(View.VISIBLE);
            holder.imageViewType.setImageResource(R.drawable.expert_type_icon_3);
        } else{
            holder.imageViewType.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
        ImageView imageViewType;
    }

    // 数据取自 refreshList 传入的列表，而非构造时交给父类的列表
    @Override
    public GroupMembersListInfo getItem(int position) {
        return objects.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the same objects list as getItem, so positions stay in range after
        // refreshList.
        return objects.size();
    }
}
