/*
 * Hosts one RecordFarmFragment in the container view and passes each network callback to it after
 * BaseActivity has handled it, so the fragment sees every response, repeat and failure the
 * activity receives.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.RecordFarmFragment;

public class RecordFarmContainerActivity extends BaseActivity{

    private RecordFarmFragment recordFarmFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_farm_container);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking the fragment up first reuses the one the FragmentManager restored when the
        // activity is recreated, so a second copy is not added on top of it.
        recordFarmFragment = (RecordFarmFragment) fragmentManager.findFragmentById(R.id.container);
        if (recordFarmFragment == null) {
            recordFarmFragment = new RecordFarmFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container,recordFarmFragment).commit();
        }
    }

    @Override
    public void onHandleResponse(String requestMethod, String jsonString) {
        super.onHandleResponse(requestMethod, jsonString);
        recordFarmFragment.onHandleResponse(requestMethod, jsonString);
    }

    @Override
    public void onRepeatRequest(String method, String jsonString) {
        super.onRepeatRequest(method, jsonString);
        recordFarmFragment.onRepeatRequest(method, jsonString);
    }

    @Override
    public void onInvokeFailure(String method, String code, String message, String error) {
        super.onInvokeFailure(method, code, message, error);
        // The error argument is not passed on; the fragment only gets the method, code and
        // message.
        recordFarmFragment.onInvokeFailure(method, code, message);
    }

}
