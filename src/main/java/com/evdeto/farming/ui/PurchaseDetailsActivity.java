/*
 * Shows one purchase request fetched from the server and lets a verified enterprise send a price
 * quote for it. onCreate reads the saved user, binds the views and calls onRequest with
 * purchase_id from the launching intent. onHandleResponse receives both the detail reply and the
 * quote reply, told apart by method name, and fillData with setOtherBreed renders the detail. The
 * quote dialog's confirm button runs isEtEmpty, which copies the inputs into the et_dl_* fields
 * before onOfferRequest sends them. Tapping an other-breed tag swaps purchase_id and reloads the
 * page in place.
 */
package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AllPurchaseBean;
import com.evdeto.farming.bean.OtherBreed;
import com.evdeto.farming.bean.PurchaseDetails;
import com.evdeto.farming.bean.PurchaseDetailsBean;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.FlowLayout;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class PurchaseDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ScrollView scroll_one;
	/**
	 * Tags for other purchases shown under the detail. Each successful detail reply replaces this
	 * list with the server's want_more_list, so it can become null.
	 */
	private ArrayList<OtherBreed> OtherBreed;
	private FlowLayout fl_other_breed;
	/**
	 * Last loaded detail. It is null until the first detail reply succeeds, and the quote dialog
	 * reads it for the prefilled farm name.
	 */
	PurchaseDetails details;
	private TextView tv_purchase_company_name, tv_purchase_delivery_address, tv_purchase_type, tv_purchase_breed,
			tv_purchase_quality, tv_purchase_demand, tv_purchase_demand_unit, tv_purchase_price, tv_purchase_spec,
			tv_purchase_time, tv_purchase_review, tv_purchase_address, tv_purchase_remark;
	/**
	 * This matches exactly 11 digits starting with 13, 15, 16, 18 or 19, the third digit restricted
	 * for 15 and 18, e.g. "13812345678". Spaces or a "+86" prefix fail.
	 */
	public static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(16[0-9])|(18[0,5-9])|(19[0-9]))\\d{8}$"; // 匹配模式
	private Button btn_purchase_make_offer;
	private Context context;
	/**
	 * Id sent with both requests. It is -1 when the intent lacks the extra, and it is overwritten
	 * when an other-breed tag is tapped.
	 */
	private int purchase_id;
	private UserInfo userInfo;
	// 设置弹框
	private EditText et_farm, et_lineman, et_phone, et_price, et_remark;
	/**
	 * Text captured from the quote dialog by isEtEmpty. onOfferRequest sends these copies, not the
	 * live EditText contents.
	 */
	String et_farm_name, et_dl_linkman, et_dl_phone, et_dl_price, et_dl_remark;

	public PurchaseDetailsActivity() {
		// Set at construction, and nothing shown resets it, so the context != null guards in the
		// request and response methods pass once the activity exists.
		context = PurchaseDetailsActivity.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_details);
		userInfo = SharedPreferenceUtil.getUserInfo();
		initView();
		initActionBar();
	}

	private void initActionBar() {
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		setCustomTitle("采购详情");
		// 左侧按钮
		iv_actionbar_back.setOnClickListener(this);
	}

	private void initView() {
		scroll_one = (ScrollView) findViewById(R.id.scroll_one);
		scroll_one.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		OtherBreed = new ArrayList<OtherBreed>();
		fl_other_breed = (FlowLayout) findViewById(R.id.fl_other_breed);

		tv_purchase_company_name = (TextView) findViewById(R.id.tv_purchase_company_name);

		tv_purchase_delivery_address = (TextView) findViewById(R.id.tv_purchase_delivery_address);

		tv_purchase_type = (TextView) findViewById(R.id.tv_purchase_type);

		tv_purchase_breed = (TextView) findViewById(R.id.tv_purchase_breed);

		tv_purchase_quality = (TextView) findViewById(R.id.tv_purchase_quality);

		tv_purchase_demand = (TextView) findViewById(R.id.tv_purchase_demand);

		tv_purchase_demand_unit = (TextView) findViewById(R.id.tv_purchase_demand_unit);

		tv_purchase_price = (TextView) findViewById(R.id.tv_purchase_price);

		tv_purchase_spec = (TextView) findViewById(R.id.tv_purchase_spec);

		tv_purchase_time = (TextView) findViewById(R.id.tv_purchase_time);

		tv_purchase_review = (TextView) findViewById(R.id.tv_purchase_review);

		tv_purchase_address = (TextView) findViewById(R.id.tv_purchase_address);

		tv_purchase_remark = (TextView) findViewById(R.id.tv_purchase_remark);

		btn_purchase_make_offer = (Button) findViewById(R.id.btn_purchase_make_offer);

		// The id is turned into a string before the comparison, so a numeric field still matches
		// "1599". Users with that community id get no offer button.
		if (!("1599".equals("" + userInfo.fk_community_id))) {
			btn_purchase_make_offer.setVisibility(View.VISIBLE);
			btn_purchase_make_offer.setOnClickListener(this);
		} else {
			btn_purchase_make_offer.setVisibility(View.GONE);
		}
		Intent intent = getIntent();
		purchase_id = intent.getIntExtra("purchase_id", -1);
		onRequest();
	}

	/**
	 * Asks the server for the detail of the current purchase_id. The reply arrives in
	 * onHandleResponse under the same method name.
	 */
	protected void onRequest() {
		if (context != null) {
			JSONObject object = new JSONObject();
			object.put("verify", SharedPreferenceUtil.getVerify());
			object.put("purchase_id", purchase_id);
			executeRequest("app.get.purchase.detail", object.toJSONString(), false);
		}
	}

	/**
	 * Sends the quote using the values isEtEmpty copied out of the dialog, so it must run after
	 * that copy. The farm name is checked there but is not part of this request.
	 */
	protected void onOfferRequest() {
		if (context != null) {
			JSONObject object = new JSONObject();
			object.put("verify", SharedPreferenceUtil.getVerify());
			object.put("purchase_id", purchase_id);
			object.put("enterprise_contact", et_dl_linkman); // 联系人
			object.put("contact_phone", et_dl_phone); // 联系方式
			object.put("price", et_dl_price); // 报价
			object.put("remark", et_dl_remark); // 备注
			executeRequest("app.quote.purchase.add", object.toJSONString(), false);
		}
	}

	@Override
	public void onHandleResponse(String method, String response) {
		if (context != null) {
			try {
				if ("app.get.purchase.detail".equals(method)) {// 采购详情查询接口
					PurchaseDetailsBean bean = JSON.parseObject(response, PurchaseDetailsBean.class);
					if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result)) {
						details = bean.get_purchase_detail;
						// The list is replaced by the server's list, which may be null. In that
						// case setOtherBreed leaves the existing tags as they are.
						OtherBreed.clear();
						OtherBreed = details.want_more_list;
						fillData();
					}
				} else if ("app.quote.purchase.add".equals(method)) {// 采购报价接口
					JSON.parseObject(response, AllPurchaseBean.class);
					// Success is judged by invoke_result alone, and any other value shows the
					// failure toast. A reply that parses to null ends in the catch and shows the
					// generic error.
					PurchaseDetailsBean bean = JSON.parseObject(response, PurchaseDetailsBean.class);
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						T.showShort(context, "报价成功");
					} else {
						T.showShort(context, "报价失败");
					}
				}
			} catch (Exception e) {
				T.showShort(this, "获取数据失败，请稍后重试！");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:// 返回
				finish();
				break;
			case R.id.btn_purchase_make_offer:
				// Quoting needs both the enterprise info status and the auth flag to equal 1.
				// Otherwise an information dialog asks the user to finish setup first. The prefill
				// below reads details, so the detail reply must already have arrived.
				if (SharedPreferenceUtil.getEnterpriseInfoStatus() == 1
						&& SharedPreferenceUtil.getEnterpriseInfoAuth() == 1) {
					// 初始化弹框
					View view = LayoutInflater.from(this).inflate(R.layout.dialog_purchase_details, null);
					et_farm = (EditText) view.findViewById(R.id.et_farm_name);
					et_farm.setText(details.enterprise_name);
					et_farm.setEnabled(true);
					et_lineman = (EditText) view.findViewById(R.id.et_dl_linkman);
					et_phone = (EditText) view.findViewById(R.id.et_dl_phone);
					et_price = (EditText) view.findViewById(R.id.et_dl_price);

					// Keeps the price a plain decimal with at most two fraction digits. "12.345"
					// is cut to "12.34", a lone "." becomes "0." with the cursor after the dot,
					// and a leading zero followed by a digit, as in "05", is reduced to "0". Each
					// setText fires this watcher again on the corrected text.
					et_price.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							if (s.toString().contains(".")) {
								if (s.length() - 1 - s.toString().indexOf(".") > 2) {
									s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
									et_price.setText(s);
									et_price.setSelection(s.length());
								}
							}
							if (s.toString().trim().substring(0).equals(".")) {
								s = "0" + s;
								et_price.setText(s);
								et_price.setSelection(2);
							}

							if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
								if (!s.toString().substring(1, 2).equals(".")) {
									et_price.setText(s.subSequence(0, 1));
									et_price.setSelection(1);
								}
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});

					et_remark = (EditText) view.findViewById(R.id.et_dl_remark);

					// Both buttons go through the mShowing toggles. The dialog stays open after a
					// failed check and closes after success or cancel.
					new AlertDialog.Builder(this).setView(view)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									isEtEmpty(dialog);

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									miss(dialog);
								}
							}).create().show();
				} else {
					final MyAlertDialog ad = new MyAlertDialog(this, false);
					ad.setTitleView();
					ad.setMessage("请先登录农场云平台（farm.example）完成初始化信息。如有问题，请咨询全国服务热线：400－000－0000！");
					ad.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
				break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem, showing a toast and
	 * keeping the dialog open. The phone format is tested only after every required field is
	 * non-empty, and the remark may be empty. On success the dialog is allowed to close and the
	 * quote is sent.
	 */
	public void isEtEmpty(DialogInterface dialog) {

		et_farm_name = et_farm.getText().toString();
		et_dl_linkman = et_lineman.getText().toString();
		et_dl_phone = et_phone.getText().toString();
		et_dl_price = et_price.getText().toString();
		et_dl_remark = et_remark.getText().toString();

		if (TextUtils.isEmpty(et_farm_name)) {
			T.showShort(getApplicationContext(), "农场名称不能为空");
			showing(dialog);
		} else if (TextUtils.isEmpty(et_dl_linkman)) {
			T.showShort(getApplicationContext(), "联系人不能为空");
			showing(dialog);
		} else if (TextUtils.isEmpty(et_dl_phone)) {
			T.showShort(getApplicationContext(), "手机号不能为空");
			showing(dialog);
		} else if (TextUtils.isEmpty(et_dl_price)) {
			T.showShort(getApplicationContext(),"价格不能为空");
			showing(dialog);
		} else if (!isMobile(et_dl_phone)) {
			T.showShort(getApplicationContext(),"手机号格式错误");
			showing(dialog);
		} else {
			miss(dialog);
			onOfferRequest();

		}
	}

	/**
	 * Sets the private mShowing flag, declared on the dialog's superclass, to false. The dismissal
	 * that follows the button click then treats the dialog as already hidden, so it stays on
	 * screen. A reflection failure is only printed and leaves the default closing behaviour.
	 */
	public void showing(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，使点击按钮后对话框不关闭
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores mShowing to true so the dismissal after the click closes the dialog. Without this,
	 * a dialog held open by showing would stay open.
	 */
	public void miss(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量恢复为true，使对话框可以正常关闭
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fillData() {
		// 公司名称
		tv_purchase_company_name.setText(details.channel_enterprise_name);
		// 收货地址
		tv_purchase_delivery_address.setText(details.deliver_address);
		// 种类名称
		tv_purchase_type.setText(details.plant_name);
		// 品种名称
		tv_purchase_breed.setText(details.breed_name);
		// 质量名称
		tv_purchase_quality.setText(details.standard_name);
		// 规格
		tv_purchase_spec.setText(details.spec);
		// 采购数量
		tv_purchase_demand.setText(details.purchase_num);
		// 采购单位
		tv_purchase_demand_unit.setText(details.unit_name);
		// 报价单位

		if ("0".equals(details.max_price)) {
			// A max_price of exactly "0" shows the negotiable text. Any other value gives a range:
			// for example, min 2, max 3 and unit kg give "2~3元/kg".
			tv_purchase_price.setText("面议");
		} else {
			tv_purchase_price.setText(details.min_price + "~" + details.max_price + "元/" + details.price_unit_name);
		}
		// 期望日期
		tv_purchase_time.setText(details.purchase_time);
		// 质量溯源方式
		tv_purchase_review.setText(details.trace_type);
		// 地区名称
		tv_purchase_address.setText(details.area_name);
		// 备注
		tv_purchase_remark.setText(details.remark);

		// Redraws the other-breed tags from the list that the last detail reply supplied.
		setOtherBreed();
	}

	// 匹配手机号
	public boolean isMobile(String phoneNumber) {
		// Matches the whole string, so surrounding spaces make the check fail.
		return Pattern.matches(REGEX_MOBILE, phoneNumber);
	}

	/**
	 * Clears the FlowLayout and inflates one tag per list entry, in list order. Nothing is cleared
	 * when the list is null.
	 */
	public void setOtherBreed() {
		final LayoutInflater flater = LayoutInflater.from(this);
		if (OtherBreed != null) {
			fl_other_breed.removeAllViews();
			for (int i = 0; i < OtherBreed.size(); i++) {
				TextView view = (TextView) flater.inflate(R.layout.supply_flowlayout_item, fl_other_breed, false);
				view.setText(OtherBreed.get(i).more_plant_name);
				view.setBackgroundResource(R.drawable.supply_product_norm);
				OtherBreed breed = this.OtherBreed.get(i);
				// Captured so that each tag's listener knows its own index.
				final int position = i;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < fl_other_breed.getChildCount(); i++) {
							if (position == i) {
								// Only the tag whose index equals position matches. Its
								// more_purchase_id becomes the current id and the detail is
								// fetched again, refilling this same screen.
								purchase_id = OtherBreed.get(i).more_purchase_id;
								onRequest();
							}
						}
					}
				});
				fl_other_breed.addView(view);
			}
		}
	}

}
