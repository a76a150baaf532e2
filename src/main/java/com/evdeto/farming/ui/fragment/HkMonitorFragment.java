/*
 * Shows a live camera feed for the video record chosen by the app-wide videoId, and lets the user
 * steer the camera by swiping and adjust zoom, focus, iris and stream quality from popup buttons.
 * The record is loaded once in onCreate; when it is missing, every lifecycle and touch handler
 * skips its camera work and the view only shows an error text. Device calls go through the
 * HC_DVRManager singleton, mostly on short-lived worker threads: onResume starts playback, onPause
 * stops it, and onDestroyView logs out and frees the SDK. The backflag field decides whether the
 * next resume repeats the full init and login or only restarts playback. Worker threads report
 * back through MyHandler, which drives the direction arrow animations on the main thread, while a
 * broadcast receiver hides or updates the loading text.
 */
package com.evdeto.farming.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.VideoInfo;
import com.evdeto.farming.db.dao.VideoInfoDao;
import com.evdeto.farming.hkmonitor.DeviceBean;
import com.evdeto.farming.hkmonitor.HC_DVRManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.HikPtzActionDialog;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 海康视频监控fragment
 */
public class HkMonitorFragment extends BaseFragment implements View.OnTouchListener{
	private static final String TAG = "HkMonitorFragment";
	//视频播放
	private SurfaceView sf_VideoMonitor;
	//加载
	private TextView tv_Loading;
	//云台
	private HikPtzActionDialog hpad_monitor;
	//动画
	private AnimationDrawable anim;
	//动画imageview
	private ImageView iv_ptz_gesture_left;
	private ImageView iv_ptz_gesture_right;
	private ImageView iv_ptz_gesture_up;
	private ImageView iv_ptz_gesture_down;
	//handler
	private Handler handler;
	//滑动的两个点
	private float startX, startY;
	//是否正在移动
	private boolean isMoving;
	//广播接收器
	private StartRenderingReceiver receiver;
	//全局变量类
	private MyApp application;
	//数据库bean类
	private VideoInfo videoGroup;
	//返回标志
	private boolean backflag;
	//日志
	private Logger logger;
	
