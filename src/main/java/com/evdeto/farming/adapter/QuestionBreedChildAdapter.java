/*
 * Lists the breeds of one category, grouped by the first character of each item's sortKey, with a
 * header showing sortKey above the first item of each group. getView binds name, name_py and the
 * image. It decides on the header by calling getSectionForPosition and getPositionForSection,
 * which treat a section as the character code of that first character. updateListView swaps in a
 * new list and asks the view to redraw. Every sortKey must be non-empty, since both section
 * methods read its first character.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BreedChildInfo;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 品种子项列表适配器，按首字母分组显示
 */
public class QuestionBreedChildAdapter extends BaseAdapter implements SectionIndexer {

    private static final String TAG = "QuestionBreedChildAdapt";

    private Context mContext;

    /**
     * Read by getCount, getView and both section lookups; updateListView replaces it with a new
     * list.
     */
    private ArrayList<BreedChildInfo> mList;

    // 定义图片的加载选项
    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    private ImageLoadingListener animateFirstListener;

    public QuestionBreedChildAdapter(Context mContext, ArrayList<BreedChildInfo> mList, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // RGB_565 stores each pixel in two bytes instead of four, which halves bitmap memory.
        // considerExifParams makes the loader apply the photo's EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_plant_no) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_plant_no) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_plant_no) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_select_breed_child_item, null);
            holder.tv_question_breed_child_header = (TextView) convertView.findViewById(R.id.tv_question_breed_child_header);
            holder.riv_question_breed_child = (RoundedImageView) convertView.findViewById(R.id.riv_question_breed_child);
            holder.tv_question_breed_child_name = (TextView) convertView.findViewById(R.id.tv_question_breed_child_name);
            holder.tv_question_breed_child_name_py = (TextView) convertView.findViewById(R.id.tv_question_breed_child_name_py);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BreedChildInfo breedInfo = mList.get(position);
        // 分组中的第一项显示首字母标题
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tv_question_breed_child_header.setVisibility(View.VISIBLE);
            holder.tv_question_breed_child_header.setText(breedInfo.sortKey);
        } else {
            holder.tv_question_breed_child_header.setVisibility(View.GONE);
        }

        holder.tv_question_breed_child_name.setText(breedInfo.name);
        holder.tv_question_breed_child_name_py.setText(breedInfo.name_py);

        imageLoader.displayImage(breedInfo.imgurl, holder.riv_question_breed_child, options, animateFirstListener);

        return convertView;
    }


    private class ViewHolder {
        TextView tv_question_breed_child_header;
        TextView tv_question_breed_child_name;
        TextView tv_question_breed_child_name_py;
        RoundedImageView riv_question_breed_child;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies the list view, so getCount
     * and getView read the new list.
     */
    public void updateListView(ArrayList<BreedChildInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // Returns an empty array; the header logic in getView relies only on the two lookup
        // methods below.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the start for the first item whose upper-cased first sortKey character equals
        // the section code. Each call is linear in the list size and getView repeats it for every
        // row; -1 means no item starts with that character.
        for (int i = 0; i < getCount(); i++){
            String l = mList.get(i).sortKey.toUpperCase();
            char firstChar = l.charAt(0);
            if (firstChar == sectionIndex) return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character code of the first sortKey character as stored, without
        // upper-casing; for sortKey "B" it is 66.
        return mList.get(position).sortKey.charAt(0);
    }

}
