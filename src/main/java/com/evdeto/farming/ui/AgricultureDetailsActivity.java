/*
 * Shows one agricultural service whose AgriculturalInfo arrives serialized in the launching Intent
 * under the key "agrotechnichl". onCreate sets up the action bar and context, then initView binds
 * every view and calls getBundleData, which copies the case and product images into flat lists,
 * and then fillData, which fills the text fields. fillData also builds two paged image viewers,
 * one for products and one for aptitude images, plus a case list. Each pager shows a "current /
 * total" counter, computed in its scroll callback as the page position modulo the list size. The
 * case list gets an explicit height equal to the sum of its measured rows, and the back icon
 * finishes the screen.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AgrotechCaseAdapter;
import com.evdeto.farming.adapter.AgrotechDetailsFeaAdapter;
import com.evdeto.farming.adapter.AgrotechDetailsProAdapter;
import com.evdeto.farming.bean.AgriculturalInfo;
import com.evdeto.farming.bean.AgrotechImgInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 服务详情界面
 */
public class AgricultureDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_agrotech_product;// 产品
    private ViewPager vp_agrotech_service;// 资质
    private NoScrollListView lv_agrotech_case_all;
    private ArrayList<AgrotechImgInfo> case_list;
    private ArrayList<AgrotechImgInfo> product_list;
    private AgriculturalInfo info;
    private TextView tv_agroch_detail_enterprise;// 所属企业
    private TextView tv_agrotech_second_service;// 二级服务分类
    private TextView tv_agrotech_service_feature;// 服务特色
    private TextView tv_agrotech_tele;// 联系方式
    private TextView tv_agrotech_service_content;// 服务内容
    private TextView tv_agrotech_service_scope;// 服务范围
    private TextView tv_agrotech_pro_intro;// 产品介绍
    private TextView tv_agrotech_apti_intro;// 资质介绍
    /**
     * One listener instance is shared by both pager adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private LinearLayout ll_agriculture_details;
    private AgrotechCaseAdapter adapter;
    /**
     * Rebuilt from zero on every getLvHeight call, so its value is the case list height last
     * applied.
     */
    private int totalHeight;
    private FrameLayout fl_agrotech_product;// 服务产品和资质,没有我们隐藏此控件
    private FrameLayout fl_agrotech_aptitude;
    /**
     * Updated by the product pager's scroll callback with the wrapped index, which runs from 0 to
     * size minus 1.
     */
    private int lastPosition;//上一个产品当前页Position
    private int lastSerPosition;//上一次资质当前页Position
    private TextView tv_order_current_vp;//当前产品所在页
    private TextView tv_order_all_vp;//产品总页数
    private TextView tv_order_current_apt_vp;//当前资质所在页
    private TextView tv_order_all_apt_vp;//资质总页数
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Case counterpart of lastPosition.
     */
    private int lastCasePosition;//案例的上次当前页Position
    /**
     * 初始化布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agriculture_details);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomTitle("服务介绍");
        // Must be assigned before initView, because the adapters built later in fillData and
        // caseList receive this context.
        context = AgricultureDetailsActivity.this;
        imageLoader = ImageLoader.getInstance();
        initView();
    }

    private void initView() {
        // Both lists must exist before getBundleData appends to them.
        case_list = new ArrayList<AgrotechImgInfo>();
        product_list = new ArrayList<AgrotechImgInfo>();
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        ll_agriculture_details = (LinearLayout) findViewById(R.id.ll_agriculture_details);
        ll_agriculture_details.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        lv_agrotech_case_all = (NoScrollListView) findViewById(R.id.lv_agrotech_case_all);
        tv_agroch_detail_enterprise = (TextView) findViewById(R.id.tv_agroch_detail_enterprise);
        tv_agrotech_second_service = (TextView) findViewById(R.id.tv_agrotech_second_service);
        tv_agrotech_service_feature = (TextView) findViewById(R.id.tv_agrotech_service_feature);
        tv_agrotech_tele = (TextView) findViewById(R.id.tv_agrotech_tele);
        tv_agrotech_service_content = (TextView) findViewById(R.id.tv_agrotech_service_content);
        tv_agrotech_service_scope = (TextView) findViewById(R.id.tv_agrotech_service_scope);
        tv_agrotech_pro_intro = (TextView) findViewById(R.id.tv_agrotech_pro_intro);
        tv_agrotech_apti_intro = (TextView) findViewById(R.id.tv_agrotech_apti_intro);
        tv_order_current_vp = (TextView) findViewById(R.id.tv_order_current_vp);
        tv_order_all_vp = (TextView) findViewById(R.id.tv_order_all_vp);
        tv_order_current_apt_vp = (TextView) findViewById(R.id.tv_order_current_apt_vp);
        tv_order_all_apt_vp = (TextView) findViewById(R.id.tv_order_all_apt_vp);
        vp_agrotech_product = (ViewPager) findViewById(R.id.vp_agrotech_product);
        vp_agrotech_service = (ViewPager) findViewById(R.id.vp_agrotech_service);
        fl_agrotech_product = (FrameLayout) findViewById(R.id.fl_agrotech_product);
        fl_agrotech_aptitude = (FrameLayout) findViewById(R.id.fl_agrotech_aptitude);

        // The order matters: views are bound first, getBundleData sets info, and only then can
        // fillData read info and write into the views.
        getBundleData();
        fillData();
    }

    private void getBundleData() {
        // The extras must be present and must hold the key; the three image arrays are read with
        // no null checks.
        Bundle bundle = getIntent().getExtras();
        info = (AgriculturalInfo) bundle.getSerializable("agrotechnichl");
        // case_images_array is a list of lists, and this loop flattens it in order. For example,
        // [[a,b],[c]] yields case_list a, b, c, each as a fresh object carrying only the url and
        // the description.
        for (int i = 0; i < info.case_images_array.size(); i++) {
            for (int i1 = 0; i1 < info.case_images_array.get(i).size(); i1++) {
                AgrotechImgInfo img = new AgrotechImgInfo();
                img.image_url = info.case_images_array.get(i).get(i1).image_url;
                img.image_description = info.case_images_array.get(i).get(i1).image_description;
                case_list.add(img);
            }
        }
        // Products map one to one, so product_list.size() always equals
        // product_images_array.size().
        for (int i = 0; i < info.product_images_array.size(); i++) {
            AgrotechImgInfo img = new AgrotechImgInfo();
            img.image_url = info.product_images_array.get(i).image_url;
            img.image_description = info.product_images_array.get(i).image_description;
            product_list.add(img);
        }
    }

    private void fillData() {
        // 所属企业,二级分类,服务特色,联系电话,服务内容,服务范围,产品介绍,资质介绍
        tv_agroch_detail_enterprise.setText(info.enterprise_info_name);
        tv_agrotech_second_service.setText(info.second_ac_name);
        tv_agrotech_service_feature.setText(info.feature);
        tv_agrotech_tele.setText(info.tel);
        // The four leading spaces indent the paragraph. By string concatenation, a null field
        // would show as "    null".
        tv_agrotech_service_content.setText("    " + info.service_item);
        tv_agrotech_service_scope.setText("    " + info.service_scope);
        tv_agrotech_pro_intro.setText("    " + info.product_intro);
        tv_agrotech_apti_intro.setText("    " + info.aptitude_intro);
        // The product scroll callback divides by the list size without its own check. This branch
        // installs that callback only when the list is non-empty and otherwise hides the whole
        // frame.
        if (info.product_images_array.size() != 0) {
            setProductViewPager(product_list);
        } else {
            fl_agrotech_product.setVisibility(View.GONE);
        }
        if (info.aptitude_images_array.size() != 0) {
            // Aptitude images are passed as the raw String list, with no copy into AgrotechImgInfo
            // objects.
            setFeatureViewPager(info.aptitude_images_array);
        } else {
            fl_agrotech_aptitude.setVisibility(View.GONE);
        }
        caseList();

    }

    public void caseList() {
        // 案例缩略图介绍ListView适配器
        if (info.case_images_array.size() > 0) {
            // Runs only when there are cases. Otherwise adapter stays null and getLvHeight is
            // never reached.
            AnimateFirstDisplayListener fle = new AnimateFirstDisplayListener();
            adapter = new AgrotechCaseAdapter(context, imageLoader, fle, info.case_images_array);
            lv_agrotech_case_all.setAdapter(adapter);

            // Must follow the adapter creation, because getLvHeight asks the adapter for each row
            // view.
            getLvHeight();
        }
    }

    public void getLvHeight() {
        totalHeight = 0;
        for (int i = 0; i < info.case_images_array.size(); i++) {
            // Each row is inflated with no view to reuse. measure(0, 0) passes UNSPECIFIED for
            // both dimensions, so getMeasuredHeight returns the row's natural height.
            View listItem = adapter.getView(i, null, lv_agrotech_case_all);
            if (listItem != null) {
                listItem.measure(0, 0);
            }
            int listViewItemHeight = listItem.getMeasuredHeight();
            totalHeight += listViewItemHeight;

        }
        // Adds 3 px per row on top of the measured heights. For example, 4 rows of 120 px give 480
        // + 12 = 492.
        totalHeight += info.case_images_array.size() * 3;
        ViewGroup.LayoutParams params2 = lv_agrotech_case_all.getLayoutParams();
        params2.height = totalHeight;
        lv_agrotech_case_all.setLayoutParams(params2);
    }

    /**
     * 资质
     */
    private void setFeatureViewPager(ArrayList<String> info_list) {
        // 小圆点
        for (int i = 0; i < info_list.size(); i++) {
            // One dot view is made per image, enabled only at index 0. Each gets a 15 px left
            // margin and is centred.
            ImageView completePhotoPoints = new ImageView(this);
            completePhotoPoints.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.leftMargin = 15;
            linearParams.gravity = Gravity.CENTER;// 居中
            if (i == 0) {
                completePhotoPoints.setEnabled(true);
            } else {
                completePhotoPoints.setEnabled(false);
            }
        }
        final AgrotechDetailsFeaAdapter proAdapter = new AgrotechDetailsFeaAdapter(context, info.aptitude_images_array, imageLoader, animateFirstListener);
        // Integer.MAX_VALUE / 2 is 1073741823. Starting in that middle region leaves room to page
        // in both directions while the modulo below folds every position back into the list.
        vp_agrotech_service.setCurrentItem(Integer.MAX_VALUE / 2);
        vp_agrotech_service.setAdapter(proAdapter);
        vp_agrotech_service.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (info.aptitude_images_array.size() != 0) {
                    // With 4 images, 1073741823 % 4 = 3, so the counter reads "4 / 4". With 3
                    // images the remainder is 0, so it reads "1 / 3".
                    final int relPosition = position % info.aptitude_images_array.size();
                    tv_order_all_apt_vp.setText("" + info.aptitude_images_array.size());
                    tv_order_current_apt_vp.setText("" + (relPosition + 1));
                    lastSerPosition = relPosition;
                }
            }

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void setProductViewPager(ArrayList<AgrotechImgInfo> product_list) {
        // 小圆点
        for (int i = 0; i < product_list.size(); i++) {
            ImageView completePhotoPoints = new ImageView(this);
            completePhotoPoints.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.leftMargin = 15;
            linearParams.gravity = Gravity.CENTER;// 居中
            if (i == 0) {
                completePhotoPoints.setEnabled(true);
            } else {
                completePhotoPoints.setEnabled(false);
            }
        }

        // this.product_list is the same list passed in as the parameter, because fillData passes
        // the field.
        final AgrotechDetailsProAdapter proAdapter = new AgrotechDetailsProAdapter(context, this.product_list, imageLoader, animateFirstListener);
        vp_agrotech_product.setCurrentItem(Integer.MAX_VALUE / 2);
        vp_agrotech_product.setAdapter(proAdapter);
        vp_agrotech_product.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This line has no zero check and relies on fillData skipping this method for an
                // empty product list.
                int relPosition = position % AgricultureDetailsActivity.this.product_list.size();
                tv_order_all_vp.setText("" + AgricultureDetailsActivity.this.product_list.size());
                tv_order_current_vp.setText("" + (relPosition + 1));
                lastPosition = relPosition;
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the back icon has a case; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            default:
                break;
        }

    }
}
