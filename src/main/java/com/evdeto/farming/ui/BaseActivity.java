/*
 * Provides a base activity that sets up a custom action bar, sends Volley POST requests and routes
 * their results back to hook methods that subclasses override. Each request path checks the
 * network, optionally shows the shared progress dialog, builds a StringRequest with a single
 * attempt and a 50 s timeout, and hands it to VolleyManager under this activity. Success responses
 * go to onHandleResponse and errors go to onFailure; the overload called depends on whether a
 * channel or request code was given. Login responses are handled here: they store the user or
 * token, then call onRepeatRequest. Session-timeout codes passed to onRequestUnSuccess or
 * onSpringBootUnSuccess trigger one automatic re-login.
 */
package com.evdeto.farming.ui;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBootBean;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.LoginInfoBean;
import com.evdeto.farming.bean.MsgCenterPower;
import com.evdeto.farming.bean.User;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.service.UploadCacheDataService;
import com.evdeto.farming.util.AppManager;
import com.evdeto.farming.util.CommonUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VolleyManager;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity subclasses inherit the action bar view fields, the request helpers and the empty
 * callback hooks. Subclasses get results by overriding onHandleResponse, onFailure,
 * onInvokeFailure and onRepeatRequest.
 */
public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	protected ActionBar actionBar;
	public RelativeLayout rl_actionbar;
	public Button btn_actionbar_right, btn_actionbar_back,btn_myinfo;
	public ImageView iv_actionbar_back,iv_actionbar_right,iv_actionbar_right_1;
	public TextView tv_actionbar_title;
	/**
	 * Re-login attempts for the older signed-URL API. It is raised from 0 to 1 only in
	 * onRequestUnSuccess and reset to 0 after a successful app.user.login response, so it stays 0
	 * or 1.
	 */
	private int loginCount;
	/**
	 * Same counter as loginCount, but for the token-based API. It is raised in
	 * onSpringBootUnSuccess and reset after a successful SSO login response.
	 */
	private int springBootloginCount;
	// 屏幕的高度和宽度
	public static int SCREENHEIGHT;
	/**
	 * These are static, so the last activity that called getScreenInfo sets them for all
	 * activities. They stay 0 until getScreenInfo runs.
	 */
	public static int SCREENWIDE;
	private ProgressDialog pd;
	public ImageLoader imageLoader;
	/**
	 * Screen width in dp, rounded to the nearest int by px2dip.
	 */
	public static int DIPWIDE;
	// 重连次数
	private static final int REPEATE_NUMBER = 0;

	/**
	 * Timeout in milliseconds for every request built here. With REPEATE_NUMBER set to 0,
	 * DefaultRetryPolicy makes only one attempt, so the 1.0 backoff multiplier never applies.
	 */
	protected static final int REQUEST_TIMEOUT = 50 * 1000;
	public AppManager instances;
	// gesture
	private boolean canGesture = true;

	public void setCanGesture(boolean canGesture) {
		this.canGesture = canGesture;
	}

	// gesture end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered with the AppManager singleton here and removed in onDestroy.
		// The instances field below holds that same singleton.
		AppManager.getAppManager().addActivity(this);
		PushManager.getInstance().initialize(getApplicationContext());
		// 获取管理应用服务类的对象
		instances = AppManager.getAppManager();
		imageLoader = ImageLoader.getInstance();
		// 初始化自定义ActionBar
		getCustomActionBar();
	}

	/**
	 * Screen size must be read here before SCREENHEIGHT, SCREENWIDE or DIPWIDE are used.
	 */
	public void getScreenInfo() {
		// 新建一个屏幕测量对象
		DisplayMetrics dm = new DisplayMetrics();
		// 将窗口的属性放入屏幕测量对象中
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 得到高度
		SCREENHEIGHT = dm.heightPixels;
		// 得到宽度
		SCREENWIDE = dm.widthPixels;
		// Example: a 1080 px wide screen at density 3.0 gives 1080 / 3 + 0.5 = 360.5, which
		// truncates to 360 dp.
		DIPWIDE = px2dip(this, SCREENWIDE);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value instead of truncating. For
		// example, 1080 px at density 2.75 is 392.73, which becomes 393.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 自定义ActionBar
	 */
	private void getCustomActionBar() {
		// getActionBar can return null, for example under a theme with no action bar. In that case
		// the action bar view fields stay null, and the setCustom* methods would throw a
		// NullPointerException.
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.main_custom_actionbar);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
			actionBar.setDisplayUseLogoEnabled(false);// 设置logo
			actionBar.setDisplayShowHomeEnabled(false); // 设置应用程序图标或者标题
			actionBar.setDisplayHomeAsUpEnabled(false); // 设置显示返回键
			actionBar.setDisplayShowTitleEnabled(false); // 显示标题
			getCustomActionBarItemView();
		}
	}

	public void getCustomActionBarItemView() {
		// These lookups go through the activity's window, which finds the views of the custom
		// action bar layout set just before. Each field is null if its id is not in that layout.
		rl_actionbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
		btn_actionbar_right = (Button) findViewById(R.id.btn_actionbar_right);
		btn_actionbar_back = (Button) findViewById(R.id.btn_actionbar_back);
		btn_myinfo = (Button) findViewById(R.id.btn_myinfo);
		tv_actionbar_title = (TextView) findViewById(R.id.tv_actionbar_title);
		iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
		iv_actionbar_right = (ImageView) findViewById(R.id.iv_actionbar_right);
		iv_actionbar_right_1 = (ImageView) findViewById(R.id.iv_actionbar_right_1);
	}

	/**
	 * This needs tv_actionbar_title to be non-null, so it fails after onDetach or when no action
	 * bar exists.
	 */
	public void setCustomTitle(String title) {
		tv_actionbar_title.setText(title);
	}

	/**
	 * An empty or null argument leaves that button's current text unchanged.
	 */
	public void setCustomButtonText(String actionback, String actionright) {
		if (!TextUtils.isEmpty(actionback)) {
			btn_actionbar_back.setText(actionback);
		}
		if (!TextUtils.isEmpty(actionright)) {
			btn_actionbar_right.setText(actionright);
		}
	}

	/**
	 * The arguments are View visibility constants, such as View.VISIBLE or View.GONE.
	 */
	public void setCustomActionBarButtonVisible(int backVisibility, int rightVisibility) {
		btn_actionbar_back.setVisibility(backVisibility);
		btn_actionbar_right.setVisibility(rightVisibility);
	}

	public void setCustomActionBarImageViewVisible(int backVisibility, int rightVisibility) {
		iv_actionbar_back.setVisibility(backVisibility);
		iv_actionbar_right.setVisibility(rightVisibility);
	}
	public void setCustomActionBarRightImageViewVisible(int rightVisibility) {
		iv_actionbar_right_1.setVisibility(rightVisibility);
	}
	/**
	 * A resource id of 0 or less is skipped, so either button can be left unchanged.
	 */
	public void setCustomActionBarButtomBackground(int backRes, int rightRes) {
		if (backRes > 0) {
			btn_actionbar_back.setBackgroundResource(backRes);
		}
		if (rightRes > 0) {
			btn_actionbar_right.setBackgroundResource(rightRes);
		}
	}

	public void setCustomActionBarButtomBackground(Drawable backDrawable, Drawable rightDrawable) {
		btn_actionbar_back.setBackgroundDrawable(backDrawable);
		btn_actionbar_right.setBackgroundDrawable(rightDrawable);
	}

	/**
	 * Stopping cancels this activity's queued requests, so no listener of theirs runs later. That
	 * includes a re-login in flight. Any progress dialog is closed too.
	 */
	@Override
	public void onStop() {
		super.onStop();
		cancelVolleyAll();
		// 关闭对话框
		closeDialog();
	}

	/**
	 * Uses this activity as the key, the same key that executeRequest(Request) passes to
	 * VolleyManager.addRequest.
	 */
	private void cancelVolleyAll() {
		VolleyManager.cancelAll(this);

	}

	/**
	 * The activity leaves AppManager's list before the framework tears it down.
	 */
	@Override
	protected void onDestroy() {
		// 关闭activity
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();

	}

	/*
	 * HTTP请求
	 */

	protected String assembleUrl(String methodName, String param) {
		// 登录参数含有密码，不写入日志
		L.i_text("volley", "request", "param=" + ("app.user.login".equals(methodName) ? "***" : param));
		// The signature is the MD5.getMD5 of the same key-value pairs. In the signed text the
		// timestamp is unescaped and a field=param pair is added. The param is not put in the URL;
		// it is sent as the POST form field "field", so the server can rebuild the same text. The
		// base address comes from the farming.server system property, or the default shown here.
		String url = System.getProperty("farming.server", "http://smart-api.example") + "/app/rest/2.5/service?" + "app_key=YOUR_APP_KEY" + "&" + "app_code=YOUR_APP_CODE" + "&" + "v=" + "2.5"
				+ "&" + "timestamp=2012-03-14+13%3A52%3A03" + "&" + "format=json" + "&" + "method=" + methodName + "&" + "sign="
				+ MD5.getMD5("app_key=YOUR_APP_KEY" + "&" + "app_code=YOUR_APP_CODE" + "&" + "v=" + "2.5" + "&"
						+ "timestamp=2012-03-14 13:52:03" + "&" + "format=json" + "&" + "method=" + methodName + "&" + "field="
						+ param);
		L.i_text("volley", "request", "url=" + url);
		return url;
	}

	public void executeRequest(String method, String param) {
		// Shows the dialog and routes results to the two-argument onHandleResponse and onFailure.
		executeRequest(method, param, true, null, -1);
	}

	public void executeRequest(String method, String param, String channel) {
		// No dialog is shown. Results go to the overloads that take this channel.
		executeRequest(method, param, false, channel, -1);
	}

	public void executeRequest(String method, String param, int code) {
		// No dialog is shown. A success goes to onHandleResponse(method, response, code); a
		// no-network failure goes to onFailure(method, ext) without the code.
		executeRequest(method, param, false, null, code);
	}

	public void executeRequest(String method, String param, boolean hasDialog) {
		executeRequest(method, param, hasDialog, null, -1);
	}
	
	/**
	 * Callback routing: a non-null channel wins over code, and code -1 means "no code". For
	 * example, channel null and code 5 leads to onHandleResponse(method, response, 5).
	 */
	public void executeRequest(final String methodName, final String param, final boolean hasDialog, final String channel, final int code) {
		if (NetUtil.checkNet(this)) {
			if (hasDialog) {
				showDialog(getString(R.string.loading), false);
			}
			StringRequest mStringRequest = new StringRequest(Request.Method.POST, assembleUrl(methodName, param), requestListener(
					methodName, hasDialog, channel, code), errorListener(methodName, hasDialog, channel, code)) {

				// Volley form-encodes this map as the POST body, so the server receives
				// field=param.
				protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("field", param);
					return map;
				}

				// The policy is built on each call. It allows one attempt with no retry.
				public RetryPolicy getRetryPolicy() {
					RetryPolicy retryPolicy = new DefaultRetryPolicy(REQUEST_TIMEOUT, REPEATE_NUMBER, 1.0f);
					return retryPolicy;
				}

			};
			executeRequest(mStringRequest);
		} else {
			// With no network nothing is queued and no dialog is shown. The code argument is
			// dropped here: a null channel always reaches two-argument onFailure.
			T.showShort(getApplicationContext(), getString(R.string.httpisNull));
			if (channel == null) {
				onFailure(methodName, "There is no network");
			} else {
				onFailure(methodName, "There is no network", channel);
			}
		}
	}
	
	/*
	 * 新的HTTP请求
	 */
	public void executeSpringBootRequest(String method, final JSONObject jo) {
		executeSpringBootRequest(method, jo, true,null, -1);
	}

	public void executeSpringBootRequest(String method, final JSONObject jo, boolean hasDialog) {
		executeSpringBootRequest(method, jo, hasDialog,null, -1);
	}
	
	public void executeSpringBootRequest(String method, final JSONObject jo, final String channel) {
		executeSpringBootRequest(method, jo, true,channel, -1);
	}
	

	/**
	 * Posts the JSON object as the raw body to server + "/app/" + methodName (see assemblyURL). It
	 * logs jo before the network check, so jo must be non-null.
	 */
	public void executeSpringBootRequest(final String methodName, final JSONObject jo, final boolean hasDialog, final String channel, final int code) {
		L.i("volleyBoot", "param=" + jo.toJSONString());
		if (NetUtil.checkNet(this)) {
			if (hasDialog) {
				showDialog(getString(R.string.loading), false);
			}
			StringRequest mStringRequest = new StringRequest(Request.Method.POST, assemblyURL(methodName), requestSpringBootListener(
					methodName, hasDialog, channel, code), errorSpringBootListener(methodName, hasDialog, channel,
					code)) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					// Every path except the SSO login sends the stored token. The login call
					// itself must go without it, since it is what gets a new token.
					if (!methodName.equals("cn-acsm-farmeasy-uav/sso/auth/login")) {
						headers.put("auth_token", SharedPreferenceUtil.getToken());
					}
					headers.put("appCode", "YOUR_APP_CODE");
					headers.put("appKey", "YOUR_APP_KEY");
					headers.put("version", "2.4");
					headers.put("format", "json");
					headers.put("timestamp", "2012-03-14 13:52:03");
					headers.put("Content-Type", "application/json");
					headers.put("Charset", "UTF-8");
					headers.put("Accept-Encoding", "gzip,deflate");
					return headers;
				};

				@Override
				public byte[] getBody() throws AuthFailureError {
					// Sends the JSON text itself as the body, instead of Volley's form encoding.
					return jo.toJSONString().getBytes();
				}

				public RetryPolicy getRetryPolicy() {
					RetryPolicy retryPolicy = new DefaultRetryPolicy(REQUEST_TIMEOUT, REPEATE_NUMBER, 1.0f);
					return retryPolicy;
				}

			};
			executeRequest(mStringRequest);
		} else {
			T.showShort(getApplicationContext(), getString(R.string.httpisNull));
			if (channel == null) {
				onFailure(methodName, "There is no network");
			} else {
				onFailure(methodName, "There is no network", channel);
			}
		}
	}
	
	public void executeTookenRequest(final String methodName, final JSONObject jo, final boolean hasDialog, final String channel, final int code) {
		L.i("volleyBoot", "param=" + jo.toJSONString());
		if (NetUtil.checkNet(this)) {
			if (hasDialog) {
				showDialog(getString(R.string.loading), false);
			}
			// Unlike executeSpringBootRequest, the URL has no "/app/" part: it is server + "/" +
			// methodName. Headers and body are built the same way.
			StringRequest mStringRequest = new StringRequest(Request.Method.POST, System.getProperty("farming.server", "http://boot-api.example") + "/"+methodName, requestSpringBootListener(methodName, hasDialog, channel, code), errorSpringBootListener(methodName, hasDialog, channel, code)) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					if (!methodName.equals("cn-acsm-farmeasy-uav/sso/auth/login")) {
						headers.put("auth_token", SharedPreferenceUtil.getToken());
					}
					headers.put("appCode", "YOUR_APP_CODE");
					headers.put("appKey", "YOUR_APP_KEY");
					headers.put("version", "2.4");
					headers.put("format", "json");
					headers.put("timestamp", "2012-03-14 13:52:03");
					headers.put("Content-Type", "application/json");
					headers.put("Charset", "UTF-8");
					headers.put("Accept-Encoding", "gzip,deflate");
					return headers;
				};

				@Override
				public byte[] getBody() throws AuthFailureError {
					return jo == null?super.getBody(): jo.toJSONString().getBytes();
				}

				public RetryPolicy getRetryPolicy() {
					RetryPolicy retryPolicy = new DefaultRetryPolicy(REQUEST_TIMEOUT, REPEATE_NUMBER, 1.0f);
					return retryPolicy;
				}

			};
			executeRequest(mStringRequest);
		} else {
			T.showShort(getApplicationContext(), getString(R.string.httpisNull));
			if (channel == null) {
				onFailure(methodName, "There is no network");
			} else {
				onFailure(methodName, "There is no network", channel);
			}
		}
	}
	
	public void executeMapTookenRequest(final String methodName, final JSONObject jo, final boolean hasDialog, final String channel, final int code) {
		// 登录参数含有密码，不写入日志
		L.i("volleyBoot", "param=" + (methodName.equals("cn-acsm-farmeasy-uav/sso/auth/login") ? "***" : jo.toJSONString()));
		// Unlike the other token requests, this one sets no Content-Type header and sends jo as
		// form fields. The login password is masked in the log line above.
		if (NetUtil.checkNet(this)) {
			if (hasDialog == true) {
				showDialog(getString(R.string.loading), false);
			}
			StringRequest mStringRequest = new StringRequest(Request.Method.POST, System.getProperty("farming.server", "http://boot-api.example") + "/"+methodName,
					requestSpringBootListener(methodName, hasDialog, channel, code),
					errorSpringBootListener(methodName, hasDialog, channel, code)) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					if (!methodName.equals("cn-acsm-farmeasy-uav/sso/auth/login")) {
						headers.put("auth_token", SharedPreferenceUtil.getToken());
					}
					headers.put("appCode", "YOUR_APP_CODE");
					headers.put("appKey", "YOUR_APP_KEY");
					headers.put("version", "2.4");
					headers.put("format", "json");
					headers.put("timestamp", "2012-03-14 13:52:03");
					headers.put("Charset", "UTF-8");
					headers.put("Accept-Encoding", "gzip,deflate");
					return headers;
				};

				
				// The JSON is parsed back into a LinkedHashMap<String, String>, which keeps the
				// key order of the JSON text. Volley then form-encodes it, for example
				// username=a&password=b.
				protected Map<String, String> getParams() throws
				 com.android.volley.AuthFailureError { Map<String, String>
				 map = (Map<String, String>) JSON.parseObject(jo.toJSONString(), new TypeReference<LinkedHashMap<String, String>>() {});
				 return map; }

				public RetryPolicy getRetryPolicy() {
					RetryPolicy retryPolicy = new DefaultRetryPolicy(REQUEST_TIMEOUT, REPEATE_NUMBER, 1.0f);
					return retryPolicy;
				}

			};
			executeRequest(mStringRequest);
		} else {
			T.showShort(getApplicationContext(), getString(R.string.httpisNull));
			if (channel == null) {
				onFailure(methodName, "There is no network");
			} else {
				onFailure(methodName, "There is no network", channel);
			}
		}
	}
	
	

	/**
	 * Also logs the final URL.
	 */
	private String assemblyURL(String method) {
		String url = System.getProperty("farming.server", "http://boot-api.example") + "/app/" + method;
		L.i_text("volleyBoot", "request", "url=" + url);
		return url;
	}
	
	/**
	 * Every request helper ends here. The request is added under this activity, so cancelVolleyAll
	 * can cancel it in onStop or before a re-login.
	 */
	public void executeRequest(Request<?> request) {
		VolleyManager.addRequest(request, this);
	}

	/**
	 * 获取HttpClient返回的response
	 * 
	 * @param method
	 *            方法名
	 * @param hasDialog
	 *            是否有进度条对话框
	 * @param channel
	 *            渠道
	 * @param code
	 *            方法请求码
	 * @return 用于处理请求返回的数据
	 */
	public Response.Listener<String> requestListener(final String method, final boolean hasDialog, final String channel, final int code) {
		// 请求成功的监听
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// 登录返回含有用户凭据，不写入日志
				L.i_text("volley", "response", "response=" + ("app.user.login".equals(method) ? "***" : response));

				// 如果存在的话 请关闭对话框
				if (hasDialog == true) {
					// There is one shared dialog field, so when two requests with dialogs overlap,
					// the first response closes the dialog for both.
					closeDialog();
				}

				// Same routing rule as the no-network branch, except a code is passed on. With
				// channel null and code -1, the two-argument overload runs. With channel null and
				// any other code, the code overload runs. With any non-null channel, the channel
				// overload runs and the code is ignored.
				if (channel == null && code == -1) {
					onHandleResponse(method, response);
				} else if (channel == null && code != -1) {
					onHandleResponse(method, response, code);
				} else {
					onHandleResponse(method, response, channel);
				}
			}

		};
		return listener;
	}

	/**
	 * 获取Spring BootHttpClient返回的response
	 * 
	 * @param method
	 *            方法名
	 * @param code
	 *            方法请求码
	 * @param hasDialog
	 *            是否有进度条对话框
	 * @param channel
	 *            渠道
	 * @return 用于处理请求返回的数据
	 */

	public Response.Listener<String> requestSpringBootListener(final String method, final boolean hasDialog, final String channel, final int code) {
		// 请求成功的监听
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// 登录返回含有 token，不写入日志
				L.i_text("volleyBoot", "response", "response=" + ("cn-acsm-farmeasy-uav/sso/auth/login".equals(method) ? "***" : response));

				// 如果存在的话 请关闭对话框
				if (hasDialog == true) {
					closeDialog();
				}

				// Routing is the same as in requestListener. Login responses from the token API
				// have the returned token masked in the log.
				if (channel == null && code == -1) {
					onHandleResponse(method, response);
				} else if (channel == null && code != -1) {
					onHandleResponse(method, response, code);
				} else {
					onHandleResponse(method, response, channel);
				}
			}

		};
		return listener;
	}

	/**
	 * 获取HttpClient错误的信息
	 * 
	 * @param method
	 *            方法名
	 * @param code
	 *            方法请求码
	 * @param hasDialog
	 *            是否有进度条对话框
	 * @param channel
	 *            渠道
	 * @return
	 */
	public Response.ErrorListener errorListener(final String method, final boolean hasDialog, final String channel, final int code) {
		// 错误的监听（当App向服务器发送请求时 由于某种原因的出错）
		Response.ErrorListener errorlistener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// error.getMessage() can be null, and it is passed on to onFailure unchanged.
				T.showShort(getApplicationContext(), getString(R.string.httpError));
				L.e("volley", "volley is error," + error.getMessage(), error);
				// 如果存在的话 请关闭对话框
				if (hasDialog == true) {
					closeDialog();
				}

				// Picks the onFailure overload with the same channel and code rule as the success
				// listener.
				if (channel == null && code == -1) {
					onFailure(method, error.getMessage());
				} else if (channel == null && code != -1) {
					onFailure(method, error.getMessage(), code);
				} else {
					onFailure(method, error.getMessage(), channel);
				}
			}
		};
		return errorlistener;
	}
	/**
	 * 获取Spring Boot HttpClient错误的信息
	 * 
	 * @param method
	 *            方法名
	 * @param code
	 *            方法请求码
	 * @param hasDialog
	 *            是否有进度条对话框
	 * @param channel
	 *            渠道
	 * @return
	 */
	public Response.ErrorListener errorSpringBootListener(final String method, final boolean hasDialog, final String channel, final int code) {
		// 错误的监听（当App向服务器发送请求时 由于某种原因的出错）
		Response.ErrorListener errorlistener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				T.showShort(getApplicationContext(), getString(R.string.httpError));
				L.e("volleyBoot", "volley is error," + error.getMessage(), error);
				// 如果存在的话 请关闭对话框
				if (hasDialog == true) {
					closeDialog();
				}

				// Picks the onFailure overload with the same channel and code rule as the other
				// listeners.
				if (channel == null && code == -1) {
					onFailure(method, error.getMessage());
				} else if (channel == null && code != -1) {
					onFailure(method, error.getMessage(), code);
				} else {
					onFailure(method, error.getMessage(), channel);
				}

			}
		};
		return errorlistener;
	}

	/*
	 * 处理返回的response
	 */
	public void onHandleResponse(String method, String response, int code) {
		// The code is dropped here. Base handling only deals with login methods, and every other
		// method does nothing unless a subclass overrides this.
		onHandleReloginResponse(method, response, null);
	}

	/**
	 * Subclasses that override any onHandleResponse overload must pass login responses on to this
	 * class. Otherwise the token and user refresh, and the onRepeatRequest call, never happen.
	 */
	public void onHandleResponse(String method, String response, String channel) {
		onHandleReloginResponse(method, response, channel);

	}
	
	/**
	 * For the two-argument path, the channel is null when onRepeatRequest is reached.
	 */
	public void onHandleResponse(String method, String response) {
		onHandleReloginResponse(method, response, null);
	}

			
	
	
	/**
	 * Only ever set to true in the shown code.
	 */
	private boolean isLogout = true;
	/**
	 * Handles login responses for both APIs: on success it stores the credentials, then lets the
	 * subclass repeat the request that hit the timeout. On a failure reply, or on any exception,
	 * it clears stored preferences and goes to LoginActivity.
	 */
	private void onHandleReloginResponse(String method, String response, String channel) {
		try {
			if ("app.user.login".equals(method)) {
				LoginInfo loginResInfo = JSON.parseObject(response, LoginInfo.class);

				// fastjson gives null for an empty response, and that case returns without any
				// action.
				if (loginResInfo == null) {
					return;
				}
				// Any result other than INVOKE_SUCCESS logs the user out: it opens LoginActivity,
				// finishes this activity and clears the preferences.
				if (!"INVOKE_SUCCESS".equals(loginResInfo.invoke_result)) {

					startActivity(new Intent(this, LoginActivity.class));
					finish();
					SharedPreferenceUtil.clear();
					return;
				}
				// A missing user_info causes a NullPointerException on the next line, and the
				// catch block turns that into the same logout.
				UserInfo loginInfo = loginResInfo.user_info;
				String verify = loginInfo.verify;
				int id = loginInfo.id;
				String nickname = loginInfo.nickname;
				String phone = loginInfo.phone;
				String email = loginInfo.email;
				int level_id = loginInfo.level_id;
				// age 字段可能为空
				int age = loginInfo.age == null ? -1 : loginInfo.age.intValue();
				String icon = loginInfo.icon;
				int ei_id = loginInfo.enterprise_info_id;
				String ei_name = loginInfo.enterprise_info_name;
				String ei_contact = loginInfo.enterprise_info_contact;
				String ei_email = loginInfo.enterprise_info_email;
				int app_perfect_information_state = loginInfo.app_perfect_information_state == null ? 0 : loginInfo.app_perfect_information_state;
				int enterprise_info_status = loginInfo.enterprise_info_status == null ? -1 : loginInfo.enterprise_info_status;
				int enterprise_info_auth = loginInfo.enterprise_info_auth == null ? -1 : loginInfo.enterprise_info_auth;
				boolean app_help_tips = loginInfo.app_help_tips == null ? false : loginInfo.app_help_tips;
				boolean isShowAddEmployeeInfo = loginInfo.img_exist;
				
				String role_keys = loginInfo.role_keys;
				
				int farm_num = loginInfo.farm_num == null ? -1 : loginInfo.farm_num;
				Boolean auto_create_material = loginInfo.auto_create_material == null ? true : loginInfo.auto_create_material.booleanValue();
				Boolean auto_create_commodity = loginInfo.auto_create_commodity == null ? true : loginInfo.auto_create_commodity.booleanValue();
				int cost_checked = loginInfo.cost_checked;
				int environment_checked = loginInfo.environment_checked;
				int farm_plat_checked = loginInfo.farm_plat_checked;
				int farmer_checked = loginInfo.farmer_checked;
				int inputs_info_checked = loginInfo.inputs_info_checked;
				int work_time_checked = loginInfo.work_time_checked;
				int sounds_checked = loginInfo.sounds_checked;
				int imageChecked = loginInfo.imageChecked;
				int videoChecked = loginInfo.videoChecked;
				int instrumentChecked = loginInfo.instrumentChecked;
				String fk_community_id = loginInfo.fk_community_id;
				int agriculturalExamination = loginInfo.agriculturalExamination;
				MsgCenterPower siteUserState = loginInfo.site_user_state;
				int isSoleManager = loginInfo.is_sole_manager;
				int exist_resume_service = loginInfo.exist_resume_service;
				String easemob_user_name = loginInfo.easemob_user_name;
				String easemob_user_pwd = loginInfo.easemob_user_pwd;
				
				
				// The arguments are positional, so their order must match setUserInfo's parameter
				// list exactly.
				SharedPreferenceUtil.setUserInfo(verify, id, nickname, phone,
						email, level_id, age, icon, ei_id, ei_name, ei_contact,
						ei_email, app_perfect_information_state,
						enterprise_info_status, enterprise_info_auth,
						app_help_tips, isShowAddEmployeeInfo, role_keys,
						farm_num,auto_create_material,auto_create_commodity,cost_checked,environment_checked,farm_plat_checked,farmer_checked,inputs_info_checked,
						work_time_checked,sounds_checked,imageChecked,videoChecked,instrumentChecked,fk_community_id,agriculturalExamination,siteUserState,isSoleManager,
						exist_resume_service, easemob_user_name,easemob_user_pwd);
				// 启动服务
				startService(new Intent(this, UploadCacheDataService.class));
				isLogout = true;
			
				// loginCount is at most 1 here, so the subclass hook runs and can re-send the
				// request that timed out. The counter is then reset, allowing a later timeout to
				// re-login again.
				if (loginCount < 2) {
					onRepeatRequest(method, channel);
				}
				loginCount = 0;

			}else if ("cn-acsm-farmeasy-uav/sso/auth/login".equals(method)){
				// A TypeReference keeps the generic LoginInfoBean type, so bean.data is parsed as
				// that class and not as a plain JSON map.
				BaseBootBean<LoginInfoBean> bean = JSON.parseObject(response, new TypeReference<BaseBootBean<LoginInfoBean>>() {
				});
				// Only code SYS_0000 with non-null data counts as success; the new token is stored
				// before repeating the request.
				if (bean != null && "SYS_0000".equals(bean.code) && bean.data != null) {
					SharedPreferenceUtil.setToken(bean.data.token);
					if (springBootloginCount < 2) {
						onRepeatRequest(method, channel);
					}
					springBootloginCount = 0;
				} else {
					T.showShort(getApplicationContext(), "登录失败");
					startActivity(new Intent(this, LoginActivity.class));
					finish();
					SharedPreferenceUtil.clear();
				}
			}

		} catch (Exception e) {
			// This covers parse errors and missing fields in either login response, and treats
			// them the same as a rejected login.
			L.e(
					"onHandleReloginResponse function has error", e);
			T.showShort(getApplicationContext(), "登录失败");
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			SharedPreferenceUtil.clear();
		}
	}

	/*
	 * 成功失败的处理
	 */
	public void onRequestUnSuccess(String unSuccessCode, String msg, String ext) {
		// The four-argument form is called with a null channel.
		onRequestUnSuccess(unSuccessCode, msg, ext, null);
	}
	
	/*
	 * 成功失败的处理
	 */
	public void onSpringBootUnSuccess(String unSuccessCode, String msg, String ext) {
		onSpringBootUnSuccess(unSuccessCode, msg, ext, null);
	}

	/*
	 * 请求成功 但是 失败 了
	 */
	public void onRequestUnSuccess(String unSuccessCode, String msg, String ext, String channel) {
		// Synchronizing on the activity makes checking and raising loginCount one step for threads
		// that lock the activity. Volley delivers on the main thread.
		synchronized (this) {
			// INVOKE_TIMEOUT is handled as an expired session. Every other code is a normal
			// business failure.
			if (unSuccessCode.equals("INVOKE_TIMEOUT")) {

				// Only the first timeout starts a re-login. Later timeouts, seen while loginCount
				// is 1, are dropped: nothing is shown and onInvokeFailure is not called.
				if (loginCount < 1) {
					++loginCount;
					// 如果是超时 我先把所有的请求都停止
					cancelVolleyAll();
					reLogin(channel);
				}
			} else {
				// 如果没有状态码是超时 则显示错误信息
				if (!TextUtils.isEmpty(ext)) {
					// An ext of "nil" shows no message, but it still reaches onInvokeFailure. For
					// example, ext "nil" with msg "x" shows nothing, because the msg branch is not
					// reached.
					if (!"nil".equals(ext)) {
						T.showLong(this, ext);
					}
					onInvokeFailure(unSuccessCode, msg, ext, channel);
				} else if (!TextUtils.isEmpty(msg)) {
					T.showLong(this, msg);
					onInvokeFailure(unSuccessCode, msg, ext, channel);
				} else {
					onInvokeFailure(unSuccessCode, msg, ext, channel);
				}
			}
		}
	}
	
	/*
	 * 请求成功 但是 失败 了
	 */
	public void onSpringBootUnSuccess(String unSuccessCode, String msg, String ext, String channel) {
		// Same flow as onRequestUnSuccess, but SYS_1002 is the code that triggers re-login, and
		// the token API counter is used.
		synchronized (this) {
			if (unSuccessCode.equals("SYS_1002")) {

				if (springBootloginCount < 1) {
					++springBootloginCount;
					// 如果是超时 我先把所有的请求都停止
					cancelVolleyAll();
					// The channel passed in is replaced by the literal "baseactivity". The login
					// reply then goes to onHandleResponse(method, response, "baseactivity"), and
					// onRepeatRequest receives that literal.
					reLoginSpringBoot("baseactivity");
				}
			} else {
				// 如果没有状态码是超时 则显示错误信息
				if (!TextUtils.isEmpty(ext)) {
					if (!"nil".equals(ext)) {
						T.showLong(this, ext);
					}
					onInvokeFailure(unSuccessCode, msg, ext, channel);
				} else if (!TextUtils.isEmpty(msg)) {
					T.showLong(this, msg);
					onInvokeFailure(unSuccessCode, msg, ext, channel);
				} else {
					onInvokeFailure(unSuccessCode, msg, ext, channel);
				}
			}
		}
	}

	/**
	 * Hook for subclasses, called for every non-timeout failure code.
	 */
	public void onInvokeFailure(String unSuccessCode, String msg, String ext, String channel) {
		// 普通业务失败不计入重新登录次数：loginCount、springBootloginCount 只由超时和重新登录改动
	}

	/**
	 * Subclasses may override this to change how the older API re-logs in.
	 */
	public void reLogin(String channel) {
		onLoginRequest(channel);
	}
	
	public void reLoginSpringBoot(String channel) {
		onSpringBootLoginRequest(channel);
	}
	

	/**
	 * Re-sends the stored username and password to app.user.login without a dialog. The reply
	 * comes back through onHandleReloginResponse with the same channel.
	 */
	private void onLoginRequest(final String channel) {
		try {
			// With no stored user, LoginActivity opens, but the preferences are not cleared.
			// Exceptions here are only logged.
			User user = SharedPreferenceUtil.getLoginInfo();
			if (user != null) {
				JSONObject jo = new JSONObject();
				jo.put("username", user.username);
				jo.put("passwd", user.password);
				executeRequest("app.user.login", jo.toJSONString(), false, channel, -1);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		} catch (Exception e) {
			L.e("BaseActivityonLoginRequest->", e);
		}
	}
	
	private void onSpringBootLoginRequest(final String channel) {
		try {
			User user = SharedPreferenceUtil.getLoginInfo();
			if (user != null) {
				JSONObject jo = new JSONObject();
				jo.put("username", user.username);
				// This API expects the key "password"; the older login uses "passwd".
				jo.put("password", user.password);
				// Uses the form-field request without the auth_token header. The reply reaches
				// onHandleReloginResponse through the SSO login branch.
				executeMapTookenRequest("cn-acsm-farmeasy-uav/sso/auth/login", jo, false, channel, -1);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		} catch (Exception e) {
			L.e("BaseActivityonLoginRequest->", e);
		}
	}

	/**
	 * Called after a successful re-login. The method is the login method and not the original one,
	 * so subclasses decide what to re-send, using the channel to tell cases apart.
	 */
	public void onRepeatRequest(String method, String channel) {
	}

	public void showDialog(String dlgTitle) {
		// This overload and showDialogWithCancel replace pd without closing a dialog that is
		// already showing.
		pd = ProgressDialog.show(this, null, dlgTitle, false, false);
	}

	public void showDialogWithCancel(String dlgTitle) {
		// 默认是可以取消的
		pd = ProgressDialog.show(this, null, dlgTitle, false, true);
	}

	public void showDialog(String dlgTitle, boolean cancelable) {
		// Any dialog already showing is closed first, so pd only ever refers to the newest dialog.
		closeDialog();
		pd = ProgressDialog.show(this, null, dlgTitle, false, cancelable);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
	}

	/**
	 * pd is cleared only when the dialog is showing; a dialog that was already dismissed stays
	 * referenced.
	 */
	public void closeDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
	}

	/**
	 * This is not an Activity lifecycle callback, so it runs only when called explicitly. After it
	 * runs, setCustomTitle and the button setters throw a NullPointerException.
	 */
	public void onDetach() {
		tv_actionbar_title = null;
		btn_actionbar_back = null;
		btn_myinfo = null;
		btn_actionbar_right = null;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked: the keyboard is hidden first, then a fast double tap is
		// consumed. Returning true stops the down event from reaching any view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
			if (CommonUtils.isFastDoubleClick()) return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	public boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// The check only applies when the focused view is an EditText; any other focus or no focus
		// returns false.
		if (v != null && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Window coordinates are used. For an EditText at (100, 200) sized 300x80, right is
			// 400 and bottom is 280.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left+ v.getWidth();
			// The comparisons are strict. In that example, a touch at (150, 250) keeps the
			// keyboard, while a touch at (50, 250), or exactly on an edge such as x 100, hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			}
			else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null window token, such as from a view not yet attached, leaves the keyboard alone.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    /**
     * Hook for subclasses: it gets failures without a channel, including the "There is no network"
     * case.
     */
    public void onFailure(String method, String ext) {
       
    }
    
    /**
     * Only Volley error listeners call this, and only when a code other than -1 was given with no
     * channel.
     */
    protected void onFailure(String method, String ext, int code) {
    	
    }
    
    protected void beforeGestureFinish() {

    }
    
    /**
     * Receives failures from requests that gave a channel, including no-network failures.
     */
    public void onFailure(final String method, String ext, final String channel) {
       
    }
}
