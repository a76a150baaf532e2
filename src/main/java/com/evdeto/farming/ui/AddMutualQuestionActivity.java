/*
 * Builds a question-posting screen where the user picks a question tag, a breed, up to six
 * pictures and optional experts, types a description, and submits it all as one JSON request named
 * "app.add.helpinfo.v.1.9". Picker screens return results through onActivityResult, except the
 * breed picker, whose choice comes back through onNewIntent and is read in onResume. Validation
 * problems found while building the request are posted to a QuestionHandler, which shows toasts
 * and closes the progress dialog on the main thread. On a successful response the screen
 * broadcasts a navigation action chosen by the launching screen, closes the expert picker if it is
 * open, and finishes.
 */
package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecordImageGridAdapter;
import com.evdeto.farming.adapter.SelectExpertGridAdapter;
import com.evdeto.farming.bean.BreedChildInfo;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.NoScrollGridView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 互助问答中的“我要提问”界面
 * 
 */
public class AddMutualQuestionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private static final String TAG = "AddMutualQuestionActivity";
	private static final int MUTUAL_QUESTION_TO_ADD_PICTURE = 0x1550;
	private static final int MUTUAL_QUESTION_TO_SHOW_PICTURE = 0x1551;
	private static final String PATH_ADD_PHOTO = "drawable://2131231585";
	private static final int MSG_WHAT_SHOW_DIALOG = 0x1552;
	private static final int MSG_WHAT_CONTENT_LONGER = 0x1553;
	private static final int MSG_WHAT_ISASK_CONTENT_NULL = 0x1554;
	private static final int MSG_WHAT_CLASSIFY_NOT_SELECT = 0x1555;
	private static final int MSG_WHAT_QUESTION_TAG_NOT_SELECT = 0x1556;
	private static final int MSG_WHAT_CLOSE_DIALOG = 0x1557;
	public static final String EXTRA_TO_QUESTION_CLASSIFY_RESULT = "extra_to_question_classify_result";
	private static final int REQUESTCODE_SELECT_TAG = 0x1024;
	private static final int REQUESTCODE_SELECT_PLANT_BREED = 0x1025;
	private static final int REQUESTCODE_SELECT_EXPERT = 0x1026;
	private TextView tv_mutual_add_input_count;
	private EditText et_mutual_add_respond;
	private Button btn_mutual_add_save;
	private ShowImageGridView showImageGridViewMutualAnswerAdd;
	/**
	 * Always ends with the PATH_ADD_PHOTO entry, so the real picture count is size() - 1; new
	 * paths are inserted before that last slot.
	 */
	private ArrayList<String> imagePaths;
	private AddFarmRecordImageGridAdapter adapter;
	private RelativeLayout rl_question_tag;
	private TextView tv_question_tag;
	/**
	 * -1 means no tag was passed in; 0 and -1 are both rejected when building the request.
	 */
	private int question_tag = -1;
	private RelativeLayout rl_question_select_container;
	private TextView tv_question_breed_select;//问题所属品种
	private BreedChildInfo choose_breed;
	/**
	 * -1 means no value came with the intent, and the field is then left out of the request.
	 */
	private int floristics_id = -1;
	private QuestionHandler handler;
	private NoScrollGridView gv_expert_container;
	private Button btn_gv_container;
	private ArrayList<GroupRecommendExpertListInfo> selectList;
	private SelectExpertGridAdapter expertGridAdapter;
	/**
	 * Compared with "AskAndAnswerMineFragment" after a successful post to pick which broadcast
	 * action is sent.
	 */
	private String TAG_FROM;//表示由哪个界面跳转

	/**
	 * Forwards messages to the activity through a weak reference, so a queued message does not
	 * keep a finished activity alive; if the activity has already been collected, the message is
	 * dropped.
	 */
	private static class QuestionHandler extends Handler
	{
		public final WeakReference<AddMutualQuestionActivity> wr;

		public QuestionHandler(AddMutualQuestionActivity activity)
		{
			wr = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			AddMutualQuestionActivity activity = wr.get();
			if (null != activity)
			{
				activity.handleMessage(msg);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mutual_question_add);
		// A handler can only be built on a thread with a looper; onCreate runs on the main thread,
		// so handler messages are handled there.
		if (Looper.myLooper() != null)
		{
			handler = new QuestionHandler(this);
		}
		// initView must run before refreshImageGrid, because it calls initData, which creates
		// imagePaths with its placeholder entry.
		initView();
		selectList = (ArrayList<GroupRecommendExpertListInfo>) getIntent().getSerializableExtra("expert_list");
		// The expert grid is filled here only when SelectExpertActivity launched this screen;
		// otherwise it stays empty until an expert result arrives.
		if ("SelectExpertActivity".equals(getIntent().getStringExtra("tag"))) {//从选择专家界面跳转过来
			refreshExpertGrid();
		}
		refreshImageGrid();
	}

	private void initView()
	{
		showImageGridViewMutualAnswerAdd = (ShowImageGridView) findViewById(R.id.showImageGridViewMutualAnswerAdd);
		btn_gv_container = (Button) findViewById(R.id.btn_gv_container);
		et_mutual_add_respond = (EditText) findViewById(R.id.et_mutual_add_respond);
		tv_mutual_add_input_count = (TextView) findViewById(R.id.tv_mutual_add_input_count);
		btn_mutual_add_save = (Button) findViewById(R.id.btn_mutual_add_save);
		rl_question_tag = (RelativeLayout) findViewById(R.id.rl_question_tag);
		rl_question_select_container = (RelativeLayout) findViewById(R.id.rl_question_select_container);
		gv_expert_container = (NoScrollGridView) findViewById(R.id.gv_expert_container);
		tv_question_tag = (TextView) findViewById(R.id.tv_question_tag);
		tv_question_breed_select = (TextView) findViewById(R.id.tv_question_breed_select);
		setCustomTitle("我要提问");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		setListener();
		setIntentData();
		initData();
	}

	private void setIntentData()
	{
		TAG_FROM = getIntent().getStringExtra("extra_to_issue_ask_or_respond");
		question_tag = getIntent().getIntExtra("extra_to_add_question_tag", -1);
		setTagText(question_tag);
	}

	/**
	 * Maps tag codes 1 to 6 to their labels; 0 clears the label, and any other value, including
	 * -1, leaves the current text unchanged.
	 */
	private void setTagText(int question_tag)
	{
		switch (question_tag)
		{
		case 0:
			tv_question_tag.setText("");
			break;
		case 1:
			tv_question_tag.setText("土壤肥料");
			break;
		case 2:
			tv_question_tag.setText("病虫害预防");
			break;
		case 3:
			tv_question_tag.setText("栽培技术");
			break;
		case 4:
			tv_question_tag.setText("动物病害");
			break;
		case 5:
			tv_question_tag.setText("农业机器");
			break;
		case 6:
			tv_question_tag.setText("其他");
			break;
		default:
			break;
		}
	}

	private void initData()
	{
		imagePaths = new ArrayList<String>();
		imagePaths.add(PATH_ADD_PHOTO);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reads the breed on every resume, because the breed picker is started without a result
		// and hands its choice back through a new intent that onNewIntent installs with setIntent.
		try
		{
			choose_breed = (BreedChildInfo) getIntent().getSerializableExtra("extra_to_add_question_breed");
			floristics_id = getIntent().getIntExtra("extra_to_add_question_breed_floristics_id", -1);
		}
		catch (Exception e)
		{
			L.e(e.toString());
		}
		if (choose_breed != null)
		{
			tv_question_breed_select.setText(choose_breed.name);
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void setListener()
	{
		btn_mutual_add_save.setOnClickListener(this);
		// The counter shows the raw length, including leading and trailing spaces, while
		// getRequestJson checks the 500-character limit on the trimmed text.
		et_mutual_add_respond.addTextChangedListener(new TextWatcher()
		{
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence c, int arg1, int arg2, int arg3)
			{
				temp = c;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				int number = s.length();
				tv_mutual_add_input_count.setText(String.valueOf(number));
			}
		});

		showImageGridViewMutualAnswerAdd.setOnItemClickListener(this);
		btn_actionbar_back.setOnClickListener(this);
		rl_question_tag.setOnClickListener(this);
		rl_question_select_container.setOnClickListener(this);
		btn_gv_container.setOnClickListener(this);
	}

	private void refreshImageGrid()
	{
		L.i("imagePaths.size():" + imagePaths.size());
		// Only the placeholder is present, so the grid shrinks to two column widths of
		// R.dimen.column_width; once pictures are added, it uses the narrower column width and
		// fills its parent.
		if (imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://"))
		{// 当图片数组里只有一个+图片且路径是以drawable://打头
			int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
			showImageGridViewMutualAnswerAdd.setColumnWidth(columnWidth * 2);
			ViewGroup.LayoutParams lp = showImageGridViewMutualAnswerAdd.getLayoutParams();
			lp.width = columnWidth * 2;
			showImageGridViewMutualAnswerAdd.setLayoutParams(lp);
		}
		else
		{
			int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
			L.i("columnWidth:" + columnWidth);
			showImageGridViewMutualAnswerAdd.setColumnWidth(columnWidth);
			ViewGroup.LayoutParams lp = showImageGridViewMutualAnswerAdd.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			showImageGridViewMutualAnswerAdd.setLayoutParams(lp);
		}
		// The adapter is built once around the same imagePaths list; later changes mutate that
		// list and just notify the adapter.
		if (adapter == null)
		{
			adapter = new AddFarmRecordImageGridAdapter(this, imagePaths, imageLoader,
					new AnimateFirstDisplayListener());
			showImageGridViewMutualAnswerAdd.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MUTUAL_QUESTION_TO_ADD_PICTURE)
		{// 添加图片
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					List<String> temp_addAll = data.getStringArrayListExtra("extra_selected_paths");
					// Any returned path already in imagePaths rejects the whole selection, not
					// only the duplicate.
					for (int i = 0; i < imagePaths.size(); i++)
					{
						for (int j = 0; j < temp_addAll.size(); j++)
						{
							if (temp_addAll.get(j).equals(imagePaths.get(i)))
							{
								T.showShort(getApplicationContext(), "请不要选择重复的图片。");
								return;
							}
						}
					}
					// Inserting at size() - 1 keeps the placeholder last: for [a, +] and a
					// returned [b, c], the list becomes [a, b, c, +].
					imagePaths.addAll(imagePaths.size() - 1, temp_addAll);
					refreshImageGrid();
				}
			}
			else if (resultCode == 4131)
			{
				if (data != null)
				{
					String tempPath = data.getStringExtra("extra_capture_photo_path");
					// Any result code other than RESULT_OK or 4131 from the picker is ignored;
					// this branch receives a single captured photo path.
					imagePaths.add(imagePaths.size() - 1, tempPath);
					refreshImageGrid();
				}
			}
		}
		else if (requestCode == MUTUAL_QUESTION_TO_SHOW_PICTURE)
		{// 点击图片查看图片
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					ArrayList<String> tempPaths = data.getStringArrayListExtra("extra_back_imagepager");
					// The image pager can delete pictures, so its returned list replaces
					// imagePaths wholesale.
					imagePaths.clear();
					imagePaths.addAll(tempPaths);
					refreshImageGrid();
				}
			}
		}
		else if (requestCode == REQUESTCODE_SELECT_TAG)
		{
			if (resultCode == RESULT_OK)
			{
				question_tag = data.getIntExtra("extra_to_add_question_tag", -1);
				setTagText(question_tag);
			}
		}
		else if (requestCode == REQUESTCODE_SELECT_PLANT_BREED)
		{
			// 所选品种在onResume中从Intent读取
		}else if(requestCode == REQUESTCODE_SELECT_EXPERT){
			if(resultCode == RESULT_OK){
				if(data != null){
					if(selectList == null){
						selectList = new ArrayList<GroupRecommendExpertListInfo>();
					}else{
						selectList.clear();
					}
					// The returned list replaces selectList, so the experts passed to
					// SelectExpertActivity are not merged with the new ones.
					selectList = (ArrayList<GroupRecommendExpertListInfo>) data.getSerializableExtra("expert_list");
					if(selectList != null){
						refreshExpertGrid();
					}
				}	
			}
		}
	}
	//更新专家列表
	private void refreshExpertGrid() {
		if(expertGridAdapter == null){
			expertGridAdapter = new SelectExpertGridAdapter(this, selectList);
			gv_expert_container.setAdapter(expertGridAdapter);
		}else{
			expertGridAdapter.refreshList(selectList);
			expertGridAdapter.notifyDataSetChanged();
		}		
	}

	/**
	 * 保存
	 */
	private void onRequestSave()
	{
		// A null result means validation failed or image encoding failed; the failure message is
		// already queued, so only the save button is restored here.
		JSONObject jsonObject = getRequestJson();
		if (jsonObject == null)
		{
			btn_mutual_add_save.setEnabled(true);
			return;
		}
		// WriteMapNullValue keeps null-valued keys such as image_infos in the JSON text instead of
		// dropping them.
		executeRequest("app.add.helpinfo.v.1.9", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue),
				false);
	}

	@Override
	public void onFailure(String tag, String errorMsg)
	{
		super.onFailure(tag, errorMsg);
		// Restores the save button that onClick disabled before sending.
		btn_mutual_add_save.setEnabled(true);
	}

	@Override
	public void onRequestUnSuccess(String unSuccessCode, String invoke_message, String ext)
	{
		super.onRequestUnSuccess(unSuccessCode, invoke_message, ext);
		closeDialog();
		btn_mutual_add_save.setEnabled(true);
	}

	/**
	 * Checks run in a fixed order, and the first failure returns null: the tag must be neither -1
	 * nor 0, then a breed with an id other than -1 is needed, then the trimmed description must be
	 * 1 to 500 characters. For example, a description of only spaces trims to empty and posts
	 * MSG_WHAT_ISASK_CONTENT_NULL, while 501 characters posts MSG_WHAT_CONTENT_LONGER.
	 */
	private JSONObject getRequestJson()
	{
		JSONObject jsonObject = new JSONObject();
		JSONArray id_array = new JSONArray();
		try
		{
			JSONObject jsonObject_help_info = new JSONObject();
			// This is called on the main thread, so the show-dialog message is handled only after
			// this method returns, and always before any failure message queued after it.
			Message msg = Message.obtain(handler, MSG_WHAT_SHOW_DIALOG);
			msg.sendToTarget();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			if (floristics_id != -1)
			{
				jsonObject_help_info.put("first_floristics_id", floristics_id);
			}
			if (question_tag != -1 && question_tag != 0)
			{
				jsonObject_help_info.put("harmful_help_info_type", question_tag);
			}
			else
			{
				msg = Message.obtain(handler, MSG_WHAT_QUESTION_TAG_NOT_SELECT);
				msg.sendToTarget();
				return null;
			}

			if (choose_breed != null && choose_breed.id != -1)
			{
				jsonObject_help_info.put("plant_id", choose_breed.id);
			}
			else
			{
				msg = Message.obtain(handler, MSG_WHAT_CLASSIFY_NOT_SELECT);
				msg.sendToTarget();
				return null;
			}
			String str = et_mutual_add_respond.getText().toString().trim();

			if (!TextUtils.isEmpty(str) && str.length() <= 500)
			{
				jsonObject_help_info.put("description", str);
				// More than one entry means at least one real picture besides the placeholder.
				if (imagePaths.size() > 1)
				{
					jsonObject_help_info = performSendClick(jsonObject_help_info);
					// 有不支持的图片格式（已提示），不保存
					if (jsonObject_help_info == null)
					{
						Message.obtain(handler, MSG_WHAT_CLOSE_DIALOG).sendToTarget();
						return null;
					}
				}
				else
				{
					jsonObject_help_info.put("image_infos", null);// 如果没选择图片
				}
				if (selectList != null && selectList.size() != 0) {
					for (int i = 0; i < selectList.size(); i++) {
						id_array.add(selectList.get(i).expert_id);
					}
				}
				// expertIdArr is always sent, as an empty array when no experts were chosen.
				jsonObject_help_info.put("expertIdArr", id_array);
				jsonObject.put("help_info", jsonObject_help_info);
				return jsonObject;
			}
			else
			{
				if (str.length() > 500)
				{
					msg = Message.obtain(handler, MSG_WHAT_CONTENT_LONGER);
					msg.sendToTarget();
				}
				else
				{
					msg = Message.obtain(handler, MSG_WHAT_ISASK_CONTENT_NULL);
					msg.sendToTarget();
				}
				return null;
			}

		}
		catch (FileNotFoundException e)
		{
			L.e("AddMutualQuestionActivity-When invoke performSendClick function, file is not found", e);
			Message.obtain(handler, MSG_WHAT_CLOSE_DIALOG).sendToTarget();
			btn_mutual_add_save.setEnabled(true);
		}
		catch (Exception e)
		{
			L.e("AddMutualQuestionActivity-When invoke performSendClick function, error occurs", e);
			Message.obtain(handler, MSG_WHAT_CLOSE_DIALOG).sendToTarget();
			btn_mutual_add_save.setEnabled(true);
		}
		return null;
	}

	/**
	 * Local paths are encoded into an image_infos array; entries starting with "http" or
	 * "drawable" are skipped. If ImageUtils.checkFileLength rejects a file, the method returns at
	 * once without image_infos, so the remaining pictures are not sent. An unsupported suffix
	 * shows a toast and returns null, which cancels the save.
	 */
	private JSONObject performSendClick(JSONObject jsonObject) throws FileNotFoundException, Exception
	{
		// 因为最后一个是添加图片的图标，该图标也是作为一个特殊的图片在列表中存在的，故循环条件选择取图片个数-1
		if (imagePaths.size() <= 1)
		{
			return jsonObject;
		}
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < imagePaths.size() - 1; i++)
		{
			String picFilePath = imagePaths.get(i);
			if (!(picFilePath.startsWith("http") || picFilePath.startsWith("drawable")))
			{// 本地文件
				if (ImageUtils.checkFileLength(this, picFilePath))
				{
					int lastIndex = picFilePath.lastIndexOf(".");
					// Takes the text after the last dot. With no dot it is the whole path. The
					// match ignores case.
					String suffix = picFilePath.substring(lastIndex + 1, picFilePath.length());
					if (!TextUtils.isEmpty(suffix) && ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)
							|| "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix)
							|| "3gp".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "JPEG".equals(suffix)))
					{
						// Each picture is decoded to a thumbnail within 500 by 500, recompressed
						// as JPEG at quality 75, and then both the MD5 and the Base64 text are
						// taken from those compressed bytes.
						Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(picFilePath, 500, 500);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						try
						{
							JSONObject pictureInfo = new JSONObject();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
							byte[] buffer = stream.toByteArray();
							String file_md5 = MD5.getMD5(buffer);
							// NO_WRAP keeps the Base64 text on one line with no inserted line
							// breaks.
							String result = Base64.encodeToString(buffer, Base64.NO_WRAP);
							pictureInfo.put("file_byte", result);
							pictureInfo.put("file_md5", file_md5);
							pictureInfo.put("suffix", suffix);
							jsonArray.add(pictureInfo);
						}
						finally
						{
							try
							{
								stream.close();
							}
							catch (Exception e)
							{
								L.e("stream关闭异常", e);
							}
							// The bitmap is recycled in finally, so its memory is released whether
							// or not the JSON steps succeed.
							if (!bitmap.isRecycled())
							{
								bitmap.recycle();
							}
						}
					}
					else
					{
						T.showShort(this, "暂不支持此种图片格式!");
						return null;
					}
				}
				else
				{
					return jsonObject;
				}
			}
		}
		// 若上面的循环没退出，没有遇见上面的else{ return jsonObject;}那循环后，把jsonarary加入json
		jsonObject.put("image_infos", jsonArray);
		return jsonObject;
	}

	@Override
	public void onHandleResponse(String tag, String response)
	{
		super.onHandleResponse(tag, response);
		try
		{
			if ("app.add.helpinfo.v.1.9".equals(tag))
			{// 发布
				JSONObject jsonObject = JSON.parseObject(response);
				final String invoke_result = jsonObject.getString("invoke_result");
				final String invoke_message = jsonObject.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(invoke_result))
				{
					Intent intent = new Intent();
					// Posting from the "my questions" list sends a different action from other
					// entry points; both pass page index 0.
					if(TextUtils.equals(TAG_FROM, "AskAndAnswerMineFragment")){//从“我的提问”页面跳转过来
						intent.setAction("action_for_direct_answer_mine");
						intent.putExtra("extra_to_issue_pages", 0);//问题发布成功后回到首页
						sendBroadcast(intent);
					}else{//从其他页面跳转过来
						intent.setAction("action_for_direct_answer");
						intent.putExtra("extra_to_issue_pages", 0);//问题发布成功后回到首页
						sendBroadcast(intent);
					}
					// A still-open expert picker is finished directly, and a finish broadcast is
					// sent as well.
					if (SelectExpertActivity.instance != null) {//问题发布成功后关闭选择专家界面
						SelectExpertActivity.instance.finish();
						Intent finish_intent = new Intent();
						finish_intent.setAction("action_finish_activity");
						sendBroadcast(finish_intent);
					}
					finish();
				}
				else if ("INVOKE_FAILURE".equals(invoke_result)
						&& invoke_message.equals("描述信息中包括非法字符，请重新输入!"))
				{
					// Passing nulls here still closes the progress dialog and re-enables saving
					// through this class's override.
					onRequestUnSuccess(invoke_result, null, null);
					TextView tv = new TextView(this);
					tv.setText("很抱歉，您所填写的内容包含敏感信息，请修改后再提交。");
					tv.setTextSize(18);
					tv.setPadding(30, 50, 30, 50);
					new AlertDialog.Builder(this).setView(tv).setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
								}
							}).show();
				}
				else
				{
					// Any other result, including a missing invoke_result, ends in the generic
					// failure path with a fixed extra text.
					closeDialog();
					onRequestUnSuccess(invoke_result, invoke_message, "发布问题失败");
				}
			}
		}
		catch (Exception e)
		{
			L.e(TAG, e.toString());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_mutual_add_save:
			// Disabling the button blocks double submits; each failure path and each handled
			// message turn it back on.
			if (NetUtil.checkNet(getApplicationContext()))
			{
				btn_mutual_add_save.setEnabled(false);
				onRequestSave();
			}
			else
			{
				T.showShort(getApplicationContext(), R.string.netError);
			}
			break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.rl_question_tag:
			Intent intent_select_tag = new Intent(this, QuestionClassifyActivity.class);
			intent_select_tag.putExtra(EXTRA_TO_QUESTION_CLASSIFY_RESULT, true);
			startActivityForResult(intent_select_tag, REQUESTCODE_SELECT_TAG);
			break;
		case R.id.rl_question_select_container:
			Intent intent_select_breed = new Intent(this, QuestionSelectBreedActivity.class);
			// Started without a result code; the chosen breed returns through onNewIntent and
			// onResume.
			startActivity(intent_select_breed);
			break;
		case R.id.btn_gv_container:
			Intent intent = new Intent(this, SelectExpertActivity.class);
			intent.putExtra("comeFrom", "AddMutualQuestionActivity");
			// The current selection is passed along so the picker can show it; the picker's result
			// then replaces selectList.
			intent.putExtra("selectList", selectList);
			startActivityForResult(intent, REQUESTCODE_SELECT_EXPERT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The placeholder entry opens the picture picker; any other entry opens the pager at that
		// position.
		if (PATH_ADD_PHOTO.equals(imagePaths.get(position)))
		{
			// Seven entries mean six pictures plus the placeholder, which is the cap.
			if (imagePaths.size() >= 7)
			{
				T.showShort(getApplicationContext(), "图片最多只能选取6张");
			}
			else
			{
				Intent intent = new Intent(this, AddHelpImageThumbnailsActivity.class);
				intent.putExtra("extra_res_id", 1);
				// size() - 1 leaves out the placeholder, so the picker knows how many real
				// pictures are already chosen.
				intent.putExtra("extra_photo_num", imagePaths.size() - 1);//图片的真实数量
				intent.putExtra("is_for_result", true);
				startActivityForResult(intent, MUTUAL_QUESTION_TO_ADD_PICTURE);
			}
		}
		else
		{
			Intent intent = new Intent(this, FarmImagePagerActivity.class);
			intent.putExtra("extra_from_issues", true);
			intent.putExtra("extra_can_delete", true);
			intent.putExtra("extra_image_path", imagePaths.toArray(new String[] {}));
			intent.putExtra("extra_image_position", position);
			startActivityForResult(intent, MUTUAL_QUESTION_TO_SHOW_PICTURE);
		}
	}

	/**
	 * Runs on the main thread through QuestionHandler; each failure case closes the dialog before
	 * its toast.
	 */
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_WHAT_SHOW_DIALOG:
			showDialog("正在处理中，请稍候...", true);
			break;
		case MSG_WHAT_CONTENT_LONGER:
			closeDialog();
			T.showShort(this, "很抱歉，您所填写的内容已超过500字，请修改后再提交。");
			break;
		case MSG_WHAT_ISASK_CONTENT_NULL:
			closeDialog();
			T.showShort(this, "问题不能为空，请添加内容后再进行保存！");
			break;
		case MSG_WHAT_CLASSIFY_NOT_SELECT:
			closeDialog();
			T.showShort(this, "问题品种不能为空，请选择您的问题品种再进行保存！");
			break;
		case MSG_WHAT_QUESTION_TAG_NOT_SELECT:
			closeDialog();
			T.showShort(this, "问题标签不正确，请重新选择问题标签！");
			break;
		case MSG_WHAT_CLOSE_DIALOG:
			closeDialog();
			break;
		default:
			break;
		}
		// Runs after every handled message, including MSG_WHAT_SHOW_DIALOG, so the save button is
		// enabled again once the show-dialog message is processed.
		btn_mutual_add_save.setEnabled(true);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the breed extras that the breed picker
		// sends back with the new intent.
		setIntent(intent);
	}
}
