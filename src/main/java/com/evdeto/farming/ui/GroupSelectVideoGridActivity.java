/*
 * Hosts GroupSelectVideoGridFragment and relays its selection to whoever started this screen. When
 * a result with RESULT_OK carries the extra "video", it is copied as "videoList" into this
 * activity's own launch intent, returned with RESULT_OK, and the activity closes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.GroupSelectVideoGridFragment;

import java.io.Serializable;
import java.util.List;

/** 选择视频 Activity
 *
 */

public class GroupSelectVideoGridActivity extends AppCompatActivity{
    private static final String TAG="GroupSelectVideoGridActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_select_video_grid);
        // The fragment is looked up by tag first, so that after a recreation the restored fragment
        // is reused instead of a second one being added.
        Fragment gPhotoFragment = getSupportFragmentManager().findFragmentByTag(
                TAG);
        if (gPhotoFragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            gPhotoFragment = new GroupSelectVideoGridFragment();
            ft.add(R.id.container, gPhotoFragment, TAG);
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //视频选择，回调参数
        if (resultCode == RESULT_OK && data != null) {
           // Other results, including cancellation or missing data, are ignored and the activity
           // stays open.
           List selectedList = (List) data.getSerializableExtra("video");
            Intent intent = getIntent();
            intent.putExtra("videoList", (Serializable) selectedList);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
}
