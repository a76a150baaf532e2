/*
 * Runs the account registration screen. It collects login, contact, company and region fields plus
 * optional licence images, checks them in a fixed order, and sends one register request. The
 * region pickers cascade: the city-list response fills the province spinner. Picking a province
 * fills the city spinner from that cached data and asks the server for districts, and the district
 * response fills the last spinner. The chosen codes are kept in provinceSelect, citySelect and
 * districtSelect, which the submit path reads. Validation failures post message codes to a handler
 * that shows the matching toast.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.RegistImageGridAdapter;
import com.evdeto.farming.bean.CityInfo;
import com.evdeto.farming.bean.CityListBean;
import com.evdeto.farming.bean.DistrictInfo;
import com.evdeto.farming.bean.DistrictInfoBean;
import com.evdeto.farming.bean.ProvinceInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements android.view.View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = "RegistActivty";

	/**
	 * Sent as true to the image picker so it can tell the request comes from registration.
	 */
	public static final String EXTRA_IS_REGIST = "extra_is_regist";

	private static final String PATH_ADD_PHOTO = "drawable://2131231585";

	/**
	 * Request code for the picker launched from the image grid; onActivityResult ignores results
	 * with any other code.
	 */
	private static final int REQUESTCODE_TO_ADD_PHOTO = 21845;

	private EditText et_regist_phone_num,
			et_regist_auth_code, et_regist_username, et_regist_password,
			et_regist_sure_pw, et_regist_name, et_regist_company_name,
			et_regist_company_location;

	private ShowImageGridView regist_license;

	private RegistHandler handler;

	private TextView tv_regist_protocol;

	private CheckBox regist_checkbox;

	/**
	 * Mirrors the agreement checkbox through its change listener; submit is refused while it is
	 * false.
	 */
	private boolean isCheck;

	private Spinner sp_province, sp_city, sp_district;

	private Button btn_regist_auth_code, btn_regist_submit;

	/**
	 * Used together with nameMatch2: six or more letters or digits with at least one letter, so
	 * "abc123" passes, while "123456" and "ab12" fail.
	 */
	private String nameMatch = "^[a-zA-Z0-9]{6,}$";

	private String nameMatch2 = "^.*[a-zA-z]+.*$";

	private String passwdMatch1 = "^[a-zA-Z0-9]{6,}$";

	/**
	 * Requires a digit and a letter in either order, so with passwdMatch1 "abc123" passes, while
	 * "abcdef" and "123456" fail.
	 */
	private String passwdMatch2 = "(^(.*\\d+.*[a-zA-Z]+.*)$)|(^(.*[a-zA-Z]+.*\\d+.*)$)";

	/**
	 * Eleven digits with a fixed two-digit prefix followed by eight more. For example
	 * "13812345678" matches, but "14612345678" fails because prefix 14 allows only 5 or 7 as the
	 * third digit.
	 */
	private String phoneMatch = "^(13[0-9]|15[012356789]|16[0-9]|18[0-9]|17[678]|14[57]|19[0-9])[0-9]{8}$";

	/**
	 * Real image paths in order, followed always by PATH_ADD_PHOTO as the last element; new paths
	 * are inserted at size() - 1 to keep that order.
	 */
	private ArrayList<String> imagePaths;

	private RegistImageGridAdapter adapter;

	private ArrayList<String> provinceStrArr;

	private ArrayList<String> cityStrArr;

	private ArrayList<String> districtStrArr;

	/**
	 * Provinces from the city-list response; index i here pairs with spinner position i + 1,
	 * because position 0 is the "choose province" placeholder.
	 */
	private ArrayList<ProvinceInfo> providerList;

	/**
	 * Cities of the chosen province; once filled, cityStrArr has no placeholder, so a city spinner
	 * position indexes this list directly.
	 */
	private ArrayList<CityInfo> cityList;

	private ArrayList<DistrictInfo> districtList;

	private ArrayAdapter<String> provinceAdapter, cityAdapter, districtAdapter;

	/**
	 * Server-side codes (not display names) of the current region choice; null means not chosen,
	 * and getJson rejects the form in that case.
	 */
	private String provinceSelect, citySelect, districtSelect;

	/**
	 * Validation message codes. Each is distinct and handled in handleMessage; the gaps between
	 * offsets carry no meaning in the shown code.
	 */
	private static final int MSG_WHAT_USERNAME_EMPTY = 21846;

	private static final int MSG_WHAT_USERNAME_LAYOUT_ERR = MSG_WHAT_USERNAME_EMPTY + 1;

	private static final int MSG_WHAT_PASSWORD_EMPTY = MSG_WHAT_USERNAME_EMPTY + 2;

	private static final int MSG_WHAT_PASSWORD_LAYOUT_ERR = MSG_WHAT_USERNAME_EMPTY + 3;

	private static final int MSG_WHAT_SURE_PASSWORD_EMPTY = MSG_WHAT_USERNAME_EMPTY + 10;

	private static final int MSG_WHAT_SURE_PASSWORD_NOT_EQUAL = MSG_WHAT_USERNAME_EMPTY + 11;

	private static final int MSG_WHAT_CONTACT_NAME_EMPTY = MSG_WHAT_USERNAME_EMPTY + 12;

	private static final int MSG_WHAT_PHONE_NUM_EMPTY = MSG_WHAT_USERNAME_EMPTY + 13;

	private static final int MSG_WHAT_PHONE_NUM_VERIFY = MSG_WHAT_USERNAME_EMPTY + 14;

	private static final int MSG_WHAT_AUTH_CODE_EMPTY = MSG_WHAT_USERNAME_EMPTY + 15;

	private static final int MSG_WHAT_COMPANY_EMPTY = MSG_WHAT_USERNAME_EMPTY + 16;

	private static final int MSG_WHAT_COMPANY_ADDR_EMPTY = MSG_WHAT_USERNAME_EMPTY + 17;

	private static final int MSG_WHAT_PROVINCE_EMPTY = MSG_WHAT_USERNAME_EMPTY + 18;

	private static final int MSG_WHAT_CITY_EMPTY = MSG_WHAT_USERNAME_EMPTY + 19;

	private static final int MSG_WHAT_DISTRICT_EMPTY = MSG_WHAT_USERNAME_EMPTY + 26;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setCustomTitle("账号注册");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);

		// The handler binds to the looper of the calling thread; the validation paths post to it.
		if (Looper.myLooper() != null) {
			handler = new RegistHandler(this);
		}

		// initViews must run before refreshImageGridView, because initData (called from initViews)
		// creates imagePaths with its placeholder.
		initViews();

		refreshImageGridView();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		et_regist_username = (EditText) findViewById(R.id.et_regist_username);
		et_regist_password = (EditText) findViewById(R.id.et_regist_password);
		et_regist_sure_pw = (EditText) findViewById(R.id.et_regist_sure_pw);
		et_regist_name = (EditText) findViewById(R.id.et_regist_name);
		et_regist_phone_num = (EditText) findViewById(R.id.et_regist_phone_num);
		et_regist_auth_code = (EditText) findViewById(R.id.et_regist_auth_code);
		et_regist_company_name = (EditText) findViewById(R.id.et_regist_company_name);
		et_regist_company_location = (EditText) findViewById(R.id.et_regist_company_location);

		tv_regist_protocol = (TextView) findViewById(R.id.tv_regist_protocol);
		btn_regist_auth_code = (Button) findViewById(R.id.btn_regist_auth_code);
		btn_regist_submit = (Button) findViewById(R.id.btn_regist_submit);
		regist_checkbox = (CheckBox) findViewById(R.id.regist_checkbox);

		regist_license = (ShowImageGridView) findViewById(R.id.regist_license);

		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_district = (Spinner) findViewById(R.id.sp_district);

		tv_regist_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Builds a clickable link from the "farming.server" system property, falling back to a
		// fixed base URL; LinkMovementMethod makes the link open on tap.
		tv_regist_protocol
				.setText(Html
						.fromHtml("<a href=\"" + System.getProperty("farming.server", "http://app.example") + "/weixinservice/clause.html\">《义田帮手注册协议》</a>"));
		tv_regist_protocol.setMovementMethod(LinkMovementMethod.getInstance());

		setListener();
		initData();
		onRequestCitys();
	}

	/**
	 * @param strArr
	 * @param spinner
	 * 
	 *            设置Spinner的内容
	 */
	private void setContentSpinner(ArrayList<String> strArr, Spinner spinner,
			ArrayAdapter<String> adapter) {

		// With no adapter, it creates one over strArr and attaches it to the spinner; otherwise it
		// only notifies, which works because the adapter reads the same list that callers modify
		// in place.
		if (adapter == null) {
			adapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, strArr);
			adapter.setDropDownViewResource(R.layout.regist_sp_item);

			spinner.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化data
	 */
	private void initData() {
		// Every list starts with a placeholder at index 0: the add-photo sentinel for images, and
		// a "please choose" label for each spinner.
		imagePaths = new ArrayList<String>();
		imagePaths.add(PATH_ADD_PHOTO);

		provinceStrArr = new ArrayList<String>();
		provinceStrArr.add("请选择省");

		cityStrArr = new ArrayList<String>();
		cityStrArr.add("请选择市");

		districtStrArr = new ArrayList<String>();
		districtStrArr.add("请选择区");

		setContentSpinner(provinceStrArr, sp_province, provinceAdapter);
		setContentSpinner(cityStrArr, sp_city, cityAdapter);
		setContentSpinner(districtStrArr, sp_district, districtAdapter);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		btn_actionbar_back.setOnClickListener(this);
		btn_regist_auth_code.setOnClickListener(this);
		btn_regist_submit.setOnClickListener(this);
		regist_license.setOnItemClickListener(this);

		sp_city.setOnItemSelectedListener(this);
		sp_province.setOnItemSelectedListener(this);
		sp_district.setOnItemSelectedListener(this);

		CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheck = isChecked;
			}
		};
		regist_checkbox.setOnCheckedChangeListener(chkListener);
	}

	/**
	 * 刷新图片列表
	 */
	private void refreshImageGridView() {
		// With only the add-photo sentinel, the grid is narrowed to two column widths; once real
		// images exist, it uses the other column dimension and fills the parent width.
		if (imagePaths.size() == 1
				&& imagePaths.get(0).startsWith("drawable://")) {

			int columnWidth = MyApp.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.column_width);
			regist_license.setColumnWidth(columnWidth * 2);

			ViewGroup.LayoutParams lp = regist_license.getLayoutParams();
			lp.width = columnWidth * 2;
			regist_license.setLayoutParams(lp);
		} else {
			int columnWidth = MyApp.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.column_width_add_farming);
			L.i("columnWidth:" + columnWidth);

			regist_license.setColumnWidth(columnWidth);

			ViewGroup.LayoutParams lp = regist_license.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			regist_license.setLayoutParams(lp);
		}

		if (null == adapter) {
			adapter = new RegistImageGridAdapter(this, imagePaths, imageLoader,
					new AnimateFirstDisplayListener());
			regist_license.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void onRequest() {
		String apiName = "app.user.register";
		JSONObject dataBody = new JSONObject();

		JSONObject json = getJson();
		// getJson posts its own error message and returns null on the first failure, so the null
		// check below is all that stops an invalid submit.
		dataBody.put("user_info", json);

		if (null == json) {
			return;
		}

		executeRequest(apiName, dataBody.toJSONString(), true);
	}

	private void onRequestAuthCode() {
		String apiName = "app.send.verification.code";
		JSONObject param = new JSONObject();

		String mobilephone = et_regist_phone_num.getText().toString().trim();
		if (TextUtils.isEmpty(mobilephone)) {
			Message.obtain(this.handler, MSG_WHAT_PHONE_NUM_EMPTY).sendToTarget();
			return;
		}
		// The same phone checks run here as in getJson, so a code is only requested for a number
		// that could also pass submission.
		if (!isAccordRegex(mobilephone, phoneMatch)) {
			Message.obtain(this.handler, MSG_WHAT_PHONE_NUM_VERIFY).sendToTarget();
			return;
		}

		param.put("phone", mobilephone);

		executeRequest(apiName, param.toJSONString());
	}

	private void onRequestDistrict() {
		String apiName = "app.get.change.city";

		JSONObject jsonobjs = new JSONObject();

		// Uses the current province and city codes; callers send this only when both are
		// non-empty, and the reply is handled in the "app.get.change.city" branch.
		jsonobjs.put("prov", provinceSelect);
		jsonobjs.put("city", citySelect);

		executeRequest(apiName, jsonobjs.toJSONString(), false);
	}

	private void onRequestCitys() {
		String apiName = "app.city.list";

		JSONObject jsonobjs = new JSONObject();

		// Sent with an empty body; the reply fills the province spinner.
		executeRequest(apiName, jsonobjs.toJSONString());
	}

	private JSONObject getJson() {

		// Checks run in a fixed order: username, password, confirmation, contact, phone, code,
		// company, province, city, district, address. Only the first failure is reported.
		String username = et_regist_username.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Message.obtain(this.handler, MSG_WHAT_USERNAME_EMPTY).sendToTarget();
			return null;
		}
		// Both patterns must match the trimmed text; see nameMatch.
		if (!isAccordRegex(username, nameMatch)
				|| !isAccordRegex(username, nameMatch2)) {
			Message.obtain(this.handler, MSG_WHAT_USERNAME_LAYOUT_ERR).sendToTarget();
			return null;
		}

		String passwd = et_regist_password.getText().toString().trim();
		String surePasswd = et_regist_sure_pw.getText().toString().trim();
		if (TextUtils.isEmpty(passwd)) {
			Message.obtain(this.handler, MSG_WHAT_PASSWORD_EMPTY).sendToTarget();
			return null;
		}
		// The password is trimmed before checking, so leading or trailing spaces are neither
		// checked nor sent.
		if (!isAccordRegex(passwd, passwdMatch1)
				|| !isAccordRegex(passwd, passwdMatch2)) {
			Message.obtain(this.handler, MSG_WHAT_PASSWORD_LAYOUT_ERR).sendToTarget();
			return null;
		}

		if (TextUtils.isEmpty(surePasswd)) {
			Message.obtain(this.handler, MSG_WHAT_SURE_PASSWORD_EMPTY).sendToTarget();
			return null;
		}
		if (!TextUtils.equals(passwd, surePasswd)) {
			Message.obtain(this.handler, MSG_WHAT_SURE_PASSWORD_NOT_EQUAL).sendToTarget();
			return null;
		}

		String contacter = et_regist_name.getText().toString().trim();
		if (TextUtils.isEmpty(contacter)) {
			Message.obtain(this.handler, MSG_WHAT_CONTACT_NAME_EMPTY).sendToTarget();
			return null;
		}

		String mobilephone = et_regist_phone_num.getText().toString().trim();
		if (TextUtils.isEmpty(mobilephone)) {
			Message.obtain(this.handler, MSG_WHAT_PHONE_NUM_EMPTY).sendToTarget();
			return null;
		}
		if (!isAccordRegex(mobilephone, phoneMatch)) {
			Message.obtain(this.handler, MSG_WHAT_PHONE_NUM_VERIFY).sendToTarget();
			return null;
		}

		String code = et_regist_auth_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			Message.obtain(this.handler, MSG_WHAT_AUTH_CODE_EMPTY).sendToTarget();
			return null;
		}

		String company = et_regist_company_name.getText().toString().trim();
		if (TextUtils.isEmpty(company)) {
			Message.obtain(this.handler, MSG_WHAT_COMPANY_EMPTY).sendToTarget();
			return null;
		}

		if (TextUtils.isEmpty(provinceSelect)) {
			Message.obtain(this.handler, MSG_WHAT_PROVINCE_EMPTY).sendToTarget();
			return null;
		}

		if (TextUtils.isEmpty(citySelect)) {
			Message.obtain(this.handler, MSG_WHAT_CITY_EMPTY).sendToTarget();
			return null;
		}

		if (TextUtils.isEmpty(districtSelect)) {
			Message.obtain(this.handler, MSG_WHAT_DISTRICT_EMPTY).sendToTarget();
			return null;
		}

		String entAddr = et_regist_company_location.getText().toString().trim();
		if (TextUtils.isEmpty(entAddr)) {
			Message.obtain(this.handler, MSG_WHAT_COMPANY_ADDR_EMPTY).sendToTarget();
			return null;
		}

		JSONObject param = new JSONObject();
		param.put("company", company);
		param.put("contacter", contacter);
		param.put("phone", mobilephone);
		param.put("username", username);
		// Only the encoded form returned by Encoder is put in the request, never the entered text.
		param.put("password", Encoder.encodePassword(passwd, "SHA"));
		param.put("enterprise_addr", entAddr);
		param.put("province", provinceSelect);
		param.put("city", citySelect);
		param.put("districts", districtSelect);
		param.put("verify_code", code);

		// Returns null if an image fails its checks; otherwise it returns the same param, possibly
		// with image_infos added.
		return getPictureJson(param);
	}

	private JSONObject getPictureJson(JSONObject param) {

		JSONArray imageInfos = new JSONArray();
		// only the add-photo placeholder: no images to attach
		if (imagePaths.size() <= 1) {
			return param;
		}
		// The loop stops before the last entry, which is always the add-photo sentinel.
		for (int i = 0; i < imagePaths.size() - 1; i++) {
			String filePath = imagePaths.get(i);

			// Entries starting with "http" or "drawable" are skipped and add nothing to
			// image_infos, so image_infos can end up as an empty array.
			if (!filePath.startsWith(("http"))&&!filePath.startsWith("drawable")) {
				if (!ImageUtils.checkFileLength(this, filePath)) {
					return null;
				}
				// This is the text after the last dot. With no dot, lastIndexOf gives -1, the
				// start becomes 0, and the whole path is taken as the suffix, so the format check
				// below rejects it.
				String fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1,
						filePath.length());
				// Because && binds tighter than ||, this rejects an empty suffix or one that is
				// none of jpg, png, jpeg, gif, bmp or 3gp, compared without regard to case.
				if (TextUtils.isEmpty(fileSuffix)
						|| !"jpg".equalsIgnoreCase(fileSuffix)
						&& !"png".equalsIgnoreCase(fileSuffix)
						&& !"jpeg".equalsIgnoreCase(fileSuffix)
						&& !"gif".equalsIgnoreCase(fileSuffix)
						&& !"bmp".equalsIgnoreCase(fileSuffix)
						&& !"3gp".equalsIgnoreCase(fileSuffix)) {
					T.showShort(this, "暂不支持此种图片格式!");
					return null;
				}
				// The file is decoded as a thumbnail bounded by 500 x 500 and re-encoded as JPEG
				// at quality 75. The MD5 and Base64 text (no line breaks) are both computed from
				// those compressed bytes.
				Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(filePath, 500, 500);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				try {
					JSONObject image = new JSONObject();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
					byte[] data = byteArrayOutputStream.toByteArray();
					String md5 = MD5.getMD5(data);
					image.put("file_byte", Base64.encodeToString(data, Base64.NO_WRAP));
					image.put("file_md5", md5);
					// The suffix sent is the source file's extension, whatever format the encoded
					// bytes are in.
					image.put("suffix", fileSuffix);
					imageInfos.add(image);
				} finally {
					try {
						byteArrayOutputStream.close();
					} catch (Exception e) {
						L.e("stream关闭异常", e);
					}
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
		// Only reached when at least one real image entry exists; with just the sentinel the key
		// is absent.
		param.put("image_infos", imageInfos);
		return param;
	}

	@Override
	public void onRepeatRequest(String apiName, String param) {
		super.onRepeatRequest(apiName, param);
	}

	@Override
	public void onRequestUnSuccess(String invokeResult, String invokeMessage, String alertMessage) {

		super.onRequestUnSuccess(invokeResult, invokeMessage, alertMessage);
	}

	@Override
	public void onHandleResponse(String apiName, String responseString) {
		super.onHandleResponse(apiName, responseString);

		try {
			// Responses are routed by API name. Any exception in parsing or handling is caught and
			// only logged below, so a bad reply leaves the spinners as they were.
			if (("app.city.list").equals(apiName)) {
				CityListBean jsons = JSON.parseObject(responseString, CityListBean.class);
				if (jsons != null) {
					if ("INVOKE_SUCCESS".equals(jsons.invoke_result)) {
						if (jsons.city_list != null) {
							providerList = jsons.city_list.province;
							// A list that already exists is cleared and re-seeded with the
							// placeholder, so positions stay offset by one against providerList.
							if (provinceStrArr == null) {
								provinceStrArr = new ArrayList<String>();
							} else {
								provinceStrArr.clear();
								provinceStrArr.add("请选择省");
							}

							if (providerList != null && providerList.size() > 0) {
								for (ProvinceInfo info : providerList) {
									provinceStrArr.add(info.province_name);
								}

								// The city spinner is reset here only when at least one province
								// arrived.
								setContentSpinner(provinceStrArr, sp_province, provinceAdapter);

								cityStrArr.add("请选择市");
								setContentSpinner(cityStrArr, sp_city, cityAdapter);
							}
						}

					} else {
						onRequestUnSuccess(jsons.invoke_result, jsons.invoke_message, "获取数据失败");
					}
				}

			} else if (("app.send.verification.code").equals(apiName)) {
				JSONObject jsonobjs = JSON.parseObject(responseString);
				String invokeResult = jsonobjs.getString("invoke_result");
				String invokeMessage = jsonobjs.getString("invoke_message");

				if (!"INVOKE_SUCCESS".equals(invokeResult)) {
					T.showShort(getApplicationContext(), "发送验证码失败，请重新请求！");
					onRequestUnSuccess(invokeResult, invokeMessage, "发送验证码失败，请重新请求！");
				}

			} else if (("app.user.register").equals(apiName)) {
				JSONObject jsonobjs = JSON.parseObject(responseString);
				String invokeResult = jsonobjs.getString("invoke_result");
				String invokeMessage = jsonobjs.getString("invoke_message");

				if ("INVOKE_SUCCESS".equals(invokeResult)) {
					T.showShort(getApplicationContext(), "注册成功，感谢您的支持！");
					finish();
				} else {
					T.showShort(getApplicationContext(), invokeMessage);
					onRequestUnSuccess(invokeResult, invokeMessage, null);
				}

			} else if (("app.get.change.city").equals(apiName)) {

				DistrictInfoBean jsons = JSON.parseObject(responseString, DistrictInfoBean.class);
				if (jsons != null) {
					if ("INVOKE_SUCCESS".equals(jsons.invoke_result)) {

						// The district list is cleared without a placeholder, so afterwards each
						// spinner position maps straight to districtList.
						if (jsons.change_city != null && jsons.change_city.districts_list != null) {
							if (districtStrArr == null) {
								districtStrArr = new ArrayList<String>();
							} else {
								districtStrArr.clear();
							}

							districtList = jsons.change_city.districts_list;

							// The first district becomes the default only when the reply's prov
							// equals both current codes. Otherwise districtSelect stays null until
							// the user picks one, which keeps a reply to an older choice from
							// setting a default.
							if (TextUtils.equals(jsons.change_city.prov, citySelect)
									&& TextUtils.equals(jsons.change_city.prov, provinceSelect)) {
								if (jsons.change_city.districts_list.size() > 0) {
									districtSelect = jsons.change_city.districts_list.get(0).county_val;
								} else {
									districtSelect = null;
								}
							} else {
								districtSelect = null;
							}

							for (DistrictInfo info : districtList) {
								districtStrArr.add(info.county_name);
							}
							setContentSpinner(districtStrArr, sp_district, districtAdapter);
						}
					} else {
						onRequestUnSuccess(jsons.invoke_result, jsons.invoke_message, "获取区数据信息失败");
					}
				}
			}
		} catch (Exception e) {
			// Failures are logged under TAG only; the user sees nothing from this path.
			L.e(TAG, e.toString());
		}
	}

	private void provinceSelectCity(ArrayList<CityInfo> list) {
		// A new list gets the placeholder, but an existing one is cleared without it, so after a
		// province pick the city names line up one-to-one with cityList.
		if (cityStrArr == null) {
			cityStrArr = new ArrayList<String>();
			cityStrArr.add("请选择市");
		} else {
			cityStrArr.clear();
		}

		if (null != list) {
			// A null list leaves the spinner holding only what remains after the clear.
			for (CityInfo info : list) {
				cityStrArr.add(info.district_cn);
			}
		}

		setContentSpinner(cityStrArr, sp_city, cityAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_regist_auth_code:
			onRequestAuthCode();
			break;
		case R.id.btn_regist_submit:
			// isCheck is set only by the checkbox listener, so the form cannot be sent until the
			// agreement box is ticked.
			if (!isCheck) {
				T.showShort(this, "请阅读并同意《农场云注册协议》后，在进行提交。");
				return;
			}
			onRequest();
			break;
		default:
			break;
		}
	}

	private static class RegistHandler extends Handler {
		/**
		 * Holds the activity only weakly, so queued messages do not keep a finished activity
		 * reachable; messages arriving after it is collected are dropped.
		 */
		public final WeakReference<RegistActivity> wr;

		public RegistHandler(RegistActivity activity) {
			this.wr = new WeakReference<RegistActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			RegistActivity activity = wr.get();

			if (activity != null) {
				activity.handleMessage(msg);
			}

		}
	}

	/**
	 * Maps each validation code to its toast; unknown codes are ignored.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_USERNAME_EMPTY:
			T.showShort(getApplicationContext(), "用户名不能为空!");
			break;
		case MSG_WHAT_USERNAME_LAYOUT_ERR:
			T.showShort(getApplicationContext(), "用户名须为至少6位的英文字母或数字且不能为纯数字哦!");
			break;
		case MSG_WHAT_PASSWORD_EMPTY:
			T.showShort(getApplicationContext(), "用户密码不能为空!");
			break;
		case MSG_WHAT_PASSWORD_LAYOUT_ERR:
			T.showShort(getApplicationContext(), "密码须为至少6位的英文字母或数字且不能为纯字母或纯数字哦!");
			break;
		case MSG_WHAT_SURE_PASSWORD_EMPTY:
			T.showShort(getApplicationContext(), "验证密码不能为空!");
			break;
		case MSG_WHAT_SURE_PASSWORD_NOT_EQUAL:
			T.showShort(getApplicationContext(), "两次输入的密码不一致，请重新输入。");
			break;
		case MSG_WHAT_CONTACT_NAME_EMPTY:
			T.showShort(getApplicationContext(), "联系人不能为空!");
			break;
		case MSG_WHAT_PHONE_NUM_EMPTY:
			T.showShort(getApplicationContext(), "手机号码不能为空!");
			break;
		case MSG_WHAT_PHONE_NUM_VERIFY:
			T.showShort(getApplicationContext(), "手机号码式错误!");
			break;
		case MSG_WHAT_AUTH_CODE_EMPTY:
			T.showShort(getApplicationContext(), "验证码不能为空!");
			break;
		case MSG_WHAT_COMPANY_EMPTY:
			T.showShort(getApplicationContext(), "企业名称不能为空!");
			break;
		case MSG_WHAT_COMPANY_ADDR_EMPTY:
			T.showShort(getApplicationContext(), "企业地址不能为空!");
			break;
		case MSG_WHAT_PROVINCE_EMPTY:
			T.showShort(getApplicationContext(), "请选择归属省!");
			break;
		case MSG_WHAT_CITY_EMPTY:
			T.showShort(getApplicationContext(), "请选择归属市!");
			break;
		case MSG_WHAT_DISTRICT_EMPTY:
			T.showShort(getApplicationContext(), "请选择归属区!");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {

			if (resultCode == RESULT_OK) {
				if (data != null) {
					List<String> selectedPath = data
							.getStringArrayListExtra("extra_selected_paths");
					// If any selected path is already in the list, the whole batch is rejected
					// with a toast and nothing is added.
					for (int i = 0; i < imagePaths.size(); i++) {
						for (int j = 0; j < selectedPath.size(); j++) {
							if (selectedPath.get(j).equals(imagePaths.get(i))) {
								T.showShort(getApplicationContext(), "请不要选择重复的图片。");
								return;
							}
						}
					}

					// Inserts the batch just before the trailing sentinel. For example, [a, ADD]
					// plus [b, c] becomes [a, b, c, ADD].
					imagePaths.addAll(imagePaths.size() - 1, selectedPath);
					refreshImageGridView();

				}
			} else if (resultCode == AddRecordImageThumbnailsActivity.RESULT_CODE_CAPTURE_PHOTO) {
				if (data != null) {
					String takePhotoPathSelect = data
							.getStringExtra("extra_capture_photo_path");
					// A captured photo is inserted before the sentinel without the duplicate check
					// used for picked images.
					imagePaths.add(imagePaths.size() - 1, takePhotoPathSelect);
					refreshImageGridView();
				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only the sentinel cell opens the picker; tapping a real image does nothing.
		if (PATH_ADD_PHOTO.equals(imagePaths.get(position))) {
			Intent intent = new Intent(RegistActivity.this, AddRecordImageThumbnailsActivity.class);
			intent.putExtra("extra_res_id", 1);
			// Passes the number of real images already chosen, which is the list size minus the
			// sentinel.
			intent.putExtra("extra_photo_num", imagePaths.size() - 1);
			intent.putExtra("is_for_result", true);
			intent.putExtra(EXTRA_IS_REGIST, true);
			startActivityForResult(intent, REQUESTCODE_TO_ADD_PHOTO);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
		case R.id.sp_province:
			// Position 0 is the placeholder. Any other position p refers to providerList.get(p -
			// 1), so p = 3 picks the third province.
			if (0 != position) {

				if (null == providerList || providerList.isEmpty()) {
					return;
				}

				String provSelect = provinceStrArr.get(position);
				if (providerList != null && !providerList.isEmpty()) {
					// The name check guards against the spinner and providerList being out of
					// step; on a mismatch nothing changes.
					if (TextUtils.equals(provSelect, providerList.get(position - 1).province_name)) {
						cityList = providerList.get(position - 1).provinces_cities;
						provinceSelectCity(cityList);
						// Selecting a province defaults the choice to its first city and asks for
						// that city's districts. This assumes the province has at least one city.
						provinceSelect = providerList.get(position - 1).provinces_cities.get(0).prov_en;
						citySelect = providerList.get(position - 1).provinces_cities.get(0).district_en;
						if (!TextUtils.isEmpty(citySelect)
								&& !TextUtils.isEmpty(provinceSelect)) {
							onRequestDistrict();
						}
					}
				}
			} else {

				provinceSelect = null;
				citySelect = null;

				// Clearing the province also resets the city spinner to just its placeholder;
				// districtSelect is not touched here.
				cityStrArr.clear();
				cityStrArr.add("请选择市");
				setContentSpinner(cityStrArr, sp_city, cityAdapter);
			}
			break;
		case R.id.sp_city:

			if (null != providerList && !providerList.isEmpty()) {
				if (null != cityStrArr && !cityStrArr.isEmpty()) {
					// Both cityStrArr and cityList are indexed by the same position, which relies
					// on provinceSelectCity having filled cityStrArr without a placeholder.
					String citySelectString = cityStrArr.get(position);
					if (!citySelectString.equals("请选择市")) {
						if (null != cityList && !cityList.isEmpty()) {
							// A mismatch between the shown name and cityList clears the city
							// choice instead of guessing.
							if (TextUtils.equals(citySelectString, cityList.get(position).district_cn)) {
								provinceSelect = cityList.get(position).prov_en;
								citySelect = cityList.get(position).district_en;
								if (!TextUtils.isEmpty(citySelect)
										&& !TextUtils.isEmpty(provinceSelect)) {
									onRequestDistrict();
								}
							} else {
								citySelect = null;
							}
						}
					} else {
						citySelect = null;
					}
				}
			}
			break;
		case R.id.sp_district:

			if (null != districtList && null != districtStrArr) {
				// Position indexes both lists, which line up after a district response. Choosing
				// the placeholder or a mismatched name clears districtSelect.
				String districtSelectString = districtStrArr.get(position);
				if (!districtSelectString.equals("请选择区")) {
					if (null != districtList && !districtList.isEmpty()) {
						if (TextUtils.equals(districtSelectString, districtList.get(position).county_name)) {
							districtSelect = districtList.get(position).county_val;
						} else {
							districtSelect = null;
						}
					}
				} else {
					districtSelect = null;
				}
			} else {
				districtSelect = null;
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the set of already-shown images held statically by AnimateFirstDisplayListener,
		// which outlives this activity.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}

	public static boolean isAccordRegex(String testData, String regex) {
		// The pattern is compiled on every call. matches() requires the whole string to fit, so
		// "abc123x!" fails nameMatch even though it starts with six valid characters.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(testData);
		return m.matches();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
