/*
 * Shows a static about screen with a back image and a phone image. The activity is the click
 * listener for both, and onClick tells them apart by view id: the back image finishes the screen,
 * and the phone image sends a dial intent.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout rlinterview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
	}

	private void initView() {
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		rlinterview=(LinearLayout) findViewById(R.id.rlinterview);
		// The colour comes from the platform's system resources, not the app's, so this is the
		// framework white.
		rlinterview.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
			iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		setCustomTitle("关于我们");
		ImageView iv_aboutus_callphone_iv = (ImageView) findViewById(R.id.iv_aboutus_callphone_iv);
		
		iv_actionbar_back.setOnClickListener(this);
		iv_aboutus_callphone_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_aboutus_callphone_iv:
			Intent intent = new Intent();
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:01000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
