/*
 * Lets the user pick a photo album or take a new photo with the system camera. onCreate reads the
 * launch extras, sets up the grid, and starts a background thread that queries MediaStore for JPEG
 * and PNG images and groups their paths by parent folder name in mGruopMap. When the thread
 * finishes it posts SCAN_OK to a handler on the main thread, which turns the map into
 * ThumbnailsBean items behind a blank camera tile and attaches the adapter. Tapping a folder
 * forwards the extras and that folder's paths to ImageMoreThumbnailsDetailsActivity.
 * onActivityResult relays the details result, or returns the path of the captured photo.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddRecordImageMoreThumbnailsActivity extends BaseActivity implements View.OnClickListener {


	private int photo_num;// 需要选择的照片数量
	public static final String EXTRA_PHOTO_NUM = "extra_photo_num";
	public static final String EXTRA_RES_ID = "extra_res_id";
	public static final String EXTRA_IS_FOR_RESULT = "is_for_result";// 用于startActivityForResult
	public static final String EXTRA_PHOTO_IS_EDIT = "extra_photo_is_edit";// 判断是编辑 还是添加
	public static final String EDIT_IMAGE_POSITION = "edit_image_position";// 编辑的时候需要修改图片的未知
	public static final int REQUESTCODE_IMAGETHUMBNAILSDETAILS = 4504;// 请求码
	public static final String EXTRA_CAPTURE_PHOTO_PATH = "extra_capture_photo_path";
	public static final int RESULT_CODE_CAPTURE_PHOTO = 4131;
	private boolean isForResult;
	private boolean isEditFlag;// 判断是编辑图片还是 选择添加图片
	/**
	 * Path of the file the camera writes to. It is also saved in shared preferences so
	 * onActivityResult can recover it if this field is empty when the camera result arrives.
	 */
	protected String imageName;
	private static final int REQUEST_CODE_SYSTEM_CAPTURE = 4114;// 相机请求码
	
	private GridView mGroupGridView;
	private static final int SCAN_OK = 1;
	private ProgressDialog mProgressDialog;
	private boolean isRegist;
	private int res_id;
	/**
	 * Request code 0 is ignored outright by onActivityResult.
	 */
	private static final int NONE = 0;
	// 扫描拿到所有的图片文件夹
	private List<ThumbnailsBean> list = new ArrayList<>();
	// 临时辅助类，用于刷选出每个文件夹下的图片
	private HashMap<String, List<String>> mGruopMap = new HashMap<>();
	private String strImagePosion;

	private AddFarmRecordImageThumbnailsAdapter adapter;

	private ImageLoader imageLoader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagethumbnails);
		imageLoader = ImageLoader.getInstance();
		// onCreate runs on the main thread, so the handler is bound to the main looper and SCAN_OK
		// is handled where the views can be touched.
		if(Looper.myLooper() != null){
			mHandler = new ImageThumbnailsHandler(this);
		}
		setCustomTitle("请点击相册");
		Intent intent = getIntent();
		res_id = intent.getIntExtra(EXTRA_RES_ID, 0);
		photo_num = intent.getIntExtra(EXTRA_PHOTO_NUM, 0);
		isForResult = intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false);
		isEditFlag = intent.getBooleanExtra(EXTRA_PHOTO_IS_EDIT, false);
		strImagePosion = intent.getStringExtra(EDIT_IMAGE_POSITION);
		isRegist = intent.getBooleanExtra("extra_is_regist", false);
		initView();
		getImagesThumbnails();
	}

	private void initView() {
		mGroupGridView = (GridView) findViewById(R.id.gv_image_thumbnails);
		mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the blank bean that handleMessage inserts as the camera tile, so
				// real folders start at position 1.
				if(position == 0){
					File outputMediaFile = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE);
					imageName = outputMediaFile.toString();
					SharedPreferenceUtil.setImagePath(imageName);

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to imageName, so the
					// result intent does not need to carry the photo.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageName)));
					startActivityForResult(intent, REQUEST_CODE_SYSTEM_CAPTURE);
				}else{
					// The folder name of the tapped bean is the key back into mGruopMap. For
					// example, "Camera" yields every scanned path from folders with that name.
					List<String> paths = mGruopMap.get(list.get(position).getFolderName());
					Intent i = new Intent(AddRecordImageMoreThumbnailsActivity.this, ImageMoreThumbnailsDetailsActivity.class);
					Bundle bundle=new Bundle();
					i.putExtra(EXTRA_RES_ID,res_id);
					i.putExtra(EXTRA_PHOTO_NUM,photo_num);
					i.putExtra(EXTRA_IS_FOR_RESULT,isForResult);
					i.putExtra(EXTRA_PHOTO_IS_EDIT,isEditFlag);
					i.putExtra(EDIT_IMAGE_POSITION,strImagePosion);
					bundle.putSerializable("data", (ArrayList)paths);
					i.putExtras(bundle);
					i.putExtra("extra_is_regist", isRegist);
					// In for-result mode this activity stays alive to relay the details result in
					// onActivityResult. Otherwise it finishes so the details screen replaces it.
					if (isForResult) {
						AddRecordImageMoreThumbnailsActivity.this.startActivityForResult(i, REQUESTCODE_IMAGETHUMBNAILSDETAILS);
					} else {
						AddRecordImageMoreThumbnailsActivity.this.startActivity(i);
						AddRecordImageMoreThumbnailsActivity.this.finish();
					}
				}
			}
		});
		btn_actionbar_back.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NONE) {
			return;
		}
		if (requestCode == REQUESTCODE_IMAGETHUMBNAILSDETAILS) {
			if (resultCode == Activity.RESULT_OK) {
				// The details screen's data is passed through unchanged to whoever started this
				// activity.
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_SYSTEM_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {
				if (TextUtils.isEmpty(imageName)) {
					imageName = SharedPreferenceUtil.getImagePath();
				}
				if (!TextUtils.isEmpty(imageName)) {
					File file = new File(imageName);
					sendBroadcast(file);
					Intent i = new Intent();
					i.putExtra(EXTRA_CAPTURE_PHOTO_PATH, file.getAbsolutePath());
					// The custom code 4131 instead of RESULT_OK lets the caller tell a fresh
					// capture apart from an album selection.
					setResult(RESULT_CODE_CAPTURE_PHOTO, i);
					finish();
				} else {
					T.showShort(this, "图片文件损坏，请重新拍照");
				}
			}
		}
	}


	/**
	 * Asks the media scanner to index the new photo so it shows up in later MediaStore queries.
	 */
	private void sendBroadcast(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	// 利用ContentProvider扫描手机图片
	private void getImagesThumbnails() {
		// Without mounted storage no dialog is shown and no scan runs, so the grid never gets an
		// adapter.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			T.showShort(this, "暂无外部存储");
			return;
		}

		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = AddRecordImageMoreThumbnailsActivity.this.getContentResolver();

				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

				// Rows are grouped by the parent folder's name, not its full path, so
				// /a/Camera/x.jpg and /b/Camera/y.jpg land in one "Camera" group. Rows come sorted
				// by DATE_MODIFIED ascending, so each list runs from oldest to newest.
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					String dirPath = parentFile.getName();
					if (!mGruopMap.containsKey(dirPath)) {
						List<String> chileList = new ArrayList<>();
						chileList.add(path);
						mGruopMap.put(dirPath, chileList);
					} else {
						mGruopMap.get(dirPath).add(path);
					}
				}
		

				mCursor.close();

				// 扫描完成，隐藏进度条
				mHandler.sendEmptyMessage(SCAN_OK);

			}
		}).start();

	}

	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中 所以需要遍历HashMap将数据组装成List
	 */
	private List<ThumbnailsBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		// An empty map returns null, which handleMessage replaces with an empty list before adding
		// the camera tile.
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<ThumbnailsBean> list = new ArrayList<ThumbnailsBean>();

		// HashMap iteration order is unspecified, so the folder order in the grid does not follow
		// scan order.
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while (it.hasNext()) {
			ThumbnailsBean mImageBucket = new ThumbnailsBean();
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBucket.setFolderName(key);
			mImageBucket.setMediaCounts(value.size());
			// Each list is created holding one path, so index 0 and size-1 exist. They are the
			// oldest and newest file of the folder.
			mImageBucket.setTopMediaPath(value.get(0));
			mImageBucket.setEndMediaPath(value.get(value.size() - 1));
			list.add(mImageBucket);
		}

		return list;

	} 

	/**
	 * Static with a weak reference, so a pending SCAN_OK does not keep a closed activity in
	 * memory. A message that arrives after the activity is collected is dropped.
	 */
	private static class ImageThumbnailsHandler extends Handler{

		private WeakReference<AddRecordImageMoreThumbnailsActivity> wr;

		public ImageThumbnailsHandler(AddRecordImageMoreThumbnailsActivity activity){
			wr = new WeakReference<AddRecordImageMoreThumbnailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddRecordImageMoreThumbnailsActivity activity = wr.get();
			if(activity != null){
				activity.handleMessage(msg);
			}
		}

	}



	private void handleMessage(Message msg) {
		switch (msg.what) {
			case SCAN_OK:
				mProgressDialog.dismiss();
				list = subGroupOfImage(mGruopMap);
				if (list == null) {
					list = new ArrayList<>();
				}
				ThumbnailsBean mImageBucket = new ThumbnailsBean();
				// Inserting at index 0 lines the camera tile up with position 0 in onItemClick.
				// For example, 3 folders give a 4-item grid.
				list.add(0, mImageBucket);
				adapter = new AddFarmRecordImageThumbnailsAdapter(AddRecordImageMoreThumbnailsActivity.this, list, mGroupGridView, imageLoader, new AnimateFirstDisplayListener());
				mGroupGridView.setAdapter(adapter);

				break;
		}
	}

	private ImageThumbnailsHandler mHandler;


	/**
	 * Only the action bar back button is handled; it closes the picker with no result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
