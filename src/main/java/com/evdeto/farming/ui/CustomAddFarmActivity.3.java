package com.evdeto.farming.ui;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.MyRadioGroup;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectDatePopup;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.AudioRecordButton.AudioFinishRecorderListener;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomAddFarmActivity extends BaseActivity implements OnClickListener, OnItemClickListener{

	private ShowImageGridView sigv_custom_add_farm;
	private LinearLayout ll_custom_farm_list_place_container;
	private TextView tv_custom_farm_content;
	private EditText et_custom_farm_cost;
	private EditText et_custom_farm_remark;
	private RadioButton rb_custom_farm_record;
	private RadioButton rb_custom_farm_plan;
	private LinearLayout ll_custom_farm_type_container;
	private Button btn_custom_farm_issue;
	private Button btn_custom_farm_delete;
	private boolean isEdit;
	private int rfid_type_id;
	private long operate_time;
	private WheelSelectTimePopup wstp;
	private WheelSelectDatePopup wsdp;
	private MyRadioGroup mrg_custom_farm_record_or_plan_container;
	private NoScrollListView lv_custom_farm_operation_place;
	private TextView tv_custom_farm_operation_time;
	private TextView tv_custom_farm_operator;

	private boolean isRecord;

	private ShowImageGridView imageGridViewInputs;
	private EditText tv_custom_farm_labor_hour;
	private View view_opertion_type;
	private TextView tv_custom_farm_machine;
	private LinearLayout ll_custom_farm_labor_hour_container;
	private TextView tv_custom_farm_environment;
	private LinearLayout ll_custom_farm_environment_container;
	private Record record;	
	private NoScrollListView lv_add_farm_voice_remark;
	private AudioRecordButton audio_btn_record_voice;
	private ArrayList<VoiceRecorder> voiceDatas;
	private FarmRecordVoiceRecorderAdapter mAdapter;
	private View viewanim;
	private ArrayList<Integer> delVoiceIds;
	private ArrayList<PlantInfo>  mOperationPlaces;

	private CustomAddFarmingHandler handler;

	/**
	 * 为空间添加监听器并且设置权限
	 */
	private void setListenerAndSetPower(){
		iv_actionbar_back.setOnClickListener(this);
		iv_actionbar_right.setOnClickListener(this);
		et_custom_farm_cost.setEnabled(false);
		et_custom_farm_remark.setEnabled(false);
		tv_custom_farm_machine.setOnClickListener(this);
		mrg_custom_farm_record_or_plan_container.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MyRadioGroup myRadioGroup, int id) {
				switch (id) {
				case R.id.rb_custom_farm_record:
					isRecord = true;
					tv_custom_farm_operation_time.setText(DateManager.getYearDateTime(operate_time));
					setViewVisibility(SharedPreferenceUtil.getUserInfo().environment_checked,ll_custom_farm_environment_container, null);
					break;
				case  R.id.rb_custom_farm_plan:
					isRecord = false;
					tv_custom_farm_operation_time.setText(DateManager.getYearDate(operate_time));
					ll_custom_farm_environment_container.setVisibility(View.GONE);

					break;
				default:
					break;
				}
			}
		});
		// Only this community id takes the owner-based branch. Every other community is gated by
		// role keys below. The id is compared as a string, so the check also works when
		// fk_community_id is a number.
		if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)){
			// Read-only only when editing someone else's record that is not cached locally
			// (cache_flag 1). New entries are always editable here. While isEdit is true, record
			// must be non-null because it is dereferenced.
			if(isEdit&&!(isEdit&&record.user_id==SharedPreferenceUtil.getUserInfo().id)
					&&!(isEdit&&record.cache_flag==1)){
				setCustomTitle("查看农事");
				btn_custom_farm_issue.setVisibility(View.GONE);
				btn_custom_farm_delete.setVisibility(View.GONE);
			}else{
				tv_custom_farm_content.setOnClickListener(this);			
				lv_custom_farm_operation_place.setOnItemClickListener(this);
				ll_custom_farm_list_place_container.setOnClickListener(this);
				tv_custom_farm_operator.setOnClickListener(this);
				tv_custom_farm_operation_time.setOnClickListener(this);
				tv_custom_farm_environment.setOnClickListener(this);
				imageGridViewInputs.setOnItemClickListener(this);
				sigv_custom_add_farm.setOnItemClickListener(this);
				tv_custom_farm_labor_hour.setOnClickListener(this);
				btn_custom_farm_issue.setOnClickListener(this);
				btn_custom_farm_delete.setOnClickListener(this);
				et_custom_farm_cost.setEnabled(true);
				et_custom_farm_remark.setEnabled(true);
			}
		}else{
			// A user with neither role key gets the read-only view whether or not they are
			// editing.
			if(!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
					&&!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
				setCustomTitle("查看农事");

				btn_custom_farm_issue.setVisibility(View.GONE);
				btn_custom_farm_delete.setVisibility(View.GONE);
			}else if(isEdit){
				// The record's farm_status picks the role needed: status 1 needs the record role,
				// any other status needs the plan role.
				if((record.farm_status==1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record"))||
						(record.farm_status!=1 &&  SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))){
					tv_custom_farm_content.setOnClickListener(this);			
					lv_custom_farm_operation_place.setOnItemClickListener(this);
					ll_custom_farm_list_place_container.setOnClickListener(this);
					tv_custom_farm_operator.setOnClickListener(this);
					tv_custom_farm_operation_time.setOnClickListener(this);
					tv_custom_farm_environment.setOnClickListener(this);
					imageGridViewInputs.setOnItemClickListener(this);
					sigv_custom_add_farm.setOnItemClickListener(this);
					tv_custom_farm_labor_hour.setOnClickListener(this);
					btn_custom_farm_issue.setOnClickListener(this);
					btn_custom_farm_delete.setOnClickListener(this);
					et_custom_farm_cost.setEnabled(true);
					et_custom_farm_remark.setEnabled(true);
				}else{
					setCustomTitle("查看农事");

					btn_custom_farm_issue.setVisibility(View.GONE);
					btn_custom_farm_delete.setVisibility(View.GONE);
				}
			}else{
				tv_custom_farm_content.setOnClickListener(this);			
				lv_custom_farm_operation_place.setOnItemClickListener(this);
				ll_custom_farm_list_place_container.setOnClickListener(this);
				tv_custom_farm_operator.setOnClickListener(this);
				tv_custom_farm_operation_time.setOnClickListener(this);
				tv_custom_farm_environment.setOnClickListener(this);
				imageGridViewInputs.setOnItemClickListener(this);
				sigv_custom_add_farm.setOnItemClickListener(this);
				tv_custom_farm_labor_hour.setOnClickListener(this);
				btn_custom_farm_issue.setOnClickListener(this);
				btn_custom_farm_delete.setOnClickListener(this);
				et_custom_farm_cost.setEnabled(true);
				et_custom_farm_remark.setEnabled(true);
				// A new entry has nothing to delete, so the delete button stays hidden.
				btn_custom_farm_delete.setVisibility(View.GONE);			
			}
			// Outside that community the type selector and its divider are always hidden.
			ll_custom_farm_type_container.setVisibility(View.GONE);
			view_opertion_type.setVisibility(View.GONE);
		}
		// The change listener is registered above before this runs, so a check here that the group
		// reports also sets isRecord and the time format. The record role wins when the user holds
		// both roles.
		if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
			rb_custom_farm_record.setChecked(true);
		}else if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
			rb_custom_farm_plan.setChecked(true);
		}else{
			// With neither role, only that community gets a default; elsewhere both buttons stay
			// unchecked and isRecord keeps its false default.
			if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)){
				rb_custom_farm_record.setChecked(true);
			}
		}
		audio_btn_record_voice.setAudioFinishRecorderListener(new AudioFinishRecorderListener() {
			
			@Override
			public void onFinished(float seconds, String filePath) {
				// At most three voice notes; a null list is treated as full.
				if(voiceDatas==null||voiceDatas.size()>=3){
					T.showShort(CustomAddFarmActivity.this, "语音备注最多只可以添加三条语音信息");
				}else{
					VoiceRecorder  voice = new VoiceRecorder(seconds,System.currentTimeMillis(),filePath);
					File file = new File(filePath);
					// A recording is listed only if its file exists, and it goes to index 0 so the
					// newest is first.
					if(file.exists()){
						voiceDatas.add(0,voice);
						mAdapter.notifyDataSetChanged();
					}
					lv_add_farm_voice_remark.setSelection(voiceDatas.size()-1);
				}
			}
		});
		// Creates the adapter on first call; the recorder listener above calls
		// mAdapter.notifyDataSetChanged.
		refreshVoiceUI();
		lv_add_farm_voice_remark.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The previously playing row goes back to its static frame, so only one row
				// animates at a time.
				if (viewanim != null) {
					viewanim.setBackgroundResource(R.drawable.v_anim3);
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.id_recorder_anim);
				viewanim.setBackgroundResource(R.drawable.play);
				AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
				animation.start();

				// With no local file name the note exists only on the server, so it streams from
				// sounds_file_url; otherwise the local file plays.
				if(TextUtils.isEmpty(voiceDatas.get(position).file_name))
				MediaManager.playByUrl(CustomAddFarmActivity.this, voiceDatas.get(position).sounds_file_url, new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						viewanim.setBackgroundResource(R.drawable.v_anim3);	
					}
				}, 0, viewanim);
				else
					MediaManager.playSound(voiceDatas.get(position).file_name, new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							viewanim.setBackgroundResource(R.drawable.v_anim3);	
						}
					},viewanim);
			}
		});
		lv_add_farm_voice_remark.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Playback stops before the delete prompt so a removed row is not left animating.
				MediaManager.release();
				if (viewanim != null) {
					viewanim.setBackgroundResource(R.drawable.v_anim3);
					viewanim = null;
				}
				viewanim = view.findViewById(R.id.id_recorder_anim);
				viewanim.setBackgroundResource(R.drawable.v_anim3);
				final MyAlertDialog dialog = new MyAlertDialog(CustomAddFarmActivity.this, false);
				dialog.setMessageViewVisibility(View.GONE);
				dialog.setTitle("您确定要删除这条语音备注吗？");
				dialog.setTitleColor("#686868");
				dialog.setTitleViewSize(20.0F);
				dialog.setTitleViewPadding(40, 0, 40, 0);
				dialog.setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton("确认", new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Notes with id 0 are local only and are just dropped. delVoiceIds is
						// created lazily, so it stays null when nothing uploaded was removed.
						if(voiceDatas.get(position).am_agricultural_sounds_id!=0)
						{//之前上传过语音，语音旧数据id存入集合
							if(delVoiceIds==null){
								delVoiceIds = new ArrayList<Integer>();
							}
							delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
						}							
						voiceDatas.remove(position);
						dialog.dismiss();

						refreshVoiceUI();
					}
				});
				// Consuming the long press keeps the item click (playback) from also firing.
				return true;
			}
		});
	}
	/**
	 * The first call builds the adapter over voiceDatas; later calls only notify it after the list
	 * has changed in place.
	 */
	private void refreshVoiceUI() {
		if(mAdapter==null){
			mAdapter = new FarmRecordVoiceRecorderAdapter(CustomAddFarmActivity.this,voiceDatas);
			lv_add_farm_voice_remark.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 
	 * 操作时间被点击
	 */
	private void operatingTimeClicked(){
		// Ignores taps while a picker is open so popups do not stack; each open builds a fresh
		// popup.
		if (wstp != null && wstp.isShowing()) {
			return;
		}
		wstp = new  WheelSelectTimePopup(getApplicationContext(), 36864,tv_custom_farm_operation_time);
		wstp.showAtLocation(et_custom_farm_remark, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 
	 * 操作日期被点击
	 */
	private void operatingDateClicked(){
		if (wsdp != null && wsdp.isShowing()) {
			return;
		}
		wsdp = new WheelSelectDatePopup(getApplicationContext(), 36864,tv_custom_farm_operation_time);
		wsdp.showAtLocation(et_custom_farm_remark, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
				0);
	}
	/**
	 * 当请求保存时用
	 * 利用线程池实现
	 */
	private void onRequestSave(){
		try {
			// Building the JSON and posting run off the UI thread; failures are reported back
			// through handler messages.
			ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
			cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					final JSONObject parseObject = getSaveRequestJson();
					// A null body means validation failed; message 19 is sent and no request is
					// made.
					if(parseObject == null) {
						Message.obtain(handler, 19).sendToTarget();					
						return;
					}
					try {
						// If the package lookup fails, the request still goes out without a
						// version field.
						parseObject.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					// isRecord chooses the endpoint. WriteMapNullValue keeps null-valued keys in
					// the body instead of dropping them.
					executePost(isRecord ? "app.farm.record.add" : "app.farm.plan.add", JSON.toJSONString(parseObject, SerializerFeature.WriteMapNullValue));
				}
			});
		} catch (NumberFormatException e) {
			L.e("CustomAddFarmActivity-number format error:", e);
		}		
	}
	/**
	 * 检查各项是否为空
	 * @return 一切正常则返回true，否则返回false
	 */
	private boolean checkEmpty(){
		String remark = et_custom_farm_remark.getText().toString().trim();
		String cost = et_custom_farm_cost.getText().toString().trim();
		String time;
		// In record mode the field already holds date and time. In plan mode it holds only a date,
		// so the current hour and minute are appended unpadded: at 09:05 the suffix is " 9:5".
		if(isRecord){
			time = tv_custom_farm_operation_time.getText().toString().trim();
		}else{
			Calendar c = Calendar.getInstance();
			int h = c.get(Calendar.HOUR_OF_DAY);
			time = tv_custom_farm_operation_time.getText().toString().trim()+" "+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
		}
		// Checks run in order and stop at the first failure, so only one message is shown: 16 for
		// no type (-1), 9 for no place, 22 for a remark over 200 characters.
		if(rfid_type_id==-1) {
			Message.obtain(handler, 16).sendToTarget();
			return false;
		}
		if(mOperationPlaces==null||mOperationPlaces.size()<=0){
			Message.obtain(handler, 9).sendToTarget();
			return false;
		}
		if(remark.length()>200){
			Message.obtain(handler, 22).sendToTarget();
			return false;
		}
		// In plan mode time is never empty, because the hour and minute are always appended.
		if(!TextUtils.isEmpty(time))
			formatTimeFromString(time);
		// Labor hours are required only while their row is visible, and a value that formats to 0
		// is rejected.
		if(ll_custom_farm_labor_hour_container.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim())){
				T.showShort(CustomAddFarmActivity.this, "请选择工时");
				return false;
			}else{
				if(formatWorkTime(tv_custom_farm_labor_hour.getText().toString().trim())==0){
					T.showShort(CustomAddFarmActivity.this, "工时不能为0");
					return false;
				}
			}
		}			
		return true;
	}
}
