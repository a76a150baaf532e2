/*
 * Lists experts with a check box per row for choosing them. Avatar, name, type icon, skills and
 * professional fields are rendered the same way as in the recommended-expert list. Check states
 * are not stored here: each bind reads the selection map from the hosting SelectExpertActivity,
 * keyed by expert_id. The context passed in must therefore be that activity. updataList swaps the
 * list and redraws.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.ui.SelectExpertActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;

public class GroupSelectExpertLvAdapter extends BaseAdapter {

    private Context mContext;

    private List<GroupRecommendExpertListInfo> list;


    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * mContext is later cast to SelectExpertActivity in getView, so a context of any other class
     * throws ClassCastException on the first bind.
     */
    public GroupSelectExpertLvAdapter(Context context,List<GroupRecommendExpertListInfo> list) {
        this.mContext = context;
        this.list = list;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_default_avatar)
                .showImageForEmptyUri(R.drawable.ease_default_avatar)
                .showImageOnFail(R.drawable.ease_default_avatar)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * Replaces the list reference and triggers a full redraw, and each row then rereads its check
     * state from the activity.
     */
    public void updataList(List<GroupRecommendExpertListInfo> list) {
        this.list = list;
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
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.group_select_expert_list_item, null);
            mHolder.iv_group_expert_avatar = (ImageView) convertView.findViewById(R.id.iv_group_expert_avatar);
            mHolder.tv_group_expert_name = (TextView) convertView.findViewById(R.id.tv_group_expert_name);
            mHolder.tv_group_expert_classify = (TextView) convertView.findViewById(R.id.tv_group_expert_classify);
            mHolder.tv_group_expert_skilled = (TextView) convertView.findViewById(R.id.tv_group_expert_skilled);
            mHolder.iv_group_expert_type = (ImageView) convertView.findViewById(R.id.iv_group_expert_type);
            mHolder.ck_select_expert = (CheckBox) convertView.findViewById(R.id.ck_select_expert);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final GroupRecommendExpertListInfo info = (GroupRecommendExpertListInfo) getItem(position);

        // getInstance is static, so the call does not depend on the imageLoader field's value.
        imageLoader.getInstance().displayImage(info.image_url,mHolder.iv_group_expert_avatar,options);
        // Types 1, 3 and 2 pick expert_name, service_agencies_name and service_providers_name with
        // matching icons. Other values set neither, so a reused row keeps its previous name and
        // icon.
        if (1 == info.expert_authentication_type) {
            mHolder.tv_group_expert_name.setText(info.expert_name);
            mHolder.iv_group_expert_type.setImageResource(R.drawable.expert_type_icon_1);
        } else if (3 == info.expert_authentication_type){
            mHolder.tv_group_expert_name.setText(info.service_agencies_name);
            mHolder.iv_group_expert_type.setImageResource(R.drawable.expert_type_icon_3);
        } else if (2 == info.expert_authentication_type) {
            mHolder.tv_group_expert_name.setText(info.service_providers_name);
            mHolder.iv_group_expert_type.setImageResource(R.drawable.expert_type_icon_2);
        }
        mHolder.tv_group_expert_skilled.setText(listToString(info.expert_skilled_class_str, "、"));

        // A null list hides the classify line. An empty list keeps it visible with the null from
        // listToString.
        if (info.expert_professional_field_str != null) {
            mHolder.tv_group_expert_classify.setVisibility(View.VISIBLE);
            mHolder.tv_group_expert_classify.setText(listToString(info.expert_professional_field_str, "、"));
        } else {
            mHolder.tv_group_expert_classify.setVisibility(View.GONE);
        }

        // The map is fetched on every bind, so changes the activity makes to it show once the list
        // redraws.
        HashMap<Integer, Boolean> states = ((SelectExpertActivity) mContext).getSelectItems();
        // Checked state is applied only when the map has more entries than the row position. For
        // row 3 the map needs at least 4 entries, otherwise the box keeps whatever state the
        // reused view had.
        if (states.size() != 0 && position < states.size()) {
            // The lookup is by expert_id, not by position, and the Boolean is unboxed. So when
            // this line runs, the map must hold an entry for this expert_id.
            mHolder.ck_select_expert.setChecked(states.get(info.expert_id));
        }

        return convertView;
    }

    /**
     * Returns null for a null or empty list. Otherwise it joins the items, each followed by the
     * separator, then drops the last character. With the one-character 、 that turns [a, b] into
     * a、b、 and then a、b.
     */
    public String listToString(List list, String separator) {//将list集合拼成string字段
        StringBuilder sb = new StringBuilder();
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Holds the row's child views, stored with setTag and reused for recycled rows.
     */
    private class ViewHolder {
        ImageView iv_group_expert_avatar;
        TextView tv_group_expert_name;
        TextView tv_group_expert_classify;
        TextView tv_group_expert_skilled;
        ImageView iv_group_expert_type;
        CheckBox ck_select_expert;
    }

}
