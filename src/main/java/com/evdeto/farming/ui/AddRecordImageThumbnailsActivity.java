/*
 * Lets the user pick an album of images or videos, or capture with the in-app CameraActivity. A
 * background thread first groups JPEG and PNG paths by parent folder name into mGruopMap, then
 * adds every video path to one shared group. Both scans fill the same map before SCAN_OK is posted
 * to the main-thread handler. The handler builds the grid with a blank camera tile at position 0.
 * Album taps forward the extras and path list to ImageThumbnailsDetailsActivity. Camera results
 * are repackaged with the edit flag and position and returned as RESULT_OK.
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
import android.provider.MediaStore.Video;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecordImageThumbnailsAdapter;
import com.evdeto.farming.bean.ThumbnailsBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddRecordImageThumbnailsActivity extends BaseActivity implements View.OnClickListener {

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
	protected String imageName;
	private static final int REQUEST_CODE_SYSTEM_CAPTURE = 4114;// 相机请求码

	private GridView mGroupGridView;
	private static final int SCAN_OK = 1;
	private ProgressDialog mProgressDialog;
	private boolean isRegist;
	private int res_id;
	private static final int NONE = 0;
	// 扫描拿到所有的图片文件夹
	private List<ThumbnailsBean> list = new ArrayList<ThumbnailsBean>();
	// 临时辅助类，用于刷选出每个文件夹下的图片
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	private String strImagePosion;

	private AddFarmRecordImageThumbnailsAdapter adapter;

	private ImageLoader imageLoader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagethumbnails);
		imageLoader = ImageLoader.getInstance();
		// onCreate runs on the main thread, so the handler delivers SCAN_OK on the main looper
		// where the grid can be updated.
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
				Log.e("imagepicker","点击的位置是="+position);
				// Position 0 is the blank camera bean inserted by handleMessage; real albums start
				// at 1.
				if(position == 0){
					Log.e("imagepicker","拍照开始");
					Intent intent=new Intent(AddRecordImageThumbnailsActivity.this, CameraActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SYSTEM_CAPTURE);
				}else{
					List<String> paths = mGruopMap.get(list.get(position).getFolderName());
					Intent i = new Intent(AddRecordImageThumbnailsActivity.this, ImageThumbnailsDetailsActivity.class);
					i.putExtra(EXTRA_RES_ID, res_id);
					i.putExtra(EXTRA_PHOTO_NUM, photo_num);
					i.putExtra(EXTRA_IS_FOR_RESULT, isForResult);
					i.putExtra(EXTRA_PHOTO_IS_EDIT, isEditFlag);
					i.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
					// The cast holds because every list in mGruopMap is created as an ArrayList by
					// the scan methods.
					i.putStringArrayListExtra("data", (ArrayList<String>) paths);
					i.putExtra("extra_is_regist", isRegist);
					// In for-result mode this activity stays open to relay the details result.
					// Otherwise it finishes and the details screen replaces it.
					if (isForResult) {
						AddRecordImageThumbnailsActivity.this.startActivityForResult(i,
								REQUESTCODE_IMAGETHUMBNAILSDETAILS);
					} else {
						AddRecordImageThumbnailsActivity.this.startActivity(i);
						AddRecordImageThumbnailsActivity.this.finish();
					}
				}
			}
		});
		btn_actionbar_back.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is ignored entirely.
		if (requestCode == NONE) {
			return;
		}
		if (requestCode == REQUESTCODE_IMAGETHUMBNAILSDETAILS) {
			if (resultCode == Activity.RESULT_OK) {
				// The details screen's data is handed back unchanged to this activity's caller.
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		} else if (requestCode == REQUEST_CODE_SYSTEM_CAPTURE) {
			if (resultCode == Activity.RESULT_OK) {
				// A result carrying a "back" extra leaves this activity open and sets no result.
				if(data.getStringExtra("back")!=null){
					return;
				}
				// A fresh result intent is built rather than forwarding the camera's data. It
				// carries the edit flag and position from the launch intent, extra_is_video set to
				// false, and the camera's "path" and "videopath" values, which may be null.
				Intent tempIntent = new Intent();
				tempIntent.putExtra(EXTRA_PHOTO_IS_EDIT, isEditFlag);
				tempIntent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
				tempIntent.putExtra("extra_is_video", false);
				tempIntent.putExtra("path",data.getStringExtra("path"));
				tempIntent.putExtra("videopath",data.getStringExtra("videopath"));
				setResult(Activity.RESULT_OK, tempIntent);

				finish();
			}
		}
	}

	private void sendBroadcast(File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	// 利用ContentProvider扫描手机图片
	private void getImagesThumbnails() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			T.showShort(this, "暂无外部存储");
			return;
		}

		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		

		// Images are scanned before videos on the same thread, so both groups are in the map
		// before SCAN_OK triggers the grid build.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getCurcorPics();
		        getCurcorVideos();
				// 扫描完成，隐藏进度条
				mHandler.sendEmptyMessage(SCAN_OK);

			}
		}).start();

	}
	/**
	 * With this projection, column index 2 is DATA, the file path read in getContentProvider. Rows
	 * are sorted by display name.
	 */
	private void getCurcorVideos() {
        String[] projection = new String[] {
                Video.Media._ID, 
                Video.Media.DISPLAY_NAME,
                Video.Media.DATA
            };
        String sortOrder = Video.Media.DISPLAY_NAME;
        Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
        getContentProvider(uri, projection,sortOrder);
	}
	/**
	 * Every row is filed under the single key "acsmvideos", whatever folder the file is in.
	 * moveToFirst with do-while visits each row once. An empty cursor adds nothing, and a null
	 * cursor returns before touching the map.
	 */
	public void getContentProvider(Uri uris, String[] projection, String sortOrder) {

		ContentResolver resolver = AddRecordImageThumbnailsActivity.this.getContentResolver();
        Cursor metaCursor = resolver.query(uris, projection, null, 
                null, sortOrder);
	
      if (metaCursor == null) {
          return;
      } else if (metaCursor.moveToFirst()) {
          // 所有视频归入同一个分组
          do {
        	  String dirPath="acsmvideos";
  			if (!mGruopMap.containsKey(dirPath)) {
				List<String>	chileList = new ArrayList<String>();
				// Index 2 is the DATA column only because of the projection built in
				// getCurcorVideos.
				chileList.add(metaCursor.getString(2));
				mGruopMap.put(dirPath, chileList);
			} else {
				mGruopMap.get(dirPath).add(metaCursor.getString(2));
			}
          } while (metaCursor.moveToNext());
      }
      metaCursor.close();
	}

	private void getCurcorPics() {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = AddRecordImageThumbnailsActivity.this.getContentResolver();

		// 只查询jpeg和png的图片
		Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		// A null cursor skips the image scan, and the video scan still runs.
		if (mCursor == null) {
			return;
		}

		while (mCursor.moveToNext()) {
			// 获取图片的路径
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

			// 获取该图片的父路径名
			File parentFile = new File(path).getParentFile();
			// Grouping uses only the parent folder's name. For example, /a/Camera/x.jpg and
			// /b/Camera/y.jpg share the "Camera" group.
			String dirPath = parentFile.getName();
			if (!mGruopMap.containsKey(dirPath)) {
				List<String>	chileList = new ArrayList<String>();
				chileList.add(path);
				mGruopMap.put(dirPath, chileList);
			} else {
				mGruopMap.get(dirPath).add(path);
			}
		}
	

		mCursor.close();
	}

	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中 所以需要遍历HashMap将数据组装成List
	 */
	private List<ThumbnailsBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		// An empty map returns null; handleMessage substitutes an empty list so the camera tile
		// still appears.
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<ThumbnailsBean> list = new ArrayList<ThumbnailsBean>();

		// HashMap order is unspecified, so album order in the grid can differ from scan order.
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while (it.hasNext()) {
			ThumbnailsBean mImageBucket = new ThumbnailsBean();
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBucket.setFolderName(key);
			mImageBucket.setMediaCounts(value.size());
			// Lists always start with one path, so both indexes are valid. For images sorted by
			// DATE_MODIFIED ascending, these are the oldest and newest file.
			mImageBucket.setTopMediaPath(value.get(0));
			mImageBucket.setEndMediaPath(value.get(value.size()-1));
			list.add(mImageBucket);
		}

		return list;

	}

	/**
	 * Static with a weak reference, so a queued message does not pin a closed activity. Messages
	 * are dropped once the activity is collected.
	 */
	private static class ImageThumbnailsHandler extends Handler{

		private WeakReference<AddRecordImageThumbnailsActivity> wr;

		public ImageThumbnailsHandler(AddRecordImageThumbnailsActivity activity){
			wr = new WeakReference<AddRecordImageThumbnailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AddRecordImageThumbnailsActivity activity = wr.get();
			if(activity != null){
				activity.handleMessage(msg);
			}
		}

	}


	/**
	 * Only SCAN_OK is handled; it runs once, after both scans.
	 */
	private void handleMessage(Message msg) {
		switch (msg.what) {
		case SCAN_OK:
			mProgressDialog.dismiss();
			list = subGroupOfImage(mGruopMap);
			if (list == null) {
				list = new ArrayList<ThumbnailsBean>();
			}
			ThumbnailsBean mImageBucket = new ThumbnailsBean();
			// The blank bean at index 0 is the camera tile. For example, 2 image folders plus
			// videos give a 4-item grid.
			list.add(0, mImageBucket);
			adapter = new AddFarmRecordImageThumbnailsAdapter(AddRecordImageThumbnailsActivity.this, list, mGroupGridView, imageLoader, new AnimateFirstDisplayListener());
			mGroupGridView.setAdapter(adapter);

			break;
		}
	}

	private ImageThumbnailsHandler mHandler;


	/**
	 * The action bar back button closes the picker without setting a result.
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
