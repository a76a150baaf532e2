/*
 * Shows the detail screen for one soil-fertilizer record passed in the launching Intent. onCreate
 * inflates the layout and initView finds the views, then initDate reads the record and hands its
 * two image URL lists to setViewPagerAdapter and its text to setTextView. setViewPagerAdapter
 * gives each of the two ViewPagers its own adapter and a row of indicator dots. The enabled dot
 * follows the selected page, and lastPosition_1 and lastPosition_2 remember which dot that is.
 * setTextView writes the name and descriptions and builds the fertilizing scheme as nested layouts
 * at run time, and the back arrow closes the activity.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MyViewAdapter;
import com.evdeto.farming.bean.SoilFertilizer;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FarmTechnologyFertilizerDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_actionbar_back;
	private RelativeLayout rl_technology_fertilizer_title_container;
	
	private TextView tv_fruit_name;
	private int plant_id;
	private String fruit_name;
	private ViewPager vp_need_feature;
	private LinearLayout ll_point_group_1;
	private TextView tv_need_featue;
	private ViewPager vp_grow_habit;
	private LinearLayout ll_point_group_2;
	/**
	 * Index of the dot currently enabled in ll_point_group_1; it starts at 0 to match the first
	 * dot, which setViewPagerAdapter enables.
	 */
	private int lastPosition_1;
	/**
	 * Same role as lastPosition_1, for the dots in ll_point_group_2 under vp_grow_habit.
	 */
	private int lastPosition_2;
	private TextView tv_grow_habit;
	private LinearLayout ll_system_scheme;
	private LinearLayout ll_point_group;
	/**
	 * Listener passed to both pager adapters so they can react to each image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_technology_fertilizer);
		initView();
	}

	private void initView() {
		iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
		tv_fruit_name = (TextView) findViewById(R.id.tv_fruit_name);
		
		vp_need_feature = (ViewPager) findViewById(R.id.vp_need_feature);
		ll_point_group_1 = (LinearLayout) findViewById(R.id.ll_point_group_1);
		tv_need_featue = (TextView) findViewById(R.id.tv_need_featue);
		vp_grow_habit = (ViewPager) findViewById(R.id.vp_grow_habit);
		ll_point_group_2 = (LinearLayout) findViewById(R.id.ll_point_group_2);
		tv_grow_habit = (TextView) findViewById(R.id.tv_grow_habit);
		ll_system_scheme = (LinearLayout) findViewById(R.id.ll_system_scheme);
		rl_technology_fertilizer_title_container = (RelativeLayout) findViewById(R.id.rl_technology_fertilizer_title_container);
		// The title bar background comes from the platform's own white, not an app resource.
		rl_technology_fertilizer_title_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		// initDate runs after every findViewById above, because it writes into these views.
		initDate();
		
		//添加监听
		iv_actionbar_back.setOnClickListener(this);
	}
	

	/**
	 * Both accepted flag values carry the same "soilFertilizer" extra, so the two branches fill
	 * the screen the same way; any other flag leaves the views unfilled.
	 */
	private void initDate() {
		Intent intent = getIntent();
		String flag = intent.getStringExtra("flag");
		if (FarmTechnologyFertilizerFragment.TAG.equals(flag)) {
			SoilFertilizer soilFertilizer = (SoilFertilizer) intent.getSerializableExtra("soilFertilizer");
			setViewPagerAdapter(soilFertilizer.feature_images, soilFertilizer.habitus_images, vp_need_feature, vp_grow_habit, ll_point_group_1, ll_point_group_2);
			setTextView(soilFertilizer);
		} else if ("FarmTechnologyFertilizerSearchActivity".equals(flag)) {
			SoilFertilizer soilFertilizer = (SoilFertilizer) intent.getSerializableExtra("soilFertilizer");
			setViewPagerAdapter(soilFertilizer.feature_images, soilFertilizer.habitus_images, vp_need_feature, vp_grow_habit, ll_point_group_1, ll_point_group_2);
			setTextView(soilFertilizer);
		}
	}

	/**
	 * Each half is worked the same way: featurePageUrls drives vp_one and ll_point_group_1,
	 * habitusPageUrls drives vp_two and ll_point_group_2, with one dot per URL. The dots are added
	 * before the listener is set, so getChildAt finds a child for every index the listener
	 * computes.
	 */
	public void setViewPagerAdapter(final ArrayList<String> featurePageUrls,final ArrayList<String> habitusPageUrls, ViewPager vp_one, ViewPager vp_two, final LinearLayout ll_point_group_1, final LinearLayout ll_point_group_2) {
		// 动态添加小圆点
		for (int i = 0; i < featurePageUrls.size(); i++) {  
            ImageView view = new ImageView(this);  
            view.setBackgroundResource(R.drawable.point_bg);  
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
            // Margin is given in pixels, not dp.
            params.leftMargin = 15;  
            ll_point_group_1.addView(view, params);  
            // Only the first dot starts enabled, matching the initial lastPosition_1 of 0.
            if (i == 0) {  
                view.setEnabled(true);  
            } else {  
                view.setEnabled(false);  
            }  
        }  
		
		//设置viewpager适配器
		MyViewAdapter adapter1 = new MyViewAdapter(this, featurePageUrls, imageLoader, animateFirstListener, null);
		//设置ViewPager展示中间位置
		vp_one.setCurrentItem(Integer.MAX_VALUE / 2); 
		// imageLoader is not declared here, so it comes from the superclass; both pagers share it
		// and animateFirstListener.
		vp_one.setAdapter(adapter1);
		//viewpager滚动监听
        vp_one.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
  
            @Override  //滚动中
            public void onPageScrolled(int arg0, float arg1, int arg2) {  
  
            }  
  
            // The pager position is folded onto a dot index with modulo; with 3 URLs, position 7
            // gives 7 % 3 = 1, the second dot. The old dot is disabled before the new one is
            // enabled.
            @Override  //选中
            public void onPageSelected(int position) {  
                // 当某个页面被选中
                int currentItem = position % featurePageUrls.size();  
                  
                //重置上一个点  
               ll_point_group_1.getChildAt(lastPosition_1).setEnabled(false);  
               //设置当前点  
               ll_point_group_1.getChildAt(currentItem).setEnabled(true);  
                 
                // Remembered so the next selection can disable this dot; without it earlier dots
                // would stay enabled.
                lastPosition_1 = currentItem;  
            }  
  
            @Override  //滚动状态
            public void onPageScrollStateChanged(int arg0) {  
  
            }  
        });  
     // 动态添加小圆点
        for (int i = 0; i < habitusPageUrls.size(); i++) {  
            ImageView view = new ImageView(this);  
            // Second dot row, built exactly like the first one but counted from habitusPageUrls.
            view.setBackgroundResource(R.drawable.point_bg);  
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
            params.leftMargin = 15;  
            ll_point_group_2.addView(view, params);  
            if (i == 0) {  
                view.setEnabled(true);  
            } else {  
                view.setEnabled(false);  
            }  
        }  
		//设置viewpager适配器
		MyViewAdapter adapter2 = new MyViewAdapter(this, habitusPageUrls, imageLoader, animateFirstListener, null);
		//设置ViewPager展示中间位置
		vp_two.setCurrentItem(Integer.MAX_VALUE / 2); 
        // vp_two gets its own adapter over the habit images, independent of vp_one.
        vp_two.setAdapter(adapter2);
		//viewpager滚动监听
        vp_two.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
  
            @Override  //滚动中
            public void onPageScrolled(int arg0, float arg1, int arg2) {  
  
            }  
  
            // Same folding as for vp_one, e.g. with 4 habit URLs position 10 gives 10 % 4 = 2, the
            // third dot.
            @Override  //选中
            public void onPageSelected(int position) {  
                // 当某个页面被选中
                int currentItem = position % habitusPageUrls.size();  
                  
                //重置上一个点  
               ll_point_group_2.getChildAt(lastPosition_2).setEnabled(false);  
               //设置当前点  
               ll_point_group_2.getChildAt(currentItem).setEnabled(true);  
                 
                // Kept separate from lastPosition_1 so the two pagers track their dots
                // independently.
                lastPosition_2 = currentItem;  
            }  
  
            @Override  //滚动状态
            public void onPageScrollStateChanged(int arg0) {  
  
            }  
        });  
	}

	/**
	 * Fills the three fixed text views, then turns system_scheme, a list of lists, into one
	 * vertical block per outer entry. Each block gets a heading from its first entry's stage_name,
	 * then for every entry a highlighted standard_name label and a description, each only when
	 * that value is non-null.
	 */
	private void setTextView(SoilFertilizer soilFertilizer) {
		tv_fruit_name.setText(soilFertilizer.soil_fertilize_standard_name);
		// Four leading spaces indent the first line of the paragraph; the same prefix is used for
		// the habit text and the scheme descriptions.
		tv_need_featue.setText("    " + soilFertilizer.feature);
		tv_grow_habit.setText("    " + soilFertilizer.habitus);
		for (int m = 0; m < soilFertilizer.system_scheme.size(); m++) {
			//linearlayout动态添加
			LinearLayout ll_system_one_scheme = new LinearLayout(this);
			ll_system_one_scheme.setOrientation(LinearLayout.VERTICAL);
			// Each block spans the full width of ll_system_scheme and grows to its content.
			LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_system_one_scheme.setLayoutParams(params_ll);
			for (int n = 0; n < soilFertilizer.system_scheme.get(m).size(); n++) {
				//设置title
				if (n == 0) {
					// Only the entry at n == 0 adds the heading, so a stage's title is read from
					// its first entry alone.
					TextView textView = new TextView(this);
					LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins are left, top, right, bottom in pixels; setTextSize(18) below is in
					// sp.
					params_tv.setMargins(30, 5, 30, 5);
					textView.setLayoutParams(params_tv);
					textView.setText(soilFertilizer.system_scheme.get(m).get(n).stage_name);
					textView.setTextColor(getResources().getColor(R.color.black));
					textView.setTextSize(18);
					ll_system_one_scheme.addView(textView);
				}
				// Entries without a standard_name add no label, so a block may hold only a heading
				// and descriptions.
				if (soilFertilizer.system_scheme.get(m).get(n).standard_name != null) {					
					TextView textView_type = new TextView(this);
					LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params_tv.setMargins(30, 0, 30, 5);
					textView_type.setLayoutParams(params_tv);
					textView_type.setText(soilFertilizer.system_scheme.get(m).get(n).standard_name);
					textView_type.setTextColor(getResources().getColor(R.color.white));
					textView_type.setTextSize(16);
					textView_type.setBackgroundColor(getResources().getColor(R.color.regist_view_line));
					textView_type.setPadding(5, 1, 5, 1);
					ll_system_one_scheme.addView(textView_type);
				}
				// The description is added after the label of the same entry, so label and text
				// stay paired in order.
				if (soilFertilizer.system_scheme.get(m).get(n).descrption != null) {
					TextView textView_detail = new TextView(this);
					LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params_tv.setMargins(30, 0, 30, 5);
					textView_detail.setLayoutParams(params_tv);
					textView_detail.setText("    " + soilFertilizer.system_scheme.get(m).get(n).descrption);
					textView_detail.setTextColor(getResources().getColor(R.color.fertilizer_detail_content));
					textView_detail.setTextSize(14);
					ll_system_one_scheme.addView(textView_detail);
				}
			}
			// Blocks are appended in scheme order beneath whatever ll_system_scheme already holds.
			ll_system_scheme.addView(ll_system_one_scheme);
		}
	}

	/**
	 * Only the back arrow is registered with this listener; tapping it finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
}
