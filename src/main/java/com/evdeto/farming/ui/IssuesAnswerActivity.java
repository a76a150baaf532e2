/*
 * Lets the user write a new question, an answer to a question, or a reply to an answer, attach
 * photos, and post the result to the farming service. onCreate picks the mode from intent extras,
 * and the submit button in onClick starts onRequestSave or onRequestRespond. These build the
 * payload on a worker thread with getRequestJson and performSendClick, then return to the UI
 * thread for executePost, whose AsyncTask response goes to handleResponse. Validation failures
 * raised off the main thread travel as MSG_WHAT_* codes through IssuesAnswerHandler to
 * handleMessage, which closes the progress dialog, shows a toast and re-enables the submit button.
 * The imagePaths list is shared by the grid, the picker and pager results, and the upload step;
 * new photos are inserted before its add-photo entry.
 */
package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecordImageGridAdapter;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.HttpUtils;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我要回答Activity
 */

public class IssuesAnswerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Path of the add-photo tile. initViews appends it to imagePaths, and onItemClick matches it
     * to open the picker. refreshImageGrid and performSendClick treat an entry starting with
     * "drawable" as something other than a local file to upload.
     */
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";
    /**
     * Prefix for the log messages written in getRequestJson.
     */
    private static final String TAG = "IssuesAnswerActivity";
    //我的回答输入的字数
    private TextView tv_my_input_count;
    //回答内容
    private EditText et_issues_answer_respond;
    //是否为提问
    private boolean isAsk;
    //是否为问题回复界面跳转
    private boolean isDirectAnswer;
    //是否为回复某条回答
    private boolean isReplyForReply;
    //添加图片
    private ShowImageGridView showImageGridViewIssuesAnswer;
    private AddFarmRecordImageGridAdapter adapter;
    /**
     * Paths shown in the grid. Picks are inserted at size()-1 so the add-photo entry stays last,
     * which makes size()-1 the number of real photos while that holds.
     */
    private ArrayList<String> imagePaths;
    private Intent intent;
    /**
     * Question id from "extra_to_issue_help_id", or -1 when the extra is absent. In that case
     * getRequestJson leaves "help_id" out of the payload.
     */
    private int help_id;
    /**
     * Prefix "回复<name>：" that setEdit writes into the editor. getRequestJson compares the trimmed
     * text with it so that a reply holding only this prefix is rejected.
     */
    private String replyName;
    /**
     * Created only when onCreate runs on a thread with a Looper. The worker thread posts its
     * MSG_WHAT_* codes through it so that handleMessage runs on the main thread.
     */
    private IssuesAnswerHandler handler;
    /**
     * Codes that handleMessage dispatches. Every code except SHOW_DIALOG closes the progress
     * dialog and shows a toast.
     */
    private static final int MSG_WHAT_SHOW_DIALOG = 5441;
    private static final int MSG_WHAT_ISASK_CONTENT_NULL = 5442;
    private static final int MSG_WHAT_CONTENT_LONGER = 5443;
    private static final int MSG_WHAT_REPLY_CONTENT_NULL = 5449;
    private static final int MSG_WHAT_IMAGE_NOT_SUPPORT = 5450;
    private static final int MSG_WHAT_CLOSE_DIALOG = 5451;

    /**
     * 添加图片到问题
     */
    private static final int HELP_REQUESTCODE_TO_ADD_PHOTO = 5444;
    /**
     * Request code for FarmImagePagerActivity, whose result replaces the whole image list.
     */
    private static final int HELP_REQUESTCODE_TO_SHOW_IMAGE = 5445;
    /**
     * Extra holding the name being replied to, read by setEdit.
     */
    private static final String EXTRA_TO_REPLY_FOR_REPLY = "extra_to_reply_for_reply";
    /**
     * Page number from "extra_to_issue_pages", defaulting to -1. handleResponse sends it back in
     * its broadcast when isDirectAnswer is set.
     */
    private int page = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        help_id = intent.getIntExtra("extra_to_issue_help_id", -1);
        isDirectAnswer = intent.getBooleanExtra("extra_to_direct_answer", false);
        page = intent.getIntExtra("extra_to_issue_pages", -1);
        // "DiseasesHelpFragment" means a new question and "ReplyAdapter" means a reply to an
        // answer. Any other value, null included, means an answer to question help_id.
        String fromWhere = intent.getStringExtra("extra_to_issue_ask_or_respond");
        isAsk = TextUtils.equals(fromWhere, "DiseasesHelpFragment");
        isReplyForReply = TextUtils.equals(fromWhere, "ReplyAdapter");
        if (isAsk) {
            setCustomTitle("我要提问");
        } else if (isReplyForReply) {
            setCustomTitle("回复回答");
        } else {
            setCustomTitle("我来回答");
        }
        // Both action-bar buttons are shown. The right one is the submit button, which onClick
        // disables and every completion path enables again.
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("返回", "保存");
        // The layout must be set before initViews, because that method looks up views inside it.
        setContentView(R.layout.activity_issues_answer);
        if (Looper.myLooper() != null) {
            handler = new IssuesAnswerHandler(this);
        }
        initViews();
        // The first refresh draws only the add-photo tile, so it takes the doubled-column-width
        // branch.
        refreshImageGrid();
    }

    private void initViews() {
        tv_my_input_count = (TextView) findViewById(R.id.tv_my_input_count);
        et_issues_answer_respond = (EditText) findViewById(R.id.et_issues_answer_respond);
        et_issues_answer_respond.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length after each edit, so typing 12 characters shows
                // "12". The 500-character limit is checked separately in getRequestJson, on the
                // trimmed text.
                int number = s.length();
                tv_my_input_count.setText(String.valueOf(number));
            }
        });
        if (isAsk) {
            et_issues_answer_respond.setHint(R.string.help_question_hint);
        }
        showImageGridViewIssuesAnswer = (ShowImageGridView) findViewById(R.id.showImageGridViewIssuesAnswer);
        showImageGridViewIssuesAnswer.setOnItemClickListener(this);
        imagePaths = new ArrayList<>();
        // The list starts with only the add-photo entry, so a size of 1 means no photos have been
        // chosen.
        imagePaths.add(PATH_ADD_PHOTO);
        btn_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        // In reply mode the editor is prefilled with the reply prefix before the user types.
        if (isReplyForReply) {
            setEdit();
        }
    }

    private void setEdit() {
        replyName = "回复" + intent.getStringExtra(EXTRA_TO_REPLY_FOR_REPLY) + "：";
        et_issues_answer_respond.setText(replyName);
        // Moving the selection to the end of the prefilled text leaves the cursor after the
        // prefix, so typing continues from there.
        if (!TextUtils.isEmpty(et_issues_answer_respond.getText().toString())) {
            et_issues_answer_respond
                    .setSelection(et_issues_answer_respond.getText().length());
        }
    }

    /**
     * 保存请求
     */
    private void onRequestSave() {
        // Reading and compressing the images runs on a pooled worker thread. Only a non-null
        // payload is passed back to the UI thread, because executePost starts an AsyncTask and
        // touches views. Each null return has already sent a handler message, and that message
        // re-enables the button.
        try {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = getRequestJson();
                    if (jsonObject == null) {
                        return;
                    }
                    // 请求的发出、提示和按钮都在主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posts a new question; getRequestJson nests its content under
                            // "help_info" because isAsk is true here.
                            executePost("app.help.info.add", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
                        }
                    });
                }
            });
        } catch (NumberFormatException e) {
            L.e("IssuesAnswerActivity-number format error:", e);
        }
    }

    /**
     * 回复回答
     */
    private void onRequestRespond() {
        // Same flow as onRequestSave. onClick calls this only when isAsk is false, so the payload
        // carries "reply_info".
        try {
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = getRequestJson();
                    if (jsonObject == null) {
                        return;
                    }
                    // 请求的发出、提示和按钮都在主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posts an answer or a reply to an answer; both use this same method
                            // name.
                            executePost("app.reply.info.add", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
                        }
                    });
                }
            });
        } catch (NumberFormatException e) {
            L.e("IssuesAnswerActivity-number format error:", e);
        }
    }

    /**
     * Builds {"verify": ..., "help_info" or "reply_info": {...}}. It returns null on any
     * validation failure or exception, and each of those paths first sends a handler message.
     */
    private JSONObject getRequestJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // The progress dialog is requested first, so every later failure path must send a
            // message that closes it.
            Message.obtain(handler, MSG_WHAT_SHOW_DIALOG).sendToTarget();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            // Only answers and replies carry help_id, and only when the intent supplied one.
            if (!isAsk) { //作为回答的时候有回复的ID
                if (help_id != -1) {
                    obj.put("help_id", help_id);
                }
            }
            String respond = et_issues_answer_respond.getText().toString().trim();//回复内容
            // The check counts characters of the trimmed text, so 501 characters fails with
            // CONTENT_LONGER. Empty or whitespace-only text fails with ISASK_CONTENT_NULL for a
            // question and REPLY_CONTENT_NULL otherwise.
            if (TextUtils.isEmpty(respond) || respond.length() > 500) {
                if (respond.length() > 500) { //文字过长，无法提交
                    Message.obtain(handler, MSG_WHAT_CONTENT_LONGER).sendToTarget();
                    return null;
                } else {
                    if (isAsk) { //作为提问的时候才进行问题不能为空的判断
                        Message.obtain(handler, MSG_WHAT_ISASK_CONTENT_NULL).sendToTarget();
                        return null;
                    } else {
                        Message.obtain(handler, MSG_WHAT_REPLY_CONTENT_NULL).sendToTarget();
                        return null;
                    }
                }
            } else {
                if (isReplyForReply) {
                    // A reply left exactly as prefilled, "回复<name>：" and nothing more, counts as
                    // empty.
                    if (TextUtils.equals(replyName, respond)) {
                        Message.obtain(handler, MSG_WHAT_REPLY_CONTENT_NULL).sendToTarget();
                        return null;
                    } else {
                        obj.put("description", respond);
                    }
                } else {
                    obj.put("description", respond);
                }
            }
            //图片集合当前长度大于1
            if (imagePaths.size() > 1) {
                //表示添加了图片,那么就把图片发送到服务器
                obj = performSendClick(obj);
                // performSendClick returns null when a file extension is not in its allowed list,
                // and it has already sent IMAGE_NOT_SUPPORT.
                if (obj == null) { //有不支持的图片格式，不发送
                    return null;
                }
            } else {
                //否则就发送空信息，可谓问题（回答）添加图片没有收到影响
                obj.put("image_infos", null);
            }
            // The wrapper key follows isAsk, so it matches the method name that the caller posts
            // to.
            if (isAsk) {
                jsonObject.put("help_info", obj);
            } else {
                jsonObject.put("reply_info", obj);
            }
            return jsonObject;
        } catch (FileNotFoundException e) {
            L.e(TAG + "-When invoke performSendClick function, file is not found", e);
            Message.obtain(handler, MSG_WHAT_CLOSE_DIALOG).sendToTarget();
        } catch (Exception e) {
            L.e(TAG + "-When invoke performSendClick function, error occurs", e);
            Message.obtain(handler, MSG_WHAT_CLOSE_DIALOG).sendToTarget();
        }
        return null;
    }

    /**
     * 把选择的图片压缩后加入请求数据
     */
    private JSONObject performSendClick(JSONObject obj) throws FileNotFoundException,
            Exception {
        // With only the add-photo entry present, the object is returned unchanged.
        if (imagePaths.size() <= 1) {
            // 用户没有添加图片
            return obj;
        }
        JSONArray jsonArray = new JSONArray();
        // The loop stops before the last index, skipping the entry expected to be the add-photo
        // tile. Paths starting with "http" or "drawable" are skipped as well, since they are not
        // local files.
        for (int i = 0; i < imagePaths.size() - 1; i++) {
            String scanPath = imagePaths.get(i);
            if (scanPath.startsWith("http") || scanPath.startsWith("drawable")) {
                continue;
            }
            // When ImageUtils.checkFileLength rejects a file, obj comes back without an
            // "image_infos" key. The caller then sends the request with no images.
            if (!ImageUtils.checkFileLength(IssuesAnswerActivity.this, scanPath)) {
                // 文件不满足上传要求
                return obj;
            }
            //文件后缀名
            String fileLastName = scanPath.substring(
                    scanPath.lastIndexOf(".") + 1, scanPath.length());
            // Any extension outside jpg, png, jpeg, gif, bmp and 3gp aborts the whole payload, not
            // just that image.
            if (TextUtils.isEmpty(fileLastName)
                    || !("jpg".equalsIgnoreCase(fileLastName) || "png".equalsIgnoreCase(fileLastName)
                    || "jpeg".equalsIgnoreCase(fileLastName)
                    || "gif".equalsIgnoreCase(fileLastName)
                    || "bmp".equalsIgnoreCase(fileLastName)
                    || "3gp".equalsIgnoreCase(fileLastName))) {
                Message.obtain(handler, MSG_WHAT_IMAGE_NOT_SUPPORT).sendToTarget();
                return null;
            }
            // Each image is decoded as a thumbnail with a 500 by 500 target and re-encoded as JPEG
            // at quality 75. The "suffix" field still carries the file's original extension.
            Bitmap thumbBitmap = ImageUtils.decodeThumbBitmapForFile(scanPath, 500, 500);
            //ByteArrayOutputStream代表字节数组流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                JSONObject jsonObject = new JSONObject();
                //把压缩后的数据存放到baos中
                thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                byte[] imageByteScan = baos.toByteArray();
                // The hash and the Base64 text both come from the same compressed bytes. NO_WRAP
                // keeps line breaks out of the JSON string.
                String file_md5 = MD5.getMD5(imageByteScan);
                String picBase64_2 = Base64.encodeToString(imageByteScan, Base64.NO_WRAP);
                jsonObject.put("file_byte", picBase64_2);
                jsonObject.put("file_md5", file_md5);
                jsonObject.put("suffix", fileLastName);
                jsonArray.add(jsonObject);
            } finally {
                // Runs after each image, closing the stream and recycling the bitmap even when
                // encoding throws.
                try {
                    baos.close();
                } catch (Exception e) {
                    L.e("stream关闭异常", e);
                }
                if (!thumbBitmap.isRecycled()) {
                    thumbBitmap.recycle();
                }
            }
        }
        obj.put("image_infos", jsonArray);
        return obj;
    }

    /**
     * 更新图片gridview
     */
    private void refreshImageGrid() {
        L.i("imagePaths.size():" + imagePaths.size());
        // When only the add-photo tile remains, the grid is narrowed to two column_width units so
        // the single tile is not stretched. Otherwise it spans the parent width with
        // column_width_add_farming columns.
        if (imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://")) {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
            showImageGridViewIssuesAnswer.setColumnWidth(columnWidth * 2);
            ViewGroup.LayoutParams layoutParams = showImageGridViewIssuesAnswer.getLayoutParams();
            layoutParams.width = columnWidth * 2;
            showImageGridViewIssuesAnswer.setLayoutParams(layoutParams);
        } else {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
            L.i("columnWidth:" + columnWidth);
            showImageGridViewIssuesAnswer.setColumnWidth(columnWidth);
            ViewGroup.LayoutParams layoutParams = showImageGridViewIssuesAnswer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            showImageGridViewIssuesAnswer.setLayoutParams(layoutParams);
        }
        // The adapter is created once over imagePaths. Later refreshes only notify it that the
        // data changed.
        if (adapter == null) {
            adapter = new AddFarmRecordImageGridAdapter(IssuesAnswerActivity.this, imagePaths, imageLoader, new AnimateFirstDisplayListener());
            showImageGridViewIssuesAnswer.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread via IssuesAnswerHandler. After every code, SHOW_DIALOG included, it
     * re-enables the submit button.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_SHOW_DIALOG:
                showDialog("正在处理中，请稍候...", true);
                break;
            case MSG_WHAT_CONTENT_LONGER:
                closeDialog();
                T.showShort(IssuesAnswerActivity.this, "很抱歉，您所填写的内容已超过500字，请修改后再提交。");
                break;
            case MSG_WHAT_ISASK_CONTENT_NULL:
                closeDialog();
                T.showShort(IssuesAnswerActivity.this, "问题不能为空，请添加内容后再进行保存！");
                break;
            case MSG_WHAT_REPLY_CONTENT_NULL:
                closeDialog();
                T.showShort(IssuesAnswerActivity.this, "请输入回复内容后，再进行提交");
                break;
            case MSG_WHAT_IMAGE_NOT_SUPPORT:
                closeDialog();
                T.showShort(IssuesAnswerActivity.this, "暂不支持此种图片格式!");
                break;
            case MSG_WHAT_CLOSE_DIALOG:
                closeDialog();
                T.showShort(IssuesAnswerActivity.this, "操作失败，请重试");
                break;
            default:
                break;
        }
        btn_actionbar_right.setEnabled(true);
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class IssuesAnswerHandler extends Handler {

        public final WeakReference<IssuesAnswerActivity> activityRef;

        public IssuesAnswerHandler(IssuesAnswerActivity mActivityRef) {
            this.activityRef = new WeakReference<>(mActivityRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final IssuesAnswerActivity ref = activityRef.get();
            if (ref != null) {
                ref.handleMessage(msg);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the add-photo tile opens the picker and passes size()-1, the number of photos
        // already chosen. A size of 7 means six photos plus the tile, which is the cap.
        if (PATH_ADD_PHOTO.equals(imagePaths.get(position))) {
            if (imagePaths.size() >= 7) {
                T.showShort(this.getApplicationContext(), "图片最多只能选取6张");
                return;
            }
            Intent i = new Intent(IssuesAnswerActivity.this, AddHelpImageThumbnailsActivity.class);
            i.putExtra("extra_res_id", 1);
            i.putExtra("extra_photo_num", imagePaths.size() - 1);
            i.putExtra("is_for_result", true);
            startActivityForResult(i, HELP_REQUESTCODE_TO_ADD_PHOTO);
        } else {
            // Any other tile opens the pager with every path, the add-photo entry included, and
            // the tapped position. The pager can delete images.
            Intent i = new Intent(IssuesAnswerActivity.this, FarmImagePagerActivity.class);
            i.putExtra("extra_from_issues", true);
            i.putExtra("extra_can_delete", true);
            i.putExtra("extra_image_path", imagePaths.toArray(new String[]{}));
            i.putExtra("extra_image_position", position);
            startActivityForResult(i, HELP_REQUESTCODE_TO_SHOW_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are checked against every current entry, and a single duplicate path
        // rejects the whole selection.
        if (requestCode == HELP_REQUESTCODE_TO_ADD_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> paths = data.getStringArrayListExtra("extra_selected_paths");
                    for (int i = 0; i < imagePaths.size(); i++) {
                        for (int j = 0; j < paths.size(); j++) {
                            if (paths.get(j).equals(imagePaths.get(i))) {
                                // 如果出现相同的路径
                                T.showShort(this.getApplicationContext(), "请不要选择重复的图片。");
                                return;
                            }
                        }
                    }
                    // Inserting before the last element keeps the add-photo tile last; for
                    // example, [a, ADD] plus picks [b, c] becomes [a, b, c, ADD].
                    imagePaths.addAll(imagePaths.size() - 1, paths);
                    refreshImageGrid();
                }
            } else if (resultCode == 4131) {
                // 拍照返回
                if (data != null) {
                    String capturePath = data.getStringExtra("extra_capture_photo_path");
                    imagePaths.add(imagePaths.size() - 1, capturePath);
                    refreshImageGrid();
                }
            }
        } else if (requestCode == HELP_REQUESTCODE_TO_SHOW_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    @SuppressWarnings("unused")
                    ArrayList<Integer> mImageIds = data.getIntegerArrayListExtra("extra_back_image_ids");
                    // The pager's returned list replaces imagePaths entirely, including whatever
                    // tile entries it holds.
                    ArrayList<String> imagePathsSelected = data.getStringArrayListExtra("extra_back_imagepager");
                    imagePaths.clear();
                    imagePaths.addAll(imagePathsSelected);
                    refreshImageGrid();
                }
            }
        }
    }

    /**
     * Checks the network again and builds the URL from the "farming.server" property or its
     * default. The sign comes from MD5.getMD5 over the same parameters plus "&field=" and the
     * payload. The payload is then posted as a single "field" form value on an AsyncTask. Every
     * ending path re-enables the submit button.
     */
    public void executePost(String api_name, String jsonObj_string) {
        try {
            if (NetUtil.checkNet(getApplicationContext())) {
                L.i_text("volley", "request", "AsyncHttpClientPost-->param=" + jsonObj_string);
                final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("field", jsonObj_string));
                if (jsonObj_string != null) {
                    // String.format turns each %% into a literal %, so the query carries %3A where
                    // the signed text has plain colons. Only api_name and the sign fill the two %s
                    // slots.
                    String url_api = String.format(System.getProperty("farming.server", "https://service.example") + "/farmingbao/rest/2.5/service?app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=" +
                                    "2012-03-14+13%%3A52%%3A03&format=json&method=%s&sign=%s",
                            api_name, MD5.getMD5("app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14 13:52:" +
                                    "03&format=json&method=" + api_name + "&field=" + jsonObj_string));
                    new AsyncTask<String, Void, String>() {

                        @Override
                        protected String doInBackground(String... params) {
                            String response = null;
                            try {
                                // Any exception leaves response null, and onPostExecute treats
                                // that the same as an empty reply.
                                response = HttpUtils.postByHttpClient(getApplicationContext(), params[0], nameValuePairs);
                            } catch (Exception e) {
                                L.e("IssuesAnswerActivity add farming record doInBackground function error", e);
                            }
                            return response;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // The dialog is closed before the result is handled, so it is hidden
                            // on both success and failure.
                            closeDialog();
                            if (!TextUtils.isEmpty(result)) {
                                handleResponse(result);
                            } else {
                                T.showLong(getApplicationContext(), getString(R.string.httpError));
                            }
                            btn_actionbar_right.setEnabled(true);
                        }
                    }.execute(url_api);
                } else {
                    btn_actionbar_right.setEnabled(true);
                }
            } else {
                // With no network the dialog is closed here as well, because getRequestJson
                // already asked for it to be shown.
                closeDialog();
                T.showLong(getApplicationContext(), getString(R.string.httpisNull));
                btn_actionbar_right.setEnabled(true);
            }
        } catch (Exception e) {
            L.e("IssuesAnswerActivity-UnknownException occurred", e);
            btn_actionbar_right.setEnabled(true);
        }
    }

    /**
     * Hides the soft keyboard only when an input method is active and the focused view has a
     * window token.
     */
    private void hintKb() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void handleResponse(String result) {
        final JSONObject response = JSON.parseObject(result);
        final String invoke_result = response.getString("invoke_result");
        final String invoke_message = response.getString("invoke_message");
        // On success it sets RESULT_OK for the caller and finishes. When isDirectAnswer is set, it
        // first broadcasts "action_for_direct_answer" with the page number.
        if ("INVOKE_SUCCESS".equals(invoke_result)) {
            setResult(RESULT_OK);
            hintKb();
            if (isDirectAnswer) {
                Intent intent = new Intent();
                intent.setAction("action_for_direct_answer");
                intent.putExtra("extra_to_issue_pages", page);
                sendBroadcast(intent);
            }
            finish();
        } else if ("INVOKE_FAILURE".equals(invoke_result)) {
            // Only this exact server message switches to the fixed sensitive-content dialog. Any
            // other failure text, or an unknown result, goes to onRequestUnSuccess with "正在添加...".
            if (invoke_message.equals("描述信息中包括非法字符，请重新输入!")) {
                onRequestUnSuccess(invoke_result, null, null);//隐藏加载框
                TextView textView = new TextView(IssuesAnswerActivity.this);
                textView.setText("很抱歉，您所填写的内容包含敏感信息，请修改后再提交。");
                textView.setTextSize(18);
                textView.setPadding(30, 50, 30, 50);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(IssuesAnswerActivity.this);
                // The dialog cannot be cancelled by back or outside taps; only the confirm button
                // dismisses it.
                dialogBuilder.setView(textView).setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                dialogBuilder.create();
            } else {
                onRequestUnSuccess(invoke_result, invoke_message, "正在添加...");
            }
        } else {
            onRequestUnSuccess(invoke_result, invoke_message, "正在添加...");
        }
    }

    @Override
    public void onClick(View v) {
        // The back button hides the keyboard and finishes without setting a result.
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                hintKb();
                finish();
                break;
            case R.id.btn_actionbar_right:
                hintKb();
                // The button is disabled before any work so a second tap cannot send twice. The
                // handler messages and executePost enable it again.
                btn_actionbar_right.setEnabled(false);
                if (NetUtil.checkNet(getApplicationContext())) {
                    // A question goes to onRequestSave; an answer or a reply goes to
                    // onRequestRespond.
                    if (isAsk) {
                        onRequestSave();
                    } else {
                        onRequestRespond();
                    }
                } else {
                    T.showLong(getApplicationContext(), getString(R.string.httpisNull));
                    btn_actionbar_right.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }
}
