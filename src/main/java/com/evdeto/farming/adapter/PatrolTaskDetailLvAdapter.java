/*
 * Binds location task beans to list rows that show a location name, a picture and the joined plant
 * names. getView reuses an inflated row through the ViewHolder stored in its tag. It then picks
 * the picture by how many plants the location has, loading it through the shared ImageLoader with
 * the display options built once in the constructor. The plant text is built by listToString.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LocationTaskArrBean;
import com.evdeto.farming.bean.PlantNameArrBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 巡查任务详情适配器
 */
public class PatrolTaskDetailLvAdapter extends BaseAdapter {
	private Context context;
	private List<LocationTaskArrBean> list;
	/**
	 * Built once and reused for every row. The same placeholder drawable covers loading, an empty
	 * URI and a failed load, and images are cached both in memory and on disk.
	 */
	private DisplayImageOptions options;

	public PatrolTaskDetailLvAdapter(Context context, List<LocationTaskArrBean> list) {
		super();
		this.context = context;
		this.list = list;
		//异步加载图片
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_plant_no)// 默认图片
		.showImageForEmptyUri(R.drawable.pic_plant_no) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.pic_plant_no) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 是否緩存都內存中
		.cacheOnDisk(true)// 是否緩存到sd卡上
		.imageScaleType(ImageScaleType.EXACTLY)// 设置图片的显示大小
		.build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are cached in a holder kept as its tag; otherwise the holder is read back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_patrol_task_detail, null);
			holder.tv_patrol_address = (TextView) view.findViewById(R.id.tv_patrol_address);//地址
			holder.tv_patrol_plant = (TextView) view.findViewById(R.id.tv_patrol_plant);//植物名称
			holder.iv_patrol_pic = (ImageView) view.findViewById(R.id.iv_patrol_pic);//植物图片
			view.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		LocationTaskArrBean locationTaskArrBean = list.get(position);
		// Exactly one plant shows that plant's own image URL, two or more plants show one fixed
		// drawable, and a null or empty plant list shows another fixed drawable.
		if ((locationTaskArrBean.plantNameArr != null) && (locationTaskArrBean.plantNameArr.size() == 1)) {
			ImageLoader.getInstance().displayImage(locationTaskArrBean.plantNameArr.get(0).plantImg, holder.iv_patrol_pic, options);
		}else if((locationTaskArrBean.plantNameArr != null) && (locationTaskArrBean.plantNameArr.size() > 1)){
			ImageLoader.getInstance().displayImage("drawable://2131231980", holder.iv_patrol_pic, options);
		}else {
			ImageLoader.getInstance().displayImage("drawable://2131231981", holder.iv_patrol_pic, options);
		}
		holder.tv_patrol_address.setText(locationTaskArrBean.locationTunnelName);
		// Empty text is set explicitly so a recycled row does not keep the previous location's
		// plant names.
		if ((locationTaskArrBean.plantNameArr != null) && (locationTaskArrBean.plantNameArr.size() != 0)) {
			//植物名称
			holder.tv_patrol_plant.setText(listToString(locationTaskArrBean.plantNameArr, ","));
		} else {
			holder.tv_patrol_plant.setText("");
		}
		
		return view;
	}
	
	/**将List<PlantNameArrBean>集合中的plantName用逗号隔开
	 * @param stringList 任务的对象数组 ,List<PlantNameArrBean>
	 * @param separator 分隔符 ,
	 * @return String 例如(土豆,番茄,红薯)
	 */
	private String listToString(List<PlantNameArrBean> stringList, String separator) {
		StringBuilder sb = new StringBuilder();
		// Null or empty input returns null; getView never reaches this case because it checks the
		// list first.
		if (stringList == null || stringList.size() == 0)
			return null;
		for (int i = 0, length = stringList.size(); i < length; i++)
			sb.append(stringList.get(i).plantName).append(separator);
		// Every name is followed by the separator, and cutting one character removes the trailing
		// one only because the separator is one character long: 土豆 and 番茄 give "土豆,番茄," and then
		// "土豆,番茄".
		return sb.toString().substring(0, sb.toString().length() - 1);
	}


	/**
	 * Holds a row's three views so that binding a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_patrol_address,tv_patrol_plant;
		ImageView iv_patrol_pic;
	}
}
