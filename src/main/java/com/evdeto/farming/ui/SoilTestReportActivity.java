/*
 * Shows one soil test report that the caller passes in as a serialized PlotEnvironmentSoil under
 * the intent extra "extra_to_soil_report". onCreate reads that extra into soil_info and then calls
 * initView. initView binds one TextView per report field, wires the back button through
 * setListener, and fills the labels through setText. Each value goes through setTextToView, which
 * shows "--" in place of a null or empty string. The screen only displays data, and the back
 * button closes it.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotEnvironmentSoil;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;

public class SoilTestReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to L.e when the report extra cannot be read.
     */
    private String TAG = "SoilTestReportActivity";
    /**
     * Report shown on this screen. It is null when the extra is absent, and setText checks for
     * that before reading any field.
     */
    private PlotEnvironmentSoil soil_info;
    /**
     * One label per report field, each bound in initView to the layout view with the same id name
     * and filled from the PlotEnvironmentSoil field of matching meaning.
     */
    private TextView tv_soil_date;
    private TextView tv_soil_org;
    private TextView tv_soil_ph;
    private TextView tv_soil_ec;
    private TextView tv_soil_volume_weight;
    private TextView tv_soil_form;
    private TextView tv_soil_water;
    private TextView tv_soil_nitrogen;
    private TextView tv_soil_phosphorus;
    private TextView tv_soil_potassium;
    private TextView tv_soil_organic_val;
    private TextView tv_soil_cec;
    private TextView tv_soil_redox_potential;
    private TextView tv_soil_available_nitrogen;
    private TextView tv_soil_available_phosphorus;
    private TextView tv_soil_available_k;
    private TextView tv_soil_exchange_ca;
    private TextView tv_soil_exchange_mg;
    private TextView tv_soil_total_ca;
    private TextView tv_soil_total_mg;
    private TextView tv_soil_total_sodium;
    private TextView tv_soil_count_mercury;
    private TextView tv_soil_count_arsenic;
    private TextView tv_soil_count_chrome;
    private TextView tv_soil_count_lead;
    private TextView tv_soil_count_nickel;
    private TextView tv_soil_count_cadmium;
    private TextView tv_soil_effective_boron;
    private TextView tv_soil_wffective_molybdenum;
    private TextView tv_soil_wffective_zn;
    private TextView tv_soil_effective_manganese;
    private TextView tv_soil_effective_iron;
    private TextView tv_soil_effective_copper;
    private TextView tv_soil_count_se;
    private TextView tv_soil_effective_sulfur;
    private TextView tv_soil_effective_silicon;
    private TextView tv_soil_chloride_ion_content;
    private TextView tv_soil_herbicide_residues;
    private TextView tv_soil_sulfate_ion_content;
    private TextView tv_soil_exchange_total_base;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil_report);
        // A missing extra makes getSerializableExtra return null without throwing, so this catch
        // only sees failures such as the cast to PlotEnvironmentSoil.
        try {
            soil_info = (PlotEnvironmentSoil) getIntent().getSerializableExtra("extra_to_soil_report");
        } catch (Exception e) {
            // finish() only marks the activity to close and does not return from onCreate, so the
            // view binding and action-bar setup below still run.
            T.showShort(this, "土壤检测报告数据异常，请稍后再试！");
            L.e(TAG, e.toString());
            finish();
        }
        // Binds the views and fills them before the title and action-bar buttons are configured.
        initView();
        setCustomTitle("检测报告");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        // Uses the same back icon as the other screens that call this BaseActivity setup.
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    /**
     * Looks up every label in activity_soil_report, then attaches the back listener and writes the
     * values. setText must come after the lookups, because it writes into these fields.
     */
    private void initView() {
        tv_soil_date = (TextView) findViewById(R.id.tv_soil_date);
        tv_soil_org = (TextView) findViewById(R.id.tv_soil_org);
        tv_soil_ph = (TextView) findViewById(R.id.tv_soil_ph);
        tv_soil_ec = (TextView) findViewById(R.id.tv_soil_ec);
        tv_soil_volume_weight = (TextView) findViewById(R.id.tv_soil_volume_weight);
        tv_soil_form = (TextView) findViewById(R.id.tv_soil_form);
        tv_soil_water = (TextView) findViewById(R.id.tv_soil_water);
        tv_soil_nitrogen = (TextView) findViewById(R.id.tv_soil_nitrogen);
        tv_soil_phosphorus = (TextView) findViewById(R.id.tv_soil_phosphorus);
        tv_soil_potassium = (TextView) findViewById(R.id.tv_soil_potassium);
        tv_soil_organic_val = (TextView) findViewById(R.id.tv_soil_organic_val);
        tv_soil_cec = (TextView) findViewById(R.id.tv_soil_cec);
        tv_soil_redox_potential = (TextView) findViewById(R.id.tv_soil_redox_potential);
        tv_soil_available_nitrogen = (TextView) findViewById(R.id.tv_soil_available_nitrogen);
        tv_soil_available_phosphorus = (TextView) findViewById(R.id.tv_soil_available_phosphorus);
        tv_soil_available_k = (TextView) findViewById(R.id.tv_soil_available_k);
        tv_soil_exchange_ca = (TextView) findViewById(R.id.tv_soil_exchange_ca);
        tv_soil_exchange_mg = (TextView) findViewById(R.id.tv_soil_exchange_mg);
        tv_soil_total_ca = (TextView) findViewById(R.id.tv_soil_total_ca);
        tv_soil_total_mg = (TextView) findViewById(R.id.tv_soil_total_mg);
        tv_soil_total_sodium = (TextView) findViewById(R.id.tv_soil_total_sodium);
        tv_soil_count_mercury = (TextView) findViewById(R.id.tv_soil_count_mercury);
        tv_soil_count_arsenic = (TextView) findViewById(R.id.tv_soil_count_arsenic);
        tv_soil_count_chrome = (TextView) findViewById(R.id.tv_soil_count_chrome);
        tv_soil_count_lead = (TextView) findViewById(R.id.tv_soil_count_lead);
        tv_soil_count_nickel = (TextView) findViewById(R.id.tv_soil_count_nickel);
        tv_soil_count_cadmium = (TextView) findViewById(R.id.tv_soil_count_cadmium);
        tv_soil_effective_boron = (TextView) findViewById(R.id.tv_soil_effective_boron);
        tv_soil_wffective_molybdenum = (TextView) findViewById(R.id.tv_soil_wffective_molybdenum);
        tv_soil_wffective_zn = (TextView) findViewById(R.id.tv_soil_wffective_zn);
        tv_soil_effective_manganese = (TextView) findViewById(R.id.tv_soil_effective_manganese);
        tv_soil_effective_iron = (TextView) findViewById(R.id.tv_soil_effective_iron);
        tv_soil_effective_copper = (TextView) findViewById(R.id.tv_soil_effective_copper);
        tv_soil_count_se = (TextView) findViewById(R.id.tv_soil_count_se);
        tv_soil_effective_sulfur = (TextView) findViewById(R.id.tv_soil_effective_sulfur);
        tv_soil_effective_silicon = (TextView) findViewById(R.id.tv_soil_effective_silicon);
        tv_soil_chloride_ion_content = (TextView) findViewById(R.id.tv_soil_chloride_ion_content);
        tv_soil_herbicide_residues = (TextView) findViewById(R.id.tv_soil_herbicide_residues);
        tv_soil_sulfate_ion_content = (TextView) findViewById(R.id.tv_soil_sulfate_ion_content);
        tv_soil_exchange_total_base = (TextView) findViewById(R.id.tv_soil_exchange_total_base);

        // Only the back image gets a listener. The report labels are not clickable.
        setListener();
        setText();
    }

    /**
     * Copies each report field into its label. With no report, it returns at once and the labels
     * keep whatever text the layout gives them.
     */
    private void setText() {
        if (soil_info == null) {
            return;
        }
        // "--" is the placeholder for every field. For example, a test_date of "2019-05-01" is
        // shown as is, while null or "" shows "--".
        setTextToView(tv_soil_date, soil_info.test_date, "--");
        setTextToView(tv_soil_org, soil_info.test_org, "--");
        setTextToView(tv_soil_ph ,soil_info.ph_val, "--");
        setTextToView(tv_soil_ec,soil_info.ec_val, "--");
        setTextToView(tv_soil_volume_weight, soil_info.soil_bulk_density, "--");
        setTextToView(tv_soil_form, soil_info.soil_composition, "--");
        setTextToView(tv_soil_water, soil_info.soil_water, "--");
        setTextToView(tv_soil_nitrogen, soil_info.nitrogen, "--");
        setTextToView(tv_soil_phosphorus, soil_info.phosphorus, "--");
        setTextToView(tv_soil_potassium, soil_info.potassium, "--");
        setTextToView(tv_soil_organic_val, soil_info.organic_val, "--");
        setTextToView(tv_soil_cec, soil_info.cec, "--");
        setTextToView(tv_soil_redox_potential, soil_info.redox_potential, "--");
        setTextToView(tv_soil_available_nitrogen, soil_info.available_nitrogen, "--");
        setTextToView(tv_soil_available_phosphorus, soil_info.available_phosphorus, "--");
        setTextToView(tv_soil_available_k, soil_info.available_k, "--");
        setTextToView(tv_soil_exchange_ca, soil_info.exchange_ca, "--");
        setTextToView(tv_soil_exchange_mg, soil_info.exchange_mg, "--");
        setTextToView(tv_soil_total_ca, soil_info.total_ca, "--");
        setTextToView(tv_soil_total_mg, soil_info.total_mg, "--");
        setTextToView(tv_soil_total_sodium, soil_info.total_sodium, "--");
        setTextToView(tv_soil_count_mercury, soil_info.count_mercury, "--");
        setTextToView(tv_soil_count_arsenic, soil_info.count_arsenic, "--");
        setTextToView(tv_soil_count_chrome, soil_info.count_chrome, "--");
        setTextToView(tv_soil_count_lead, soil_info.count_lead, "--");
        setTextToView(tv_soil_count_nickel, soil_info.count_nickel, "--");
        setTextToView(tv_soil_count_cadmium, soil_info.count_cadmium, "--");
        setTextToView(tv_soil_effective_boron, soil_info.effective_boron, "--");
        setTextToView(tv_soil_wffective_molybdenum, soil_info.wffective_molybdenum, "--");
        setTextToView(tv_soil_wffective_zn, soil_info.wffective_zn, "--");
        setTextToView(tv_soil_effective_manganese, soil_info.effective_manganese, "--");
        setTextToView(tv_soil_effective_iron, soil_info.effective_iron, "--");
        setTextToView(tv_soil_effective_copper, soil_info.effective_copper, "--");
        setTextToView(tv_soil_count_se, soil_info.count_se, "--");
        setTextToView(tv_soil_effective_sulfur, soil_info.effective_sulfur, "--");
        setTextToView(tv_soil_effective_silicon, soil_info.effective_silicon, "--");
        setTextToView(tv_soil_chloride_ion_content, soil_info.chloride_ion_content, "--");
        setTextToView(tv_soil_herbicide_residues, soil_info.herbicide_residues, "--");
        setTextToView(tv_soil_sulfate_ion_content, soil_info.sulfate_ion_content, "--");
        setTextToView(tv_soil_exchange_total_base, soil_info.exchange_total_base, "--");
    }

    /**
     * Writes text into view when text is non-empty, and otherwise writes the placeholder txt_null.
     * TextUtils.isEmpty is true for both null and a zero-length string. So a value of "6.5" is
     * shown, while a value of "" falls to the else branch and shows "--".
     */
    private void setTextToView(TextView view, String text, String txt_null) {
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText(txt_null);
        }
    }

    /**
     * The back image view comes from BaseActivity's action bar, not from this layout.
     */
    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
    }


    /**
     * Only the back image is registered, so only its id reaches a case. Any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;

            default:
                break;
        }
    }
}
