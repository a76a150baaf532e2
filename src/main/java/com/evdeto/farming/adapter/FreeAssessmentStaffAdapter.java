/*
 * Adapts a caller-owned list of DevelopPlanFarmerInfo records to rows showing a farmer's name, a
 * rounded photo and a check box. getView reads the list fresh on each call and never changes it,
 * so whether a row is checked comes only from each record's isSelected field. Rows are reused
 * through a ViewHolder kept in the view's tag. Photos go through the ImageLoader and listener the
 * caller supplies, using display options built once in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.DevelopPlanFarmerInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

//右三选人员的适配器

public class FreeAssessmentStaffAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DevelopPlanFarmerInfo> mList;
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateListener;
    private DisplayImageOptions options;
    /**
     * Value of isSelected that marks a farmer as chosen; any other value, null included, shows the
     * box unchecked.
     */
    private static final String IS_SELECTED = "1";


    public FreeAssessmentStaffAdapter(Context mContext, ArrayList<DevelopPlanFarmerInfo> mList, ImageLoader imageLoader, AnimateFirstDisplayListener animateListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.imageLoader = imageLoader;
        this.animateListener = animateListener;
        // Built once and shared by every row: the logo shows while loading, for an empty or bad
        // URI and on failure. Images are cached in memory and on disk, stretched to the view's
        // size and drawn with a corner radius of 10.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.logo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.logo) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
                .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DevelopPlanFarmerInfo getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = null;
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused, so the three findViewById lookups happen once per view.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_free_assessment_staff, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final DevelopPlanFarmerInfo plan = getItem(i);
        // If the item is null, nothing is rebound and the row keeps whatever a recycled view last
        // showed.
        if (plan != null) {
            holder.tv_item_free_assessment_staff_name.setText(plan.farmerName);
            if (!TextUtils.isEmpty(plan.farmerImg)) {//农户图片
                imageLoader.displayImage(
                        plan.farmerImg,
                        holder.iv_item_free_assessment_staff_icon, options,
                        animateListener);
            } else {
                // A recycled row may still have a download running for the farmer it showed
                // before. Cancelling it stops that image from replacing the logo when it
                // completes.
                imageLoader.cancelDisplayTask(holder.iv_item_free_assessment_staff_icon);
                holder.iv_item_free_assessment_staff_icon.setImageResource(R.drawable.logo);
            }
            // The constant comes first, so a null isSelected compares false instead of throwing;
            // both branches set the box because a recycled row may carry the old state.
            if (IS_SELECTED.equals(plan.isSelected)) {//是否已经选择
                holder.cb_item_free_assessment_staff_check.setChecked(true);
            } else {
                holder.cb_item_free_assessment_staff_check.setChecked(false);
            }

        }
        return view;
    }

    /**
     * Holds the three child views found once at inflation, so rebinding a recycled row skips the
     * lookups.
     */
    public class ViewHolder {
        public View rootView;
        public ImageView iv_item_free_assessment_staff_icon;
        public TextView tv_item_free_assessment_staff_name;
        public CheckBox cb_item_free_assessment_staff_check;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_item_free_assessment_staff_icon = (ImageView) rootView.findViewById(R.id.iv_item_free_assessment_staff_icon);
            this.tv_item_free_assessment_staff_name = (TextView) rootView.findViewById(R.id.tv_item_free_assessment_staff_name);
            this.cb_item_free_assessment_staff_check = (CheckBox) rootView.findViewById(R.id.cb_item_free_assessment_staff_check);
        }

    }
}
