/*
 * Scans the device media store on a background thread, groups JPEG and PNG paths by parent folder
 * name, and shows one grid cell per group with a camera entry fixed at position 0. When showVideos
 * is set, all video paths are also collected under one "acsmvideos" group. The worker thread fills
 * mGruopMap and then posts SCAN_OK. handleMessage then runs on the handler's thread and turns the
 * finished map into ThumbnailsBean rows for the adapter. Tapping the camera cell launches a
 * capture whose path comes back through onActivityResult. Tapping a folder forwards this screen's
 * extras plus that folder's paths to the details screen, whose RESULT_OK result is passed on to
 * this screen's caller.
 */
package com.evdeto.farming.ui;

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
import android.provider.MediaStore.Images;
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
import java.util.Map.Entry;

/**
 * 相册预览
 */
public class AddFarmingMoreImageThumbnailsActivity extends BaseActivity implements View.OnClickListener{

	private GridView mGroupGridView;
	/**
	 * Maps a folder name to its media paths. The scan thread fills it, and it is read only after
	 * SCAN_OK is handled. HashMap iteration order is unspecified, so the folder order in the grid
	 * can change between scans.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	private ArrayList<String> choic_imagePaths;
	/**
	 * Rows shown in the grid. Index 0 is the empty camera bean inserted in handleMessage, so grid
	 * position n is list.get(n) and folder rows start at 1.
	 */
	private List<ThumbnailsBean> list = new ArrayList<ThumbnailsBean>();	
	private AddFarmRecordImageThumbnailsAdapter adapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Created in onCreate only when the current thread has a Looper. The scan thread posts SCAN_OK
	 * through it.
	 */
	private ImageThumbnailsHandler mHandler;
	private static final int NONE = 0;
	private static final int SCAN_OK = 1;
	private boolean isEditFlag;
	private String strImagePosion;
	private boolean isRegist;//是否是从注册页面跳转过来的。
	
	/**
	 * Static handle to the live screen so the details screen can finish it in custom-first-picture
	 * mode.
	 */
	public static AddFarmingMoreImageThumbnailsActivity instance = null;
	public static final String EXTRA_RES_ID = "extra_res_id";
	public static final String EXTRA_PHOTO_NUM = "extra_photo_num";
	public static final String EXTRA_IS_FOR_RESULT = "is_for_result";
	public static final String EXTRA_PHOTO_IS_EDIT = "extra_photo_is_edit";
    public static final String EXTRA_CAPTURE_PHOTO_PATH = "extra_capture_photo_path";
	public static final String EDIT_IMAGE_POSITION = "edit_image_position";
	/**
	 * Result code returned to the caller after a capture outside custom-first-picture mode, with
	 * "path" and "videopath" extras.
	 */
	public static final int RESULT_CODE_CAPTURE_PHOTO = 0x1023;
	public static final int REQUESTCODE_IMAGETHUMBNAILSDETAILS = 4504;
	public static final int REQUESTCODE_CUSTOM_FIST_ADD_PIC = 4505;
	public static final String CUSTOM_FARM_FIRST_ADD_PIC = "custom_farm_first_add_pic";
	private int res_id;
	private int photo_num;
	private boolean isForResult;
	private boolean isCustomFirstPic;
	
	/**
	 * Request code for the camera launched from grid position 0.
	 */
	private static final int REQUEST_CODE_SYSTEM_CAPTURE = 4114;
	private int tunnel_info_id;
    	
	private String flag;
	/**
	 * When true, the scan also collects videos and the camera cell opens CameraActivity instead of
	 * the system image capture.
	 */
	private boolean showVideos;

	 /**
	  * Path of the photo being captured. In photo mode, onActivityResult reads it back from shared
	  * preferences rather than trusting this field.
	  */
	 protected String imageName;
	 private String videopath;
	 private ImageLoader imageLoader;
	 
	 /**
	  * Holds the activity only weakly, so a message that arrives after the activity has been
	  * collected is dropped instead of keeping the activity alive.
	  */
	 private static class ImageThumbnailsHandler extends Handler {

		    private WeakReference<AddFarmingMoreImageThumbnailsActivity> activityRef;

