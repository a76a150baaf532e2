/*
 * Shows one farm work item that is waiting for assessment, and lets the user rate it or reject its
 * record. onCreate reads the item id from the intent and registers a receiver that closes the
 * screen. It then asks the server for the item's detail. The detail response fills the plan
 * section in setPlanData, which chains a second request for the records under that plan. Each
 * returned record becomes an inflated card, built in rejectFindViewByIdAndSetListener. The rating
 * and reject requests both send mFarmRecordId, which the card building sets, so they depend on
 * that second response having arrived; on success they broadcast a refresh and finish.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecordImageGridAdapter;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmWorkagriculturalInfoBean;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.ReviewPlanToRecordBean;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.XLHRatingBar;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class AwaitAssessmentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Suffix written after the whole-hour part of a record's work time, before any minutes part.
	 */
	private static final String HOUR = "小时";
	private TextView tv_tunnel_farmtype;
	private ImageView iv_edit_wait_assessment;
	private LinearLayout ll_wait_assessment_operation_content_container;
	private View view_operation_content;
	private TextView tv_wait_assessment_requirement;
	private LinearLayout ll_wait_assessment_requirement_container;
	private View view_wait_assessment_requirement;
	private NoScrollListView lv_top_add_farm_voice_remark;
	private LinearLayout ll_top_wait_assessment_voice_remark;
	private View view_voice_remark_top;
	private ImageView iv_wait_assessment_reference;
	private LinearLayout ll_wait_assessment_reference_container;
	private View view_wait_assessment_reference;
	private LinearLayout ll_wait_assessment_other_container;
	private LinearLayout ll_wait_assessment_reject_all_container;
	private Button btn_wait_assessment_delete, btn_wait_assessment_farm_issue;
	private LinearLayout ll_wait_assessment_delete_container;
	private LinearLayout ll_wait_assessment_evaluation;
	private XLHRatingBar rating_bar;
	private EditText et_write_comment;
	private Button btn_issue;
	private LinearLayout ll_wait_assessment_video_player_container;
	private ImageView iv_wait_assessment_video_player;
	private TextView tv_wait_assessment_video_player_timer;
	
	/**
	 * Item id taken from the intent, or -1 when the extra is absent; it is sent as
	 * amAgriculturalInfoId and passed on when the edit icon opens FinishFarmWorkActivity.
	 */
	private int mFarmInfoId;
	/**
	 * Set in setPlanData from the detail record's farm_record_id, then sent as farm_plan_id by
	 * both the record query and the reject request.
	 */
	private int mFarmPlanId;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private FinishRarmWorkReceiver mBroadcast;
	/**
	 * Farmers of the plan, refilled on each detail response; each record card compares its own
	 * farmer list against this one to decide whether to show the names in red.
	 */
	private ArrayList<FarmerInfo> mPlanFarmInfos;
	/**
	 * Plan farmers that also appear by farmer_id in a record whose farmer count equals the plan's;
	 * entries are only ever added here, across all rendered cards.
	 */
	private ArrayList<FarmerInfo> recordFarmInfos;
	/**
	 * Backing data for the top voice list; the top item click handler indexes into it by row
	 * position, so it must hold the same items, in the same order, as the adapter shows.
	 */
	private ArrayList<VoiceRecorder> mTopVoiceDatas;
	private FarmRecordVoiceRecorderAdapter mTopAdapter;
	/**
	 * Animation view of the voice row that is currently playing, shared by the top list and every
	 * card's list; starting any clip first resets the previous row's background, so only one row
	 * animates at a time.
	 */
	private View viewanim;
	/**
	 * Overwritten by every card built, so after the record response it holds the last rendered
	 * record's id; the rating and reject requests both send it, and it stays at its default 0 if
	 * no card was built.
	 */
	private int mFarmRecordId;
	/**
	 * Set only by setPlanVideo when the video row is shown, and handed to the player screen when
	 * that row is clicked.
	 */
	private AgriculturalOperate videoOperate;
	/**
	 * Image options with a rounded displayer of radius 10 and one placeholder drawable used for
	 * loading, empty and failed states.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.iv_farm_type_bg).showImageForEmptyUri(R.drawable.iv_farm_type_bg)
			.showImageOnFail(R.drawable.iv_farm_type_bg).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_await_assessment);
		
		// Falls back to -1 when the caller supplied no id, and that value still goes into the
		// detail request.
		mFarmInfoId = getIntent().getIntExtra("farmInfoId", -1);
		
		mPlanFarmInfos = new ArrayList<>();
		recordFarmInfos = new ArrayList<>();
		mTopVoiceDatas = new ArrayList<>();
		
		// Any broadcast carrying this action finishes the screen; registering it here pairs with
		// unregisterReceiver in onDestroy.
		mBroadcast = new FinishRarmWorkReceiver();
		IntentFilter inf = new IntentFilter("action_finish_farm_work");
		registerReceiver(mBroadcast, inf);
		
		// initView must run before the detail request, because the response handlers write
		// straight into the views it looks up.
		intActionBar();
		initView();
		onRequestUnfinishFarmWorkDetail();
	}
	
	/**
	 * Sets the title, hides both action bar buttons and shows only the left image as a back arrow,
	 * whose click onClick turns into finish().
	 */
	private void intActionBar() {
		setCustomTitle("待考核农事");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
	}

	/**
	 * Routes the buttons and the video row to onClick, and gives the top voice list its own play
	 * handler.
	 */
	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		btn_wait_assessment_delete.setOnClickListener(this);
		btn_wait_assessment_farm_issue.setOnClickListener(this);
		btn_issue.setOnClickListener(this);
		ll_wait_assessment_video_player_container.setOnClickListener(this);
		
		lv_top_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stops the look of the previously playing row before another row takes over the
				// shared viewanim reference.
				if (viewanim != null) {
					viewanim.setBackgroundResource(R.drawable.v_anim3);
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.id_recorder_anim);
				viewanim.setBackgroundResource(R.drawable.play);
				AnimationDrawable an = (AnimationDrawable) viewanim.getBackground();
				an.start();
				
				// An empty file_name means no local file, so the clip is streamed from
				// sounds_file_url; otherwise the local file is played. Both completion callbacks
				// reset whatever viewanim points to when they fire.
				if (TextUtils.isEmpty(mTopVoiceDatas.get(position).file_name)) {
					MediaManager.playByUrl(AwaitAssessmentActivity.this, mTopVoiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							viewanim.setBackgroundResource(R.drawable.v_anim3);
						}
					}, 0, viewanim);
				} else {
					MediaManager.playSound(mTopVoiceDatas.get(position).file_name, new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							viewanim.setBackgroundResource(R.drawable.v_anim3);
						}
					}, viewanim);
				}
			}
		});
	}
	
	/**
	 * Looks up every view, then attaches listeners, then applies the user's per-section display
	 * flags.
	 */
	private void initView() {
		tv_tunnel_farmtype = (TextView) findViewById(R.id.tv_tunnel_farmtype);
		iv_edit_wait_assessment = (ImageView) findViewById(R.id.iv_edit_wait_assessment);
		ll_wait_assessment_operation_content_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_operation_content_container);
		view_operation_content = findViewById(R.id.view_operation_content);
		tv_wait_assessment_requirement = (TextView) findViewById(R.id.tv_wait_assessment_requirement);
		ll_wait_assessment_requirement_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_requirement_container);
		view_wait_assessment_requirement = findViewById(R.id.view_wait_assessment_requirement);
		lv_top_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_top_add_farm_voice_remark);
		ll_top_wait_assessment_voice_remark = (LinearLayout) findViewById(R.id.ll_top_wait_assessment_voice_remark);
		view_voice_remark_top = findViewById(R.id.view_voice_remark_top);
		iv_wait_assessment_reference = (ImageView) findViewById(R.id.iv_wait_assessment_reference);
		ll_wait_assessment_reference_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_reference_container);
		view_wait_assessment_reference = findViewById(R.id.view_wait_assessment_reference);
		ll_wait_assessment_other_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_other_container);
		ll_wait_assessment_reject_all_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_reject_all_container);
		btn_wait_assessment_delete = (Button) findViewById(R.id.btn_wait_assessment_delete);
		btn_wait_assessment_farm_issue = (Button) findViewById(R.id.btn_wait_assessment_farm_issue);
		ll_wait_assessment_delete_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_delete_container);
		ll_wait_assessment_evaluation = (LinearLayout) findViewById(R.id.ll_wait_assessment_evaluation);
		rating_bar = (XLHRatingBar) findViewById(R.id.rating_bar);
		et_write_comment = (EditText) findViewById(R.id.et_write_comment);
		btn_issue = (Button) findViewById(R.id.btn_issue);
		ll_wait_assessment_video_player_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_video_player_container);
		iv_wait_assessment_video_player = (ImageView) findViewById(R.id.iv_wait_assessment_video_player);
		tv_wait_assessment_video_player_timer = (TextView) findViewById(R.id.tv_wait_assessment_video_player_timer);
		
		setListener();
		
		// The voice section and its divider follow sounds_checked, and the reference image row
		// follows imageChecked; setPlanData later hides the voice section again if the plan has no
		// clips.
		setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_top_wait_assessment_voice_remark, view_voice_remark_top);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().imageChecked, ll_wait_assessment_reference_container, null);
		// When called from onCreate, videoOperate has not been set yet, so this takes the else
		// branch and hides the player until setPlanVideo decides after the detail response.
		if (videoOperate != null && !TextUtils.isEmpty(videoOperate.fileFold)) {
			setViewVisibility(SharedPreferenceUtil.getUserInfo().videoChecked, ll_wait_assessment_video_player_container, null);
		} else {
			setViewVisibility(View.GONE, ll_wait_assessment_video_player_container, null);
		}
	}
	
	/**
	 * Only a flag of exactly 1 shows the views; 0 or any other value hides them. The second view
	 * is an optional divider that follows the same state.
	 */
	private void setViewVisibility(int visibility, View view, View view1) {
		if (visibility == 1) {
			view.setVisibility(View.VISIBLE);
			if (view1 != null) {
				view1.setVisibility(View.VISIBLE);
			}
		} else {
			view.setVisibility(View.GONE);
			if (view1 != null) {
				view1.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
			
		case R.id.ll_wait_assessment_video_player_container:
			// The row is clickable only after setPlanVideo made it visible and stored
			// videoOperate, so the player receives a non-null video under the key video_play.
			Intent intent = new Intent();
			intent.setClass(this, PlanVideoPlayerActivity.class);
			intent.putExtra("video_play", videoOperate);
			startActivity(intent);
			break;
			
		case R.id.btn_wait_assessment_farm_issue:
			// Disables itself and swaps the delete area for the rating panel; nothing in this
			// screen switches the panels back.
			btn_wait_assessment_farm_issue.setEnabled(false);
			ll_wait_assessment_delete_container.setVisibility(View.GONE);
			ll_wait_assessment_evaluation.setVisibility(View.VISIBLE);
			
			break;
			
		case R.id.btn_wait_assessment_delete:
			// Stays disabled until the dialog's cancel button or a failed reject re-enables it, so
			// only one reject can be in flight.
			btn_wait_assessment_delete.setEnabled(false);
			showRejectDialog();
			
			break;
			
		case R.id.btn_issue:
			// Stays disabled until a failed evaluate re-enables it; on success the screen
			// finishes.
			btn_issue.setEnabled(false);
			onRequestCheck();
			
			break;
			
		default:
			break;
		}
		
	}


	/**
	 * First request of the chain; its response is handled in onHandleResponse and leads to
	 * setPlanData.
	 */
	private void onRequestUnfinishFarmWorkDetail(){
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("amAgriculturalInfoId", mFarmInfoId);
		executeRequest("app.get.amagriculturalinfo", json.toJSONString(), false);
	}
	
	/**
	 * Asks for the records under the plan and includes the app's versionName; if the package
	 * lookup fails, the version key is left out and the request still goes.
	 */
	private void onRequestRecordByPlanId(int farmPlanId) {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("farm_plan_id", farmPlanId);
		try {
			json.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// WriteMapNullValue keeps entries whose value is null in the serialized JSON.
		executeRequest("app.farm.plan.record", JSON.toJSONString(json, SerializerFeature.WriteMapNullValue), false);
	}
	
	/**
	 * Builds the rating: the selected star count goes under five and the trimmed comment under
	 * remark. An empty comment is sent as "" after a toast, and the request is not held back.
	 */
	private void onRequestCheck() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject assJson = new JSONObject();
		assJson.put("agriculturalId", mFarmRecordId);
		assJson.put("five", rating_bar.getCountSelected());
		String comment = et_write_comment.getText().toString().trim();
		if (!TextUtils.isEmpty(comment)) {
			assJson.put("remark", comment);
		} else {
			assJson.put("remark", "");
			T.showShort(this, "未填写评论");
		}
		json.put("agriculturalEvaluate", assJson);
		executeRequest("app.add.agricultural.evaluate", json.toJSONString(), false);
	}
	
	/**
	 * Rejects the last rendered record (mFarmRecordId) within the plan (mFarmPlanId).
	 */
	private void onRequestReject() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("farm_record_id", mFarmRecordId);
		json.put("farm_plan_id", mFarmPlanId);
		executeRequest("app.reject.farmrecord", json.toJSONString());
	}

	/**
	 * Dispatches on the method name passed to executeRequest. Any exception while parsing or
	 * binding is caught and printed, so the screen keeps whatever it showed before.
	 */
	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		
		try {
			// Only an INVOKE_SUCCESS detail fills the plan; any other result is ignored here
			// without a message.
			if ("app.get.amagriculturalinfo".equals(method)) {
				FarmWorkagriculturalInfoBean bean = JSON.parseObject(response, FarmWorkagriculturalInfoBean.class);
				if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result)) {
					setPlanData(bean.agriculturalInfo);
				}
			} else if ("app.farm.plan.record".equals(method)) {
				ReviewPlanToRecordBean bean = JSON.parseObject(response, ReviewPlanToRecordBean.class);
				if (bean != null) {
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						if (bean.farm_record != null && bean.farm_record.size() > 0) {
							// Cards are built only for users whose role key contains
							// App_ns_manager_agricultural_record; for everyone else no card
							// appears and mFarmRecordId is never set.
							if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
								for (int i = 0; i < bean.farm_record.size(); i++) {
									View viewReject = View.inflate(this, R.layout.farm_reject_container, null);
									rejectFindViewByIdAndSetListener(viewReject, bean.farm_record.get(i));
									ll_wait_assessment_reject_all_container.addView(viewReject);
								}
							}
						} 
					} else {
						onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
					}
				}
			} else if ("app.add.agricultural.evaluate".equals(method)) {
				BaseBean bean = JSON.parseObject(response, BaseBean.class);
				if (bean != null) {
					// A successful rating tells other screens to refresh through a broadcast and
					// then closes this one; a failure re-enables the button so the user can
					// resend.
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						Intent intent = new Intent();
						intent.setAction("action_custom_refreshui");
						sendBroadcast(intent);
						finish();
					} else {
						btn_issue.setEnabled(true);
						onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
					}
				}
			} else if ("app.reject.farmrecord".equals(method)) {
				BaseBean bean = JSON.parseObject(response, BaseBean.class);
				if (bean != null) {
					// The reject outcome mirrors the rating outcome: on success, broadcast the
					// refresh and finish; on failure, re-enable the reject button.
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						Intent intent = new Intent();
						intent.setAction("action_custom_refreshui");
						sendBroadcast(intent);
						finish();
					} else {
						btn_wait_assessment_delete.setEnabled(true);
						onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(String method, String error) {
		super.onFailure(method, error);
		// A rating or reject that fails on the network re-enables its button, so the user can retry.
		if ("app.add.agricultural.evaluate".equals(method)) {
			btn_issue.setEnabled(true);
		} else if ("app.reject.farmrecord".equals(method)) {
			btn_wait_assessment_delete.setEnabled(true);
		}
	}

	/**
	 * Fills the plan section from the detail record, then starts the record query. farmer_infos
	 * must be non-null, because addAll of null throws and the catch in onHandleResponse would then
	 * stop the chain before the record query.
	 */
	private void setPlanData(Record record) {
		mPlanFarmInfos.clear();
		mPlanFarmInfos.addAll(record.farmer_infos);
		mFarmPlanId = record.farm_record_id;
		tv_tunnel_farmtype.setText(String.valueOf(record.tunnel_name + record.type_name));
		tv_wait_assessment_requirement.setText(TextUtils.isEmpty(record.farmingDemand) ? "--" : record.farmingDemand);
		if (record.image_infos != null && record.image_infos.size() > 0) {
			// Only the last image of the plan is shown as the reference picture.
			ImageInfo imageInfo = record.image_infos.get(record.image_infos.size()-1);
			imageLoader.displayImage(imageInfo.image_url, iv_wait_assessment_reference);
		}
		
		if (record.am_agricultural_sounds != null && record.am_agricultural_sounds.size() > 0) {
			ll_top_wait_assessment_voice_remark.setVisibility(View.VISIBLE);
			if (mTopVoiceDatas != null) {
				mTopVoiceDatas.clear();
			}
			mTopVoiceDatas.addAll(record.am_agricultural_sounds);
			// The adapter is built on the record's own list while clicks read mTopVoiceDatas;
			// after the addAll above, both hold the same items.
			refreshTopVoiceUI(record.am_agricultural_sounds);
		} else {
			ll_top_wait_assessment_voice_remark.setVisibility(View.GONE);
		}
		
		setPlanVideo(record.amAgriculturalVideo);
		
		// The second request is sent only from here, so the cards depend on a successful detail
		// response.
		onRequestRecordByPlanId(mFarmPlanId);
	}
	
	/**
	 * Shows the video row only when videoChecked is 1, a video object exists and its fileFold is
	 * non-empty. A failed thumbnail load shows plain gray.
	 */
	private void setPlanVideo(AgriculturalOperate amAgriculturalVideo) {
		if (SharedPreferenceUtil.getUserInfo().videoChecked == 1 && amAgriculturalVideo != null && !TextUtils.isEmpty(amAgriculturalVideo.fileFold)) {
			videoOperate = amAgriculturalVideo;
			ll_wait_assessment_video_player_container.setVisibility(View.VISIBLE);
			Glide.with(this).load(amAgriculturalVideo.thumbnailImageUrl).error(new ColorDrawable(Color.GRAY)).into(iv_wait_assessment_video_player);
			tv_wait_assessment_video_player_timer.setText(amAgriculturalVideo.videoDuration);
		} else {
			ll_wait_assessment_video_player_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Creates the adapter once; later calls only notify the existing one.
	 */
	private void refreshTopVoiceUI(ArrayList<VoiceRecorder> datas){
		if (mTopAdapter == null) {
			mTopAdapter = new FarmRecordVoiceRecorderAdapter(this, datas);
			lv_top_add_farm_voice_remark.setAdapter(mTopAdapter);
		} else {
			mTopAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds one record to an inflated card: its status, edit access, images, voice clips, farmers,
	 * time, work hours, inputs, cost, environment and notes. It then applies the user's section
	 * flags.
	 */
	private void rejectFindViewByIdAndSetListener(View viewReject, Record record) {
		TextView tv_record_complete_status = (TextView) viewReject.findViewById(R.id.tv_record_complete_status);
		tv_record_complete_status.setText("填写完成情况");
		TextView tv_reject_operater_and_time = (TextView) viewReject.findViewById(R.id.tv_reject_operater_and_time);
		ImageView iv_review_edit = (ImageView) viewReject.findViewById(R.id.iv_review_edit);
		LinearLayout ll_record_img = (LinearLayout) viewReject.findViewById(R.id.ll_record_img);
		ShowImageGridView sigv_add_record = (ShowImageGridView) viewReject.findViewById(R.id.sigv_add_record);
		View view_record_img = viewReject.findViewById(R.id.view_record_img);
		LinearLayout ll_input_layout = (LinearLayout) viewReject.findViewById(R.id.ll_input_layout);
		View view_input = viewReject.findViewById(R.id.view_input);
		TextView tv_caozuo_name = (TextView) viewReject.findViewById(R.id.tv_caozuo_name);
		RelativeLayout rl_caozuo_name = (RelativeLayout) viewReject.findViewById(R.id.rl_caozuo_name);
		View view_line_caozuo_name = viewReject.findViewById(R.id.view_line_caozuo_name);
		TextView tv_operating_time = (TextView) viewReject.findViewById(R.id.tv_operating_time);
		RelativeLayout rl_operating_time = (RelativeLayout) viewReject.findViewById(R.id.rl_operating_time);
		NoScrollListView lv_item_farm_voice_remark = (NoScrollListView) viewReject.findViewById(R.id.lv_item_farm_voice_remark);
		LinearLayout ll_item_voice_remark_container = (LinearLayout) viewReject.findViewById(R.id.ll_item_voice_remark_container);
		View view_item_voice_remark = viewReject.findViewById(R.id.view_item_voice_remark);
		TextView tv_flag_work_time = (TextView) viewReject.findViewById(R.id.tv_flag_work_time);
		EditText et_work_time = (EditText) viewReject.findViewById(R.id.et_work_time);
		RelativeLayout rl_work_time = (RelativeLayout) viewReject.findViewById(R.id.rl_work_time);
		View view_line_work_time = viewReject.findViewById(R.id.view_line_work_time);
		TextView tv_flag_input_name = (TextView) viewReject.findViewById(R.id.tv_flag_input_name);
		ShowImageGridView sigv_add_plan_to_record_inputs = (ShowImageGridView) viewReject.findViewById(R.id.sigv_add_plan_to_record_inputs);
		TextView tv_custom_farm_agricultural_cost = (TextView) viewReject.findViewById(R.id.tv_custom_farm_agricultural_cost);
		LinearLayout ll_custom_farm_agricultural_cost_container = (LinearLayout) viewReject.findViewById(R.id.ll_custom_farm_agricultural_cost_container);
		View view_agricultural_cost = viewReject.findViewById(R.id.view_agricultural_cost);
		TextView tv_flag_cost = (TextView) viewReject.findViewById(R.id.tv_flag_cost);
		TextView tv_cost = (TextView) viewReject.findViewById(R.id.tv_cost);
		TextView tv_cost_unit = (TextView) viewReject.findViewById(R.id.tv_cost_unit);
		RelativeLayout rl_costing = (RelativeLayout) viewReject.findViewById(R.id.rl_costing);
		View view_line_cost = viewReject.findViewById(R.id.view_line_cost);
		TextView tv_flag_environment = (TextView) viewReject.findViewById(R.id.tv_flag_environment);
		TextView tv_environment = (TextView) viewReject.findViewById(R.id.tv_environment);
		ImageView iv_next_environment = (ImageView) viewReject.findViewById(R.id.iv_next_environment);
		RelativeLayout rl_environment = (RelativeLayout) viewReject.findViewById(R.id.rl_environment);
		View view_line_environment = viewReject.findViewById(R.id.view_line_environment);
		TextView et_agricultural_machinery = (TextView) viewReject.findViewById(R.id.et_agricultural_machinery);
		TextView tv_agricultural_machinery = (TextView) viewReject.findViewById(R.id.tv_agricultural_machinery);
		RelativeLayout rl_remark = (RelativeLayout) viewReject.findViewById(R.id.rl_remark);
		View view_line_farm_ = viewReject.findViewById(R.id.view_line_farm_);
		TextView tvTextRemark = (TextView) viewReject.findViewById(R.id.tvTextRemark);
		EditText et_remark = (EditText) viewReject.findViewById(R.id.et_remark);
		RelativeLayout rl_remark_agricultural_machinery = (RelativeLayout) viewReject.findViewById(R.id.rl_remark_agricultural_machinery);
		ImageView iv_reject_tag = (ImageView) viewReject.findViewById(R.id.iv_reject_tag);
		
		// Cost and remark are shown for reading only on this screen.
		tv_cost.setEnabled(false);
		et_remark.setEnabled(false);
		
		// Each card overwrites this shared field, which is why the rating and reject requests act
		// on the last card.
		mFarmRecordId = record.farm_record_id;
		
		// A nonzero reject_state marks the record as already rejected: the card shows the reject
		// date and tag and gets no edit icon.
		if (record.reject_state != 0) {
			iv_review_edit.setVisibility(View.GONE);
			tv_reject_operater_and_time.setVisibility(View.VISIBLE);
			tv_reject_operater_and_time.setText(DateManager.getYearDate(record.reject_datetime));
			iv_reject_tag.setVisibility(View.VISIBLE);
		} else {
			// The community id is compared as text. For community 1599, only the user who finished
			// the record sees the edit icon; in any other community, the manager role key decides.
			if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
				if (record.finish_user_id == SharedPreferenceUtil.getUserInfo().id) {
					iv_review_edit.setVisibility(View.VISIBLE);
				} else {
					iv_review_edit.setVisibility(View.GONE);
				}
			} else {
				if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
					iv_review_edit.setVisibility(View.VISIBLE);
				} else {
					iv_review_edit.setVisibility(View.GONE);
				}
			}
			
			tv_reject_operater_and_time.setVisibility(View.GONE);
			iv_reject_tag.setVisibility(View.GONE);
			// Editing reopens the work form for the whole item, by mFarmInfoId, not for this
			// card's record.
			iv_review_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AwaitAssessmentActivity.this, FinishFarmWorkActivity.class);
					intent.putExtra("farmInfoId", mFarmInfoId);
					startActivity(intent);
				}
			});
		}
		
		// Every image URL of the record goes into the grid; with none, the image row and its
		// divider are hidden.
		if (record.image_infos.size() > 0) {
			ArrayList<String> datas = new ArrayList<String>();
			for (ImageInfo im : record.image_infos) {
				datas.add(im.image_url);
			}
			refreshImageGrid(sigv_add_record, datas);
		} else {
			ll_record_img.setVisibility(View.GONE);
			view_record_img.setVisibility(View.GONE);
		}
		
		if (record.am_agricultural_sounds != null && record.am_agricultural_sounds.size() > 0) {
			ll_item_voice_remark_container.setVisibility(View.VISIBLE);
			view_item_voice_remark.setVisibility(View.VISIBLE);
			refreshVoiceUI(lv_item_farm_voice_remark, record.am_agricultural_sounds);
		} else {
			view_item_voice_remark.setVisibility(View.GONE);
			ll_item_voice_remark_container.setVisibility(View.GONE);
		}
		
		// Same play logic as the top list, but it reads clips from the record captured by this
		// card, so each card plays its own voice notes.
		lv_item_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (viewanim != null) {
					viewanim.setBackgroundResource(R.drawable.v_anim3);
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.id_recorder_anim);
				viewanim.setBackgroundResource(R.drawable.play);
				AnimationDrawable an = (AnimationDrawable) viewanim.getBackground();
				an.start();
				
				if (TextUtils.isEmpty(record.am_agricultural_sounds.get(position).file_name)) {
					MediaManager.playByUrl(AwaitAssessmentActivity.this, record.am_agricultural_sounds.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							viewanim.setBackgroundResource(R.drawable.v_anim3);
						}
					}, 0, viewanim);
				} else {
					MediaManager.playSound(record.am_agricultural_sounds.get(position).file_name, new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							viewanim.setBackgroundResource(R.drawable.v_anim3);
						}
					}, viewanim);
				}
				
			}
		});
		
		// A different farmer count colors the names red. With equal counts, plan farmers are
		// matched to record farmers by farmer_id, taking the first match for each plan farmer.
		if (record.farmer_infos.size() != mPlanFarmInfos.size()) {
			tv_caozuo_name.setTextColor(Color.RED);
		} else {
			for (FarmerInfo pFarmInfo : mPlanFarmInfos) {
				for (FarmerInfo rFarmInfo : record.farmer_infos) {
					if (pFarmInfo.farmer_id == rFarmInfo.farmer_id) {
						recordFarmInfos.add(pFarmInfo);
						break;
					}
				}
			}
		}
		
		if (record.farmer_infos.size() != mPlanFarmInfos.size()) {
			tv_caozuo_name.setTextColor(Color.RED);
		}
		// Names are set whether or not they were colored, three to a line.
		formatFarmerShow(tv_caozuo_name, record.farmer_infos);
		
		tv_operating_time.setText(DateManager.getYearDate(TextUtils.isEmpty(String.valueOf(record.operate_time)) ? System.currentTimeMillis() : record.operate_time));
		
		// Splits decimal hours into whole hours and rounded minutes. For example, 2.5 gives hour 2
		// and 30 minutes, and so "2小时30分钟"; 3.0 gives only "3小时", because the minutes part is 0.
		if (record.work_time != null) {
			float work_time = record.work_time;
			int hour = (int) Math.floor(work_time);
			double mm = (work_time - hour) * 60f;
			StringBuilder s = new StringBuilder();
			s.append(hour);
			s.append(HOUR);
			if (mm != 0) {
				s.append((int) Math.round(mm));
				s.append("分钟");
			}
			et_work_time.setText(s);
		}
		
		// Totals the input costs while copying each input into the grid's item type. For example,
		// inputs costing 12.5 and 7.5 show 20.0; with no inputs the total stays 0.0 and the input
		// row is hidden.
		float cost = 0f;
		if (record.input_records.size() > 0) {
			ArrayList<AddedInputInfo> inputRecordDatas = new ArrayList<AddedInputInfo>();
			for (InputRecord inputRecord : record.input_records) {
				AddedInputInfo input = new AddedInputInfo();
				input.input_record_id = inputRecord.input_record_id;
				input.storage_change_form_id = inputRecord.storage_change_form_id;
				input.input_spec = inputRecord.unit_name;
				input.image_url = inputRecord.image_url;
				input.input_id = inputRecord.input_id;
				input.input_name = inputRecord.input_name;
				input.input_type = inputRecord.input_type;
				input.net_content = inputRecord.net_content;
				input.amount = inputRecord.amount;
				input.goods_total_price = inputRecord.cost;
				inputRecordDatas.add(input);
				
				cost += inputRecord.cost;
			}
			refreshInputsImageGrid(sigv_add_plan_to_record_inputs, inputRecordDatas);
		} else {
			ll_input_layout.setVisibility(View.GONE);
			view_input.setVisibility(View.GONE);
		}
		
		tv_custom_farm_agricultural_cost.setText(String.valueOf(cost));
		
		// A missing costing shows as empty text rather than a number.
		if (record.costing == null) {
			tv_cost.setText("");
		} else {
			tv_cost.setText(String.valueOf(record.costing));
		}
		
		// Only temperature and humidity are copied, because getEnvironment reads no other fields.
		Environment env = new Environment();
		env.air_temp = record.air_temp;
		env.air_humi = record.air_humi;
		tv_environment.setText(getEnvironment(env).toString());
		
		et_remark.setText(record.description);
		
		et_agricultural_machinery.setText(TextUtils.isEmpty(record.instrumentName) ? "" : record.instrumentName);
		
		// Each user flag controls a section and its divider; inputs_info_checked controls both the
		// input list and the derived cost total.
		setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, rl_work_time, view_line_work_time);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, rl_caozuo_name, view_line_caozuo_name);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_input_layout, view_input);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, rl_costing, view_line_cost);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_agricultural_cost_container, view_agricultural_cost);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().environment_checked, rl_environment, view_line_environment);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_item_voice_remark_container, view_item_voice_remark);
		setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, rl_remark, view_line_farm_);
		
		// Runs last, so it decides the input list's final visibility: the list shows only with
		// both the inputs role key and the inputs flag set to 1, whatever the earlier steps chose.
		if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs") && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
			ll_input_layout.setVisibility(View.VISIBLE);
		} else {
			ll_input_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A fresh adapter for each card, because every card has its own list view and clips.
	 */
	private void refreshVoiceUI(NoScrollListView lv_item_farm_voice_remark, final ArrayList<VoiceRecorder> datas) {
		FarmRecordVoiceRecorderAdapter adapter = new FarmRecordVoiceRecorderAdapter(AwaitAssessmentActivity.this, datas);
		lv_item_farm_voice_remark.setAdapter(adapter);
	}
	
	private void refreshImageGrid(ShowImageGridView gridview, ArrayList<String> datas) {
		// a single drawable placeholder gets a double-width column
		if (datas.size() == 1 && datas.get(0).startsWith("drawable://")) {
			int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
			gridview.setColumnWidth(columnWidth);
			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			params.width = columnWidth;
			gridview.setLayoutParams(params);
		} else {
			int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
			L.i("columnWidth:" + columnWidth);
			gridview.setColumnWidth(columnWidth);
			ViewGroup.LayoutParams params = gridview.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			gridview.setLayoutParams(params);
		}
		
		AddFarmRecordImageGridAdapter mAdapter = new AddFarmRecordImageGridAdapter(AwaitAssessmentActivity.this, datas, imageLoader,new AnimateFirstDisplayListener());
		gridview.setAdapter(mAdapter);
	}
	
	/**
	 * Input grids always use the add-farming column width and span their parent.
	 */
	private void refreshInputsImageGrid(ShowImageGridView gridview, ArrayList<AddedInputInfo> datas) {
		int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
		
		L.i("columnWidth:" + columnWidth);
		gridview.setColumnWidth(columnWidth);
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		gridview.setLayoutParams(params);
		
		InputsImageGridAdapter mImageGridAdapter = new InputsImageGridAdapter(AwaitAssessmentActivity.this, datas, imageLoader, new AnimateFirstDisplayListener(), true);
		gridview.setAdapter(mImageGridAdapter);
	}
	
	/**
	 * Joins names with spaces and starts a new line after every third name, with no line break
	 * after the last. For example, five names A to E give "A B C\nD E ", ending in a space. An
	 * empty or null list clears the text.
	 */
	private void formatFarmerShow(TextView tv_caozuo_name, ArrayList<FarmerInfo> datas) {
		if (datas == null || datas.size() <= 0) {
			tv_caozuo_name.setText("");
			return;
		}
		StringBuilder farmerNames = new StringBuilder();
		for (int i = 0; i < datas.size(); i++) {
			if ((i + 1) % 3 == 0) {
				if ((i + 1) == datas.size()) { // 限制结尾不加换行符
					farmerNames.append(datas.get(i).farmer_name);
				} else {
					farmerNames.append(datas.get(i).farmer_name + "\n");
				}
			} else {
				farmerNames.append(datas.get(i).farmer_name + " ");
			}
		}
		tv_caozuo_name.setText(farmerNames.toString());
	}
	
	/**
	 * Adds the temperature part and the humidity part only when the value is non-null, with a
	 * comma separator only when both exist; with neither, the text is empty.
	 */
	private StringBuilder getEnvironment(Environment env) {
		StringBuilder sb = new StringBuilder();
		if (env.air_temp != null) {
			sb.append("温度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(env.air_temp.floatValue()) + "℃");
			sb.append(env.air_humi != null ? ", " : "");
		}
		if (env.air_humi != null) {
			sb.append("湿度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(env.air_humi.floatValue()) + "%");
		}
		
		return sb;
	}
	
	/**
	 * Asks for confirmation before rejecting. The positive button, labelled cancel, re-enables the
	 * reject button. The negative button, labelled confirm, closes the dialog and sends the reject
	 * with the button still disabled until the response arrives.
	 */
	private void showRejectDialog() {
		final MyAlertDialog dialog = new MyAlertDialog(this, false);
		dialog.setTitle("您确定驳回农事计划吗？");
		dialog.setTitleColor("#686868");
		dialog.setTitleViewSize(22);
		dialog.setTitleViewPadding(40, 35, 40, 35);
		dialog.setMessageViewVisibility(View.GONE);
		dialog.setPositiveButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_wait_assessment_delete.setEnabled(true);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onRequestReject();
			}
		});
	}
	
	/**
	 * Closes the screen whenever a matching broadcast arrives, whatever the intent carries.
	 */
	public class FinishRarmWorkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	}

	/**
	 * Unregisters the receiver from onCreate so the destroyed activity no longer gets broadcasts.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcast);
	}
}
