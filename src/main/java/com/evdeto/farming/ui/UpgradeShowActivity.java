/*
 * Shows the account verification intro screen, whose single button opens UpgradeAddImgActivity
 * without waiting for a result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdeto.farming.R;

/**
 * 账号认证的界面
 */
public class UpgradeShowActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_upgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        initView();
		setListener();
    }
	private void setListener() {
		btn_upgrade.setOnClickListener(this);
	}

	private void initView() {
		btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
	}

	/**
	 * Only the upgrade button is registered with this listener, so any other id falls through the
	 * switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upgrade:
			Intent mIntent=new Intent(this,UpgradeAddImgActivity.class);
			startActivity(mIntent);
			break;
		}
	}
}