		    public ImageThumbnailsHandler(AddFarmingMoreImageThumbnailsActivity activity) {
		        activityRef = new WeakReference<AddFarmingMoreImageThumbnailsActivity>(activity);
		    }

		    @Override
		    public void handleMessage(Message msg) {
		        AddFarmingMoreImageThumbnailsActivity activity = activityRef.get();
		        if (activity != null) {
		            activity.handleMessage(msg);
		        }
		    }
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published first, so the details screen can reach this screen while it is open.
		instance = this;
		imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.activity_imagethumbnails);
		// The handler binds to this thread's Looper; handleMessage touches views, so it must be
		// the UI looper.
		if(Looper.myLooper() != null){
			mHandler = new ImageThumbnailsHandler(this);
		}
		setCustomTitle("请点击相册");
		
		Intent intent = getIntent();
		// The extras are kept mainly to be forwarded unchanged to the details screen. Missing
		// extras default to 0, false, null, or -1 for the farm record id.
		res_id = intent.getIntExtra(EXTRA_RES_ID, 0);		
		photo_num = intent.getIntExtra(EXTRA_PHOTO_NUM, 0);
		isForResult = intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false);
		isEditFlag = intent.getBooleanExtra(EXTRA_PHOTO_IS_EDIT, false);
		strImagePosion = intent.getStringExtra(EDIT_IMAGE_POSITION);
		isRegist = intent.getBooleanExtra("extra_is_regist", false);
		isCustomFirstPic = intent.getBooleanExtra(CUSTOM_FARM_FIRST_ADD_PIC, false);
		tunnel_info_id = intent.getIntExtra("extra_to_farm_record",-1);
        choic_imagePaths = intent.getStringArrayListExtra("extra_choice_photo_list");
        flag = intent.getStringExtra("flag");
        showVideos = intent.getBooleanExtra("showVideos",false);
		// initView reads isCustomFirstPic, so all extras are read before it runs.
		initView();
		getImagesThumbnails();
	}
	
	 private void initView(){
		mGroupGridView = (GridView) findViewById(R.id.gv_image_thumbnails);
		mGroupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is always the camera bean that handleMessage inserts at the front of
				// the list.
				if (position == 0) {
						Intent cameraIntent = camerayType();
		                   startActivityForResult(cameraIntent,REQUEST_CODE_SYSTEM_CAPTURE); 
				} else {
					// The grid position indexes the row list directly, and that row's folder name
					// keys back into mGruopMap.
					List<String> list = mGruopMap.get(AddFarmingMoreImageThumbnailsActivity.this.list.get(position).getFolderName());//根据文件夹名获得对应的图片列表
					Intent intent = new Intent(AddFarmingMoreImageThumbnailsActivity.this, AddFarmingMoreImageThumbnailsDetailsActivity.class);
					intent.putExtra(EXTRA_RES_ID, res_id);
					intent.putExtra(EXTRA_PHOTO_NUM, photo_num);
					intent.putExtra(EXTRA_IS_FOR_RESULT, isForResult);
					intent.putExtra(CUSTOM_FARM_FIRST_ADD_PIC, isCustomFirstPic);
					intent.putExtra(EXTRA_PHOTO_IS_EDIT, isEditFlag);
					intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
					// The map's lists are created as ArrayList by the scan, so this cast holds.
					intent.putStringArrayListExtra("data", (ArrayList<String>) list);
					intent.putExtra("extra_is_regist", isRegist);
					intent.putExtra("flag", flag);
					intent.putExtra("extra_choice_photo_list", choic_imagePaths);
					intent.putExtra("extra_to_farm_record", tunnel_info_id);
					// In for-result mode this screen waits for the selection. In
					// custom-first-picture mode it stays open and is later finished by the details
					// screen through instance. Otherwise it closes as soon as the details screen
					// opens.
					if(isForResult){
						startActivityForResult(intent, REQUESTCODE_IMAGETHUMBNAILSDETAILS);
					}else if(isCustomFirstPic){
						startActivity(intent);
					} else{
						startActivity(intent);
						finish();
					}
				}
			}
		});
		
		// In custom-first-picture mode both action bar buttons are shown, and the right one skips
		// choosing a photo.
		if(isCustomFirstPic){
			setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
			setCustomButtonText("返回", "跳过");
		}
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
	}
	 
	 /**
	  * In photo mode a new output file path is created, saved to shared preferences and passed as
	  * EXTRA_OUTPUT, so the system camera writes the picture there. In video mode, CameraActivity
	  * returns the path itself.
	  */
	 private Intent camerayType(){
			Intent cameraIntent;
			if(!showVideos) {
				imageName = CameraHelper.getOutputMediaFile(CameraHelper.MEDIA_TYPE_IMAGE).toString();
				SharedPreferenceUtil.setImagePath(imageName);
				cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageName)));
			} else {
				cameraIntent = new Intent(this,CameraActivity.class);
			}
			return cameraIntent;
		}
	 
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or details screen leaves this screen open with nothing changed.
		if(resultCode == RESULT_CANCELED){
			return ;
		}
		// The detail screen's selection is passed on unchanged to this screen's
		// caller.
		if (requestCode == REQUESTCODE_IMAGETHUMBNAILSDETAILS && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == REQUEST_CODE_SYSTEM_CAPTURE) {
			// In photo mode the stored path is read back.
			// Otherwise the CameraActivity result carries "path" and "videopath".
			if (!showVideos) {
				imageName = SharedPreferenceUtil.getImagePath();
			} else if(data != null){
				imageName = data.getStringExtra("path");
				videopath = data.getStringExtra("videopath");
			}
			// If no path is known, for example in video mode with null data, the screen stays open
			// and nothing is returned.
			if (!TextUtils.isEmpty(imageName)) {
				File file = new File(imageName);
				// Asks the media scanner to index the new file, so it shows up in later media
				// store queries.
				sendBroadcast(file);
				Intent intent = new Intent();
				intent.putExtra("path", file.getAbsolutePath());
				intent.putExtra("videopath", videopath);
				// Custom-first-picture mode opens the record screen directly with the new path.
				// Otherwise the path goes back to the caller under RESULT_CODE_CAPTURE_PHOTO.
				if (isCustomFirstPic) {
					intent.setClass(this, FarmRecordAndPlanActivity.class);
					intent.putExtra("extra_to_farm_record", tunnel_info_id);
					startActivity(intent);
				} else {
					setResult(RESULT_CODE_CAPTURE_PHOTO, intent);
				}
				finish();
			}
		}
	}
	 
	 /**
	  * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri to request indexing of that
	  * single file.
	  */
	 private void sendBroadcast(File file){

        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        media.setData(Uri.fromFile(file));

        sendBroadcast(media);

	}
	
	/**
	 * 获取所有图片路径
	 */
	private void getImagesThumbnails(){
		// When storage is not mounted, no dialog appears and no adapter is ever set, so even the
		// camera cell is missing.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//Environment.getExternalStorageState()检测SDcard是否可用
			T.showShort(this, "暂无外部存储");
			return;
		}
		
		// The dialog stays up until SCAN_OK is handled.
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		
		// Both queries run off the UI thread. SCAN_OK is sent only after they finish, so the map
		// is complete when it is read.
		new Thread(new Runnable() {//开启线程扫描图片
			@Override
			public void run() {			
				 getCurcorPics();
                if (showVideos) {
                    getCurcorVideos();
                }
		        mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
	}

	
	/**
	 * Video paths, the DATA column and third entry of proj, are sorted by display name and added
	 * to the single video group.
	 */
	private void getCurcorVideos() {
        String [] proj = {MediaStore.Video.Media._ID,MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATA};
        getContentProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,proj,MediaStore.Video.Media.DISPLAY_NAME);

	}
	
	/**
	 * Reads column index 2 of each row, so the path column must be third in proj. Every row goes
	 * into the "acsmvideos" group whatever contentUri is. A null cursor leaves the map unchanged.
	 */
	public void getContentProvider(Uri contentUri, String [] proj, String order) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(contentUri, proj, null,null, order);

        if(cursor == null) {
            return;
        }
		while (cursor.moveToNext()) {
  			if(!mGruopMap.containsKey("acsmvideos")) {
				List<String> chileList = new ArrayList<String>();
				chileList.add(cursor.getString(2));
				mGruopMap.put("acsmvideos", chileList);
			}else{
				mGruopMap.get("acsmvideos").add(cursor.getString(2));
			}
		}
		cursor.close();
    }
	
	/**
	 * 获取手机上所有图片路径 
	 */
	private void getCurcorPics() {
		Uri mImageUri = Images.Media.EXTERNAL_CONTENT_URI;//外部存储中图片的Uri
		ContentResolver cr = getContentResolver();
		// Only JPEG and PNG rows are returned, ordered by DATE_MODIFIED ascending, so within each
		// folder list the oldest file comes first.
		Cursor mCursor = cr.query(mImageUri, null, 
				Images.Media.MIME_TYPE + "=? or "
				+ Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, Images.Media.DATE_MODIFIED);
			
		 while (mCursor.moveToNext()) {
			//获取图片路径
			 String path = mCursor.getString(mCursor.getColumnIndex(Images.Media.DATA));
			//获取该图片的父路径名
			 String parentName = new File(path).getParentFile().getName();
		
			// 根据父路径名将图片放入到mGruopMap中
			 if(!mGruopMap.containsKey(parentName)){
				 List<String> chileList = new ArrayList<String>();
				 chileList.add(path);
				 mGruopMap.put(parentName, chileList);
			 }else{
				 mGruopMap.get(parentName).add(path);
			}
		 }
		mCursor.close();
	}
	
	/**
	 * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中
	 * 所以需要遍历HashMap将数据组装成List
	 */
    private List<ThumbnailsBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap){
        if(mGruopMap.size() == 0){
            return null;
        }
        List<ThumbnailsBean> list = new ArrayList<ThumbnailsBean>();
        ThumbnailsBean bean ;

        Iterator<Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
        //遍历HashMap中的所有键值对，键为文件夹名字，值为该文件夹下的多个文件路径
         while(it.hasNext()){
             bean = new ThumbnailsBean();
             Entry<String, List<String>> entry = it.next();
             String key = entry.getKey();
             List<String> value =  entry.getValue();
                bean.setFolderName(key);//设置文件夹名称
                bean.setMediaCounts(value.size());//文件夹中的文件数
                // For images, top is the oldest modified file in the folder and end is the newest.
                // Video paths are in display-name order instead.
                bean.setTopMediaPath(value.get(0));//文件夹封面图片
                bean.setEndMediaPath(value.get(value.size() - 1));
             list.add(bean);//添加到集合
         }
		return list;
	}
	
	private void handleMessage(Message msg){
		switch (msg.what) {
		case NONE:
			break;
		case SCAN_OK:
			mProgressDialog.dismiss();			
			// The map is read here, on the handler's thread, only after the scan thread has
			// finished writing it.
			list = subGroupOfImage(mGruopMap);	
			if (list == null) {
				list = new ArrayList<ThumbnailsBean>();
			}
            // 第一项为拍照入口
            ThumbnailsBean item = new ThumbnailsBean();
            // Inserted after grouping, so the camera entry never shifts and folder rows start at
            // position 1.
            list.add(0,item);
			adapter = new AddFarmRecordImageThumbnailsAdapter(this, list,mGroupGridView,imageLoader,new AnimateFirstDisplayListener());
			mGroupGridView.setAdapter(adapter);		
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			// The skip button goes to CustomAddFarmActivity when flag is
			// "PlantAreaDetailActivity", otherwise to FarmRecordAndPlanActivity. In both cases it
			// forwards the farm record id and flag, then closes this screen.
			if("PlantAreaDetailActivity".equals(flag)){
				Intent intent = new Intent(this,CustomAddFarmActivity.class);
				intent.putExtra("extra_to_farm_record", tunnel_info_id);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this,FarmRecordAndPlanActivity.class);
				intent.putExtra("extra_to_farm_record", tunnel_info_id);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cleared only while it still points to this object, so a newer instance's reference is
		// kept.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
}
