/*
 * Last password-recovery screen: its button and the back key both open LoginActivity and finish
 * this activity, so leaving goes to login rather than back into the recovery steps.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evdeto.farming.R;

public class RetrievePasswrodFinishActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG="RetrievePasswrodFinishActivity";
	private Button btn_retrieve_finish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_ps_finish);
		setCustomTitle("密码找回");
		setCustomActionBarButtonVisible(View.GONE,View.GONE);
		initViews();
	}
	private void initViews(){
		btn_retrieve_finish =(Button)findViewById(R.id.btn_retrieve_finish);
		setListener();
	}
	private void setListener() {
		btn_retrieve_finish.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retrieve_finish:
			Intent intent = new Intent(RetrievePasswrodFinishActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepts the back key so it leads to login like the button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(RetrievePasswrodFinishActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			// Returns false without calling super for the back key, after login has been opened
			// and this screen finished.
			return false;

		} else {
			
			return super.onKeyDown(keyCode, event);
		}
	}
}
