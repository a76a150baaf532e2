/*
 * Binds the user's own questions to list rows, one QuestionAndAnwserInfo per row. Each row shows
 * the first image, author, text, location, category and breed labels, a highlight mark, a private
 * label and up to three replies. The constructor keeps the caller's list, image loader and
 * listener, and builds one DisplayImageOptions that every image call in getView reuses. getView
 * inflates a row only when no recycled view is offered, keeps its child views in a ViewHolder tag,
 * then sets every field from the item at that position. getHarmfulHelpType supplies the category
 * label text.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.bean.Reply;
import com.evdeto.farming.util.DateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 我的问答 ListView 适配器
 */
public class QuestionAndAnswerMineAdapter extends BaseAdapter {

    private Context context;

    /**
     * Holds the caller's list itself rather than a copy, so the caller's changes to it are what
     * getCount, getItem and getView read.
     */
    private ArrayList<QuestionAndAnwserInfo> andAnwserInfos;

    // 定义图片的加载选项
    private DisplayImageOptions options;

    /**
     * Created once from the constructor's context and reused for every row inflation in getView.
     */
    private LayoutInflater inflater;

    /**
     * Shared loader passed in by the caller; every displayImage call in getView uses it with
     * options and animateFirstListener.
     */
    private ImageLoader imageLoader;

    private ImageLoadingListener animateFirstListener;


    public QuestionAndAnswerMineAdapter(Context context, ArrayList<QuestionAndAnwserInfo> andAnwserInfos, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        super();
        this.context = context;
        this.andAnwserInfos = andAnwserInfos;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.inflater = LayoutInflater.from(context);

        // One options object serves the question picture and all three reply avatars. All of them
        // show the same default drawable while loading, on a null or empty URI and on failure, and
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ask_answer_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ask_answer_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ask_answer_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return andAnwserInfos.size();
    }

