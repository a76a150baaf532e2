/*
 * Shows an empty planning screen titled for a yield forecast, with tomorrow's date filled in and a
 * button that opens AddPlanningActivity.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.DateManager;

public class PlanningEmptyActivity extends BaseActivity implements OnClickListener {
	private OnPlanningEmptyClickListener listener;
	private TextView tv_planning_date;
	private Context context;

	public void setOnPlanningEmptyClickListener(OnPlanningEmptyClickListener listener) {
		this.listener = listener;
	}

	public interface OnPlanningEmptyClickListener {
		void clickRight();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_planning_empty);
		// initView runs first so that tv_planning_date exists before its text is set below.
		initView();
		// context is this activity, so the null check below always passes and the casts resolve to
		// this same BaseActivity.
		context = this;

		// 24 * 60 * 60 * 1000 is 86,400,000 ms, which is within int range, so the date shown is
		// exactly one day from now.
		if (context != null) {
			((BaseActivity) context).setCustomTitle("预报产量");
			((BaseActivity) context).setCustomActionBarButtonVisible(View.GONE, View.GONE);
			// 显示第二天的预报
			tv_planning_date.setText(DateManager.getYearDate(context, System.currentTimeMillis() + 24 * 60 * 60 * 1000));
		}

	}

	private void initView() {
		tv_planning_date = (TextView) this.findViewById(R.id.tv_planning_date);
		Button btn_planning_add = (Button) this.findViewById(R.id.btn_planning_add);
		btn_planning_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_planning_add) {
			// Opens the add form without finishing, so this screen stays on the back stack.
			Intent intent = new Intent(PlanningEmptyActivity.this, AddPlanningActivity.class);
			startActivity(intent);
		}

	}
}
