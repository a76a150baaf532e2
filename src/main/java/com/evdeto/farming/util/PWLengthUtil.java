/*
 * A TextWatcher that caps an EditText's length. After a change leaves more than maxLength
 * characters, it keeps the first maxLength, moves the cursor to the end and shows a toast.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码长度监听：超过maxLength位时截断并提示
 */
public class PWLengthUtil implements TextWatcher {

	private final int maxLength;
	private final EditText editText;
	private final Context context;

	public PWLengthUtil(int maxLength, EditText editText, Context context) {
		this.maxLength = maxLength;
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: pasting 20 characters with a cap of 16 keeps the first 16 and drops the rest.
		if (s.length() > maxLength) {
			// 截断后再次回调时长度已合法，不会重复处理
			editText.setText(s.subSequence(0, maxLength));
			// The cursor is placed after the kept text so that typing continues at the end.
			editText.setSelection(maxLength);
			T.showShort(context, "密码位数不能超过" + maxLength + "位");
		}
	}
}
