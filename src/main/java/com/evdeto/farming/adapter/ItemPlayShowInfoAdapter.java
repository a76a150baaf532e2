/*
 * Shows HomePageLiveVideoListInfo.DataBean entries as rows of the item_play_show_info layout, each
 * a live broadcast or a recorded video. getView inflates a row once, stores a ViewHolder in its
 * tag, and then initializeViews fills the row on every bind. The category label falls back through
 * the level 3, 2 and 1 type names. The videoOrBroadcast flag selects a live branch, which shows
 * either the current viewer count or the scheduled start time, or an on-demand branch, which shows
 * the viewer count, play count and a duration. setData swaps in a whole new list and invalidates
 * the displayed rows.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.HomePageLiveVideoListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 直播秀小视频
 */

public class ItemPlayShowInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The empty list is replaced by the constructor argument; getCount calls size() on whatever
     * list is held, so a null list fails there.
     */
    private List<HomePageLiveVideoListInfo.DataBean> detabean = new ArrayList<>();
    /**
     * Overwritten on every bind, so it only ever holds the cover URL of the last row drawn.
     */
    private String imageUri;

    public ItemPlayShowInfoAdapter(Context context, List<HomePageLiveVideoListInfo.DataBean> detabean) {
        this.detabean = detabean;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 重置数据集
     *
     * @param detabean
     */
    public void setData(List<HomePageLiveVideoListInfo.DataBean> detabean) {
        // Keeps the given list reference rather than a copy; notifyDataSetInvalidated tells the
        // attached list that the old data is gone so it rebuilds its rows.
        this.detabean = detabean;
        this.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return detabean.size();
    }

    @Override
    public HomePageLiveVideoListInfo.DataBean getItem(int i) {
        return detabean.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflation and view lookup happen only for new rows; recycled rows reuse the ViewHolder
        // stored in their tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_play_show_info, null);
            view.setTag(new ViewHolder(view));
        }
        initializeViews(getItem(i), (ViewHolder) view.getTag());
        return view;
    }

    private void initializeViews(final HomePageLiveVideoListInfo.DataBean object, ViewHolder holder) {
        // getLiveVideo() is dereferenced here and in several places below without a null check, so
        // every entry needs a live-video object.
        imageUri = object.getLiveVideo().getVideoCoverUrl(); // from Web

        if (object.getAnchor() != null) {
            holder.tvPlayerName.setText(object.getAnchor().getNickname());
        } else {
            holder.tvPlayerName.setText("");
        }
        String onlineUserNumber = object.getLiveVideo().getOnlineUserNumber();
        // Rebuilt for every bind: RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
        // resetViewBeforeLoading clears a recycled row's old cover before loading, and the image
        // fades in over 100 ms.
        DisplayImageOptions animateFirstDisplayListener = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.imgv_videolist_nopic)
                .showImageForEmptyUri(R.mipmap.imgv_videolist_nopic)
                .showImageOnFail(R.mipmap.imgv_videolist_nopic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();

        ImageLoader.getInstance().displayImage(imageUri, holder.ivPic, animateFirstDisplayListener);
        String[] ss = {"零数据", "栽培技术", "病虫害预防", "动物病害", "农业机器", "土壤肥料", "其它"};
        int bId = object.getLiveVideo().getLiveBroadcastCategoryId();
        // Shows the most specific category present: level 3, else level 2, else level 1, else a
        // single space, so a recycled row never keeps a previous label.
        if (object.getTypeNameLevel3() != null) { //typeNameLevel3
            holder.tvMark.setText(object.getTypeNameLevel3());
        } else {
            if (object.getTypeNameLevel2() != null) {
                holder.tvMark.setText(object.getTypeNameLevel2());
            } else {
                if (object.getTypeNameLevel1() != null) {
                    holder.tvMark.setText(object.getTypeNameLevel1());
                } else {
                    holder.tvMark.setText(" ");
                }
            }
        }
        // 0 is a live broadcast and 1 an on-demand video; any other value leaves the viewer, title
        // and duration views as a recycled row last had them.
        int videoOrBroadcast = object.getLiveVideo().getVideoOrBroadcast();//0 直播 1点播
        switch (videoOrBroadcast) {
            case 0://直播
                // A started broadcast shows the live label and, when nonzero, the number of people
                // watching.
                if (object.isWhetherStartBroadcast()) {//是否开播
                    holder.tvLivebroadcast.setText("直播");//是直播
                    if (object.getOnlineUserNumber() != 0) {
                        holder.tvViewer.setVisibility(View.VISIBLE);
                        String numberseen = String.valueOf(object.getOnlineUserNumber());//将int类型的值转为String
                        // Only the digits are orange and the following three characters black: for
                        // 25 viewers the text is "25人在看", the orange span covers [0,2) and the
                        // black span covers [2,5).
                        SpannableStringBuilder builder = new SpannableStringBuilder(numberseen + "人在看");
                        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.rgb(255, 97, 0));
                        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                        builder.setSpan(orangeSpan, 0, numberseen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(blackSpan, numberseen.length(), numberseen.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.tvViewer.setText(builder);
                    } else {
                        holder.tvViewer.setVisibility(View.GONE);
                    }
                } else {//不是直播
                    // A broadcast that has not started reuses the viewer line to show its
                    // scheduled start time.
                    holder.tvViewer.setVisibility(View.VISIBLE);

                    holder.tvLivebroadcast.setText("即将直播");
                    // Formatted as epoch milliseconds in the device's default time zone with the
                    // pattern yyyy-MM-dd HH:mm.
                    long time = object.getLiveVideo().getBroadcastStartTime();

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String d = format.format(time);//将时间戳转换为时间
                    holder.tvViewer.setText("直播时间:" + d);
                }
                // The duration/play-count group belongs only to on-demand rows, so it is hidden
                // for live ones.
                holder.mLlVideoIfvideo.setVisibility(View.GONE);
                // Live rows are titled with the anchor's room, or left empty when no anchor is
                // attached.
                holder.tvShowTitle.setText(object.getAnchor() != null ? object.getAnchor().getDirectSeedingRoom() : "");
                break;
            case 1://点播
                // Same viewer-count formatting as the live branch: digits in orange followed by
                // the three-character suffix in black.
                if (object.getOnlineUserNumber() != 0) {
                    holder.tvViewer.setVisibility(View.VISIBLE);
                    String numberseen = String.valueOf(object.getOnlineUserNumber());//将int类型的值转为String
                    SpannableStringBuilder builder = new SpannableStringBuilder(numberseen + "人在看");
                    //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.rgb(255, 97, 0));
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                    builder.setSpan(orangeSpan, 0, numberseen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(blackSpan, numberseen.length(), numberseen.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.tvViewer.setText(builder);
                } else {
                    holder.tvViewer.setVisibility(View.GONE);
                }
                String viewingTimes = String.valueOf(object.getLiveVideo().getViewingTimes());
                holder.tvLivebroadcast.setText("视频");
                holder.tvShowTitle.setText(object.getLiveVideo().getVideoName());//直播标题
                holder.mLlVideoIfvideo.setVisibility(View.VISIBLE);
                // The size value is treated as a duration in milliseconds; formatting it as
                // HH:mm:ss in GMT+00:00 turns elapsed time into clock text, e.g. 125000 gives
                // 00:02:05.
                Double videoSize = object.getLiveVideo().getVideoSize();
                holder.mTvPlayshowNum.setText(viewingTimes);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String d = null;
                // A null or negative value shows 00:00:00; since HH is hour of day, durations of
                // 24 hours or more wrap, e.g. 90000000 ms shows 01:00:00.
                if (videoSize == null || videoSize < 0) {
                    d = format.format(0);
                } else {
                    d = format.format(videoSize);
                }
                holder.mTvVideoIfvideo.setText(d);
                break;
            default:
                break;
        }
    }

    /**
     * 优化listview
     */
    protected class ViewHolder {
        private TextView tvShowTitle;
        private TextView tvPlayerName;
        private TextView tvViewer;
        private ImageView ivPic;
        private TextView tvLivebroadcast;
        private TextView tvMark;
        /**
         * Shows the formatted duration, next to the play count held in mTvPlayshowNum; both sit in
         * mLlVideoIfvideo, which is visible only for on-demand rows.
         */
        private TextView mTvVideoIfvideo;
        private TextView mTvPlayshowNum;
        private LinearLayout mLlVideoIfvideo;

        /**
         * Looks up all nine child views once per inflated row so later binds avoid findViewById.
         */
        public ViewHolder(View view) {
            tvPlayerName = (TextView) view.findViewById(R.id.tv_player_name);//播主名字
            tvViewer = (TextView) view.findViewById(R.id.tv_viewer);//观播人数
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            tvLivebroadcast = (TextView) view.findViewById(R.id.tv_livebroadcast);//直播
            tvMark = (TextView) view.findViewById(R.id.tv_mark);//播主名字标记
            tvShowTitle = (TextView) view.findViewById(R.id.tv_show_title);//直播标题
            mLlVideoIfvideo = (LinearLayout) view.findViewById(R.id.ll_video_ifvideo);
            mTvVideoIfvideo = (TextView) view.findViewById(R.id.tv_video_ifvideo);
            mTvPlayshowNum = (TextView) view.findViewById(R.id.tv_playshow_num);
        }
    }
}
