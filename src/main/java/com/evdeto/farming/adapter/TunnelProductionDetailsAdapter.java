/*
 * Lists harvest records for a tunnel, one row per TunnelDetailsHarvestRecord, showing a date from
 * the receive time, the weight in kilograms and an optional picture. Rows reuse recycled views
 * through a holder in the view tag, and pictures load through the shared ImageLoader using logo
 * placeholders built in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.TunnelDetailsHarvestRecord;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class TunnelProductionDetailsAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<TunnelDetailsHarvestRecord> list;
	private ImageLoader imageLoader;
	/** 显示大图设置 */
    private DisplayImageOptions options;
    /** 监听帧加载动画 */
    private ImageLoadingListener animateFirstListener ;
	
	public TunnelProductionDetailsAdapter(Context context,
			ArrayList<TunnelDetailsHarvestRecord> list, ImageLoader imageLoader,DisplayImageOptions options,ImageLoadingListener animateFirstListener) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener=animateFirstListener;

        // These options, with the logo for loading, empty URI and failure, are the ones getView
        // passes to the loader.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.list_tunnel_details, null);
			holder.iv_last=(ImageView) convertView.findViewById(R.id.iv_last);
			holder.tv_year=(TextView) convertView.findViewById(R.id.tv_year);
			holder.tv_weight=(TextView) convertView.findViewById(R.id.tv_weight);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		TunnelDetailsHarvestRecord record=list.get(position);

		// The date text comes from DateManager.getYearDate applied to the record's receive time.
		holder.tv_year.setText(DateManager.getYearDate(context, record.getRecive_time()));
		holder.tv_weight.setText(NumberHelper.doubleFormatOneNoZero(record.getWeight())+"kg");
		// Without a URL the pending load on the recycled view is cancelled and its image cleared,
		// so no earlier row's picture stays on screen or arrives late.
		if(!TextUtils.isEmpty(record.getImage_url())){
		    imageLoader.displayImage(record.getImage_url(), holder.iv_last,options, animateFirstListener);
		}else{
		    imageLoader.cancelDisplayTask(holder.iv_last);
		    holder.iv_last.setImageDrawable(null);
		}
		return convertView;
	}

	public class ViewHolder{
		ImageView iv_last;
		
		TextView tv_year;
		
		TextView tv_weight;
	}
}
