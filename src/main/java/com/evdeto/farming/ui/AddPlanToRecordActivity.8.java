package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.location.LocationClient;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Add or edit screen for a farm record: images with comments, inputs with price, and submit steps
 * driven by message codes. isAdding chooses between the add list and the edit list.
 */
public class AddPlanToRecordActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Record record;
	private ArrayList<String> imagePaths;
	private ArrayList<String> imagePathContents;

	public TextView tv_caozuo_name;
	private boolean isAdding;
	private Record farm_record;

	private ArrayList<AddedInputInfo> addList;
	private ArrayList<AddedInputInfo> backList;
	private String deleteeStorgeIds = "";
	private ArrayList<Integer> deleteLists;
	private ArrayList<AddedInputInfo> inputImagePaths;
	private View viewanim;
	private View planViewAnim;
	private LocationClient mLocationClient;
	private RemovePlanToRecordInputReceiver removeInputReceiver;

	/**
	 * Builds a string like "温度:<t>℃, 湿度:<h>%". The separator appears only when both values are
	 * set. A missing value is skipped, and with both null the builder is empty.
	 */
	private StringBuilder getEnvironment(Environment record) {
		StringBuilder sb = new StringBuilder();
		if (record.air_temp != null) {
			sb.append("温度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(record.air_temp.floatValue()) + "℃");
			sb.append(record.air_humi != null ? ", " : "");
		}
		if (record.air_humi != null) {
			sb.append("湿度:");
			sb.append(NumberHelper.doubleFormatOneNoZero(record.air_humi.floatValue()) + "%");
		}

		return sb;
	}

	private void inputClicked() {
		Intent intent = new Intent(AddPlanToRecordActivity.this,
				UseInputInfoActivity.class);
		if (farm_record != null) {
			ArrayList<Serializable> addList = new ArrayList<Serializable>();

			// A non-null input_records list wins even when empty. The intent's
			// extra_to_add_input_list is read only when input_records is null.
			if (farm_record.input_records != null) {
				for (InputRecord inputRecord : farm_record.input_records) {
					AddedInputInfo addedInputInfo = new AddedInputInfo();
					addedInputInfo.input_record_id = inputRecord.input_record_id;
					addedInputInfo.amount = inputRecord.amount;
					addedInputInfo.goods_total_price = inputRecord.cost;
					addedInputInfo.image_url = inputRecord.image_url;
					addedInputInfo.input_name = inputRecord.input_name;
					addedInputInfo.input_type = inputRecord.input_type;
					addedInputInfo.input_id = inputRecord.input_id;
					addList.add(addedInputInfo);
				}
			} else {
				ArrayList<AddedInputInfo> toAddList = (ArrayList<AddedInputInfo>) getIntent()
						.getSerializableExtra("extra_to_add_input_list");
				if (toAddList != null) {
					addList.addAll(toAddList);
				}
			}

			// This extra is sent only when farm_record exists, so without it the input screen gets
			// no preselected inputs.
			intent.putExtra("extra_add_to_add_input", addList);
		}

		ArrayList<Serializable> list = new ArrayList<Serializable>();
		PlantInfo plantInfo = new PlantInfo();
		PlantInfoDao pid = new PlantInfoDao(
				AddPlanToRecordActivity.this);
		// record must be non-null here. The plant standard is looked up by real_plant_id turned
		// into a string.
		plantInfo.base_id = record.base_id;
		plantInfo.real_plant_id = record.real_plant_id;
		plantInfo.tunnel_id = record.tunnel_id;
		plantInfo.plant_name = record.plant_name;
		plantInfo.tunnel_name = record.tunnel_name;
		plantInfo.plant_standard = pid.queryPlantstandardFromPlantId(record.real_plant_id + "");
		list.add(plantInfo);

		intent.putExtra("extra_add_input_plant_standard",
				list);
		intent.putExtra("farming_record_flag", "add_record");
		intent.putExtra("extra_to_input_list_empty", true);
		// 8977 is the request code the input picker result comes back under.
		startActivityForResult(intent, 8977);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		switch (adapterView.getId()) {
		case R.id.sigv_add_record:
			// With a single entry, position 1 is ignored. A position past the list size is ignored
			// too.
			if (imagePaths.size() == 1 && position == 1) {
				break;
			} else if (position > imagePaths.size()) {
				break;
			} else if ("drawable://2131231585".equals(imagePaths
					.get(position))) {
				if (imagePaths.size() >= 7) {
					T.showShort(getApplicationContext(), "图片最多只能选取6张");
					break;
				}
				if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
					Intent intent = new Intent(this,
							AddFarmingMoreImageCommentActivity.class);
					intent.putExtra("is_edit_image_comment", false);
					intent.putExtra("extra_res_id", 1);
					intent.putExtra("extra_photo_num", imagePaths.size() - 1);
					intent.putExtra("is_for_result", true);
					// 5426 is the request code for adding new images, and 5425 for editing an
					// existing one.
					startActivityForResult(intent, 5426);
				} else {
					// A user outside community 1599 whose role key lacks
					// App_ns_manager_agricultural_record gets no screen from this tap.
					if (SharedPreferenceUtil.getRoleKey().contains(
							"App_ns_manager_agricultural_record")) {
						if (SharedPreferenceUtil.getLevelId() == 6) {
							Intent intent = new Intent(this,
									AddFarmingMoreImageCommentActivity.class);
							intent.putExtra("is_edit_image_comment", false);
							intent.putExtra("extra_res_id", 1);
							intent.putExtra("extra_photo_num",
									imagePaths.size() - 1);
							intent.putExtra("is_for_result", true);
							startActivityForResult(intent, 5426);
						} else if (SharedPreferenceUtil.getLevelId() != 6) {
							Intent intent = new Intent(this,
									AddFarmingMoreImageCommentActivity.class);
							intent.putExtra("is_edit_image_comment", false);
							intent.putExtra("extra_res_id", 1);
							intent.putExtra("extra_photo_num",
									imagePaths.size() - 1);
							intent.putExtra("is_for_result", true);
							startActivityForResult(intent, 5426);
						}
					}
				}
			} else {
				if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
					if (isAdding) {
						Intent intent = new Intent(this,
								AddFarmingRecordImageCommentActivity.class);
						intent.putExtra("is_edit_image_comment", true);
						intent.putExtra("edit_image_position", position + "");
						intent.putExtra("extra_res_id", 1);
						intent.putExtra("extra_photo_num", imagePaths.size() - 1);
						// imagePathContents must stay index-aligned with imagePaths, or this
						// lookup returns another image's comment or throws.
						intent.putExtra("edit_image_path",
								imagePaths.get(position));
						intent.putExtra("edit_image_content",
								imagePathContents.get(position));
						intent.putExtra("is_for_result", true);
						// Only positions covered by record.image_infos send an image id and url.
						// Later images go with just their path and comment.
						if (position < this.record.image_infos.size()) {
							intent.putExtra("edit_image_id",
									this.record.image_infos.get(position).image_id
									+ "");
							intent.putExtra("edit_image_url",
									this.record.image_infos.get(position).image_url);
						}
						startActivityForResult(intent, 5425);
					} else {
						Intent intent = new Intent(this,
								AddFarmingRecordImageCommentActivity.class);
						intent.putExtra("is_edit_image_comment", true);
						intent.putExtra("edit_image_position", position + "");
						intent.putExtra("extra_res_id", 1);
						intent.putExtra("extra_photo_num", imagePaths.size() - 1);
						intent.putExtra("edit_image_path",
								imagePaths.get(position));
						intent.putExtra("edit_image_content",
								imagePathContents.get(position));
						intent.putExtra("is_for_result", true);
						if (position < this.record.image_infos.size()) {
							intent.putExtra("edit_image_id",
									this.record.image_infos.get(position).image_id
									+ "");
							intent.putExtra("edit_image_url",
									this.record.image_infos.get(position).image_url);
						}
						startActivityForResult(intent, 5425);
					}
				} else {
					if (SharedPreferenceUtil.getRoleKey().contains(
							"App_ns_manager_agricultural_record")) {
						if (isAdding) {
							if (SharedPreferenceUtil.getLevelId() == 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra("edit_image_position", position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, 5425);
							} else if (SharedPreferenceUtil.getLevelId() != 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra("edit_image_position", position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, 5425);
							}
						} else {
							if (SharedPreferenceUtil.getLevelId() == 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra("edit_image_position", position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, 5425);
							} else if (SharedPreferenceUtil.getLevelId() != 6) {
								Intent intent = new Intent(this,
										AddFarmingRecordImageCommentActivity.class);
								intent.putExtra("is_edit_image_comment", true);
								intent.putExtra("edit_image_position", position
										+ "");
								intent.putExtra("extra_res_id", 1);
								intent.putExtra("extra_photo_num",
										imagePaths.size() - 1);
								intent.putExtra("edit_image_path",
										imagePaths.get(position));
								intent.putExtra("edit_image_content",
										imagePathContents.get(position));
								intent.putExtra("is_for_result", true);
								if (position < this.record.image_infos.size()) {
									intent.putExtra(
											"edit_image_id",
											this.record.image_infos.get(position).image_id
											+ "");
									intent.putExtra(
											"edit_image_url",
											this.record.image_infos.get(position).image_url);
								}
								startActivityForResult(intent, 5425);
							}
						}
					}
				}
			}
			break;
		case R.id.sigv_add_plan_to_record_inputs:
			// position is used without a bounds check, so the grid must not show more cells than
			// inputImagePaths holds.
			String inputImgUrl = inputImagePaths.get(position).image_url;
			if (!TextUtils.isEmpty(inputImgUrl)) {
				if (inputImgUrl.startsWith("drawable://2131231585")) {
					if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
						inputClicked();
					} else if (SharedPreferenceUtil.getRoleKey().contains(
							"App_ns_manager_agricultural_record")) {
						if (record != null) {

							if (SharedPreferenceUtil.getLevelId() == 6
									&& record.user_id == SharedPreferenceUtil
											.getUserInfo().id) {
								inputClicked();
							} else if (SharedPreferenceUtil.getLevelId() == 6
									&& record.user_id != SharedPreferenceUtil
											.getUserInfo().id) {
								inputClicked();
							} else if (SharedPreferenceUtil.getLevelId() != 6) {
								inputClicked();
							}
						} else {
							inputClicked();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5430:
			showDialog("正在处理中，请稍候...", true);
			// Submit stays disabled until a message that turns it back on, such as 5433, 5425,
			// 5442, 5440 or 10.
			btn_actionbar_right.setEnabled(false);
			break;
		case 5431:
			// msg.obj must be a fastjson JSONObject holding the add request.
			JSONObject json = (JSONObject) msg.obj;
			// WriteMapNullValue keeps null-valued keys in the JSON sent, instead of leaving them
			// out.
			executePost(
					"app.farm.record.add",
					JSON.toJSONString(
							json,
							new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
			break;
		case 5432:
			JSONObject json1 = (JSONObject) msg.obj;
			executePost(
					"app.farm.record.edit",
					JSON.toJSONString(
							json1,
							new SerializerFeature[] { SerializerFeature.WriteMapNullValue }));
			break;
		case 5433:
			// The progress dialog is not closed here, unlike in 5425 and 10.
			T.showShort(getApplicationContext(), "请填写完整后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case 5425:
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		case 5442:
			// Clears the chosen operator so it has to be picked again before resubmitting.
			tv_caozuo_name.setText("");
			tv_caozuo_name.setHint("请选择");
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case 5440:
			T.showShort(getApplicationContext(), "工时必须大于0");
			btn_actionbar_right.setEnabled(true);
			break;
		case 10:
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		case 20:
			// Disables submit without showing or closing the dialog.
			btn_actionbar_right.setEnabled(false);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// displayedImages is shared through the class, so clearing it here resets the
		// first-display tracking for later screens.
		AnimateFirstDisplayListener.displayedImages.clear();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// Unregisters only when registReceiver has run. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		if (removeInputReceiver != null) {
			unregisterReceiver(removeInputReceiver);
		}
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any audio playback when the screen leaves the foreground.
		MediaManager.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback is released on resume too, so both animation views are reset to fixed drawables
		// to match.
		MediaManager.release();
		if (viewanim != null) {
			viewanim.setBackgroundResource(R.drawable.v_anim3);
		}
		if (planViewAnim != null) {
			planViewAnim.setBackgroundResource(R.drawable.remark_right_play_03);
		}
	}

	/**
	 * The receiver takes removal broadcasts from the input grid and stays registered until
	 * onDestroy.
	 */
	private void registReceiver() {
		removeInputReceiver = new RemovePlanToRecordInputReceiver();
		IntentFilter filter3 = new IntentFilter(
				"action_remove_plan_to_record_input");
		registerReceiver(removeInputReceiver, filter3);
	}

	public class RemovePlanToRecordInputReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"action_remove_plan_to_record_input")) {
				int position_remove = intent.getIntExtra(
						"extra_remove_plan_to_record_input", -1);
				boolean returnStorage = intent.getBooleanExtra(
						"extra_plan_to_record_input_return_storage",
						false);
				// A position of -1 means the broadcast carried no index, so nothing is removed.
				if (position_remove != -1) {
					// In add mode, items are dropped from addList and nothing is tracked. In edit
					// mode, removals from backList are recorded in deleteLists. Indexes outside
					// the current list are ignored.
					if (isAdding) {
						if (position_remove < addList.size()) {
							addList.remove(position_remove);
							refreshPrice();
						}
					} else {
						if (position_remove < backList.size()) {
							if (deleteLists == null)
								deleteLists = new ArrayList<Integer>();
							// The input_record_id is read before the remove below, because
							// removing shifts every later index in backList.
							deleteLists.add(backList.get(position_remove).input_record_id);
							if (returnStorage) {
								if (!TextUtils.isEmpty(backList
										.get(position_remove).storage_change_form_id)) {
									// Ids build up comma-terminated, e.g. removing ids 12 then 15
									// gives "12,15,". An id is added only when storage return was
									// asked for and the entry has a storage_change_form_id.
									deleteeStorgeIds += backList.get(
											position_remove).input_record_id
											+ ",";
								}
							}
							backList.remove(position_remove);
							refreshPrice();
						}
					}
				}
			}
		}
	}

}
