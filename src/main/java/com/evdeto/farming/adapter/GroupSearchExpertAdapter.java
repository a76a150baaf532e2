/*
 * Shows search options as a list of check boxes, each labelled with its item's name. The adapter
 * is itself every box's click listener, and onClick passes each click to the MyClickListener given
 * to the constructor. That callback can read the clicked item's name from the view's tag.
 * updateListView swaps the list and redraws.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SearchExpertPlantArrInfo;

import java.util.List;

public class GroupSearchExpertAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<SearchExpertPlantArrInfo> list;
    private MyClickListener mListener;

    /**
     * mListener comes from the constructor unchecked, so it must be non-null before any box is
     * clicked.
     */
    @Override
    public void onClick(View v) {
        mListener.clickListener(v);
    }

    public interface MyClickListener {
        public void clickListener(View v);
    }

    public void updateListView(List<SearchExpertPlantArrInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public GroupSearchExpertAdapter(Context context, List<SearchExpertPlantArrInfo> list, MyClickListener mListener) {
        this.context = context;
        this.list = list;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchExpertPlantArrInfo getItem(int position) {
        return list.get(position);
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
            convertView = View.inflate(context, R.layout.search_expert_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(list.get(position).name);
        // The adapter is shared as the listener for all boxes; the tag set below is what tells
        // clicks apart.
        holder.checkBox.setOnClickListener(this);

        // Rows labelled 更多 or 收起 are always shown unchecked, whatever state a click or a recycled
        // view left behind.
        if (holder.checkBox.getText().equals("更多") || holder.checkBox.getText().equals("收起")) {
            holder.checkBox.setChecked(false);
        }
        // The tag carries the item name, so the click callback can tell which row was hit.
        holder.checkBox.setTag(list.get(position).name);

        return convertView;
    }

    class ViewHolder {
        CheckBox checkBox;
    }

}
