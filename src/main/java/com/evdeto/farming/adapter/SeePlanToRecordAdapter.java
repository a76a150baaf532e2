/*
 * Binds a list of Record rows to two row layouts. Rows whose isPlan is set render as a plan
 * header; all other rows render as a completion record. getView inflates a layout for each type,
 * keeps a holder in the view tag, and applies the user's show/hide settings from
 * SharedPreferenceUtil when the row is inflated. It then binds data through setPlanInfo, or
 * through setFinishRecord, setContentTagView and setRecordContentInfo in that order. Editable rows
 * (isFinishRecord) send input back in three ways: cost into the list's Record, work time and
 * operating time into adapter fields read by the two getters, and clicks out through the callback
 * interfaces given to the constructor. viewArr is shared by plan and record voice lists, so
 * starting a playback resets the animation of the one started before.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.MediaManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/*
 *	See plan to record adapter
 */
public class SeePlanToRecordAdapter extends BaseAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Log tag used when the cost watcher fails to parse the typed text.
	 */
	private static final String TAG = "SeePlanToRecordAdapter";
	/**
	 * Rows backing the adapter, held by reference; the cost watcher writes costing into these same
	 * Record objects.
	 */
	private ArrayList<Record> mList;
	private ImageLoader imageLoader;
	private Context mContext;
	/**
	 * Plan used for ownership and level checks (finish_user_id, user_id, user_level_id) that
	 * decide whether the edit and review buttons appear, separate from the row being bound.
	 */
	private Record planRecord;

	/*
	 * add plan
	 */
	private EditPlanCallBack editPlanCallBack; // 点击编辑计划按钮的回调
	private FinishOperatorCallBack operatorCallBack; // 点击记录项的操作员回调
	private FinishOperationTimeCallBack operationTimeCallBack; // 点击记录项的操作时间回调
	private FinishWorkTimeCallBack workTimeCallBack; // 点击记录项的工作时间回调
	private FinishEnvironmentCallBack finishEnvironmentCallBack; // 点击记录项的天气环境回调
	private FinishRemarkCallBack finishRemarkCallBack; // 记录项的备注回调
	private FinishInputCallBack finishInputCallBack; // 添加农机
	private FinishImageCallBack finishImageCallBack; // 添加图片
	private FinishVoiceCallBack finishVoiceCallBack; // 添加语音
	/**
	 * Fired by onClick when the review edit icon of a record row is tapped.
	 */
	private EditCallBack editCallBack;

	/**
	 * 
	 * @param mContext
	 * @param mList
	 * @param imageLoader
	 * @param animateFirstListener
	 * @param planRecord
	 *            计划数据
	 * @param editPlanCallBack
	 * @param operatorCallBack
	 * @param operationTimeCallBack
	 * @param workTimeCallBack
	 * @param finishEnvironmentCallBack
	 * @param finishRemarkCallBack
	 * @param finishInputCallBack
	 * @param finishImageCallBack
	 * @param finishVoiceCallBack
	 */
	public SeePlanToRecordAdapter(Context mContext,
			ArrayList<Record> mList, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener, Record planRecord,
			EditCallBack editCallBack,
			EditPlanCallBack editPlanCallBack,
			FinishOperatorCallBack operatorCallBack,
			FinishOperationTimeCallBack operationTimeCallBack,
			FinishWorkTimeCallBack workTimeCallBack,
			FinishEnvironmentCallBack finishEnvironmentCallBack,
			FinishRemarkCallBack finishRemarkCallBack,
			FinishInputCallBack finishInputCallBack,
			FinishImageCallBack finishImageCallBack,
			FinishVoiceCallBack finishVoiceCallBack) 
	{
		// Only stores references; no views are built until getView runs.
		this.mContext = mContext;
		this.mList = mList;
		this.imageLoader = imageLoader;
		this.planRecord = planRecord;
		this.editCallBack = editCallBack;
		this.editPlanCallBack = editPlanCallBack;
		this.operatorCallBack = operatorCallBack;
		this.operationTimeCallBack = operationTimeCallBack;
		this.workTimeCallBack = workTimeCallBack;
		this.finishEnvironmentCallBack = finishEnvironmentCallBack;
		this.finishRemarkCallBack = finishRemarkCallBack;
		this.finishInputCallBack = finishInputCallBack;
		this.finishImageCallBack = finishImageCallBack;
		this.finishVoiceCallBack = finishVoiceCallBack;
	}

	@Override
	public int getCount() {
		// mList must be non-null; every row in it, plan or record, counts as one list item.
		return mList.size();
	}

	@Override
	public Record getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change when rows are inserted or removed.
		return position;
	}

	/*
	 * 让适配器调用getViewType方法为要创建的View指定一个标识，这样对用了复用的条件。
	 * getItemViewType（）为每个条目设置了一个标识，共0，1两种类型，getViewTypeCount指定有2个view类型.
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1), because
		// ListView only hands back a convertView of the same type, which is what lets getView cast
		// the tag by type.
		return 2;
	}

	// getItemViewType对用每一个Item的Type,因为Item分两种，所以Type为两种
	@Override
	public int getItemViewType(int position) {
		// A plan row maps to 0 (header layout); every other row maps to 1 (record layout).
		return mList.get(position).isPlan ? 0 : 1;
	}

	/**
	 * Returns the trimmed text last captured by workTimeWatcher, with an empty or unset value
	 * turned into null, so callers test a single case; for example "" returns null and "3" returns
	 * "3".
	 */
	public String getFinishRecordWorkTime()
	{
		if (TextUtils.isEmpty(finishWorkTime)) 
			return null;
		else
			return finishWorkTime;
	}

	public String getFinishRecordOperatingTime()
	{
		// Same rule as the work time getter, for the text captured by operatingTimeWatcher from
		// tv_operating_time.
		if (TextUtils.isEmpty(finishOperatingTime)) 
			return null;
		else
			return finishOperatingTime;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type chooses both the layout to inflate and which holder the recycled tag contains.
		int type = getItemViewType(position);
		HeaderViewHolder headerViewHolder = null;
		ContentViewHolder contentViewHolder = null;
		// Fresh inflation path: look up each child once and cache it in a holder so recycled rows
		// skip findViewById.
		if (convertView == null) {
			if (type == 0) {
				headerViewHolder = new HeaderViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_see_plan_to_record_header, null);
				headerViewHolder.tv_add_plan_plant = (TextView) convertView
						.findViewById(R.id.tv_add_plan_plant);
				headerViewHolder.tv_add_plan_farm_flag = (TextView) convertView
						.findViewById(R.id.tv_add_plan_farm_flag);
				headerViewHolder.tv_add_plan_uncompleted = (TextView) convertView
						.findViewById(R.id.tv_add_plan_uncompleted);
				headerViewHolder.ibtn_edit_plan = (TextView) convertView
						.findViewById(R.id.ibtn_edit_plan);
				headerViewHolder.tv_add_plan_operating_person = (TextView) convertView
						.findViewById(R.id.tv_add_plan_operating_person);
				headerViewHolder.tv_add_plan_operating_time = (TextView) convertView
						.findViewById(R.id.tv_add_plan_operating_time);
				headerViewHolder.tv_add_plan_operating_work_time = (TextView) convertView
						.findViewById(R.id.tv_add_plan_operating_work_time);
				headerViewHolder.tv_add_plan_remark = (TextView) convertView
						.findViewById(R.id.tv_add_plan_remark);

				headerViewHolder.sigv_add_plan_input = (ShowImageGridView) convertView
						.findViewById(R.id.sigv_add_plan_input);

				headerViewHolder.sigv_add_plan_img_show = (ShowImageGridView) convertView
						.findViewById(R.id.sigv_add_plan_img_show);//显示自定义图片

				headerViewHolder.ll_item_plan_voice_remark = (LinearLayout) convertView
						.findViewById(R.id.ll_item_plan_voice_remark);
				headerViewHolder.lv_item_plan_voice_remark = (NoScrollListView) convertView
						.findViewById(R.id.lv_item_plan_voice_remark);

				headerViewHolder.rl_operator_preson = (RelativeLayout)convertView
						.findViewById(R.id.rl_operator_preson);
				headerViewHolder.ll_farm_work_time = (LinearLayout)convertView
					.findViewById(R.id.ll_farm_work_time);
				headerViewHolder.ll_plan_input=(LinearLayout)convertView
						.findViewById(R.id.ll_plan_input);
				// The holder is stored as the tag so the else branch below can recover it when
				// this view is recycled.
				convertView.setTag(headerViewHolder);
				
				// Show/hide settings are read here, on inflation only; a recycled row keeps the
				// visibility it got when it was created.
				setShowViewBySet(headerViewHolder);//设置显示项
				
			} else if (type == 1) {
				contentViewHolder = new ContentViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_see_plan_to_record_content, null);
				contentViewHolder.tv_record_complete_status = (TextView) convertView
						.findViewById(R.id.tv_record_complete_status);

				contentViewHolder.sigv_add_plan_to_record_inputs = (ShowImageGridView) convertView
						.findViewById(R.id.sigv_add_plan_to_record_inputs);// 农机

				contentViewHolder.sigv_add_record = (ShowImageGridView) convertView
						.findViewById(R.id.sigv_add_record);  // 自定义图片

				contentViewHolder.rl_caozuo_name = (RelativeLayout) convertView
						.findViewById(R.id.rl_caozuo_name);  // 操作人
				contentViewHolder.tv_caozuo_name = (TextView) convertView
						.findViewById(R.id.tv_caozuo_name);
				
				contentViewHolder.rl_operating_time = (RelativeLayout) convertView
						.findViewById(R.id.rl_operating_time);   // 操作时间
				contentViewHolder.tv_operating_time = (TextView) convertView
						.findViewById(R.id.tv_operating_time);

				contentViewHolder.rl_work_time = (RelativeLayout) convertView
						.findViewById(R.id.rl_work_time);   // 工时
				contentViewHolder.et_work_time = (EditText) convertView
						.findViewById(R.id.et_work_time);

				
				contentViewHolder.rl_input_name = (LinearLayout) convertView
						.findViewById(R.id.rl_input_name);
				contentViewHolder.rl_costing = (RelativeLayout) convertView
						.findViewById(R.id.rl_costing);
				contentViewHolder.et_cost = (EditText) convertView
						.findViewById(R.id.et_cost);  // 成本
				contentViewHolder.rl_environment = (RelativeLayout) convertView
						.findViewById(R.id.rl_environment);  // 环境
				contentViewHolder.tv_environment = (TextView) convertView
						.findViewById(R.id.tv_environment);   // 农事记录 天气
				contentViewHolder.rl_remark = (RelativeLayout) convertView
						.findViewById(R.id.rl_remark);
				contentViewHolder.et_remark = (EditText) convertView
						.findViewById(R.id.et_remark);  // 备注
				contentViewHolder.tv_reject_operater_and_time = (TextView) convertView
						.findViewById(R.id.tv_reject_operater_and_time);
				contentViewHolder.iv_reject_tag = (ImageView) convertView
						.findViewById(R.id.iv_reject_tag);   // 驳回
				contentViewHolder.iv_review_edit = (ImageView) convertView
				.findViewById(R.id.iv_review_edit);     //驳回编辑

				contentViewHolder.view_line_work_time = convertView
						.findViewById(R.id.view_line_work_time);
				contentViewHolder.view_line_caozuo_name = convertView
						.findViewById(R.id.view_line_caozuo_name);
				contentViewHolder.view_input = convertView
						.findViewById(R.id.view_input);
				contentViewHolder.view_line_environment = convertView
						.findViewById(R.id.view_line_environment);
				contentViewHolder.view_line_cost = convertView
						.findViewById(R.id.view_line_cost);
				
				contentViewHolder.view_item_voice_remark = convertView.findViewById(R.id.view_item_voice_remark);  // 语音备注  --所在的view
				contentViewHolder.lv_item_farm_voice_remark = (NoScrollListView) convertView
						.findViewById(R.id.lv_item_farm_voice_remark);  // 语音备注
				contentViewHolder.btn_item_audio_record_voice_remark = (AudioRecordButton) convertView
						.findViewById(R.id.btn_item_audio_record_voice_remark);  // 语音录制按钮
				contentViewHolder.ll_item_voice_remark_container = (LinearLayout) convertView
						.findViewById(R.id.ll_item_voice_remark_container);

				contentViewHolder.tv_custom_farm_agricultural_cost = (TextView) convertView
								.findViewById(R.id.tv_custom_farm_agricultural_cost);  //根据农机数据得到的成本
				contentViewHolder.ll_custom_farm_agricultural_cost_container = (LinearLayout) convertView
						.findViewById(R.id.ll_custom_farm_agricultural_cost_container);
				contentViewHolder.view_agricultural_cost = convertView.findViewById(R.id.view_agricultural_cost);
						
				convertView.setTag(contentViewHolder);
				
				// The content row also hides the divider line next to each hidden section.
				setShowViewBySet(contentViewHolder);//设置显示项
			}
		} else {
			// A recycled view always comes from a row of the same type, so its tag holds the
			// matching holder class.
			if (type == 0) {
				headerViewHolder = (HeaderViewHolder) convertView.getTag();
			} else if (type == 1) {
				contentViewHolder = (ContentViewHolder) convertView.getTag();
			}
		}

		// Binding order matters for record rows: setFinishRecord first detaches the previous row's
		// watchers and attaches new ones, then setRecordContentInfo fills the fields.
		final Record item = getItem(position);
		if (item != null) {
			if (type == 0) {
				setPlanInfo(headerViewHolder, item);
			} else if (type == 1)
			{
				// Because the new watchers are attached before setRecordContentInfo sets the field
				// text, that setText also runs them: finishWorkTime and finishOperatingTime take
				// the displayed text, and costing is re-read from the cost text shown.
				setFinishRecord(contentViewHolder, item, position);
				setContentTagView(contentViewHolder, item);
				setRecordContentInfo(contentViewHolder, item);
			}
		}
		return convertView;
	}  //getview

	/**
	 *  
	 * @param contentViewHolder
	 * @param item
	 * @param position
	 */
	private void setFinishRecord(final ContentViewHolder contentViewHolder, final Record item,
			final int position) {
		// The holder keeps each watcher it attached so it can be removed here; without this, a
		// recycled view would collect watchers tied to earlier positions, and each would keep
		// writing into its old row.
		contentViewHolder.et_cost.removeTextChangedListener(contentViewHolder.costWatcher);
		contentViewHolder.et_work_time.removeTextChangedListener(contentViewHolder.workTimeWatcher);
		contentViewHolder.tv_operating_time.removeTextChangedListener(contentViewHolder.operatingTimeWatcher);
		// Cleared so a read-only row does not keep the delete handler from an earlier editable
		// binding.
		contentViewHolder.lv_item_farm_voice_remark.setOnItemLongClickListener(null);
		// Only editable rows get input watchers, click routing and voice recording; read-only rows
		// keep only voice playback, set after this block.
		if (item.isFinishRecord) {
			contentViewHolder.et_cost.addTextChangedListener(contentViewHolder.costWatcher = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				// Writes into the Record at the captured position. Empty text sets costing to
				// null; "12.5" stores 12.5f; text that is not a number, such as ".", throws and is
				// logged, and costing keeps its previous value.
				public void afterTextChanged(Editable s) {
					try {
						
						if (TextUtils.isEmpty(s.toString())){
							mList.get(position).costing = null;
						}else{
						mList.get(position).costing = Float
								.valueOf(Float.parseFloat(s.toString()));
						}
						
						
					} catch (Exception e) {
						
						L.e(TAG,e.toString());
						
					}

				}
			});

			contentViewHolder.et_work_time.addTextChangedListener(contentViewHolder.workTimeWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Stored in one adapter field shared by all rows, so the last edited row wins;
					// " 2 " becomes "2".
					finishWorkTime = s.toString().trim();
				}
			});

			contentViewHolder.tv_operating_time.addTextChangedListener(contentViewHolder.operatingTimeWatcher = new TextWatcher()
			{
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// tv_operating_time is not typed into but set by the operation time callback;
					// its text reaches finishOperatingTime through this watcher.
					finishOperatingTime = s.toString().trim();
				}
			});
			
			// Each of these views goes to onClick, which switches on the view id and calls the
			// matching callback.
			contentViewHolder.rl_caozuo_name.setOnClickListener(this);
			contentViewHolder.tv_operating_time.setOnClickListener(this);
			contentViewHolder.et_work_time.setOnClickListener(this);
			contentViewHolder.rl_environment.setOnClickListener(this);
			contentViewHolder.rl_remark.setOnClickListener(this);
			// 农机与图片的点击
			contentViewHolder.sigv_add_plan_to_record_inputs
					.setOnItemClickListener(this);
			contentViewHolder.sigv_add_record.setOnItemClickListener(this); 
			contentViewHolder.btn_item_audio_record_voice_remark
					.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
						@Override
						public void onFinished(float seconds, String filePath) {
							// Passes this row's position along with the duration and file path so
							// the receiver can attach the recording to the right record.
							finishVoiceCallBack.clickFinish(seconds,
									filePath, position);
						}
					});  // 结束录制点击事件

			contentViewHolder.lv_item_farm_voice_remark
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
					{ // 长按录音条目，确认后删除

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View side, final int index, long id) {
							// The index must point at an existing sound; otherwise false is
							// returned so the long click is not consumed.
							if (item.am_agricultural_sounds != null
									&& index < item.am_agricultural_sounds
											.size()) {
								// 显示对话框，让用户选定是否要删除对应条目的数据
								final MyAlertDialog dialog = new MyAlertDialog(
										mContext, false);
								dialog.setMessageViewVisibility(View.GONE);
								dialog.setTitle("您确定要删除这条语音备注吗？");
								dialog.setTitleColor("#686868");
								dialog.setTitleViewSize(20.0F);
								dialog.setTitleViewPadding(40, 0, 40, 0);
								dialog.setNegativeButton("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});  // 取消按钮
								dialog.setPositiveButton("确认",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Removes the entry in place from the record's own
												// list, then refreshVoice builds a new list adapter
												// over that same list so the row redraws without it.
												item.am_agricultural_sounds
														.remove(index);
												dialog.dismiss();

												// 重新刷新
												refreshVoice(contentViewHolder,
														item,
														item.am_agricultural_sounds);
											}
										});   // 确认按钮
								// Returning true consumes the long press, so the item click
								// handler below does not also start playback.
								return true;
							}
							return false;
						}
					});
			
		}

		// Set for every record row, editable or not, so saved voice remarks can be played
		// anywhere.
		contentViewHolder.lv_item_farm_voice_remark
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							final View side, int index, long id) {
						// 播放当前点击条目的语音，先复位其他正在播放的动画
						if (viewArr != null && !viewArr.isEmpty()) {
							for (AnimateView view : viewArr) {
								if (view.type == 0)
								{
									view.view
											.setBackgroundResource(R.drawable.v_anim3);
								} else
								{
									view.view
											.setBackgroundResource(R.drawable.remark_right_play_03);
								}
							}
							viewArr.clear();
						}
						final View viewAnim = side
								.findViewById(R.id.id_recorder_anim);
						// The play drawable must be an animation list, since its background is
						// cast to AnimationDrawable right after; any other drawable would throw
						// ClassCastException.
						viewAnim.setBackgroundResource(R.drawable.play);
						AnimationDrawable animation = (AnimationDrawable) viewAnim
								.getBackground();
						animation.start(); // 开始动画
						AnimateView animate = new AnimateView();
						animate.type = 0;  //记录项语音
						animate.view = viewAnim;
						// Remembered so the next tap in either list can reset this view.
						viewArr.add(animate);

						// A non-empty file_name is played first; otherwise sounds_file_url is
						// used, and if both are empty nothing is played.
						if (TextUtils
								.isEmpty(item.am_agricultural_sounds.get(index).file_name)) {
							if (!TextUtils
									.isEmpty(item.am_agricultural_sounds.get(
											index).sounds_file_url))
								MediaManager
										.playByUrl(
												mContext,
												item.am_agricultural_sounds
														.get(index).sounds_file_url,
												new MediaPlayer.OnCompletionListener() {

													@Override
													public void onCompletion(
															MediaPlayer mp) {
														// When playback ends the view goes back to its
														// resting background, the same one the reset loop
														// uses for type 0.
														viewAnim.setBackgroundResource(R.drawable.v_anim3);	//播放完语音之后背景换成对话框
													}
												}, 0,viewAnim);
						} else {
							if (!TextUtils
									.isEmpty(item.am_agricultural_sounds.get(
											index).file_name)) {
								MediaManager
										.playByUrl(
												mContext,
												item.am_agricultural_sounds
														.get(index).file_name,
												new MediaPlayer.OnCompletionListener() {

													@Override
													public void onCompletion(
															MediaPlayer mp) {
														viewAnim.setBackgroundResource(R.drawable.v_anim3);//播放完语音之后背景换成对话框
													}
												}, 0,viewAnim);
							}

						}
					}  
				});

	}


	private void setShowViewBySet(HeaderViewHolder headerViewHolder) {
		
		// Each flag comes from the saved user info; setGoneBySet hides the section when the flag
		// is 0. The header has no divider lines, so null is passed.
		setGoneBySet(SharedPreferenceUtil.getUserInfo().work_time_checked, headerViewHolder.ll_farm_work_time,null);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().farmer_checked, headerViewHolder.rl_operator_preson,null);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().inputs_info_checked, headerViewHolder.ll_plan_input,null);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().sounds_checked, headerViewHolder.ll_item_plan_voice_remark,null);
		// The plan input grid is hidden on its own as well as inside its container, since
		// setPlanInfo may leave the grid visible.
		if(SharedPreferenceUtil.getUserInfo().inputs_info_checked==0)//不显示农机时隐藏计划农机列表
		{
			headerViewHolder.sigv_add_plan_input.setVisibility(View.GONE);
		}	
	}

	private void setShowViewBySet(ContentViewHolder contentViewHolder) {
		// inputs_info_checked controls two sections here, the input list and the cost derived from
		// it, each with its divider.
		setGoneBySet(SharedPreferenceUtil.getUserInfo().work_time_checked, contentViewHolder.rl_work_time,contentViewHolder.view_line_work_time);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().farmer_checked, contentViewHolder.rl_caozuo_name,contentViewHolder.view_line_caozuo_name);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().inputs_info_checked, contentViewHolder.rl_input_name,contentViewHolder.view_input);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().inputs_info_checked, contentViewHolder.ll_custom_farm_agricultural_cost_container,contentViewHolder.view_agricultural_cost);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().environment_checked, contentViewHolder.rl_environment,contentViewHolder.view_line_environment);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().cost_checked, contentViewHolder.rl_costing,contentViewHolder.view_line_cost);
		setGoneBySet(SharedPreferenceUtil.getUserInfo().sounds_checked, contentViewHolder.ll_item_voice_remark_container,contentViewHolder.view_item_voice_remark);
	}

	private void setGoneBySet(int set, View view,View line) {
		// Only 0 hides; any other value shows the view, so 1 and 2 both make it visible. line may
		// be null when there is no divider.
		if(set==0)//0不显示
		{
			view.setVisibility(View.GONE);
			if (line!=null) {
				line.setVisibility(View.GONE);
			}
			
		}else{
			//1 显示
			view.setVisibility(View.VISIBLE);
			if (line!=null) {
				line.setVisibility(View.VISIBLE);
			}
		}
		
	}

	private void setContentTagView(ContentViewHolder contentViewHolder,
			Record record) {
		// There are three states. An editable row shows the fill-in title with a focusable cost
		// field and no reject or review marks. A read-only rejected row shows the reject banner.
		// Any other read-only row may show the review button, depending on permissions.
		if (record.isFinishRecord) {
			contentViewHolder.tv_record_complete_status.setText("填写完成情况");
			contentViewHolder.et_cost.setFocusable(true);
			contentViewHolder.tv_reject_operater_and_time
					.setVisibility(View.GONE);
			contentViewHolder.iv_reject_tag.setVisibility(View.GONE);
			contentViewHolder.iv_review_edit.setVisibility(View.GONE);
		} else {
			contentViewHolder.tv_record_complete_status.setText("完成情况");
			contentViewHolder.et_cost.setFocusable(false);
			if (record.reject_state == 1) {
				contentViewHolder.tv_reject_operater_and_time
						.setVisibility(View.VISIBLE);
				contentViewHolder.iv_reject_tag.setVisibility(View.VISIBLE);
				contentViewHolder.iv_review_edit.setVisibility(View.GONE);
				// Built as an optional date plus name plus the reject word. For example,
				// reject_datetime 0 with an empty reject_name yields only " 驳回", while a positive
				// time puts the formatted date and a space in front.
				StringBuffer rejectInfo = new StringBuffer();
				if (record.reject_datetime > 0) {
					rejectInfo.append(DateManager.getYearDate(record.reject_datetime)+" ");
				}
				rejectInfo.append(TextUtils.isEmpty(record.reject_name) ? ""
								: record.reject_name).append(" 驳回");
				contentViewHolder.tv_reject_operater_and_time
						.setText(rejectInfo);
			} else {
				contentViewHolder.tv_reject_operater_and_time
						.setVisibility(View.GONE);
				contentViewHolder.iv_reject_tag.setVisibility(View.GONE);
				contentViewHolder.iv_review_edit.setVisibility(View.GONE);
				
				// 显示审核按钮
				if ("1599"
						.equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
					
					if (planRecord.finish_user_id == SharedPreferenceUtil.getUserInfo().id)
					{
						contentViewHolder.iv_review_edit.setVisibility(View.VISIBLE);
					}
				}
				else if (SharedPreferenceUtil.getRoleKey().contains(
						"App_ns_manager_agricultural_record")){
					contentViewHolder.iv_review_edit.setVisibility(View.VISIBLE);
				}
						
			}
		}
		
		// Attached in every state, but only a visible icon can be tapped, so the visibility set
		// above decides whether editCallBack can fire.
		contentViewHolder.iv_review_edit.setOnClickListener(this);
	}
	
	/**
	 * @param contentViewHolder
	 * @param record
	 */
	@SuppressWarnings("deprecation")
	private void setRecordContentInfo(ContentViewHolder contentViewHolder,
			final Record record) {
		if (record != null) {
			Environment environment = new Environment();
			ArrayList<FarmerInfo> farmer_infos = new ArrayList<FarmerInfo>();
			// record.farmer_infos must not be null here, because addAll needs a collection; the
			// copy is what formatFarmerShow receives.
			farmer_infos.addAll(record.farmer_infos);
			formatFarmerShow(contentViewHolder.tv_caozuo_name, farmer_infos);
			// Only temperature and humidity are copied into the Environment that getEnvironment
			// formats.
			environment.air_temp = record.air_temp;
			environment.air_humi = record.air_humi;
			StringBuilder environmentStr = getEnvironment(environment);
			contentViewHolder.tv_environment.setText(environmentStr.toString());
			contentViewHolder.tv_operating_time.setText(DateManager
					.getYearDateTime(record.operate_time));			
			// work_time is split into whole hours and rounded minutes. For example, 2.5 gives
			// "2小时30分钟", 1.25 gives "1小时15分钟", and 3.0 gives "3小时" with no minutes part. A null
			// value clears the field.
			Float work_time = record.work_time;
			if (work_time == null) {
				contentViewHolder.et_work_time.setText("");
			}
			if (work_time != null) {
				
				int i = (int) Math.floor(work_time);
				double a = work_time - i;
				StringBuilder spannStr = new StringBuilder();
				spannStr.append(i);
				spannStr.append("小时");
				if (a !=0)
				{
					spannStr.append((int)Math.round(a*60));
					spannStr.append("分钟");
				}
				contentViewHolder.et_work_time.setText(spannStr);
				
			}

			// Each InputRecord is copied into an AddedInputInfo, the type the grid adapter takes;
			// unit_name goes into input_spec and cost into goods_total_price.
			ArrayList<InputRecord> input_records = record.input_records;

			ArrayList<AddedInputInfo> addedInputInfos = new ArrayList<AddedInputInfo>();
			if (input_records != null && !input_records.isEmpty()) {

				for (InputRecord inputRecord : input_records) {
					AddedInputInfo addedInputInfo = new AddedInputInfo();
					addedInputInfo.input_record_id = inputRecord.input_record_id;
					addedInputInfo.storage_change_form_id = inputRecord.storage_change_form_id;
					addedInputInfo.image_url = inputRecord.image_url;
					addedInputInfo.input_spec = inputRecord.unit_name;
					addedInputInfo.input_id = inputRecord.input_id;
					addedInputInfo.input_name = inputRecord.input_name;
					addedInputInfo.input_type = inputRecord.input_type;
					addedInputInfo.net_content = inputRecord.net_content;
					addedInputInfo.amount = inputRecord.amount;
					addedInputInfo.goods_total_price = inputRecord.cost;

					addedInputInfos.add(addedInputInfo);
				}

					refreshInputsImageGrid(record.isFinishRecord,addedInputInfos, contentViewHolder);

				// 根据农机总价设置成本
				if (addedInputInfos.size() != 0) {
					// Adds up goods_total_price and skips nulls: 12.5, null and 7.5 give "20.0"
					// through String.valueOf(double), while a total of 0 shows empty text.
					double sum = 0;

					for (int i = 0; i < addedInputInfos.size(); i++) {
						if (addedInputInfos.get(i).goods_total_price != null) {
							sum += addedInputInfos.get(i).goods_total_price;
						}
					}
					
					if(sum>0){
						contentViewHolder.tv_custom_farm_agricultural_cost.setText(String.valueOf(sum));//设置成本

					}else
					{
						contentViewHolder.tv_custom_farm_agricultural_cost.setText("");//设置默认值
					}
				} 
				
			}

			// For editable rows an extra entry with input_record_id -1 is appended. In the fixed
			// community this needs record.user_id to match the current user; elsewhere it needs
			// the record manager role.
			if (record.isFinishRecord) {
				if ("1599".equals(""
						+ SharedPreferenceUtil.getUserInfo().fk_community_id)
						&& record.user_id == SharedPreferenceUtil.getUserInfo().id) {
					addInputImagePath(addedInputInfos);
				}else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record"))
				{
					addInputImagePath(addedInputInfos);
				}
			}
		
			// The grid is rebuilt with the list that may now include the extra entry, and
			// isFinishRecord is passed through to the grid adapter.
			refreshInputsImageGrid(record.isFinishRecord,addedInputInfos, contentViewHolder);
	
			// 根据农机总价设置成本
			if (addedInputInfos.size() != 0) {
				// The appended entry sets only an id and an image uri, so its goods_total_price
				// stays null and it adds nothing to this sum.
				double sum = 0;

				for (int i = 0; i < addedInputInfos.size(); i++) {
					if (addedInputInfos.get(i).goods_total_price != null) {
						sum += addedInputInfos.get(i).goods_total_price;
					}
				}
				
				if(sum>0){
					contentViewHolder.tv_custom_farm_agricultural_cost.setText(String.valueOf(sum));//设置成本

				}else
				{
					contentViewHolder.tv_custom_farm_agricultural_cost.setText("");//设置默认值
				}
			} 
			
			
			// With no inputs the cost text is cleared, since a recycled view may still show the
			// previous row's total.
			if (addedInputInfos.size() == 0) {
				contentViewHolder.tv_custom_farm_agricultural_cost.setText("");
			}
			// A null costing shows an empty field; otherwise NumberHelper formats the float value.
			contentViewHolder.et_cost.setText(record.costing == null ? ""
					: NumberHelper.doubleFormatTwoNoZero(record.costing.floatValue()));
			contentViewHolder.et_remark.setText(TextUtils
					.isEmpty(record.description) ? "" : record.description);

			// 设置自定义图片
			ArrayList<ImageInfo> image_infos = record.image_infos;  //页面为完成情况时显示自定义图片数据

			ArrayList<String> pathList = new ArrayList<String>();
			ArrayList<String> contentList = new ArrayList<String>();
			// pathList holds image_url values for the grid; contentList is filled in step with it,
			// one content per image.
			if (image_infos != null && !image_infos.isEmpty()) {
				pathList.clear();
				contentList.clear();
				for (ImageInfo imageInfo : image_infos) {

					pathList.add(imageInfo.image_url);
					contentList.add(imageInfo.content);
				}
			}

			
			// Editable rows may get the add tile uri appended. In the fixed community the record
			// must be the user's own. Managers at level 6 also need the record to be their own,
			// while managers at any other level always get it; a level 5 manager gets the tile on
			// someone else's record, a level 6 one does not.
			if (record.isFinishRecord)
			{
				if ("1599".equals(""+ SharedPreferenceUtil.getUserInfo().fk_community_id)
						&& record.user_id == SharedPreferenceUtil.getUserInfo().id) {
					pathList.add("drawable://2131231585");
					contentList.add("nothing");
					
				}else
				if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record"))
				{
					if (SharedPreferenceUtil.getLevelId() == 6)
					{
						if (record.user_id == SharedPreferenceUtil.getUserInfo().id)
						{
							pathList.add("drawable://2131231585");
							contentList.add("nothing");
						}
					}
					else if (SharedPreferenceUtil.getLevelId() != 6)
					{
						pathList.add("drawable://2131231585");
						contentList.add("nothing");
					}
				}
			
			}
			refreshImageGrid(contentViewHolder, pathList);

			// 语音备注
			ArrayList<VoiceRecorder> sounds = record.am_agricultural_sounds; //语音
			// A null sound list is replaced with an empty one for the list adapter; the record
			// itself keeps null, so the long click delete check above returns false for it.
			if (sounds == null) {
				sounds = new ArrayList<VoiceRecorder>();
			}

			refreshVoice(contentViewHolder, record, sounds);
		}
	}

