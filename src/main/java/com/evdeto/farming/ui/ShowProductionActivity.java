/*
 * Read-only view of one production record. onCreate sets up an action bar that has only a back
 * button. initData then takes a ProductionDetails parcelable from the "extra_to_showproduction"
 * extra, and initView binds the fields and fills them. With no record, the fields stay as the
 * layout defines them.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductionDetails;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;

public class ShowProductionActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUESTCODE_SHOW_EDIT = 13065;

    private TextView sp_space_plant;
    private EditText et_addproduction_weight;
    private TextView sp_addproduction_level;
    private TextView sp_addproduction_farmer;
    private EditText et_addproduction_person;
    private EditText et_addproduction_time;

    private ProductionDetails details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtomBackground(null, null);
        btn_actionbar_back.setText("返回");
        setCustomTitle("看产量");

        setContentView(R.layout.activity_showproduction);


        initData();
        initView();
    }

    private void initData() {
        details = getIntent().getParcelableExtra("extra_to_showproduction");
    }

    private void initView() {
        sp_space_plant = (TextView) findViewById(R.id.sp_space_plant);
        et_addproduction_weight = (EditText) findViewById(R.id.et_addproduction_weight);
        sp_addproduction_level = (TextView) findViewById(R.id.sp_addproduction_level);
        sp_addproduction_farmer = (TextView) findViewById(R.id.sp_addproduction_farmer);
        et_addproduction_person = (EditText) findViewById(R.id.et_addproduction_person);
        et_addproduction_time = (EditText) findViewById(R.id.et_addproduction_time);



        btn_actionbar_back.setOnClickListener(this);
        // Making the weight field unfocusable lets it display the value while blocking typing.
        et_addproduction_weight.setFocusable(false);
        et_addproduction_weight.setFocusableInTouchMode(false);
        fillData();
    }

    private void fillData() {

        if(details == null){
            return;
        }

        // A null tunnel name is dropped. Tunnel and plant names are joined with no separator, so
        // tunnel "A3" and plant "tomato" give "A3tomato".
        sp_space_plant.setText((details.tunnel_name == null ? "" : details.tunnel_name) + details.plant_name);
        // NumberHelper formats the weight, and "kg" is appended to its output.
        et_addproduction_weight.setText(NumberHelper.doubleFormatTwoNoZero(details.weight) + "kg");
        // A null or empty level name falls back to a fixed string resource.
        sp_addproduction_level.setText(TextUtils.isEmpty(details.level_name) ?
                getString(R.string.add_production_spinner_plant_second_item) : details.level_name);
        sp_addproduction_farmer.setText(details.keeper_name);
        // A missing receiver name shows as "--".
        et_addproduction_person.setText(TextUtils.isEmpty(details.recive_name) ? "--" : details.recive_name);
        // The receive time is formatted as date and time by DateManager.
        et_addproduction_time.setText(DateManager.getYearDateTime(this, details.recive_time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                break;
        }
    }


}
