/*
 * Shows group essence entries as one of two row layouts. Plain articles show title, time and a
 * picture. Entries whose title_type is 5 carry a copied chat as JSON in sub_title; that chat is
 * parsed on each bind and shown as an embedded ListView of at most four messages through
 * GroupEssenceChatAdapter. Tapping any of those messages opens GroupEssenceCopyMessageActivity
 * with the whole message list and the title. Article pictures load through the ImageLoader
 * singleton with options built once in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupEssenceChatEntity;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.ui.GroupEssenceCopyMessageActivity;
import com.evdeto.farming.util.ListViewUtil;
import com.alibaba.fastjson.JSON;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

//小组文章界面的适配器

public class GroupEssenceArticleAdapter extends BaseAdapter {
    private Context context;
    private List<GroupEssenceInfo> list;
    private DisplayImageOptions options;
    /**
     * Replaced on every chat-row bind, so it only refers to the adapter of the last chat row
     * bound; each embedded ListView keeps its own adapter.
     */
    private GroupEssenceChatAdapter adapter;

    public GroupEssenceArticleAdapter(Context context, List<GroupEssenceInfo> list) {
        this.context = context;
        this.list = list;

        // group_essence_article_default_icon shows while loading and on failure, and
        // group_essence_article_no_pic shows for an empty URI. RGB_565 stores 2 bytes per pixel
        // instead of 4, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.group_essence_article_default_icon) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.group_essence_article_no_pic) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.group_essence_article_default_icon)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
                .build();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GroupEssenceInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types let the ListView hand back only views of the same layout; getItemViewType must
     * stay within 0 and 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null title_type and any value other than 5 both give type 0; only 5 gives the chat
        // layout, type 1.
        if (list.get(position).title_type != null) {
            if (list.get(position).title_type.intValue() == 5) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ChatHolder chatholder;

        final GroupEssenceInfo essencePlateListBean = list.get(position);
        // Each case casts the recycled view's tag to its own holder class. This is only valid
        // because the ListView passes back a view of the same type.
        int type = this.getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.group_essence_article_item, null);
                    holder.article_title = (TextView) convertView.findViewById(R.id.tv_group_essence_article_title);
                    holder.article_pic = (ImageView) convertView.findViewById(R.id.iv_group_essence_article);
                    holder.article_time = (TextView) convertView.findViewById(R.id.tv_group_essence_article_time);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();

                }
                holder.article_title.setText(essencePlateListBean.title);
                holder.article_time.setText(DateUtils.getTimestampString(new Date(essencePlateListBean.insert_time)));

                //显示图片
                ImageLoader.getInstance().displayImage(essencePlateListBean.title_image, holder.article_pic, options);
                break;
            case 1:
                if (convertView == null) {
                    chatholder = new ChatHolder();
                    convertView = View.inflate(context, R.layout.group_essence_article_chat_item, null);
                    chatholder.listView = (ListView) convertView.findViewById(R.id.lv_chat);
                    chatholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(chatholder);

                } else {
                    chatholder = (ChatHolder) convertView.getTag();
                }

                chatholder.tv_title.setText(essencePlateListBean.title);

                //获取解析
                final GroupEssenceChatEntity groupEssenceChatEntity = JSON.parseObject(essencePlateListBean.sub_title, GroupEssenceChatEntity.class);

                //设置适配器
                if (groupEssenceChatEntity != null) {
                    // Five or more messages are cut to subList(0, 4), the first four. Four or
                    // fewer are shown whole, so seven messages show four and three show three. A
                    // null getCopyList throws here.
                    if (groupEssenceChatEntity.getCopyList().size() >= 5) {
                        adapter = new GroupEssenceChatAdapter(context, groupEssenceChatEntity.getCopyList().subList(0, 4));
                    } else {
                        adapter = new GroupEssenceChatAdapter(context, groupEssenceChatEntity.getCopyList());
                    }
                    chatholder.listView.setAdapter(adapter);

                    //根据子项设置ListView的高度
                    ListViewUtil.setListViewHeightBasedOnChildren(chatholder.listView);
                } else {
                    // Clearing the adapter stops a recycled row from showing the chat of the entry
                    // it held before.
                    chatholder.listView.setAdapter(null);
                }
                // Set again on every bind so the click uses this row's entity and title. When the
                // entity is null the list has no adapter, so no item can be clicked and the null
                // entity is never read.
                chatholder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(context, GroupEssenceCopyMessageActivity.class);
                        // Passes the full message list, not the four-item sublist shown. The cast
                        // requires the list's runtime type to be Serializable, or it throws
                        // ClassCastException.
                        intent.putExtra("copyList", (Serializable) groupEssenceChatEntity.getCopyList());
                        intent.putExtra("title", essencePlateListBean.title);
                        context.startActivity(intent);
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Holder for the plain article layout, type 0.
     */
    class ViewHolder {
        TextView article_title;
        ImageView article_pic;
        TextView article_time;
    }

    /**
     * Holder for the chat layout, type 1.
     */
    private class ChatHolder {
        ListView listView;
        TextView tv_title;
    }

}
