/*
 * Binds a list of copied group chat records to rows that show each sender's nickname and a
 * one-line preview of the message. getView inflates a row once and caches its two TextViews in a
 * ViewHolder stored as the view tag, so recycled rows skip the lookups. Image and video messages
 * get a fixed label, while text messages are decrypted with DESUtil and passed through
 * EaseSmileUtils so emoticon codes render as images.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupEssenceChatEntity;
import com.evdeto.farming.util.DESUtil;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.List;

/**
 * 服务群聊天记录列表适配器
 */
public class GroupEssenceChatAdapter extends BaseAdapter {
    private Context context;
    private List<GroupEssenceChatEntity.CopyListBean> list;

    public GroupEssenceChatAdapter(Context context, List<GroupEssenceChatEntity.CopyListBean> list) {
        this.context = context;
        this.list = list;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.group_essence_copy_chat_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.txt = (TextView) convertView.findViewById(R.id.tv_content);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(list.get(position).getNickname());
        // The checks run in the order image, video, text, so a record that carries both an image
        // and text shows only the image label.
        if (list.get(position).getImage() != null) {
            viewHolder.txt.setText("[图片]");
        } else if (list.get(position).getVideo() != null) {
            viewHolder.txt.setText("[视频]");
        } else if (list.get(position).getTxt() != null) {
            String txt1=null;
            // A decryption failure is only logged; txt1 stays null and the row falls back to empty
            // text below.
            try {
                txt1= DESUtil.DecryptDoNet(list.get(position).getTxt(),"12345678"); //解密
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (txt1 != null) {
                Spannable span = EaseSmileUtils.getSmiledText(context, txt1);
                viewHolder.txt.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.txt.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;

        TextView txt;


    }

}
