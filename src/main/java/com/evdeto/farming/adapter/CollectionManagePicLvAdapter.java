/*
 * Binds a list of collected images to rows that show the image, its growth-period name and its
 * site name, with edit and delete icons on each row. The host passes in the list at construction
 * and registers both callbacks through the setters. Each icon tap reports the row's position back
 * to the host, which decides what to change in the list. Row views are reused through a ViewHolder
 * kept as the view's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ImgListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CollectionManagePicLvAdapter extends BaseAdapter {
    private Context context;
    /**
     * Receives the position of a tapped delete icon. It must be set before any delete icon is
     * tapped, because the click handler calls it directly.
     */
    private OnDeleteClickListener onItemDeleteClick;
    /**
     * Receives the position of a tapped edit icon, with the same rule: it must be set before the
     * first tap.
     */
    private onEditClickListener onItemEditClick;
    private ArrayList<ImgListBean> list;

    public CollectionManagePicLvAdapter(Context context, ArrayList<ImgListBean> list) {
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

    /**
     * Inflates a row only when no recycled view is given; otherwise it takes the holder from the
     * view's tag. Both click listeners are replaced on every bind, so a reused view reports this
     * position and not the one it was first built for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_collection_manage_pic, null);
            holder.iv_manage_pic = (ImageView) convertView.findViewById(R.id.iv_manage_pic);
            holder.tv_investigation_period = (TextView) convertView.findViewById(R.id.tv_investigation_period);
            holder.tv_investigation_site = (TextView) convertView.findViewById(R.id.tv_investigation_site);
            holder.iv_manage_pic_edit = (ImageView) convertView.findViewById(R.id.iv_manage_pic_edit);
            holder.tv_manage_pic_delete = (ImageView)convertView.findViewById(R.id.tv_manage_pic_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImgListBean bean = list.get(position);
        if (null != bean){
            holder.tv_investigation_period.setText(bean.plantPeriodInfoName);
            holder.tv_investigation_site.setText(bean.investigationSiteName);
            // The image is loaded asynchronously by the shared Universal Image Loader instance,
            // keyed to the ImageView, so a reused row's earlier request gives way to this one.
            ImageLoader.getInstance().displayImage(list.get(position).imgUrl, holder.iv_manage_pic);
        }
        holder.tv_manage_pic_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDeleteClick.onItemClick(position);
            }
        });
        holder.iv_manage_pic_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemEditClick.onItemClick(position);
            }
        });
        return convertView;
    }

    /**代替在Activity中给按钮设置点击事件的方法（回调方法）*/
    public interface OnDeleteClickListener{
        /**
         * Called with the adapter position of the row whose icon was tapped; the host looks up the
         * item in its own list.
         */
        void onItemClick(int position);
    }
    public void setOnDeleteClickListener(OnDeleteClickListener onItemDeleteClick){
        this.onItemDeleteClick = onItemDeleteClick;
    }

    public interface onEditClickListener{
        void onItemClick(int position);
    }
    public void setOnEditClickListener(onEditClickListener onItemEditClick){
        this.onItemEditClick = onItemEditClick;
    }

    class ViewHolder{
        ImageView iv_manage_pic;
        ImageView iv_manage_pic_edit;
        TextView tv_investigation_period;//'生育阶段'
        TextView tv_investigation_site;//穴号
        ImageView tv_manage_pic_delete;
    }
}
