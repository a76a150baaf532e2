/*
 * Pages through a list of sublists, with each page inflating a grid backed by its own
 * OutputGridviewAdapter. Pages are added to and removed from the container here, and the inflated
 * view itself is the key that isViewFromObject matches.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.widget.MainGridView;

import java.util.ArrayList;

public class OutputHeadAdapter extends PagerAdapter {
	
	private ArrayList<ArrayList<ProductTimeAndWeight>> allList;
	private Context context;
	/**
	 * Holds the grid adapter of the page instantiated most recently. The pager may have created
	 * that page as a neighbour rather than the one on screen.
	 */
	public OutputGridviewAdapter adapter;
	public OutputHeadAdapter(Context context,
			ArrayList<ArrayList<ProductTimeAndWeight>> allList) {
		super();
		this.context = context;
		this.allList = allList;
	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_output_viewpager, container, false);
		MainGridView gridView = (MainGridView) view.findViewById(R.id.mgv_output_head);
		adapter = new OutputGridviewAdapter(context, allList.get(position));
		gridView.setAdapter(adapter);

		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;

	}
}
