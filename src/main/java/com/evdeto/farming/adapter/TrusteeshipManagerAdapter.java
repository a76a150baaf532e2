/*
 * Lists experts in a ListView, each row showing an avatar loaded through Universal Image Loader, a
 * nickname, a count of entrusted plots, and two buttons. The entrust button opens
 * TrusteeshipBasesActivity with the expert's user_id as "user_id"; the detail button opens
 * GroupExpertInformationActivity with the same id as "expert_id" plus the constructor's flag
 * string. The context given to the constructor starts both activities, and the expert list is kept
 * by reference.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.Expert;
import com.evdeto.farming.ui.GroupExpertInformationActivity;
import com.evdeto.farming.ui.TrusteeshipBasesActivity;
import com.evdeto.farming.widget.FilletImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 专家托管Adapter
 */
public class TrusteeshipManagerAdapter extends BaseAdapter {
    private ArrayList<Expert> mExperts;
    private final LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private Context context;
    private DisplayImageOptions options;
    /**
     * Sent unchanged to the detail screen as the "flag" extra; this adapter does not use it
     * otherwise.
     */
    private String flag;

    public TrusteeshipManagerAdapter(Context context, ArrayList<Expert> experts, ImageLoader imageLoader,
                                     ImageLoadingListener animateFirstListener,String flag) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.flag=flag;
        this.mExperts = experts;
        inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ask_answer_default) //默认图片
                .showImageForEmptyUri(R.drawable.ask_answer_default) //url爲空會显示该图片
                .showImageOnFail(R.drawable.ask_answer_default) //加载失败显示的图片
                .cacheInMemory(true) //缓存至内存
                .cacheOnDisk(true) //缓存至sd卡
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getCount() {
        return mExperts.size();
    }

    @Override
    public Expert getItem(int position) {
        return mExperts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        // Rows are inflated against the parent without attaching, so the layout's own params
        // apply; the holder is kept in the tag for recycling.
        if (convertView == null) {
            myViewHolder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.item_recycler_trusteeship, parent, false);
            myViewHolder.iv_expert_photo = (FilletImageView) convertView.findViewById(R.id.iv_expert_photo);
            myViewHolder.tv_expert_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
            myViewHolder.tv_trusteeship_tunnels = (TextView) convertView.findViewById(R.id.tv_trusteeship_tunnels);
            myViewHolder.tv_expert_detail = (Button) convertView.findViewById(R.id.tv_expert_detail);
            myViewHolder.tv_trusteeship = (Button) convertView.findViewById(R.id.tv_trusteeship);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        Expert expert=getItem(position);
        // A null or empty user_icon shows the default avatar set in options.
        imageLoader.displayImage(expert.user_icon, myViewHolder.iv_expert_photo, options, animateFirstListener);
        myViewHolder.tv_expert_name.setText(expert.nick_name);
        // The label means "entrusted plot count"; a count of 3 gives "托管地块数量3".
        myViewHolder.tv_trusteeship_tunnels.setText("托管地块数量"+expert.trusteeship_tunnel_num);

        //点击"托管"
        myViewHolder.tv_trusteeship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TrusteeshipBasesActivity.class);
                // The list is read again at click time with the captured position, so this opens
                // whichever expert is at that index when the button is pressed.
                intent.putExtra("user_id", mExperts.get(position).user_id);
                context.startActivity(intent);
            }
        });
        //点击"详情"进入专家详情页面
        myViewHolder.tv_expert_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){//点击"详情"进入详情界面
                Intent intent = new Intent(context, GroupExpertInformationActivity.class);
                // The detail screen receives the expert's user_id under the key "expert_id".
                intent.putExtra("expert_id", mExperts.get(position).user_id);
                intent.putExtra("flag",flag);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's views so they are looked up once per inflated row.
     */
    private class MyViewHolder {
        FilletImageView iv_expert_photo;
        TextView tv_expert_name;
        TextView tv_trusteeship_tunnels;
        Button tv_trusteeship;
        Button tv_expert_detail;
    }
}
