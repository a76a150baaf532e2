/*
 * Backs a two-level expandable list: each group is a heading string, and each child is an
 * EvaluationInfo shown with its operation type, a tunnel/plant/time line and an image. groupArr
 * and childArr are parallel, so the children of group i are childArr.get(i), and both lists must
 * stay the same length and order. Group and child rows are inflated only when nothing is recycled,
 * their views are cached in holder tags, and every call rebinds them. Child images go through the
 * caller's ImageLoader using one options set built in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EvaluationInfo;
import com.evdeto.farming.util.DateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class DataAnalysisAssessmentStateAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> groupArr;
    /**
     * Indexed by group position. getChildrenCount and getChild call get on this list for every
     * group, so three headings with only two child lists would fail with an
     * IndexOutOfBoundsException at group 2.
     */
    private List<List<EvaluationInfo>> childArr;

    /**
     * Built once in the constructor with a 10 pixel corner radius. It adds EXACTLY_STRETCHED
     * scaling, so each bitmap is scaled to the exact target size, even if that means enlarging it.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Passed unchanged to every child image load.
     */
    private ImageLoadingListener animateFirstListener;

    public DataAnalysisAssessmentStateAdapter(Context mContext, List<String> groupArr,
                                              List<List<EvaluationInfo>> childArr,
                                              ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.mContext = mContext;
        this.groupArr = groupArr;
        this.childArr = childArr;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        //展示组件加载属性
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)          //加载图片时的图片
                .showImageForEmptyUri(R.drawable.logo)        //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo)             //加载清秀获取不到时的图片
                .cacheInMemory(true)                          //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                            //设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(10))    //设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();                                     //构建完成
    }

    @Override
    public int getGroupCount() {
        return groupArr.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The children of a group are counted from its own inner list, so an empty inner list
        // gives a group with no children.
        return childArr.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArr.get(groupPosition);
    }

    @Override
    public EvaluationInfo getChild(int groupPosition, int childPosition) {
        return childArr.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its position within its group, so children of different groups share
        // ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because both kinds of id come from positions and shift whenever the data
        // changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;

        // Group rows are reused only as group rows, so the tag on a recycled view is always a
        // GroupViewHolder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_data_analysis_assessment_state_group, null);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        //区分箭头显示
        if (isExpanded) {//展开状态
            // Expanded groups show allpurchase_order_low and collapsed ones show
            // allpurchase_order_height. Both branches set an image, so a recycled header never
            // keeps the other state's arrow.
            viewHolder.iv_item_data_analysis_assessment_state_arrow.setImageResource(R.drawable.allpurchase_order_low);
        } else {
            viewHolder.iv_item_data_analysis_assessment_state_arrow.setImageResource(R.drawable.allpurchase_order_height);
        }

        String group = groupArr.get(groupPosition);
        // A null or empty heading is shown as blank text.
        viewHolder.tv_item_group_data_analysis_assessment_state_tag.setText(TextUtils.isEmpty(group) ? "" : group);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //这里要注意，上面类型是什么，这里就是什么类型哦。
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_data_analysis_assessment_state_child, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // There is no null check here, unlike the flat adapters, so every child entry must be
        // non-null or reading its fields throws.
        EvaluationInfo child = getChild(groupPosition, childPosition);
        childViewHolder.tv_item_child_data_analysis_assessment_state_operate_type.setText(child.agriculturalTypeName);

        // Builds the second line as the tunnel name, then the plant name with no separator, then a
        // space and the operating time formatted by DateManager. trim removes the leading space
        // when both names are empty. For example, tunnel "A" and plant "B" with no time give "AB",
        // and both names empty with no time give "".
        StringBuffer buffer = new StringBuffer();
        buffer.append(TextUtils.isEmpty(child.agriculturalTunnelName) ? "" : child.agriculturalTunnelName);
        buffer.append(TextUtils.isEmpty(child.agriculturalPlantName) ? "" : child.agriculturalPlantName);
        buffer.append(child.agriculturalOperatingTime == null ? "" : " " + DateManager.getYearDataFormat2(child.agriculturalOperatingTime));
        childViewHolder.tv_item_child_data_analysis_assessment_state_operate_tunnel_time.setText(buffer.toString().trim());
        // The child image is reset on every bind, so a recycled child row never shows another
        // entry's picture.
        imageLoader.displayImage(child.agriculturalPlantImg, childViewHolder.iv_item_child_data_analysis_assessment_icon,
                options, animateFirstListener);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks and deliver child-click events.
        return true;
    }

    /**
     * Caches the arrow and heading views of a group row once per inflation.
     */
    private static class GroupViewHolder {
        public TextView tv_item_group_data_analysis_assessment_state_tag;
        public ImageView iv_item_data_analysis_assessment_state_arrow;

        public GroupViewHolder(View convertView) {
            tv_item_group_data_analysis_assessment_state_tag =
                    (TextView) convertView.findViewById(R.id.tv_item_group_data_analysis_assessment_state_tag);
            iv_item_data_analysis_assessment_state_arrow =
                    (ImageView) convertView.findViewById(R.id.iv_item_data_analysis_assessment_state_arrow);
        }
    }

    /**
     * Caches the icon and the two text views of a child row once per inflation.
     */
    public static class ChildViewHolder {
        public ImageView iv_item_child_data_analysis_assessment_icon;
        public TextView tv_item_child_data_analysis_assessment_state_operate_type;
        public TextView tv_item_child_data_analysis_assessment_state_operate_tunnel_time;

        public ChildViewHolder(View convertView) {
            iv_item_child_data_analysis_assessment_icon =
                    (ImageView) convertView.findViewById(R.id.iv_item_child_data_analysis_assessment_icon);
            tv_item_child_data_analysis_assessment_state_operate_type =
                    (TextView) convertView.findViewById(R.id.tv_item_child_data_analysis_assessment_state_operate_type);
            tv_item_child_data_analysis_assessment_state_operate_tunnel_time =
                    (TextView) convertView.findViewById(R.id.tv_item_child_data_analysis_assessment_state_operate_tunnel_time);
        }
    }

}
