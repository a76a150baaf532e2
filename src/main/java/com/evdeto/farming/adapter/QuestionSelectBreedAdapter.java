/*
 * Shows the breed categories to choose from, one BreedList per row with an icon and a name.
 * getView inflates item_question_select_breed only when no recycled row is given, keeps the two
 * child views in a ViewHolder tag, and binds the item at that position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BreedList;

import java.util.ArrayList;

/**
 * 选择品种分类适配器
 */
public class QuestionSelectBreedAdapter extends BaseAdapter {

    private static final String TAG = "QuestionSelectBreedAdap";

    private Context mContext;

    private ArrayList<BreedList> mList;

    public QuestionSelectBreedAdapter(Context mContext, ArrayList<BreedList> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BreedList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so it follows the slot rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_question_select_breed, null);
            holder.iv_select_plant_breed = (ImageView) convertView.findViewById(R.id.iv_select_plant_breed);
            holder.tv_select_plant_breed_name = (TextView) convertView.findViewById(R.id.tv_select_plant_breed_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BreedList breedList = getItem(position);

        // A null entry skips binding, leaving whatever icon and name a recycled row showed before.
        if (breedList != null) {
            // layout_id is passed to setImageResource, so it must hold a drawable resource id. The
            // icon comes from app resources, not from a URL.
            holder.iv_select_plant_breed.setImageResource(breedList.layout_id);
            holder.tv_select_plant_breed_name.setText(breedList.name);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_select_plant_breed;
        TextView tv_select_plant_breed_name;
    }
}
