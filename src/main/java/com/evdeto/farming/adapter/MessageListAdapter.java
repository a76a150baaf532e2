/*
 * Binds each copied chat message into a recycled row showing avatar, nickname, time, and whichever
 * of text, image and video the message carries. getView inflates the row layout once per recycled
 * view, caches its child views in a ViewHolder stored as the view's tag, then refills every part
 * on each call. Text arrives encrypted and is decrypted before emoji spans are applied. Taps on
 * the image or the video bubble open full-screen viewer activities.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupEssenceChatEntity;
import com.evdeto.farming.ui.ShowArticleBigImgActivity;
import com.evdeto.farming.util.DESUtil;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.DataUtil;
import com.hyphenate.easeui.ui.EaseShowVideoActivity;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private Bitmap bitmap;
    /**
     * Stored as passed in; getCount and getItem read it directly, so the owner's changes show
     * after notifyDataSetChanged.
     */
    private List<GroupEssenceChatEntity.CopyListBean> list;

    public MessageListAdapter(Context context, List<GroupEssenceChatEntity.CopyListBean> list) {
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupEssenceChatEntity.CopyListBean copyListBean = list.get(position);
        ViewHolder holder = null;
        // Only a fresh row inflates the layout and looks up its children; a recycled row reuses
        // the holder from its tag, which is why every part below is reset on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_copy_message, null);

            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.bubble = (RelativeLayout) convertView.findViewById(R.id.bubble);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(copyListBean.getAvatarImage(), holder.iv_avatar);
        holder.tv_name.setText(copyListBean.getNickname());
        // getTime goes into Date(long), so it is read as milliseconds since the epoch before
        // DataUtil formats it.
        holder.tv_time.setText(DataUtil.getTimestampString2(new Date(copyListBean.getTime())));
        // Each content part sets its visibility in both branches because a recycled row may still
        // show the parts of the message it displayed before.
        if (copyListBean.getTxt() != null) {
            holder.tv_content.setVisibility(View.VISIBLE);
            String content = null;
            // Any decryption exception is printed and leaves content null, so that message is
            // shown without a text line instead of failing the whole list.
            try {
                content = DESUtil.DecryptDoNet(copyListBean.getTxt(), "12345678");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (content != null) {
                Spannable span = EaseSmileUtils.getSmiledText(context, content);
                holder.tv_content.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }
        } else {
            holder.tv_content.setVisibility(View.GONE);
        }
        if (copyListBean.getImage() != null) {
            holder.iv_pic.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(copyListBean.getImage())
                    .placeholder(R.drawable.ease_default_image)
                    .error(R.drawable.ease_default_image)
                    .into(holder.iv_pic);
        } else {
            holder.iv_pic.setVisibility(View.GONE);
        }
        if (copyListBean.getVideo() != null) {
            holder.bubble.setVisibility(View.VISIBLE);
            // Only the video's preview image loads here; the video itself is handed over when the
            // bubble is tapped.
            Glide.with(context)
                    .load(copyListBean.getVideoImage())
                    .placeholder(R.drawable.ease_default_image)
                    .error(R.drawable.ease_default_image)
                    .into(holder.iv_video);
        } else {
            holder.bubble.setVisibility(View.GONE);
        }

        // Listeners are rebuilt on every bind so each captures the current row's bean; a recycled
        // row would otherwise open the message it showed earlier.
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EaseShowVideoActivity.class);
                // The video viewer gets the preview image under the key secret and the video
                // location under remotepath.
                intent.putExtra("secret", copyListBean.getVideoImage());
                intent.putExtra("remotepath", copyListBean.getVideo());
                context.startActivity(intent);
            }
        });

        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowArticleBigImgActivity.class);
                intent.putExtra("url", copyListBean.getImage());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        ImageView iv_pic;
        RelativeLayout bubble;
        ImageView iv_video;
    }
}
