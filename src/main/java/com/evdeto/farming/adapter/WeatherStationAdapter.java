/*
 * A ListView adapter that shows one row per ShowWeatherSensor: device name, air temperature, air
 * humidity and illumination, plus an image chosen by device type. Rows are recycled through a
 * ViewHolder stored as the view's tag. Images go through the injected ImageLoader and the caller's
 * listener, using one options object built in the constructor: a stub for loading, empty and
 * failed URIs, memory and disk caching, and 20px rounded corners. A reading of -100 marks a
 * missing sensor; it shows "无设备" or hides the illumination text.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ShowWeatherSensor;
import com.evdeto.farming.util.DoubleFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * @Description  类描述： 气象站监测信息
 */
public class WeatherStationAdapter extends BaseAdapter {
	private List<ShowWeatherSensor> list;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Shared by every row and built once, so all device images load and cache the same way.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public WeatherStationAdapter(Context context,List<ShowWeatherSensor> list,ImageLoader imageLoader,ImageLoadingListener animateFirstListener) {
		this.list = list;
		this.context = context;
		this.imageLoader=imageLoader;
		this.animateFirstListener=animateFirstListener;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_stub)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShowWeatherSensor getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new view runs the findViewById lookups; recycled views get the holder back from
		// the tag, so setTag must stay paired with getTag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_weather_info_item, null);
			holder = new ViewHolder();
			holder.iv_mainpage_item = (ImageView) convertView.findViewById(R.id.iv_mainpage_item);
			holder.iv_environment_list_alarm = (ImageView) convertView.findViewById(R.id.iv_environment_list_alarm);
			holder.tv_mainpage_item_highHunnelGroupName = (TextView) convertView.findViewById(R.id.tv_mainpage_item_highHunnelGroupName);
			holder.tv_mainpage_item_air_temperature = (TextView) convertView.findViewById(R.id.tv_mainpage_item_air_temperature);
			holder.tv_mainpage_item_warning = (TextView) convertView.findViewById(R.id.tv_mainpage_item_warning);
			holder.tv_mainpage_item_dew_point = (TextView) convertView.findViewById(R.id.tv_mainpage_item_dew_point);
			holder.tv_mainpage_item_air_humidity = (TextView) convertView.findViewById(R.id.tv_mainpage_item_air_humidity);
			holder.tv_drawable_air_temp = (TextView) convertView.findViewById(R.id.tv_drawable_air_temp);
			holder.tv_drawable_air_humi = (TextView) convertView.findViewById(R.id.tv_drawable_air_humi);
			convertView.setTag(holder);
		} else {
			holder =(ViewHolder) convertView.getTag();
		}
		// Shrinks the left compound drawable to 5px narrower and 15px shorter than its minimum
		// size, 2px from the top. The layout must give both TextViews a left drawable, or index 0
		// is null. The bounds come from minimum sizes, so rebinding a recycled view gives the same
		// result.
		Drawable drawable = holder.tv_drawable_air_temp.getCompoundDrawables()[0];
		drawable.setBounds(0,2, drawable.getMinimumWidth()-5, drawable.getMinimumHeight()-15);
		holder.tv_drawable_air_temp.setCompoundDrawables(drawable, null, null, null);
		Drawable drawable1 = holder.tv_drawable_air_humi.getCompoundDrawables()[0];
		drawable1.setBounds(0, 2, drawable1.getMinimumWidth() - 5, drawable1.getMinimumHeight() - 15);
		holder.tv_drawable_air_humi.setCompoundDrawables(drawable1, null, null, null);
		ShowWeatherSensor weatherSensor = getItem(position);
		// The warning view is hidden on every bind, recycled rows included.
		holder.tv_mainpage_item_warning.setVisibility(View.GONE);
		String groupName = weatherSensor.device_name;
		float air_temperature = weatherSensor.air_temp;
		float air_humidity = weatherSensor.air_humi;
		holder.tv_mainpage_item_highHunnelGroupName.setText(groupName);
		// -100 shows "无设备"; any other value is formatted by DoubleFormat.doubleFormat2 and gets a
		// ℃ suffix.
		holder.tv_mainpage_item_air_temperature.setText(air_temperature == -100 ? "无设备":DoubleFormat.doubleFormat2(air_temperature) + "℃");
		// Type 1 loads plant_image asynchronously. Type 2 first cancels any pending load on the
		// recycled ImageView, so an earlier row's image cannot land over the fixed station
		// background. Other types leave the image and background as the recycled view had them.
		switch (weatherSensor.device_type) {
			case 1:
				imageLoader.displayImage(weatherSensor.plant_image, holder.iv_mainpage_item, options, animateFirstListener);
				holder.tv_mainpage_item_dew_point.setBackgroundResource(R.drawable.mainpage_item_dewpoint_bg);
				break;
			case 2:
				imageLoader.cancelDisplayTask(holder.iv_mainpage_item);
				holder.iv_mainpage_item.setImageResource(R.drawable.weather_station_bg);
				holder.tv_mainpage_item_dew_point.setBackgroundResource(R.drawable.mainpage_item_wind_bg);
				break;
			default:
				break;
		}
		// INVISIBLE keeps the view's space in the layout; the value is cast to int, so any
		// fractional part is dropped before it is shown.
		if (weatherSensor.illumination == -100) {
			holder.tv_mainpage_item_dew_point.setVisibility(View.INVISIBLE);
		}else{
			// VISIBLE must be set explicitly because a recycled view may still be INVISIBLE from
			// an earlier row.
			holder.tv_mainpage_item_dew_point.setVisibility(View.VISIBLE);
			holder.tv_mainpage_item_dew_point.setText("光照"+(int)weatherSensor.illumination+"LUX");
		}
		holder.tv_mainpage_item_air_humidity.setText(air_humidity == -100 ? "无设备":DoubleFormat.doubleFormat2(air_humidity) + "%");
		return convertView;
	}

	/**
	 * Caches child views so getView looks them up once per inflated row.
	 */
	static class ViewHolder {
		ImageView iv_mainpage_item, iv_environment_list_alarm;
		TextView tv_mainpage_item_highHunnelGroupName,tv_mainpage_item_air_temperature,tv_mainpage_item_warning,tv_mainpage_item_dew_point,tv_mainpage_item_air_humidity;
		TextView tv_drawable_air_temp, tv_drawable_air_humi;
	}
}
