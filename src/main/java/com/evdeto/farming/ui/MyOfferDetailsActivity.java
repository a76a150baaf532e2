/*
 * Shows the details of one of the user's own quotes. onCreate sets up the action bar, then
 * initView binds every TextView and reads the quote id from the launching Intent before calling
 * onRequest. onRequest sends that id with the stored verify value under the action
 * app.get.my.quote.detail. When onHandleResponse gets that action back with an INVOKE_SUCCESS
 * result, it keeps the parsed details in myofferDetails and fillData copies them into the views.
 * The views are all found before the request is sent, so fillData has every field bound when it
 * runs.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MyofferDetails;
import com.evdeto.farming.bean.MyofferDetailsBean;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 报价详情
 *
 */
public class MyOfferDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_myoffer_breed;// 品种
    private TextView tv_myoffer_remark;
    private TextView tv_purchase_details;//报价时间
    private TextView tv_myoffer_company_name;//企业名称
    private TextView tv_myoffer_type;
    private TextView tv_myoffer_makeoffer;//报价
    private TextView tv_myoffer_amount;// 期望数量
    private TextView tv_myoffer_amount_unit;// 期望数量单位
    private TextView tv_requirement_details;// 发布时间
    private TextView tv_myoffer_quality;// 质量等级
    private TextView tv_myoffer_purchase_price;// 单价
    private TextView tv_myoffer_purchase_time;// 采购期
    private TextView tv_myoffer_purchase_period;// 采购周期
    private TextView tv_myoffer_delivery;// 交货方式
    private TextView tv_myoffer_packing_requirement;// 包装要求
    private TextView tv_myoffer_specification;// 规格要求
    private TextView tv_myoffer_review_requiremenet;// 溯源要求
    private TextView tv_myoffer_origin_requirement;// 产地要求
    private TextView tv_myoffer_dilivery_address;// 发货地址
    private TextView tv_myoffer_purchase_remark;// 采购描述
    /**
     * Holds the last successfully parsed quote; it is set in onHandleResponse right before
     * fillData reads it.
     */
    private MyofferDetails myofferDetails;
    /**
     * Taken from the extra_myoffer_list Intent extra and sent as quote_id; -1 is the default when
     * the extra is absent, and onRequest refuses to send in that case.
     */
    private int purchase_id;// 报价id

    private Context context = MyOfferDetailsActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myoffer_details);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        setCustomTitle("报价详情");
        initView();
    }

    private void initView() {
        iv_actionbar_back.setOnClickListener(this);
        tv_purchase_details = (TextView) findViewById(R.id.tv_purchase_details);
        tv_myoffer_breed = (TextView) findViewById(R.id.tv_myoffer_breed);
        tv_myoffer_makeoffer = (TextView) findViewById(R.id.tv_myoffer_makeoffer);
        tv_myoffer_amount = (TextView) findViewById(R.id.tv_myoffer_amount);
        tv_myoffer_amount_unit = (TextView) findViewById(R.id.tv_myoffer_amount_unit);
        tv_myoffer_remark = (TextView) findViewById(R.id.tv_myoffer_remark);
        tv_requirement_details = (TextView) findViewById(R.id.tv_requirement_details);
        tv_myoffer_quality = (TextView) findViewById(R.id.tv_myoffer_quality);
        tv_myoffer_purchase_price = (TextView) findViewById(R.id.tv_myoffer_purchase_price);
        tv_myoffer_specification = (TextView) findViewById(R.id.tv_myoffer_specification);
        tv_myoffer_purchase_time = (TextView) findViewById(R.id.tv_myoffer_purchase_time);
        tv_myoffer_purchase_period = (TextView) findViewById(R.id.tv_myoffer_purchase_period);
        tv_myoffer_delivery = (TextView) findViewById(R.id.tv_myoffer_delivery);
        tv_myoffer_packing_requirement = (TextView) findViewById(R.id.tv_myoffer_packing_requirement);
        tv_myoffer_review_requiremenet = (TextView) findViewById(R.id.tv_myoffer_review_requiremenet);
        tv_myoffer_origin_requirement = (TextView) findViewById(R.id.tv_myoffer_origin_requirement);
        tv_myoffer_dilivery_address = (TextView) findViewById(R.id.tv_myoffer_dilivery_address);
        tv_myoffer_purchase_remark = (TextView) findViewById(R.id.tv_myoffer_purchase_remark);
        tv_myoffer_company_name = (TextView) findViewById(R.id.tv_myoffer_company_name);
        tv_myoffer_type = (TextView) findViewById(R.id.tv_myoffer_type);
        // Read after every view is bound, and onRequest is the last step, so fillData, reached
        // from the response, finds all its fields ready.
        purchase_id = getIntent().getIntExtra("extra_myoffer_list", -1);
        onRequest();
    }

    protected void onRequest() {
        if (context != null) {
            // A missing id never reaches the server; T.showShort is called with an error text and
            // the method stops.
            if (purchase_id == -1) {
                T.showShort(context, "取值错误");
                return;
            }
            JSONObject object = new JSONObject();
            object.put("verify", SharedPreferenceUtil.getVerify());
            object.put("quote_id", purchase_id);
            // The action string here is the same one onHandleResponse checks, which is how the
            // reply is matched to this request.
            executeRequest("app.get.my.quote.detail", object.toJSONString(), false);
        }
    }

    @Override
    public void onHandleResponse(String action, String response) {
        try {
            if (context != null) {
                if ("app.get.my.quote.detail".equals(action)) {
                    // fastjson maps the response onto MyofferDetailsBean; a null result or any
                    // invoke_result other than INVOKE_SUCCESS ends handling silently and leaves
                    // the views as they were.
                    MyofferDetailsBean myofferDetailsBean = JSON.parseObject(response, MyofferDetailsBean.class);
                    if (myofferDetailsBean == null) {
                        return;
                    }
                    if (!"INVOKE_SUCCESS".equals(myofferDetailsBean.invoke_result)) {
                        return;
                    }
                    myofferDetails = myofferDetailsBean.my_quote_List;
                    fillData();
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or from fillData ends up here, so a malformed response
            // shows a retry message instead of closing the screen.
            T.showShort(this, "获取数据失败，请稍后重试！");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    public void fillData() {
        tv_purchase_details.setText(myofferDetails.quote_time);
        tv_myoffer_company_name.setText(myofferDetails.enterprise_name);
        tv_myoffer_type.setText(myofferDetails.plant_name);
        tv_myoffer_breed.setText(myofferDetails.breed_name);
        tv_myoffer_makeoffer.setText(myofferDetails.quote_price + "元");
        // The amount view joins number and unit directly, e.g. purchase_num 500 and unit_name kg
        // give 500kg, while the next view shows the unit alone.
        tv_myoffer_amount.setText(myofferDetails.purchase_num + myofferDetails.unit_name);
        tv_myoffer_amount_unit.setText(myofferDetails.unit_name);
        tv_myoffer_remark.setText(myofferDetails.quote_remark);
        tv_requirement_details.setText(myofferDetails.purchase_time);
        tv_myoffer_quality.setText(myofferDetails.standard_name);
        // Only a min_price of exactly the string 0 selects the fixed text; otherwise a range is
        // built as min~max plus the price unit, e.g. 2, 3 and kg give 2~3元/kg.
        if (myofferDetails.min_price.equals("0")) {
            tv_myoffer_purchase_price.setText("面议");
        } else {
            tv_myoffer_purchase_price.setText(myofferDetails.min_price + "~" + myofferDetails.max_price + "元/" + myofferDetails.price_unit_name);
        }
        tv_myoffer_specification.setText(myofferDetails.spec);
        tv_myoffer_purchase_time.setText(myofferDetails.purchase_time);
        tv_myoffer_purchase_period.setText(myofferDetails.cycle_type);
        tv_myoffer_delivery.setText(myofferDetails.deliver_type);
        tv_myoffer_packing_requirement.setText(myofferDetails.packing_type);
        tv_myoffer_review_requiremenet.setText(myofferDetails.trace_type);
        tv_myoffer_origin_requirement.setText(myofferDetails.area_name);
        tv_myoffer_dilivery_address.setText(myofferDetails.deliver_address);
        tv_myoffer_purchase_remark.setText(myofferDetails.purchase_remark);

    }

}
