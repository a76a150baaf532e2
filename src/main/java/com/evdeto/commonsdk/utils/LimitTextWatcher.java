/*
 * Caps the text of an EditText at a fixed number of chars. Each change that exceeds the limit is
 * cut back to the limit, the cursor is restored and clamped to the new end, and a toast names the
 * limit.
 */
package com.evdeto.commonsdk.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class LimitTextWatcher implements TextWatcher {

    private int length;
    private EditText mEditText;

    public LimitTextWatcher(EditText mEditText, int length) {
        this.mEditText = mEditText;
        this.length = length;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = mEditText.getText();
        char[] chars=editable.toString().toCharArray();
        int len = 0;
        for (int i = 0; i < chars.length; i++) {
            // Every char counts as one, so the first overflow is at i == length. For example, with
            // length 5 and 7 chars, i is 5 and the first 5 chars are kept. With length 0, any text
            // is cleared.
            if(++len>length){
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, i);
                // setText fires onTextChanged again, but the shortened text is within the limit,
                // so that second pass changes nothing.
                mEditText.setText(newStr);
                editable = mEditText.getText();
                //新字符串的长度
                int newLen = editable.length();
                // A cursor that stood past the cut text is moved to its end.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
                ToastUtil.show("最多不能超过"+length+"字");
                break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
