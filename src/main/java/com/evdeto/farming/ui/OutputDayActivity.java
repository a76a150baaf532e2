/*
 * Lists several harvest records that OutputActivity passes in for one day, under a heading taken
 * from the first record's date. The records, the goods-level list and the plant list all come from
 * intent extras read once in onCreate. Tapping a record opens OutPutDetailsActivity with that
 * record and a goods-level list rebuilt for it. That list holds the record's own levels when its
 * output_check is 1, and otherwise the levels of the first plant with the same plant_id.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.OutputDayAdapter;
import com.evdeto.farming.bean.GoodsLevelInfo;
import com.evdeto.farming.bean.OutputDetailsInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日的多次采收页面
 */
public class OutputDayActivity extends BaseActivity {

    private Context context;
    private ArrayList<OutputDetailsInfo> outputInfos;
    private OutputDayAdapter adapter;
    private ArrayList<GoodsLevelInfo> goods_level_array;
    private ArrayList<PlotRealPlantInfo> real_plant_info_list;
    private ListView lv_output_record;
    private TextView tv_output_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources()
                .getColor(R.color.white));
        setContentView(R.layout.activity_output_day);
        instances.addSelectActivity(this);
        context = this;
        // All three extras must be present, because the click handler uses goods_level_array and
        // real_plant_info_list without null checks.
        outputInfos = (ArrayList<OutputDetailsInfo>) getIntent().getSerializableExtra("output_records");
        goods_level_array = (ArrayList<GoodsLevelInfo>) getIntent().getSerializableExtra("plant_area_goods_level");
        real_plant_info_list = (ArrayList<PlotRealPlantInfo>) getIntent().getSerializableExtra("move_item_recycler");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomTitle("产量");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_output_record = (ListView) findViewById(R.id.lv_output_record);
        tv_output_day = (TextView) findViewById(R.id.tv_output_day);
        /**
         * listview item’的点击事件
         */
        lv_output_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OutPutDetailsActivity.class);
                intent.putExtra("output_records", outputInfos.get(position));
                // goods_level_array is cleared and refilled on each tap, so each details screen
                // gets only the tapped record's levels; if no plant id matches, an empty list is
                // sent.
                goods_level_array.clear();
                for (int i = 0; i < real_plant_info_list.size(); i++) {
                    if (real_plant_info_list.get(i).plant_id.equals(outputInfos.get(position).plant_id)) {
                        if (outputInfos.get(position).output_check == 1) {
                            List<GoodsLevelInfo> output_goods_level_array = outputInfos.get(position).goods_info_obj.goods_level_array;
                            goods_level_array.addAll(output_goods_level_array);
                            break;
                        } else {
                            goods_level_array.addAll(real_plant_info_list.get(i).goods_level_array);
                            break;
                        }
                    }
                }
                intent.putExtra("plant_area_goods_level", goods_level_array);
                startActivity(intent);
            }
        });
        fillList();
    }

    /**
     * 必须要采收的数量大于一条以上才走到此处
     */
    private void fillList() {
        // The heading is the first record's recive_time as formatted by DateManager.getYearDate,
        // so outputInfos must not be empty.
        tv_output_day.setText(DateManager.getYearDate(outputInfos.get(0).recive_time));
        AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
        // The adapter is built once around outputInfos and the image loader.
        adapter = new OutputDayAdapter(context, outputInfos, animateFirstListener, imageLoader);
        lv_output_record.setAdapter(adapter);
    }



}
