/*
 * Lets the user pick images or a video and enter one caption, then returns the chosen paths and
 * matching captions to the caller. onCreate reads the caller's extras and prepares imagePaths
 * either as the single image being edited or as a lone add tile, then fillData and
 * refreshImageGrid draw the grid. Grid taps start a picker or edit screen for a result, and
 * onActivityResult merges what comes back into imagePaths, trimming to the limit and redrawing.
 * The save button checks the input, drops the add tile and sends the list back.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecordImageOneGridAdapter;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VideoUtil;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSONArray;
import com.jimmy.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks: the close button, save button and text box go to onClick, and grid taps
 * go to onItemClick.
 */
public class AddFarmingMoreImageCommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 图片跳转：编辑图片评论
    public static final String IS_EDIT_IMAGE_COMMENT = "is_edit_image_comment";
    public static final String EDIT_IMAGE_CONTENT = "edit_image_content";
    public static final String EDIT_IMAGE_ID = "edit_image_id";
    public static final String EDIT_IMAGE_URL = "edit_image_url";
    public static final String EDIT_IMAGE_PATH = "edit_image_path";
    public static final String EDIT_IMAGE_POSITION = "edit_image_position";
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on the first two.
     */
    private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;
    private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
    private static final int REQUESTCODE_TO_SHOW_IMAGE = 5427;
    /**
     * Starts as the caller's edit flag, but an add-picker result overwrites it with that result's
     * "extra_photo_is_edit" extra. That changes which screen a later grid tap opens and the
     * IS_EDIT_IMAGE_COMMENT value saved into the result.
     */
    private boolean isEditFlag;
    private EditText editImageContent;
    // 编辑图片显示内容
    private String strEditComment;
    // 编辑图片路径
    private String strEditPath;
    // 获取选择图片位置
    private String strImagePosion;
    // 选择图片的imageid
    private String imageEditId;
    // 选择图片的url
    private String imageEditUrl;
    /**
     * 添加图片
     */
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";
    /**
     * 已选图片列表(附件)
     */
    public static final String EXTRA_CHOICE_PHOTO_LIST = "extra_choice_photo_list";
    /**
     * 已选图片数量
     */
    public static final String EXTRA_PHOTO_NUM = "extra_photo_num";
    public static final String EXTRA_RES_ID = "extra_res_id";
    public static final String EXTRA_SELECTED_PATHS = "extra_selected_paths";
    public static final String EXTRA_SELECTED_PATHS_CONTENT = "extra_selected_paths_content";
    public static final String EXTRA_IS_FOR_RESULT = "is_for_result";
    private int res_id;
    /**
     * 已选图片数量
     */
    private int photo_num;
    /**
     * 已选图片列表
     */
    private ArrayList<String> choic_imagePaths;
    /**
     * 选中图片列表
     */
    private List<String> paths = new ArrayList<String>();
    /**
     * Filled only on save, with one caption per returned path, so it lines up index by index with
     * EXTRA_SELECTED_PATHS.
     */
    private List<String> pathsContent = new ArrayList<String>();
    private JSONArray image_ids = new JSONArray();
    /**
     * When false, save still closes the screen but sets no result.
     */
    private boolean isForResult;
    private TextView txtAdd_Image_Content_Count;
    private Button btnsave_image_content;
    /**
     * The list the grid adapter shows. Video entries are stored as path + "==" + duration and are
     * put at index 0, and in add mode the add tile sits last. After onCreate it is only changed in
     * place, which notifyDataSetChanged in refreshImageGrid needs.
     */
    private ArrayList<String> imagePaths;
    private Record record;
    private Intent intentFrom;
    private boolean isEdit;
    private AddFarmRecordImageOneGridAdapter adapter;
    private ImageButton btnFarming_Image_close_button;
    private ShowImageGridView sigv_add_farming_record;
    private boolean showVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_farming_record_image_comment);
        // initView must run before the edit branch below, because that branch writes into
        // editImageContent.
        initView();
        Intent intent = getIntent();
        res_id = intent.getIntExtra(EXTRA_RES_ID, 0);
        photo_num = intent.getIntExtra(EXTRA_PHOTO_NUM, 0);
        isForResult = intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false);
        choic_imagePaths = intent.getStringArrayListExtra(EXTRA_CHOICE_PHOTO_LIST);
        // 判断是否编辑图片评论
        isEditFlag = intent.getBooleanExtra(IS_EDIT_IMAGE_COMMENT, false);
        showVideos = intent.getBooleanExtra("showVideos", false);
        // Edit mode shows only the image being edited, with no add tile. paths also gets that
        // path, so the save check for an empty paths list passes.
        if (isEditFlag) {
            strEditComment = intent.getStringExtra(EDIT_IMAGE_CONTENT);
            imagePaths = new ArrayList<String>();
            strEditPath = intent.getStringExtra(EDIT_IMAGE_PATH);
            paths.add(strEditPath);
            imagePaths.addAll(paths);
            // 设置文字
            editImageContent.setText(strEditComment);
            // 设置光标置于末尾
            if (strEditComment != null && !strEditComment.isEmpty()) {
                editImageContent.setSelection(strEditComment.length());
            }
            // 获取选择图片位置
            strImagePosion = intent.getStringExtra(EDIT_IMAGE_POSITION);
            imageEditUrl = intent.getStringExtra(EDIT_IMAGE_URL);
            imageEditId = intent.getStringExtra(EDIT_IMAGE_ID);
        } else {
            imagePaths = new ArrayList<>();
            imagePaths.add(PATH_ADD_PHOTO);
        }

        fillData();
    }

    private void initView() {
        editImageContent = (EditText) findViewById(R.id.add_image_content);
        btnFarming_Image_close_button = (ImageButton) findViewById(R.id.farming_image_close_button);
        sigv_add_farming_record = (ShowImageGridView) findViewById(R.id.sigv_add_farming_record);
        txtAdd_Image_Content_Count = (TextView) findViewById(R.id.add_image_content_count);
        // 添加字数显示
        editImageContent = (EditText) findViewById(R.id.add_image_content);
        btnsave_image_content = (Button) findViewById(R.id.btnsave_image_content);
        // Counts typed characters and cuts input past 150 characters. Save separately rejects
        // captions longer than 70.
        editImageContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                //TextView显示已输入字数
                int number = s.length();
                txtAdd_Image_Content_Count.setText(String.valueOf(number));
                selectionStart = editImageContent.getSelectionStart();
                selectionEnd = editImageContent.getSelectionEnd();
                // temp is the text that onTextChanged stored. Typing a 151st character at the end
                // gives selectionStart 151, so delete(150, 151) removes the character just typed
                // and the cursor moves back to 150.
                if (temp.length() > 150) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = Math.min(selectionStart - 1, s.length());
                    txtAdd_Image_Content_Count.setText(s);
                    editImageContent.setSelection(tempSelection);
                }
            }

        });
        /**
         * 返回添加编辑
         */
        btnFarming_Image_close_button.setOnClickListener(this);

        // GridView点击事件
        sigv_add_farming_record.setOnItemClickListener(this);
        editImageContent.setOnClickListener(this);
        btnsave_image_content.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The limit counts grid entries plus the photo_num already chosen by the caller. For
        // example, 5 images plus the add tile make 6; with photo_num 1 the total is 7, so the tap
        // is refused.
        if (imagePaths.size() + photo_num >= 7) {
            T.showShort(getApplicationContext(), "图片和视频最多只能选取6张");
            return;
        }


        if (isEditFlag) {
            // 编辑图片
            Intent intent = new Intent(this, AddRecordImageThumbnailsActivity.class);
            intent.putExtra("extra_photo_is_edit", true);
            intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
            intent.putExtra(EXTRA_RES_ID, 1);
            intent.putExtra(EXTRA_PHOTO_NUM, imagePaths.size() - 1);
            intent.putExtra(EXTRA_CHOICE_PHOTO_LIST, choic_imagePaths);
            intent.putExtra(EXTRA_IS_FOR_RESULT, true);
            // By Java operator precedence this reads as contains("==") ? true : (false ||
            // showVideos). So it is true when the first entry is a video, and otherwise equals
            // showVideos.
            intent.putExtra("isVideo", imagePaths.get(0).contains("==") ? true : false || showVideos);
            startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
        } else {
            if (PATH_ADD_PHOTO.equals(imagePaths.get(position))) {
                //添加图片
                Intent intent = new Intent(this, AddFarmingMoreImageThumbnailsActivity.class);
                intent.putExtra("extra_photo_is_edit", false);
                intent.putExtra(EXTRA_RES_ID, 1);
                // Subtracts 1 for the add tile and adds what the caller already holds. For
                // example, 3 images plus the tile with photo_num 2 sends 4.
                intent.putExtra(EXTRA_PHOTO_NUM, imagePaths.size() - 1 + photo_num);
                intent.putExtra(EXTRA_CHOICE_PHOTO_LIST, choic_imagePaths);
                intent.putExtra(EXTRA_IS_FOR_RESULT, true);
                intent.putExtra("showVideos", imagePaths.get(0).contains("==") ? true : false || showVideos);
                startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
            } else {

                // 跳转到 图片编辑页面
                if (position < imagePaths.size()) {
                    strImagePosion = String.valueOf(position);
                }
                Intent intent = new Intent(this, AddRecordImageThumbnailsActivity.class);
                intent.putExtra("extra_photo_is_edit", true);
                intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
                intent.putExtra(EXTRA_RES_ID, 1);
                intent.putExtra(EXTRA_PHOTO_NUM, imagePaths.size() - 1);
                intent.putExtra(EXTRA_CHOICE_PHOTO_LIST, choic_imagePaths);
                intent.putExtra(EXTRA_IS_FOR_RESULT, true);
                intent.putExtra("isVideo", imagePaths.get(0).contains("==") ? true : false || showVideos);
                startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_image_content:
                break;
            case R.id.farming_image_close_button:
                finish();
                break;
            case R.id.btnsave_image_content:
                // paths holds the last picker result, or the edited path in edit mode. If it is
                // empty, nothing has been picked.
                if (paths.size() == 0) {
                    T.showShort(getApplicationContext(), "请选择图片！");
                    return;
                }
                if (editImageContent.getText().length() > 70) {
                    T.showShort(getApplicationContext(), "评论不能超过70个字！");
                    return;
                }
                // Removes the add tile so that only real paths are returned. Because this changes
                // imagePaths itself, the grid list changes too, just before finish.
                if (imagePaths.get(imagePaths.size() - 1).equals(PATH_ADD_PHOTO)) {
                    imagePaths.remove(imagePaths.size() - 1);
                }
                // Every path gets the same caption. A caption that is only whitespace becomes "",
                // and any other caption is kept untrimmed.
                for (String str : imagePaths) {
                    pathsContent.add(TextUtils.isEmpty(editImageContent.getText().toString().trim()) ? "" : editImageContent.getText().toString());
                }

                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS, imagePaths);
                intent.putStringArrayListExtra(EXTRA_SELECTED_PATHS_CONTENT, (ArrayList<String>) pathsContent);
                intent.putExtra(EDIT_IMAGE_POSITION, strImagePosion);
                intent.putExtra(IS_EDIT_IMAGE_COMMENT, isEditFlag);
                intent.putExtra(EDIT_IMAGE_ID, imageEditId);
                intent.putExtra(EDIT_IMAGE_URL, imageEditUrl);
                // The result carries the edit position, id and url so the caller can tell a
                // replacement from an addition.
                if (isForResult) {
                    AddFarmingMoreImageCommentActivity.this.setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }

    }

    /**
     * 刷新图片
     */
    private void refreshImageGrid() {
        L.i("imagePaths.size():" + imagePaths.size());
        // 设置GridView布局
        if (imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://")) {
            final int columnWidth_ = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
            sigv_add_farming_record.setColumnWidth(columnWidth_ * 4);
            ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
            layoutParams.width = columnWidth_ * 4;
            sigv_add_farming_record.setLayoutParams(layoutParams);
        } else {
            final int columnWidth_ = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
            L.i("columnWidth:" + columnWidth_);
            sigv_add_farming_record.setColumnWidth(columnWidth_);
            ViewGroup.LayoutParams layoutParams = sigv_add_farming_record.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            sigv_add_farming_record.setLayoutParams(layoutParams);
        }
        // The adapter is built once around the imagePaths instance, and later calls only notify
        // it. Giving imagePaths a new list would leave the grid showing the old one.
        if (adapter == null) {
            adapter = new AddFarmRecordImageOneGridAdapter(this, imagePaths, imageLoader, new AnimateFirstDisplayListener());
            sigv_add_farming_record.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 填充数据
     */
    private void fillData() {
        // Loads images from a record only when both intentFrom and record are set. The list is
        // rebuilt from their image URLs, with the add tile at the end.
        if (intentFrom != null && record != null) {
            isEdit = true;
            final ArrayList<ImageInfo> image_infos = record.image_infos;
            if (image_infos != null && !image_infos.isEmpty() && imagePaths != null) {
                imagePaths.clear();
                for (ImageInfo i : image_infos) {
                    imagePaths.add(i.image_url);
                }
                imagePaths.add(PATH_ADD_PHOTO);
            }
        }
        refreshImageGrid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // paths is replaced by the picker's list, so the save check reflects the
                    // latest selection.
                    paths = data.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
                    isEditFlag = data.getBooleanExtra("extra_photo_is_edit", false);
                    strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);
                    if (!isEditFlag) {
                        // If any returned path equals an existing entry, the whole batch is
                        // rejected and the method returns without redrawing the grid.
                        for (int i = 0; i < imagePaths.size(); i++) {
                            for (int j = 0; j < paths.size(); j++) {
                                if (paths.get(j).equals(imagePaths.get(i))) {
                                    T.showShort(getApplicationContext(), "请不要选择重复的图片。");
                                    return;
                                }
                            }
                        }
                        for (int i = 0; i < paths.size(); i++) {
                            String path = paths.get(i);
                            // Video is recognised by "mp4" in the path. It is refused when the
                            // first entry is already a video, or when the file is larger than 10 *
                            // 1024 * 1024 = 10485760 bytes; otherwise it goes to the front with
                            // its duration.
                            if (path.contains("mp4")) {
                                if (imagePaths.get(0).contains("mp4")) {
                                    ToastUtils.showShortToast(this, "已经有视频，不能再添加了。");
                                } else if (VideoUtil.getFileSize(path) > 10 * 1024 * 1024) {
                                    ToastUtils.showShortToast(this, "视频不能超过10M。");
                                } else {
                                    String videoTime = VideoUtil.getVideoTime(path);
                                    imagePaths.add(0, path + "==" + videoTime);
                                }
                            } else {
                                // Images go in just before the last element, which keeps the add
                                // tile last.
                                imagePaths.add(imagePaths.size() - 1, path);
                            }
                        }
                        if (choic_imagePaths == null) {
                            choic_imagePaths = new ArrayList<>();
                        }
                        choic_imagePaths.addAll(paths);
                        // Seven entries means six items plus the add tile, so the tile is removed
                        // and the grid is full. For example, 5 images plus the tile plus 1 new
                        // image makes 7, which leaves 6 images.
                        if (imagePaths.size() >= 7) {
                            imagePaths.remove(imagePaths.size() - 1);
                        }
                    }
                    refreshImageGrid();
                }
            } else if (resultCode == 4131) {
                if (data != null) {
                    String path = data.getStringExtra("path");
                    String videopath = data.getStringExtra("videopath");
                    // With a video path, path goes to the front of paths and the video entry goes
                    // to the front of imagePaths, matching where videos are kept.
                    if (videopath != null) {
                        paths.add(0, path);
                        String videoTime = VideoUtil.getVideoTime(videopath);
                        imagePaths.add(0, videopath + "==" + videoTime);
                    } else {
                        paths.add(path);
                        imagePaths.add(imagePaths.size() - 1, path);
                    }
                    if (imagePaths.size() >= 7) {
                        imagePaths.remove(imagePaths.size() - 1);
                    }
                }
                // Redraws even when data is null.
                refreshImageGrid();
            }
        } else if (requestCode == REQUESTCODE_TO_EDIT_PHOTO) {
            // 编辑图片界面返回
            if (resultCode == RESULT_OK && data != null) {
                paths = data.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
                boolean isEditResult = data.getBooleanExtra("extra_photo_is_edit", false);
                strImagePosion = data.getStringExtra(EDIT_IMAGE_POSITION);
                // Only results marked as edits change the list. Other results just trigger a
                // redraw.
                if (isEditResult) {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        for (int j = 0; j < paths.size(); j++) {
                            if (paths.get(j).equals(imagePaths.get(i))) {
                                T.showShort(getApplicationContext(), "请不要选择重复的图片。");
                                return;
                            }
                        }
                    }
                    if (strImagePosion != null) {
                        // 编辑图片
                        int imagePosintion = Integer.valueOf(strImagePosion);
                        String path = paths.get(0);
                        // The old entry is removed first. An oversized video puts it back at the
                        // same index, an accepted video goes to index 0 instead of the old
                        // position, and an image takes the old index.
                        String oldPath = imagePaths.remove(imagePosintion);
                        if (path.contains("mp4")) {

                            if (VideoUtil.getFileSize(path) > 10 * 1024 * 1024) {
                                ToastUtils.showShortToast(this, "视频不能超过10M。");
                                imagePaths.add(imagePosintion, oldPath);
                            } else {
                                String videoTime = VideoUtil.getVideoTime(path);
                                imagePaths.add(0, path + "==" + videoTime);
                            }
                        } else {
                            imagePaths.add(imagePosintion, paths.get(0));
                        }
                    } else {
                        // With no position, all returned paths go in before the last element.
                        imagePaths.addAll(imagePaths.size() - 1, paths);
                    }
                    // Same six-item cap as the add branch: reaching seven entries drops the last
                    // one.
                    if (imagePaths.size() >= 7) {
                        imagePaths.remove(imagePaths.size() - 1);
                    }
                }
                refreshImageGrid();
            }

        }
    }
}
