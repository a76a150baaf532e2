/*
 * Shows the user's points. initView sizes the header from the screen width, shrinks the two icons,
 * then onRequest asks app.user.points.info for the totals, sending the stored verify value and an
 * is_sole_manager flag from the saved user info. On INVOKE_SUCCESS, onHandleResponse writes
 * today's points and the remaining balance into their views; otherwise it passes the server's
 * invoke_message to T.showShort. Tapping the exchange row opens PointsMallActivity and the back
 * icon closes the screen.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PointNumBean;
import com.evdeto.farming.bean.PointNumInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class MyPointActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "MyPointActivity";
	private Context context;
	private LinearLayout ll_point_head_cycle;
	private LinearLayout ll_point_head;
	private LinearLayout ll_url_exchange;
	
	private TextView tv_point_today_point;
	private TextView tv_point_exchange_point;
	private TextView tv_surplus_points;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
		setContentView(R.layout.activity_mypoint);
		// context is set before initView because onRequest only sends when it is non-null.
		context = MyPointActivity.this;
		initView();
	}

	private void initView() {
		setCustomTitle("我的积分");
		setCustomActionBarButtonVisible(View.GONE,View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		ll_point_head=(LinearLayout) findViewById(R.id.ll_point_head);
		ll_point_head_cycle=(LinearLayout) findViewById(R.id.ll_point_head_cycle);
		ll_url_exchange=(LinearLayout) findViewById(R.id.ll_url_exchange);
		
		tv_point_today_point=(TextView) findViewById(R.id.tv_point_today_point);
		tv_point_exchange_point=(TextView) findViewById(R.id.tv_point_exchange_point);
		tv_surplus_points=(TextView) findViewById(R.id.tv_surplus_points);
		
		ll_url_exchange.setOnClickListener(this);
		setLayout();
		setDrawableSize();
		onRequest();
	}

	/**
	 * 控制布局
	 */
	private void setLayout() {

		ViewGroup.LayoutParams params = ll_point_head.getLayoutParams();
		params.width = SCREENWIDE;
		// The header keeps a 720:300 shape at full screen width; with SCREENWIDE 1080 it becomes
		// 1080 by 450.
		params.height = SCREENWIDE* 300/720;
		ll_point_head.setLayoutParams(params);

		ViewGroup.LayoutParams params_point_head_circle = ll_point_head_cycle.getLayoutParams();
		// The circle is 40 pixels shorter than the header, and its width copies its height to stay
		// square; for SCREENWIDE 1080 that is 450 - 40 = 410 on each side.
		params_point_head_circle.height = 300 * SCREENWIDE  /720 - 40;
		params_point_head_circle.width = params_point_head_circle.height;
		ll_point_head_cycle.setLayoutParams(params_point_head_circle);

	}
	
	/**
	 * 设置图标大小以及位置
	 */
	public void setDrawableSize() {
        Drawable drawable_today_point = getResources().getDrawable(R.drawable.today_point);
        // Bounds are two thirds of the intrinsic size, divided first in integer math: an intrinsic
        // width of 100 gives 100 / 3 * 2 = 66. setCompoundDrawables draws with the bounds already
        // set, so setBounds must come first.
        drawable_today_point.setBounds(0, 0, drawable_today_point.getIntrinsicWidth() / 3 * 2, drawable_today_point.getIntrinsicHeight() / 3 * 2);
        tv_point_today_point.setCompoundDrawables(drawable_today_point, null, null, null);
               
        Drawable drawable_exchange_point = getResources().getDrawable(R.drawable.exchange_point);
        drawable_exchange_point.setBounds(0, 0, drawable_exchange_point.getIntrinsicWidth() / 3 * 2, drawable_exchange_point.getIntrinsicHeight() / 3 * 2);
        tv_point_exchange_point.setCompoundDrawables(drawable_exchange_point, null, null, null);
        
	}
	
	/**
	 * 网络请求
	 */
	 public void onRequest() {
			if (context != null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("verify", SharedPreferenceUtil.getVerify());
				// Any value other than 1 is sent as 0, so the server only ever sees 0 or 1.
				if(SharedPreferenceUtil.getUserInfo().is_sole_manager==1)
				{
					jsonObject.put("is_sole_manager", 1);
				}
				else
				{
					jsonObject.put("is_sole_manager", 0);
				}
				executeRequest("app.user.points.info", jsonObject.toJSONString(), true);
			}
	 }

	 @Override
	 public void onHandleResponse(String action, String response) {
	 	super.onHandleResponse(action, response);
	 	try {
			 if ("app.user.points.info".equals(action)) {
			 	PointNumBean pointNumBean = JSON.parseObject(response, PointNumBean.class);
			 	if ("INVOKE_SUCCESS".equals(pointNumBean.invoke_result)) {

					PointNumInfo pointNumInfo = pointNumBean.user_points_info;

					// 设置积分数据
					tv_point_today_point.setText("今日积分" + pointNumInfo.today_points_num);

			 		// Appending an empty string makes setText receive a String whatever the
			 		// field's type; an int would otherwise select the resource-id overload.
			 		tv_surplus_points.setText(pointNumInfo.surplus_points + "");
			 	} else {
			 		T.showShort(context, pointNumBean.invoke_message);
			 	}
			 }
		} catch (Exception e) {
			// Parsing failures, including a null bean, only reach L.e with TAG; the views keep
			// their previous text.
			L.e(TAG, e);
		}
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_actionbar_back:
				finish();
				break;
			case R.id.ll_url_exchange:
				startActivity(new Intent(this,PointsMallActivity.class));
				break;
			default:
				break;
		}
	}
}
