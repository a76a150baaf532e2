/*
 * Fragment that shows a pager of a tunnel's live plant videos, with a dot indicator and a text
 * panel for tunnel name, play count, duration and crops. getInstance builds it from the loader,
 * videos, tunnel and crop names, and stores the Context in a static field shared by all instances.
 * Each page change updates the dots and text and records that video's real_plant_id in another
 * static field. The static onRequest later sends that id so the server can count a play. The
 * inflated view is kept and reattached across onCreateView calls.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.VideoRootViewPagerAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.RealPlantVideo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 视频的跟fragment
 */
public class VideoRootFragment extends BaseFragment {
	public static final String TAG = "VideoRootFragment";
	/**
	 * Because this field is static, the last getInstance call decides which Context every instance
	 * and onRequest use. onRequest casts it to BaseActivity.
	 */
	private static Context context;
	private ViewPager vp;
	private ArrayList<RealPlantVideo> netVideos;
	private View rootView;
	private LinearLayout ll_point, ll_container_bottom;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Index of the dot currently enabled. It starts at 0, matching the first dot enabled in
	 * initViewPagerData.
	 */
	private int lastPosition;
	private TextView tv_vegetables_name, tv_playing_time_long, tv_playing_times, tv_tunnel_name;
	private String plant_names;
	private TunnelInfo tunnelInfo;
	/**
	 * Static, so only the latest selection across all instances is reported.
	 */
	private static int realPlantId;//当前播放的视频realPlantId ，给后台服务器进行统计播放次数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return getPersistentView(inflater, container, savedInstanceState,
				R.layout.fragment_video_root);
	}

	private View getPersistentView(LayoutInflater inflater,
								   ViewGroup container, Bundle savedInstanceState, int layoutResId) {
		// The first call inflates the view. Later calls detach the kept view from its previous
		// parent so it can be returned again.
		if (rootView == null) {
			rootView = inflater.inflate(layoutResId, container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		// initView runs on every onCreateView, which reapplies listeners and text to the reused
		// view.
		initView(rootView);
		return rootView;
	}

	/**
	 * Used instead of a constructor with arguments. Fields are assigned directly on the new
	 * instance, and the Context goes to the static field.
	 */
	public static VideoRootFragment getInstance(Context act,
												ImageLoader imageLoader, ImageLoadingListener animateFirstListener,
												ArrayList<RealPlantVideo> netVideos, TunnelInfo tunnelInfo, String plant_names) {
		VideoRootFragment fragment = new VideoRootFragment();
		context = act;
		fragment.imageLoader = imageLoader;
		fragment.animateFirstListener = animateFirstListener;
		fragment.netVideos = netVideos;
		fragment.tunnelInfo = tunnelInfo;
		fragment.plant_names = plant_names;
		return fragment;
	}

	/**
	 * 初始化视图
	 *
	 * @param v
	 */
	private void initView(View v) {
		vp = (ViewPager) v.findViewById(R.id.vp);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The pager height is a third of the screen height, so a 1920px screen gives 640px; the
		// width wraps content.
		int height = wm.getDefaultDisplay().getHeight();// 屏幕高度
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, height / 3);
		vp.setLayoutParams(layoutParams);

		ll_point = (LinearLayout) v.findViewById(R.id.ll_point);
		tv_tunnel_name = (TextView) v.findViewById(R.id.tv_tunnel_name);
		tv_playing_times = (TextView) v.findViewById(R.id.tv_playing_times);
		tv_playing_time_long = (TextView) v.findViewById(R.id.tv_playing_time_long);
		tv_vegetables_name = (TextView) v.findViewById(R.id.tv_vegetables_name);
		ll_container_bottom = (LinearLayout) v.findViewById(R.id.ll_container_bottom);
		ll_container_bottom.setBackgroundColor(Color.WHITE);
		initViewPagerData();
		initOnClickListener();
		// With no videos, the panel shows the tunnel name and "--" placeholders instead of video
		// details, and realPlantId keeps its previous value.
		if (netVideos.size() > 0) {
			initData();
		} else {
			tv_tunnel_name.setText(tunnelInfo.tunnel_name);
			tv_playing_times.setText("--");
			tv_vegetables_name.setText("种植作物:--");
			tv_playing_time_long.setText("播放时长:--");
		}
	}

	private void initViewPagerData() {
		for (int i = 0; i < netVideos.size(); i++) {
			//加小点
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.point_bg_video);
			// Each dot is 15x15 pixels with a 15px left margin. The enabled state marks the
			// current page.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.leftMargin = 15;
			ll_point.addView(imageView, params);
			if (i == 0) {// 获取焦点
				imageView.setEnabled(true);
			} else {
				imageView.setEnabled(false);
			}
		}
		VideoRootViewPagerAdapter s = new VideoRootViewPagerAdapter(context, netVideos);
		vp.setAdapter(s);
	}

	private void initOnClickListener() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Moves the enabled state from the old dot to the new one. Dot index matches page
			// index because one dot is added per video, in the same order.
			@Override
			public void onPageSelected(int position) {
				// 取消之前的位置选中状态
				ll_point.getChildAt(lastPosition).setEnabled(false);
				// 当前位置选中
				ll_point.getChildAt(position).setEnabled(true);
				// 将当前位置赋值为最后一个位置，以便下次页面切换时取消位置选中
				lastPosition = position;
				// Updates the shared id so that onRequest reports the video now on screen.
				realPlantId = netVideos.get(position).real_plant_id;
				tv_playing_times.setText(netVideos.get(position).video_play_times + "次播放");
				tv_playing_time_long.setText("播放时长:" + getVideoLong(netVideos.get(position).video_duration));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	private void initData() {
		tv_tunnel_name.setText(tunnelInfo.tunnel_name);
		// Shows the first video's details and seeds realPlantId with it, so a report sent before
		// any swipe counts page 0.
		if (netVideos.size() != 0) {
			tv_playing_times.setText(netVideos.get(0).video_play_times + "次播放");
			tv_vegetables_name.setText("种植作物:" + plant_names);
			tv_playing_time_long.setText("播放时长:" + getVideoLong(netVideos.get(0).video_duration));
			//每次获取系列数据时就默认给第一个实时大棚赋值
			realPlantId = netVideos.get(0).real_plant_id;
		}
	}

	/**
	 * Splits seconds into parts, drops leading zero parts and truncates fractions. For example,
	 * 3725 gives second 5 and minute 62, then hour 62%60=2 and minute 62/60=1, producing "1时2分5秒".
	 * Likewise, 125 gives "2分5秒" and 45 gives "45秒".
	 */
	private String getVideoLong(float mDuration) {
		int second = (int) (mDuration % 60.0f);
		int minute = (int) (mDuration / 60.0f);
		int hour = minute % 60;
		minute = minute / 60;

		if (minute == 0) {
			if (hour == 0) {
				return second + "秒";
			}
			return hour + "分" + second + "秒";
		}
		return minute + "时" + hour + "分" + second + "秒";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
		}
	}

	//请求后台服务器更新播放次数
	public static void onRequest() {
		// Sends the verify token with the currently recorded realPlantId. Callers need no
		// instance, but the call depends on getInstance having set the static context, and the
		// false argument is passed through.
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("real_plant_id", realPlantId);
		((BaseActivity) context).executeRequest("app.update.realplant.videoplaytimes", json.toJSONString(), false);
	}

	//对网络请求成功后返回的数据的处理
	public void onHandleResponse(final String apiName, String response, String exceInfo) {
		// The parsed bean is not used further, and any parse error is only printed.
		try {
			if ("app.update.realplant.videoplaytimes".equals(apiName)) {
				BaseBean bean = JSON.parseObject(response, BaseBean.class);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
