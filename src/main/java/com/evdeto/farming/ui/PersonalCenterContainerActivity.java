/*
 * Hosts PersonalCenterFragment under an action bar that shows only a back button, which finishes
 * the activity. Every network response the activity receives is passed on to the fragment after
 * the base handling.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.PersonalCenterFragment;

public class PersonalCenterContainerActivity extends BaseActivity {

    private PersonalCenterFragment personalCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center_container);

        setCustomTitle("个人中心");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Looks the fragment up by container id first, so after the activity is recreated the
        // restored fragment is reused and not added a second time.
        personalCenterFragment = (PersonalCenterFragment) getSupportFragmentManager().findFragmentById(R.id.activity_personal_center_container);
        if (personalCenterFragment == null) {
            personalCenterFragment = new PersonalCenterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.activity_personal_center_container, personalCenterFragment).commit();
        }
    }

    @Override
    public void onHandleResponse(String protocol, String data) {
        super.onHandleResponse(protocol, data);
        // Forwards after the base class has handled the response, so the fragment handles the
        // protocols of the personal center.
        personalCenterFragment.onHandleResponse(protocol, data);
    }
}
