/*
 * Renders help posts as list rows with author, avatar, date, time, reply count and description,
 * plus a grid of attached images when the post has any. getView inflates a row once and reuses its
 * ViewHolder through the view tag. It sizes the image grid by the number of images and gives it a
 * nested ShowHelpImageGridAdapter that shares this adapter's image loader, listener and display
 * options. Tapping a grid image goes through imageBrower to an image pager opened at that image.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.HelpInfo;
import com.evdeto.farming.ui.FarmImagePagerActivity;
import com.evdeto.farming.ui.viewimage.ImagePagerHelpActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ShowImageGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MutualHelpAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HelpInfo> list;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;

    public MutualHelpAdapter(Context context, ArrayList<com.evdeto.farming.bean.HelpInfo> list,
                             ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // The app logo stands in while loading, for an empty URI and on failure. EXACTLY_STRETCHED
        // scales images up as well as down to fill the target view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns HelpInfo rather than Object, so getView reads fields without a cast.
     */
    @Override
    public HelpInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_mutualhelp_item, null);
            holder.tv_help_name = (TextView) convertView.findViewById(R.id.tv_help_name);
            holder.tv_help_content = (TextView) convertView.findViewById(R.id.tv_help_content);
            holder.tv_help_month = (TextView) convertView.findViewById(R.id.tv_help_month);
            holder.tv_help_time = (TextView) convertView.findViewById(R.id.tv_help_time);
            holder.tv_help_comment = (TextView) convertView.findViewById(R.id.tv_help_comment);
            holder.showImageGridViewHelp = (ShowImageGridView) convertView.findViewById(R.id.showImageGridViewHelp);
            holder.iv_help_head_portrait = (ImageView) convertView.findViewById(R.id.iv_help_head_portrait);
            holder.right_container = (LinearLayout) convertView.findViewById(R.id.right_container);
            holder.iv_help_unread_icon = (ImageView) convertView.findViewById(R.id.iv_help_unread_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HelpInfo item = getItem(position);
        // A null item leaves the row unchanged, so a recycled view keeps the content it last
        // showed.
        if (item != null) {
            // help_time is formatted twice by DateManager: as a date for the month label and as
            // hours and minutes for the time label.
            String month = DateManager.getDate(item.help_time);
            holder.tv_help_month.setText(month);
            String time = DateManager.getTimeHM(item.help_time);
            holder.tv_help_time.setText(time);
            holder.tv_help_name.setText(item.nickname);
            holder.tv_help_content.setText(item.description);
            // Concatenating an empty string hands setText a String whatever type reply_num has.
            holder.tv_help_comment.setText(item.reply_num + "");
            imageLoader.displayImage(item.icon, holder.iv_help_head_portrait,
                    options, animateFirstListener);
            if (item.image_urls != null && item.image_urls.size() != 0) {
                L.i("right_container's width:" + holder.right_container.getWidth());
                L.i("right_container's getMeasuredWidth:" + holder.right_container.getMeasuredWidth());
                L.i("right_container's getLayoutParams:" + holder.right_container.getLayoutParams().width);
                // The grid width comes from resource dimensions; the right_container sizes above
                // are only logged.
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                int margin_five = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_five);
                int itemWidth;
                ViewGroup.LayoutParams params = holder.showImageGridViewHelp.getLayoutParams();
                // Each image takes one column plus a margin, capped at three columns. If
                // column_width were 80 px and margin_five 5 px, two images give 170 and five give
                // 255, and 10 more is added below.
                if (item.image_urls.size() < 3) {
                    itemWidth = (columnWidth + margin_five) * item.image_urls.size();
                } else {
                    itemWidth = (columnWidth + margin_five) * 3;
                }

                params.width = itemWidth + 10;
                holder.showImageGridViewHelp.setLayoutParams(params);
                // Visibility is set in both branches because a recycled row may come from a post
                // with a different number of images.
                holder.showImageGridViewHelp.setVisibility(View.VISIBLE);
                // 异步加载图片
                ShowHelpImageGridAdapter adapter = new ShowHelpImageGridAdapter(context, item.image_urls, imageLoader,
                        animateFirstListener, options);
                // A new grid adapter is built on each bind for this post's URLs and shares the
                // list's loader and options, so it uses the same placeholders and caches.
                holder.showImageGridViewHelp.setAdapter(adapter);
                // This position parameter shadows the row position and is the index of the tapped
                // cell within item.image_urls.
                holder.showImageGridViewHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        L.i("log", "grid:position:" + position);
                        // A null URL gets a toast and is not opened.
                        if (item.image_urls.get(position) == null) {
                            T.showShort(context, "该图片不能查看");
                            return;
                        }
                        Intent intent = new Intent(context, FarmImagePagerActivity.class);

                        if (SharedPreferenceUtil.getLevelId() == 6 || SharedPreferenceUtil.getLevelId() == 5 || SharedPreferenceUtil.getLevelId() == 4) {
                            intent.putExtra("extra_can_delete", true);
                        }
                        // The pager receives the tapped index and all of this post's URLs.
                        imageBrower(position, item.image_urls);
                    }
                });
            } else {
                holder.showImageGridViewHelp.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Copies urls into a fresh ArrayList, then starts ImagePagerHelpActivity with the index under
     * image_index and the copy under image_urls.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        ArrayList<String> imageBroweUrls = new ArrayList<String>();
        for (int i = 0; i < urls.size(); i++) {
            imageBroweUrls.add(urls.get(i));
        }
        Intent intent = new Intent(context, ImagePagerHelpActivity.class);
        // 图片的路径和图片的标识ID
        intent.putExtra("image_index", position);
        intent.putExtra("image_urls", imageBroweUrls);
        context.startActivity(intent);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView tv_help_name;
        TextView tv_help_content;
        TextView tv_help_month;
        TextView tv_help_time;
        TextView tv_help_comment;
        ShowImageGridView showImageGridViewHelp;
        ImageView iv_help_head_portrait, iv_help_unread_icon;
        LinearLayout right_container;
    }
}
