/*
 * Extends the JZVideoPlayerSong player by adding two square images to its bottom bar during init.
 * The first is a play/pause image at the far left that forwards its click to startButton. The
 * second is a bullet-comment image placed just before fullscreenButton; it gets no picture or
 * listener here.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;

import fm.jiecao.jcvideoplayer_lib.JZVideoPlayerSong;

/**
 * 自定义播放器：在底栏加入播放/暂停和弹幕开关两个按钮
 */
public class JZVideoPlayerSongStandard1 extends JZVideoPlayerSong {

	public JZVideoPlayerSongStandard1(Context context) {
		super(context);
	}

	public JZVideoPlayerSongStandard1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(Context context) {
		super.init(context);
		// 36 dp converted to pixels, e.g. density 2.0 gives 72 px. The cast to int drops any
		// fraction.
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		// 播放/暂停，与中间的开始按钮作用相同
		ImageView begin = new ImageView(context);
		begin.setId(R.id.imgv_activity_videoplayer_begin);
		begin.setImageResource(R.mipmap.imgv_activity_videoplayer_begin);
		begin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startButton.performClick();
			}
		});
		bottomContainer.addView(begin, 0, new LinearLayout.LayoutParams(size, size));
		// 弹幕开关，由页面设置图片和点击事件
		ImageView danmu = new ImageView(context);
		danmu.setId(R.id.imgv_activity_videoplayer_danmu);
		bottomContainer.addView(danmu, bottomContainer.indexOfChild(fullscreenButton), new LinearLayout.LayoutParams(size, size));
	}
}
