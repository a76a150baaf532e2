/*
 * Shows third-level category names as grid cells, reusing inflated cells through a tag-held
 * ViewHolder. NoScrollListAdapter builds one of these for each second-level row.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ThreeClassifyInfo;

import java.util.ArrayList;

public class NoScrollPlantGridAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ThreeClassifyInfo> mList;
	
	public NoScrollPlantGridAdapter(Context context,ArrayList<ThreeClassifyInfo> list) {
		this.mContext=context;
		this.mList=list;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return mList==null?0:mList.size();
	}

	@Override
	public ThreeClassifyInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// The cell layout is inflated and its text view looked up only for a new cell; recycled
		// cells take the view from the tag.
		if(convertView==null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_mutual_classify_grid, null);
			mHolder.tv_mutual_plant_name=(TextView) convertView.findViewById(R.id.tv_mutual_plant_name);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		ThreeClassifyInfo info=getItem(position);
		// A null entry leaves the cell's text as it was.
		if(info!=null){
			mHolder.tv_mutual_plant_name.setText(info.three_name);
		}
		return convertView;
	}

	private static class ViewHolder{
		TextView tv_mutual_plant_name;
	}
}
