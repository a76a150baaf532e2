/*
 * Adapts ShareFarmRecordActivity to a record that already has an evaluation. initEvaluate hides
 * edit and reject, shows the stored rating and comment, and either offers "modify evaluation" or
 * makes everything read-only. onRequestEvaluate sends an update for the existing evaluation id.
 * The evaluate button is disabled while that request is in flight and enabled again on network
 * failure or when handleEvaluateResponse returns false.
 */
package com.evdeto.farming.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.bean.AgriculturalEvaluate;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;

/**
 * 已考核的农事记录：显示考核的分数和评论；考核人本人或级别更高的用户可修改
 */
public class AlreadyCompleted extends ShareFarmRecordActivity {

	@Override
	protected void initEvaluate() {
		setCustomTitle("已考核");
		btn_share_record_edit.setVisibility(View.GONE);
		btn_share_record_reject.setVisibility(View.GONE);
		AgriculturalEvaluate evaluate = record.agriculturalEvaluate;
		// Without an evaluation the evaluate section stays in whatever state the base layout
		// leaves it.
		if (evaluate == null) {
			return;
		}
		ll_share_record_evaluate.setVisibility(View.VISIBLE);
		try {
			// The score is stored as text; a null or non-numeric value shows zero stars.
			rating_bar_share_record.setCountSelected(Integer.parseInt(evaluate.evaluateFive));
		} catch (NumberFormatException e) {
			rating_bar_share_record.setCountSelected(0);
		}
		et_share_record_comment.setText(evaluate.evaluateRemark);
		UserInfo user = SharedPreferenceUtil.getUserInfo();
		// Editing is allowed to the evaluator, or to a user whose level_id is numerically smaller.
		// Example: level_id 1 may edit an evaluation made at level 2, but level 3 may not.
		boolean canEdit = user != null && (String.valueOf(user.id).equals(evaluate.evaluateUserId)
				|| user.level_id < evaluate.evaluateUserLevel);
		if (canEdit) {
			btn_share_record_evaluate.setText("修改评价");
		} else {
			et_share_record_comment.setEnabled(false);
			rating_bar_share_record.setCanEdit(false);
			btn_share_record_evaluate.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRequestEvaluate() {
		JSONObject evaluate = new JSONObject();
		// Updates the existing evaluation by its id instead of creating a new one.
		evaluate.put("evaluateId", record.agriculturalEvaluate.evaluateId);
		evaluate.put("five", rating_bar_share_record.getCountSelected());
		evaluate.put("remark", et_share_record_comment.getText().toString().trim());
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("agriculturalEvaluate", evaluate);
		btn_share_record_evaluate.setEnabled(false);
		executeRequest("app.update.agricultural.evaluate", json.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		if ("app.update.agricultural.evaluate".equals(method)) {
			// Re-enabled only when handleEvaluateResponse returns false, so a successful update
			// keeps the button disabled.
			btn_share_record_evaluate.setEnabled(!handleEvaluateResponse(response));
		}
	}

	@Override
	public void onFailure(String method, String ext) {
		super.onFailure(method, ext);
		btn_share_record_evaluate.setEnabled(true);
	}
}
