/*
 * Adds no behaviour of its own: the constructor forwards the context, the group headers and the
 * per-group child lists to ShowSpaceHomeExpandableAdapter, and every count and view comes from
 * that class.
 */
package com.evdeto.farming.adapter;

import android.content.Context;

import com.evdeto.farming.bean.SelectInputTypeInfo;
import com.evdeto.farming.bean.ThirdArrayInfo;

import java.util.ArrayList;

/**
 * 投入品类型的分组列表：组为二级类型，子项为三级类型，与ShowSpaceHomeExpandableAdapter相同
 */
public class SelectInputTypeListAdapter extends ShowSpaceHomeExpandableAdapter {

	public SelectInputTypeListAdapter(Context mContext, ArrayList<SelectInputTypeInfo> headers,
			ArrayList<ArrayList<ThirdArrayInfo>> contents) {
		super(mContext, headers, contents);
	}
}
