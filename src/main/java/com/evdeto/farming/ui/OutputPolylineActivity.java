/*
 * Shows the harvest records passed in the intent as a line chart. onCreate sets up the action bar
 * and views, then the records are grouped by plant id and level id joined as text. packPlantInfo
 * sums the weight per group, and packPolyDate builds one list of dated records per group and hands
 * them to setLineChart. setLineChart configures the axes, the kg label formatter and the marker,
 * and calls setLineData, which turns each record into an x label and a chart entry.
 * setAvgLineNature then styles the first entry list as the only plotted data set.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.OutputPolyAdapter;
import com.evdeto.farming.bean.OutputInfo;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.util.NumberHelper;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 采收趋势图
 */
public class OutputPolylineActivity extends BaseActivity implements OnClickListener, OnChartValueSelectedListener{
	private TextView tv_output_poly_choise;
	private RadioButton rb_output_poly_week,rb_output_poly_mouth,rb_output_poly_three;
	private LineChart lc_output_linechart;
	/**
	 * Read from the "app_output_screenn" extra in initView. packPlantInfo and packPolyDate iterate
	 * it directly, so the extra must be present.
	 */
	private ArrayList<OutputInfo> list;
	
	private ListView listView;
	private LinearLayout option;
	
	private OutputPolyAdapter adapter;
	public PopupWindow pw;
	public Context context;
	/**
	 * plantChoise sets it to four sevenths of the display width.
	 */
	private int width;// 设置listview弹出框的宽度
	/**
	 * getLocationOnScreen fills it with x then y.
	 */
	private int[] location;// 保存控件的坐标
	private int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
		// Kept so plantChoise can hand the adapter a Context.
		context=this;
		setContentView(R.layout.activity_output_polyline);
		initView();
	}
	
	private void initView(){
		setCustomActionBarButtonVisible(ViewGroup.GONE, ViewGroup.GONE);
		setCustomActionBarImageViewVisible(ViewGroup.VISIBLE, ViewGroup.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		setCustomTitle("趋势图");
		// Both pack methods loop over this list directly; if the extra is absent it is null.
		list=(ArrayList<OutputInfo>) getIntent().getSerializableExtra("app_output_screenn");
		tv_output_poly_choise = (TextView) findViewById(R.id.tv_output_poly_choise);
		rb_output_poly_week = (RadioButton) findViewById(R.id.rb_output_poly_week);
		// Week is the default choice. The radio buttons send their clicks to onClick, whose switch
		// reacts only to the back button id.
		rb_output_poly_week.setChecked(true);
		rb_output_poly_mouth = (RadioButton) findViewById(R.id.rb_output_poly_mouth);
		rb_output_poly_three = (RadioButton) findViewById(R.id.rb_output_poly_three);
		lc_output_linechart = (LineChart) findViewById(R.id.lc_output_linechart);
		tv_output_poly_choise.setOnClickListener(this);
		rb_output_poly_week.setOnClickListener(this);
		rb_output_poly_mouth.setOnClickListener(this);
		rb_output_poly_three.setOnClickListener(this);
		lc_output_linechart.setOnChartValueSelectedListener(this);
		// packPolyDate runs last because it also configures the chart and loads its data.
		packPlantInfo(list);
		packPolyDate(list);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_actionbar_back:
				finish();
				break;
		}
	}
	/**
	 * 封装品种
	 * @param list
	 */
	private void packPlantInfo(ArrayList<OutputInfo> list){
		ArrayList<ProductTimeAndWeight> plantList=new ArrayList<ProductTimeAndWeight>();
		// Keys are plant_id and level_id joined as text. The set drops repeats and sorts them as
		// strings, so plant 12 level 1 ("121") comes before plant 3 level 4 ("34").
		TreeSet<String> ts=new TreeSet<String>();
		int id=0;
		
		for (int i = 0; i < list.size(); i++) {
			id=list.get(i).plant_id;
			ts.add(id+""+list.get(i).level_id);
		}
		
		for(String c:ts){
			StringBuffer buffer=new StringBuffer();
			String plant_name = "", level_name = "";
			float weight = 0;
			int plant_id = 0;
			for (int i = 0; i < list.size(); i++) {
				// Every record with the same key adds its weight, e.g. 2.5 and 4 give 6.5. The
				// names and plant id come from the last matching record.
				if(c.equals(""+list.get(i).plant_id+list.get(i).level_id)){
				plant_name=list.get(i).plant_name;
				level_name=list.get(i).level_name;
				weight+=list.get(i).weight;
				plant_id=list.get(i).plant_id;
				}
			}
			ProductTimeAndWeight pan=new ProductTimeAndWeight();
			buffer.append(plant_name+level_name);
			pan.plant_name=buffer.toString();
			pan.plant_id=plant_id;
			pan.weight=weight;
			plantList.add(pan);
			buffer.delete(0, buffer.length());
		}
	}
	/**
	 * 封装日期
	 * @param list
	 */
	private void packPolyDate(ArrayList<OutputInfo> list){
		// Holds one inner list per key, in the TreeSet's string order. Each inner list keeps that
		// group's records in input order.
		ArrayList<ArrayList<ProductTimeAndWeight>> listTwo = new ArrayList<ArrayList<ProductTimeAndWeight>>();
		
		TreeSet<String> ts=new TreeSet<String>();
		int id=0;
		
		for (int i = 0; i < list.size(); i++) {
			id=list.get(i).plant_id;
			ts.add(id+""+list.get(i).level_id);
		}
		for(String c:ts){
			ArrayList<ProductTimeAndWeight> listThree = new ArrayList<ProductTimeAndWeight>();
			StringBuffer buffer=new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if(c.equals(""+list.get(i).plant_id+list.get(i).level_id)){
					String plant_name=list.get(i).plant_name;
					String level_name=list.get(i).level_name;
					float weight = list.get(i).weight;
					int plant_id = list.get(i).plant_id;
					String recive_time = list.get(i).recive_time;
					
					ProductTimeAndWeight pan = new ProductTimeAndWeight();
					// The buffer is emptied after each record, so each name is only that record's
					// plant_name plus level_name.
					buffer.append(plant_name+level_name);
					pan.plant_name=buffer.toString();
					pan.plant_id=plant_id;
					pan.weight=weight;
					pan.day=recive_time;
					listThree.add(pan);
					buffer.delete(0, buffer.length());
				}
			}
			listTwo.add(listThree);
		}
		setLineChart(listTwo);
	}
	
	public void setLineChart(ArrayList<ArrayList<ProductTimeAndWeight>> list) {
        // 是否绘制网格背景
        lc_output_linechart.setDrawGridBackground(false);
        lc_output_linechart.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
         lc_output_linechart.setDescription("");
        // This text is shown while the chart has no data.
        lc_output_linechart.setNoDataTextDescription("采收数据获取失败");
        // 是否可以触摸
        lc_output_linechart.setTouchEnabled(true);
        //是否可以缩放
        lc_output_linechart.setScaleEnabled(true);
        // The right axis is hidden, so only the left kg axis is drawn.
        lc_output_linechart.getAxisRight().setEnabled(false);
        // 设置x轴
        XAxis xAxis = lc_output_linechart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.DKGRAY);
        xAxis.setDrawGridLines(false);
         xAxis.setDrawAxisLine(true);
         xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = lc_output_linechart.getAxisLeft();
        // Ten labels are requested without forcing that exact count.
        leftAxis.setLabelCount(10, false);
        // The axis does not have to start at zero, so its range follows the data.
        leftAxis.setStartAtZero(false);
        leftAxis.setTextColor(Color.DKGRAY);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                //数据格式化
                return NumberHelper.doubleFormatOneNoZero(value) + "kg";
            }
        });
        leftAxis.setDrawGridLines(true);
        // 坐标线
         leftAxis.setDrawAxisLine(true);
        
        lc_output_linechart.setBackgroundColor(Color.TRANSPARENT);
        
        // The marker layout must provide the tvContent view that OutputMarkerView looks up.
        OutputMarkerView outputMarkerView = new OutputMarkerView(this, R.layout.custom_marker_view);
        lc_output_linechart.setMarkerView(outputMarkerView);
        
        lc_output_linechart.setOnChartValueSelectedListener(this);
        // 获取数据
        setLineData(list);
        // The data is set just before this call, so the 2500 ms animation runs over the loaded
        // line.
        lc_output_linechart.animateX(2500, Easing.EasingOption.EaseInOutQuart);
        // 折线图 例标 设置
        Legend mLegend = lc_output_linechart.getLegend();
        mLegend.setTextColor(Color.WHITE);
        mLegend.setForm(LegendForm.LINE);

    }
    
    /**
     * 设置折线数据
     *
     * @param list 按品种分组的采收数据
     */
    @SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")  
    private void setLineData(ArrayList<ArrayList<ProductTimeAndWeight>> list) {
        ArrayList<ArrayList<Entry>> listDate = new ArrayList<ArrayList<Entry>>();
        // One label per record across all groups, in group order, including records that get no
        // entry.
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> sellOut = new ArrayList<Entry>();
        for (int i = 0; i < list.size(); i++) {
            for (int a = 0; a <list.get(i).size(); a++) {
                String day = list.get(i).get(a).day;
                if (day != null) {
                    // The first five characters are dropped, so a ten-character day keeps its last
                    // five. A non-null day shorter than five characters throws. A null day stays
                    // null and is added as a null label.
                    day = day.substring(5, day.length());
                }
                xValues.add(day);
                // A weight of exactly zero still adds an x label but no point.
                if (list.get(i).get(a).weight != 0) {
                    float value = list.get(i).get(a).weight;
                    ProductTimeAndWeight poa = new ProductTimeAndWeight();
                    poa.day = day;
                    // The x index is i, the group's position, not the record's position. The
                    // payload carries the trimmed day that OutputMarkerView prints.
                    sellOut.add(new Entry(value,i,poa));
                }
                // The same sellOut list is added once per record, so listDate.get(0) already holds
                // every entry from all groups.
                listDate.add(sellOut);
            }
        } 
        
        // If no records were passed, listDate is empty and get(0) in setAvgLineNature throws.
        LineDataSet mAvLineDataSet = setAvgLineNature(listDate);//平均

        ArrayList<LineDataSet> list2 = new ArrayList<LineDataSet>();
        list2.add(mAvLineDataSet);//平均
        // The x labels are paired with the single styled data set.
        LineData mLineData = new LineData(xValues,list2);
        lc_output_linechart.setData(mLineData);
    }

	 public LineDataSet setAvgLineNature(
				ArrayList<ArrayList<Entry>> listDate) {
			// Only the first element of listDate is plotted. It is labelled in the legend as the
			// historical harvest amount.
			LineDataSet mAvLineDataSet = new LineDataSet(listDate.get(0),"历史采收量");
			mAvLineDataSet.setColor(Color.GRAY); // 设置线条颜色
			mAvLineDataSet.setCircleColor(Color.GRAY);// 设置"圆点小球"的颜色
			 mAvLineDataSet.setLineWidth(2f);// 设置线的宽度
			mAvLineDataSet.setCircleSize(2.2f);// 设置"圆点小球"的半径
			mAvLineDataSet.setDrawCircleHole(true);// 是否绘制"圆点空心"
			mAvLineDataSet.setValueTextSize(0f);// 点上数值字号为0，即不显示数值
			// With alpha 0, the fill enabled below makes the area under the line fully
			// transparent.
			mAvLineDataSet.setFillAlpha(0);
			mAvLineDataSet.setFillColor(Color.GRAY);
			mAvLineDataSet.setDrawFilled(true);
			return mAvLineDataSet;
		}

	/**
	 * Builds a popup listing the given groups through OutputPolyAdapter and keeps it in pw.
	 * Tapping any row only closes it.
	 */
	public void plantChoise(TextView tv, final ArrayList<ProductTimeAndWeight> list) {
		option = (LinearLayout) this.getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		adapter = new OutputPolyAdapter(context,list);
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(adapter);
		// 设置控件大小信息
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Integer division truncates, e.g. a 1080px display gives 4320 / 7 = 617px.
		width = 4 * width / 7;
		// The final true makes the popup focusable. Its height wraps the list.
		pw = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		// 去系统加的背景
		Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
		pw.setBackgroundDrawable(drawable);
		location = new int[2];
		// Records the anchor view's screen position in the location field.
		tv.getLocationOnScreen(location);

		// 点击背景关闭
		pw.setOutsideTouchable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is not used; the click only dismisses the popup.
				pw.dismiss();
			}
			
		});
		
	}
	/**
	 * Left empty: the chart shows the marker by itself, and nothing else reacts to a selection.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
	}
	@Override
	public void onNothingSelected() {
	}
}
