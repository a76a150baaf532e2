/*
 * Reuses the farm-record detail page as a review screen. It shows the evaluation area, submits the
 * rating and comment with app.add.agricultural.evaluate, or rejects the record with
 * app.reject.farmrecord. Each button is disabled while its request is out. It is enabled again on
 * failure, or on a response that handleEvaluateResponse does not treat as success; on success that
 * method closes the page.
 */
package com.evdeto.farming.ui;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;

/**
 * 待考核的农事记录：详情下方打分、评论后提交考核，或驳回
 */
public class PendingExamination extends ShareFarmRecordActivity {

	@Override
	protected void initEvaluate() {
		setCustomTitle("待考核");
		btn_share_record_edit.setVisibility(View.GONE);
		ll_share_record_evaluate.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRequestEvaluate() {
		JSONObject evaluate = new JSONObject();
		evaluate.put("agriculturalId", record.farm_record_id);
		evaluate.put("five", rating_bar_share_record.getCountSelected());
		String comment = et_share_record_comment.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			T.showShort(this, "未填写评论");
		}
		evaluate.put("remark", comment);
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("agriculturalEvaluate", evaluate);
		// Disabled before the request is sent, so a second tap cannot send a duplicate evaluation.
		btn_share_record_evaluate.setEnabled(false);
		executeRequest("app.add.agricultural.evaluate", json.toJSONString(), false);
	}

	@Override
	protected void onRequestReject() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("farm_record_id", record.farm_record_id);
		json.put("farm_plan_id", record.farm_plan_id);
		btn_share_record_reject.setEnabled(false);
		executeRequest("app.reject.farmrecord", json.toJSONString());
	}

	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		if ("app.add.agricultural.evaluate".equals(method)) {
			// The super call runs first. A true result means the page is finishing, so the button
			// stays disabled.
			btn_share_record_evaluate.setEnabled(!handleEvaluateResponse(response));
		} else if ("app.reject.farmrecord".equals(method)) {
			btn_share_record_reject.setEnabled(!handleEvaluateResponse(response));
		}
	}

	@Override
	public void onFailure(String method, String ext) {
		super.onFailure(method, ext);
		btn_share_record_evaluate.setEnabled(true);
		btn_share_record_reject.setEnabled(true);
	}
}
