/*
 * Lets the user pick exactly one image or video and write a short comment for it, then hands both
 * back to the calling screen. onCreate reads the extras and seeds the grid list imagePaths: with
 * the existing item and comment in edit mode, otherwise with the add-tile marker alone. Tapping
 * the grid opens AddRecordImageThumbnailsActivity for a result, and onActivityResult merges what
 * comes back into imagePaths, which drives the grid, and into paths, which is what gets returned.
 * refreshImageGrid redraws after each change, and the save button checks the input and returns
 * paths, the comment, the position and the passed-through id and url.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecordImageOneGridAdapter;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VideoUtil;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加耕作记录的图片
 * 
 */
public class AddFarmingRecordImageCommentActivity extends BaseActivity
		implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	private static final String PATH_ADD_PHOTO = "drawable://2131231585";

	// 选择拍照完成
	private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
	// 编辑图片回退
	private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;

	// 查看或删除图片
	private static final int REQUESTCODE_TO_SHOW_IMAGE = 5427;

	// 来自关联资源
	private int res_id;

	// 图片数量
	private int photo_num;

	// 需要返回结果的请求
	private boolean isForResult;

	// 需要显示视频
	private boolean showVideos;
	
	// 标识是否添加编辑替换图片（单选）
	private boolean isEditFlag = false;
	
	// 编辑的图片位置
	private String strImagePosion;

	// 用户选择了的图片地址
	private List<String> paths = new ArrayList<>();
	
	/**
	 * Gets one comment string, added at save time and returned next to paths.
	 */
	private List<String> pathsContent = new ArrayList<>();

	// 用户添加编辑图片评论（单选）
	private String strEditComment;
	
	// 用户添加编辑图片地址（单选）
	private String strEditPath;


	/**
	 * Read together with record in fillData, which rebuilds the grid from record only when both
	 * are non-null.
	 */
	private Intent intentFrom;

	private Record record;
	
	// 图片网格
	private ShowImageGridView sigv_add_farming_record;
	
	// 编辑图片评论
	private EditText editImageContent;

	/**
	 * Shows the live character count of editImageContent, updated by the TextWatcher set in
	 * initView.
	 */
	private TextView txtAdd_Image_Content_Count;

	// 图片适配器
	private AddFarmRecordImageOneGridAdapter adapter;
	
	// 显示的图片路径
	private ArrayList<String> imagePaths;

	// 返回键
	private ImageButton btnFarming_Image_close_button;
	
	
	private Button btnsave_image_content;
	
	/**
	 * Set to true only in fillData, when the grid is rebuilt from record.
	 */
	private boolean isEdit;

	// 视频时长
	private String videoTime;
	
	private JSONArray image_ids = new JSONArray();
	
	/**
	 * Taken from the launching intent in edit mode and returned unchanged on save.
	 */
	private String imageEditUrl;
	
	/**
	 * Like imageEditUrl, passed through from the launching intent to the result on save.
	 */
	private String imageEditId;
	
	/**图片控件在列表中的位置*/
	public static final String EDIT_IMAGE_POSITION = "edit_image_position";
	
	/**编辑图片内容*/
	public static final String EDIT_IMAGE_CONTENT = "edit_image_content";

	
	/**编辑图片路径*/
	public static final String EDIT_IMAGE_PATH = "edit_image_path";
	
	/**
	 * Intent key for the edit-mode flag, read in onCreate and written back into the save result.
	 */
	public static final String IS_EDIT_IMAGE_COMMENT = "is_edit_image_comment";
	
	/**编辑图片url*/
	public static final String EDIT_IMAGE_URL = "edit_image_url";
	
	/**编辑图片id*/
	public static final String EDIT_IMAGE_ID = "edit_image_id";

	/** 视频时长 */
	public static final String EDIT_VIDEO_TIME = "edit_video_time";


	

	/** 资源id */
	public static final String EXTRA_RES_ID = "extra_res_id";

	/** 需要的图片数量 */
	public static final String EXTRA_PHOTO_NUM = "extra_photo_num";

	/** 用户选中的图片地址 */
	public static final String EXTRA_SELECTED_PATHS = "extra_selected_paths";
	/**
	 * Result key for the list of comments, parallel to EXTRA_SELECTED_PATHS.
	 */
	public static final String EXTRA_SELECTED_PATHS_CONTENT = "extra_selected_paths_content";

	/** 是否要返回回调 */
	public static final String EXTRA_IS_FOR_RESULT = "is_for_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_farming_record_image_comment);

		// Has to run before the edit branch below, which calls setText and setSelection on
		// editImageContent and needs the view already looked up.
		initView();
		Intent intent = getIntent();
		res_id = intent.getIntExtra(EXTRA_RES_ID, 0);
		photo_num = intent.getIntExtra(EXTRA_PHOTO_NUM, 0);
		isForResult = intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false);
		showVideos = intent.getBooleanExtra("showVideos", false);
		isEditFlag = intent.getBooleanExtra(IS_EDIT_IMAGE_COMMENT,false);
		if (isEditFlag) {
			strEditComment = intent.getStringExtra(EDIT_IMAGE_CONTENT);
			imagePaths = new ArrayList<>();
			strEditPath = intent.getStringExtra(EDIT_IMAGE_PATH);
			// Seeding paths with the existing item lets the user save a changed comment without
			// picking the media again.
			paths.add(strEditPath);
			
			imagePaths.addAll(paths);
			
			editImageContent.setText(strEditComment);
			// 让光标一直在最后
			if (strEditComment!=null && !strEditComment.isEmpty()) {
				editImageContent.setSelection(strEditComment.length());
			}
			strImagePosion = intent.getStringExtra(EDIT_IMAGE_POSITION);
			imageEditUrl = intent.getStringExtra(EDIT_IMAGE_URL);
			imageEditId = intent.getStringExtra(EDIT_IMAGE_ID);
			videoTime = intent.getStringExtra(EDIT_VIDEO_TIME);
		}else {
			imagePaths = new ArrayList<>();
			// The grid starts with only the add tile, so imagePaths is [PATH_ADD_PHOTO] until
			// something is picked.
			imagePaths.add(PATH_ADD_PHOTO);
		}
		// fillData always ends in refreshImageGrid, so the grid is first drawn here.
		fillData();
	}

	/**
	 * 初始化UI和事件
	 */
	private void initView(){
		editImageContent = (EditText) findViewById(R.id.add_image_content);
		btnFarming_Image_close_button = (ImageButton) findViewById(R.id.farming_image_close_button);
		sigv_add_farming_record = (ShowImageGridView) findViewById(R.id.sigv_add_farming_record);
		txtAdd_Image_Content_Count = (TextView) findViewById(R.id.add_image_content_count);
		editImageContent = (EditText) findViewById(R.id.add_image_content);
		btnsave_image_content = (Button) findViewById(R.id.btnsave_image_content);

		// 编辑框超过150个字符时删除多出的输入，且实时显示字数
		editImageContent.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can check its length.
				lastText = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int num = s.length();
				txtAdd_Image_Content_Count.setText(String.valueOf(num));
				selectionStart = editImageContent
						.getSelectionStart();
				selectionEnd = editImageContent.getSelectionEnd();
				// With 150 characters and one more typed at the end, the cursor sits at 151, so
				// delete(150, 151) drops the new character and the cursor goes back to 150.
				if (lastText.length() > 150) {
					// 光标在编辑状态时，让改变的字数的位置恢复到150个字以内
					s.delete(selectionStart - 1, selectionEnd);
					// Math.min keeps the new cursor inside the shortened text.
					int tempSelection = Math.min(selectionStart - 1, s.length());
					txtAdd_Image_Content_Count.setText(String.valueOf(s.length()));
					editImageContent.setSelection(tempSelection);
				}
			}
		});
		
		btnFarming_Image_close_button.setOnClickListener(this);
		sigv_add_farming_record.setOnItemClickListener(this);
		editImageContent.setOnClickListener(this);
		btnsave_image_content.setOnClickListener(this);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap on any cell opens the picker to replace the current item, and the
		// result comes back under REQUESTCODE_TO_EDIT_PHOTO.
		if (isEditFlag) {
			Intent intent = new Intent(this, AddRecordImageThumbnailsActivity.class);
			intent.putExtra("extra_photo_is_edit",true);
			intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
			intent.putExtra(EXTRA_RES_ID, 1);
			// The size minus one is the number of entries already shown, without counting the add
			// tile.
			intent.putExtra(EXTRA_PHOTO_NUM, imagePaths.size() - 1);
			intent.putExtra(EXTRA_IS_FOR_RESULT, true);
			// An entry holding "==" is a video entry built in onActivityResult as path + "==" +
			// duration, so the picker is told to show videos.
			intent.putExtra("showVideos", imagePaths.get(0).contains("==")? true : showVideos);
			startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
			return;
		}
		// Outside edit mode, only the add tile reacts to a tap.
		if (PATH_ADD_PHOTO.equals(imagePaths.get(position))) {
			// More than one entry means a pick already sits next to the add tile, so the limit of
			// one has been reached.
			if (imagePaths.size()>1) {
				T.showShort(getApplicationContext(), "图片最多只能选取1张");
				return;
			}
			Intent intent = new Intent(this, AddRecordImageThumbnailsActivity.class);
			intent.putExtra("extra_photo_is_edit",false);
			intent.putExtra(EXTRA_RES_ID, 1);
			intent.putExtra(EXTRA_PHOTO_NUM, imagePaths.size() - 1);
			intent.putExtra(EXTRA_IS_FOR_RESULT, true);
			intent.putExtra("showVideos", imagePaths.get(0).contains("==")? true : showVideos);
			startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.farming_image_close_button:
			finish();
			break;
		case R.id.btnsave_image_content:
			// 判断用户是否选择了图片
			if (paths.size() == 0) {
				T.showShort(getApplicationContext(), "请选择图片或视频！");
				return;
			}
			// 判断用户评论的内容不能超过七十字
			if (editImageContent.getText().length() > 70) {
				T.showShort(getApplicationContext(), "评论不能超过70个字！");
				return;
			}
			// Text that is empty or only whitespace is stored as "", and any other text is kept as
			// typed, untrimmed; the text field allows 150 characters, but the check above stops
			// saving past 70.
			pathsContent.add(TextUtils.isEmpty(editImageContent.getText().toString().trim())?"":editImageContent.getText().toString());
			// 返回保存的图片数据
			Intent intent = new Intent();
			// 图片路径
			intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS, (ArrayList<String>) paths);
			// 图片文字评论
			intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS_CONTENT, (ArrayList<String>) pathsContent);
			// 图片要替换的控件位置
			intent.putExtra(EDIT_IMAGE_POSITION,strImagePosion);
			//是否编辑图片评论
			intent.putExtra(IS_EDIT_IMAGE_COMMENT , isEditFlag);
			intent.putExtra(EDIT_IMAGE_ID, imageEditId);
			intent.putExtra(EDIT_IMAGE_URL, imageEditUrl);
			// 如果isForResult为true，则需要返回结果
			if (isForResult) {
				setResult(RESULT_OK, intent);
			}
			// When isForResult is false the screen closes without setting a result, so the caller
			// gets RESULT_CANCELED.
			finish();
			break;
		case R.id.add_image_content:
			break;
		default:
			break;
		}
		
	}

	private void refreshImageGrid() {
		L.i("imagePaths.size():" + imagePaths.size());
		int columnWidth = 0;
		// 根据不同的情况，调整GridView每一列的宽度
		if (imagePaths.size() == 1
				&& imagePaths.get(0).startsWith("drawable://")) {
			// Only the add tile is shown, so the grid is narrowed to twice the column_width
			// dimension.
			columnWidth = MyApp.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.column_width);
			sigv_add_farming_record.setColumnWidth(columnWidth * 2);
			ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
			layoutParams.width = columnWidth * 2;
			sigv_add_farming_record.setLayoutParams(layoutParams);
		} else {
			// Real items use the wider add-farming column size, and the grid fills its parent's
			// width.
			columnWidth = MyApp.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.column_width_add_farming);
			L.i("columnWidth:" + columnWidth);
			// 根据耕作记录页面的Grid item的尺寸，调整每一列的宽度
			sigv_add_farming_record.setColumnWidth(columnWidth);
			ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			sigv_add_farming_record.setLayoutParams(layoutParams);
		}
		// The adapter is built on the first call; later calls only pass on the current videoTime
		// and ask for a redraw.
		if (adapter == null) {
			adapter = new AddFarmRecordImageOneGridAdapter(this, imagePaths, imageLoader,new AnimateFirstDisplayListener(),videoTime);
			sigv_add_farming_record.setAdapter(adapter);
		} else {
			adapter.setVideoTime(videoTime);
			adapter.notifyDataSetChanged();
		}
	}

	private void fillData() {
		// When a record is present, the grid becomes every image URL in that record followed by
		// the add tile.
		if (intentFrom != null && record != null) {
			isEdit = true;
			ArrayList<ImageInfo> image_infos = record.image_infos;
			if (image_infos != null && !image_infos.isEmpty() && imagePaths != null) {
				imagePaths.clear();
				for (ImageInfo imageInfo : image_infos) {
					imagePaths.add(imageInfo.image_url);
				}
				imagePaths.add(PATH_ADD_PHOTO);
			}
		}
		refreshImageGrid();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {
			if (resultCode == RESULT_OK) {
				// 从图片选择页面回来
				if (data != null) {
					// The picker's list replaces paths, so an earlier pick is not kept.
					paths = data.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
					isEditFlag = data.getBooleanExtra("extra_photo_is_edit",false);
					strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);
					if (!isEditFlag) {
						// If any returned path already appears in the grid, the list is left
						// unchanged and the method returns before refreshing.
						for (int i = 0; i < imagePaths.size(); i++) {
							for (int j = 0; j < paths.size(); j++) {
								if (paths.get(j).equals(imagePaths.get(i))) {
									T.showShort(getApplicationContext(), "请不要选择重复的图片。");
									return;
								}
							}
						}
						// Inserting before the last entry and then removing index 1 leaves just
						// the pick: [ADD] with paths [a] becomes [a, ADD] and then [a].
						imagePaths.addAll(imagePaths.size() - 1, paths);
						imagePaths.remove(1);
					}
					refreshImageGrid();
				}
			}else if(resultCode == 4131){
				// 拍照返回
				if (data != null) {
					// This branch runs for a result code other than RESULT_OK that carries
					// extra_capture_photo_path; the same insert-then-remove turns [ADD] into [c].
					String capturePhotoPath = data.getStringExtra("extra_capture_photo_path");
					paths.add(capturePhotoPath);
					imagePaths.add(imagePaths.size() - 1, capturePhotoPath);
					imagePaths.remove(1);
				}
				// Outside the null check, so the grid is refreshed even when no data came back.
				refreshImageGrid();
			}
		}else if (requestCode == REQUESTCODE_TO_EDIT_PHOTO) {
			if (resultCode == RESULT_OK) {
				// 从图片选择页面回来
				if (data != null) {
					// Clearing the duration stops the adapter from showing the old video's length
					// for the new item.
					videoTime = null;
					paths = data.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
					isEditFlag = data.getBooleanExtra("extra_photo_is_edit",false);
					strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);
					String path = data.getStringExtra("path");
					String videopath = data.getStringExtra("videopath");
					if (isEditFlag) {
						// 编辑选中视频
						if (videopath!=null) {
							// The first grid entry is swapped for a "path==duration" video entry,
							// and paths is filled only when the picker sent no list.
							imagePaths.remove(0);
							// This local shadows the field, so the field stays null and the
							// duration exists only inside the entry string.
							String videoTime = videopath + "==" + VideoUtil.getVideoTime(videopath);
							imagePaths.add(0, videoTime);
							if (paths == null) {
								paths = new ArrayList<String>();
								paths.add(videoTime);
							}
						} else if(path !=null && paths == null){
							// A single path sent without a list gets wrapped into a one-item list
							// before it is merged.
							if (paths == null) {
								paths = new ArrayList<String>();
								paths.add(path);
							}
							// In edit mode imagePaths holds just the old item, so [old] becomes
							// [new, old] and then [new].
							imagePaths.addAll(imagePaths.size() - 1, paths);
							imagePaths.remove(1);
							// 编辑选中视频
						}else if(paths!=null && paths.get(0).contains(".mp4")){
							// A picked .mp4 path is rewritten to the "path==duration" form, both
							// in the grid and in the returned paths.
							imagePaths.remove(0);
							String videoTime = paths.get(0) + "==" + VideoUtil.getVideoTime(paths.get(0));
							imagePaths.add(0, videoTime);
							paths = new ArrayList<String>();
							paths.add(videoTime);
							// 编辑替换图片
						} else {
							// Picking the item that is already shown counts as a duplicate, so the
							// replacement is skipped and the grid stays as it was.
							for (int i = 0; i < imagePaths.size(); i++) {
								for (int j = 0; j < paths.size(); j++) {
									if (paths.get(j).equals(imagePaths.get(i))) {
										T.showShort(getApplicationContext(), "请不要选择重复的图片。");
										return;
									}
								}
							}
							// Same replacement as above: [old] becomes [new] once index 1 is
							// removed.
							imagePaths.addAll(imagePaths.size() - 1, paths);
							imagePaths.remove(1);
						}
	
					} 
					refreshImageGrid();
				}
			}
		}
	}
}
