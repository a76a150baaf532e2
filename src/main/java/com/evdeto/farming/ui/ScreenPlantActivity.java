/*
 * Lets the user choose which output records to view. The records arrive in the
 * "app_output_screenn" extra, and each one starts selected in the parallel booList. Tapping a row
 * toggles its flag, and the confirm button returns the selected records as "app_output_result"
 * with result code 5. The adapter receives both lists, so notifyDataSetChanged after a toggle
 * redraws the rows from the flags.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ScreenPlantAdapter;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 选择要查看的产出记录
 */
public class ScreenPlantActivity extends BaseActivity {

    private ListView lv_screen_plant;
    private ArrayList<ProductTimeAndWeight> list ;
    private ScreenPlantAdapter adapter;
    private boolean isCheck=false;
    /**
     * One selection flag per record, matched by index, so it must stay the same size as list.
     */
    private ArrayList<Boolean> booList;
    private ArrayList<ProductTimeAndWeight> selectedRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));

        setContentView(R.layout.activity_screen_plant);
        initView();
    }

    private void initView() {
        setCustomTitle("选择查看");
        setCustomActionBarButtonVisible(View.GONE,View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        btn_actionbar_right.setText("确定");
        // This extra is required, because list.size() is read a few lines below.
        list = (ArrayList<ProductTimeAndWeight>) this.getIntent().getSerializableExtra("app_output_screenn");
        selectedRecords = new ArrayList<>();
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ScreenPlantActivity.this.finish();
            }
        });
        btn_actionbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenPlantActivity.this.finish();
            }
        });
        lv_screen_plant = (ListView) this.findViewById(R.id.lv_screen_plant);
        booList=new ArrayList<>();
        // Every record starts selected, so confirming without any taps returns all of them.
        for (int i = 0; i < list.size(); i++) {
            booList.add(true);
        }
        lv_screen_plant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapterNotify(position);
            }
        });
        btn_actionbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the selected records in list order; for example, the flags true, false,
                // true return records 0 and 2.
                for (int i = 0; i < booList.size(); i++) {
                    if (booList.get(i)){
                        isCheck=true;
                        selectedRecords.add(list.get(i));
                    }
                }
                // Reuses the launching intent as the result intent, so its original extras go back
                // with the selection.
                Intent resultIntent = getIntent();
                resultIntent.putExtra("app_output_result",selectedRecords);
                ScreenPlantActivity.this.setResult(5, resultIntent);
                ScreenPlantActivity.this.finish();
            }
        });
        this.fillList();
    }

    public void fillList(){
        AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
        adapter = new ScreenPlantAdapter(this,imageLoader,listener,list,booList);
        lv_screen_plant.setAdapter(adapter);
    }

    public void adapterNotify(int pos){
        // Removing and re-inserting at the same index flips the flag in place, keeping the size
        // and the index alignment with list.
        if(booList.get(pos)){
            booList.remove(pos);
            booList.add(pos,false);
        }else {
            booList.remove(pos);
            booList.add(pos,true);

        }
        adapter.notifyDataSetChanged();
    }

}
