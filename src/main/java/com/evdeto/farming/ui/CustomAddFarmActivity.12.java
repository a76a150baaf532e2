package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<AddedInputInfo> editExistInputs;
    private ArrayList<String> imageEditPaths;
    private InputsImageGridAdapter inputAdapter;
    private ArrayList<AddedInputInfo> inputImagePaths;// 农事投入品保存实体
    /**
     * Image ids removed from the server lists during editing.
     */
    ArrayList<Integer> intListDelte;
    private boolean isEdit;
    /**
     * input_record_ids removed in edit mode; created on the first removal.
     */
    private ArrayList<Integer> mDeleteInputs;
    private ArrayList<String> mImagePathContents;// 照片文件名
    /**
     * Grid items; index-aligned with mImagePathContents.
     */
    private ArrayList<String> mImagePaths;
    private Record record;
    private int videoId;
    /**
     * Comma-terminated input_record_ids of removed inputs returned to storage.
     */
    private String deleteInputStorgeIds;
    private boolean isRecord;
    private String videoUrl;
    /**
     * 2 after the server video is deleted in edit mode; 0 after any other edit-mode deletion.
     */
    private int videoOperationType;

    /**
     * Holds the activity weakly so pending messages do not keep it alive. Messages that arrive
     * after the activity is collected are dropped.
     */
    private static class CustomAddFarmingHandler extends Handler {

        public final WeakReference<CustomAddFarmActivity> wr;

        public CustomAddFarmingHandler(CustomAddFarmActivity activty) {
            super();
            wr = new WeakReference<CustomAddFarmActivity>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomAddFarmActivity activity = wr.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    public class AddFarmImageGridAdapter extends BaseAdapter {

        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener;
        private ArrayList<String> list;

        public AddFarmImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
            this.context = context;
            this.list = list;
            this.imageLoader = imageLoader;
            this.animateFirstListener = animateFirstListener;
            // The logo is shown while loading, for an empty URI and on failure. RGB_565 uses 2
            // bytes per pixel instead of ARGB_8888's 4.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when an item is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View v = convertView;
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(context, R.layout.grid_item_add_farming, null);
                holder.iv = (ImageView) v.findViewById(R.id.iv_grid_item_add_farming);
                holder.bv = (ImageView) v.findViewById(R.id.bv_grid_item_add_farming);
                holder.tv_grid_item_add_farming = (TextView) v.findViewById(R.id.tv_grid_item_add_farming);
                holder.mVideo = (RelativeLayout) v.findViewById(R.id.rl_radio);
                holder.mVideoTime = (TextView) v.findViewById(R.id.tv_video_time);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // 可编辑农事信息显示状态
            if (isEdit) {
                // In edit mode the image is hidden when the role for the record's status is
                // missing: the record role for status 1, the plant role for statuses 2 and 3.
                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") && record.farm_status == 1) {
                    holder.iv.setVisibility(View.GONE);
                }
                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && record.farm_status == 2) {
                    holder.iv.setVisibility(View.GONE);
                }
                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && record.farm_status == 3) {
                    holder.iv.setVisibility(View.GONE);
                }
            }

            // The listener is rebound on every call because recycled views carry the previous
            // row's position.
            deleteMedia(position, holder);

            String item = getItem(position);
            if (item != null) {
                if (item.contains("==")) {
                    setVideoFlag(holder, item);

                } else {
                    holder.mVideo.setVisibility(View.GONE);
                    // A lone placeholder means no media yet. It is drawn at column width with the
                    // hint text and no delete button. Every branch below applies the same layout.
                    if (getCount() == 1 && item.startsWith("drawable://")) {
                        if (isEdit) {
                            if (SharedPreferenceUtil.getLevelId() == 6) {
                                if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                    int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                    ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                    params.width = width;
                                    holder.iv.setLayoutParams(params);
                                    holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                    holder.bv.setVisibility(View.GONE);
                                } else {
                                    int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                    ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                    params.width = width;
                                    holder.iv.setLayoutParams(params);
                                    holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                    holder.bv.setVisibility(View.GONE);
                                }
                            } else {
                                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                params.width = width;
                                holder.iv.setLayoutParams(params);
                                holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                holder.bv.setVisibility(View.GONE);
                            }
                        } else {
                            if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") && !SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {

                                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                params.width = width;
                                holder.iv.setLayoutParams(params);
                                holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                holder.bv.setVisibility(View.GONE);

                            } else {
                                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                                ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                                params.width = width;
                                holder.iv.setLayoutParams(params);
                                holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                                holder.bv.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                        // This resets the width, because a recycled view may still carry the
                        // column width from the placeholder branch.
                        params.width = ViewGroup.LayoutParams.FILL_PARENT;
                        holder.iv.setLayoutParams(params);
                        holder.tv_grid_item_add_farming.setVisibility(View.GONE);
                        // The placeholder cell never shows a delete button.
                        if (item.startsWith("drawable://")) {
                            // 新增农事
                            holder.bv.setVisibility(View.GONE);
                        }

                        // Community 1599: the delete button shows for the record's owner, a cached record or a new record
                        else if (("1599").equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {

                            if ((isEdit && record.user_id == SharedPreferenceUtil.getUserInfo().id) || (isEdit && record.cache_flag == 1)) {
                                holder.bv.setVisibility(View.VISIBLE);
                            } else if (!isEdit) {
                                holder.bv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isEdit) {
                                // Status 1 needs the record role, and any other status needs the
                                // plant role. Level and ownership do not change the result.
                                if ((record.farm_status == 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) || (record.farm_status != 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))) {
                                    if (SharedPreferenceUtil.getLevelId() == 6) {
                                        if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                            holder.bv.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.bv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        holder.bv.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // A new entry shows delete to users with either role.
                                if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                                    // 新增农事
                                    holder.bv.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                    }
                    if (item == null)
                        return v;
                    if (item.startsWith("http://")) {
                        imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                    } else if (item.startsWith("drawable://")) {
                        holder.bv.setVisibility(View.GONE);
                        imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                    } else if (item.equals("logo.jpg")) {
                        item = "";
                        imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                    } else {
                        // Any other item is treated as a local file path.
                        imageLoader.displayImage("file:///" + item, holder.iv, options, animateFirstListener);
                    }
                }
            }

            if (record != null && record.image_infos != null) {// 服务器的视频模式
                if (record.image_infos.size() > 0) {
                    // Only the first server entry can be a video. It counts as one with a
                    // videoUrl, or with no image_url but a videoTime.
                    if (position == 0) {
                        ImageInfo imageInfo = record.image_infos.get(position);
                        if (record != null && record.image_infos.size() > 0 && imageInfo.videoUrl != null) {
                            holder.mVideo.setVisibility(View.VISIBLE);
                            holder.mVideoTime.setText(imageInfo.videoTime);
                        } else if (record.image_infos.size() > 0 && imageInfo.image_url == null && imageInfo.videoTime != null) {
                            holder.mVideo.setVisibility(View.VISIBLE);
                            ImageInfo data = record.image_infos.get(0);
                            holder.mVideoTime.setText(data.videoTime);
                        } else {
                            if (!item.contains("==")) {// 本地的视频模式
                                holder.mVideo.setVisibility(View.GONE);
                            }
                        }
                    } else { // 农事详情图片
                        holder.mVideo.setVisibility(View.GONE);
                    }

                } else { // 本地的视频模式
                    // 设置视频播放时长
                    if (item.contains("==")) {
                        setVideoFlag(holder, item);
                    } else {
                        holder.mVideo.setVisibility(View.GONE);
                    }
                }
            }

            return v;
        }

        /**
         * Video entries are encoded as "thumbnailPath==duration", for example
         * "/sdcard/v.jpg==00:12": the part before "==" is loaded as a local file and the part
         * after is shown as the duration.
         */
        private void setVideoFlag(ViewHolder holder, String item) {
            String[] temps = item.split("==");
            holder.mVideo.setVisibility(View.VISIBLE);
            imageLoader.displayImage("file:///" + temps[0], holder.iv, options, animateFirstListener);
            holder.mVideoTime.setVisibility(View.VISIBLE);
            holder.bv.setVisibility(View.VISIBLE);// 删除视频
            holder.mVideoTime.setText(temps[1]);
        }

        private class ViewHolder {
            ImageView iv, bv;
            RelativeLayout mVideo;
            TextView mVideoTime;
            TextView tv_grid_item_add_farming;
        }

        private void deleteMedia(final int position, ViewHolder holder) {

            holder.bv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // imageEditPaths is filtered before mImagePaths.remove(position) below,
                    // because the match reads mImagePaths.get(position); reversing the order would
                    // compare against the next item.
                    int size = imageEditPaths.size();// 非服务图片
                    if (size > 0) {
                        for (int i = 0; i < imageEditPaths.size(); i++) {
                            if (mImagePaths.get(position).equals(imageEditPaths.get(i))) {
                                imageEditPaths.remove(i);// 去除点击的图片
                            }
                        }
                    }

                    if (isEdit) {// 编辑
                        // Only position 0 can hold the server video. Its id is kept in videoId and
                        // type 2 is set so that the loops below do not also record it as a deleted
                        // image.
                        if (record != null && record.amAgriculturalVideo != null && position == 0) { // 视频模式
                            if (record.amAgriculturalVideo.videoId != null) {
                                videoOperationType = 2;
                                videoId = record.amAgriculturalVideo.videoId;// 点击的时候去删除服务的视频文件id
                                record.image_infos.remove(0);
                            }
                        } else {
                            videoOperationType = 0;
                        }
                    }

                    // mImagePaths and mImagePathContents are index-aligned, so the same position
                    // is removed from both.
                    mImagePaths.remove(position);// 点击的图片或视频。
                    mImagePathContents.remove(position);// 点击的图片数据

                    // isRecord chooses which server list the position indexes: record images or
                    // farm-plan images.
                    if (isRecord) {
                        if (record != null && record.image_infos.size() > 0) { // 农事记录
                            for (int i = 0; i < record.image_infos.size(); i++) {
                                // Only the entry at position is removed, and only once. For
                                // example, with 3 infos and position 1, info 1 is removed and its
                                // image_id is appended. The list then has 2 entries, so the loop
                                // ends.
                                if (i == position && videoOperationType != 2) { // 为服务视频文件不计入删除操作
                                    List<Integer> deleteList = new ArrayList<Integer>();
                                    deleteList.add(record.image_infos.remove(position).image_id);
                                    // Inserting at intListDelte.size() appends, so deleted server
                                    // ids accumulate in click order.
                                    intListDelte.addAll(intListDelte.size(), deleteList);// 服务器的删除记录
                                }
                            }
                        }
                    } else {
                        if (record != null && record.farmerplan_image_infos.size() > 0) {// 农事计划
                            for (int i = 0; i < record.farmerplan_image_infos.size(); i++) {
                                if (i == position && videoOperationType != 2) {
                                    List<Integer> deleteList = new ArrayList<Integer>();
                                    deleteList.add(record.farmerplan_image_infos.remove(position).image_id);
                                    intListDelte.addAll(intListDelte.size(), deleteList);
                                }
                            }
                        }
                    }

                    refreshImageGrid();
                }
            });
        }

    }

    /**
     * Removes an input at the broadcast position. In edit mode the removal is also recorded for
     * the server; otherwise the local storage row is updated.
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_remover_input")) {
                // A missing extra yields -1, which skips removal.
                int position = intent.getIntExtra("extra_remove_input_position", -1);
                boolean isInputReturnStorage = intent.getBooleanExtra("extra_input_return_storage", false);
                if (position != -1) {
                    if (isEdit) {
                        // The position comes from a broadcast and may be stale, so out-of-range
                        // values are ignored rather than indexing past the end.
                        if (position < inputImagePaths.size()) {
                            if (mDeleteInputs == null) {
                                mDeleteInputs = new ArrayList<Integer>();
                            }
                            AddedInputInfo inputInfo = inputImagePaths.get(position);
                            mDeleteInputs.add(inputInfo.input_record_id);
                            if (isInputReturnStorage && !TextUtils.isEmpty(inputInfo.storage_change_form_id)) {
                                // Ids are collected as "id," per entry, for example "12,15,". They
                                // are added only when the input goes back to storage and already
                                // has a storage change form.
                                deleteInputStorgeIds += inputInfo.input_record_id + ",";
                            }
                            // This runs before inputImagePaths.remove(position) because it still
                            // reads the entry at position. The iterator lets every matching entry
                            // be removed during the walk.
                            if (isEdit && record != null && editExistInputs != null) {
                                Iterator<AddedInputInfo> it = editExistInputs.iterator();
                                while (it.hasNext()) {
                                    AddedInputInfo existInput = it.next();
                                    if (existInput.input_record_id == inputImagePaths.get(position).input_record_id) {
                                        it.remove();
                                    }
                                }
                            }
                            inputImagePaths.remove(position);
                            refreshPrice();
                        }
                    } else {
                        if (position < inputImagePaths.size()) {
                            AddedInputInfo inputInfo = inputImagePaths.get(position);
                            // An input_id of 0 marks an input tracked locally by temp_input_id.
                            // Its stored row is updated with 0 before the entry is dropped.
                            if (inputInfo.input_id == 0) {
                                StorageInputDao inputDao = new StorageInputDao(context);
                                inputDao.updateStorageInput(inputImagePaths.get(position).temp_input_id, 0);
                            }
                            inputImagePaths.remove(position);
                            refreshPrice();
                        }
                    }
                }
                // The adapter is refreshed on every matching broadcast, even when nothing was
                // removed.
                inputAdapter.notifyDataSetChanged();
            }

        }

    }
}
