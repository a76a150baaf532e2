/*
 * Shows a grid of local image and video paths in reverse order, so the last path in the list fills
 * the first cell. Each cell loads its thumbnail from the file through the shared ImageLoader. A
 * checkbox reflects a selection map that the caller owns; the map is keyed by grid position, not
 * list index. Paths containing "mp4" also get a video badge with their duration. getSelectItems
 * and getSelectItemPaths read the selection back, and updateView redraws one visible cell's
 * checkbox after the map changes, without rebuilding the grid.
 */
package com.evdeto.farming.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import com.evdeto.farming.util.VideoUtil;
import com.evdeto.farming.widget.ThumbnailsGroupImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageThumbnailsDetailsAdapter extends BaseAdapter
{

    /**
     * 缩略图的尺寸
     */
    private Point mPoint = new Point(0, 0);

    private List<String> list;
    private GridView mGridView;
    private Context context;
    private boolean isForResult = false;
    private int res_id;
    /**
     * Owned and changed by the caller; this adapter only reads it. A missing key hides a cell's
     * checkbox, and a present key shows it checked or unchecked.
     */
    private HashMap<Integer, Boolean> mSelectMap;
    private TextView tvTitle;
    protected LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    /**
     * Set once in the constructor from the mode flags; isRegist takes priority over isForResult.
     */
    protected int maxNum;
    private int tvCount;
    private boolean isRegist = false;

    public ImageThumbnailsDetailsAdapter(Context context, List<String> list, GridView mGridView,
            TextView tv, int res_id, boolean isForResult, int tvCount,
            boolean isRegist, HashMap<Integer, Boolean> mSelectMap, ImageLoader imageLoader,
            ImageLoadingListener animateFirstListener)
    {
        this.list = list;
        this.mSelectMap = mSelectMap;
        this.mGridView = mGridView;
        tvTitle = tv;
        this.context = context;
        this.res_id = res_id;
        this.isForResult = isForResult;
        this.isRegist = isRegist;

        this.imageLoader = imageLoader;

        this.animateFirstListener = animateFirstListener;

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.friends_sends_pictures_no)
                .showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
                .showImageOnFail(R.drawable.friends_sends_pictures_no).cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // For example, isRegist=true gives 100, isRegist=false with isForResult=true gives 1, and
        // both false gives 3. tvCount is stored only in the first two cases and stays 0 otherwise.
        if (isRegist)
        {
            maxNum = 100;
            this.tvCount = tvCount;
        } else
        {
            if (isForResult)
            {
                maxNum = 1;
                this.tvCount = tvCount;
            } else
            {
                maxNum = 3;
            }
        }
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // Reverses the index: with 5 paths, position 0 reads index 4 and position 4 reads index 0.
        String path = list.get(list.size() - position - 1);

        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.grid_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ThumbnailsGroupImageView) convertView
                    .findViewById(R.id.child_image);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            viewHolder.mVideo = (RelativeLayout) convertView.findViewById(R.id.rl_radio);
            viewHolder.mVideoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
            viewHolder.mImageView.setOnSizeListener(new ThumbnailsGroupImageView.OnSizeListener()
            {
                @Override
                public void onSize(int w, int h)
                {
                    // Runs whenever a cell's image view reports its size, overwriting the shared
                    // mPoint.
                    mPoint.set(w, h);
                }
            });
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled cell still shows its previous thumbnail, so it is reset to the
            // placeholder before the new load finishes.
            viewHolder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        viewHolder.mImageView.setTag(path);

        /**
         * CheckBox的选中状态
         */
        viewHolder.mCheckBox.setEnabled(false);

        // The checkbox was just disabled, so the user cannot toggle it here; it only mirrors
        // mSelectMap for this display position.
        if (this.mSelectMap.containsKey(position))
        {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mCheckBox.setChecked(this.mSelectMap.get(position));
        } else
        {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }

        // 视频图标和时间显示
        if (path.contains("mp4"))
        {
            viewHolder.mVideo.setVisibility(View.VISIBLE);
            // The duration text is computed by VideoUtil from the file path each time the cell is
            // bound.
            String videoTime = VideoUtil.getVideoTime(path);
            viewHolder.mVideoTime.setText(videoTime);
        } else
        {
            viewHolder.mVideo.setVisibility(View.GONE);
        }

        // Adds a file-URI prefix so the loader reads from local storage. The options show the
        // placeholder while loading, for an empty URI and on failure, and cache RGB_565 bitmaps in
        // memory and on disk.
        imageLoader.displayImage("file:///" + path, viewHolder.mImageView, options,
                animateFirstListener);

        return convertView;
    }

    /**
     * 动画效果
     * 
     * @param vb 要运动的view
     */
    private void addAnimation(View vb)
    {
        // Fourteen keyframes scale from half size up to 1.3 and settle back to 1. They are applied
        // to both axes together over 150 ms.
        float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(vb, "scaleX", vaules),
                ObjectAnimator.ofFloat(vb, "scaleY", vaules)
        );
        set.setDuration(150);
        set.start();
    }

    /**
     * Stored as the cell's tag on first inflation, so recycled cells skip the findViewById
     * lookups.
     */
    public static class ViewHolder
    {
        public ThumbnailsGroupImageView mImageView;
        public CheckBox mCheckBox;
        public RelativeLayout mVideo;
        public TextView mVideoTime;
    }

    /**
     * 得到选中项的索引
     * 
     * @return 索引数组
     */
    public List<Integer> getSelectItems()
    {
        // Only entries whose value is true are returned. They come in HashMap iteration order,
        // which is not necessarily sorted by position.
        List<Integer> items = new ArrayList<Integer>();
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet())
        {
            if (entry.getValue())
            {
                items.add(entry.getKey());
                L.i("volley", items.toString());
            }
        }
        return items;
    }

    /**
     * 得到选中项的图片路径
     * 
     * @return 选中的图片路径集合
     */
    public List<String> getSelectItemPaths()
    {
        List<String> items = new ArrayList<String>();
        for (int i : getSelectItems())
        {
            // Converts a grid position back to a list index, the same way as getView: with 5
            // paths, selected position 1 gives list index 3.
            items.add(list.get(list.size() - i - 1));
            L.i("volley", items.toString());
        }
        return items;
    }

    /**
     * 根据选中状态刷新指定的Child view
     * 
     * @param view 要刷新的Child view
     * @param position child的索引
     */
    public void updateView(View view, int position)
    {
        // Does nothing for a null view, so the caller can pass a child lookup that found no cell.
        if (view == null)
        {
            return;
        }
        // 利用tag取得ViewHolder
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // 取得CheckBox
        CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.child_checkbox);
        // The cell is redrawn through its cached ViewHolder, using the same checkbox rules as
        // getView.
        updateData(viewHolder, position);
    }

    /**
     * 根据CheckBox 选中状态,更新界面显示
     * 
     * @param holder 取得Child view的ViewHolder
     * @param position child的索引
     */
    private void updateData(ViewHolder holder, int position)
    {
        // Same checkbox logic as getView, so a partial refresh and a full rebind look the same.
        if (this.mSelectMap.containsKey(position))
        {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setChecked(this.mSelectMap.get(position));
        } else
        {
            holder.mCheckBox.setVisibility(View.GONE);
        }
    }
}
