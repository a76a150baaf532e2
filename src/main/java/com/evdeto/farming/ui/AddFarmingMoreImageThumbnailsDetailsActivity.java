/*
 * Shows the media paths of one folder, passed in the "data" extra, and lets the user pick some
 * through MoreImageThumbnailsDetailsAdapter, which is given the title view, photo_num and
 * selectMap. The right button checks the picked paths against those the caller already chose,
 * passed in "extra_choice_photo_list". If none repeat, they are sent on as EXTRA_SELECTED_PATHS:
 * either as RESULT_OK to the folder screen, or to a farm screen chosen by the user's
 * farm_plat_checked value.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MoreImageThumbnailsDetailsAdapter;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFarmingMoreImageThumbnailsDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private MoreImageThumbnailsDetailsAdapter adapter;
	private GridView mChildGridView;
	private List<String> list;
	private boolean isEditFlag;
	private String strImagePosion;
	private boolean isForResult;
	private boolean isCustomFirstPic;
	private boolean isRegist;
	private int tunnel_info_id;
	private String flag;
	private ArrayList<String> choic_imagePaths;
	
	public static final String EXTRA_SELECTED_PATHS = "extra_selected_paths";
	public static final String EXTRA_IS_VIDEO = "extra_is_video";
	public static final String EXTRA_PHOTO_IS_EDIT = "extra_photo_is_edit";
	public static final String EDIT_IMAGE_POSITION = "edit_image_position";
	
	private int res_id;
	private int photo_num;
	/**
	 * Position-to-selected state handed to the adapter, which keeps the selection in it.
	 */
	private HashMap<Integer, Boolean> selectMap = new HashMap<Integer, Boolean>();
    public ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.activity_image_thumbnails_details);
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomActionBarButtomBackground(null, null);
		btn_actionbar_back.setText("返回");
		btn_actionbar_right.setText("完成");
		
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		res_id = intent.getIntExtra(AddFarmingMoreImageThumbnailsActivity.EXTRA_RES_ID, 0);	
		photo_num = intent.getIntExtra(AddFarmingMoreImageThumbnailsActivity.EXTRA_PHOTO_NUM, 0);
		isEditFlag = intent.getBooleanExtra(AddFarmingMoreImageThumbnailsActivity.EXTRA_PHOTO_IS_EDIT, false);
		strImagePosion = intent.getStringExtra(EDIT_IMAGE_POSITION);
		isForResult = intent.getBooleanExtra(AddFarmingMoreImageThumbnailsActivity.EXTRA_IS_FOR_RESULT, false);
		isCustomFirstPic = intent.getBooleanExtra(AddFarmingMoreImageThumbnailsActivity.CUSTOM_FARM_FIRST_ADD_PIC, false);
		tunnel_info_id = intent.getIntExtra("extra_to_farm_record",-1);
		list = getIntent().getStringArrayListExtra("data");
		isRegist = getIntent().getBooleanExtra("extra_is_regist", false);
        choic_imagePaths = intent.getStringArrayListExtra("extra_choice_photo_list");
		// In for-result mode the title count starts from photo_num as passed by the caller;
		// otherwise it starts from zero.
		if(isForResult){
			setCustomTitle("已选择" + photo_num + "张");
		}else{
			setCustomTitle("已选择0张");
		}
		initView();
		
		refreshUI();
	}

	private void initView() {
		mChildGridView = (GridView) findViewById(R.id.child_grid);
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
		mChildGridView.setOnItemClickListener(this);
	}
	
	private void refreshUI(){

		// With no "data" extra the grid gets no adapter.
		if(list != null){
			if(adapter == null){
				adapter = new MoreImageThumbnailsDetailsAdapter(this, list, mChildGridView, tv_actionbar_title, res_id, isForResult,
						isCustomFirstPic, photo_num, isRegist, selectMap,imageLoader,new AnimateFirstDisplayListener());
				mChildGridView.setAdapter(adapter);
			}else{
				 adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			
			List<String> selectItemPaths = adapter.getSelectItemPaths();
			// An empty selection shows a toast and keeps the screen open.
			if (selectItemPaths.size() <= 0) {
				T.showShort(this, "未选择图片");
				return;
			}
            // Any picked path equal to one the caller already holds cancels the whole submit. For
            // example, if the caller has a.jpg and the user picks a.jpg and b.jpg, nothing is
            // returned. Every pair of paths is compared.
            if(choic_imagePaths != null && !choic_imagePaths.isEmpty()) {
                for (int i = 0; i < choic_imagePaths.size(); i++) {
                    for(int j=0;j < selectItemPaths.size();j++) {
                        if(selectItemPaths.get(j).equals(choic_imagePaths.get(i))) {
                            T.showShort(getApplicationContext(),"请不要选择重复的图片。");
                            return;
                        }
                    }
                }
            }
            Intent intent = new Intent();
            // The extra needs an ArrayList, so the adapter's list is cast to one.
            intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS, (ArrayList<String>) selectItemPaths);
            intent.putExtra(EXTRA_IS_VIDEO,false);
			intent.putExtra(EXTRA_PHOTO_IS_EDIT, isEditFlag);
			intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
			intent.putExtra("flag", flag);
			// In for-result mode, the folder screen's onActivityResult forwards this intent to its
			// own caller. In custom-first-picture mode, farm_plat_checked 0 opens
			// CustomAddFarmActivity and 1 opens FarmRecordAndPlanActivity with the record id; any
			// other value opens nothing. Both opening cases also finish the folder screen through
			// its static instance.
			if(isForResult){
				setResult(RESULT_OK, intent);
			}else if(isCustomFirstPic){
				if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 0) {
					intent.setClass(this, CustomAddFarmActivity.class);
					startActivity(intent);
					AddFarmingMoreImageThumbnailsActivity.instance.finish();
				} else if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 1) {
					intent.setClass(this, FarmRecordAndPlanActivity.class);
					intent.putExtra("extra_to_farm_record", tunnel_info_id);
					startActivity(intent);
					AddFarmingMoreImageThumbnailsActivity.instance.finish();
				}
				
				
			}
			// Reached in every mode; in plain mode this screen closes with no result set.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Taps on grid cells do nothing at the activity level.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
}
