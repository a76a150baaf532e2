/*
 * Shows local image and video paths as a grid of thumbnails in reverse list order and lets the
 * user pick some of them up to a limit. The caller passes in the selection map, keyed by adapter
 * position, along with the title view. Each tap in getView toggles an entry, enforces the limits
 * and rewrites the title count. The constructor derives the limits from the mode flags, and
 * getSelectItems and getSelectItemPaths read the map back, undoing the reversed order to return
 * the chosen paths.
 */
package com.evdeto.farming.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VideoUtil;
import com.evdeto.farming.widget.ThumbnailsGroupImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地图片列表适配器
 */
public class MoreImageThumbnailsDetailsAdapter
        extends BaseAdapter {

    private boolean isForResult = false;
    private boolean isCustomFirstPic = false;
    private boolean isRegist = false;
    private Context context;
    private List<String> list;
    protected int maxNum;
    /**
     * Number of new selections allowed: maxNum minus tvCount, except in the plain three-item mode
     * where it equals maxNum.
     */
    protected int editMaxNum;
    protected LayoutInflater mInflater;
    /**
     * Shared with the caller. Keys are adapter positions and values are true; deselecting removes
     * the entry rather than storing false.
     */
    private HashMap<Integer, Boolean> mSelectMap;
    private int res_id;
    private GridView mGridView;
    private TextView tvTitle;
    /**
     * Items already picked before this grid, added to the map size in the title. It stays 0 in the
     * plain mode because only the other branches assign it.
     */
    private int tvCount;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象

    public MoreImageThumbnailsDetailsAdapter(Context context,
                                             List<String> list, GridView mgridView, TextView tvTitle, int count,
                                             boolean isForResult, boolean isCustomFirstPic, int tvCount,
                                             boolean isRegist, HashMap<Integer, Boolean> mSelectMap, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.list = list;
        this.mSelectMap = mSelectMap;
        this.mGridView = mgridView;
        this.tvTitle = tvTitle;
        this.context = context;
        this.res_id = count;
        this.isForResult = isForResult;
        this.isCustomFirstPic = isCustomFirstPic;
        this.isRegist = isRegist;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // RGB_565 uses two bytes per pixel instead of four, and thumbnails are cached in memory
        // and on disk. The same placeholder covers loading, an empty URI and failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friends_sends_pictures_no)
                .showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
                .showImageOnFail(R.drawable.friends_sends_pictures_no)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // isRegist takes precedence over isForResult, which takes precedence over
        // isCustomFirstPic. For example, isForResult with tvCount 2 gives maxNum 6 and editMaxNum
        // 4, and with no flag set both are 3.
        if (isRegist) {
            this.maxNum = 100;
            editMaxNum = maxNum - tvCount;
            this.tvCount = tvCount;
        } else if (isForResult) {
            maxNum = 6;
            editMaxNum = maxNum - tvCount;
            this.tvCount = tvCount;
        } else {
            maxNum = 3;
            editMaxNum = maxNum;
            if (isCustomFirstPic) {
                maxNum = 6;
                editMaxNum = maxNum - tvCount;
                this.tvCount = tvCount;
            }
        }
        mInflater = LayoutInflater.from(context);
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

    public static class ViewHolder {
        public ThumbnailsGroupImageView mImageView;
        public CheckBox mCheckBox;
        public RelativeLayout mVideo;
        public TextView mVideoTime;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cells are filled from the end of the list: with 5 paths, position 0 shows index 4 and
        // position 4 shows index 0. Selection keys are positions, so getSelectItemPaths applies
        // the same formula.
        final String path = list.get(list.size() - position - 1);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_more_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ThumbnailsGroupImageView) convertView.findViewById(R.id.child_image);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            viewHolder.mVideo = (RelativeLayout) convertView.findViewById(R.id.rl_radio);
            viewHolder.mVideoTime = (TextView) convertView.findViewById(R.id.tv_video_time);

            viewHolder.mImageView.setOnSizeListener(new ThumbnailsGroupImageView.OnSizeListener() {

                @Override
                public void onSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled cell first shows the placeholder so the previous thumbnail does not
            // linger while the new one loads.
            viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        viewHolder.mImageView.setTag(path);
        // The checkbox only displays the state through its button drawable; selection is toggled
        // by tapping the image.
        viewHolder.mCheckBox.setEnabled(false);
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectMap.containsKey(position)) {
                    mSelectMap.remove(position);
                    viewHolder.mCheckBox
                            .setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_unselected);
                } else {
                    // Reached once editMaxNum new cells are chosen. With tvCount 2 and maxNum 6,
                    // the fifth tap is refused and the message names 6.
                    if (mSelectMap.size() >= editMaxNum) {
                        T.showShort(context,
                                "图片和视频"
                                        + "最多只能选取" + maxNum + "张");
                        return;
                    }
                    // When the list's first entry is an .mp4 path, any further selection is
                    // refused once one cell is selected.
                    if (list.get(0).contains(".mp4") && mSelectMap.size() > 0) {
                        T.showShort(context,
                                "视频只能选择一个。");
                        return;
                    }
                    mSelectMap.put(position, true);
                    viewHolder.mCheckBox
                            .setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_selected);
                }
                // Earlier picks plus current ones: tvCount 2 with 3 selected shows 5.
                tvTitle.setText("已选择"
                        + (tvCount + mSelectMap.size())
                        + "张");
            }
        });
        // Set from the map on every bind because a recycled cell may carry another position's
        // state.
        if (mSelectMap.containsKey(position)) {
            viewHolder.mCheckBox
                    .setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_selected);
        } else {
            viewHolder.mCheckBox
                    .setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_unselected);
        }
        // Paths containing mp4 get the video overlay, with a duration read by
        // VideoUtil.getVideoTime on each bind.
        if (path.contains("mp4")) {
            viewHolder.mVideo.setVisibility(View.VISIBLE);
            String videoTime = VideoUtil.getVideoTime(path);
            viewHolder.mVideoTime.setText(videoTime);
        } else {
            viewHolder.mVideo.setVisibility(View.GONE);
        }
        imageLoader.displayImage("file:///" + path, viewHolder.mImageView, options, animateFirstListener);
        return convertView;
    }

    /**
     * Returns a frame of the video at videoPath via MediaMetadataRetriever.getFrameAtTime. The
     * retriever is released in finally even when setDataSource throws; errors from release are
     * ignored, while the setDataSource exception still propagates.
     */
    public static Bitmap getVideoThumbnail(String videoPath) {

        MediaMetadataRetriever media = new MediaMetadataRetriever();

        try {
            media.setDataSource(videoPath);

            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                // ignore
            }
        }

    }

    /**
     * Scales the view on both axes from half size up to 1.3 and back to 1.0 through the listed
     * factors, in 150 ms.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f,
                1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    /**
     * 获取选择的item
     */
    public List<Integer> getSelectItems() {
        // HashMap iteration order is undefined, so positions do not come back in tap or grid
        // order. Only entries holding true are collected.
        List<Integer> items = new ArrayList<Integer>();
        for (Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap.entrySet()
                .iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Boolean> entry = it.next();
            if (entry.getValue()) {
                items.add(entry.getKey());
                L.i("volley", items.toString());
            }

        }
        return items;
    }

    /**
     * 获取选择的item的路径
     */
    public List<String> getSelectItemPaths() {
        // Maps each selected position back to a list index with size - position - 1. With 5 paths,
        // selected position 1 returns the path at index 3.
        List<String> items = new ArrayList<String>();
        List<Integer> paths = getSelectItems();
        for (int postion : paths) {
            items.add(list.get(list.size() - postion - 1));
            L.i("volley", items.toString());
        }
        return items;
    }
}
