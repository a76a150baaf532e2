/*
 * Shows one points-mall item passed in through the launching intent and lets the user pick a
 * quantity and exchange that quantity for points. onCreate looks up the views, then reads the
 * extras to fill the title, rich-text introduction, unit price, image and stock, and then wires
 * the click handlers. The chosen quantity and the total price are kept only as text in two
 * TextViews. The add and subtract handlers rewrite both, and the exchange handler parses them back
 * and checks them against the surplus_points extra and the stock count. If both checks pass, it
 * starts the order screen with those values.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PointsMallInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 商品详情界面
 */
public class PointsCommodityDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_commodity_detail;
    private ImageView iv_commodity_detail_subtract;
    private ImageView iv_commodity_detail_add;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private TextView tv_commodity_detail_title;
    private TextView tv_commodity_detail_introduce;
    private TextView tv_commodity_detail_price;
    private TextView tv_commodity_detail_num;
    private TextView tv_commodity_detail_exchange;
    private TextView tv_commodity_detail_stock;
    /**
     * Item read from the integralmallinfo extra. If that extra is absent it stays null, and the
     * add and subtract handlers then return without doing anything.
     */
    private PointsMallInfo info;
    /**
     * Points balance from the launching intent, kept as a string. It is parsed as an int only when
     * exchanging, and is forwarded unchanged to the order screen.
     */
    private String surplus_points;
    /**
     * Stock count copied from the item. Only the exchange handler checks the chosen quantity
     * against it.
     */
    private int surplus_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        // initView must run before getBundleData, because getBundleData writes into the views that
        // initView looks up.
        initView();
        getBundleData();
        setListener();
    }

    private void getBundleData() {
        Intent intent = getIntent();
        surplus_points = intent.getStringExtra("surplus_points");
        Bundle bundle = intent.getExtras();
        info = (PointsMallInfo) bundle.getSerializable("integralmallinfo");
        if (info != null) {
            // Name and parameters are joined with no separator between them.
            tv_commodity_detail_title.setText(info.name + info.product_params);

            //处理富文本
            String txt = "";
            // A null introduction becomes an empty string before HTML parsing.
            if (info.product_intro == null) {
                txt = "";
            } else {
                txt = info.product_intro;
            }
            Spanned spanned = Html.fromHtml(txt);
            tv_commodity_detail_introduce.setText(spanned);
            // The price starts at one unit's points, which matches the quantity of 1 set in
            // initView.
            tv_commodity_detail_price.setText(String.valueOf(info.product_points));
            // The same placeholder drawable is used while loading, for an empty URI and on
            // failure. The image is decoded as RGB_565, downsampled by powers of two, and cached
            // in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.points_mall_commoditydetail_default)
                    .showImageForEmptyUri(R.drawable.points_mall_commoditydetail_default)
                    .showImageOnFail(R.drawable.points_mall_commoditydetail_default)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
            animateFirstListener = new AnimateFirstDisplayListener();
            // A fixed suffix is appended to the product image URL before loading.
            imageLoader.displayImage(info.product_images + "@720w_720h_2e_90q.jpg", iv_commodity_detail, options, animateFirstListener);
            surplus_num = info.surplus_num;
            tv_commodity_detail_stock.setText("库存：" + String.valueOf(surplus_num) + "个");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setCustomTitle("积分兑换");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        iv_commodity_detail = (ImageView) findViewById(R.id.iv_commodity_detail);
        iv_commodity_detail_add = (ImageView) findViewById(R.id.iv_commodity_detail_add);
        iv_commodity_detail_subtract = (ImageView) findViewById(R.id.iv_commodity_detail_subtract);
        tv_commodity_detail_title = (TextView) findViewById(R.id.tv_commodity_detail_title);
        tv_commodity_detail_introduce = (TextView) findViewById(R.id.tv_commodity_detail_introduce);
        tv_commodity_detail_price = (TextView) findViewById(R.id.tv_commodity_detail_price);
        tv_commodity_detail_num = (TextView) findViewById(R.id.tv_commodity_detail_num);
        tv_commodity_detail_exchange = (TextView) findViewById(R.id.tv_commodity_detail_exchange);
        tv_commodity_detail_stock = (TextView) findViewById(R.id.tv_commodity_detail_stock);
        // The quantity starts at 1, and the add and subtract handlers parse it back from this
        // text.
        tv_commodity_detail_num.setText("1");
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // All four clickable views route to onClick, which switches on the view id.
        iv_actionbar_back.setOnClickListener(this);
        iv_commodity_detail_add.setOnClickListener(this);
        iv_commodity_detail_subtract.setOnClickListener(this);
        tv_commodity_detail_exchange.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and end calls pair with onPause, so the analytics page covers the time
        // this screen is in the foreground.
        MobclickAgent.onPageStart("商品详情>PointsCommodityDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品详情>PointsCommodityDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int num;
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_commodity_detail_add:
                if (info == null) {
                    break;
                }
                // The quantity is read back from the TextView, the only place it is stored. The
                // total is the quantity times the unit points; for example, going from 2 to 3 at
                // 50 points shows 150.
                num = Integer.parseInt((String) tv_commodity_detail_num.getText());
                // Adding has no upper bound here; the stock limit is only checked when exchanging.
                num = num + 1;
                tv_commodity_detail_num.setText(String.valueOf(num));
                tv_commodity_detail_price.setText(String.valueOf(num * info.product_points));
                break;
            case R.id.iv_commodity_detail_subtract:
                if (info == null) {
                    break;
                }
                num = Integer.parseInt((String) tv_commodity_detail_num.getText());
                if (num > 1) {
                    num = num - 1;
                    tv_commodity_detail_num.setText(String.valueOf(num));
                    tv_commodity_detail_price.setText(String.valueOf(num * info.product_points));
                } else if (num == 1) {
                    tv_commodity_detail_num.setText("1");
                    tv_commodity_detail_price.setText(String.valueOf(info.product_points));
                }
                break;
            case R.id.tv_commodity_detail_exchange://立即购买，跳到填写订单界面
                // Both checks parse the displayed text. The total must not exceed the balance, and
                // the quantity must not exceed stock. For example, a balance of 200 with a total
                // of 150, and a quantity of 3 with a stock of 5, passes both checks.
                if (Integer.valueOf(tv_commodity_detail_price.getText().toString()) <= Integer.valueOf(surplus_points)) {
                    if (Integer.valueOf(tv_commodity_detail_num.getText().toString()) <= surplus_num) {
                        Intent intent = new Intent(PointsCommodityDetailActivity.this, PointsFillOrderActivity.class);
                        intent.putExtra("points_product_info_id", info.points_product_info_id);
                        intent.putExtra("product_name", info.name);
                        intent.putExtra("product_images", info.product_images);
                        // Quantity and total price are forwarded as the strings shown in the
                        // views.
                        intent.putExtra("product_num", tv_commodity_detail_num.getText().toString());
                        intent.putExtra("product_price", tv_commodity_detail_price.getText().toString());
                        intent.putExtra("surplus_points", surplus_points);
                        startActivity(intent);
                    } else {
                        // A stock shortfall builds a dialog whose only button dismisses it.
                        MyAlertDialog dialog = new MyAlertDialog(PointsCommodityDetailActivity.this, false);
                        dialog.setTitleView();
                        dialog.setMessage("抱歉，该商品库存数量不足，我们会尽快为您采购，您也可以尝试兑换其他商品");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    // Too few points shows a short toast instead.
                    T.showShort(PointsCommodityDetailActivity.this, "积分不足");
                }
                break;
        }
    }
}
