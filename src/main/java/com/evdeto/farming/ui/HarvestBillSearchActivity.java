/*
 * A search screen that collects one keyword and hands it back to the activity that started it.
 * onCreate hides the action bar, binds the views in initView, then wires the listeners in
 * setListener, which needs the fields to be bound first. The text watcher keeps the search field
 * in step with the input box. The keyboard's search action reads that field and, if it holds text,
 * returns it under the "search" extra with RESULT_OK.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.T;

public class HarvestBillSearchActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText et_harvest_bill_search;
    private ImageButton ibtn_harvest_bill_search_del;
    private TextView tv_harvest_bill_cancel;
    /**
     * Holds the current input, or null whenever the box is empty, so the search action can test it
     * with TextUtils.isEmpty.
     */
    private String search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (actionBar != null)
            actionBar.hide();
        setContentView(R.layout.activity_harvet_bill_search);
        initView();
        setListener();

    }

    private void setListener() {
        tv_harvest_bill_cancel.setOnClickListener(this);
        ibtn_harvest_bill_search_del.setOnClickListener(this);

        et_harvest_bill_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the clear button and nulls search, so a cleared query can't
                // be submitted.
                if (TextUtils.isEmpty(s.toString())) {
                    ibtn_harvest_bill_search_del.setVisibility(View.GONE);
                    search = null;
                    return;
                }
                ibtn_harvest_bill_search_del.setVisibility(View.VISIBLE);
                search = s.toString();
            }
        });

        et_harvest_bill_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        // Only the IME search action is handled; other editor actions fall through
                        // to the false return.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // With no keyword the activity stays open and shows a short toast
                            // instead.
                            if (TextUtils.isEmpty(search))
                                T.showShort(HarvestBillSearchActivity.this,
                                        "请输入搜索关键字！");
                            else {
                                Intent intent = new Intent();
                                intent.putExtra("search", search);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            // The keyboard is closed in both branches, whether or not the screen
                            // finished.
                            InputMethodUtils.closeInputMethod(HarvestBillSearchActivity.this, null);
                        }
                        // Returning false leaves the event unconsumed, so default editor handling
                        // still runs.
                        return false;
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_harvest_bill_search_del:
                // Setting empty text fires afterTextChanged, which hides this button and resets
                // search to null.
                et_harvest_bill_search.setText("");
                break;
            case R.id.tv_harvest_bill_cancel:
                // No result is set here, so the caller receives Android's default RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {
        et_harvest_bill_search = (EditText) findViewById(R.id.et_harvest_bill_search);
        ibtn_harvest_bill_search_del = (ImageButton) findViewById(R.id.ibtn_harvest_bill_search_del);
        tv_harvest_bill_cancel = (TextView) findViewById(R.id.tv_harvest_bill_cancel);
        ibtn_harvest_bill_search_del.setOnClickListener(this);
    }

}
