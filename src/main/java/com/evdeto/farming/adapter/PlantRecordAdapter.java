/*
 * Shows a list of farming log records: each row holds a plant image, type name, optional
 * description, operator names, tunnel name, formatted operating time and a grid of media. getView
 * recycles rows through convertView and a tagged ViewHolder, then joins the record's optional
 * video and its comma-separated picture URLs into one string and parses it back into a list of
 * ImageInfo. When that list is not empty, it sizes and fills a ShowImageGridView with a
 * ShowImageGridAdapter that shares this adapter's loader and display options. Tapping a grid cell
 * either plays the video at position 0 or opens imageBrower on the full list.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalInfoArrBean;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.ui.FarmImagePagerActivity;
import com.evdeto.farming.ui.PlanVideoPlayerActivity;
import com.evdeto.farming.ui.viewimage.ImagePagerActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ShowImageGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日志模块
 */
public class PlantRecordAdapter extends BaseAdapter {
    /**
     * Records in display order; getItem indexes it by position.
     */
    private ArrayList<AgriculturalInfoArrBean> list;
    private Context context;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    //显示图片配置
    private DisplayImageOptions options;

    public PlantRecordAdapter(Context context, ArrayList<AgriculturalInfoArrBean> list, ImageLoader imageLoader,
                              ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // Rounded 5 px corners and farming_logo for loading, failure and null or empty URIs; the
        // same options object is passed to each row's grid adapter.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farming_logo)
                .showImageForEmptyUri(R.drawable.farming_logo)
                .showImageOnFail(R.drawable.farming_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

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
        View view;
        ViewHolder viewHolder;
        // Rows are inflated only when there is no view to recycle; a recycled view brings its
        // ViewHolder back through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.list_plant_farming_item, null);
            viewHolder.iv_farming_head_portrait = view.findViewById(R.id.iv_farming_head_portrait);
            viewHolder.tv_farming_type_name = view.findViewById(R.id.tv_farming_type_name);
            viewHolder.tv_farming_content = view.findViewById(R.id.tv_farming_content);
            viewHolder.tv_farming_work_opterator = view.findViewById(R.id.tv_farming_work_opterator);
            viewHolder.tv_farming_address = view.findViewById(R.id.tv_farming_address);
            viewHolder.tv_farming_month = view.findViewById(R.id.tv_farming_month);
            viewHolder.showImageGridViewFarming = view.findViewById(R.id.showImageGridViewFarming);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        AgriculturalInfoArrBean bean = (AgriculturalInfoArrBean) getItem(position);
        if (bean.plantImg != null && bean.plantImg.contains("http://")) {
            //加载正常图片
            imageLoader.displayImage(bean.plantImg + "@80w_80h_1e_1c_100q_1sh.png", viewHolder.iv_farming_head_portrait
                    , options, animateFirstListener);
        } else {
            imageLoader.displayImage(bean.plantImg, viewHolder.iv_farming_head_portrait
                    , options, animateFirstListener);
        }
        viewHolder.tv_farming_type_name.setText(bean.typeName);
        // Hidden for both null and empty descriptions, so a recycled row never shows the last
        // record's text.
        if (bean.description != null && !"".equals(bean.description)) {
            viewHolder.tv_farming_content.setText(bean.description);
            viewHolder.tv_farming_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_farming_content.setVisibility(View.GONE);
        }
        if (bean.farmerNames != null) {
            // Comma-separated names are joined with "、" instead; e.g. "A,B" is shown as
            // "#操作人:A、B".
            String value = bean.farmerNames.replaceAll(",", "、");
            viewHolder.tv_farming_work_opterator.setText("#操作人:" + value);
            viewHolder.tv_farming_work_opterator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_farming_work_opterator.setVisibility(View.GONE);
        }
        viewHolder.tv_farming_address.setText(bean.tunnelName);
        // DateManager turns operatingTime into the text shown in the month field.
        String handle_time = DateManager.getMonthDay2HourDataFormat(bean.operatingTime);
        viewHolder.tv_farming_month.setText(handle_time);
        // Hidden until this item turns out to have images
        viewHolder.showImageGridViewFarming.setVisibility(View.GONE);
        // Entries are comma-separated; a video entry is "thumbnail==duration==file"
        StringBuilder builder = new StringBuilder();
        // The video, when present, is written first, so after parsing it always sits at grid
        // position 0, which the click handler relies on.
        if (bean.amAgriculturalVideo != null && bean.amAgriculturalVideo.videoId != null) {
            if (bean.amAgriculturalVideo.thumbnailImageUrl != null) {
                builder.append(bean.amAgriculturalVideo.thumbnailImageUrl);
                builder.append("==");
                builder.append(bean.amAgriculturalVideo.videoDuration);
                builder.append("==");
                builder.append(bean.amAgriculturalVideo.fileFold);
                builder.append(",");
            } else {
                // Without a thumbnail the entry still gets three parts; its "00:00:00" duration
                // makes a tap at position 0 show the processing message.
                builder.append("http://imge.jpg");
                builder.append("==");
                builder.append("00:00:00");
                builder.append("==");
                builder.append("http://imge.jpg");
                builder.append(",");
            }
        }
        // A null pictureUrls is appended as the text "null", which the two checks below rule out.
        builder.append(bean.pictureUrls);
        // Only happens with no video and null pictures; the row returns with the grid still
        // hidden.
        if (builder.toString().equals("null")) {
            return view;
        }
        // Trace: video parts T, D, F and pictures "a,b" give "T==D==F,a,b", which splits into
        // three items and yields the video entry and then a and b; with null pictures
        // "T==D==F,null" keeps only the video entry.
        List<String> items = Arrays.asList(builder.toString().split(","));
        final ArrayList<ImageInfo> imgList = new ArrayList<>();
        if (items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i) == null){
                    break;
                }
                ImageInfo info = new ImageInfo();
                String temp = items.get(i);
                // An item holding "==" is the video entry, split into thumbnail, duration and
                // file, which go to image_url, videoTime and videoUrl.
                if (temp.contains("==")) {
                    String[] arr = temp.split("==");
                    info.image_url = arr[0];
                    info.videoTime = arr[1];
                    info.videoUrl = arr[2];
                    imgList.add(info);
                } else {
                    // Drops the "null" text left by a null pictureUrls, and any empty item left by
                    // doubled commas.
                    if (!items.get(i).equals("null") && !items.get(i).isEmpty()) {
                        info.image_url = items.get(i);
                        imgList.add(info);
                    }
                }
            }
        }
        // Everything was filtered out, so the grid stays hidden.
        if (imgList.size() == 0) {
            return view;
        }
        final int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
        final int margin_five = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_five);
        ViewGroup.LayoutParams params = viewHolder.showImageGridViewFarming.getLayoutParams();
        // The width fits at most three columns: with five images min gives 3, so width = 3 ×
        // (columnWidth + margin_five) + 10; with two images it is 2 × (columnWidth + margin_five)
        // + 10.
        params.width = (columnWidth + margin_five) * (imgList.size() < 3 ? imgList.size() : 3) + 10;
        viewHolder.showImageGridViewFarming.setLayoutParams(params);
        viewHolder.showImageGridViewFarming.setVisibility(View.VISIBLE);
        // A new grid adapter is made on every bind, because imgList is built fresh for this
        // record.
        ShowImageGridAdapter adapter = new ShowImageGridAdapter(context, imgList, imageLoader, animateFirstListener, options);
        viewHolder.showImageGridViewFarming.setAdapter(adapter);
        viewHolder.showImageGridViewFarming.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                L.i("log", "grid:position:" + position);
                ImageInfo imageInfo = imgList.get(position);
                if (imageInfo == null) {
                    T.showShort(context, "该图片不能查看");
                    return;
                }
                // Only position 0 can hold the video entry; a duration of "00:00:00" shows a toast
                // and stops before the player opens.
                if (position == 0 && imageInfo.videoTime != null && imageInfo.videoTime.equals("00:00:00")) {
                    T.showShort(context, "视频处理中。");
                    return;
                }
                // A plain picture has a null videoUrl, so a picture at position 0 in a record
                // without video falls through to the image pager.
                if (position == 0 && imageInfo.videoUrl != null) {
                    Intent intentPlay = new Intent(context, PlanVideoPlayerActivity.class);
                    AgriculturalOperate operate = new AgriculturalOperate();
                    operate.fileFold = imageInfo.videoUrl;
                    intentPlay.putExtra("video_play", operate);
                    context.startActivity(intentPlay);
                    return;
                }
                Intent intent = new Intent(context, FarmImagePagerActivity.class);
                if (SharedPreferenceUtil.getLevelId() == 6 ||
                        SharedPreferenceUtil.getLevelId() == 5 ||
                        SharedPreferenceUtil.getLevelId() == 4) {
                    intent.putExtra("extra_can_delete", true);
                }
                // The index is into imgList, so when a video is present it counts as item 0 of the
                // paged list too.
                imageBrower(position, imgList);
            }
        });

        return view;
    }

    /**
     * Child views of one row, found at inflate time and kept on the view's tag.
     */
    private class ViewHolder {
        ImageView iv_farming_head_portrait;
        TextView tv_farming_type_name;
        TextView tv_farming_content;
        TextView tv_farming_work_opterator;
        TextView tv_farming_address;
        TextView tv_farming_month;
        ShowImageGridView showImageGridViewFarming;  //显示图片的gridView
    }

    // 打开图片显示界面
    protected void imageBrower(int position, ArrayList<ImageInfo> urls2) {
        // Opens the pager at the tapped index with every entry of the row; the ArrayList goes in
        // as a Serializable extra, so its ImageInfo elements must serialize as well.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("extra_image_all_data_message", urls2);
        context.startActivity(intent);
    }

}
