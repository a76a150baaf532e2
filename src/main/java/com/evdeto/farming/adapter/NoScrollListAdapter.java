/*
 * Builds a two-level category list: each row shows a second-level name above a grid of its
 * third-level items. The grid has its own NoScrollPlantGridAdapter built for each bind. A click on
 * a grid cell starts MutualQuestionSearchResultActivity, passing the clicked item's id under a
 * shared extra key. Rows are recycled through a tag-held ViewHolder.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SecondClassifyInfo;
import com.evdeto.farming.bean.ThreeClassifyInfo;
import com.evdeto.farming.ui.MutualQuestionSearchResultActivity;
import com.evdeto.farming.widget.NoScrollGridView;

import java.util.ArrayList;

public class NoScrollListAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<SecondClassifyInfo> mList;
    /**
     * Extra key that carries the clicked third-level item's three_floristics_id to the started
     * activity.
     */
    public  final  static String EXTRA_TO_RESULT_IS_IDS="extra_to_result_is_ids";

    public NoScrollListAdapter(Context context,ArrayList<SecondClassifyInfo> list){
        this.mContext=context;
        this.mList=list;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are built.
        return mList==null?0:mList.size();
    }

    @Override
    public SecondClassifyInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView==null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_mutual_no_scroll_list, null);
            mHolder.tv_mutual_class_name = (TextView) convertView.findViewById(R.id.tv_mutual_class_name);
            mHolder.gv_mutual_three_class=(NoScrollGridView) convertView.findViewById(R.id.gv_mutual_three_class);
            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder) convertView.getTag();
        }
            SecondClassifyInfo info=getItem(position);
            if (info!=null){
                mHolder.tv_mutual_class_name.setText(info.second_name);
                final  ArrayList<ThreeClassifyInfo> threeInfo=info.three_classifys;
                // A new grid adapter is set on every bind, so a recycled row always shows the
                // current category's items. A null or empty child list hides the grid.
                if(threeInfo!=null && threeInfo.size()!=0){
                    mHolder.gv_mutual_three_class.setVisibility(View.VISIBLE);
                    mHolder.gv_mutual_three_class.setAdapter(new NoScrollPlantGridAdapter(mContext,threeInfo));
                }else{
                    mHolder.gv_mutual_three_class.setVisibility(View.GONE);
                }
                // The listener is replaced on every bind and captures this row's child list, so a
                // click on a recycled row looks up the current category and not an earlier one.
                mHolder.gv_mutual_three_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent();
                        // The activity is started from the application context rather than an
                        // activity, which Android accepts only with FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(mContext, MutualQuestionSearchResultActivity.class);
                        // The inner position is the cell's index in the grid, not the outer row
                        // position, so it indexes straight into this row's child list.
                        intent.putExtra(EXTRA_TO_RESULT_IS_IDS,threeInfo.get(position).three_floristics_id);
                        mContext.getApplicationContext().startActivity(intent);
                    }
                });
            }
            return convertView;
    }
    private static class ViewHolder{
        TextView tv_mutual_class_name;
        NoScrollGridView gv_mutual_three_class;
    }
}