/**
	 * 新增农机图片（仅在有网络时）
	 * @param addedInputInfos
	 */
	private void addInputImagePath(ArrayList<AddedInputInfo> addedInputInfos) {
		if (NetUtil.checkNet(mContext)) {
			AddedInputInfo addedInputInfo = new AddedInputInfo();
			addedInputInfo.input_record_id = -1;
			addedInputInfo.image_url = "drawable://2131231585";
			addedInputInfos.add(addedInputInfo);
		}
	}



	/**
	 * @param contentViewHolder
	 * @param pathList
	 */
	private void refreshImageGrid(ContentViewHolder contentViewHolder,
			ArrayList<String> pathList) {
		AddFarmRecordImageGridAdapter addPlanImgAdapter;
		if (pathList.size() == 1
				&& pathList.get(0).startsWith("drawable://")) {
			int columnWidth = MyApp
					.getInstance()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.column_width);
			contentViewHolder.sigv_add_record.setColumnWidth(columnWidth * 2);
			ViewGroup.LayoutParams layoutParams = contentViewHolder.sigv_add_record
					.getLayoutParams();
			layoutParams.width = columnWidth * 2;
			contentViewHolder.sigv_add_record.setLayoutParams(layoutParams);
		} else {
			int columnWidth = MyApp
					.getInstance()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.column_width_add_farming);
			L.i("columnWidth:" + columnWidth);
			contentViewHolder.sigv_add_record.setColumnWidth(columnWidth);
			ViewGroup.LayoutParams layoutParams = contentViewHolder.sigv_add_record
					.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			contentViewHolder.sigv_add_record.setLayoutParams(layoutParams);
			
		}
		// A new adapter is created on every bind, so the grid always reflects the pathList built
		// for this row.
		addPlanImgAdapter = new AddFarmRecordImageGridAdapter(mContext,
				pathList, imageLoader, new AnimateFirstDisplayListener());
		contentViewHolder.sigv_add_record.setAdapter(addPlanImgAdapter);
	}

	private void refreshVoice(ContentViewHolder contentViewHolder,
			final Record record, ArrayList<VoiceRecorder> sounds) {
		final FarmRecordVoiceRecorderAdapter farmRecordVoiceRecorderAdapter = new FarmRecordVoiceRecorderAdapter(
				mContext, sounds);   //语音备注
		
		contentViewHolder.lv_item_farm_voice_remark
				.setAdapter(farmRecordVoiceRecorderAdapter);

		contentViewHolder.btn_item_audio_record_voice_remark
				.setVisibility(View.VISIBLE);

		// Only editable rows offer the record button; read-only rows can play voice remarks but
		// not add new ones.
		if (record.isFinishRecord) {
			contentViewHolder.btn_item_audio_record_voice_remark
					.setVisibility(View.VISIBLE);
		} else {
			contentViewHolder.btn_item_audio_record_voice_remark
					.setVisibility(View.GONE); //隐藏按钮
		}

	}


	/**
	 * 处理完成记录的项数据，主要用于填写完成情况的记录项
	 * @param isFinishRecord
	 * @param addedInputInfosList
	 * @param contentViewHolder
	 */
	private void refreshInputsImageGrid(boolean isFinishRecord,
			ArrayList<AddedInputInfo> addedInputInfosList,
			ContentViewHolder contentViewHolder) {
		
			// A new grid adapter is built for every call and receives isFinishRecord along with
			// the inputs.
			RecordFinishPlanInputsImageGridAdapter addPlanInputImgAdapter = new RecordFinishPlanInputsImageGridAdapter(
					mContext, addedInputInfosList,
					imageLoader, new AnimateFirstDisplayListener(),isFinishRecord);
			contentViewHolder.sigv_add_plan_to_record_inputs
					.setAdapter(addPlanInputImgAdapter);
	}
	
	// 设置计划信息
	private void setPlanInfo(HeaderViewHolder headerViewHolder,
			Record item) {
		headerViewHolder.tv_add_plan_plant.setText(item.tunnel_name + item.plant_name
				+ " "
				+ item.type_name);
		String String_tunnel_name = item.tunnel_name;
		String String_plant_name = item.plant_name;
		String String_type_name = item.type_name;
		headerViewHolder.tv_add_plan_plant.setText(String_tunnel_name
				+ String_plant_name + " " + String_type_name);
		// A status of 3 with reject_state 1 shows the rejected badge. The edit button then needs a
		// network connection and one of two permission paths.
		if (item.farm_status == 3
				&& item.reject_state == 1) {
			headerViewHolder.tv_add_plan_uncompleted.setText("已驳回");
			headerViewHolder.tv_add_plan_uncompleted.setBackgroundResource(R.drawable.bg_farming_plan_reject);
	
			if (NetUtil.checkNet(mContext)) {
				// 显示编辑按钮
				if ("1599"
				.equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
					if (planRecord.user_id == SharedPreferenceUtil.getUserInfo().id)
					{
						headerViewHolder.ibtn_edit_plan.setVisibility(View.VISIBLE);
						headerViewHolder.ibtn_edit_plan.setOnClickListener(this);
					}
				}else if (SharedPreferenceUtil.getRoleKey().contains(
						"App_ns_manager_agricultural_plant")) {
					if (SharedPreferenceUtil.getLevelId() < planRecord.user_level_id) {
						headerViewHolder.ibtn_edit_plan
								.setVisibility(View.VISIBLE);
						headerViewHolder.ibtn_edit_plan.setOnClickListener(this);
					} else if (SharedPreferenceUtil.getLevelId() == planRecord.user_level_id)
					{
						if (planRecord.user_id == SharedPreferenceUtil.getUserInfo().id)
						{
							headerViewHolder.ibtn_edit_plan.setVisibility(View.VISIBLE);
							headerViewHolder.ibtn_edit_plan.setOnClickListener(this);
						}
					}
				}
			}
		} else if (item.farm_status == 3
				&& item.reject_state != 1) {
			// A status of 3 without a reject shows the completed badge.
			headerViewHolder.tv_add_plan_uncompleted.setText("已完成");
			headerViewHolder.tv_add_plan_uncompleted.setBackgroundResource(R.drawable.bg_farming_plan_completed);
	}
		// 拼接计划的操作人
		StringBuilder farmerName = new StringBuilder();
		// Names are joined with a trailing space, and null names are skipped: "A", null, "B" gives
		// "A B ".
		if (item.farmer_infos != null) {
			for (int i = 0; i < item.farmer_infos.size(); i++) {
				if (item.farmer_infos.get(i).farmer_name != null) {
					farmerName.append(item.farmer_infos.get(i).farmer_name
							+ " ");
				}
			}
		}

		// The remark is only written when present.
		if (!TextUtils.isEmpty(item.plan_description))
			headerViewHolder.tv_add_plan_remark.setText("备注：" + item.plan_description);
		
		headerViewHolder.tv_add_plan_operating_person.setText("操作人："
				+ farmerName);
		
		// A null work time still writes the label, with an empty value after it.
		if (item.work_time != null) {
			headerViewHolder.tv_add_plan_operating_work_time
					.setText("工时：" +NumberHelper.floatFormatTwoNoZero(item.work_time)+"小时");
		} 
		else {
			headerViewHolder.tv_add_plan_operating_work_time
					.setText("工时："
							+ "");
		}
		// Statuses 2 and 3 show plan_creat_time as a date only; other statuses show operate_time
		// with the time of day.
		if (item.farm_status == 3
				|| item.farm_status == 2)
			headerViewHolder.tv_add_plan_operating_time.setText("操作时间："
					+ DateManager.getYearDate(item.plan_creat_time));
		else
			headerViewHolder.tv_add_plan_operating_time.setText("操作时间："
					+ DateManager.getYearDateTime(item.operate_time));

		ArrayList<InputRecord> input_records = item.input_records;  //自定义农机
		ArrayList<AddedInputInfo> planInputInfos = new ArrayList<AddedInputInfo>();

		// Plan inputs copy fewer fields than record rows (no type, net content or storage form
		// id); with no inputs the grid is hidden.
		if (input_records != null && !input_records.isEmpty()) {
			planInputInfos.clear();
			for (InputRecord inputRecord : input_records) {
				AddedInputInfo planInputInfo = new AddedInputInfo();
				planInputInfo.input_id = inputRecord.input_id;
				planInputInfo.input_name = inputRecord.input_name;
				planInputInfo.input_record_id = inputRecord.input_record_id;
				planInputInfo.image_url = inputRecord.image_url;
				planInputInfo.input_spec = inputRecord.unit_name;
				planInputInfo.amount = inputRecord.amount;
				planInputInfo.goods_total_price = inputRecord.cost;

				planInputInfos.add(planInputInfo);
			}
			refreshPlanInputs(headerViewHolder, planInputInfos);
		} else {
			headerViewHolder.sigv_add_plan_input.setVisibility(View.GONE);
		}
		ArrayList<ImageInfo> farmerplan_image_infos = item.farmerplan_image_infos;//计划图片（自定义）
		// Plan images are bound only when the list is non-empty.
		if (farmerplan_image_infos != null && !farmerplan_image_infos.isEmpty()) {
			showCustomPlanImg(headerViewHolder, farmerplan_image_infos);

		} 
	
		// Final so the item click listener below can read the same list by index.
		final ArrayList<VoiceRecorder> sounds = item.am_agricultural_sounds;
		if (sounds != null && !sounds.isEmpty()) {

			showCustomPlanVoice(headerViewHolder, sounds);

			headerViewHolder.lv_item_plan_voice_remark
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View side, int index, long id) {
							// Same reset as in the record voice list, so only one animation in the
							// whole list view looks active at a time.
							if (viewArr != null && !viewArr.isEmpty()) {
								for (AnimateView view : viewArr) {
									if (view.type == 0) {
										view.view
												.setBackgroundResource(R.drawable.v_anim3);
									} else {
										view.view
												.setBackgroundResource(R.drawable.remark_right_play_03);
									}
								}
								viewArr.clear();
							}
							final View viewPlanAnim = side
									.findViewById(R.id.id_recorder_anim);
							// Marked type 1 so a later reset and the completion listener both
							// restore remark_right_play_03, the plan voice resting image.
							AnimateView planAnimate = new AnimateView();
							planAnimate.type = 1;
							planAnimate.view = viewPlanAnim;
							viewArr.add(planAnimate);
							// As in record rows, a non-empty file_name takes precedence over
							// sounds_file_url.
							if (TextUtils
									.isEmpty(sounds.get(index).file_name)) {
								MediaManager.playByUrl(mContext, sounds.get(
										index).sounds_file_url,
										new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												viewPlanAnim.setBackgroundResource(R.drawable.remark_right_play_03);
											}
										},1,viewPlanAnim);
							} else {
								MediaManager.playByUrl(mContext, sounds.get(
										index).file_name,
										new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												viewPlanAnim.setBackgroundResource(R.drawable.remark_right_play_03);
											}
										},1,viewPlanAnim);

							}
						}
					});
		} 
		
	}

	private void refreshPlanInputs(HeaderViewHolder headerViewHolder,
			ArrayList<AddedInputInfo> planInputInfos) {
		// A fresh read-only input adapter is made for each plan bind.
		ShowPlanToRecordInputsAdapter addPlanToRecordAdapter = new ShowPlanToRecordInputsAdapter(
				mContext, planInputInfos, imageLoader, new AnimateFirstDisplayListener());
		headerViewHolder.sigv_add_plan_input
				.setAdapter(addPlanToRecordAdapter);
	}
	
	private void showCustomPlanImg(HeaderViewHolder headerViewHolder,
			ArrayList<ImageInfo> farmerplan_image_infos) {
		// Plan images are shown through the nested ShowCustomImageGridAdapter, which reads
		// image_url from each ImageInfo.
		ShowCustomImageGridAdapter sigv_add_plan_img_showAdapter = new ShowCustomImageGridAdapter(
				mContext, farmerplan_image_infos, imageLoader, new AnimateFirstDisplayListener());
		headerViewHolder.sigv_add_plan_img_show.setAdapter(sigv_add_plan_img_showAdapter);
	}

	private void showCustomPlanVoice(HeaderViewHolder headerViewHolder,
			ArrayList<VoiceRecorder> sounds) {
		// Plan voices use their own list adapter, separate from the one record rows use.
		FarmPlanVoiceRecordAdapter farmRecordVoiceRecorderAdapter = new FarmPlanVoiceRecordAdapter(
				mContext, sounds);
		headerViewHolder.lv_item_plan_voice_remark
				.setAdapter(farmRecordVoiceRecorderAdapter);
	}

	private void formatFarmerShow(TextView tv_farmer,
			ArrayList<FarmerInfo> farmer_infos) {
		// A newline follows every third name unless it is the last, and other names get a trailing
		// space. "A".."E" gives "A B C\nD E ", exactly three gives "A B C", and a null or empty
		// list shows "－－".
		StringBuffer buffer = new StringBuffer();
		if (farmer_infos != null && farmer_infos.size() > 0) {

			for (int i = 0; i < farmer_infos.size(); ++i) {
				if ((i + 1) % 3 == 0) {
					if ((i + 1) == farmer_infos.size()) {
						buffer.append(farmer_infos.get(i).farmer_name);
					} else {
						buffer.append(farmer_infos.get(i).farmer_name + "\n"); // 每三个换行
					}
				} else {
					buffer.append(farmer_infos.get(i).farmer_name + " ");
				}
			}

			tv_farmer.setText(buffer.toString());
		} else {
			tv_farmer.setText("－－");
		}

	}
	
	private StringBuilder getEnvironment(Environment environment) {

		// Temperature and humidity are each added only when present, with ", " between them only
		// when both exist; neither present gives an empty builder and an empty text.
		StringBuilder environmentStr = new StringBuilder();

		if (environment.air_temp != null) {
			environmentStr.append("温度:");
			environmentStr
					.append(NumberHelper.doubleFormatOneNoZero(environment.air_temp.floatValue())
							+ "℃");
			environmentStr.append(environment.air_humi != null ? ", " : "");
			
		}
		if (environment.air_humi != null) {
			environmentStr.append("湿度:");
			environmentStr
					.append(NumberHelper.doubleFormatOneNoZero(environment.air_humi.floatValue())
							+ "%");
		}
		return environmentStr;
	}

	/**
	 * 显示自定义图片
	 */
	private class ShowCustomImageGridAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ImageInfo> list;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		private ImageLoadingListener animateFirstListener;

		/**
		 * The logo is shown while loading, for an empty uri and on failure. Images are cached in
		 * memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
		 * four.
		 */
		public ShowCustomImageGridAdapter(Context mContext,
				ArrayList<ImageInfo> list,
				ImageLoader imageLoader,
				ImageLoadingListener animateFirstListener) {
			this.context = mContext;
			this.list = list;
			this.imageLoader = imageLoader;
			this.animateFirstListener = animateFirstListener;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo)
					.showImageForEmptyUri(R.drawable.logo)
					.showImageOnFail(R.drawable.logo).cacheInMemory(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
					.build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ImageInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.grid_item_add_farming, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_grid_item_add_farming);
				holder.tv = (TextView) convertView
						.findViewById(R.id.tv_grid_item_add_farming);
				holder.bv = (ImageView) convertView
						.findViewById(R.id.bv_grid_item_add_farming);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Entries without an image_url leave the recycled cell as it was.
			String item = getItem(position).image_url;
			if (item != null) {

				ViewGroup.LayoutParams layoutParams = holder.iv
						.getLayoutParams();
				// The image is stretched to the grid column width; the text and the second image
				// view are hidden in every bound cell.
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				holder.iv.setLayoutParams(layoutParams);

				holder.tv.setVisibility(View.GONE);
				holder.bv.setVisibility(View.GONE);
				String url = item;
				if (url == null)
					return convertView;
				if (url.startsWith("http://") || url.startsWith("https://")) {
					imageLoader.displayImage(url, holder.iv, options,
							animateFirstListener);
				} else if (url.startsWith("drawable://")) {
					holder.bv.setVisibility(View.GONE);
					imageLoader.displayImage(url, holder.iv, options,
							animateFirstListener);
				} else if (url.equals("logo.jpg")) {
					imageLoader.displayImage("", holder.iv, options,
							animateFirstListener);
				} else {
					imageLoader.displayImage("file:///"
							+ url, holder.iv, options,
							animateFirstListener);
				}
			}

			return convertView;
		}

		/**
		 * Holds the three cell views looked up once per inflated cell.
		 */
		private class ViewHolder {
			ImageView iv;
			ImageView bv;
			TextView tv;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both grids share this listener, so the parent's id tells which one was tapped. The
		// checks read the last row in mList, not the row that contains the grid.
		switch (parent.getId()) {
		case R.id.sigv_add_plan_to_record_inputs:
			
			// A tap inside the existing inputs does nothing; a tap past them, such as position 2
			// when there are two inputs, is treated as the add tile and passed to
			// finishInputCallBack.
			if (mList.get(mList.size() - 1).input_records!= null && position < mList.get(mList.size() - 1).input_records.size()) {
				// 已有农机，不处理
			} else {
				// 点击了添加农机按钮
				this.finishInputCallBack.click(position);
			}
			break;
		case R.id.sigv_add_record://自定义图片
			// A tap on an existing image passes its url and position; a tap past them passes the
			// add tile uri instead.
			if (mList.get(mList.size() - 1).image_infos!= null && position < mList.get(mList.size() - 1).image_infos.size()) {
			
				this.finishImageCallBack.click(this.mList.get(mList.size()-1).image_infos.get(position).image_url, position);
				
			} else
			{
				this.finishImageCallBack.click(
						"drawable://2131231585", position);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every row's views share these ids, so callbacks get the tapped view, not a row position.
		switch (v.getId()) {
		case R.id.ibtn_edit_plan:
			editPlanCallBack.click(v);
			break;
		case R.id.rl_caozuo_name:
			operatorCallBack.click();
			break;
		case R.id.tv_operating_time:
			operationTimeCallBack.click((TextView)v);
			break;
		case R.id.et_work_time:
			workTimeCallBack.click((EditText)v);
			break;
		case R.id.rl_environment:
			finishEnvironmentCallBack.click(v);
			break;
		case R.id.rl_remark:
			finishRemarkCallBack.click(v);
			break;
		case R.id.iv_review_edit:
			editCallBack.click(v);
			break;
		}
	}


	/**
	 * Shared by all rows and written by workTimeWatcher; read through getFinishRecordWorkTime.
	 */
	private String finishWorkTime;  //填写完成情况时的工作时长时间
	/**
	 * Written by operatingTimeWatcher; read through getFinishRecordOperatingTime.
	 */
	private String finishOperatingTime;  //填写完成情况时的执行日期时间

	/**
	 * 完成情况记录项的ViewHolder
	 */
	private static class ContentViewHolder {
		/**
		 * 
		 * 1、填写完成情况，2、完成情况；当为1时是新增情况，当为2时是信息已填充情况
		 */
		TextView tv_record_complete_status;

		RelativeLayout rl_caozuo_name;
		TextView tv_caozuo_name;
		
		RelativeLayout rl_operating_time;
		TextView tv_operating_time;

		RelativeLayout rl_work_time;
		EditText et_work_time;

		LinearLayout rl_input_name;
		
		RelativeLayout rl_costing;
		EditText et_cost;
		/**
		 * Kept so setFinishRecord can detach them before binding the holder to another row.
		 */
		TextWatcher costWatcher, workTimeWatcher, operatingTimeWatcher;

		RelativeLayout rl_environment;
		TextView tv_environment;

		RelativeLayout rl_remark;
		EditText et_remark;

		TextView tv_reject_operater_and_time;

		ImageView iv_reject_tag;
		ImageView iv_review_edit;


		// ///////////语音相关的variable///////////////
		View view_item_voice_remark;
		NoScrollListView lv_item_farm_voice_remark;

		AudioRecordButton btn_item_audio_record_voice_remark;
		LinearLayout ll_item_voice_remark_container;
		
		ShowImageGridView sigv_add_plan_to_record_inputs;   //农机相关
		ShowImageGridView sigv_add_record;  // 记录图片
		
		TextView tv_custom_farm_agricultural_cost;
		LinearLayout ll_custom_farm_agricultural_cost_container;
		View view_agricultural_cost;
		
		View view_line_work_time;
		View view_line_caozuo_name;
		View view_input;
		View view_line_environment;
		View view_line_cost;
	}

	/**
	 * Caches the plan header views, filled once per inflated header and reused on recycle.
	 */
	private static class HeaderViewHolder {

		// 头部计划
		TextView tv_add_plan_plant;
		TextView tv_add_plan_farm_flag;
		TextView tv_add_plan_uncompleted;
		TextView ibtn_edit_plan;
		TextView tv_add_plan_operating_person;
		TextView tv_add_plan_operating_time;

		TextView tv_add_plan_operating_work_time;

		TextView tv_add_plan_remark;

		ShowImageGridView sigv_add_plan_img_show;   //计划图片的显示

		ShowImageGridView sigv_add_plan_input;  // 计划农机

		// ///////////语音相关的variable///////////////
		LinearLayout ll_item_plan_voice_remark;
		NoScrollListView lv_item_plan_voice_remark;
		
		RelativeLayout rl_operator_preson;
		LinearLayout ll_farm_work_time;
		LinearLayout ll_plan_input;
	}

	/**
	 * 完成情况记录项的审核编辑按钮点击回调
	 */
	public interface EditCallBack {
		/**
		 * Receives the review edit icon that was tapped.
		 */
		void click(View finishRecord);
	}

	/**
	 * 编辑计划按钮点击回调
	 */
	public interface EditPlanCallBack {
		/**
		 * Receives the edit button, shown only under the network and permission rules in
		 * setPlanInfo.
		 */
		void click(View v);
	}

	/**
	 * 编辑完成后，操作人信息的呈现回调
	 */
	public interface FinishOperatorCallBack {
		void click();
	}

	/**
	 * 编辑完成后，操作时间信息的呈现回调
	 */
	public interface FinishOperationTimeCallBack {
		/**
		 * Receives tv_operating_time; text later set on it passes through operatingTimeWatcher
		 * into finishOperatingTime.
		 */
		void click(TextView tv_operating_time);
	}
	
	public interface FinishWorkTimeCallBack {
		/**
		 * Receives et_work_time; text later set on it passes through workTimeWatcher into
		 * finishWorkTime.
		 */
		void click(EditText et_work_time);
	}

	/**
	 * 编辑完成后，天气信息的呈现回调
	 */
	public interface FinishEnvironmentCallBack {
		void click(View v);
	}

	/**
	 * 编辑完成后，备注信息的呈现回调
	 */
	public interface FinishRemarkCallBack {
		void click(View v);
	}

	// 农机图片点击
	public interface FinishInputCallBack {
		/**
		 * position is the grid position tapped, which equals the number of existing inputs when
		 * the appended tile is the one tapped.
		 */
		void click(int position);
	}

	public interface FinishImageCallBack {
		/**
		 * img_path is an existing image_url, or the add tile uri when the tap falls past the
		 * existing images.
		 */
		void click(String img_path, int position);
	}

	// 语音备注完成
	public interface FinishVoiceCallBack {
		/**
		 * index is the row's position in mList, captured when the record button was bound.
		 */
		void clickFinish(float seconds, String filePath, int index);
	}

	public interface FinishVoiceLongCallBack {
		boolean longClick(View side, int index);
	}

	/**
	 * Tells the reset loop which resting background to put back on the view.
	 */
	private class AnimateView {
		// 0：记录项语音，1：农事计划语音
		int type;

		View view;
	}

	/**
	 * Cleared before each new playback and then given the tapped view, so after any tap it holds
	 * at most one entry.
	 */
	private ArrayList<AnimateView> viewArr = new ArrayList<AnimateView>();

}
