/*
 * Lists the device's JPEG and PNG images grouped by parent folder name in a grid whose first cell
 * opens the system camera. Tapping a folder passes its path list, plus the res_id, photo_num and
 * is_for_result extras received from the caller, on to HelpImageThumbnailsDetailsActivity; an OK
 * result from there is returned unchanged. A photo's target path is kept both in imageName and in
 * SharedPreferenceUtil, so it survives this activity being recreated while the camera is open.
 * Grid position n maps to list index n, and that entry's folder name is the key into mGruopMap.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecordImageThumbnailsAdapter;
import com.evdeto.farming.bean.ThumbnailsBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.CameraHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答选图：第一格拍照，其余按文件夹列出图片，进入 HelpImageThumbnailsDetailsActivity 选择。
 * 选好的图片以 RESULT_OK 和 "extra_selected_paths" 返回，拍的照片以 4131 和 "extra_capture_photo_path" 返回
 */
public class AddHelpImageThumbnailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String EXTRA_PHOTO_NUM = "extra_photo_num";
	private static final String EXTRA_RES_ID = "extra_res_id";
	private static final String EXTRA_IS_FOR_RESULT = "is_for_result";
	private static final String EXTRA_CAPTURE_PHOTO_PATH = "extra_capture_photo_path";
	/**
	 * Callers tell a capture from a gallery pick by this result code, not by RESULT_OK.
	 */
	private static final int RESULT_CODE_CAPTURE_PHOTO = 4131;
	/**
	 * Request codes only route onActivityResult between the details screen and the camera.
	 */
	private static final int REQUESTCODE_IMAGETHUMBNAILSDETAILS = 4504;
	private static final int REQUEST_CODE_SYSTEM_CAPTURE = 4114;

	private int res_id;
	private int photo_num;
	private boolean isForResult;
	private String imageName;
	private GridView mGroupGridView;
	/** 文件夹名 -> 其中的图片 */
	private Map<String, List<String>> mGruopMap = new LinkedHashMap<>();
	/**
	 * Index 0 is an empty bean standing for the camera cell, so grid positions line up with list
	 * indices.
	 */
	private List<ThumbnailsBean> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagethumbnails);
		setCustomTitle("请点击相册");
		Intent intent = getIntent();
		// Missing extras default to 0, 0 and false and are forwarded unchanged.
		res_id = intent.getIntExtra(EXTRA_RES_ID, 0);
		photo_num = intent.getIntExtra(EXTRA_PHOTO_NUM, 0);
		isForResult = intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false);
		btn_actionbar_back.setOnClickListener(this);
		mGroupGridView = (GridView) findViewById(R.id.gv_image_thumbnails);
		mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// 第一格为拍照
					imageName = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE).toString();
					// The path is also stored in preferences because this activity may be
					// destroyed while the camera app is in front; onActivityResult falls back to
					// the stored value.
					SharedPreferenceUtil.setImagePath(imageName);
					Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageName)));
					startActivityForResult(capture, REQUEST_CODE_SYSTEM_CAPTURE);
				} else {
					Intent i = new Intent(AddHelpImageThumbnailsActivity.this, HelpImageThumbnailsDetailsActivity.class);
					i.putExtra(EXTRA_RES_ID, res_id);
					i.putExtra(EXTRA_PHOTO_NUM, photo_num);
					i.putExtra(EXTRA_IS_FOR_RESULT, isForResult);
					// The cast holds because every map value is created as an ArrayList.
					i.putStringArrayListExtra("data", (ArrayList<String>) mGruopMap.get(list.get(position).getFolderName()));
					startActivityForResult(i, REQUESTCODE_IMAGETHUMBNAILSDETAILS);
				}
			}
		});
		getImagesThumbnails();
	}

	/**
	 * 扫描手机中的 jpeg、png 图片，按所在文件夹分组
	 */
	private void getImagesThumbnails() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
					MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The DATA column holds the file's path on disk.
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// Only the directory name is used as the key, so two folders with the same
					// name in different places share one grid cell.
					String dirName = new File(path).getParentFile().getName();
					if (!mGruopMap.containsKey(dirName)) {
						mGruopMap.put(dirName, new ArrayList<String>());
					}
					mGruopMap.get(dirName).add(path);
				}
				cursor.close();
			}
		} else {
			T.showShort(this, "暂无外部存储");
		}
		// 第一格为拍照
		list.add(new ThumbnailsBean());
		for (Map.Entry<String, List<String>> entry : mGruopMap.entrySet()) {
			ThumbnailsBean bean = new ThumbnailsBean();
			bean.setFolderName(entry.getKey());
			bean.setMediaCounts(entry.getValue().size());
			// Each list has at least one path, because a list is created only when a path is about
			// to be added.
			bean.setTopMediaPath(entry.getValue().get(0));
			bean.setEndMediaPath(entry.getValue().get(entry.getValue().size() - 1));
			list.add(bean);
		}
		mGroupGridView.setAdapter(new AddFarmRecordImageThumbnailsAdapter(this, list, mGroupGridView, imageLoader,
				new AnimateFirstDisplayListener()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result from either screen leaves this activity open.
		if (requestCode == REQUESTCODE_IMAGETHUMBNAILSDETAILS && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == REQUEST_CODE_SYSTEM_CAPTURE && resultCode == RESULT_OK) {
			// After recreation imageName is null, so the path saved before launching the camera is
			// used.
			if (imageName == null) {
				imageName = SharedPreferenceUtil.getImagePath();
			}
			File file = new File(imageName);
			CameraHelper.sendBroadcast(this, file);
			Intent i = new Intent();
			i.putExtra(EXTRA_CAPTURE_PHOTO_PATH, file.getAbsolutePath());
			setResult(RESULT_CODE_CAPTURE_PHOTO, i);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_actionbar_back) {
			finish();
		}
	}
}
