/*
 * Shows the home screen of tiles and header icons and sends each tap to another screen. onCreate
 * inflates the layout and then registers this activity as the click listener of every tile and
 * icon, so all navigation passes through onClick, which picks a target by view id. Four tiles and
 * the person icon each start their own activity, while the QR icon only shows a toast.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.commonsdk.utils.ToastUtil;
import com.evdeto.farming.R;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mLlRecordFarm, mLlField, mLlControl, mLlBill;
    private ImageView mIvHeadPerson, mIvHeaderQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run after setContentView, because the findViewById calls in initView return null
        // until the layout is inflated, and the setOnClickListener calls on them would then throw.
        initView();
    }

    private void initView() {
        mLlRecordFarm = (LinearLayout) findViewById(R.id.ll_record_farm);
        mLlRecordFarm.setOnClickListener(this);

        mLlField = (LinearLayout) findViewById(R.id.ll_field);
        mLlField.setOnClickListener(this);

        mLlControl = (LinearLayout) findViewById(R.id.ll_control);
        mLlControl.setOnClickListener(this);

        mLlBill = (LinearLayout) findViewById(R.id.ll_bill);
        mLlBill.setOnClickListener(this);

        mIvHeadPerson = (ImageView) findViewById(R.id.iv_head_person);
        mIvHeadPerson.setOnClickListener(this);

        mIvHeaderQrcode = (ImageView) findViewById(R.id.iv_header_qrcode);
        mIvHeaderQrcode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A new explicit Intent is built for each tap. Only its target class changes from case to
        // case, and it carries no extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_record_farm:
                intent.setClass(this, RecordFarmingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_field:
                intent.setClass(this, PipeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_control:
                intent.setClass(this, AutoControlActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bill:
                intent.setClass(this, HarvestBillHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head_person:
                intent.setClass(this, PersonCenterActivity.class);
                startActivity(intent);
                break;
            // Shows a toast reading 二维码 (QR code) and starts no activity.
            case R.id.iv_header_qrcode:
                ToastUtil.show("二维码");
                break;
            default:
                break;
        }
    }
}
