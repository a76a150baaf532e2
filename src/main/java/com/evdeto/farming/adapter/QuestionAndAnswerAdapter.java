/*
 * Binds a list of question entries to list rows, each showing the question's first picture, asker,
 * location, help-type label, crop name, a highlight marker and up to three reply previews. getView
 * reuses recycled rows through a ViewHolder stored in the view's tag. It then sets the visibility
 * of each conditional widget for the current item, because a recycled row still carries whatever
 * the previous item left. Images load through the shared ImageLoader with two option sets, one for
 * question pictures and one for reply avatars. Tapping the answer icon opens IssuesAnswerActivity
 * for that item.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.bean.Reply;
import com.evdeto.farming.ui.IssuesAnswerActivity;
import com.evdeto.farming.util.DateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 包装了问答数据到列表。
 */
public class QuestionAndAnswerAdapter extends BaseAdapter {

	/**
	 * Used both to create the inflater and to start the answer screen from the click listener.
	 */
	private Context context;

	/**
	 * Backing list held by reference; getCount and getItem read it directly, so changes made by
	 * the owner appear after notifyDataSetChanged.
	 */
	private ArrayList<QuestionAndAnwserInfo> andAnwserInfos;

	/**
	 * Loader supplied by the caller and shared with it; every image in every row goes through it.
	 */
	private ImageLoader imageLoader;

	/**
	 * Display options for the question picture, falling back to the default question drawable.
	 */
	private DisplayImageOptions options;
	
	/**
	 * Display options for reply avatars, falling back to the logo drawable.
	 */
	private DisplayImageOptions replyOptions;

	private LayoutInflater inflater;
	
	/**
	 * Passed unchanged to every displayImage call, for both question pictures and avatars.
	 */
	private ImageLoadingListener animateFirstListener;
	
	/**
	 * 页码。
	 */
	private int page;

