/*
 * Shows one harvest record read-only. onCreate sets up the title bar with only a back image, which
 * closes the screen. It then takes the HarvestBillDayDetailInfo passed in the intent, looks up all
 * fifteen labels in initView and writes the record's fields into them in fillData. initView must
 * run before fillData, because fillData writes into the views that initView finds. Most missing
 * values are replaced with fixed placeholder text instead of being shown blank.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.HarvestBillDayDetailInfo;
import com.evdeto.farming.util.DateManager;

public class HarvestBillDetailShowActivity extends BaseActivity{
    /**
     * Set once in onCreate from the intent and afterwards only read by fillData.
     */
    private HarvestBillDayDetailInfo detailInfo;

    //界面控件
    private TextView tv_harvest_bill_detail_show_plant,tv_harvest_bill_detail_show_output,
    tv_harvest_bill_detail_show_weight,tv_harvest_bill_detail_show_earth_weight,tv_harvest_bill_detail_show_tare_weight,
    tv_harvest_bill_detail_show_vegetable_weight,tv_harvest_bill_detail_show_car_num,tv_harvest_bill_detail_show_receiver,
    tv_harvest_bill_detail_show_remark,tv_harvest_bill_detail_show_harvest_method,tv_harvest_bill_detail_show_pickperson,
    tv_harvest_bill_detail_show_level,tv_harvest_bill_detail_show_price,tv_harvest_bill_detail_show_time,tv_harvest_bill_detail_show_output_part;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest_bill_detail_show);
        setCustomTitle("采收详情");
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller must put a serializable HarvestBillDayDetailInfo under exactly this key;
        // HarvestBillPlantListActivity does so when a row is tapped.
        detailInfo = (HarvestBillDayDetailInfo) getIntent().getSerializableExtra("HarvestBillDetailInfoShow");
        initView();
        fillData();
    }

    /**
     * 填充数据
     */
    private void fillData() {
        //种植品种
        tv_harvest_bill_detail_show_plant.setText(detailInfo.plantName);
        // Weight and unit name are joined directly, with no space and no null fallback, so the
        // unit text follows the number immediately.
        tv_harvest_bill_detail_show_weight.setText(detailInfo.weight + detailInfo.goodsUnitName);
        tv_harvest_bill_detail_show_output.setText(TextUtils.isEmpty(detailInfo.outputsName) ? "无" : detailInfo.outputsName);
        tv_harvest_bill_detail_show_output_part.setText(TextUtils.isEmpty(detailInfo.cropSiteName) ? "无" : detailInfo.cropSiteName);
        // The three weight lines fall back to "0" when the value is null and always end in 公斤
        // whatever goodsUnitName says, e.g. a null earth weight shows "0公斤".
        tv_harvest_bill_detail_show_earth_weight.setText((detailInfo.harvestEarthWeight == null ? "0" : detailInfo.harvestEarthWeight)+ "公斤");
        tv_harvest_bill_detail_show_tare_weight.setText((detailInfo.harvestTareWeight == null ? "0" : detailInfo.harvestTareWeight) + "公斤");
        tv_harvest_bill_detail_show_vegetable_weight.setText((detailInfo.harvestDishWeight == null ? "0" : detailInfo.harvestDishWeight) + "公斤");
        // Car count uses the same null-to-"0" rule, with the unit 辆.
        tv_harvest_bill_detail_show_car_num.setText((detailInfo.harvestCarsNum == null ? "0" : detailInfo.harvestCarsNum) + "辆");
        tv_harvest_bill_detail_show_harvest_method.setText(TextUtils.isEmpty(detailInfo.harvestMethod) ? "" : detailInfo.harvestMethod);
        // A null price becomes the double 0.00, which string concatenation prints as "0.0元";
        // otherwise the number's doubleValue is printed as Java renders a double, e.g. 3.5 gives
        // "3.5元".
        tv_harvest_bill_detail_show_price.setText((detailInfo.unitPrice == null ? 0.00 : detailInfo.unitPrice.doubleValue()) + "元"); //采收单价
        // An empty or null level name shows the placeholder 无等级 rather than a blank label.
        tv_harvest_bill_detail_show_level.setText(TextUtils.isEmpty(detailInfo.levelName) ? "无等级" : detailInfo.levelName);
        // The timestamp is formatted only when present, so DateManager.getDateTime is never handed
        // null; a missing time leaves the label empty.
        tv_harvest_bill_detail_show_time.setText(detailInfo.harvestTime == null ? "" : DateManager.getDateTime(detailInfo.harvestTime));
        tv_harvest_bill_detail_show_pickperson.setText(TextUtils.isEmpty(detailInfo.harvestUserName) ? "" : detailInfo.harvestUserName);
        tv_harvest_bill_detail_show_receiver.setText(TextUtils.isEmpty(detailInfo.receiveUserName) ? "" : detailInfo.receiveUserName);
        tv_harvest_bill_detail_show_remark.setText(detailInfo.remark);
    }

    /**
     * Binds the labels from the layout set in onCreate; it has to run after setContentView, or
     * findViewById has no views to search.
     */
    private void initView() {
        tv_harvest_bill_detail_show_plant = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_plant);
        tv_harvest_bill_detail_show_level = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_level);
        tv_harvest_bill_detail_show_price = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_price);
        tv_harvest_bill_detail_show_pickperson = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_pickperson);
        tv_harvest_bill_detail_show_time = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_time);
        tv_harvest_bill_detail_show_output = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_output);
        tv_harvest_bill_detail_show_output_part = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_output_part);
        tv_harvest_bill_detail_show_weight = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_weight);
        tv_harvest_bill_detail_show_earth_weight = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_earth_weight);
        tv_harvest_bill_detail_show_tare_weight = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_tare_weight);
        tv_harvest_bill_detail_show_vegetable_weight = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_vegetable_weight);
        tv_harvest_bill_detail_show_car_num = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_car_num);
        tv_harvest_bill_detail_show_receiver = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_receiver);
        tv_harvest_bill_detail_show_remark = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_remark);
        tv_harvest_bill_detail_show_harvest_method = (TextView) findViewById(R.id.tv_harvest_bill_detail_show_harvest_method);
    }
}
