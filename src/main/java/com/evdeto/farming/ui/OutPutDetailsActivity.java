/*
 * Shows the details of one harvest record that arrives as an Intent extra, and lets a permitted
 * user open it for editing. onCreate reads the record, the goods level list and the stored user,
 * then initView binds the views and sets the action bar from the user's community and role.
 * initView then sends a harvest settings request and fills every field from the record. When the
 * settings response reaches onHandleResponse, each optional row and its divider is shown or hidden
 * according to its flag, so filling and visibility are handled separately. The right action bar
 * button starts AddHarvestActivity in edit mode with the same record and level list.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddHarvestCustomSetBean;
import com.evdeto.farming.bean.GoodsLevelInfo;
import com.evdeto.farming.bean.OutputDetailsInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class OutPutDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Optional rows come in pairs of a container and a divider line, and the settings response
     * switches each pair together so no divider is left over a hidden row.
     */
    private LinearLayout ll_harvest_show_level_container;
    private View view_show_level_line;
    private LinearLayout ll_harvest_show_price_container;
    private View view_show_price_line;
    private LinearLayout ll_harvest_show_farmer_container;
    private View view_show_farmer_line;
    private LinearLayout ll_harvest_show_vegetable_weight_container;
    private View view_show_vegetable_weight_line;
    private LinearLayout ll_harvest_show_output_container;
    private View view_show_output_line;
    private LinearLayout ll_harvest_show_output_part_container;
    private View view_show_output_part_line;
    private LinearLayout ll_harvest_show_earth_Weight_container;
    private View view_show_earth_weight_line;
    private LinearLayout ll_harvest_show_tare_weight_container;
    private View view_show_tare_weight_line;
    private LinearLayout ll_harvest_show_car_num_container;
    private View view_show_car_num_line;
    /**
     * The harvest method row has no divider field, which is why it is toggled with a null line.
     */
    private LinearLayout ll_show_harvest_method_container;
    private TextView tv_harvest_plant;
    private TextView tv_add_harvest_weight;
    private TextView tv_add_harvest_price;
    private TextView tv_add_harvest_level;
    private TextView tv_add_harvest_pickperson;
    private TextView tv_add_harvest_goods;
    private TextView tv_add_harvest_time;
    private EditText et_add_harvest;
    private TextView tv_add_harvest_weight_unit;
    private TextView tv_harvest_show_output;//产出
    private TextView tv_harvest_show_output_part;//产出部位
    private TextView tv_add_harvest_earth_weight;//地重
    private TextView tv_add_harvest_tare_weight;//皮重
    private TextView tv_add_harvest_vegetable_weight;//菜碟重
    private TextView tv_add_harvest_car_num;//车数
    private EditText et_add_harvest_method;//采收方式

    /**
     * The record passed in under the key "output_records". It must be present, because initView
     * and fillData read its fields without a null check. It is forwarded unchanged to the edit
     * screen.
     */
    private OutputDetailsInfo outputInfos;
    /**
     * Read from SharedPreferenceUtil and used only for the edit-button permission check in
     * initView.
     */
    private UserInfo userInfo;
    /**
     * Not used for display here; it is only passed on to AddHarvestActivity under the same key it
     * arrived with.
     */
    private ArrayList<GoodsLevelInfo> goods_level_array;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_output_details);
        userInfo = SharedPreferenceUtil.getUserInfo();
        instances.addSelectActivity(this);
        // Both casts are unchecked, so the sender must put an OutputDetailsInfo and an ArrayList
        // of GoodsLevelInfo under these keys.
        outputInfos = (OutputDetailsInfo) getIntent().getSerializableExtra("output_records");
        goods_level_array = (ArrayList<GoodsLevelInfo>) getIntent().getSerializableExtra("plant_area_goods_level");
        initView();
    }

    private void initView() {
        // Sets the action bar buttons first; the image view visibility chosen below then decides
        // whether the right edit icon is shown.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        // Concatenating with "" turns the id into a string whatever its field type, so the
        // comparison is a plain text match. In this community only the user who inserted the
        // record gets the edit button. Elsewhere a role key decides.
        if ("1599".equals("" + userInfo.fk_community_id)) {
            if (outputInfos.insert_user == (userInfo.id)) {
                // The first value is VISIBLE on every path; only the second varies, and it
                // controls whether the edit button appears.
                setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            } else {
                setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
            }
        } else {
            // This is a substring test on the stored role key, so any key containing this text
            // grants the edit button.
            if (!SharedPreferenceUtil.getRoleKey().contains("app_cs_manager_farmingbao")) {
                setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
            } else {
                setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            }
        }

        setCustomTitle("采收详情");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        // The right icon uses the add drawable, but onClick opens the edit screen with it.
        iv_actionbar_right.setImageResource(R.drawable.supply_demand_add);
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);

        tv_harvest_plant = (TextView) findViewById(R.id.tv_harvest_plant);
        tv_add_harvest_weight = (TextView) findViewById(R.id.tv_add_harvest_weight);
        tv_add_harvest_price = (TextView) findViewById(R.id.tv_add_harvest_price);
        tv_add_harvest_level = (TextView) findViewById(R.id.tv_add_harvest_level);
        tv_add_harvest_pickperson = (TextView) findViewById(R.id.tv_add_harvest_pickperson);
        tv_add_harvest_goods = (TextView) findViewById(R.id.tv_add_harvest_goods);
        tv_add_harvest_time = (TextView) findViewById(R.id.tv_add_harvest_time);
        et_add_harvest = (EditText) findViewById(R.id.et_add_harvest);
        tv_add_harvest_weight_unit = (TextView) findViewById(R.id.tv_add_harvest_weight_unit);

        tv_harvest_show_output = (TextView) findViewById(R.id.tv_harvest_show_output);//产出
        tv_harvest_show_output_part = (TextView) findViewById(R.id.tv_harvest_show_output_part);//产出部位
        tv_add_harvest_earth_weight = (TextView) findViewById(R.id.tv_add_harvest_earth_weight);//地重
        tv_add_harvest_tare_weight = (TextView) findViewById(R.id.tv_add_harvest_tare_weight);//皮重
        tv_add_harvest_vegetable_weight = (TextView) findViewById(R.id.tv_add_harvest_vegetable_weight);//菜碟重
        tv_add_harvest_car_num = (TextView) findViewById(R.id.tv_add_harvest_car_num);//车数
        et_add_harvest_method = (EditText) findViewById(R.id.et_add_harvest_method);//采收方式

        //等级
        ll_harvest_show_level_container = (LinearLayout) findViewById(R.id.ll_harvest_show_level_container);
        view_show_level_line = findViewById(R.id.view_show_level_line);
        //单价
        ll_harvest_show_price_container = (LinearLayout) findViewById(R.id.ll_harvest_show_price_container);
        view_show_price_line = findViewById(R.id.view_show_price_line);
        //采收人
        ll_harvest_show_farmer_container = (LinearLayout) findViewById(R.id.ll_harvest_show_farmer_container);
        view_show_farmer_line = findViewById(R.id.view_show_farmer_line);
        //菜碟重
        ll_harvest_show_vegetable_weight_container = (LinearLayout) findViewById(R.id.ll_harvest_show_vegetable_weight_container);

        //产出
        ll_harvest_show_output_container = (LinearLayout) findViewById(R.id.ll_harvest_show_output_container);
        view_show_output_line = findViewById(R.id.view_show_output_line);
        //产出部位
        ll_harvest_show_output_part_container = (LinearLayout) findViewById(R.id.ll_harvest_show_output_part_container);
        view_show_output_part_line = findViewById(R.id.view_show_output_part_line);
        //地重
        ll_harvest_show_earth_Weight_container = (LinearLayout) findViewById(R.id.ll_harvest_show_earth_Weight_container);
        view_show_earth_weight_line = findViewById(R.id.view_show_earth_weight_line);
        //皮重
        ll_harvest_show_tare_weight_container = (LinearLayout) findViewById(R.id.ll_harvest_show_tare_weight_container);
        view_show_tare_weight_line = findViewById(R.id.view_show_tare_weight_line);
        //菜碟重
        ll_harvest_show_vegetable_weight_container = (LinearLayout) findViewById(R.id.ll_harvest_show_vegetable_weight_container);
        view_show_vegetable_weight_line = findViewById(R.id.view_show_vegetable_weight_line);
        //车数
        ll_harvest_show_car_num_container = (LinearLayout) findViewById(R.id.ll_harvest_show_car_num_container);
        view_show_car_num_line = findViewById(R.id.view_show_car_num_line);
        //采收方式
        ll_show_harvest_method_container = (LinearLayout) findViewById(R.id.ll_show_harvest_method_container);

        // The settings request is sent before fillData runs. The rows therefore hold their values
        // whether or not the later response hides them.
        onRequestHarvestSet();
        fillData();
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Numbers are concatenated with "" before setText, because passing an int to
        // TextView.setText would be treated as a string resource id.
        tv_harvest_plant.setText(outputInfos.plant_name);
        tv_add_harvest_weight.setText(outputInfos.weight + "");
        tv_add_harvest_weight_unit.setText(TextUtils.isEmpty(outputInfos.unit_name) ? "" : outputInfos.unit_name);

        // The goods name and crop sites are shown only when output_check is 1. With any other
        // value, such as 0, both rows read "无" whatever the record holds. Null or empty names
        // become empty text.
        if (outputInfos.output_check == 1) {
            //产出
            tv_harvest_show_output.setText(TextUtils.isEmpty(outputInfos.goods_info_name) ? "" : outputInfos.goods_info_name);
            //产出部位
            tv_harvest_show_output_part.setText(TextUtils.isEmpty(outputInfos.crop_site_names) ? "" : outputInfos.crop_site_names);
        } else {
            tv_harvest_show_output.setText("无");
            tv_harvest_show_output_part.setText("无");
        }

        //地重
        tv_add_harvest_earth_weight.setText((outputInfos.harvest_earth_weight == null) ? "" : (outputInfos.harvest_earth_weight + ""));
        //皮重
        tv_add_harvest_tare_weight.setText((outputInfos.harvest_tare_weight == null) ? "" : (outputInfos.harvest_tare_weight + ""));
        //菜碟重
        tv_add_harvest_vegetable_weight.setText((outputInfos.harvest_dish_weight == null) ? "" : (outputInfos.harvest_dish_weight + ""));
        //车数
        tv_add_harvest_car_num.setText((outputInfos.harvest_cars_num == null) ? "" : (outputInfos.harvest_cars_num + ""));
        //采收方式
        et_add_harvest_method.setText(TextUtils.isEmpty(outputInfos.harvest_method) ? "" : outputInfos.harvest_method);


        // Nullable numeric fields above show empty text instead of the word "null" that
        // concatenation would produce. Price is the exception: null shows "0.0" with no unit,
        // while 12.5 shows "12.5元".
        tv_add_harvest_price.setText((outputInfos.price == null) ? "0.0" : (outputInfos.price + "元"));
        tv_add_harvest_level.setText(outputInfos.level_name);
        // The receive time is formatted by DateManager before display.
        tv_add_harvest_time.setText(DateManager.getDateTime(outputInfos.recive_time));
        tv_add_harvest_pickperson.setText(outputInfos.keeper_name);
        tv_add_harvest_goods.setText(outputInfos.recive_name);
        // The remark goes into an EditText, and nothing on this screen reads the edited text back.
        et_add_harvest.setText(outputInfos.remark);
    }


    /**
     * The base class handles the response first. The first argument is the request method name and
     * the second is the JSON body.
     */
    @Override
    public void onHandleResponse(String paramString1, String paramString2) {
        super.onHandleResponse(paramString1, paramString2);
        // Only the settings response is handled here; responses for any other method name are left
        // to the base class.
        if ("app.get.harvest.settings.info".equals(paramString1)) {
            AddHarvestCustomSetBean addHarvestCustomSetBean = JSONObject.parseObject(paramString2, AddHarvestCustomSetBean.class);
            // Each flag is passed on as read. The helpers treat 1 as show and any other value as
            // hide.
            if (addHarvestCustomSetBean != null) {
                //等级
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_level_check, ll_harvest_show_level_container, view_show_level_line);
                //单价
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_price_check, ll_harvest_show_price_container, view_show_price_line);
                //采收人
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_hivester_check, ll_harvest_show_farmer_container, view_show_farmer_line);
                //产出和产出部位
                setOutputVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_site_check);


                //地重
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_earth_check, ll_harvest_show_earth_Weight_container, view_show_earth_weight_line);
                //皮重
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_tare_check, ll_harvest_show_tare_weight_container, view_show_tare_weight_line);
                //菜碟重
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_dish_check, ll_harvest_show_vegetable_weight_container, view_show_vegetable_weight_line);
                //车数
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_cars_check, ll_harvest_show_car_num_container, view_show_car_num_line);
                //采收方式
                setVisibableBySetting(addHarvestCustomSetBean.harvest_settings.harvest_method_check, ll_show_harvest_method_container, null);

            }
        }
    }

    /**
     * 产出和产出部位的显示隐藏
     */
    private void setOutputVisibableBySetting(int isShow) {
        // One flag, harvest_site_check, controls both the output row and the output part row, so
        // all four views change together. A value of 2, for example, hides all four.
        if (isShow == 1) {
            ll_harvest_show_output_container.setVisibility(View.VISIBLE);
            view_show_output_line.setVisibility(View.VISIBLE);
            ll_harvest_show_output_part_container.setVisibility(View.VISIBLE);
            view_show_output_part_line.setVisibility(View.VISIBLE);
        } else {
            ll_harvest_show_output_container.setVisibility(View.GONE);
            view_show_output_line.setVisibility(View.GONE);
            ll_harvest_show_output_part_container.setVisibility(View.GONE);
            view_show_output_part_line.setVisibility(View.GONE);
        }
    }


    /**
     * 通过设置显示对应的
     */
    private void setVisibableBySetting(int isShow, LinearLayout layout, View viewLine) {
        // A value of 1 makes the row visible; every other value uses GONE, which also removes the
        // row's space from the layout.
        if (isShow == 1) {
            layout.setVisibility(View.VISIBLE);
            // viewLine may be null for rows without a divider, as with the harvest method row.
            if (viewLine != null) {
                viewLine.setVisibility(View.VISIBLE);
            }
        } else {
            layout.setVisibility(View.GONE);
            if (viewLine != null) {
                viewLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The request carries only the stored verify token. The method name used here is the same key
     * that onHandleResponse matches to apply the settings.
     */
    public void onRequestHarvestSet() {
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.harvest.settings.info", localJSONObject.toJSONString(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                // Closes this screen and returns to whichever activity started it.
                finish();
                break;
            case R.id.iv_actionbar_right:
                // The edit screen reads the record under "app_output_info", not the
                // "output_records" key this screen received it under. isEdit true opens it in edit
                // mode.
                Intent addIntent = new Intent(this, AddHarvestActivity.class);
                addIntent.putExtra("app_output_info", outputInfos);
                addIntent.putExtra("plant_area_goods_level", goods_level_array);
                addIntent.putExtra("isEdit", true);
                // fillData runs only from initView, so changes saved on the edit screen appear
                // here only after this activity is created again.
                startActivity(addIntent);
                break;
            default:
                break;
        }
    }
}
