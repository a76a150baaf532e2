/*
 * Lets a user who is not yet verified pick or photograph images and upload them as an enterprise
 * verification request. The activity keeps an ordered list of image paths whose last entry is
 * always the add-photo placeholder. The grid adapter is built over that same list, so picker
 * results are inserted before the placeholder and refreshImageGridView only has to resize the grid
 * and notify. On submit, getPictureJson turns each new local image into a Base64 JPEG with its
 * MD5, onRequestSubmit wraps that with the stored verify token and sends it, and onHandleResponse
 * closes the screen on success.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.RegistImageGridAdapter;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号认证的界面
 */
public class UpgradeAddImgActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Placeholder path. onItemClick compares against it by equality, and getPictureJson skips any
	 * path starting with "drawable", so it is never uploaded.
	 */
	private static final String PATH_ADD_PHOTO = "drawable://2131231585";
	private ArrayList<String> imagePaths;
	private Button btn_upgrade_submit;
	private RegistImageGridAdapter adapter;
	private ShowImageGridView upgrade_add_img;
	/**
	 * Request code that ties onActivityResult back to the picker started in onItemClick.
	 */
	private static final int REQUESTCODE_TO_UPGRADE_ADD_PHOTO = 1409;
	private ScrollView sv_add_upgrade_container;
	private LinearLayout ll_setting_upgrade;
	private View view_audit_line, view_upgrade_open_line;
	private LinearLayout ll_success_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_add);
		setCustomTitle("账号认证");
        initView();
		setListener();
		// initData must come after initView, because refreshImageGridView uses the grid view found
		// there.
		initData();
    }
	private void initData() {
		imagePaths = new ArrayList<String>();
		// The placeholder is added first and stays last, since later inserts go at index size()-1.
		imagePaths.add(PATH_ADD_PHOTO);//添加一张加号图片
		refreshImageGridView();
	}
	private void setListener() {

		setCustomActionBarButtonVisible(View.GONE,View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		btn_upgrade_submit.setOnClickListener(this);
		upgrade_add_img.setOnItemClickListener(this);
	}

	private void initView() {
		ll_setting_upgrade = (LinearLayout) findViewById(R.id.ll_setting_upgrade);
		view_audit_line = findViewById(R.id.view_audit_line);
		view_upgrade_open_line = findViewById(R.id.view_upgrade_open_line);
		upgrade_add_img = (ShowImageGridView) findViewById(R.id.upgrade_add_img);
		btn_upgrade_submit = (Button) findViewById(R.id.btn_upgrade_submit);
		sv_add_upgrade_container = (ScrollView) findViewById(R.id.sv_add_upgrade_container);
		sv_add_upgrade_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		ll_success_container =(LinearLayout)findViewById(R.id.ll_success_container);
		//认证状态,1为认证成功
		int authStatus = SharedPreferenceUtil.getEnterpriseInfoAuth();
		// Status 1 shows the success panel instead of the upload form. Any other value keeps the
		// form, and the stored image flag also reveals ll_setting_upgrade and swaps the two
		// divider lines.
		if(authStatus==1){
			sv_add_upgrade_container.setVisibility(View.GONE);
			ll_success_container.setVisibility(View.VISIBLE);
		}else{
			sv_add_upgrade_container.setVisibility(View.VISIBLE);
			ll_success_container.setVisibility(View.GONE);
			if(SharedPreferenceUtil.getImgExist()){
				ll_setting_upgrade.setVisibility(View.VISIBLE);
				view_audit_line.setVisibility(View.VISIBLE);
				view_upgrade_open_line.setVisibility(View.GONE);
			}
		}
	}
	private void refreshImageGridView() {
		int columnWidth=0;
		// With only the placeholder, the grid shrinks to one column of twice the dimen width, so a
		// 60px dimen gives a 120px-wide grid. Once real images exist, the grid spans its parent
		// with narrower columns.
		if(imagePaths.size() ==1 && imagePaths.get(0).startsWith("drawable://")){//说明只有一张原始的加号图片
			columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width)*2;
			upgrade_add_img.setColumnWidth(columnWidth);
			//设置gridview的宽度
			int width =columnWidth;
			ViewGroup.LayoutParams layoutParams = upgrade_add_img.getLayoutParams();
			layoutParams.width = width;
			upgrade_add_img.setLayoutParams(layoutParams);
		}else{
			columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
			L.i("columnWidth:"+columnWidth);
			upgrade_add_img.setColumnWidth(columnWidth);
			//设置gridview的宽度
			int width =ViewGroup.LayoutParams.MATCH_PARENT;
			ViewGroup.LayoutParams layoutParams = upgrade_add_img.getLayoutParams();
			layoutParams.width = width;
			upgrade_add_img.setLayoutParams(layoutParams);
		}
		// The adapter holds the imagePaths list itself, so after the first call a notify is enough
		// to show inserted paths.
		if (adapter == null) {
			 adapter = new RegistImageGridAdapter(
					this, imagePaths,
					imageLoader, new AnimateFirstDisplayListener());
			 upgrade_add_img.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}



	/**
	 * 获得图片信息array
	 * @param jsonObject
	 * @return
	 */
	private JSONObject  getPictureJson(JSONObject jsonObject) {
		// Returns the passed object untouched, and so empty, when an image fails the size check,
		// and returns null on an unsupported suffix. onRequestSubmit treats both as "no image
		// chosen".
		JSONArray imageInfosArray = new JSONArray();
		if(imagePaths.size() >1){
			// Stops before the last index so the placeholder is left out.
			for (int i = 0; i < imagePaths.size()-1; i++) {
				String imagePath = imagePaths.get(i);
				// Remote URLs and the placeholder are skipped, so only newly picked local files
				// are encoded.
				if(imagePath.startsWith("http") || imagePath.startsWith("drawable")){//要上传的不包含原本已经上传的图片地址
					continue;
				}
				//判断图片大小
				boolean checkFileLength = ImageUtils.checkFileLength(this,imagePath);
				if(!checkFileLength){
					return jsonObject;
				}
				//判断图片格式
				String suffix = imagePath.substring(imagePath.lastIndexOf(".")+1,imagePath.length());
				if(!TextUtils.isEmpty(suffix) && ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)
						|| "jpeg".equalsIgnoreCase(suffix)||"gif".equalsIgnoreCase(suffix) ||"bmp".equalsIgnoreCase(suffix)||"3gp".equalsIgnoreCase(suffix))){
				}else{
					T.showShort(this, "暂不支持此种图片格式!");
					return null;
				}

				//对图片进行压缩，再转换为字节数组
				Bitmap newBitmap = ImageUtils.decodeThumbBitmapForFile(	imagePath, 500, 500);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					JSONObject jsonBitmap=new JSONObject();
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					byte[] byteArray = baos.toByteArray();
					// The MD5 is taken over the same compressed bytes that are then Base64-encoded
					// without line breaks.
					String file_md5 = MD5.getMD5(byteArray);
					String file_byte = Base64.encodeToString(byteArray, Base64.NO_WRAP);
					jsonBitmap.put("file_byte", file_byte);
					jsonBitmap.put("file_md5", file_md5);
					jsonBitmap.put("suffix", suffix);
					imageInfosArray.add(jsonBitmap);
				} finally {
					try {
						baos.close();
					} catch (Exception e) {
						L.e("stream关闭异常", e);
					}
					if (!newBitmap.isRecycled()) {
						newBitmap.recycle();
					}
				}
			}
			// The key is set only when the list holds at least one entry besides the placeholder.
			jsonObject.put("image_infos", imageInfosArray);
		}
		return jsonObject;
	}
	private void onRequestSubmit() {
		JSONObject jsonObj = getPictureJson(new JSONObject());
		// The request body nests the image object under param_img beside the verify token, and the
		// boolean argument is passed through to executeRequest.
		if(jsonObj !=null && !jsonObj.isEmpty()){
			JSONObject json = new JSONObject();
			json.put("param_img", jsonObj);
			json.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.enterprise.info.img.add",json.toJSONString(),true);
		}else{
			T.showShort(getApplicationContext(),"请选择图片！");
		}
	}
	@Override
	public void onHandleResponse(String apiName, String response) {
		super.onHandleResponse(apiName, response);
		// Only this API's reply is handled here. Success means invoke_result equals
		// INVOKE_SUCCESS; anything else shows invoke_message and goes to onRequestUnSuccess.
		if("app.enterprise.info.img.add".equals(apiName)){
			JSONObject jb = JSON.parseObject(response);
			String invoke_result = jb.getString("invoke_result");
			String invoke_message = jb.getString("invoke_message");
			if("INVOKE_SUCCESS".equals(invoke_result)){
				T.showShort(getApplicationContext(),"上传成功，谢谢您的支持");
				finish();
			}else{
				T.showShort(getApplicationContext(),invoke_message);
				onRequestUnSuccess(invoke_result, invoke_message, null);
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.btn_upgrade_submit:
			onRequestSubmit();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the placeholder cell opens the picker, so taps on real images do nothing. The
		// picker is given the count of images already added, which is the list size minus the
		// placeholder.
		if(PATH_ADD_PHOTO.equals(imagePaths.get(position))){//选中的是添加照片
			Intent intent=new Intent(this, AddRecordImageMoreThumbnailsActivity.class);
			intent.putExtra("extra_res_id", 1);
			intent.putExtra("extra_photo_num", imagePaths.size()-1);
			intent.putExtra("is_for_result", true);
			intent.putExtra("extra_is_regist", true);
			startActivityForResult(intent, REQUESTCODE_TO_UPGRADE_ADD_PHOTO);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUESTCODE_TO_UPGRADE_ADD_PHOTO){
			if(resultCode==Activity.RESULT_OK){
				if(data==null){
					return;
				}
				// The picker returns its chosen paths under extra_selected_paths.
				List<String> localSelectedPaths = data.getStringArrayListExtra("extra_selected_paths");

				// If any selected path is already in the list, the whole selection is dropped with
				// a toast, not just the duplicate.
				for (int i = 0; i < imagePaths.size(); i++) {
					for (int j = 0; j < localSelectedPaths.size(); j++) {
						if(localSelectedPaths.get(j).equals(imagePaths.get(i))){//选中的图片和已添加的相同
							T.showShort(getApplicationContext(), "请不要选择重复的图片。");
							return;
						}
					}
				}
				// Inserting at size()-1 keeps the placeholder last, so [a, +] plus [b, c] becomes
				// [a, b, c, +].
				imagePaths.addAll(imagePaths.size()-1, localSelectedPaths);
				refreshImageGridView();
			}else if(resultCode==AddRecordImageMoreThumbnailsActivity.RESULT_CODE_CAPTURE_PHOTO){//拍照
				if(data==null){
					return;
				}
				String filePath=data.getStringExtra("extra_capture_photo_path");
				imagePaths.add(imagePaths.size()-1, filePath);
				refreshImageGridView();
			}
		}
	}
}
