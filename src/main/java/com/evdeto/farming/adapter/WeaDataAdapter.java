/*
 * Binds a list of daily weather models into RecyclerView rows. Each row shows the day text, an
 * icon loaded through Universal Image Loader, and one segment of a WeatherLineView. The lowest and
 * highest temperatures come from the constructor and are shared by every row, so all segments use
 * one vertical scale. Each bound row also gets its own low and high plus midpoints with its
 * neighbouring days, so the segments of adjacent rows meet. Tapping any row opens
 * WeatherForecastActivity.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.WeatherDailyModel;
import com.evdeto.farming.ui.fragment.WeatherForecastActivity;
import com.evdeto.farming.widget.WeatherLineView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WeaDataAdapter extends RecyclerView.Adapter<WeaDataAdapter.WeatherDataViewHolder> {

	private LayoutInflater mInflater;
	private List<WeatherDailyModel> mDatas;
	private Context mContext;
	/**
	 * Overall temperature range that is passed unchanged to every row's line view; the caller
	 * supplies it, and nothing here derives it from mDatas.
	 */
	private double mLowestTem,mHighestTem;

	public static class WeatherDataViewHolder extends RecyclerView.ViewHolder {

		TextView dayText;
		ImageView dayIcon;
		WeatherLineView weatherLineView;

		public WeatherDataViewHolder(View itemView) {
			super(itemView);
		}
	}

	public WeaDataAdapter(Context context, List<WeatherDailyModel> datas,double lowest, double highest) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		mLowestTem = lowest;
		mHighestTem = highest;
	}

	@Override
	public WeatherDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null parent, the layout_ attributes on the root of the item layout are not
		// applied to the inflated view.
		View view = mInflater.inflate(R.layout.item_weather_item, null);
		WeatherDataViewHolder holder = new WeatherDataViewHolder(view);
		holder.dayText = (TextView) view.findViewById(R.id.id_day_text_tv);
		holder.dayIcon = (ImageView) view.findViewById(R.id.id_day_icon_iv);
		holder.weatherLineView = (WeatherLineView) view.findViewById(R.id.wea_line);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries no extras, so the same screen opens whichever day was tapped.
				Intent intent = new Intent(mContext,WeatherForecastActivity.class);
				mContext.startActivity(intent);
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(WeatherDataViewHolder holder, int position) {
		WeatherDailyModel wea = mDatas.get(position);

		holder.dayText.setText(wea.getText_day());
		ImageLoader.getInstance().displayImage(wea.getImage_path(), holder.dayIcon);

		// Set again on every bind because holders are recycled between positions.
		holder.weatherLineView.setLowHighestData(mLowestTem, mHighestTem);

		// Index 0 is the left edge, 1 the day itself and 2 the right edge; for example lows of 10,
		// 14 and 12 give position 1 the array {12, 14, 13}.
		double highLowData[] = new double[3];
		double highHighData[] = new double[3];
		highLowData[1] = wea.getLow();
		highHighData[1] = wea.getHigh();

		// The first row has no previous day, so its left edge is 0; a one-item list takes both
		// edge branches.
		if (position <= 0) {
			highLowData[0] = 0;
			highHighData[0] = 0;
		} else {
			WeatherDailyModel wea1 = mDatas.get(position - 1);
			highLowData[0] = (wea1.getLow() + wea.getLow()) / 2.0;
			highHighData[0] = (wea1.getHigh() + wea.getHigh()) / 2.0;
		}
		if (position >= mDatas.size() - 1) {
			highLowData[2] = 0;
			highHighData[2] = 0;
		} else {
			WeatherDailyModel wea1 = mDatas.get(position + 1);
			highLowData[2] = (wea.getLow() + wea1.getLow()) / 2.0;
			highHighData[2] = (wea.getHigh() + wea1.getHigh()) / 2.0;
		}
		holder.weatherLineView.setLowHighData(highLowData,highHighData);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
}