	/**
	 * Both option sets are built once here and reused for every row instead of per bind.
	 */
	public QuestionAndAnswerAdapter(Context context,
			ArrayList<QuestionAndAnwserInfo> andAnwserInfos,
			ImageLoader imageLoader, ImageLoadingListener animateFirstListener ,int page) {
		this.context = context;
		this.andAnwserInfos = andAnwserInfos;
		this.imageLoader = imageLoader;
		this.page = page;
		this.animateFirstListener = animateFirstListener;
		inflater = LayoutInflater.from(context);
		// The same placeholder covers loading, empty URI and failure, so a question without
		// pictures still shows an image.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ask_answer_default)
				.showImageForEmptyUri(R.drawable.ask_answer_default)
				.showImageOnFail(R.drawable.ask_answer_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		replyOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.logo)
		.showImageForEmptyUri(R.drawable.logo)
		.showImageOnFail(R.drawable.logo).cacheInMemory(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return andAnwserInfos.size();
	}

	@Override
	public QuestionAndAnwserInfo getItem(int position) {
		return andAnwserInfos.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_disease_ask_answer,
					null);
			holder.iv_ask_pic = (ImageView) convertView
					.findViewById(R.id.iv_ask_pic);
			holder.tv_ask_user = (TextView) convertView
					.findViewById(R.id.tv_ask_user);
			holder.tv_ask_user_address = (TextView) convertView
					.findViewById(R.id.tv_ask_user_address);
			holder.tv_ask_user_type = (TextView) convertView
					.findViewById(R.id.tv_ask_user_type);
			holder.tv_ask_user_breed = (TextView) convertView
					.findViewById(R.id.tv_ask_user_breed);
			holder.tv_ask_content = (TextView) convertView
					.findViewById(R.id.tv_ask_content);
			holder.iv_ask_hightlight = (ImageView) convertView
					.findViewById(R.id.iv_ask_hightlight);

			holder.ll_answer_1 = (LinearLayout) convertView
					.findViewById(R.id.ll_answer_1);
			holder.iv_answer_user_1 = (ImageView) convertView
					.findViewById(R.id.iv_answer_user_1);
			holder.tv_answer_user_name_1 = (TextView) convertView
					.findViewById(R.id.tv_answer_user_name_1);
			holder.tv_answer_time_1 = (TextView) convertView
					.findViewById(R.id.tv_answer_time_1);
			holder.tv_answer_content_1 = (TextView) convertView
					.findViewById(R.id.tv_answer_content_1);

			holder.ll_answer_2 = (LinearLayout) convertView
					.findViewById(R.id.ll_answer_2);
			holder.iv_answer_user_2 = (ImageView) convertView
					.findViewById(R.id.iv_answer_user_2);
			holder.tv_answer_user_name_2 = (TextView) convertView
					.findViewById(R.id.tv_answer_user_name_2);
			holder.tv_answer_time_2 = (TextView) convertView
					.findViewById(R.id.tv_answer_time_2);
			holder.tv_answer_content_2 = (TextView) convertView
					.findViewById(R.id.tv_answer_content_2);

			holder.ll_answer_3 = (LinearLayout) convertView
					.findViewById(R.id.ll_answer_3);
			holder.iv_answer_user_3 = (ImageView) convertView
					.findViewById(R.id.iv_answer_user_3);
			holder.tv_answer_user_name_3 = (TextView) convertView
					.findViewById(R.id.tv_answer_user_name_3);
			holder.tv_answer_time_3 = (TextView) convertView
					.findViewById(R.id.tv_answer_time_3);
			holder.tv_answer_content_3 = (TextView) convertView
					.findViewById(R.id.tv_answer_content_3);

			holder.v_1 = convertView.findViewById(R.id.v_1);
			holder.v_2 = convertView.findViewById(R.id.v_2);
			holder.v_3 = convertView.findViewById(R.id.v_3);

			holder.tv_answers = (TextView) convertView
					.findViewById(R.id.tv_answers);

			holder.iv_my_answers = (ImageView) convertView
					.findViewById(R.id.iv_my_answers);
			// Storing the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener created below can capture this item.
		final QuestionAndAnwserInfo andAnwserInfo = getItem(position);
		String imageUrl = null;
		// Only the first picture is shown; a null or empty list leaves the URL null, which makes
		// the loader show the empty-URI placeholder.
		if (andAnwserInfo.image_urls != null && !andAnwserInfo.image_urls.isEmpty()) {
			imageUrl = andAnwserInfo.image_urls.get(0);
		}
		imageLoader.displayImage(imageUrl,
				holder.iv_ask_pic, options, animateFirstListener);
		holder.tv_ask_user.setText(andAnwserInfo.nickname);
		holder.tv_ask_content.setText(andAnwserInfo.description);

		// The address line appears when either part is present. Because the "·" joins the province
		// inside the ternary, province "A" with district "B" gives "A·B", province only gives
		// "A·", and district only gives "B".
		if (!TextUtils.isEmpty(andAnwserInfo.prov_cn)
				|| !TextUtils.isEmpty(andAnwserInfo.district_cn)) {
			holder.tv_ask_user_address.setVisibility(View.VISIBLE);
			holder.tv_ask_user_address.setText((TextUtils
					.isEmpty(andAnwserInfo.prov_cn) ? "" : andAnwserInfo.prov_cn
					+ "·")
					+ (TextUtils.isEmpty(andAnwserInfo.district_cn) ? ""
							: andAnwserInfo.district_cn));
		} else {
			holder.tv_ask_user_address.setVisibility(View.GONE);
		}

		// Help-type code 0 and any unlisted code map to an empty label, which hides the view.
		if (!TextUtils.isEmpty(getHarmfulHelpType(andAnwserInfo.harmful_help_info_type))) {
			holder.tv_ask_user_type.setVisibility(View.VISIBLE);
			holder.tv_ask_user_type.setText(getHarmfulHelpType(andAnwserInfo.harmful_help_info_type));
		} else {
			holder.tv_ask_user_type.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(andAnwserInfo.p_name)) {
			holder.tv_ask_user_breed.setVisibility(View.VISIBLE);
			holder.tv_ask_user_breed.setText(andAnwserInfo.p_name);
		} else {
			holder.tv_ask_user_breed.setVisibility(View.GONE);
		}
		// Only a point_status of exactly 1 shows the highlight marker; any other value hides it.
		if (andAnwserInfo.point_status == 1) {
			holder.iv_ask_hightlight.setVisibility(View.VISIBLE);
		} else {
			holder.iv_ask_hightlight.setVisibility(View.GONE);
		}

		Reply reply1 ,reply2,reply3;
		// reply_num decides whether the reply section is used, but the slots are filled from
		// replys, so replys must be non-null here. For example, reply_num 5 with two entries in
		// replys shows slots one and two and hides slot three.
		if(andAnwserInfo.reply_num > 0){
			holder.tv_answers.setVisibility(View.VISIBLE);
			holder.iv_my_answers.setVisibility(View.VISIBLE);
			holder.iv_my_answers
					.setBackgroundResource(R.drawable.disease_my_answer);
			
			// Each slot n is shown only when replys holds at least n entries, so a short list
			// never reads past its end.
			reply1 = andAnwserInfo.replys.size() >= 1 ? andAnwserInfo.replys.get(0) : null;
			if (reply1 != null) {
				reply1 = andAnwserInfo.replys.get(0);
				holder.ll_answer_1.setVisibility(View.VISIBLE);
				holder.iv_answer_user_1.setVisibility(View.VISIBLE);
				holder.tv_answer_user_name_1.setVisibility(View.VISIBLE);
				holder.tv_answer_content_1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(reply1.icon,
						holder.iv_answer_user_1, replyOptions, animateFirstListener);
				holder.tv_answer_user_name_1.setText(reply1.reply_name);
				// The raw insert time is formatted through DateManager before display.
				holder.tv_answer_time_1.setText(DateManager.getYearDateTime(reply1.reply_insert_time));
				holder.tv_answer_content_1.setText(reply1.hri_description);
			}else{
				holder.ll_answer_1.setVisibility(View.GONE);
				holder.iv_answer_user_1.setVisibility(View.GONE);
				holder.tv_answer_user_name_1.setVisibility(View.GONE);
				holder.tv_answer_content_1.setVisibility(View.GONE);
			}
			
			reply2 = andAnwserInfo.replys.size() >= 2 ? andAnwserInfo.replys.get(1) : null;
			if(reply2 != null){
				reply1 = andAnwserInfo.replys.get(1);
				holder.ll_answer_2.setVisibility(View.VISIBLE);
				holder.iv_answer_user_2.setVisibility(View.VISIBLE);
				holder.tv_answer_user_name_2.setVisibility(View.VISIBLE);
				holder.tv_answer_content_2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(reply1.icon,
						holder.iv_answer_user_2, replyOptions, animateFirstListener);
				holder.tv_answer_user_name_2.setText(reply1.reply_name);
				holder.tv_answer_time_2.setText(DateManager.getYearDateTime(reply1.reply_insert_time));
				holder.tv_answer_content_2.setText(reply1.hri_description);
			}else{
				holder.ll_answer_2.setVisibility(View.GONE);
				holder.iv_answer_user_2.setVisibility(View.GONE);
				holder.tv_answer_user_name_2.setVisibility(View.GONE);
				holder.tv_answer_content_2.setVisibility(View.GONE);
			}
			
			reply3 = andAnwserInfo.replys.size() >= 3 ? andAnwserInfo.replys.get(2) : null;
			if(reply3 != null){
				reply1 = andAnwserInfo.replys.get(2);
				holder.ll_answer_3.setVisibility(View.VISIBLE);
				holder.iv_answer_user_3.setVisibility(View.VISIBLE);
				holder.tv_answer_user_name_3.setVisibility(View.VISIBLE);
				holder.tv_answer_content_3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(reply1.icon,
						holder.iv_answer_user_3, replyOptions, animateFirstListener);
				holder.tv_answer_user_name_3.setText(reply1.reply_name);
				holder.tv_answer_time_3.setText(DateManager.getYearDateTime(reply1.reply_insert_time));
				holder.tv_answer_content_3.setText(reply1.hri_description);
			}else{
				holder.ll_answer_3.setVisibility(View.GONE);
				holder.iv_answer_user_3.setVisibility(View.GONE);
				holder.tv_answer_user_name_3.setVisibility(View.GONE);
				holder.tv_answer_content_3.setVisibility(View.GONE);
			}
		}else{
			// With no replies, all three slots and the count are hidden, and the answer icon
			// switches to the drawable for an unanswered question.
			holder.ll_answer_1.setVisibility(View.GONE);
			holder.ll_answer_2.setVisibility(View.GONE);
			holder.ll_answer_3.setVisibility(View.GONE);
			holder.tv_answers.setVisibility(View.GONE);
			holder.iv_my_answers.setVisibility(View.VISIBLE);
			holder.iv_my_answers
					.setBackgroundResource(R.drawable.ask_answer_my_along);
		}

		// The text is set in both branches. Counts above nine are capped, so 12 shows "9+" and 3
		// shows "3".
		holder.tv_answers
				.setText(andAnwserInfo.reply_num > 9 ? "9+" : ""+andAnwserInfo.reply_num);

		// A new listener is attached on every bind and replaces the one from the row's previous
		// item, so a click always acts on the item now shown.
		holder.iv_my_answers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras carry the item's help id, a fixed origin tag, the page given to the
				// constructor, and a flag set to true for answering directly.
				Intent intent = new Intent(context, IssuesAnswerActivity.class);
				intent.putExtra("extra_to_issue_help_id",andAnwserInfo.help_id);
				intent.putExtra("extra_to_issue_ask_or_respond","AskAndAnswerAllFragment");
				intent.putExtra("extra_to_issue_pages", page);
				intent.putExtra("extra_to_direct_answer", true);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Static so that holders keep no reference to the adapter; each holder caches the child views
	 * of one inflated row.
	 */
	private static class ViewHolder {
		ImageView iv_ask_pic;
		TextView tv_ask_user;
		TextView tv_ask_user_address;
		TextView tv_ask_user_type;
		TextView tv_ask_user_breed;
		TextView tv_ask_content;
		ImageView iv_ask_hightlight;

		LinearLayout ll_answer_1;
		ImageView iv_answer_user_1;
		TextView tv_answer_user_name_1;
		TextView tv_answer_time_1;
		TextView tv_answer_content_1;

		LinearLayout ll_answer_2;
		ImageView iv_answer_user_2;
		TextView tv_answer_user_name_2;
		TextView tv_answer_time_2;
		TextView tv_answer_content_2;

		LinearLayout ll_answer_3;
		ImageView iv_answer_user_3;
		TextView tv_answer_user_name_3;
		TextView tv_answer_time_3;
		TextView tv_answer_content_3;

		View v_1;
		View v_2;
		View v_3;

		TextView tv_answers;

		ImageView iv_my_answers;
	}

	/**
	 * 将求助类型编号转换为显示文字。
	 */
	private String getHarmfulHelpType(int position) {
		// Codes 1 to 6 map to fixed Chinese category labels shown as the row's type tag.
		switch (position) {
		case 0:
			return "";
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
			return "";
		}
	}
}
