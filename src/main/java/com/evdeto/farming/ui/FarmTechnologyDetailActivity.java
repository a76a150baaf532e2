/*
 * Shows one pest or disease record. The launching Intent supplies an id and a display name,
 * onCreate binds the views, and then the id and the stored verify token are posted as
 * "app.get_disease_detail". The reply arrives in onHandleResponse, which fills the text sections
 * and, when images exist, builds a paging image gallery with one indicator dot per image. The page
 * listener reads the disease_detail field that the reply sets, so the gallery can only be built
 * after that field is assigned.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MyViewAdapter;
import com.evdeto.farming.bean.DiseaseDetail;
import com.evdeto.farming.bean.DiseaseDetailImageUrl;
import com.evdeto.farming.bean.FarmTechDiseaseDetailBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FarmTechnologyDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_actionbar_back;
    private TextView tv_disease_name;
    private ViewPager viewPager;
    private LinearLayout ll_point_group;
    private LinearLayout ll_technology_title_container;
    private TextView tv_pathogeny;
    private TextView tv_symptom;
    private TextView tv_condition_of_disease;
    private TextView tv_prevention_farm_method_content;
    private TextView tv_prevention_physical_method_content;
    private TextView tv_prevention_chemistry_method_content;
    private TextView tv_prevention_biology_method_content;
    private LinearLayout ll_farm_method;
    private LinearLayout ll_physical_method;
    private LinearLayout ll_chemistry_method;
    private LinearLayout ll_biology_method;
    /**
     * Index of the indicator dot that is currently enabled, from 0 to the image count minus 1. It
     * starts at 0 to match the dot that is enabled when the gallery is built.
     */
    private int lastPosition;
    private String model_name;

    private ImageLoader imageLoader;
    /**
     * Holds the last successful reply. The page listener reads the size of its image_url to map
     * pager positions to dots.
     */
    private DiseaseDetail disease_detail;
    /**
     * Defaults to 0 when the Intent carries no "harmful_model_id" extra, and is sent unchanged in
     * the request.
     */
    private int harmful_model_id;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_technology_detail);

        imageLoader = ImageLoader.getInstance();
        // initData must run before initView, because initView writes model_name into the title.
        // onRequest runs last, so every view the reply fills is already bound.
        initData();
        initView();
        onRequest();
    }

    private void initView() {
        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        tv_disease_name = (TextView) findViewById(R.id.tv_disease_name);
        viewPager = (ViewPager) findViewById(R.id.vp);
        ll_point_group = (LinearLayout) findViewById(R.id.ll_point_group);
        ll_technology_title_container = (LinearLayout) findViewById(R.id.ll_technology_title_container);
        // Resources.getSystem() resolves only framework resources, which is enough for
        // android.R.color.white.
        ll_technology_title_container.setBackgroundColor(Resources.getSystem().getColor(
                android.R.color.white));
        tv_pathogeny = (TextView) findViewById(R.id.tv_pathogeny);
        tv_symptom = (TextView) findViewById(R.id.tv_symptom);
        tv_condition_of_disease = (TextView) findViewById(R.id.tv_condition_of_disease);
        tv_prevention_farm_method_content = (TextView) findViewById(R.id.tv_prevention_farm_method_content);
        tv_prevention_physical_method_content = (TextView) findViewById(R.id.tv_prevention_physical_method_content);
        tv_prevention_chemistry_method_content = (TextView) findViewById(R.id.tv_prevention_chemistry_method_content);
        tv_prevention_biology_method_content = (TextView) findViewById(R.id.tv_prevention_biology_method_content);
        ll_farm_method = (LinearLayout) findViewById(R.id.ll_farm_method);
        ll_physical_method = (LinearLayout) findViewById(R.id.ll_physical_method);
        ll_chemistry_method = (LinearLayout) findViewById(R.id.ll_chemistry_method);
        ll_biology_method = (LinearLayout) findViewById(R.id.ll_biology_method);
        iv_actionbar_back.setOnClickListener(this);

        tv_disease_name.setText(model_name);

    }

    private void initData() {
        Intent intent = getIntent();
        harmful_model_id = intent.getIntExtra("harmful_model_id", 0);
        model_name = intent.getStringExtra("model_name");
    }

    private void onRequest() {
        JSONObject postJson = new JSONObject();
        postJson.put("verify", SharedPreferenceUtil.getVerify());
        postJson.put("harmful_model_id", harmful_model_id);

        // WriteMapNullValue keeps the "verify" key in the body even when the stored token is null,
        // instead of dropping it.
        String content = JSON.toJSONString(postJson, SerializerFeature.WriteMapNullValue);
        executeRequest("app.get_disease_detail", content);
    }

    @Override
    public void onHandleResponse(String method, String json) {
        super.onHandleResponse(method, json);
        FarmTechDiseaseDetailBean get_disease_detail_bean = null;
        try {
            if ("app.get_disease_detail".equals(method)) {
                get_disease_detail_bean = JSON.parseObject(json, FarmTechDiseaseDetailBean.class);
                if (get_disease_detail_bean != null) {
                    // Any invoke_result other than "INVOKE_SUCCESS" takes the failure branch. That
                    // branch closes the dialog and passes the server's result and message, plus a
                    // fixed fallback text, to onRequestUnSuccess.
                    if ("INVOKE_SUCCESS".equals(get_disease_detail_bean.invoke_result)) {
                        disease_detail = get_disease_detail_bean.get_disease_detail;
                        setTextView(disease_detail);
                        // The gallery is built only for a non-empty list, because
                        // setViewPagerAdapter takes positions modulo the list size and a size of 0
                        // would throw ArithmeticException.
                        if (disease_detail.image_url != null && !disease_detail.image_url.isEmpty()) {
                            setViewPagerAdapter(disease_detail.image_url);
                        }
                    } else {
                        closeDialog();
                        onRequestUnSuccess(get_disease_detail_bean.invoke_result,
                                get_disease_detail_bean.invoke_message, "获取农作物信息失败");
                    }
                }
            }

        } catch (Exception e) {
            // Parse errors and exceptions thrown while filling views are printed and swallowed, so
            // the screen stays as initView left it.
            e.printStackTrace();
        }
    }

    /**
     * Adds one dot per image entry to ll_point_group and gives MyViewAdapter the plain URL strings
     * in the same order, so dot i and URL i refer to the same image.
     */
    private void setViewPagerAdapter(ArrayList<DiseaseDetailImageUrl> image_url) {
        ArrayList<String> views = new ArrayList<String>();
        int size = image_url.size();
        for (int i = 0; i < size; i++) {
            // 初始化指示器
            ImageView imageView = new ImageView(FarmTechnologyDetailActivity.this);
            imageView.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin of 15 is in raw pixels, not dp.
            layoutParams.leftMargin = 15;

            ll_point_group.addView(imageView, layoutParams);

            // Only the first dot starts enabled, which matches the initial lastPosition of 0.
            if (i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            views.add(image_url.get(i).image_url);
        }

        MyViewAdapter adapter = new MyViewAdapter(FarmTechnologyDetailActivity.this, views,
                imageLoader, animateFirstListener, null);
        viewPager.setAdapter(adapter);
        // Starts from a large index whose remainder by size is 0, so the first page shown maps to
        // dot 0. For example, with size 4, MAX_VALUE / 2 is 1073741823, its remainder by 4 is 3,
        // the start item is 1073741820, and 1073741820 % 4 = 0.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % size);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Folds the pager position back to an image index; for example, position
                // 1073741822 with 4 images gives dot 2. The previous dot is disabled before the
                // new one is enabled, so exactly one dot stays on.
                int currentPosition = position % disease_detail.image_url.size();
                ll_point_group.getChildAt(lastPosition).setEnabled(false);
                ll_point_group.getChildAt(currentPosition).setEnabled(true);
                lastPosition = currentPosition;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Cause, symptom and attack criteria are always written. Each of the four control-method
     * sections is made visible and filled only when its text differs from ""; otherwise its
     * container keeps the visibility it already had.
     */
    private void setTextView(DiseaseDetail disease_detail) {
        tv_pathogeny.setText(disease_detail.cause);
        tv_symptom.setText(disease_detail.symptom);
        tv_condition_of_disease.setText(disease_detail.attack_criteria);
        if (!"".equals(disease_detail.agriculture_control)) {
            ll_farm_method.setVisibility(View.VISIBLE);
            tv_prevention_farm_method_content.setText(disease_detail.agriculture_control);
        }
        if (!"".equals(disease_detail.physics_control)) {
            ll_physical_method.setVisibility(View.VISIBLE);
            tv_prevention_physical_method_content.setText(disease_detail.physics_control);
        }
        if (!"".equals(disease_detail.chemistry_control)) {
            ll_chemistry_method.setVisibility(View.VISIBLE);
            tv_prevention_chemistry_method_content.setText(disease_detail.chemistry_control);
        }
        if (!"".equals(disease_detail.biology_control)) {
            ll_biology_method.setVisibility(View.VISIBLE);
            tv_prevention_biology_method_content.setText(disease_detail.biology_control);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;

        }
    }

}
