package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSONArray;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for adding or editing a farming record. imagePaths, imagePathContents and the imageEdit*
 * lists hold photos, and inputImagePaths holds the chosen inputs.
 */
public class AddFarmingRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RemoveInputReceiver removeInputReceiverBroadcast;
	private Record record;

	private TextView tv_environment;
	private EditText et_remark;

	public TextView tv_select_content;
	private ArrayList<String> imagePaths;// 选择的照片地址
	private ArrayList<String> imagePathContents;
	private ArrayList<String> imageEditPaths;
	private ArrayList<String> imageEditContents;
	private ArrayList<String> imageEditId;
	private ArrayList<String> imageEditUrl;
	private ArrayList<AddedInputInfo> inputImagePaths;

	private Environment env;
	private JSONArray image_ids = new JSONArray();
	private boolean isEdit;

	private ArrayList<AddedInputInfo> addList;
	private ArrayList<AddedInputInfo> backList;
	private String strImagePosion;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picked inputs accumulate in backList when editing and in addList otherwise.
		// inputImagePaths is rebuilt from the whole accumulated list each time, so earlier picks
		// survive a later pick.
		if (requestCode == 8977) { // 选择投入品
			if (resultCode == RESULT_OK && data != null) {
				AddedInputInfo addedInputInfo = data.getParcelableExtra("extra_add_input_info");
				if (isEdit) {
					if (backList == null) {
						backList = new ArrayList<AddedInputInfo>();
					}
					backList.add(addedInputInfo);
				} else {
					if (addList == null) {
						addList = new ArrayList<AddedInputInfo>();
					}
					addList.add(addedInputInfo);
				}
				if (isEdit) {
					if (backList != null && !backList.isEmpty()) {
						inputImagePaths.clear();
						inputImagePaths.addAll(backList);
						addInputImagePath();
						refreshInputsImageGrid();
					}
				} else {
					if (addList != null && !addList.isEmpty()) {
						inputImagePaths.clear();
						inputImagePaths.addAll(addList);
						addInputImagePath();
						refreshInputsImageGrid();
					}
				}
			}
		} else if (requestCode == 4660) {
			if (resultCode == RESULT_OK && data != null) {
				String remark = data.getStringExtra("extra_record_remark");
				et_remark.setText(remark);
			}
		} else if (requestCode == 5426) {// 照片选择 更多
			switch (resultCode) {
			case RESULT_OK: {
				if (data != null) {
					// 选择的图片
					ArrayList<String> selectPhoto = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectPhotoContent = data.getStringArrayListExtra("extra_selected_paths_content");
					Boolean isEditComment = data.getBooleanExtra("is_edit_image_comment", false);
					// If any selected path is already present, the whole batch is rejected and
					// nothing is added.
					for (int i = 0; i < imagePaths.size(); i++) {
						for (int j = 0; j < selectPhoto.size(); j++) {
							if (selectPhoto.get(j).equals(imagePaths.get(i))) {
								T.showShort(getApplicationContext(), "您已添加过该图片!");
								return;
							}
						}
					}
					// New photos go just before the last entry, so that entry stays last. Example:
					// [a, b, X] plus [c] gives [a, b, c, X]. If imagePaths is empty, size() - 1 is
					// -1 and addAll throws IndexOutOfBoundsException.
					imagePaths.addAll(imagePaths.size() - 1, selectPhoto);
					// imagePathContents is kept index-aligned with imagePaths, so each caption
					// sits at its photo's index.
					imagePathContents.addAll(imagePathContents.size() - 1, selectPhotoContent);
					if (isEditComment) {
						String edit_image_url = data.getStringExtra("edit_image_url");
						List<String> edit_image_urls = new ArrayList<String>();
						edit_image_urls.add(edit_image_url);
						String edit_image_id = data.getStringExtra("edit_image_id");
						List<String> edit_image_ids = new ArrayList<String>();
						edit_image_ids.add(edit_image_id);

						// An empty list has no last entry to insert before, so it appends at index
						// 0 instead of -1.
						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), edit_image_ids);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, edit_image_ids);
						}
						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), edit_image_urls);

						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, edit_image_urls);
						}

					}
					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), selectPhoto);
					} else {
						imageEditPaths.addAll(imageEditPaths.size() - 1, selectPhoto);
					}
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), selectPhotoContent);
					} else {
						imageEditContents.addAll(imageEditContents.size() - 1, selectPhotoContent);
					}

					refreshImageGrid();
				}
				break;
			}
			// A result code of 4131 on this request means a photo was captured rather than picked.
			case 4131: {// 以拍摄照片
				if (data != null) {
					String capturePhotoPath = data.getStringExtra("extra_capture_photo_path");
					imagePaths.add(imagePaths.size() - 1, capturePhotoPath);
					refreshImageGrid();
				}
			}
				break;
			default:
				break;
			}
		} else if (requestCode == 5427) {// 编辑删除照片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<Integer> backImageIds = data.getIntegerArrayListExtra("extra_back_image_ids");
					// image_ids is replaced only while editing an existing record. Otherwise the
					// earlier ids are kept.
					if (isEdit && record != null && backImageIds != null) {
						image_ids.clear();
						for (Integer image_id : backImageIds) {
							image_ids.add(image_id);
						}
					}

					// 编辑选择的图片
					ArrayList<String> backImagepager = data.getStringArrayListExtra("extra_back_imagepager");
					ArrayList<String> backImagepagerContent = data.getStringArrayListExtra("extra_back_imagepager_content");
					// Paths and captions are replaced wholesale by what the pager returns. A
					// missing extra makes addAll throw NullPointerException.
					imagePaths.clear();
					imagePathContents.clear();
					imagePaths.addAll(backImagepager);
					imagePathContents.addAll(backImagepagerContent);
					refreshImageGrid();
				}
			}
		} else if (requestCode == 5440) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					env = data.getParcelableExtra("extra_env_data");
					if (env != null) {
						StringBuilder result_environment = getEnvironment(env);
						tv_environment.setText(result_environment.toString());
					}
				}
				// The soft keyboard stays hidden after returning from the environment screen.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		} else if (requestCode == 5425) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// 选择的图片
					List<String> edit_photos = data.getStringArrayListExtra("extra_selected_paths");
					List<String> edit_contents = data.getStringArrayListExtra("extra_selected_paths_content");

					strImagePosion = data.getStringExtra("edit_image_position");

					String edit_image_url = data.getStringExtra("edit_image_url");
					List<String> edit_image_urls = new ArrayList<String>();
					edit_image_urls.add(edit_image_url);
					String edit_image_id = data.getStringExtra("edit_image_id");
					List<String> edit_image_ids = new ArrayList<String>();
					edit_image_ids.add(edit_image_id);
					// The position arrives as a string and is parsed back to an int. A missing or
					// non-numeric value throws NumberFormatException. Removing and then inserting
					// at the same index replaces that photo. Example: position "1" on [a, b, X]
					// with [b2] gives [a, b2, X].
					imagePaths.remove(Integer.parseInt(strImagePosion));
					imagePaths.addAll(Integer.parseInt(strImagePosion), edit_photos);
					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), edit_photos);
					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditPaths.size(); i++) {
							if (imageEditPaths.get(i).equals(edit_photos.get(0))) {
								imageEditPaths.remove(i);
							}
						}
						if (imageEditPaths.size() == 0) {
							imageEditPaths.addAll(imageEditPaths.size(), edit_photos);
						} else {
							imageEditPaths.addAll(imageEditPaths.size() - 1, edit_photos);
						}
					}

					if (imageEditId.size() == 0) {
						imageEditId.addAll(imageEditId.size(), edit_image_ids);
					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditId.size(); i++) {
							if (imageEditId.get(i).equals(edit_image_ids.get(0))) {
								imageEditId.remove(i);
							}
						}
						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), edit_image_ids);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, edit_image_ids);
						}
					}
					if (imageEditUrl.size() == 0) {
						imageEditUrl.addAll(imageEditUrl.size(), edit_image_urls);

					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditUrl.size(); i++) {
							if (imageEditUrl.get(i).equals(edit_image_urls.get(0))) {
								imageEditUrl.remove(i);
							}
						}
						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), edit_image_urls);

						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, edit_image_urls);
						}
					}
					// Captions are replaced at the same parsed index, which keeps them aligned
					// with imagePaths.
					imagePathContents.remove(Integer.parseInt(strImagePosion));
					imagePathContents.addAll(Integer.parseInt(strImagePosion), edit_contents);
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), edit_contents);
					} else {
						//对重复的进行删除
						for (int i = 0; i < imageEditContents.size(); i++) {
							if (imageEditContents.get(i).equals(edit_contents.get(0))) {
								imageEditContents.remove(i);
							}
						}
						if (imageEditContents.size() == 0) {
							imageEditContents.addAll(imageEditContents.size(), edit_contents);
						} else {
							imageEditContents.addAll(imageEditContents.size() - 1, edit_contents);
						}
					}
					refreshImageGrid();
				}
			}
		}
	}

	/**
	 * Builds the environment text. The ", " separator appears only when both values are present.
	 * With neither present, the builder is empty. With both, it reads 温度:<t>℃, 湿度:<h>%.
	 */
	private StringBuilder getEnvironment(Environment env2) {

		StringBuilder env = new StringBuilder();
		if (env2.air_temp != null) {
			env.append("温度:");
			env.append(NumberHelper.doubleFormatOneNoZero(env2.air_temp.floatValue()) + "℃");
			env.append(env2.air_humi != null ? ", " : "");
		}
		if (env2.air_humi != null) {
			env.append("湿度:");
			env.append(NumberHelper.doubleFormatOneNoZero(env2.air_humi.floatValue()) + "%");
		}
		return env;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.sigv_add_farming_inputs:
			String path2 = inputImagePaths.get(position).image_url;
			if (TextUtils.isEmpty(path2)) {
				return;
			}
			// Only the fixed drawable entry opens input selection, and only for users with the
			// role key. A new record (record == null) always proceeds. For an existing record,
			// every level-id branch calls inputClicked.
			if (path2.startsWith("drawable://2131231585")) {
				if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
					if (record != null) {
						if (SharedPreferenceUtil.getLevelId() == 6&&record.user_id==SharedPreferenceUtil.getUserInfo().id) {
							inputClicked();
						} else if (SharedPreferenceUtil.getLevelId() == 6&&record.user_id != SharedPreferenceUtil.getUserInfo().id) {
							inputClicked();
						} else if (SharedPreferenceUtil.getLevelId() != 6) {
							inputClicked();
						}
					}else {
						inputClicked();
					}
				}
			}

			break;
		case R.id.sigv_add_farming_record:
			// Both checks return before imagePaths.get, for positions the grid offers beyond the
			// stored paths.
			if (imagePaths.size() == 1 && position == 2) {
				return;
			}
			if (position > imagePaths.size()) {
				return;
			}
			String path = imagePaths.get(position);
			if ("drawable://2131231585".equals(path))

			{
				// Seven entries means six photos plus the fixed last entry, hence the limit of
				// six. extra_photo_num is the current photo count.
				if (imagePaths.size() >= 7) {
					T.showShort(getApplicationContext(), "图片最多只能选取6张");
					return;
				}
				// 添加照片
				Intent intent = new Intent(this, AddFarmingMoreImageCommentActivity.class);
				intent.putExtra("is_edit_image_comment", false);
				intent.putExtra("extra_res_id", 1);
				intent.putExtra("extra_photo_num", imagePaths.size() - 1);
				intent.putExtra("is_for_result", true);
				startActivityForResult(intent, 5426);
			}

			else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") && isEdit) // 编辑照片
			{
				if (SharedPreferenceUtil.getLevelId() == 6&&record.user_id==SharedPreferenceUtil.getUserInfo().id) {
					Intent intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
					intent.putExtra("is_edit_image_comment", true);
					intent.putExtra("edit_image_position", "" + position);
					intent.putExtra("extra_res_id", 1);
					intent.putExtra("extra_photo_num", imagePaths.size() - 1);
					intent.putExtra("edit_image_path", imagePaths.get(position));
					intent.putExtra("edit_image_content", imagePathContents.get(position));
					intent.putExtra("is_for_result", true);
					// The server id and url are sent only for positions covered by
					// record.image_infos. Photos added locally have neither.
					if (position < record.image_infos.size()) {
						intent.putExtra("edit_image_id", "" + record.image_infos.get(position).image_id);
						intent.putExtra("edit_image_url", record.image_infos.get(position).image_url);
					}
					startActivityForResult(intent, 5425);
				} else if (SharedPreferenceUtil.getLevelId() != 6){
				Intent intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
				intent.putExtra("is_edit_image_comment", true);
				intent.putExtra("edit_image_position", "" + position);
				intent.putExtra("extra_res_id", 1);
				intent.putExtra("extra_photo_num", imagePaths.size() - 1);
				intent.putExtra("edit_image_path", imagePaths.get(position));
				intent.putExtra("edit_image_content", imagePathContents.get(position));
				intent.putExtra("is_for_result", true);
				if (position < record.image_infos.size()) {
					intent.putExtra("edit_image_id", "" + record.image_infos.get(position).image_id);
					intent.putExtra("edit_image_url", record.image_infos.get(position).image_url);
				}
				startActivityForResult(intent, 5425);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Most validation codes re-enable the right action button so the user can resubmit. Code 20
	 * disables it, and 5463 leaves it unchanged.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5430:
			showDialog("正在处理中，请稍候...", true);
			btn_actionbar_right.setEnabled(true);
			break;
		case 5431:
			tv_select_content.setTextColor(Color.RED);
			T.showShort(getApplicationContext(), "请选择操作地点");
			btn_actionbar_right.setEnabled(true);
			break;
		case 5432:
			T.showShort(getApplicationContext(), "工时必须大于0");
			btn_actionbar_right.setEnabled(true);
			break;
		case 5433:
			T.showShort(getApplicationContext(), "请填写操作人后再次提交");
			btn_actionbar_right.setEnabled(true);
			break;
		case 5463:
			T.showShort(getApplicationContext(), "没有检测到网络");
			break;
		case 5441:
			closeDialog();
			T.showShort(this, "抱歉，您选择的投入品数量不足！");
			btn_actionbar_right.setEnabled(true);
			break;
		case 5464:
			T.showShort(getApplicationContext(), "请选择操作内容");
			btn_actionbar_right.setEnabled(true);
			break;
		case 5446:
			closeDialog();
			break;
		case 10:
			btn_actionbar_right.setEnabled(true);
			closeDialog();
			break;
		case 20:
			btn_actionbar_right.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// displayedImages is static and shared, so it is cleared when this screen goes away. The
		// receiver is unregistered only if it was registered.
		AnimateFirstDisplayListener.displayedImages.clear();
		if (removeInputReceiverBroadcast != null) {
			unregisterReceiver(removeInputReceiverBroadcast);
		}
		super.onDestroy();
	}
}
