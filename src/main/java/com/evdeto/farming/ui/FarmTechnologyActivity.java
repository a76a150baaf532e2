/*
 * Hosts a disease fragment and a fertilizer fragment in one container and switches between them by
 * hiding one and showing or adding the other. Both fragments are built once in initFragment from
 * this activity, the shared image loader and the display listener. currentTab records the active
 * tab so the search icon opens the matching search screen. Network responses reach this activity
 * with a tag and are forwarded to the fragment that tag names.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 农业技术页面
 */
public class FarmTechnologyActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_farm_technology;
	private ImageView iv_actionbar_back;
	private TextView tv_disease_encyclopedia, tv_fertilizer_encyclopedia;
	/**
	 * Holds the two fragment instances; the index constants below are positions in this list and
	 * also the tab codes passed to replace and changeTabState.
	 */
	private ArrayList<Fragment> fragmentLists;
	private static final int DISEASE_FRAGMENT = 0; // index0 病虫害
	private static final int FERTILIZER_FRAGMENT = 1;// index1 农药化肥
	private ImageView iv_search;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Starts on the disease tab, which matches the fragment added first and the tab styling set in
	 * initActionBarView.
	 */
	private int currentTab = DISEASE_FRAGMENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_technology);
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		ll_farm_technology = (LinearLayout) findViewById(R.id.ll_farm_technology);
		ll_farm_technology.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
		tv_disease_encyclopedia = (TextView) findViewById(R.id.tv_disease_encyclopedia);
		tv_fertilizer_encyclopedia = (TextView) findViewById(R.id.tv_fertilizer_encyclopedia);
		iv_search = (ImageView) findViewById(R.id.iv_search);

		// initFragment runs before the listeners are attached, so fragmentLists is filled before
		// any tab click can index into it.
		initFragment();
		initActionBarView();
		initClickListener();
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		fragmentLists = new ArrayList<>();
		fragmentLists.add(FarmTechnologyDiseaseFragment.getInstance(this, imageLoader, animateFirstListener));
		fragmentLists.add(FarmTechnologyFertilizerFragment.getInstance(this, imageLoader, animateFirstListener));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Fragments restored from saved state are removed so only the instances in fragmentLists
		// stay in the container.
		if (getSupportFragmentManager().getFragments() != null) {
			for (Fragment restored : getSupportFragmentManager().getFragments()) {
				// Only fragments in the fl_fragment container are removed, and a null entry in the
				// manager's list is skipped.
				if (restored != null && restored.getId() == R.id.fl_fragment) {
					transaction.remove(restored);
				}
			}
		}
		// Only the disease fragment is added here; the fertilizer fragment is added by replace on
		// its first tab click.
		transaction.add(R.id.fl_fragment, fragmentLists.get(DISEASE_FRAGMENT));
		transaction.commit();
		// 恢复的Fragment没有上面注入的对象，须在它们创建视图之前移除
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 设置actionbar状态布局
	 */
	private void initActionBarView() {
		// Applies the same styling as changeTabState(DISEASE_FRAGMENT), so the disease tab appears
		// selected at start.
		tv_disease_encyclopedia.setBackgroundResource(R.drawable.shape_farm_actionbar_left);
		tv_disease_encyclopedia.setTextColor(Color.WHITE);
		tv_fertilizer_encyclopedia.setBackgroundResource(R.drawable.shape_farm_actionbar_empty_right);
		tv_fertilizer_encyclopedia.setTextColor(Color.parseColor("#1f92c8"));
	}

	/**
	 * 初始化控件监听事件
	 */
	private void initClickListener() {
		iv_actionbar_back.setOnClickListener(this);
		tv_disease_encyclopedia.setOnClickListener(this);
		tv_fertilizer_encyclopedia.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.tv_disease_encyclopedia:
			iv_search.setVisibility(View.VISIBLE);
			currentTab = DISEASE_FRAGMENT;
			replace(R.id.fl_fragment, fragmentLists.get(FERTILIZER_FRAGMENT), fragmentLists.get(DISEASE_FRAGMENT),
					DISEASE_FRAGMENT);
			break;

		case R.id.tv_fertilizer_encyclopedia:
			iv_search.setVisibility(View.VISIBLE);
			currentTab = FERTILIZER_FRAGMENT;
			replace(R.id.fl_fragment, fragmentLists.get(DISEASE_FRAGMENT), fragmentLists.get(FERTILIZER_FRAGMENT),
					FERTILIZER_FRAGMENT);
			break;
		case R.id.iv_search:
			// The tab click cases above set currentTab, and here it picks which search screen
			// opens.
			switch (currentTab) {
			case DISEASE_FRAGMENT:
				startActivity(new Intent(this, FarmTechnologySearchActivity.class));
				break;
			case FERTILIZER_FRAGMENT:
				startActivity(new Intent(this, FarmTechnologyFertilizerSearchActivity.class));
				break;
			}
			break;
		}
	}

	private void replace(int containerId, Fragment hide, Fragment show, int tab) {
		if (hide != show) {
			FragmentTransaction transction = getSupportFragmentManager().beginTransaction();
			// A fragment not yet in the manager is added to the container, while one already added
			// is only shown again, which keeps its views and state between switches.
			if (!show.isAdded()) {
				changeTabState(tab);
				transction.hide(hide).add(containerId, show).commit();
			} else {
				transction.hide(hide).show(show).commit();
				changeTabState(tab);
			}

		}
	}

	/**
	 * The selected tab gets the filled drawable and white text, and the other tab gets the outline
	 * drawable and blue text; any other tab value changes nothing.
	 */
	private void changeTabState(int tab) {
		switch (tab) {
		case DISEASE_FRAGMENT:
			tv_disease_encyclopedia.setBackgroundResource(R.drawable.shape_farm_actionbar_left);
			tv_disease_encyclopedia.setTextColor(Color.WHITE);
			tv_fertilizer_encyclopedia.setBackgroundResource(R.drawable.shape_farm_actionbar_empty_right);
			tv_fertilizer_encyclopedia.setTextColor(Color.parseColor("#1f92c8"));
			break;

		case FERTILIZER_FRAGMENT:
			tv_disease_encyclopedia.setBackgroundResource(R.drawable.shape_farm_actionbar_empty_left);
			tv_disease_encyclopedia.setTextColor(Color.parseColor("#1f92c8"));
			tv_fertilizer_encyclopedia.setBackgroundResource(R.drawable.shape_farm_actionbar_right);
			tv_fertilizer_encyclopedia.setTextColor(Color.WHITE);
			break;
		}
	}

	@Override
	public void onHandleResponse(String id, String responseString, String TAG) {
		super.onHandleResponse(id, responseString, TAG);
		// Responses are routed by the TAG string, which must equal one of the two literals below;
		// a null or unknown tag is handled only by the base class.
		if (TAG != null) {
			if (TAG.equals("FarmTechnologyDiseaseFragment")) {
				((FarmTechnologyDiseaseFragment) fragmentLists.get(DISEASE_FRAGMENT)).onHandleResponse(id, responseString,
						TAG);
			} else if(TAG.equals("FarmTechnologyFertilizerFragment")){
				((FarmTechnologyFertilizerFragment)fragmentLists.get(FERTILIZER_FRAGMENT)).onHandleResponse(id, responseString, TAG);
			}
		}
	}

	@Override
	public void onFailure(String method, String ext, String TAG) {
		super.onFailure(method, ext, TAG);
		// Only failures tagged for the fertilizer fragment are forwarded; all other tags reach
		// only the base class handler.
		if ("FarmTechnologyFertilizerFragment".equals(TAG)) {
			((FarmTechnologyFertilizerFragment)fragmentLists.get(FERTILIZER_FRAGMENT)).onFailure(method, ext, TAG);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
