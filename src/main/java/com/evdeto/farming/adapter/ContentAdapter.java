/*
 * Shows each comment as one line, "name:content", with the name in orange and the rest in white in
 * full-screen mode or black otherwise. The coloured text is then passed through the EaseUI smiley
 * converter before it is set on the row. Every row uses the same left layout and a holder with one
 * TextView.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PartContent;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.List;

public class ContentAdapter extends BaseAdapter{
	private final String FLAG_CONTENT_TYPE="0";

	private LayoutInflater mInflater;
	private List<PartContent.DataEntity.CommentsEntity> mContentInfos;
	private Context mContext;
	/**
	 * Picks the colour of the text after the name: white in full-screen mode, black otherwise.
	 */
	private boolean isFullScreen;

	private String flag;


	public ContentAdapter(Context mContext, List<PartContent.DataEntity.CommentsEntity> mContentInfos,String flag,boolean isFullScreen) {
		this.mContext = mContext;
		this.mContentInfos = mContentInfos;
		this.flag=flag;
		this.isFullScreen=isFullScreen;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mContentInfos.size();
	}

	@Override
	public PartContent.DataEntity.CommentsEntity getItem(int position) {
		return mContentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_content_left, null);
			holder.tv_others_nickname = (TextView) convertView.findViewById(R.id.tv_others_nickname);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		PartContent.DataEntity.CommentsEntity info = mContentInfos.get(position);

		String mEditTextContent = ":"+info.getContent();
		// Example: user "Li" and content "hi" give ":hi" (length 3) and countStart 2. The built
		// text "Li:hi" has length 5, so the name span covers 0 to 2 and the second span 2 to 5,
		// which is the end of the text.
		int countStart = info.getUserName().length();
		int conuntEnd = mEditTextContent.length();

		SpannableStringBuilder builder = new SpannableStringBuilder(info.getUserName() +mEditTextContent);
		ForegroundColorSpan whiteSpan= null;
		ForegroundColorSpan ms_color = new ForegroundColorSpan(Color.rgb(255, 97, 0));//星火橙
		//区分特殊文字格式
		if(isFullScreen){
			whiteSpan = new ForegroundColorSpan(Color.WHITE);
		}else{
			whiteSpan = new ForegroundColorSpan(Color.BLACK);
		}

		builder.setSpan(ms_color, 0, countStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// EXCLUSIVE_INCLUSIVE makes text inserted at the end of the span take the same colour.
		builder.setSpan(whiteSpan,countStart, (countStart + conuntEnd),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The coloured builder goes to the EaseUI smiley converter, whose returned Spannable is
		// what the row shows.
		Spannable span = EaseSmileUtils.getSmiledText(mContext, (CharSequence) builder);
		holder.tv_others_nickname.setText(span, TextView.BufferType.SPANNABLE);

		return convertView;
	}
	private class ViewHolder {
		TextView tv_others_nickname;
	}
}
