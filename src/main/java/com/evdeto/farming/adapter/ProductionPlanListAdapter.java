/*
 * Groups production plan items under four fixed status headers in an expandable list, with each
 * header showing a title and icon picked by the same index. `contents` is an outer list indexed by
 * group position, whose inner lists supply that group's child rows. Header and child rows reuse
 * recycled views through small holder classes cached in each view's tag. Child rows load a remote
 * plant image through the shared `ImageLoader` singleton, using display options built once in the
 * constructor. Calling `upDateList` swaps in a new outer list and asks the list view to rebind.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmInfoArrInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * Expandable list adapter whose group count comes only from the header arrays; the number of child
 * rows comes from `contents`.
 */
public class ProductionPlanListAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    /**
     * Built once and reused for every child image, so all rows share the same placeholder, caching
     * and rounding settings.
     */
    private DisplayImageOptions options;

    /**
     * Outer index is the group position, so it needs at least as many inner lists as there are
     * titles (four). Otherwise `getChildrenCount` fails for the missing groups.
     */
    private ArrayList<ArrayList<FarmInfoArrInfo>> contents;

    /**
     * Kept in the same order as `group_title`; `getGroupView` reads both arrays with the same
     * `groupPosition`, so adding a header means adding to both.
     */
    private int[] group_pic = {R.drawable.farming_homepage_unpublished,
            R.drawable.farming_homepage_uncomplete,
            R.drawable.farming_homepage_pending_exam_img,
            R.drawable.farming_homepage_complete};

    private String[] group_title = {"未发布", "待完成", "待考核", "已完成"};

    public ProductionPlanListAdapter(Context context, ArrayList<ArrayList<FarmInfoArrInfo>> contents) {
        this.mContext = context;
        this.contents = contents;
        // `RoundedBitmapDisplayer(5)` rounds the image corners with a radius of 5, and
        // `EXACTLY_STRETCHED` scales the bitmap to exactly fill the target view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farming_logo)
                        //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.farming_logo)
                        //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.farming_logo)
                        //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)
                        //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                        //设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(5))
                        //设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Replaces the list reference rather than copying it, then notifies the view so counts and
     * rows are read again from the new data.
     */
    public void upDateList(ArrayList<ArrayList<FarmInfoArrInfo>> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Fixed at four by the title array, whatever size `contents` has.
        return group_title.length;
    }

    @Override
    public int getChildrenCount(int i) {
        // Reads the inner list for group `i`; a null inner list or a missing group index throws
        // here.
        return contents.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return group_title[i];
    }

    @Override
    public Object getChild(int i, int j) {
        return contents.get(i).get(j);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int j) {
        return j;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The first inflation caches the three header views in a holder stored as the view's tag,
        // so recycled headers skip `findViewById`.
        HeaderViewHolder groupVieHolder;

        if (null == convertView) {
            groupVieHolder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.production_plan_list_header_item_plant_space, null);
            groupVieHolder.tv_pinned_list_header = (TextView) convertView.findViewById(R.id.tv_pinned_list_header);
            groupVieHolder.im_pinned_list_header_expand = (ImageView) convertView.findViewById(R.id.im_pinned_list_header_expand);
            groupVieHolder.iv_pinned_list_header = (ImageView) convertView.findViewById(R.id.iv_pinned_list_header);
            // The view is inflated without a parent, so explicit list layout params make it span
            // the full width and wrap its height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setTag(groupVieHolder);
        } else {
            groupVieHolder = (HeaderViewHolder) convertView.getTag();
        }

        String title = group_title[groupPosition];
        groupVieHolder.tv_pinned_list_header.setText(title);
        groupVieHolder.iv_pinned_list_header.setImageResource(group_pic[groupPosition]);

        // The arrow drawable is shown unrotated when the group is open and turned 270 degrees when
        // it is closed.
        if(isExpanded){
            groupVieHolder.im_pinned_list_header_expand.setRotation(0.0F);
        }else {
            groupVieHolder.im_pinned_list_header_expand.setRotation(270.0F);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.production_plan_list_item_input_type_space, null);

            mViewHolder.tv_production_plan_content = (TextView) convertView.findViewById(R.id.tv_production_plan_content);
            mViewHolder.tv_production_plan_address = (TextView) convertView.findViewById(R.id.tv_production_plan_address);
            mViewHolder.iv_production_plan_pic = (ImageView) convertView.findViewById(R.id.iv_production_plan_pic);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // `getChild` indexes `contents` directly, so the positions must fall within the inner list
        // for this group.
        FarmInfoArrInfo data = (FarmInfoArrInfo) getChild(groupPosition, childPosition);

        if (data != null) {

            mViewHolder.tv_production_plan_content.setText(data.typeName);

            // Joins tunnel and plant names with no separator, for example "T1" and "Tomato" become
            // "T1Tomato". A null name appends the text "null".
            StringBuilder sb = new StringBuilder();
            sb.append(data.tunnelName);
            sb.append(data.plantName);

            mViewHolder.tv_production_plan_address.setText(sb);

            // Loads asynchronously into the recycled image view, showing the logo while loading or
            // when the URL is empty or fails.
            ImageLoader.getInstance().displayImage(data.plantImg, mViewHolder.iv_production_plan_pic, options);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the header row's title text, expand arrow and status icon.
     */
    private static class HeaderViewHolder {
        TextView tv_pinned_list_header;

        ImageView im_pinned_list_header_expand;

        ImageView iv_pinned_list_header;
    }

    /**
     * Caches the child row's image, content text and address text.
     */
    private static class ViewHolder {
        ImageView iv_production_plan_pic;
        TextView tv_production_plan_content;
        TextView tv_production_plan_address;
    }
}
