/*
 * Shows local image and video paths in a grid in reverse order, so the last list entry is the
 * first cell, and lets the user select or deselect a cell by tapping its thumbnail, within a limit
 * fixed by the constructor's flags. The selection lives only in mSelectMap, keyed by display
 * position rather than list index. getView redraws each checkbox from that map whenever a cell is
 * bound, and every tap rewrites the title with the preset count plus the current selections.
 * getSelectItemPaths turns the stored positions back into list indices with the same reverse
 * formula that getView uses.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VideoUtil;
import com.evdeto.farming.widget.ThumbnailsGroupImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地图片多选列表适配器，点击图片选中或取消，标题显示已选数量
 */
public class ImageMoreThumbnailsDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private TextView tvTitle;
    /**
     * Limit shown in the "at most" toast; it counts the images passed in as tvCount too.
     */
    protected int maxNum;
    /**
     * Number of images this adapter itself may still add; only the for-result branch lowers it
     * below maxNum, e.g. tvCount 2 gives 6 - 2 = 4.
     */
    protected int editMaxNum;
    /**
     * Count added to the title text; the plain branch never assigns it, so it stays 0 there.
     */
    private int tvCount;
    protected LayoutInflater mInflater;
    /**
     * Keys are display positions, not list indices; a key is put only with true and removed on
     * deselect, so presence alone means selected.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    public ImageMoreThumbnailsDetailsAdapter(Context context, List<String> list, GridView mGridView, TextView tvTitle,
                                             int res_id, boolean isForResult, int tvCount, boolean isRegist) {
        this.context = context;
        this.list = list;
        this.tvTitle = tvTitle;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friends_sends_pictures_no)
                .showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
                .showImageOnFail(R.drawable.friends_sends_pictures_no)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // 注册时最多100张；选择后返回时最多6张，已有的张数计入；否则最多3张
        if (isRegist) {
            maxNum = 100;
            editMaxNum = maxNum;
            this.tvCount = tvCount;
        } else if (isForResult) {
            maxNum = 6;
            // Example: with 2 images already chosen, editMaxNum is 4, so the toast appears when a
            // fifth tap would give 2 + 5 = 7 > 6.
            editMaxNum = maxNum - tvCount;
            this.tvCount = tvCount;
        } else {
            maxNum = 3;
            editMaxNum = maxNum;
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
        // 按倒序显示，最新的在前
        final String path = list.get(list.size() - position - 1);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_more_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ThumbnailsGroupImageView) convertView.findViewById(R.id.child_image);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            viewHolder.mVideo = (RelativeLayout) convertView.findViewById(R.id.rl_radio);
            viewHolder.mVideoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled cell still shows its previous image until the loader finishes, so it is
            // reset to the placeholder first.
            viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        viewHolder.mImageView.setTag(path);
        // The checkbox is disabled so it never toggles itself; its drawable changes only through
        // the image click below and the rebind logic.
        viewHolder.mCheckBox.setEnabled(false);
        // A new listener is attached on every bind so that a recycled cell acts on its current
        // position and holder.
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelectMap.containsKey(position)) {
                    mSelectMap.remove(position);
                    viewHolder.mCheckBox.setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_unselected);
                } else {
                    // The limit is checked only when adding; removing always succeeds. Example:
                    // editMaxNum 4 with 4 selected shows the toast and changes nothing.
                    if (mSelectMap.size() >= editMaxNum) {
                        T.showShort(context, "图片最多只能选取" + maxNum + "张");
                        return;
                    }
                    mSelectMap.put(position, true);
                    viewHolder.mCheckBox.setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_selected);
                }
                // Example: tvCount 2 and 3 selections give "已选择5张".
                tvTitle.setText("已选择" + (tvCount + mSelectMap.size()) + "张");
            }
        });
        // Recycled cells must take their checkbox state from the map, or they would keep the state
        // of the position they showed before.
        if (mSelectMap.containsKey(position)) {
            viewHolder.mCheckBox.setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_selected);
        } else {
            viewHolder.mCheckBox.setButtonDrawable(R.drawable.thumbnails_pictures_select_icon_unselected);
        }
        // Any path containing "mp4" anywhere gets the video overlay and its duration from
        // VideoUtil.
        if (path.contains("mp4")) {
            viewHolder.mVideo.setVisibility(View.VISIBLE);
            viewHolder.mVideoTime.setText(VideoUtil.getVideoTime(path));
        } else {
            viewHolder.mVideo.setVisibility(View.GONE);
        }
        // A local path is turned into a file URI so the image loader reads it from disk.
        imageLoader.displayImage("file:///" + path, viewHolder.mImageView, options, animateFirstListener);
        return convertView;
    }

    /**
     * 获取选择的item的路径
     */
    public List<String> getSelectItemPaths() {
        // The map is a HashMap, so the returned paths are not in display or tap order.
        ArrayList<String> items = new ArrayList<String>();
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()) {
                // Position p maps back to index size - p - 1; e.g. with 10 paths, position 0 is
                // index 9.
                items.add(list.get(list.size() - entry.getKey() - 1));
            }
        }
        return items;
    }
}
