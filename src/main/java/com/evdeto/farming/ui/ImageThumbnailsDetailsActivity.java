/*
 * Shows a grid of image paths from the caller and returns the picked paths when 完成 (Done) is
 * pressed. A tap on a cell makes it the only pick: onItemClick unchecks every item the adapter
 * reports as selected, empties selectMap and puts only the tapped position in it. onCreate creates
 * selectMap and the ImageLoader, and refreshUI hands these same instances to the adapter, so both
 * sides work on one map. Done reads the picked paths back from the adapter and returns them with
 * the edit flag and position echoed.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ImageThumbnailsDetailsAdapter;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageThumbnailsDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView mChildGridView;

    public final static String EXTRA_SELECTED_PATHS = "extra_selected_paths";
    private ImageThumbnailsDetailsAdapter adapter;
    private List<String> list;
    private int photo_num;
    private int res_id;
    private boolean isEditFlag;
    private String strImagePosion;
    public static final String EXTRA_PHOTO_IS_EDIT = "extra_photo_is_edit";
    public static final String EXTRA_IS_VIDEO = "extra_is_video";
    public static final String EDIT_IMAGE_POSITION = "edit_image_position";

    private ImageLoader imageLoader;
    private boolean isForResult;
    private boolean isRegist;
    /**
     * Maps a position to its picked flag. It is shared with the adapter, and after each tap it
     * holds exactly one entry.
     */
    private HashMap<Integer, Boolean> selectMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imageLoader = ImageLoader.getInstance();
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
        // If the data extra is missing, list is null and refreshUI never sets an adapter.
        list = this.getIntent().getStringArrayListExtra("data");
        isRegist = this.getIntent().getBooleanExtra("extra_is_regist", false);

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
        mChildGridView.setOnItemClickListener(this);
    }

    /**
     * update the UI
     */
    private void refreshUI() {
        if (list != null) {
            if (adapter == null) {
                adapter = new ImageThumbnailsDetailsAdapter(this, list, mChildGridView, tv_actionbar_title, res_id, isForResult, photo_num, isRegist,
                        selectMap, imageLoader, new AnimateFirstDisplayListener());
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
                // An empty selection only shows 未选择图片 (no image selected) and keeps the screen
                // open.
                if (strList.size() <= 0) {
                    T.showShort(ImageThumbnailsDetailsActivity.this, "未选择图片");
                    return;
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS,
                        (ArrayList<String>) strList);
                intent.putExtra(EXTRA_IS_VIDEO, false);
                intent.putExtra(EXTRA_PHOTO_IS_EDIT, isEditFlag);
                intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
                // Only a screen started with is_for_result gets the paths back; otherwise it just
                // closes.
                if (isForResult) {
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with picks at 2 and 5 and a tap on 7, cells 2 and 5 are unchecked, the map
        // becomes {7=true}, the title shows 1, and cells 7 and 5 are redrawn.
        List<Integer> amlist = adapter.getSelectItems();
        // After the loop, pos holds the last previously picked position, or stays 0 when there
        // were no picks. It selects the second cell to redraw below.
        int pos = 0;
        for (int i = 0; i < amlist.size(); i++) {
            pos = amlist.get(i);
            View view2 = adapter.getView(pos, view, parent);

            CheckBox cb = (CheckBox) view2
                    .findViewById(R.id.child_checkbox);
            cb.setChecked(false);
        }
        selectMap.clear();
        View view1 = adapter.getView(position, view, parent);
        if (view1 != null) {
            CheckBox cb = (CheckBox) view1
                    .findViewById(R.id.child_checkbox);
            selectMap.put(position, true);
            cb.setChecked(true);
        }
        // The count comes from selectMap, so after a tap it always reads 1.
        tv_actionbar_title.setText("已选择" + selectMap.size() + "张");
        // Redraws both the new pick and the last old pick so that their on-screen cells match the
        // new state.
        updateView(position);
        updateView(pos);
    }

    /* 显示选择列表的图片 */
    private void updateView(int selectedItemId) {
        // Turns an adapter position into an index among the grid's child views, which hold only
        // the visible cells. Example: with the first visible item at 12, item 15 maps to child 3,
        // while item 10 gives -2, lies above the screen and is skipped.
        int visiblePos = mChildGridView.getFirstVisiblePosition();
        int offset = selectedItemId - visiblePos;
        if (offset < 0) {
            return;
        }
        View view = mChildGridView.getChildAt(offset);
        adapter.updateView(view, selectedItemId);
    }
}
