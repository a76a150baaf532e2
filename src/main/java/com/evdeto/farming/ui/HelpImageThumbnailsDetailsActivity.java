/*
 * A thumbnail grid for choosing help images that returns the chosen file paths. onCreate reads the
 * resource id, photo count, for-result flag and path list from the intent, then builds the grid
 * adapter. The adapter is also given the title view, so it can update the selection count there.
 * The "done" button collects the adapter's selected paths and finishes, attaching them as a result
 * only when the screen was opened for one.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.HelpImageThumbnailsDetailsAdapter;
import com.evdeto.farming.util.T;

import java.util.ArrayList;
import java.util.List;

public class HelpImageThumbnailsDetailsActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_SELECTED_PATHS = "extra_selected_paths";
	public static final String EXTRA_IS_VIDEO = "extra_is_video";

	private GridView mChildGridView;
	private HelpImageThumbnailsDetailsAdapter adapter;
	private int res_id;
	private int photo_num;
	private List<String> list;
	/**
	 * When true, the title starts from the incoming photo_num and the selection is posted back
	 * with setResult.
	 */
	private boolean isForResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_thumbnails_details);
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomActionBarButtomBackground(null, null);
		btn_actionbar_back.setText("返回");
		btn_actionbar_right.setText("完成");
		Intent intent = getIntent();
		res_id = intent.getIntExtra("extra_res_id", 0);
		photo_num = intent.getIntExtra("extra_photo_num", 0);
		isForResult = intent.getBooleanExtra("is_for_result", false);
		list = getIntent().getStringArrayListExtra("data");

		if (isForResult) {
			// The title shows photo_num only in result mode; otherwise it starts at zero.
			setCustomTitle("已选择" + photo_num + "张");
		} else {
			setCustomTitle("已选择0张");
		}
		initView();
		refreshUI();
	}

	private void initView() {
		mChildGridView = (GridView) findViewById(R.id.child_grid);
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
	}

	private void refreshUI() {
		// With no "data" list, no adapter is created and the grid stays empty.
		if (list != null) {
			// The first call creates and attaches the adapter; later calls only refresh the
			// existing one.
			if (adapter == null) {
				this.adapter = new HelpImageThumbnailsDetailsAdapter(this, list, mChildGridView, tv_actionbar_title,
						res_id, isForResult, photo_num);
				mChildGridView.setAdapter(adapter);
			} else {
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
			List<String> mSelectItemPaths = adapter.getSelectItemPaths();
			// An empty selection shows a toast and keeps the screen open.
			if (mSelectItemPaths.size() <= 0) {
				T.showShort(this, "未选择图片");
				return;
			} else {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS, (ArrayList<String>) mSelectItemPaths);
				// Marks the returned paths as images rather than video for the receiver.
				intent.putExtra(EXTRA_IS_VIDEO, false);
				// Outside result mode the paths are built but dropped, and the activity simply
				// closes.
				if (isForResult) {
					setResult(RESULT_OK, intent);
				}
				finish();
			}
			break;
		default:
			break;
		}

	}
}
