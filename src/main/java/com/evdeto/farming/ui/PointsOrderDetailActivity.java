/*
 * Shows one points-exchange order taken from the launching intent: its code, status, delivery and
 * contact details, quantity, points price and product image. onCreate binds the views first and
 * fills them afterwards, because getBundleData writes into the fields that initView sets. If the
 * record extra is missing, no view is filled and the layout's own content stays.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PointsExchangeRecordInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PointsOrderDetailActivity extends BaseActivity {

    private TextView textViewOrderState, orderCode, orderLogistics, orderNumber, orderName, orderPhone,
            orderAddress, orderCommodityTitle, orderCommodityNum, orderCommodityPrice;

    private ImageView imageViewOrderState, orderCommodityPic;
    private RelativeLayout rl_order_detail_logistics;

    private PointsExchangeRecordInfo info;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        getBundleData();
    }


    /**
     * Only the back image is shown in the action bar, and tapping it closes this screen.
     */
    private void initView() {
        textViewOrderState = (TextView) findViewById(R.id.tv_order_detail_state);
        imageViewOrderState = (ImageView) findViewById(R.id.iv_order_detail_state);
        orderCode = (TextView) findViewById(R.id.tv_order_detail_code);
        orderLogistics = (TextView) findViewById(R.id.tv_order_detail_logistics);
        orderNumber = (TextView) findViewById(R.id.tv_order_detail_number);
        orderName = (TextView) findViewById(R.id.tv_order_detail_name);
        orderPhone = (TextView) findViewById(R.id.tv_order_detail_phone);
        orderAddress = (TextView) findViewById(R.id.tv_order_detail_address);
        orderCommodityTitle = (TextView) findViewById(R.id.tv_order_detail_commodity_title);
        orderCommodityNum = (TextView) findViewById(R.id.tv_order_detail_commodity_num);
        orderCommodityPrice = (TextView) findViewById(R.id.tv_order_detail_price);
        orderCommodityPic = (ImageView) findViewById(R.id.iv_order_detail_pic);
        rl_order_detail_logistics = (RelativeLayout) findViewById(R.id.rl_order_detail_logistics);

        setCustomTitle("订单详情");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void getBundleData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must put a Serializable PointsExchangeRecordInfo under the key
        // "integralExchangeRecordInfo".
        info = (PointsExchangeRecordInfo) bundle.getSerializable("integralExchangeRecordInfo");
        if (info != null) {
            orderCode.setText(info.order_code);
            // Status 1 sets its text and hides the logistics row; 2 and 3 set their text and show
            // the row; 4 shows the state image and the row without setting any text; any other
            // value changes neither.
            if (info.status == 1) {
                textViewOrderState.setText("未配送");
                rl_order_detail_logistics.setVisibility(View.GONE);
            } else if (info.status == 2) {
                textViewOrderState.setText("配送中");
                rl_order_detail_logistics.setVisibility(View.VISIBLE);
            } else if (info.status == 3) {
                textViewOrderState.setText("已取消");
                rl_order_detail_logistics.setVisibility(View.VISIBLE);
            } else if (info.status == 4) {
                imageViewOrderState.setVisibility(View.VISIBLE);
                rl_order_detail_logistics.setVisibility(View.VISIBLE);
            }
            // Delivery and contact fields are filled whatever the status, even when the logistics
            // row is hidden.
            orderLogistics.setText(info.express_name);
            orderNumber.setText(info.express_code);
            orderName.setText(info.receive_name);
            orderPhone.setText(info.phone);
            orderAddress.setText(info.deliver_address);
            orderCommodityTitle.setText(info.name);
            // The quantity goes into a counted label, so convert_num 2 gives "共2件".
            orderCommodityNum.setText("共" + info.convert_num + "件");
            orderCommodityPrice.setText(String.valueOf(info.points_num));

            // The same placeholder shows while loading, for an empty URI and on failure; images
            // are cached in memory and on disk, decoded as RGB_565 and scaled exactly to the view.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.points_mall_fill_order_default)
                    .showImageForEmptyUri(R.drawable.points_mall_fill_order_default)
                    .showImageOnFail(R.drawable.points_mall_fill_order_default)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

            animateFirstListener = new AnimateFirstDisplayListener();
            // A fixed suffix is added to product_images to form the request URL, and the loader
            // puts the image into orderCommodityPic through AnimateFirstDisplayListener.
            imageLoader.displayImage(info.product_images + "@140w_140h_2e_90q.jpg", orderCommodityPic,
                    options, animateFirstListener);
        }


    }
}