    @Override
    public QuestionAndAnwserInfo getItem(int position) {
        return andAnwserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so an id follows the slot, not the item, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A row is inflated and its children looked up only when the list view has no recycled row
        // to offer; otherwise the holder stored in the tag is reused, which avoids repeated
        // findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_disease_my_ask_answer, null);

            viewHolder.iv_ask_pic = (ImageView) convertView.findViewById(R.id.iv_ask_pic);
            viewHolder.iv_mine_ask_hightlight = (ImageView) convertView.findViewById(R.id.iv_mine_ask_hightlight);
            viewHolder.tv_ask_user = (TextView) convertView.findViewById(R.id.tv_ask_user);
            viewHolder.tv_is_private = (TextView) convertView.findViewById(R.id.tv_is_private);
            viewHolder.tv_ask_content = (TextView) convertView.findViewById(R.id.tv_ask_content);
            viewHolder.tv_ask_user_address = (TextView) convertView.findViewById(R.id.tv_ask_user_address);
            viewHolder.tv_ask_user_type = (TextView) convertView.findViewById(R.id.tv_ask_user_type);
            viewHolder.tv_ask_user_breed = (TextView) convertView.findViewById(R.id.tv_ask_user_breed);

            viewHolder.ll_answer_1 = (LinearLayout) convertView.findViewById(R.id.ll_answer_1);
            viewHolder.iv_answer_user_1 = (ImageView) convertView.findViewById(R.id.iv_answer_user_1);
            viewHolder.tv_answer_user_name_1 = (TextView) convertView.findViewById(R.id.tv_answer_user_name_1);
            viewHolder.tv_answer_time_1 = (TextView) convertView.findViewById(R.id.tv_answer_time_1);
            viewHolder.tv_answer_content_1 = (TextView) convertView.findViewById(R.id.tv_answer_content_1);

            viewHolder.ll_answer_2 = (LinearLayout) convertView.findViewById(R.id.ll_answer_2);
            viewHolder.iv_answer_user_2 = (ImageView) convertView.findViewById(R.id.iv_answer_user_2);
            viewHolder.tv_answer_user_name_2 = (TextView) convertView.findViewById(R.id.tv_answer_user_name_2);
            viewHolder.tv_answer_time_2 = (TextView) convertView.findViewById(R.id.tv_answer_time_2);
            viewHolder.tv_answer_content_2 = (TextView) convertView.findViewById(R.id.tv_answer_content_2);

            viewHolder.ll_answer_3 = (LinearLayout) convertView.findViewById(R.id.ll_answer_3);
            viewHolder.iv_answer_user_3 = (ImageView) convertView.findViewById(R.id.iv_answer_user_3);
            viewHolder.tv_answer_user_name_3 = (TextView) convertView.findViewById(R.id.tv_answer_user_name_3);
            viewHolder.tv_answer_time_3 = (TextView) convertView.findViewById(R.id.tv_answer_time_3);
            viewHolder.tv_answer_content_3 = (TextView) convertView.findViewById(R.id.tv_answer_content_3);

            viewHolder.v_1 = convertView.findViewById(R.id.v_1);
            viewHolder.v_2 = convertView.findViewById(R.id.v_2);
            viewHolder.v_3 = convertView.findViewById(R.id.v_3);

            // The holder must be stored as the tag here, because the recycled branch below reads
            // it back with getTag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final QuestionAndAnwserInfo andAnwserInfo = getItem(position);

        // Only the first image URL is shown. With a null or empty image list the URL stays null,
        // and the loader shows the default drawable set for an empty URI.
        String thumb_image_url = null;
        if (andAnwserInfo.image_urls != null && !andAnwserInfo.image_urls.isEmpty()) {
            thumb_image_url = andAnwserInfo.image_urls.get(0);
        }

        imageLoader.displayImage(thumb_image_url, viewHolder.iv_ask_pic, options, animateFirstListener);
        viewHolder.tv_ask_user.setText(andAnwserInfo.nickname);
        viewHolder.tv_ask_content.setText(andAnwserInfo.description);

        // Province and district are joined with a middle dot, and the label is hidden only when
        // both are empty. For example "山东" and "济南" give "山东·济南", while an empty district gives
        // "山东·" with the dot kept.
        if (TextUtils.isEmpty(andAnwserInfo.prov_cn) && TextUtils.isEmpty(andAnwserInfo.district_cn)) {
            viewHolder.tv_ask_user_address.setVisibility(View.GONE);
        } else {
            viewHolder.tv_ask_user_address.setVisibility(View.VISIBLE);
            viewHolder.tv_ask_user_address.setText(
                    (TextUtils.isEmpty(andAnwserInfo.prov_cn) ? "" : (andAnwserInfo.prov_cn + "·")) +
                            (TextUtils.isEmpty(andAnwserInfo.district_cn) ? "" : andAnwserInfo.district_cn));
        }
        // The numeric category is turned into text by getHarmfulHelpType. A code mapping to an
        // empty string, such as 0 or any value outside 1 to 6, hides the label.
        if (!TextUtils.isEmpty(getHarmfulHelpType(andAnwserInfo.harmful_help_info_type))){
            viewHolder.tv_ask_user_type.setVisibility(View.VISIBLE);
            viewHolder.tv_ask_user_type.setText(getHarmfulHelpType(andAnwserInfo.harmful_help_info_type));
        }else{
            viewHolder.tv_ask_user_type.setVisibility(View.GONE);
        }
        // The breed label appears only when p_name has text; otherwise it is removed from the
        // layout.
        if (!TextUtils.isEmpty(andAnwserInfo.p_name)){
            viewHolder.tv_ask_user_breed.setVisibility(View.VISIBLE);
            viewHolder.tv_ask_user_breed.setText(andAnwserInfo.p_name);
        }else{
            viewHolder.tv_ask_user_breed.setVisibility(View.GONE);
        }

        // The mark is shown only when point_status is 1. Other values use INVISIBLE rather than
        // GONE, so the mark keeps its space and the row layout does not shift.
        if (andAnwserInfo.point_status == 1) {
            viewHolder.iv_mine_ask_hightlight.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_mine_ask_hightlight.setVisibility(View.INVISIBLE);
        }


        // The private label is shown only for isPrivate equal to 1, and is removed from the layout
        // for any other value.
        if (andAnwserInfo.isPrivate == 1) {
            viewHolder.tv_is_private.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_is_private.setVisibility(View.GONE);
        }


        // Replies fill up to three fixed slots; replies past the third are not shown. Each slot is
        // set visible or gone on every bind, because a recycled row may still carry the previous
        // item's slot state.
        Reply reply1 = null;
        Reply reply2 = null;
        Reply reply3 = null;
        // The slots are filled only when reply_num is positive, and replys is read only inside
        // this branch. For example, reply_num 5 with two entries in replys fills slots 1 and 2 and
        // hides slot 3.
        if (andAnwserInfo.reply_num > 0) {
            if (andAnwserInfo.replys.size() >= 1) {
                reply1 = andAnwserInfo.replys.get(0);

            }
            if (reply1 != null) {
                Reply replys1 = andAnwserInfo.replys.get(0);
                viewHolder.ll_answer_1.setVisibility(View.VISIBLE);
                viewHolder.iv_answer_user_1.setVisibility(View.VISIBLE);
                viewHolder.tv_answer_user_name_1.setVisibility(View.VISIBLE);
                viewHolder.tv_answer_content_1.setVisibility(View.VISIBLE);

                // The avatar uses the same options as the question picture, so a missing icon
                // shows the same default drawable.
                imageLoader.displayImage(replys1.icon, viewHolder.iv_answer_user_1, options, animateFirstListener);
                viewHolder.tv_answer_user_name_1.setText(replys1.reply_name);
                // The stored reply time is passed through DateManager.getYearDateTime, and its
                // result is the text shown.
                viewHolder.tv_answer_time_1.setText(DateManager.getYearDateTime(replys1.reply_insert_time));
                viewHolder.tv_answer_content_1.setText(replys1.hri_description);
            } else {
                viewHolder.ll_answer_1.setVisibility(View.GONE);
                viewHolder.iv_answer_user_1.setVisibility(View.GONE);
                viewHolder.tv_answer_user_name_1.setVisibility(View.GONE);
                viewHolder.tv_answer_content_1.setVisibility(View.GONE);
            }

            if (andAnwserInfo.replys.size() >= 2) {
                reply2 = andAnwserInfo.replys.get(1);
            }
            if (reply2 != null) {
                Reply replys2 = andAnwserInfo.replys.get(1);
                viewHolder.ll_answer_2.setVisibility(View.VISIBLE);
                viewHolder.iv_answer_user_2.setVisibility(View.VISIBLE);
                viewHolder.tv_answer_user_name_2.setVisibility(View.VISIBLE);
                viewHolder.tv_answer_content_2.setVisibility(View.VISIBLE);

                imageLoader.displayImage(replys2.icon, viewHolder.iv_answer_user_2, options, animateFirstListener);
                viewHolder.tv_answer_user_name_2.setText(replys2.reply_name);
                viewHolder.tv_answer_time_2.setText(DateManager.getYearDateTime(replys2.reply_insert_time));
                viewHolder.tv_answer_content_2.setText(replys2.hri_description);

            } else {
                viewHolder.ll_answer_2.setVisibility(View.GONE);
                viewHolder.iv_answer_user_2.setVisibility(View.GONE);
                viewHolder.tv_answer_user_name_2.setVisibility(View.GONE);
                viewHolder.tv_answer_content_2.setVisibility(View.GONE);
            }

            if (andAnwserInfo.replys.size() >= 3) {
                reply3 = andAnwserInfo.replys.get(2);
            }
            if (reply3 != null) {
                Reply replys3 = andAnwserInfo.replys.get(2);
                viewHolder.ll_answer_3.setVisibility(View.VISIBLE);
                viewHolder.iv_answer_user_3.setVisibility(View.VISIBLE);
                viewHolder.tv_answer_user_name_3.setVisibility(View.VISIBLE);
                viewHolder.tv_answer_content_3.setVisibility(View.VISIBLE);

                imageLoader.displayImage(replys3.icon, viewHolder.iv_answer_user_3, options, animateFirstListener);
                viewHolder.tv_answer_user_name_3.setText(replys3.reply_name);
                viewHolder.tv_answer_time_3.setText(DateManager.getYearDateTime(replys3.reply_insert_time));
                viewHolder.tv_answer_content_3.setText(replys3.hri_description);
            } else {
                viewHolder.ll_answer_3.setVisibility(View.GONE);
                viewHolder.iv_answer_user_3.setVisibility(View.GONE);
                viewHolder.tv_answer_user_name_3.setVisibility(View.GONE);
                viewHolder.tv_answer_content_3.setVisibility(View.GONE);
            }

        } else {
            // With no replies the three slot containers are hidden.
            viewHolder.ll_answer_1.setVisibility(View.GONE);
            viewHolder.ll_answer_2.setVisibility(View.GONE);
            viewHolder.ll_answer_3.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Maps the numeric category to its label. Codes 1 to 6 each give a fixed text; for example 2
     * gives "病虫害预防". Code 0 and any unlisted value keep the empty default, which getView treats as
     * no category and hides the label.
     */
    private String getHarmfulHelpType(int harmful_help_info_type) {
        String type = "";
        switch (harmful_help_info_type) {
            case 0:
                type = "";
                break;
            case 1:
                type = "土壤肥料";
                break;
            case 2:
                type = "病虫害预防";
                break;
            case 3:
                type = "栽培技术";
                break;
            case 4:
                type = "动物病害";
                break;
            case 5:
                type = "农业机器";
                break;
            case 6:
                type = "其他";
                break;
        }
        return type;
    }

    /**
     * Keeps a row's child views so a recycled row is rebound without findViewById. One instance is
     * made per inflated row and stored as that row's tag.
     */
    private static class ViewHolder {
        ImageView iv_ask_pic;
        ImageView iv_mine_ask_hightlight;
        TextView tv_ask_user;
        TextView tv_is_private;
        TextView tv_ask_content;
        TextView tv_ask_user_address;
        TextView tv_ask_user_type;
        TextView tv_ask_user_breed;

        ImageView iv_answer_user_1;
        TextView tv_answer_user_name_1;
        TextView tv_answer_time_1;
        TextView tv_answer_content_1;
        LinearLayout ll_answer_1;

        ImageView iv_answer_user_2;
        TextView tv_answer_user_name_2;
        TextView tv_answer_time_2;
        TextView tv_answer_content_2;
        LinearLayout ll_answer_2;

        ImageView iv_answer_user_3;
        TextView tv_answer_user_name_3;
        TextView tv_answer_time_3;
        TextView tv_answer_content_3;
        LinearLayout ll_answer_3;

        View v_1;
        View v_2;
        View v_3;

    }
}
