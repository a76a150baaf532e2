/*
 * Lets the user review a list of image records from the launching intent, delete a record after
 * confirmation, and edit one record's period, site and image in a full-window dialog. On the back
 * icon or back button, the edited list is returned as the result extra "managePicList". The fields
 * icon, plantPeriodInfoName, investigationSiteName and editPosition hold the pending edit that the
 * dialog and its callbacks share. When icon still holds the record's URL, saving writes straight
 * into the list. When icon holds a newly picked image, that image is encoded to base64 JPEG and
 * uploaded, and the list changes only when onHandleResponse receives the upload action with a URL.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CollectionManagePicLvAdapter;
import com.evdeto.farming.bean.ImgListBean;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.BetterSpinner;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CollectionManagePicActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_save,btn_cancel;
	private BetterSpinner tv_investigation_period,tv_investigation_site;
	private ImageView iv_add_pic, iv_change_pic;
	private String icon=null;
	private TextView tv_add_pic;
	private String repeat_num,cultivar_name;
	private TextView tv_cultivar_name,tv_repeat_number;
	private ListView lv_collection_manage_pic;
	private CollectionManagePicLvAdapter adapter;
	/**
	 * This list is shared with the adapter and changed in place, which is why refreshUI only
	 * notifies the adapter after the first build.
	 */
	private ArrayList<ImgListBean> imgList;
	private Dialog dialog;
	/**
	 * If the intent lacks either array, showDialog replaces it with a one-element array holding an
	 * empty string, so the adapters always have a row.
	 */
	private String[] periodList, siteList;
	/**
	 * Stores the row that the asynchronous upload response writes into, because the dialog's
	 * position is no longer in scope when the response arrives.
	 */
	private int editPosition;
	/**
	 * These are pending picks from the dialog; they reach the list only on save, or later when the
	 * upload response comes back.
	 */
	private String plantPeriodInfoName,investigationSiteName;
	private final int REQUEST_CODE_GALLERY = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_manage_pic);
		imgList = (ArrayList<ImgListBean>) getIntent().getSerializableExtra("imgList");
		repeat_num = getIntent().getStringExtra("repeat_num");
		cultivar_name = getIntent().getStringExtra("cultivar_name");
		periodList = getIntent().getStringArrayExtra("periodList");
		siteList = getIntent().getStringArrayExtra("siteList");
		initView();
		setListener();
		refreshUI();
	}

	private void initView() {
		setCustomTitle("管理图片");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		tv_cultivar_name = (TextView) findViewById(R.id.tv_cultivar_name);
		tv_repeat_number = (TextView) findViewById(R.id.tv_repeat_number);
		lv_collection_manage_pic = (ListView) findViewById(R.id.lv_collection_manage_pic);

		if (repeat_num != null) {
			tv_repeat_number.setText(repeat_num);
		}

		if (cultivar_name != null) {
			tv_cultivar_name.setText(cultivar_name);
		}
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
	}

	/**
	 * The first call builds the adapter and attaches the delete and edit callbacks; later calls
	 * only redraw after imgList has been changed in place.
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new CollectionManagePicLvAdapter(this, imgList);
			lv_collection_manage_pic.setAdapter(adapter);
			//删除图片
			adapter.setOnDeleteClickListener(onDeleteClickListener);
			//编辑图片
			adapter.setOnEditClickListener(onEditClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	CollectionManagePicLvAdapter.OnDeleteClickListener onDeleteClickListener = new CollectionManagePicLvAdapter.OnDeleteClickListener() {

		@Override
		public void onItemClick(final int position) {
			final MyAlertDialog deleteDialog = new MyAlertDialog(CollectionManagePicActivity.this, false);
			deleteDialog.setLineVisibility();
			deleteDialog.setMessageViewVisibility(View.GONE);
			deleteDialog.setTitle("确认删除图片及其信息？");
			deleteDialog.setTitleColor("#686868");
			deleteDialog.setTitleViewSize(20);
			deleteDialog.setTitleViewPadding(40, 0, 40, 0);
			deleteDialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					deleteDialog.dismiss();
				}
			});

			deleteDialog.setPositiveButton("确认", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position was captured when the row was clicked, so the removal targets
					// that row; later rows shift down by one, and the adapter redraws them.
					imgList.remove(position);
					refreshUI();
					deleteDialog.dismiss();
				}
			});
		}
	};

	CollectionManagePicLvAdapter.onEditClickListener onEditClickListener = new CollectionManagePicLvAdapter.onEditClickListener() {

		@Override
		public void onItemClick(int position) {
			showDialog(imgList.get(position), position);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon returns the current list, edits included, exactly as onBackPressed does.
		case R.id.iv_actionbar_back:
			// 返回上一个页面处理
			Intent intent = new Intent();
			intent.putExtra("managePicList", imgList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		// Clearing icon brings the dialog back to the no-image state. The add-image click can then
		// open the picker, and saving is refused until a new image is chosen.
		case R.id.iv_change_pic: //重新选择图片
			iv_add_pic.setImageResource(R.drawable.icon_add_image);
			iv_change_pic.setVisibility(View.GONE);
			tv_add_pic.setVisibility(View.VISIBLE);
			icon = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the base64 image held in icon together with the base id. The reply is routed to
	 * onHandleResponse under the same action string.
	 */
	private void onRequestSaveImg() {
		JSONObject json = new JSONObject();
		json.put("diseasesImg", icon);
		json.put("baseId", SharedPreferenceUtil.getBaseID());

		executeTookenRequest("cn-acsm-farmeasy-dus/app/uploadimg", json, true, null, -1);
	}

	@Override
	public void onHandleResponse(String action, String imgUrl) {
		// The reply writes the URL and the pending period and site into the row at editPosition,
		// using the values these fields hold when the reply arrives.
		if ("cn-acsm-farmeasy-dus/app/uploadimg".equals(action) && imgUrl != null) {
			imgList.get(editPosition).imgUrl = imgUrl;
			imgList.get(editPosition).investigationSiteName = investigationSiteName;
			imgList.get(editPosition).plantPeriodInfoName = plantPeriodInfoName;
			refreshUI();
		}
	}

	private void showDialog(final ImgListBean imgListBean, final int position) {
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.manage_pic_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.MATCH_PARENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The views are looked up again for each dialog, so the shared view fields always point at
		// the most recently opened dialog.
		tv_investigation_period = (BetterSpinner) dialog.findViewById(R.id.tv_investigation_period);
		tv_investigation_site = (BetterSpinner) dialog.findViewById(R.id.tv_investigation_site);
		iv_add_pic = (ImageView) dialog.findViewById(R.id.iv_add_pic);
		tv_add_pic = (TextView) dialog.findViewById(R.id.tv_add_pic);
		iv_change_pic = (ImageView) dialog.findViewById(R.id.iv_change_pic);
		btn_save = (Button) dialog.findViewById(R.id.btn_save);
		btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
	
	
		if (periodList == null) {
			periodList = new String[1];
			periodList[0] = "";
		}
		ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(this, R.layout.investigation_period_item, periodList);
		tv_investigation_period.setAdapter(periodAdapter);

		if (siteList == null) {
			siteList = new String[1];
			siteList[0] = "";
		}
		ArrayAdapter<String> siteAdapter = new ArrayAdapter<String>(this, R.layout.investigation_period_item, siteList);
		tv_investigation_site.setAdapter(siteAdapter);

		imageLoader.displayImage(imgListBean.imgUrl, iv_add_pic);
		
		if (imgListBean.imgUrl != null && imgListBean.imgUrl.startsWith("http://")) {
			iv_change_pic.setVisibility(View.VISIBLE);
			tv_add_pic.setVisibility(View.GONE);
		} else {
			iv_change_pic.setVisibility(View.GONE);
			tv_add_pic.setVisibility(View.VISIBLE);
		}
		
		// icon starts as the existing URL when there is one, so saving without picking a new image skips the upload.
		icon = (imgListBean.imgUrl != null && imgListBean.imgUrl.startsWith("http://")) ? imgListBean.imgUrl : null;
		// The pending period and site start from the record, so a save without new picks keeps the
		// record's values unless they were null.
		plantPeriodInfoName = imgListBean.plantPeriodInfoName;
		investigationSiteName = imgListBean.investigationSiteName;
		tv_investigation_period.setText(imgListBean.plantPeriodInfoName);
		tv_investigation_site.setText(imgListBean.investigationSiteName);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order period, site, image, and the first missing value shows a
				// toast and keeps the dialog open; for example, with a null site the save stops at
				// the second check, even when an image is set.
				editPosition = position;
				if (plantPeriodInfoName == null) {
					T.showShort(CollectionManagePicActivity.this, "请填写调查时期项");
				} else if (investigationSiteName == null) {
					T.showShort(CollectionManagePicActivity.this, "请填写调查部位项");
				} else if (icon == null) {
					T.showShort(CollectionManagePicActivity.this, "请填写图片项");
				} else {
					// A URL means no new image was picked, so the record is updated at once
					// without a request.
					if (icon.startsWith("http://")) {
						imgList.get(editPosition).imgUrl = imgListBean.imgUrl;
						imgList.get(editPosition).investigationSiteName = investigationSiteName;
						imgList.get(editPosition).plantPeriodInfoName = plantPeriodInfoName;
						refreshUI();
					} else {
						// For new image data, the dialog closes now, but the row changes only when
						// the upload reply arrives.
						onRequestSaveImg();
					}
					dialog.dismiss();
				}
			}
		});

		// 取消按钮点击事件
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 改变选中项
		tv_investigation_period.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the chosen row position to the matching array entry, so the pending value
				// is the text of the row that was chosen.
				plantPeriodInfoName = periodList[position];
			}
		});

		tv_investigation_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				investigationSiteName = siteList[position];
			}
		});

		iv_change_pic.setOnClickListener(this);
		iv_add_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// icon is non-null while it holds the item's URL or picked image data, so the
				// picker opens at once for an item without a URL, otherwise only after the change
				// button has cleared it.
				if (icon == null) {
					FunctionConfig.Builder builder = new FunctionConfig.Builder();
					builder.setEnableCamera(true);
					GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, builder.build(), mOnHanlderResultCallback);
				}
			
			}
		});

	}

    /**
     * Only a non-null success result is used; the request code is not checked and failures are
     * ignored, so icon stays as it was.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {			
			if (resultList != null) {
				setIDPic(resultList);
			}
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
           
        }
    };

	/**
	 * Uses only the first picked photo, checks its extension against the allowed list, then loads
	 * the image through ImageUtils with 500 and 500 as arguments. It compresses the result to JPEG
	 * at quality 75 and stores it in icon as base64 with no line breaks.
	 */
	public void setIDPic(List<PhotoInfo> resultList) {

		String filePath = resultList.get(0).getPhotoPath();
	
		// The extension is the text after the last dot, for example "/sdcard/a.b/IMG_1.jpg" gives
		// "jpg". The match ignores case. A path with no dot yields the
		// whole path and is rejected.
		String fileLast = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
		if (TextUtils.isEmpty(fileLast) || !("jpg".equalsIgnoreCase(fileLast) || "png".equalsIgnoreCase(fileLast) || "jpeg".equalsIgnoreCase(fileLast) || "gif".equalsIgnoreCase(fileLast) || "bmp".equalsIgnoreCase(fileLast) ||
				"3gp".equalsIgnoreCase(fileLast))) {
			T.showShort(this, "暂不支持此种图片格式!");
			return;
		}
	
		Bitmap bitmap = ImageUtils.getBitmap(filePath, 500, 500);
	
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 压缩格式  75：质量   baos：字节流    
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos); 
		byte[] imageByteArray = baos.toByteArray();
		
		//对文件计算MD5
		MD5.getMD5(imageByteArray);
		
		//在base64之后有一个换行符，所以加此参数，防止上传至平台时出现错误
		icon = Base64.encodeToString(imageByteArray, Base64.NO_WRAP);  
		
			//显示选中的图片
		String path = "file:///" + filePath;
		ImageLoader.getInstance().displayImage(path, iv_add_pic);
	
		// With an image chosen, the change button appears and the add prompt hides, which matches
		// the dialog's state for an existing URL.
		iv_change_pic.setVisibility(View.VISIBLE);
		tv_add_pic.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// 返回上一个页面处理
		Intent intent = new Intent();
		intent.putExtra("managePicList", imgList);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
