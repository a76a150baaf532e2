/*
 * Shows a menu screen with a back button and six tiles; each tile starts an activity with an
 * integer "name" extra equal to its tile number, 1 to 6. Tiles 1 to 5 all open
 * DemoFinishedFarmWorkActivity and tile 6 opens DemoShareFarmRecordActivity. onCreateView finds
 * the views and then registers this fragment as their single click handler.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.DemoFinishedFarmWorkActivity;
import com.evdeto.farming.ui.DemoShareFarmRecordActivity;

public class DemoRecordFarmFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The six tile fields below are numbered to match their layout ids and the "name" extra that
     * each one sends.
     */
    private ImageView imgvDemoRecordBack;//返回键
    private LinearLayout llDemoFragmentRecord1;
    private LinearLayout llDemoFragmentRecord2;
    private LinearLayout llDemoFragmentRecord3;
    private LinearLayout llDemoFragmentRecord4;
    private LinearLayout llDemoFragmentRecord5;
    private LinearLayout llDemoFragmentRecord6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_demo_record_farm,container, false);
        // initView must come first, because initListener calls methods on the fields that it
        // fills.
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {

        // Every clickable view shares this one listener, and onClick tells them apart by view id;
        // a view not registered here never reaches onClick.
        imgvDemoRecordBack.setOnClickListener(this);

        llDemoFragmentRecord1.setOnClickListener(this);
        llDemoFragmentRecord2.setOnClickListener(this);
        llDemoFragmentRecord3.setOnClickListener(this);
        llDemoFragmentRecord4.setOnClickListener(this);
        llDemoFragmentRecord5.setOnClickListener(this);
        llDemoFragmentRecord6.setOnClickListener(this);
    }

    private void initView(View view) {
        imgvDemoRecordBack = (ImageView) view.findViewById(R.id.imgv_demo_record_back);
        llDemoFragmentRecord1 = (LinearLayout) view.findViewById(R.id.ll_demo_fragment_record_1);
        llDemoFragmentRecord2 = (LinearLayout) view.findViewById(R.id.ll_demo_fragment_record_2);
        llDemoFragmentRecord3 = (LinearLayout) view.findViewById(R.id.ll_demo_fragment_record_3);
        llDemoFragmentRecord4 = (LinearLayout) view.findViewById(R.id.ll_demo_fragment_record_4);
        llDemoFragmentRecord5 = (LinearLayout) view.findViewById(R.id.ll_demo_fragment_record_5);
        llDemoFragmentRecord6 = (LinearLayout) view.findViewById(R.id.ll_demo_fragment_record_6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_demo_record_back:
                // finish() closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.ll_demo_fragment_record_1://病虫草鼠害
                // Tiles 1 to 5 differ only in the "name" value, so DemoFinishedFarmWorkActivity
                // receives 1 to 5 to tell the tiles apart.
                Intent intent1 = new Intent();
                intent1.putExtra("name", 1);
                intent1.setClass(this.getActivity(), DemoFinishedFarmWorkActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_demo_fragment_record_2://采购管理
                Intent intent2 = new Intent();
                intent2.putExtra("name", 2);
                intent2.setClass(this.getActivity(), DemoFinishedFarmWorkActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_demo_fragment_record_3://采收管理
                Intent intent3 = new Intent();
                intent3.putExtra("name", 3);
                intent3.setClass(this.getActivity(), DemoFinishedFarmWorkActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_demo_fragment_record_4://播种育苗
                Intent intent4 = new Intent();
                intent4.putExtra("name", 4);
                intent4.setClass(this.getActivity(), DemoFinishedFarmWorkActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_demo_fragment_record_5://施肥管理
                Intent intent5 = new Intent();
                intent5.putExtra("name", 5);
                intent5.setClass(this.getActivity(), DemoFinishedFarmWorkActivity.class);
                startActivity(intent5);
                break;
            // The only tile that leads to a different activity; it still sends its tile number, 6,
            // as "name".
            case R.id.ll_demo_fragment_record_6://分享农事记录
                Intent intent6 = new Intent();
                intent6.putExtra("name", 6);
                intent6.setClass(this.getActivity(), DemoShareFarmRecordActivity.class);
                startActivity(intent6);
                break;

            default:
                break;
        }
    }

    /**
     * Empty; clicks in this screen go through onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }


}
