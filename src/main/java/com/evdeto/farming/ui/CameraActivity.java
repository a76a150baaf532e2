/*
 * Launches the system camera for a photo or a video, writing to a file from CameraHelper whose
 * path is kept in outputPath and saved across recreation. On an OK result with the file present, a
 * photo returns its own path. A video returns its path plus a JPEG of a thumbnail frame, saved as
 * a new image file, under "path". A cancel, a missing file, no frame or a write error leaves the
 * activity open without setting a result.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.evdeto.farming.R;
import com.evdeto.farming.util.CameraHelper;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照或录像，用系统相机拍摄。返回 "path"（照片，录像时为视频的第一帧图片）和 "videopath"（录像时的视频）
 */
public class CameraActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CameraActivity";
	private static final int REQUEST_CODE_PHOTO = 1;
	private static final int REQUEST_CODE_VIDEO = 2;
	/**
	 * The camera app may cause this activity to be destroyed, so the target path is saved under
	 * this key and restored in onCreate.
	 */
	private static final String STATE_PATH = "state_path";
	/** 正在拍摄的文件 */
	private String outputPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		if (savedInstanceState != null) {
			outputPath = savedInstanceState.getString(STATE_PATH);
		}
		findViewById(R.id.btn_camera_photo).setOnClickListener(this);
		findViewById(R.id.btn_camera_video).setOnClickListener(this);
		findViewById(R.id.iv_camera_back).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_PATH, outputPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_camera_photo:
				capture(MediaStore.ACTION_IMAGE_CAPTURE, CameraHelper.MEDIA_TYPE_IMAGE, REQUEST_CODE_PHOTO);
				break;
			case R.id.btn_camera_video:
				capture(MediaStore.ACTION_VIDEO_CAPTURE, CameraHelper.MEDIA_TYPE_VIDEO, REQUEST_CODE_VIDEO);
				break;
			case R.id.iv_camera_back:
				finish();
				break;
		}
	}

	private void capture(String action, int mediaType, int requestCode) {
		File file = CameraHelper.getOutputMediaFile(mediaType);
		if (file == null) {
			T.showShort(this, "暂无外部存储");
			return;
		}
		// Recorded before launching because onActivityResult reads the path from here, not from
		// the returned intent.
		outputPath = file.getAbsolutePath();
		Intent intent = new Intent(action);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			// If no app handles the action, or the launch fails otherwise, only a toast is shown.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			L.e(TAG, e.toString());
			T.showShort(this, "无法打开相机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The existence check covers a camera that reports OK without having written the file.
		if (resultCode != RESULT_OK || outputPath == null || !new File(outputPath).exists()) {
			return;
		}
		Intent result = new Intent();
		if (requestCode == REQUEST_CODE_PHOTO) {
			CameraHelper.sendBroadcast(this, new File(outputPath));
			result.putExtra("path", outputPath);
		} else if (requestCode == REQUEST_CODE_VIDEO) {
			CameraHelper.sendBroadcast(this, new File(outputPath));
			// 视频的第一帧作为封面图片
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(outputPath, MediaStore.Images.Thumbnails.MINI_KIND);
			File cover = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE);
			if (frame == null || cover == null) {
				T.showShort(this, "视频封面获取失败");
				return;
			}
			try {
				FileOutputStream out = new FileOutputStream(cover);
				// The frame is written as JPEG at quality 90.
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				L.e(TAG, e.toString());
				return;
			}
			result.putExtra("path", cover.getAbsolutePath());
			result.putExtra("videopath", outputPath);
		} else {
			return;
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
