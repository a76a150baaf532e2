/*
 * Binds a list of InvitationInfo records to rows of the item_invitation_information layout,
 * reusing inflated rows through a ViewHolder kept in each row's tag. The tag string passed to the
 * constructor picks which controls a row shows: for "InvitationInformationActivity" the refuse and
 * accept buttons, the button group and the refused image follow the invitation's state, while for
 * "InvitationJoinFarmActivity" only the accept button is shown and wired. Clicks on either button
 * come back to this adapter's onClick and go on to the CallBack given at construction. The tapped
 * button carries its row position as its view tag. Avatar and farm images load through the
 * supplied ImageLoader, using one set of display options built in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.InvitationInfo;
import com.evdeto.farming.widget.FilletImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 邀请信息适配器
 */

public class InvitationInfoAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private ArrayList<InvitationInfo> invitationInfos;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private CallBack mCallBack;
    /**
     * Chooses the button layout in getView through equals, so it must be non-null once rows are
     * bound; any other value wires no buttons at all.
     */
    private String tag;

    public InvitationInfoAdapter(Context context, ArrayList<InvitationInfo> invitationInfos,
                                 ImageLoader imageLoader, ImageLoadingListener animateFirstListener, CallBack callBack, String tag) {
        super();
        this.context = context;
        this.invitationInfos = invitationInfos;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.mCallBack = callBack;
        this.tag = tag;

        inflater = LayoutInflater.from(context);

        // Shared by both image loads in every row: one placeholder covers loading, an empty URI
        // and failure, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farm_tech_detail_is_null) // resource or drawable
                .showImageForEmptyUri(R.drawable.farm_tech_detail_is_null) // resource or drawable
                .showImageOnFail(R.drawable.farm_tech_detail_is_null) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Both buttons in every row use this adapter as their listener, so all clicks funnel to
     * mCallBack, which must be non-null by then; the row position is read back from v.getTag().
     */
    @Override
    public void onClick(View v) {
        mCallBack.click(v);
    }

    @Override
    public int getCount() {
        return invitationInfos.size();
    }

    @Override
    public InvitationInfo getItem(int position) {
        return invitationInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_invitation_information, null);

            holder.iv_farm_manager = (FilletImageView) convertView.findViewById(R.id.iv_farm_manager);//创建管理员头像
            holder.tv_farm_manager_name = (TextView) convertView.findViewById(R.id.tv_farm_manager_name);//创建管理员名字
            holder.tv_farm_name = (TextView) convertView.findViewById(R.id.tv_farm_name);
            holder.iv_farm_pic = (ImageView) convertView.findViewById(R.id.iv_farm_pic);//农场图片
            holder.tv_farm_invitation_name = (TextView) convertView.findViewById(R.id.tv_farm_invitation_name);//农场名字
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);//面积
            holder.btn_refuse = (Button) convertView.findViewById(R.id.btn_refuse);
            holder.btn_yes_i_do = (Button) convertView.findViewById(R.id.btn_yes_i_do);
            holder.iv_already_refuse = (ImageView) convertView.findViewById(R.id.iv_already_refuse);
            holder.ll_btn_collection = (LinearLayout) convertView.findViewById(R.id.ll_btn_collection);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InvitationInfo invitationInfo = invitationInfos.get(position);
        // The tag string decides the row layout; it is fixed for the adapter's lifetime, so every
        // row takes the same branch.
        if (tag.equals("InvitationInformationActivity")) {
            holder.btn_refuse.setVisibility(View.VISIBLE);
            // State 0 shows the accept/refuse group, 1 hides both the group and the refused image,
            // and 2 shows only the refused image; any other state leaves whatever visibility a
            // recycled row last had.
            if (invitationInfo.state == 0) {//状态=0 显示两个按钮
                holder.ll_btn_collection.setVisibility(View.VISIBLE);
                holder.iv_already_refuse.setVisibility(View.GONE);
            } else if (invitationInfo.state == 1) {//状态=1 显示都不显示
                holder.ll_btn_collection.setVisibility(View.GONE);
                holder.iv_already_refuse.setVisibility(View.GONE);
            } else if (invitationInfo.state == 2) {//状态=2 显示已拒绝图片
                holder.ll_btn_collection.setVisibility(View.GONE);
                holder.iv_already_refuse.setVisibility(View.VISIBLE);
            }

            //设置监听
            holder.btn_refuse.setOnClickListener(this);
            // The position is written on every bind because rows are recycled; without it the
            // callback would act on the row that previously used this view.
            holder.btn_refuse.setTag(position);

            holder.btn_yes_i_do.setOnClickListener(this);
            holder.btn_yes_i_do.setTag(position);
        } else if (tag.equals("InvitationJoinFarmActivity")) {//加入农场显示一个"对"按钮
            holder.btn_refuse.setVisibility(View.INVISIBLE);
            holder.btn_yes_i_do.setOnClickListener(this);
            holder.btn_yes_i_do.setTag(position);
        }

        if (invitationInfo.invited_use_ico != null && invitationInfo.invited_use_ico.contains("http://")) {
            imageLoader.displayImage(invitationInfo.invited_use_ico + "@80w_80h_1e_1c_100q_1l_1sh_100-1ci.png", holder.iv_farm_manager, options, animateFirstListener);
        } else {
            imageLoader.displayImage(invitationInfo.invited_use_ico, holder.iv_farm_manager, options, animateFirstListener);
        }

        holder.tv_farm_manager_name.setText(invitationInfo.nickname);
        // Wraps the farm name in quotes inside the invitation sentence, e.g. a base_name of A
        // gives 邀请您加入'A'.
        holder.tv_farm_name.setText("邀请您加入'" + invitationInfo.base_name + "'");
        imageLoader.displayImage(invitationInfo.base_image, holder.iv_farm_pic, options, animateFirstListener);
        holder.tv_farm_invitation_name.setText(invitationInfo.base_name);
        // Concatenating with an empty string turns base_area into text before it is shown.
        holder.tv_area.setText(invitationInfo.base_area + "");

        return convertView;
    }

    //ViewHolder
    private class ViewHolder {
        FilletImageView iv_farm_manager;//创建管理员头像
        TextView tv_farm_manager_name;//创建管理员名字
        TextView tv_farm_name;//邀请您加入
        ImageView iv_farm_pic;//农场图片
        TextView tv_farm_invitation_name;//农场名字
        TextView tv_area;//面积
        Button btn_refuse;
        Button btn_yes_i_do;
        /**
         * Shown only for state 2 in the InvitationInformationActivity layout.
         */
        ImageView iv_already_refuse;
        /**
         * Holds both buttons; visible only for state 0 in the InvitationInformationActivity
         * layout.
         */
        LinearLayout ll_btn_collection;
    }

    //CallBack
    public interface CallBack {
        /**
         * Receives the tapped button, whose tag holds the row position as an Integer.
         */
        void click(View v);
    }
}
