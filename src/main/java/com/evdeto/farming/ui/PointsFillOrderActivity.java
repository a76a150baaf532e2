/*
 * Lets the user confirm a points-mall exchange order: it shows the product and point totals passed
 * in through the Intent, loads the user's delivery addresses into a list, and lets the user
 * delete, edit, add or pick a default address. Each server call goes through executeRequest with a
 * method name, and the reply comes back to onHandleResponse under that same name as its tag. The
 * list, the chosen address id and the remembered delete and select positions are shared between
 * the click callbacks and the response handler. Submitting checks the network, then requires a
 * default address at index 0, then re-reads the user's points before it saves the order. A
 * broadcast from the address editing screen clears and reloads the list.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PointsFillOrderAddressListAdapter;
import com.evdeto.farming.bean.PointNumBean;
import com.evdeto.farming.bean.PointNumInfo;
import com.evdeto.farming.bean.PointsReceivingAddressBean;
import com.evdeto.farming.bean.PointsReceivingAddressInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 *积分订单页面
 */
public class PointsFillOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private String TAG = PointsFillOrderActivity.class.getSimpleName();

	private ImageView commodityPic;
	private TextView commodityTitle;
	private TextView commodityNum;
	private TextView commodityPrice;
	private TextView commodityCurrentIntegra;
	private TextView commodityUseIntegra;
	private TextView commoditySurplusIntegra;
	private TextView commodityPayIntegra;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	private NoScrollListView lv; // 填写收货地址列表的控件
	private Button addAddress; // 添加收获地址
	private Button submitOrder; // 提交订单的按钮

	// 填写收货地址列表相关
	private PointsFillOrderAddressListAdapter adapter;
	/**
	 * Backing list handed to the adapter in refreshUI. The response handlers add, move and remove
	 * entries in place, and when a default exists they keep it at index 0, which checkInfo relies
	 * on.
	 */
	private ArrayList<PointsReceivingAddressInfo> list = new ArrayList<PointsReceivingAddressInfo>();

	// 接收的参数
	private String product_num; // 兑换数量
	/**
	 * Both this and surplus_points hold raw Intent strings; later code parses them with
	 * Integer.valueOf, so they must be decimal integers.
	 */
	private String product_price; // 兑换所需积分
	private String surplus_points; // 用户剩余积分
	/**
	 * Falls back to 0 when the Intent carries no such extra; it is sent unchanged in the
	 * save-order request.
	 */
	private int points_product_info_id; // 商品信息表id
	private TextView v_points_address_line;

	// 用来标示页面传值的变量
	private int user_deliver_address_id; // 用户收货地址表id
	// 是否是添加地址
	public static final boolean ISADDADDRESS = true;
	// 广播相关变量
	RefreshUIBroadReceiver uiReceiver; // 广播类
	/**
	 * The same string must be used as the broadcast action by whatever sender wants this screen to
	 * reload its addresses.
	 */
	public static final String ACTION_ORDER_REFRESHUI = "action_order_refreshui"; // 广播刷新UI
	/**
	 * Set in the delete dialog's confirm handler and read only when the delete reply arrives, so
	 * it has to stay valid until that reply comes back.
	 */
	private int deletePosition; // 删除时使用，记录删除数据的在列表的位置
	private int selectPosition; // 被设为默认地址的地址所在列表位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initView finds the views and registers the receiver, the address
		// request is sent before fillData reads the extras, and refreshUI then builds the adapter
		// over the still-empty list so later replies only need to notify it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_order);
		context = PointsFillOrderActivity.this;
		setCustomTitle("填写订单");
		setCustomActionBarButtonVisible(View.GONE,View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		initView();
		setListener();
		onRequest();
		fillData();
		refreshUI();
	}

	private void initView() {
		this.commodityPic = (ImageView) findViewById(R.id.iv_fill_order_commodity_pic);
		this.commodityTitle = (TextView) findViewById(R.id.tv_fill_order_commodity_title);
		this.commodityNum = (TextView) findViewById(R.id.tv_fill_order_commodity_num);
		this.commodityPrice = (TextView) findViewById(R.id.tv_fill_order_commodity_price);
		this.commodityCurrentIntegra = (TextView) findViewById(R.id.tv_fill_order_commodity_current_integra);
		this.commodityUseIntegra = (TextView) findViewById(R.id.tv_fill_order_commodity_use_integra);
		this.commoditySurplusIntegra = (TextView) findViewById(R.id.tv_fill_order_commodity_surplus_integra);
		this.commodityPayIntegra = (TextView) findViewById(R.id.tv_fill_order_commodity_pay_integra);
		this.addAddress = (Button) findViewById(R.id.btn_fill_order_address);
		this.submitOrder = (Button) findViewById(R.id.btn_fill_order_submit);
		this.lv = (NoScrollListView) findViewById(R.id.lv_fill_order);
		this.v_points_address_line  = (TextView)findViewById(R.id.v_points_address_line);
		// 注册广播
		resgistCustomReceiver();
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		Intent intent = getIntent();
		String product_name = intent.getStringExtra("product_name");
		String commodity_img = intent.getStringExtra("product_images");
		product_num = intent.getStringExtra("product_num");
		product_price = intent.getStringExtra("product_price");
		surplus_points = intent.getStringExtra("surplus_points");
		points_product_info_id = intent.getIntExtra("points_product_info_id",0);

		commodityTitle.setText(product_name);
		commodityNum.setText("共" + product_num + "件");
		commodityPrice.setText(product_price + "积分");
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.points_mall_fill_order_default)      //设置正在加载时显示的drawable
				.showImageForEmptyUri(R.drawable.points_mall_fill_order_default)    //当uri为空或为null时显示的图片
				.showImageOnFail(R.drawable.points_mall_fill_order_default)//加载出现错误时显示的图片
				.cacheInMemory(true)                                                //把图片放入内存空间
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY) //图片规模类型，指图片将被缩放到目标ImageView大小
				.build();
		//图片加载监听
		animateFirstListener = new AnimateFirstDisplayListener();
		// The image is requested only for absolute http or https URLs, with a fixed resize suffix
		// appended; any other value sends no request.
		if (commodity_img != null) {
			if (commodity_img.contains("http://") || commodity_img.contains("https://"))
				imageLoader.displayImage(commodity_img +"@140w_140h_2e_90q.jpg", commodityPic, options, animateFirstListener);
		}
		commodityCurrentIntegra.setText(surplus_points + "积分");
		commodityUseIntegra.setText("-" + product_price + "积分");
		// Remaining points are the current points minus the price, e.g. surplus_points "500" and
		// product_price "120" show 380积分; a non-numeric extra throws here, outside any catch.
		commoditySurplusIntegra.setText(Integer.valueOf(surplus_points)
				- Integer.valueOf(product_price) + "积分");
		commodityPayIntegra.setText("合计 " + product_price + "积分");
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		addAddress.setOnClickListener(this);
		submitOrder.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row that is already the default only shows a toast; any other row
				// becomes the default through the server, and the list is reordered when the reply
				// arrives.
				if(list.get(position).default_address == 1){
					T.showShort(context,"已设为默认地址");
					return;
				}
				user_deliver_address_id = list.get(position).user_deliver_address_id;
				selectPosition = position;
				onRequestDefault();
			}
		});
	}
	/**
	 * 请求收货地址接口
	 */
	private void onRequest() {
		// Every request carries the stored verify value; this one asks for the full address list,
		// which the reply handler appends to list.
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.user.deliver.address.arr", object.toJSONString());
	}

	/**
	 * 请求提交保存积分兑换订单
	 */
	private void onRequestSaveOrder() {
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject subObject = new JSONObject();
		subObject.put("points_product_info_id",points_product_info_id);
		// Quantity and price are sent as ints, parsed from the Intent strings.
		subObject.put("convert_num", Integer.valueOf(product_num));
		subObject.put("points_num", Integer.valueOf(product_price));
		subObject.put("user_deliver_address_id", user_deliver_address_id);

		object.put("convert_points_record_info",subObject);
		executeRequest("app.add.convert.points.record", object.toJSONString());
	}

	/**
	 * 删除收货地址信息接口
	 */
	private void onRequestDelete() {
		// Sends the id set by the delete dialog; deletePosition tells the reply handler which row
		// to drop.
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		object.put("user_deliver_address_id", user_deliver_address_id);
		executeRequest("app.del.user.deliver.address", object.toJSONString());
	}

	/**
	 * 请求设为默认地址的接口
	 */
	private void onRequestDefault() {
		// Sends the id of the row being made default; selectPosition records where that row sits
		// so the reply handler can move it to the front.
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		object.put("user_deliver_address_id", user_deliver_address_id);
		executeRequest("app.update.default.address", object.toJSONString());
	}

	/**
	 * 积分信息接口
	 */
	public void onRequestPoint(){
		// Called only from the submit button after checkInfo passes; it fetches fresh points so
		// the balance check uses server data rather than the Intent value.
		if (context != null) {
			JSONObject object = new JSONObject();
			object.put("verify", SharedPreferenceUtil.getVerify());
			// The manager flag is sent as 1 only when the stored user has is_sole_manager equal to
			// 1, otherwise as 0.
			if (SharedPreferenceUtil.getUserInfo().is_sole_manager == 1)
				object.put("is_sole_manager",1);
			else
				object.put("is_sole_manager",0);
			executeRequest("app.user.points.info", object.toJSONString(),true);
		}
	}
	@Override
	public void onHandleResponse(String tag, String paramString) {
		super.onHandleResponse(tag, paramString);
		// Every branch runs inside this try, so a malformed reply or an index error in a branch is
		// only logged and the list stays as it was.
		try {
			if ("app.user.deliver.address.arr".equals(tag)) {
				PointsReceivingAddressBean info = JSON.parseObject(paramString,
						PointsReceivingAddressBean.class);
				if (info != null) {
					if ("INVOKE_SUCCESS".equals(info.invoke_result)) {
						// The reply is appended rather than replacing the list, which is why the
						// broadcast receiver clears the list before it asks again.
						if (info.user_deliver_address_arr != null) {
							list.addAll(info.user_deliver_address_arr);
							// The first address is preselected, and a single address is marked
							// default locally so checkInfo lets the order be submitted without a
							// separate default request.
							if (!list.isEmpty())
								user_deliver_address_id = list.get(0).user_deliver_address_id;
							// 如果只有一个地址的话，给其默认
							if (list.size() == 1)
								list.get(0).default_address = 1;
							if(list.isEmpty()){
								v_points_address_line.setVisibility(View.GONE);
							}else{
								v_points_address_line.setVisibility(View.VISIBLE);
							}
							refreshUI();
						}
					} else {
						T.showShort(getApplicationContext(), info.invoke_message);
						onRequestUnSuccess(info.invoke_result,info.invoke_message, null);
					}
				}
			} else if ("app.add.convert.points.record".equals(tag)) {
				JSONObject json = JSON.parseObject(paramString);
				String result = json.getString("invoke_result");
				String message = json.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(result)) {
					startActivity(new Intent(this,PointsExchangeRecordActivity.class));
					T.showShort(getApplicationContext(), "订单提交成功，感谢您的支持");
				} else {
					T.showShort(getApplicationContext(), message);
					onRequestUnSuccess(result,message,null);
				}
			} else if ("app.del.user.deliver.address".equals(tag)) {
				JSONObject json = JSON.parseObject(paramString);
				String result = json.getString("invoke_result");
				String message = json.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(result)) {
					T.showShort(getApplicationContext(), "删除成功");
					// When the deleted row was the default and others remain, the default radio
					// button in a freshly built view for the new row 0 is clicked, which hands the
					// choice of a new default to that button's listener in the adapter.
					if (list.get(deletePosition).default_address == 1) {
						if (list.size() == 1) {
							list.remove(deletePosition);
							v_points_address_line.setVisibility(View.GONE);
							refreshUI();
						} else {
							list.remove(deletePosition);
							RadioButton rb = (RadioButton) adapter.getView(0, null, null).findViewById(R.id.rb_fill_order_default);
							rb.performClick();
							refreshUI();
						}
					} else {
						list.remove(deletePosition);
						// After a non-default row is removed, the selection falls back to the
						// first entry's id.
						user_deliver_address_id = list.get(0).user_deliver_address_id;
						refreshUI();
					}
				} else {
					// The failed request overwrote user_deliver_address_id with the row that was
					// to be deleted, so it is reset to the first entry's id.
					user_deliver_address_id = list.get(0).user_deliver_address_id;
					T.showShort(getApplicationContext(), message);
					onRequestUnSuccess(result,message,null);
				}
			} else if ("app.update.default.address".equals(tag)) {
				JSONObject json = JSON.parseObject(paramString);
				String result = json.getString("invoke_result");
				String message = json.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(result)) {
					// All flags are cleared before one is set, so exactly one row is marked
					// default. The row is then moved to the front: with [A,B,C,D] and
					// selectPosition 2, adding C at 0 gives [C,A,B,C,D], and removing index 3
					// leaves [C,A,B,D].
					for (int i = 0; i < list.size(); i++) {
						list.get(i).default_address = 0;
					}
					list.get(selectPosition).default_address = 1;
					list.add(0, list.get(selectPosition));
					list.remove(selectPosition + 1);
					refreshUI();
				} else {
					// Same reset as in the failed delete: the id goes back to the first entry's
					// id.
					user_deliver_address_id = list.get(0).user_deliver_address_id;
					T.showShort(getApplicationContext(), message);
					onRequestUnSuccess(result,message,null);
				}
			} else if ("app.user.points.info".equals(tag)) {
				PointNumBean info = JSON.parseObject(paramString,
						PointNumBean.class);
				if("INVOKE_SUCCESS".equals(info.invoke_result)){
					PointNumInfo pointNumInfo = info.user_points_info;
					//重新请求后更新用户剩余积分
					surplus_points = ""+pointNumInfo.surplus_points;
					Integer integer = pointNumInfo.surplus_points;
					if(integer >= Integer.valueOf(product_price)){
						onRequestSaveOrder();
					}else{
						T.showShort(context,"积分不足");
					}
				}else{
					T.showShort(context,info.invoke_message);
				}
			}
		} catch (Exception e) {
			L.e(TAG, e.toString());
		}
	}

	/**
	 * 刷新UI
	 */
	public void refreshUI() {

		// This local listener shadows the field of the same name and is only passed to a newly
		// created adapter.
		AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
		if (context != null) {
			// The adapter is created once, with three callbacks that each read the row position
			// from the tag of the clicked view; later calls only notify it that list has changed.
			if (adapter == null) {
				adapter = new PointsFillOrderAddressListAdapter(context, list,
						imageLoader, animateFirstListener,
						new PointsFillOrderAddressListAdapter.DeleteCallback() {
							@Override
							public void click(final View deleteView) {
								final MyAlertDialog alertDialog = new MyAlertDialog(context,false);
								alertDialog.setMessageViewVisibility(View.GONE);
								alertDialog.setTitle("是否删除该地址");
								alertDialog.setTitleColor("#686868");
								alertDialog.setTitleViewSize(20);
								alertDialog.setTitleViewPadding(40, 0, 40, 0);
								alertDialog.setNegativeButton("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
											}
										});
								alertDialog.setPositiveButton("确认",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The position is read when the user confirms, not
												// when the dialog opens, and is stored in
												// deletePosition for the reply handler.
												int position = (Integer) deleteView.getTag();
												user_deliver_address_id = list.get(position).user_deliver_address_id;
												deletePosition = position;
												onRequestDelete();
												alertDialog.dismiss();
											}
										});
							}
						},new PointsFillOrderAddressListAdapter.EditCallback() {
							@Override
							public void click(View v) {
								int position = (Integer) v.getTag();
								Intent intent = new Intent(PointsFillOrderActivity.this,
										PointsAddReceivingAddressActivity.class);//跳转
								// The new object is immediately replaced by the list entry, so the
								// entry itself is put into the Bundle for the edit screen.
								PointsReceivingAddressInfo integralReceivingAddressInfo = new PointsReceivingAddressInfo();
								integralReceivingAddressInfo = list.get(position);
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										"integralReceivingAddressInfo",
										integralReceivingAddressInfo);
								intent.putExtras(bundle);
								intent.putExtra("isEdit", true);
								startActivity(intent);
							}
						}, new PointsFillOrderAddressListAdapter.RbCallback() {
							@Override
							public void click(View v) {
								int position = (Integer) v.getTag();
								// Same path as tapping a row, but it skips the check for an
								// address that is already the default.
								user_deliver_address_id = list.get(position).user_deliver_address_id;
								selectPosition = position;
								onRequestDefault();
							}
						});
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				this.finish();
			break;
			case R.id.btn_fill_order_address:
				Intent intent = new Intent(this,PointsAddReceivingAddressActivity.class);//跳转
				intent.putExtra("isEdit", false);
				startActivity(intent);
			break;
			case R.id.btn_fill_order_submit:
                // Submitting needs a network connection and a default address; the order itself is
                // saved only after the points reply in onHandleResponse.
                if (NetUtil.checkNet(context)) {
                    if (checkInfo()) {
						onRequestPoint();
                    }
                } else {
                    T.showShort(context, "没有检测到网络");
                }
			break;
		}
	}
	/**
	 * 注册广播接收者。广播接收者的作用是接收收货地址列表刷新的通知。
	 */
	private void resgistCustomReceiver() {
		// The registration made here is undone in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		// 收货地址列表刷新的通知
		myIntentFilter.addAction(ACTION_ORDER_REFRESHUI);
		uiReceiver = new RefreshUIBroadReceiver();
		registerReceiver(uiReceiver, myIntentFilter);
	}

	/**
	 * 广播类，专门响应收货地址列表UI刷新的通知的。
	 *
	 */
	public class RefreshUIBroadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is cleared and the adapter notified before the new request so that the
			// reply's addAll does not duplicate entries; the adapter is assumed to exist because
			// onCreate already ran refreshUI.
			list.clear();
			adapter.notifyDataSetChanged();
			onRequest();
			refreshUI();
		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null)
			adapter = null;
		// Unregisters the receiver that was registered during initView.
		unregisterReceiver(uiReceiver);
		super.onDestroy();
	}
	private boolean checkInfo(){
        // An order is allowed only if the first entry is the default, which holds after a
        // single-address load or after a successful set-default request.
        if(!list.isEmpty() && list.get(0).default_address == 1)
			return true;
        T.showShort(context,"请选择收货地址");
		return false;
    }
}
