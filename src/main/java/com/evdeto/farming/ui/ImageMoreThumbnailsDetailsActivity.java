/*
 * Shows a grid of image paths passed in by the caller and returns the paths picked there when 完成
 * (Done) is pressed. onCreate copies the options from the launch Intent into fields and sets up
 * the action bar and title. refreshUI then builds the adapter once, handing it the grid, the title
 * view and those options, so the adapter tracks the selection. onClick reads the picked paths back
 * from that adapter and returns them together with the edit flag and position.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ImageMoreThumbnailsDetailsAdapter;
import com.evdeto.farming.util.T;

import java.util.ArrayList;
import java.util.List;

public class ImageMoreThumbnailsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private GridView mChildGridView;

    public final static String EXTRA_SELECTED_PATHS = "extra_selected_paths";
    private ImageMoreThumbnailsDetailsAdapter adapter;
    private List<String> list;
    private int photo_num;
    private int res_id;
    private boolean isEditFlag;
    private String strImagePosion;
    /**
     * EXTRA_PHOTO_IS_EDIT and EDIT_IMAGE_POSITION are read from the launch Intent and written
     * unchanged into the result, so the caller gets back the values it sent.
     */
    public static final String EXTRA_PHOTO_IS_EDIT = "extra_photo_is_edit";
    public static final String EXTRA_IS_VIDEO = "extra_is_video";
    public static final String EDIT_IMAGE_POSITION = "edit_image_position";

    private boolean isForResult;
    private boolean isRegist;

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
        isEditFlag = intent.getBooleanExtra(EXTRA_PHOTO_IS_EDIT, false);
        strImagePosion = intent.getStringExtra(EDIT_IMAGE_POSITION);

        isForResult = intent.getBooleanExtra(
                "is_for_result", false);
        list = this.getIntent().getExtras().getStringArrayList("data");
        isRegist = this.getIntent().getBooleanExtra("extra_is_regist", false);

        // The title reads 已选择 N 张 (N chosen). N starts at the extra_photo_num count only when a
        // result is expected, and at 0 otherwise.
        if (isForResult) {
            setCustomTitle("已选择" + photo_num + "张");

        } else {
            setCustomTitle("已选择" + 0 + "张");
        }

        initView();
        refreshUI();
    }

    private void initView() {
        mChildGridView = (GridView) findViewById(R.id.child_grid);

        btn_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
    }

    /**
     * update the UI
     */
    private void refreshUI() {
        if (list != null) {
            // The adapter is created only on the first call, and later calls just redraw it. If no
            // data list was passed, the grid never gets an adapter.
            if (adapter == null) {
                adapter = new ImageMoreThumbnailsDetailsAdapter(this, list, mChildGridView, tv_actionbar_title, res_id, isForResult, photo_num, isRegist);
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
                List<String> strList = adapter.getSelectItemPaths();
                // With nothing picked, a toast says 未选择图片 (no image selected) and the screen stays
                // open.
                if (strList.size() <= 0) {
                    T.showShort(ImageMoreThumbnailsDetailsActivity.this, "未选择图片");
                    return;
                }
                Intent intent = new Intent();
                // This cast holds only when getSelectItemPaths returns an ArrayList instance; any
                // other List type throws ClassCastException here.
                intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS,
                        (ArrayList<String>) strList);
                intent.putExtra(EXTRA_IS_VIDEO, false);
                intent.putExtra(EXTRA_PHOTO_IS_EDIT, isEditFlag);
                intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
                // When is_for_result is false no result is set, though the screen still closes.
                if (isForResult) {
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

}
