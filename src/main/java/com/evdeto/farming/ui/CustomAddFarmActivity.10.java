package com.evdeto.farming.ui;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.jimmy.common.util.ToastUtils;
import java.util.ArrayList;
import java.util.List;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView tv_custom_farm_machine;
	private TextView tv_custom_farm_environment;
	private TextView tv_custom_farm_content;
	private TextView tv_custom_farm_operator;

	private Environment env;
	private ArrayList<PlantInfo> mOperationPlaces;
	private ArrayList<FarmerInfo> farmerInfos;

	private boolean isEdit;
	private Record record;

	public ArrayList<ImageInfo> image_infos_list;
	private ArrayList<String> mImagePaths;
	private ArrayList<String> mImagePathContents;// 记录留言数据
	private ArrayList<String> imageEditId;// 记录被编辑图片的id
	private ArrayList<String> imageEditPaths;// 记录被编辑图片的路径
	private ArrayList<String> imageEditUrl;// 记录被编辑图片的url
	private ArrayList<String> imageEditContents;// 记录被编辑图片的留言
	private String strImagePosion;// 被编辑图片的位置

	private ArrayList<AddedInputInfo> inputImagePaths;
	private String mInstrumentId; // 操作机器id
	private boolean isRecord = false; // 记录显示
	private int rfid_type_id;
	// 设置农事视频的编辑标记
	public String videoName;// 视频名称
	private int videoOperationType;// 农机视频的编辑标记
	private String videoUrl;// 农事视频的下载地址

	private int videoId;// 添加农事视频的id
	private TextView tv_pls_select;// 选择场景提示View

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0x1999) {
			if (resultCode == RESULT_OK && data != null) {
				MachineInfo mn = (MachineInfo) data.getSerializableExtra("machineInfo");
				tv_custom_farm_machine.setText(mn.instrumentInfoName);
				mInstrumentId = mn.instrumentInfoId;
			}
		} else if (requestCode == 1) {// 环境
			if (resultCode == RESULT_OK) {
				if (data != null) {
					env = data.getParcelableExtra("extra_env_data");
					if (env != null) {
						StringBuilder builder = getEnvironment(env);
						tv_custom_farm_environment.setText(builder.toString());
					}
				}

				// The keyboard is hidden on RESULT_OK even when no environment came back.
				getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK && data != null) {
				AddedInputInfo info = data.getParcelableExtra("extra_add_input_info");
				// Inserting at size() - 1 keeps the current last entry at the end, so the list
				// must already hold at least one entry or this throws IndexOutOfBoundsException.
				inputImagePaths.add(inputImagePaths.size() - 1, info);
				refreshInputsImageGrid();
				refreshPrice();
			}
		} else if (requestCode == 4) {
			if (resultCode == RESULT_OK && data != null) {
				try {
					OperationType ot = (OperationType) data.getSerializableExtra("extra_custom_farm_operation_content");
					if (ot != null) {
						rfid_type_id = ot.type_id;
						tv_custom_farm_content.setText(ot.type_name);
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				// The places are cleared before the null check, so a RESULT_OK with no data
				// empties the selection.
				mOperationPlaces.clear();
				ArrayList<PlantInfo> places = null;
				if (data != null) {
					places = (ArrayList<PlantInfo>) data.getSerializableExtra("extra_to_custom_farm_operation_content_place");
					mOperationPlaces.addAll(places);
					tv_pls_select.setVisibility(View.INVISIBLE);
				}
				refreshPlace();
			}
		} else if (requestCode == 6) {
			if (resultCode == RESULT_OK && data != null) {
				farmerInfos.clear();
				farmerInfos.addAll((ArrayList<FarmerInfo>) data.getSerializableExtra("extra_to_custom_farm_add_operator"));
				formatFarmerShow();
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				setVisualView();
				// isRecord is only ever set to true here, and only when farm_plat_checked is 0.
				if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 0) {
					isRecord = true;
				}
			}
		} else if (requestCode == 5426) {
			// 创建农事页面
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<String> selected = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectedInfo = data.getStringArrayListExtra("extra_selected_paths_content");
					// When no captions come back, one empty caption is added per path so that
					// selectedInfo.get(i) below stays in range.
					if (selected.size() > 0 && selectedInfo.size() == 0) {
						for (int i = 0; i < selected.size(); i++) {
							selectedInfo.add("");
						}
					}
					Boolean isEditContent = data.getBooleanExtra("is_edit_image_comment", false);
					// If any returned path is already shown, the whole result is dropped and
					// nothing from it is added.
					for (int i = 0; i < mImagePaths.size(); i++) {
						for (int j = 0; j < selected.size(); j++) {
							if (selected.get(j).equals((mImagePaths.get(i)))) {
								T.showShort(getApplicationContext(), "您已添加过该图片!");
								return;
							}
						}
					}
					for (int i = 0; i < selected.size(); i++) {
						String videoInfo = selected.get(i);
						// A path containing "==" is a video. Videos go to index 0, and only one
						// may sit there.
						if (videoInfo.contains("==")) {
							// 获取视频数据，只能添加一个视频
							if (mImagePaths.get(0).contains("==")) {
								ToastUtils.showShortToast(this, "只能添加一个视频。");
							} else if (isEdit) {// 修改农事
								// When editing, an existing record video or the failed-video
								// placeholder path both count as the one allowed video.
								if (record.image_infos.size() > 0 && record.image_infos.get(0).videoUrl != null) {
									ToastUtils.showShortToast(this, "只能添加一个视频。");
								} else if (mImagePaths.size() > 0 && mImagePaths.get(0).equals("http://videofailed.jpg==00:00:00")) {
									ToastUtils.showShortToast(this, "只能添加一个视频。");
								} else {
									mImagePaths.add(0, videoInfo);
									// 设置农事视频标志
									videoOperationType = 0x0001;
									// 农事视频编辑信息
									videoName = selectedInfo.get(0);
									// 记录视频留言
									mImagePathContents.add(0, videoName);
								}
							} else { // 添加农事
								mImagePaths.add(0, videoInfo);
								// 设置农事视频标志
								videoOperationType = 0x0001;
								// 农事视频编辑信息
								videoName = selectedInfo.get(0);
								// 记录视频留言
								mImagePathContents.add(0, videoName);
							}
						} else {// 添加的是图片
							// Pictures go in before the last entry, and each caption goes in at
							// the matching spot, so mImagePaths and mImagePathContents stay
							// index-aligned.
							mImagePaths.add(mImagePaths.size() - 1, videoInfo);
							mImagePathContents.add(mImagePathContents.size() - 1, selectedInfo.get(i));
						}
					}
					if (isEditContent) {
						String imageUrl = data.getStringExtra("edit_image_url");
						// 计入修改图片的url数据
						List<String> editUrl = new ArrayList<String>();
						editUrl.add(imageUrl);

						String imageId = data.getStringExtra("edit_image_id");
						// 计入修改农事的id数据
						List<String> editID = new ArrayList<String>();
						editID.add(imageId);

						// An empty list is appended to. Otherwise the new entry goes before the
						// last one, as with the display lists.
						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), editID);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, editID);
						}

						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), editUrl);
						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, editUrl);
						}
					}

					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), selected);
					} else {
						imageEditPaths.addAll(imageEditPaths.size() - 1, selected);
					}
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), selectedInfo);
					} else {
						imageEditContents.addAll(imageEditContents.size() - 1, selectedInfo);
					}
					// When offline, the selections are also kept as ImageInfo entries, pairing
					// each path with the caption at the same index.
					if (!NetUtil.checkNet(this)) {
						if (selected != null) {
							if (image_infos_list == null) {
								image_infos_list = new ArrayList<ImageInfo>();
							}
							for (int m = 0; m < selected.size(); m++) {
								ImageInfo info = new ImageInfo();
								info.image_url = selected.get(m);
								info.content = selectedInfo.get(m);
								image_infos_list.add(info);
							}
						}
					}
					refreshImageGrid();
				}
			} else if (resultCode == 4131 && data != null) {
				// A captured photo gets a path but no caption, so mImagePathContents is not
				// extended here.
				String path = data.getStringExtra("extra_capture_photo_path");
				mImagePaths.add(mImagePaths.size() - 1, path);
				refreshImageGrid();
			}
		} else if (requestCode == 5427) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					data.getIntegerArrayListExtra("extra_back_image_ids");
					ArrayList<String> selectedInfo = data.getStringArrayListExtra("extra_back_imagepager");
					ArrayList<String> selectedContent = data.getStringArrayListExtra("extra_back_imagepager_content");
					// The pager result replaces both lists outright. The two returned lists are
					// taken to be the same length and order.
					mImagePaths.clear();
					mImagePathContents.clear();
					mImagePaths.addAll(selectedInfo);
					mImagePathContents.addAll(selectedContent);
					refreshImageGrid();

				}
			}
		} else if (requestCode == 5425) {
			// 编辑图片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<String> selected = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectedContent = data.getStringArrayListExtra("extra_selected_paths_content");
					strImagePosion = data.getStringExtra("edit_image_position");
					String imageUrl = data.getStringExtra("edit_image_url");
					// 计入修改图片的url数据
					List<String> editUrl = new ArrayList<String>();
					editUrl.add(imageUrl);
					String imageId = data.getStringExtra("edit_image_id");
					// 计入修改农事的id数据
					List<String> editID = new ArrayList<String>();
					editID.add(imageId);

					mImagePaths.remove(Integer.parseInt(strImagePosion));
					mImagePaths.addAll(Integer.parseInt(strImagePosion), selected);

					if (imageEditPaths.size() == 0) {
						imageEditPaths.addAll(imageEditPaths.size(), selected);
					} else {
						// Entries matching the first returned path are removed first, so re-adding
						// it does not repeat the earlier edit.
						for (int i = 0; i < imageEditPaths.size(); i++) {
							if (imageEditPaths.get(i).equals(selected.get(0))) {
								imageEditPaths.remove(i);
							}
						}
						if (imageEditPaths.size() == 0) {
							imageEditPaths.addAll(imageEditPaths.size(), selected);
						} else {
							imageEditPaths.addAll(imageEditPaths.size() - 1, selected);
						}
					}
					if (imageEditId.size() == 0) {
						imageEditId.addAll(imageEditId.size(), editID);
					} else {
						for (int i = 0; i < imageEditId.size(); i++) {
							if (imageEditId.get(i).equals(editID.get(0))) {
								imageEditId.remove(i);
							}
						}
						if (imageEditId.size() == 0) {
							imageEditId.addAll(imageEditId.size(), editID);
						} else {
							imageEditId.addAll(imageEditId.size() - 1, editID);
						}
					}
					if (imageEditUrl.size() == 0) {
						imageEditUrl.addAll(imageEditUrl.size(), editUrl);
					} else {
						for (int i = 0; i < imageEditUrl.size(); i++) {
							if (imageEditUrl.get(i).equals(editUrl.get(0))) {
								imageEditUrl.remove(i);
							}
						}
						if (imageEditUrl.size() == 0) {
							imageEditUrl.addAll(imageEditUrl.size(), editUrl);
						} else {
							imageEditUrl.addAll(imageEditUrl.size() - 1, editUrl);
						}
					}

					mImagePathContents.remove(Integer.parseInt(strImagePosion));
					mImagePathContents.addAll(Integer.parseInt(strImagePosion), selectedContent);
					if (imageEditContents.size() == 0) {
						imageEditContents.addAll(imageEditContents.size(), selectedContent);
					} else {
						for (int i = 0; i < imageEditContents.size(); i++) {
							if (imageEditContents.get(i).equals(selectedContent.get(0))) {
								imageEditContents.remove(i);
							}
						}
						if (imageEditContents.size() == 0) {
							imageEditContents.addAll(imageEditContents.size(), selectedContent);
						} else {
							imageEditContents.addAll(imageEditContents.size() - 1, selectedContent);
						}
					}
					// 编辑图片
					if (!NetUtil.checkNet(this)) {
						// The offline list is patched only when it already reaches the edited
						// position.
						if (image_infos_list != null && Integer.parseInt(strImagePosion) < image_infos_list.size()) {
							image_infos_list.remove(Integer.parseInt(strImagePosion));
							ImageInfo info = new ImageInfo();
							info.image_url = mImagePaths.get(Integer.parseInt(strImagePosion));
							info.content = mImagePathContents.get(Integer.parseInt(strImagePosion));
							image_infos_list.add(Integer.parseInt(strImagePosion), info);
						}
					}
					// 当视频编辑的时候记录新的视频地址
					if (strImagePosion.equals("0")) {
						if (selected.size() > 0 && selected.get(0).contains("http")) {
							if (record.amAgriculturalVideo != null && record.amAgriculturalVideo.videoId != null) {
								videoUrl = record.amAgriculturalVideo.fileUrl;
								videoId = record.amAgriculturalVideo.videoId;
								videoOperationType = 0x0000;
							}
						}
					}
					refreshImageGrid();
				}
			}
		} else if (requestCode == 5428) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					ArrayList<String> selected = data.getStringArrayListExtra("extra_selected_paths");
					ArrayList<String> selectedContent = data.getStringArrayListExtra("extra_selected_paths_content");
					strImagePosion = data.getStringExtra("edit_image_position");
					String imageUrl = data.getStringExtra("edit_image_url");
					// 计入修改图片的url数据
					List<String> editUrl = new ArrayList<String>();
					editUrl.add(imageUrl);
					String imageId = data.getStringExtra("edit_image_id");
					// 计入修改农事的id数据
					List<String> editID = new ArrayList<String>();
					editID.add(imageId);

					// Only the display lists change here. The edit-tracking lists are left as they
					// were, unlike request 5425.
					mImagePaths.remove(Integer.parseInt(strImagePosion));
					mImagePaths.addAll(Integer.parseInt(strImagePosion), selected);
					mImagePathContents.remove(Integer.parseInt(strImagePosion));
					mImagePathContents.addAll(Integer.parseInt(strImagePosion), selectedContent);
					refreshImageGrid();
				}
			}
		}
	}

	/**
	 * Shows the operators three names to a line. For example, 4 names give "A B C\nD " with a
	 * trailing space, and 3 names give "A B C" with no newline. An empty or null list clears the
	 * label.
	 */
	private void formatFarmerShow() {
		if (farmerInfos != null && farmerInfos.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < farmerInfos.size(); i++) {
				if ((i + 1) % 3 == 0) {
					if (i + 1 == farmerInfos.size()) {
						buffer.append(farmerInfos.get(i).farmer_name);
					} else {
						buffer.append(farmerInfos.get(i).farmer_name + "\n");
					}
				} else {
					buffer.append(farmerInfos.get(i).farmer_name + " ");
				}
			}
			tv_custom_farm_operator.setText(buffer.toString());
		} else {
			tv_custom_farm_operator.setText("");
		}
	}
}
