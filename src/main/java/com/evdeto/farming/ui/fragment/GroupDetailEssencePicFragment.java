/*
 * Shows a paged grid of images and videos from the essence list request, lets the user switch into
 * a selection mode, and saves the selected items to device storage. onCreateView reads group_id
 * and isOwner from the host activity's intent and sends the first page request through
 * GroupDetailEssenceActivity. onHandleResponse appends each page to imageList and one false flag
 * per item to selectItems, so a grid position indexes both lists. Scrolling to the last item
 * raises pageNum and asks for the next page, and an empty or failed page lowers it again. In
 * select mode, taps toggle flags and a running KB total. The download button then enqueues videos
 * with DownloadManager, and worker threads load images and hand the bitmaps to the handler, which
 * saves them to the gallery.
 */
package com.evdeto.farming.ui.fragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupEssencePicAdapter;
import com.evdeto.farming.bean.GroupEssenceBean;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.ui.GroupDetailEssenceActivity;
import com.evdeto.farming.ui.GroupEssenceShowBigPicActivity;
import com.evdeto.farming.ui.GroupEssenceVideoActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.util.FileUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 功能：精华查看帖子中的图片列表
 * </p>
 */
public class GroupDetailEssencePicFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnHandleResponseListener{
    /**
     * Also passed to executeRequest with every list request, together with the action name.
     */
    public static final String TAG = "GroupDetailEssencePicFragment";
    private GridView gv_group_detail_essence_pic;
    private GroupEssencePicAdapter adapter;
    /**
     * Holds one selection flag per entry of imageList, at the same index. Page 0 clears both lists
     * together and every later page appends one false per new item, so savaSelectedPic and
     * getCheckedId can index imageList with the same i.
     */
    private ArrayList<Boolean> selectItems = new ArrayList<>();
    private List<GroupEssenceInfo> imageList = new ArrayList<>();
    /**
     * getCheckedId rebuilds this from the image_id of each selected item. The download button only
     * uses its size to decide whether anything is selected.
     */
    private JSONArray deleteJsonArray = new JSONArray();
    private LinearLayout ll_group_detail_essence_manage_pic;
    private Button btn_download_pic,btn_delete_pic;//批量下载，批量删除
    public boolean isSelectMode = false;//初始为false，初始时候是不显示CheckBox
    /**
     * Sum in KB of image_size / 1000 for selected items whose size is non-null. For example, sizes
     * "250000" and "120500" give 250 + 120 = 370, because integer division drops the remainder.
     */
    private long totalSize = 0;//批量下载的大小总和
    private String group_id; //话题ID
    /**
     * Zero-based page index sent as "page". loadMoreGridItem raises it before a request, and an
     * empty or failed page lowers it back, so it tracks the last page that returned items.
     */
    private int pageNum;
    private boolean isOwner;//是否为话题所有者
    private DownloadManager downloadManager;//下载工具类
    private DownloadCompleteReceiver receiver;//自定义广播接收
    /**
     * Makes onResume register the receiver only once, even though onResume runs on every return to
     * the screen.
     */
    private boolean receiverRegistered;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. Image
     * worker threads send bitmaps here with what == 1, so saving and toasts run on that thread
     * rather than on the workers.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A worker may finish after the fragment has left its activity; getActivity is
                    // then null and the bitmap is dropped.
                    if (getActivity() == null) {
                        //界面已关闭
                        break;
                    }
                    Bitmap bitmap = (Bitmap) msg.getData().getParcelable("bitmap");
                    saveImageToGallery(getActivity(), bitmap);
                    break;
            }
        }
    };

    public static GroupDetailEssencePicFragment getInstance() {
        GroupDetailEssencePicFragment groupDetailEssencePicFragment = new GroupDetailEssencePicFragment();
        return groupDetailEssencePicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_detail_essence_pic, container, false);
        // group_id and isOwner come from the activity's intent, not fragment arguments. isOwner is
        // false when the extra is absent.
        group_id = getActivity().getIntent().getStringExtra("group_id");
        isOwner = getActivity().getIntent().getBooleanExtra("isOwner", false);
        // initView has to run first: it finds the views setListener attaches to, and it resets
        // pageNum to 0 before getPicList sends the first page.
        initView(view);
        setListener();
        getPicList();
        return view;
    }

    /**
     * Returns null when the fragment is detached or hosted by any other activity, so requests and
     * responses are skipped in those cases.
     */
    private GroupDetailEssenceActivity getParentActivity() {
        if (getActivity() == null)
            return null;
        if (getActivity() instanceof GroupDetailEssenceActivity)
            return (GroupDetailEssenceActivity) getActivity();
        return null;
    }

    /**
     * Builds the request body for title_type 1 at the current pageNum. The result is handled later
     * in onHandleResponse or onFailure, not returned here. Nothing is sent without a
     * GroupDetailEssenceActivity host.
     */
    public void getPicList(){
        GroupDetailEssenceActivity parentActivity = getParentActivity();
        if (parentActivity != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("group_id", group_id);
                data.put("title_type",1);
                data.put("page",pageNum);
                data.put("verify", SharedPreferenceUtil.getVerify());
            } catch (Exception e) {
                e.printStackTrace();
            }
            parentActivity.executeRequest("app.get.essence.plate.list", data.toJSONString(), false, TAG, -1);
        }
    }

    private void initView(View view) {
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
        pageNum = 0;
        gv_group_detail_essence_pic = (GridView) view.findViewById(R.id.gv_group_detail_essence_pic);
        ll_group_detail_essence_manage_pic = (LinearLayout) view.findViewById(R.id.ll_group_detail_essence_manage_pic);
        btn_download_pic = (Button) view.findViewById(R.id.btn_download_pic);
        btn_delete_pic = (Button) view.findViewById(R.id.btn_delete_pic);
    }

    private void setListener() {
        btn_download_pic.setOnClickListener(this);
        btn_delete_pic.setOnClickListener(this);
        gv_group_detail_essence_pic.setOnItemClickListener(this);
        gv_group_detail_essence_pic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动到底部
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)   {
                    // Fires only when scrolling stops with the last item visible; with 20 items,
                    // position 19 must be on screen. Each such stop sends another page request.
                    if(view.getLastVisiblePosition() == (view.getCount()-1)) {
                        loadMoreGridItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Raises pageNum first so getPicList asks for the following page. The response or failure
     * handler undoes the increment when that page brings nothing.
     */
    protected void loadMoreGridItem() {
        pageNum = pageNum+1;
        getPicList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_pic://下载图片按钮
                // Refreshes deleteJsonArray from selectItems so the size check below reflects the
                // current selection.
                getCheckedId();
                if (deleteJsonArray.size() == 0) {
                    T.showShort(getParentActivity(), "没有选中项");
                } else {
                    savaSelectedPic();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first call builds the adapter over imageList. Later calls only notify it, because
     * responses change imageList in place rather than replacing it.
     */
    public void refresh() {
        if (adapter == null) {
            adapter = new GroupEssencePicAdapter(getActivity(), imageList);
            gv_group_detail_essence_pic.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public ArrayList<Boolean> getSelectItems() {
        return selectItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap flips the row's check box, the flag at the same position and
        // totalSize. Outside select mode it opens the big-image screen, or the video screen when
        // the item has a video_url.
        if (isSelectMode) {//批量操作
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.check_box);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                selectItems.set(position, false);
                //计算图片总大小
                if (imageList.get(position).image_size != null) {
                    // Subtracts the same truncated KB value that was added on selection, so the
                    // total returns to its previous value.
                    totalSize -= Long.parseLong(imageList.get(position).image_size) / 1000;
                }
            } else {
                checkBox.setChecked(true);
                selectItems.set(position, true);
                //计算图片总大小
                if (imageList.get(position).image_size != null) {
                    totalSize += Long.parseLong(imageList.get(position).image_size) / 1000;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (imageList.get(position).video_url == null) {
            Intent intent = new Intent(getActivity(), GroupEssenceShowBigPicActivity.class);
            intent.putExtra("image", imageList.get(position).image_url);
            intent.putExtra("size",imageList.get(position).image_size);
            startActivity(intent);
        } else {
            Intent intent_video = new Intent(getActivity(), GroupEssenceVideoActivity.class);
            // The whole item is passed as the extra, not just its URL.
            intent_video.putExtra("video_path", imageList.get(position));
            startActivity(intent_video);
        }
        // The label follows totalSize after every tap: 370 shows "下载(370KB)", and 0 shows plain
        // "下载".
        if (0 == totalSize) {
            btn_download_pic.setText("下载");
        } else {
            btn_download_pic.setText("下载(" + String.valueOf(totalSize) + "KB)");
        }
    }

    /**
     * 显示或隐藏checkBox
     *
     */
    public void showCheckBox() {
        // Does nothing until some data has arrived, since the adapter is only built by refresh.
        // Entering select mode shows the action bar and hides the delete button for non-owners.
        // Leaving it hides the bar but keeps selectItems and totalSize as they are.
        if(null != imageList && imageList.size() != 0) {
            if (!isSelectMode) { //是否为选择多个图片状态
                isSelectMode = true;
                adapter.setSelectMode(true);
                ll_group_detail_essence_manage_pic.setVisibility(View.VISIBLE);
                if (!isOwner) { //非创建者，隐藏删除按钮
                    btn_delete_pic.setVisibility(View.GONE);
                } else {//创建者，显示下载按钮
                    btn_download_pic.setVisibility(View.VISIBLE);
                }
            } else {
                isSelectMode = false;
                adapter.setSelectMode(false);
                ll_group_detail_essence_manage_pic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 保存选中的图片
     */
    public void savaSelectedPic() {
        // Walks selectItems by index into imageList. Each selected video is queued with
        // DownloadManager unless its target file already exists, and each selected image gets its
        // own loader thread.
        if (null != selectItems && selectItems.size() != 0) {
            for (int i = 0; i < selectItems.size(); i++) {
                if (selectItems.get(i)) {
                    if (imageList.get(i).video_url != null) {
                        final GroupEssenceInfo essenceInfo = imageList.get(i);
                        // For a URL ending in "/clips/farm.mp4", suffix is "mp4" and videoName is
                        // "farm", giving the target Download/farm/farm.mp4.
                        int index = essenceInfo.video_url.lastIndexOf(".");
                        //拿到视频的后缀名称
                        String suffix = essenceInfo.video_url.substring(index + 1, essenceInfo.video_url.length());
                        //拿到视频名字
                        String videoName = essenceInfo.video_url.substring(essenceInfo.video_url.lastIndexOf("/") + 1, essenceInfo.video_url.length()-suffix.length()-1);
                        //文件是否已经下载
                        if (FileUtils.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + videoName + "/" + videoName + "." + suffix)) {
                            T.showShort(getActivity(), "已下载");
                        } else {
                            Uri uri = Uri.parse(essenceInfo.video_url);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setVisibleInDownloadsUi(true);
                            // Uses the same relative path as the existence check above, so a
                            // finished download is reported as "已下载" next time.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, videoName + "/" + videoName + "." + suffix);
                            downloadManager.enqueue(request);
                        }
                    } else {
                        // Copies the loop index into a final local so the anonymous Runnable can
                        // read it.
                        final int finalPosition = i;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // loadImageSync blocks until the image is loaded, which is why it
                                // runs on its own thread.
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageList.get(finalPosition).image_url);
                                // Only the thread for list position 0 posts the start toast.
                                if (finalPosition == 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            T.showShort(getActivity(), "开始下载");
                                        }
                                    });
                                }
                                // When the load returns null, no message is sent, so that image is
                                // silently skipped.
                                if (bitmap != null) {
                                    Message message = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("bitmap", bitmap);
                                    message.setData(bundle);
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * 获取选中项的图片的ID
     */
    public void getCheckedId() {
        // With no flags at all, deleteJsonArray is left unchanged. Otherwise it is cleared and
        // refilled with the selected items' image_id values in list order.
        if (null != selectItems && selectItems.size() != 0) {
            if (deleteJsonArray == null) {
                deleteJsonArray = new JSONArray();
            } else {
                deleteJsonArray.clear();
            }
            for (int i = 0; i < selectItems.size(); i++) {
                if (selectItems.get(i)) {
                    deleteJsonArray.add(imageList.get(i).image_id);
                }
            }
        }
    }

    /**
     * 保存图片
     * @param context
     * @param bitmap
     */
    public void saveImageToGallery(Context context, Bitmap bitmap) {
        // A null bitmap only shows the error toast. This path is also reused below when writing
        // the file fails.
        if (bitmap == null) {
            getParentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getParentActivity(), "保存出错了...", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "expert");
        // Files go into an "expert" folder at the external storage root; mkdir creates only that
        // one level.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds plus ".jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Writes the bitmap as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reuses the null-bitmap branch for the error toast. The recursion stops after one call
        // because that branch returns at once.
        if (!saved) {
            // 写入失败时同空图片一样提示保存出错
            saveImageToGallery(context, null);
            return;
        }
        // 其次把文件插入到系统图库
        getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getParentActivity(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            // Also registers the saved file with the MediaStore image table. A
            // FileNotFoundException here is only logged, after the success toast has already been
            // shown.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        // Asks the media scanner to index the new file so it appears in gallery apps.
        context.sendBroadcast(intent);
    }

    @Override
    public void onHandleResponse(String action, String data, String extra) {
        try {
            GroupEssenceBean essenceBean;
            if (getParentActivity() == null) {
                return;
            } else if ("app.get.essence.plate.list".equals(action)) {
                essenceBean = JSON.parseObject(data, GroupEssenceBean.class);
                if (essenceBean != null) {
                    List<GroupEssenceInfo> essencePlateList = essenceBean.essence_plate_list;
                    if (pageNum == 0) {
                        if (null != imageList && !imageList.isEmpty()) {
                            imageList.clear();
                        }
                        if (null != selectItems && !selectItems.isEmpty()) {
                            selectItems.clear();
                        }
                    }
                    if (null == essencePlateList || essencePlateList.size() == 0) {
                        if (pageNum != 0) {
                            pageNum--;
                            T.showShort(getActivity(), "没有数据了");
                        }
                    } else {
                        imageList.addAll(essencePlateList);
                        for (int i = 0; i < essencePlateList.size(); i++) {
                            // One false per new item keeps selectItems the same length as
                            // imageList.
                            selectItems.add(false);
                        }
                        refresh();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleResponse(String action, String data) {

    }

    @Override
    public void onFailure(String action, String cause) {

    }

    @Override
    public void onRepeatRequest(String action, String extra) {

    }

    @Override
    public void onFailure(String action, String cause, String extra) {
        // Only a failed list request after page 0 rolls pageNum back, so the next bottom scroll
        // retries the same page.
        if ("app.get.essence.plate.list".equals(action) && pageNum > 0) {
            pageNum--;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Listens for DownloadManager completion broadcasts for as long as the fragment
            // exists; onDestroy unregisters it.
            getActivity().registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 自定义广播接收者
     *
     */
    class DownloadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows "下载成功" once for each completion broadcast received.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                T.showShort(getActivity(), "下载成功");
            }
        }
    }
}
