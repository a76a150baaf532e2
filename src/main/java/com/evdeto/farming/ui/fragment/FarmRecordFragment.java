/*
 * Shows one button that opens CustomAddFarmActivity to write a farm record. It forwards every
 * extra the host activity was started with, and also copies its "path" extra as
 * extra_capture_photo_path.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.CustomAddFarmActivity;

/**
 * 农事记录页：记录的填写与提交由 CustomAddFarmActivity 完成，
 * 本页把进入时带来的地块、照片和来源交给它
 */
public class FarmRecordFragment extends Fragment implements View.OnClickListener {

    /**
     * Takes no arguments; everything the form needs is read from the host activity's intent at
     * click time.
     */
    public static FarmRecordFragment getInstance() {
        return new FarmRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_farm_record_add, container, false);
        view.findViewById(R.id.btn_farm_record_add).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // getActivity is null once the fragment is detached, so a late click does nothing.
        if (v.getId() == R.id.btn_farm_record_add && getActivity() != null) {
            // extra_to_farm_record、extra_selected_paths、flag 原样带过去，拍的照片（path）作 extra_capture_photo_path
            Intent intent = new Intent(getActivity(), CustomAddFarmActivity.class);
            Bundle extras = getActivity().getIntent().getExtras();
            // With no extras the form opens without any; with extras but no "path", the photo
            // extra is null.
            if (extras != null) {
                intent.putExtras(extras);
                intent.putExtra("extra_capture_photo_path", extras.getString("path"));
            }
            startActivity(intent);
        }
    }
}
