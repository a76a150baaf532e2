/*
 * Lists farm operation types fetched from the server with the app.rfid.type.list method, stores
 * them in the local database and shows them through AddFarmOperateAdapter. Users with the matching
 * role get an inline name field for adding a type. Add, delete and shield requests all go through
 * executeRequest, and each successful one sends a fresh list request, so the screen is rebuilt
 * from the server's reply. rfid_types holds the last list reply and is what delete and shield
 * index by position. Closing the screen always reports RESULT_OK to the caller.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmOperateAdapter;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

public class AddFarmOperationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout ll_add_farm_operation;
	private LinearLayout ll_save_farm_operate;
	private LinearLayout ll_add_farm_operate;
	private ListView lv_add_farm_operate;
	private AddFarmOperateAdapter adapter;
	private TextView tv_farm_operate_cancel;
	private TextView tv_farm_operate_save;
	private static final String TAG = "AddFarmOperationActivity";
	/**
	 * The activity itself, used as the context for toasts and the dialog.
	 */
	private Context context = AddFarmOperationActivity.this;
	/** 数据列表*/
	private ArrayList<OperationType> rfid_types;
	private EditText et_farm_operate_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_farm_operation);
		initActionBar();
		initView();
	}

	private void initActionBar() {
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		ll_add_farm_operation = (LinearLayout) findViewById(R.id.ll_add_farm_operation);
		ll_add_farm_operation.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		tv_actionbar_title.setText("农事操作");

	}

	private void initView() {
		// The add row is shown only when the role key contains this string and the user's
		// community id, as text, is not "1599"; in every other case ll_add_farm_operate is not
		// looked up here.
		if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_farmingtype")==true
				&& !"1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {//当角色为新增农事类型时
			ll_add_farm_operate = (LinearLayout) findViewById(R.id.ll_add_farm_operate);
			ll_add_farm_operate.setVisibility(View.VISIBLE);
			ll_add_farm_operate.setOnClickListener(this);
		}
		lv_add_farm_operate = (ListView) findViewById(R.id.lv_add_farm_operate);
		lv_add_farm_operate.setOnItemClickListener(this);
		et_farm_operate_name = (EditText) findViewById(R.id.et_farm_operate_name);
		tv_farm_operate_cancel = (TextView) findViewById(R.id.tv_farm_operate_cancel);
		tv_farm_operate_cancel.setOnClickListener(this);
		tv_farm_operate_save = (TextView) findViewById(R.id.tv_farm_operate_save);
		tv_farm_operate_save.setOnClickListener(this);
		ll_save_farm_operate = (LinearLayout) findViewById(R.id.ll_save_farm_operate);
		//限制操作类型名称长度
		et_farm_operate_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				String name = et_farm_operate_name.getText().toString();
				if(!TextUtils.isEmpty(name) && name.length() >= 20)
					T.showLong(context, "操作类型名称不能超过20个字");
				
			}
		});
		// The list request is sent last, after lv_add_farm_operate is assigned, because refreshUI
		// sets that view's adapter when the reply arrives.
		onRequest();
	}
	/**
	 * 请求操作类型
	 */
	private void onRequest() {
		com.alibaba.fastjson.JSONObject requestObject = new com.alibaba.fastjson.JSONObject();
		requestObject.put("verify", SharedPreferenceUtil.getVerify());
		// Every request carries the verify token; WriteMapNullValue keeps keys with null values in
		// the JSON instead of dropping them.
		executeRequest("app.rfid.type.list", JSON.toJSONString(requestObject, SerializerFeature.WriteMapNullValue), false);
	}
	
	/**
	 * 请求添加操作类型
	 */
	private void onRequestAdd() {
		com.alibaba.fastjson.JSONObject requestObject = new com.alibaba.fastjson.JSONObject();
		// The name is sent as typed, without trimming.
		requestObject.put("rfid_type_name", et_farm_operate_name.getText().toString());
		requestObject.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.rfid.type.add", JSON.toJSONString(requestObject, SerializerFeature.WriteMapNullValue), false);
	}

	/**
	 * 请求删除操作类型
	 */
	private void onRequestDelete(int position) {
		com.alibaba.fastjson.JSONObject requestObject = new com.alibaba.fastjson.JSONObject();
		// The server id is the type_id of the row at this position in the last list reply.
		requestObject.put("rfid_type_id", rfid_types.get(position).type_id);
		requestObject.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.rfid.type.deleted", JSON.toJSONString(requestObject, SerializerFeature.WriteMapNullValue), false);
	}
	
	/**
	 * 请求屏蔽操作类型
	 */
	private void onRequestShield(int position) {
		com.alibaba.fastjson.JSONObject requestObject = new com.alibaba.fastjson.JSONObject();
		// Shielding uses its own key and method, but its reply is handled like a delete, with the
		// same toasts.
		requestObject.put("am_rfid_info_type_id", rfid_types.get(position).type_id);
		requestObject.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.delete.am.rfid.info.type", JSON.toJSONString(requestObject, SerializerFeature.WriteMapNullValue), false);
	}
	/**
	 * 处理返回数据
	 */
	@Override
	public void onHandleResponse(String method, String result) {
		// Dispatches on the request method; any other method shows a communication failure.
		super.onHandleResponse(method, result);
		// Only a parsed reply with INVOKE_SUCCESS replaces the list; any other reply leaves the
		// old list and adapter in place.
		if ("app.rfid.type.list".equals(method)) {
			OperationTypeBean bean = JSON.parseObject(result, OperationTypeBean.class);
			if (bean != null) {
				if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
					// The same list object is kept in the field, written to the database and
					// handed to the new adapter.
					this.rfid_types=bean.rfid_types;
					ArrayList<OperationType> rfidTypes = bean.rfid_types;
					//根据返回结果将数据存入数据库
					OperationTypeDao dao = new OperationTypeDao(getApplicationContext());
					dao.insertOperationTypes(rfidTypes);
					refreshUI();
				}
			}
		}else if ("app.rfid.type.add".equals(method)) {// 添加
			OperationTypeBean bean = JSON.parseObject(result, OperationTypeBean.class);
			if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
				T.showShort(context, "添加成功");
				// The new type appears only after the repeated list request returns and refreshUI
				// runs.
				onRequest();
			}
			else
				T.showShort(context, "添加失败");
		} else if ("app.rfid.type.deleted".equals(method)) {// 删除
			OperationTypeBean bean = JSON.parseObject(result, OperationTypeBean.class);
			if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
				T.showShort(context, "删除成功");
				onRequest();
			}else
				T.showShort(context, "删除失败");
		}else if ("app.delete.am.rfid.info.type".equals(method)) {// 屏蔽
			OperationTypeBean bean = JSON.parseObject(result, OperationTypeBean.class);
			if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
				T.showShort(context, "删除成功");
				onRequest();
			}else
				T.showShort(context, "删除失败");
		}else{
			T.showShort(this, "通信失败");
		}
	}

	/**
	 * 删除操作
	 * @param position  要删除或屏蔽的位置
	 * @param mode    0 为删除，其他值为屏蔽
	 */
	public void deletePosition(int position, int mode) {
		// The request is only sent here; the row disappears after the success reply triggers a new
		// list request and its reply.
		if(mode == 0)
			onRequestDelete(position);
		else
			onRequestShield(position);
	}
	/**
	 * A new adapter is built on every list reply instead of updating the old one.
	 */
	public void refreshUI() {
		adapter = new AddFarmOperateAdapter(rfid_types,this);
		lv_add_farm_operate.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;
			case R.id.ll_add_farm_operate://添加操作类型
				// Swaps the add row for the input row and clears any earlier name.
				ll_save_farm_operate.setVisibility(View.VISIBLE);
				ll_add_farm_operate.setVisibility(View.GONE);
				et_farm_operate_name.setText("");
				break;
			case R.id.tv_farm_operate_cancel://取消保存输入框
				ll_save_farm_operate.setVisibility(View.GONE);
				ll_add_farm_operate.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_farm_operate_save://确定保存输入内容
				// A name made only of spaces is not empty here, so it is sent; the input row
				// closes at once, before the server answers.
				if (!TextUtils.isEmpty(et_farm_operate_name.getText())) {
					onRequestAdd();
					ll_save_farm_operate.setVisibility(View.GONE);
					ll_add_farm_operate.setVisibility(View.VISIBLE);
				} else{
					T.show(this, "名称不能为空", 500);
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public void finish() {
		// RESULT_OK is set on every close, including the back arrow, so the caller cannot tell
		// whether anything changed.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	public void showDialog() {
		MyAlertDialog dialog = new MyAlertDialog(context, false);
		dialog.setTitleViewVisibility(View.GONE);
		dialog.setMessageViewVisibility(View.GONE);
		dialog.setEditTextHint("名称");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
