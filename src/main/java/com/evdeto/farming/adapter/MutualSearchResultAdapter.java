/*
 * Binds a list of question search results to list rows, reusing inflated rows through a tag-held
 * ViewHolder. Each row shows the asker's nickname, an optional location line, an optional category
 * label and an optional breed name. It also shows a highlight icon, the description, a capped
 * reply count and the first attached image. Images load through the ImageLoader and listener
 * supplied by the caller, with rounded-corner display options built once in the constructor.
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
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 互助问题、答案搜索结果适配器
 */
public class MutualSearchResultAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<QuestionAndAnwserInfo> mList;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	
	public MutualSearchResultAdapter(Context context,ArrayList<QuestionAndAnwserInfo> list,ImageLoader imageLoader,ImageLoadingListener animateFirstListener){
		this.mContext=context;
		this.mList=list;
		this.imageLoader=imageLoader;
		this.animateFirstListener=animateFirstListener;
		// One options object is shared by every row, so the same placeholder covers loading, an
		// empty URI and a failed load, and images are cached in memory and on disk.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ask_answer_default)
		.showImageForEmptyUri(R.drawable.ask_answer_default)
		.showImageOnFail(R.drawable.ask_answer_default)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(10))
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public QuestionAndAnwserInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Child views are looked up only when a row is first inflated; recycled rows take them
		// from the tag, so every field below must be set or hidden on each bind.
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_mutual_search_result, null);
			mHolder.iv_mutual_result_pic=(ImageView) convertView.findViewById(R.id.iv_mutual_result_pic);
			mHolder.tv_mutual_result_initiator=(TextView) convertView.findViewById(R.id.tv_mutual_result_initiator);
			mHolder.tv_mutual_result_content=(TextView) convertView.findViewById(R.id.tv_mutual_result_content);
			mHolder.tv_mutual_answer_num=(TextView) convertView.findViewById(R.id.tv_mutual_answer_num);
			mHolder.iv_mutual_search_hightlight=(ImageView) convertView.findViewById(R.id.iv_mutual_search_hightlight);
			mHolder.tv_ask_user_address= (TextView) convertView.findViewById(R.id.tv_ask_user_address);
			mHolder.tv_ask_user_type = (TextView) convertView.findViewById(R.id.tv_ask_user_type);
			mHolder.tv_ask_user_breed = (TextView) convertView.findViewById(R.id.tv_ask_user_breed);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		
		QuestionAndAnwserInfo question=getItem(position);
		if(question!=null){
			mHolder.tv_mutual_result_initiator.setText(question.nickname);

			// The location line is hidden only when both the province and the district are empty.
			// Otherwise it is shown and its visibility reset, because a recycled row may have
			// hidden it earlier.
			if(TextUtils.isEmpty(question.prov_cn) && TextUtils.isEmpty(question.district_cn)){
				mHolder.tv_ask_user_address.setVisibility(View.GONE);
			} else {
				mHolder.tv_ask_user_address.setVisibility(View.VISIBLE);
				// The province is followed by a middle dot and then the district, for example "A"
				// and "B" give "A·B", and a district "B" alone gives "B".
				mHolder.tv_ask_user_address.setText((TextUtils.isEmpty(question.prov_cn) ? "" : question.prov_cn+ "·") + (TextUtils.isEmpty(question.district_cn) ? "" : question.district_cn));
			}
			// An empty label from getHarmfulHelpType hides the category view, so type 0 and any
			// code outside 1 to 6 show no category.
			if (!TextUtils.isEmpty(getHarmfulHelpType(question.harmful_help_info_type))) {
				mHolder.tv_ask_user_type.setVisibility(View.VISIBLE);
				mHolder.tv_ask_user_type.setText(getHarmfulHelpType(question.harmful_help_info_type));
			} else {
				mHolder.tv_ask_user_type.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(question.p_name)){
				mHolder.tv_ask_user_breed.setVisibility(View.VISIBLE);
				mHolder.tv_ask_user_breed.setText(question.p_name);
			}else{
				mHolder.tv_ask_user_breed.setVisibility(View.GONE);
			}

			// Only a point_status of exactly 1 shows the highlight icon; every other value hides
			// it.
			if (question.point_status==1) {
				mHolder.iv_mutual_search_hightlight.setVisibility(View.VISIBLE);
			}else {
				mHolder.iv_mutual_search_hightlight.setVisibility(View.GONE);
			}
			mHolder.tv_mutual_result_content.setText(question.description);
			// Counts above 9 are capped, so 12 replies shows "9+" while 3 shows "3".
			mHolder.tv_mutual_answer_num.setText(question.reply_num>9?"9+":question.reply_num+"");
			// With no image list, or an empty one, an empty URI is passed, and the loader then
			// shows the empty-URI placeholder.
			imageLoader.displayImage(question.image_urls!=null&&question.image_urls.size()>0?question.image_urls.get(0):"",mHolder.iv_mutual_result_pic,options,animateFirstListener);
		}
		
		return convertView;
	}
	
	/**
	 * Maps category codes 1 to 6 to fixed labels. Code 0 and unknown codes break out of the switch
	 * and return an empty string, which callers treat as "no category".
	 */
	private String getHarmfulHelpType(int type) {
		switch (type) {
		case 0:

			break;
		case 1:
			return "土壤肥料";
		case 2:
			return "病虫害预防";

		case 3:
			return "栽培技术";

		case 4:
			return "动物病害";
		case 5:
			return "农业机器";
		case 6:
			return "其他";

		default:
			break;
		}
		return "";
	}
	
	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder{
		ImageView iv_mutual_result_pic,iv_mutual_search_hightlight;
		TextView tv_mutual_result_initiator,tv_mutual_result_content,tv_mutual_answer_num,tv_ask_user_address,tv_ask_user_type,tv_ask_user_breed;
	}

}