	/**
	 * Returns a fresh instance on each call; the fragment takes its record from MyApp rather than
	 * from arguments.
	 */
	public static HkMonitorFragment getInstance(){
		return new HkMonitorFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.sop("oncreate");
		logger = LoggerFactory.getLogger(HkMonitorFragment.class);
		//获取全局变量
		application = MyApp.getInstance();
		//通过视频id查找视频bean
		videoGroup = new VideoInfoDao(application).getVideoInfoById(application.videoId);
		if(videoGroup != null){
			// Created here on the main thread, so messages sent by the swipe worker threads are
			// handled on the main thread, where the arrow views may be changed.
			handler = new MyHandler(this);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.sop("oncreateview");
		if(videoGroup != null){
			// The manager gets the hosting activity as its context before any playback starts in
			// onResume.
			HC_DVRManager.getInstance().setContext(getActivity());
			receiver= new StartRenderingReceiver();
		}
		View view = null;
		// Without a container no view is inflated and null is returned, so initView and all later
		// view setup are skipped.
		if(container != null){
			view = inflater.inflate(R.layout.fragment_monitor,container,false);
			initView(view);
		}
		return view;
	}
	/**
	 * 初始化视频界面
	 * @param view
	 */
	private void initView(View view) {
		L.sop("HkMonitorFragment-->initview()");
		//加载
		tv_Loading = (TextView) view.findViewById(R.id.tv_Loading);
		//视频surface
		sf_VideoMonitor = (SurfaceView) view.findViewById(R.id.sf_VideoMonitor);
		// The touch listener is attached even when the record is missing; onTouch then returns
		// false and lets the event pass on.
		sf_VideoMonitor.setOnTouchListener(this);
		// Without a record the error text is shown and setView is skipped, leaving the arrow views
		// and hpad_monitor null; later code relies on the same videoGroup check before touching
		// them.
		if(videoGroup == null){
			tv_Loading.setText(getString(R.string.tv_connect_cam_error));
			return;
		}
		setView(view);
	}
	/**
	 * 设置界面 
	 * @param view
	 */
	private void setView(View view) {
		// Adds surface callbacks that only log and drop the drawing cache; the holder itself is
		// handed to the manager later, in startRealPlay.
		setSurfaceView();
		//动画
		iv_ptz_gesture_left = (ImageView) view.findViewById(R.id.iv_ptz_gesture_left);
		iv_ptz_gesture_right = (ImageView) view.findViewById(R.id.iv_ptz_gesture_right);
		iv_ptz_gesture_up = (ImageView) view.findViewById(R.id.iv_ptz_gesture_up);
		iv_ptz_gesture_down = (ImageView) view.findViewById(R.id.iv_ptz_gesture_down);
		
		//五个按钮
		ImageView rbMonitorCamera = (ImageView) view.findViewById(R.id.rbMonitorCamera);
		ImageView rbMonitorFocal = (ImageView) view.findViewById(R.id.rbMonitorFocal);
		ImageView rbMonitorAperture = (ImageView) view.findViewById(R.id.rbMonitorAperture);
		ImageView rbMonitorFocus = (ImageView) view.findViewById(R.id.rbMonitorFocus);
		ImageView rbMonitorQuality = (ImageView) view.findViewById(R.id.rbMonitorQuality);
		// hpad_monitor is the in-layout panel whose visibility onTouch checks in order to dismiss
		// it.
		hpad_monitor = (HikPtzActionDialog) view.findViewById(R.id.hpad_monitor);
		//设置点击事件
		performOnClickListener(rbMonitorCamera,rbMonitorFocal,rbMonitorAperture,rbMonitorFocus,rbMonitorQuality);
		//popview上面的按钮设置ontouch事件或者onclick
		ImageButton ptz_pop_focal_length_add = (ImageButton) view.findViewById(R.id.ptz_pop_focal_length_add);
		ImageButton ptz_pop_focal_length_subtract = (ImageButton) view.findViewById(R.id.ptz_pop_focal_length_subtract);
		ImageButton ptz_pop_focus_add = (ImageButton) view.findViewById(R.id.ptz_pop_focus_add);
		ImageButton ptz_pop_focus_subtract = (ImageButton) view.findViewById(R.id.ptz_pop_focus_subtract);
		ImageButton ptz_pop_aperture_add = (ImageButton) view.findViewById(R.id.ptz_pop_aperture_add);
		ImageButton ptz_pop_aperture_subtract = (ImageButton) view.findViewById(R.id.ptz_pop_aperture_subtract);
		RadioButton ptz_pop_quality_high = (RadioButton) view.findViewById(R.id.ptz_pop_quality_high);
		RadioButton ptz_pop_quality_low = (RadioButton) view.findViewById(R.id.ptz_pop_quality_low);
		//监听事件
		ptz_pop_focal_length_add.setOnTouchListener(this);
		ptz_pop_focal_length_subtract.setOnTouchListener(this);
		ptz_pop_focus_add.setOnTouchListener(this);
		ptz_pop_focus_subtract.setOnTouchListener(this);
		ptz_pop_aperture_add.setOnTouchListener(this);
		ptz_pop_aperture_subtract.setOnTouchListener(this);
		ptz_pop_quality_high.setOnClickListener(this);
		ptz_pop_quality_low.setOnClickListener(this);
	}
	/**
	 * 五个按钮设置对应的点击事件
	 * @param rbMonitorCamera
	 * @param rbMonitorFocal
	 * @param rbMonitorAperture
	 * @param rbMonitorFocus
	 * @param rbMonitorQuality
	 */
	private void performOnClickListener(ImageView rbMonitorCamera,
			ImageView rbMonitorFocal, ImageView rbMonitorAperture,
			ImageView rbMonitorFocus, ImageView rbMonitorQuality) {
		//调用拍照
		rbMonitorCamera.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				MyHkCapturePictureDialogFragment.getInstance("拍照确认").show(getFragmentManager(), "hkCapturePicture");
			}
		});
		//焦距
		rbMonitorFocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each of the four popup buttons toggles its own flag, passing the current value
				// to hpad_monitor before flipping it. The first click passes true, clears this
				// flag, sets the other three true and flag_ptz_pop_monitor false; the second click
				// passes false and resets everything through setFlagTrue. Clicking another button
				// in between switches to it, since its flag is still true.
				if(flag_ptz_pop_focal){
					hpad_monitor.setFlag_ptz_pop_focal(flag_ptz_pop_focal);
					flag_ptz_pop_focal = false;
					flag_ptz_pop_aperture = true;
					flag_ptz_pop_focus = true;
					flag_quality = true;
					// With flag_ptz_pop_monitor false, onTouch sends touches to performHikAction
					// instead of the swipe handler.
					flag_ptz_pop_monitor = false;
				}else{
					hpad_monitor.setFlag_ptz_pop_focal(flag_ptz_pop_focal);
					setFlagTrue();
				}
			}
		});
		//光圈
		rbMonitorAperture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as the focal button, with the aperture flag as the one cleared.
				if(flag_ptz_pop_aperture){
					hpad_monitor.setFlag_ptz_pop_aperture(flag_ptz_pop_aperture);
					flag_ptz_pop_focal = true;
					flag_ptz_pop_aperture = false;
					flag_ptz_pop_focus = true;
					flag_quality = true;
					flag_ptz_pop_monitor = false;
				}else{
					hpad_monitor.setFlag_ptz_pop_aperture(flag_ptz_pop_aperture);
					setFlagTrue();
				}
			}
		});
		//聚焦
		rbMonitorFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as the focal button, with the focus flag as the one cleared.
				if(flag_ptz_pop_focus){
					hpad_monitor.setFlag_ptz_pop_focus(flag_ptz_pop_focus);
					flag_ptz_pop_focal = true;
					flag_ptz_pop_aperture = true;
					flag_ptz_pop_focus = false;
					flag_quality = true;
					flag_ptz_pop_monitor = false;
				}else{
					hpad_monitor.setFlag_ptz_pop_focus(flag_ptz_pop_focus);
					setFlagTrue();
				}
			}
		});
		//清晰度
		rbMonitorQuality.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as the focal button, with the quality flag as the one cleared.
				if(flag_quality){
					hpad_monitor.setFlag_quality(flag_quality);
					flag_ptz_pop_focal = true;
					flag_ptz_pop_aperture = true;
					flag_ptz_pop_focus = true;
					flag_quality = false;
					flag_ptz_pop_monitor = false;
				}else{
					hpad_monitor.setFlag_quality(flag_quality);
					setFlagTrue();					
				}
			}
		});
	}
	/**
	 * 所有标志设置为true
	 */
	private void setFlagTrue(){
		// The state with no popup chosen; flag_ptz_pop_monitor true routes surface touches back to
		// swiping.
		flag_ptz_pop_focal = true;
		flag_ptz_pop_aperture = true;
		flag_ptz_pop_focus = true;
		flag_quality = true;
		flag_ptz_pop_monitor = true;
	}
	/**
	 * All five start true, which means no popup is chosen and touches are treated as camera
	 * swipes.
	 */
	private boolean flag_ptz_pop_focal = true;
	private boolean flag_ptz_pop_focus = true;
	private boolean flag_ptz_pop_aperture = true;
	private boolean flag_quality = true;
	private boolean flag_ptz_pop_monitor = true;
	/**
	 * 设置surfaceview
	 */
	private void setSurfaceView(){
		sf_VideoMonitor.getHolder().addCallback(new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				sf_VideoMonitor.destroyDrawingCache();
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Log.d("DEBUG",getActivity().getLocalClassName()+" surfaceCreated");
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				
				Log.d("DEBUG",getActivity().getLocalClassName()+" surfaceChanged");
			}
		});
		
	}
	/**
	 * 设置title
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCustomTitle("视频控制");
	}
	/**
	 * 获取DeviceBean
	 * @return
	 */
	private DeviceBean getDeviceBean(){
		L.sop("getDeviceBean");
		// Copies the connection fields of the loaded record into a new bean; it is called on the
		// worker thread in startRealPlay and needs videoGroup to be non-null.
		DeviceBean bean = new DeviceBean();
		bean.setIP(videoGroup.ip);
		bean.setPort(videoGroup.port);
		bean.setUserName(videoGroup.username);
		bean.setPassWord(videoGroup.password);
		bean.setChannel(videoGroup.channel);
		return bean;
		
	}
	@Override
	public void onResume() {
		super.onResume();
		L.sop("onresume");
		try {
			// Any exception from registering the receiver or starting the thread is written to
			// both loggers and not rethrown.
			if(videoGroup != null){
				startRealPlay();
			}
		} catch (Exception e) {
			logger.error("onResume()->",e);
			L.e("HkMonitorFragment->onResume()->", e);
		}
	}
	/**
	 * 开始预览摄像头
	 */
	private void startRealPlay() {
		// Registered on every resume and unregistered in onPause, so the two calls must stay
		// paired; both actions only update the loading text.
		IntentFilter intentFilter= new IntentFilter();
		intentFilter.addAction("action_start_rendering");
		intentFilter.addAction("action_dvr_outline");
		getActivity().registerReceiver(receiver, intentFilter);
		tv_Loading.setVisibility(View.VISIBLE);
		tv_Loading.setText(getString(R.string.tv_connect_cam));
		// backflag is true only between onPause and the next resume, while the device is still
		// logged in, so only the surface holder and playback are renewed. On the first resume, or
		// after onDestroyView cleared the flag, the full sequence runs instead.
		if(backflag){
			backflag = false;
			new Thread(){
				@Override
				public void run() {
					HC_DVRManager.getInstance().setSurfaceHolder(sf_VideoMonitor.getHolder());
					HC_DVRManager.getInstance().realPlay();
				}
			}.start();
		}else{
			//子线程初始化,登录，预览
			new Thread(){
				@Override
				public void run() {
					// Runs on a worker thread so that connecting does not block the main thread;
					// the bean and holder are set first, then init, login and playback follow in
					// that order.
					HC_DVRManager.getInstance().setDeviceBean(getDeviceBean());
					HC_DVRManager.getInstance().setSurfaceHolder(sf_VideoMonitor.getHolder());
					HC_DVRManager.getInstance().initSDK();
					HC_DVRManager.getInstance().loginDevice();
					HC_DVRManager.getInstance().realPlay();
				}
			}.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		L.sop("onpause");
		if(videoGroup != null){
			// Pairs with the registration in startRealPlay; stopping playback and setting backflag
			// lets the next resume replay without logging in again.
			getActivity().unregisterReceiver(receiver);// 注销广播接收器
			HC_DVRManager.getInstance().stopPlay();
			backflag = true;
		}
	}

	@Override
	public void onDestroyView() {
		L.sop("ondestroyview");
		super.onDestroyView();
		if(videoGroup != null){
			// Ends the session opened in startRealPlay and resets backflag, so a recreated view
			// goes through full init and login again.
			HC_DVRManager.getInstance().logoutDevice();
			HC_DVRManager.getInstance().freeSDK();
			backflag = false;
		}
	}

	@Override
	public void onDetach() {
		L.sop("ondetach");
		super.onDetach();
		if(videoGroup != null){
			iv_ptz_gesture_left = null;
			iv_ptz_gesture_right = null;
			iv_ptz_gesture_up = null;
			iv_ptz_gesture_down = null;
			receiver = null;
			// Pending arrow messages are dropped; a swipe worker still running keeps its own
			// handler reference, and handleMessage ignores its messages once the field is null.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The back button finishes the activity. The quality buttons stop playback, switch with
		// setLinkModeMain(true) for 高清 or false for 流畅, then call realPlay again. Unlike
		// startRealPlay, these device calls run on the calling thread.
		switch (v.getId()) {
		//返回上一页
		case R.id.btn_actionbar_back:
			getActivity().finish();
			break;
			//高清
		case R.id.ptz_pop_quality_high:
			if(videoGroup != null){
				HC_DVRManager.getInstance().stopPlay();
				HC_DVRManager.getInstance().setLinkModeMain(true);
				HC_DVRManager.getInstance().realPlay();
			}
			break;
			//流畅
		case R.id.ptz_pop_quality_low:
			if(videoGroup != null){
				HC_DVRManager.getInstance().stopPlay();
				HC_DVRManager.getInstance().setLinkModeMain(false);
				HC_DVRManager.getInstance().realPlay();
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// With no record the touch is not consumed, so the view can handle it normally.
		if(videoGroup != null){
			
				L.i("hik","hpad_monitor.isVisible()->"+hpad_monitor.isVisible());
				// A touch outside the visible panel closes it, resets all flags and is not
				// consumed, so it starts no camera action.
				if(hpad_monitor.isVisible()){
					// Coordinates are relative to the touched view.
					Point point = new Point((int)event.getX(),(int)event.getY());
					if(!hpad_monitor.isClicked(point)){
						hpad_monitor.setVisibility(View.GONE);
						//标志置为true
						setFlagTrue();
						return false;
					}
				}
				// While isMoving is set, touches are consumed without any camera action.
				if(isMoving){
					return true;
				}
				//点击控制云台.更改ui.
				if(flag_ptz_pop_monitor){
					// The event is copied with obtain because the framework may reuse the original
					// after this call returns, while the worker thread reads it later.
					performHikMove(v,MotionEvent.obtain(event));
				}else{
					performHikAction(v,MotionEvent.obtain(event));
				}
		}else{
			
			return false;
		}
		return true;
	}
	/**
	 * 开始控制云台
	 * @param v
	 * @param event
	 */
	private void performHikAction(final View v,final MotionEvent event) {
		// Each touch starts its own thread. The button id selects the control, ACTION_DOWN starts
		// it and ACTION_UP stops it with the same argument, so the camera keeps adjusting while
		// the button is held; other actions such as ACTION_MOVE do nothing.
		new Thread(){
			public void run() {
				switch (v.getId()) {
				//焦距+
				case R.id.ptz_pop_focal_length_add:
					//down
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						// Zoom add passes 1 and zoom subtract passes -1.
						HC_DVRManager.getInstance().startZoom(1);
					}
					//up
					if(event.getAction() == MotionEvent.ACTION_UP){
						HC_DVRManager.getInstance().stopZoom(1);
					}
					break;
					//焦距-
				case R.id.ptz_pop_focal_length_subtract:
					//down
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						HC_DVRManager.getInstance().startZoom(-1);
					}
					//up
					if(event.getAction() == MotionEvent.ACTION_UP){
						HC_DVRManager.getInstance().stopZoom(-1);
					}
					break;
				case R.id.ptz_pop_focus_add:
					//down
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						// Focus and iris add buttons pass -1 and their subtract buttons pass 1,
						// the reverse of the zoom buttons.
						HC_DVRManager.getInstance().startFocus(-1);
					}
					//up
					if(event.getAction() == MotionEvent.ACTION_UP){
						HC_DVRManager.getInstance().stopFocus(-1);
					}
					break;
				case R.id.ptz_pop_focus_subtract:
					//down
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						HC_DVRManager.getInstance().startFocus(1);
					}
					//up
					if(event.getAction() == MotionEvent.ACTION_UP){
						HC_DVRManager.getInstance().stopFocus(1);
					}
					break;
				case R.id.ptz_pop_aperture_add:
					//down
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						HC_DVRManager.getInstance().startIris(-1);
					}
					//up
					if(event.getAction() == MotionEvent.ACTION_UP){
						HC_DVRManager.getInstance().stopIris(-1);
					}
					break;
				case R.id.ptz_pop_aperture_subtract:
					//down
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						HC_DVRManager.getInstance().startIris(1);
					}
					//up
					if(event.getAction() == MotionEvent.ACTION_UP){
						HC_DVRManager.getInstance().stopIris(1);
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}
	/**
	 * 移动时左右上下
	 * @param v
	 * @param event
	 */
	private void performHikMove(final View v,final MotionEvent event) {
		// The handler is taken at the touch: onDetach may clear the field during a pulse, and the
		// worker still sends its messages and stops the camera.
		final Handler moveHandler = handler;
		new Thread(){
			@Override
			public void run() {
				// Only touches on the video surface move the camera; a popup button touch arriving
				// here is ignored.
				if(v.getId() == R.id.sf_VideoMonitor){
					switch (event.getAction()) {
					//按下
					case MotionEvent.ACTION_DOWN:
						L.i("Other", "action_down");
						// The start point is kept in fields because DOWN and UP arrive on separate
						// worker threads; the UP thread reads what the DOWN thread wrote.
						startX = event.getX();
						startY = event.getY();
						L.i("Other", "startX:"+startX+",startY:"+startY);
						
						break;
						//弹起
					case MotionEvent.ACTION_UP:
						L.i("Other", "action_up");
						float endX = event.getX();
						float endY = event.getY();
						L.i("Other", "startX:"+startX+",startY:"+startY);
						L.i("Other", "endX:"+endX+",endY:"+endY);
						float offsetX = endX - startX;
						float offsetY = endY - startY;
						L.i("Other", "offsetX:"+offsetX+",offsetY:"+offsetY);
						//判断滑动方向
						float weight = Math.abs(offsetX) - Math.abs(offsetY);
						if(weight > 0){
							//左移
							if(offsetX < SWIPE_MIN_NEGATIVE_DISTANCE){
								L.i("Other", "move_left");
								//发送消息，显示箭头动画
								moveHandler.sendEmptyMessage(ACTION_MOVE_LEFT);
								// Each swipe is a fixed pulse: start, sleep 150 ms on this worker
								// thread, then stop; the arrow is shown before the move starts and
								// hidden before it stops.
								HC_DVRManager.getInstance().startMove(4);
								SystemClock.sleep(150);
								//发送消息，隐藏箭头
								moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
								HC_DVRManager.getInstance().stopMove(4);
							}
							//右移
							else if(offsetX > SWIPE_MIN_DISTANCE){
								L.i("Other", "move_right");
								//发送消息，显示箭头动画
								moveHandler.sendEmptyMessage(ACTION_MOVE_RIGHT);
								HC_DVRManager.getInstance().startMove(6);
								SystemClock.sleep(150);
								//发送消息，隐藏箭头
								moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
								HC_DVRManager.getInstance().stopMove(6);
								
							}
							
						}else if(weight < 0){
							//上移
							if(offsetY < SWIPE_MIN_NEGATIVE_DISTANCE){
								L.i("Other", "move_up");
								//发送消息，显示箭头动画
								moveHandler.sendEmptyMessage(ACTION_MOVE_UP);
								HC_DVRManager.getInstance().startMove(8);
								// Vertical moves run for 500 ms, longer than the 150 ms horizontal
								// pulses.
								SystemClock.sleep(500);
								//发送消息，隐藏箭头
								moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
								HC_DVRManager.getInstance().stopMove(8);
							}
							//下移
							else if(offsetY > SWIPE_MIN_DISTANCE){
								L.i("Other", "move_down");
								//发送消息，显示箭头动画
								moveHandler.sendEmptyMessage(ACTION_MOVE_DOWN);
								HC_DVRManager.getInstance().startMove(2);
								SystemClock.sleep(500);
								//发送消息，隐藏箭头
								moveHandler.sendEmptyMessage(ACTION_UP_LEFT);
								HC_DVRManager.getInstance().stopMove(2);
								
							}
							
						}
						break;

					default:
						break;
					}
				}
				
				
			};
		}.start();
	}
	
	/**
	 * Swipe thresholds in touch coordinates: a move needs more than 100 on the dominant axis, in
	 * either direction.
	 */
	static final int SWIPE_MIN_DISTANCE = 100;
	static final int SWIPE_MAX_OFF_PATH = 100;
	static final int SWIPE_MIN_NEGATIVE_DISTANCE = -100;
	/**
	 * Message codes: the 11xx values show one arrow, the 12xx values hide all arrows, and
	 * PHOTO_SUCCESS shows a toast.
	 */
	protected static final int ACTION_MOVE_LEFT = 1101;
	protected static final int ACTION_MOVE_RIGHT = 1102;
	protected static final int ACTION_MOVE_UP = 1103;
	protected static final int ACTION_MOVE_DOWN = 1104;
	protected static final int ACTION_UP_LEFT = 1201;
	protected static final int ACTION_UP_RIGHT = 1202;
	protected static final int ACTION_UP_UP = 1203;
	protected static final int ACTION_UP_DOWN = 1204;
	/** 拍照成功 */
	protected static final int PHOTO_SUCCESS = 1300;	
	/**receiver类*/
	private class StartRenderingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The two checks are independent. Rendering hides the loading text, while the offline
			// action replaces it with the connection error text and leaves it visible.
			if("action_start_rendering".equals(intent.getAction())) {
				tv_Loading.setVisibility(View.GONE);
			}
			if("action_dvr_outline".equals(intent.getAction())) {
				tv_Loading.setText(getString(R.string.tv_connect_cam_error));
			}
		}
		
	}
	
	//弱引用持有fragment，防止内存泄漏
	private static class MyHandler extends Handler{

		/**
		 * The weak reference keeps a queued message from holding the fragment in memory after it
		 * is gone.
		 */
		private final WeakReference<HkMonitorFragment>  hmf;

		public MyHandler(HkMonitorFragment fragment) {
			hmf = new WeakReference<HkMonitorFragment>(fragment);
		}


		@Override

		public void handleMessage(Message msg) {
			HkMonitorFragment fragment = hmf.get();
			// If the fragment has already been collected, the message is dropped.
			if (fragment != null) {
				// 不为null时
				fragment.handleMessage(msg);
			}
		}

	}
	
	public void handleMessage( Message message) {
		// After onDetach (handler and arrow views cleared) late arrow messages are ignored.
		if(videoGroup != null && handler != null){
			switch (message.what) {
			//手指向左移动云台开始移动
			case ACTION_MOVE_LEFT:
				iv_ptz_gesture_left.setVisibility(View.VISIBLE);
				iv_ptz_gesture_right.setVisibility(View.GONE);
				iv_ptz_gesture_up.setVisibility(View.GONE);
				iv_ptz_gesture_down.setVisibility(View.GONE);
				// Each show case makes exactly one arrow visible and starts its background
				// animation, keeping it in anim so the stop case can end it; the cast fails unless
				// that background is an AnimationDrawable.
				anim = (AnimationDrawable) iv_ptz_gesture_left.getBackground();
				anim.start();
				break;
				//手指向右移动云台开始移动
			case ACTION_MOVE_RIGHT:
				iv_ptz_gesture_left.setVisibility(View.GONE);
				iv_ptz_gesture_right.setVisibility(View.VISIBLE);
				iv_ptz_gesture_up.setVisibility(View.GONE);
				iv_ptz_gesture_down.setVisibility(View.GONE);
				anim = (AnimationDrawable) iv_ptz_gesture_right.getBackground();
				anim.start();
				break;
				//手指向上移动云台开始移动
			case ACTION_MOVE_UP:
				iv_ptz_gesture_left.setVisibility(View.GONE);
				iv_ptz_gesture_right.setVisibility(View.GONE);
				iv_ptz_gesture_up.setVisibility(View.VISIBLE);
				iv_ptz_gesture_down.setVisibility(View.GONE);
				anim = (AnimationDrawable) iv_ptz_gesture_up.getBackground();
				anim.start();
				break;
				//手指向下移动云台开始移动
			case ACTION_MOVE_DOWN:
				iv_ptz_gesture_left.setVisibility(View.GONE);
				iv_ptz_gesture_right.setVisibility(View.GONE);
				iv_ptz_gesture_up.setVisibility(View.GONE);
				iv_ptz_gesture_down.setVisibility(View.VISIBLE);
				anim = (AnimationDrawable) iv_ptz_gesture_down.getBackground();
				anim.start();
				break;
				//云台停止移动
			case ACTION_UP_LEFT:
			case ACTION_UP_RIGHT:
			case ACTION_UP_UP:
			case ACTION_UP_DOWN:
				iv_ptz_gesture_left.setVisibility(View.GONE);
				iv_ptz_gesture_right.setVisibility(View.GONE);
				iv_ptz_gesture_up.setVisibility(View.GONE);
				iv_ptz_gesture_down.setVisibility(View.GONE);
				// anim is still null if no arrow has been shown yet.
				if(anim != null){
					anim.stop();
				}
				break;
			case PHOTO_SUCCESS:
				// The toast shows the external storage root path.
				T.showShort(getActivity(), "拍照完成，存储目录："+Environment.getExternalStorageDirectory());
				break;

			default:
				break;
			}
		}
	}
	
}
