/*
 * Hosts three list fragments behind a three-tab title bar and switches between them with hide and
 * show transactions, sliding in from the right when the new tab index is higher than the previous
 * one and from the left otherwise. onCreate loads the user info and builds the views. initView
 * creates the three fragments in tab order and adds only the first to the container. onClick sets
 * currentTab, updates the title-bar icons, then calls replace, which uses oldTabIndex to find the
 * fragment being left. Network replies arrive through onHandleResponse and onFailure and are
 * passed to the fragment whose name equals the indicator string.
 */
package com.evdeto.farming.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SupplyAndDemandActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_sup_demand_back;
	private LinearLayout ll_farming;
	private RelativeLayout rl_title_container;
	private TextView ctv_supply_all, ctv_supply_myoffer, ctv_supply_myprice;
	private Button btn_sup_demand_back;
	/**
	 * Public so the fragments can reach the title-bar icons; SupplyMyListFragment attaches its own
	 * click handler to the add icon.
	 */
	public ImageView iv_supply_search, iv_supply_add;
	/**
	 * Position in this list must match the TAB_ constants, because onClick and the reply routing
	 * fetch and cast fragments by those indices.
	 */
	private List<Fragment> fragmentArry;
	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * Colors are packed ARGB ints passed straight to setTextColor.
	 */
	private int tabPressedColor = -1;
	private int tabNormalColor = -14708024;
	/**
	 * oldTabIndex names the fragment to hide on the next switch; newTabIndex is written by
	 * changeTabState and read by replace for the slide direction. Both start at TAB_ALL, matching
	 * the fragment added in initView.
	 */
	private int oldTabIndex = 0;
	private int newTabIndex = 0;
	public static final int TAB_ALL = 0;
	public static final int TAB_MY_SUPPLY = 1;
	public static final int TAB_MY_OFFER = 2;

	private OnHandleResponseListener listener;
	private UserInfo userInfo;
	/**
	 * Tab chosen by the last click; setRightView reads it to decide which icons show.
	 */
	private int currentTab = TAB_ALL;

	public void setOnHandleResponseListener(OnHandleResponseListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_demand);
		// Read once here and reused by setRightView each time the My Supply tab is chosen.
		userInfo = SharedPreferenceUtil.getUserInfo();
		initView();
	}

	private void initView() {
		ll_farming = (LinearLayout) findViewById(R.id.ll_farming);
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
		rl_title_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

		iv_sup_demand_back = (ImageView) findViewById(R.id.iv_sup_demand_back);
		iv_supply_search = (ImageView) findViewById(R.id.iv_supply_search);
		iv_supply_add = (ImageView) findViewById(R.id.iv_supply_add);
		ctv_supply_all = (TextView) findViewById(R.id.ctv_supply_all);
		ctv_supply_all.setText("全部采购");
		ctv_supply_myoffer = (TextView) findViewById(R.id.ctv_supply_myoffer);
		ctv_supply_myoffer.setText("我的供应");
		ctv_supply_myprice = (TextView) findViewById(R.id.ctv_supply_myprice);
		ctv_supply_myprice.setText("我的报价");

		ctv_supply_all.setOnClickListener(this);
		ctv_supply_myoffer.setOnClickListener(this);
		ctv_supply_myprice.setOnClickListener(this);
		iv_sup_demand_back.setOnClickListener(this);
		// The order of the adds fixes each fragment's tab index.
		fragmentArry = new ArrayList<Fragment>();
		fragmentArry.add(new AllPurchaseFragment());
		fragmentArry.add(new SupplyMyListFragment());
		fragmentArry.add(new MyOfferFragment());

		manager = getSupportFragmentManager();
		// One transaction both clears restored fragments and adds the first tab, so both changes
		// are committed together.
		transaction = manager.beginTransaction();
		// 恢复的Fragment先移除，容器里只留fragmentArry中的实例
		for (Fragment restored : manager.getFragments()) {
			// Only fragments sitting in the shared container are removed; fragments in other
			// containers are left alone.
			if (restored.getId() == R.id.fragment) {
				transaction.remove(restored);
			}
		}
		// Only the first tab is added now; replace adds the other two the first time they are
		// selected.
		transaction.add(R.id.fragment, fragmentArry.get(TAB_ALL));
		// Initial styling matches what changeTabState(TAB_ALL) would set, and the text color is
		// the same value as tabPressedColor.
		ctv_supply_all.setBackgroundResource(R.drawable.supply_demand_title_left1);
		ctv_supply_all.setTextColor(-1);
		ctv_supply_myoffer.setBackgroundResource(R.drawable.supply_demand_title_center2);
		ctv_supply_myprice.setBackgroundResource(R.drawable.supply_demand_title_right2);
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 供应需求
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 切换fragment
	 */
	private void replace(int containerViewId, Fragment from, Fragment to, int newTabIndex) {
		if (from != to) {
			// Must run before the comparison below, because it writes the newTabIndex field that
			// the comparison reads.
			changeTabState(newTabIndex);
			System.out.println("newIndex:" + this.newTabIndex + ",oldIndex:" + this.oldTabIndex);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (this.newTabIndex > this.oldTabIndex) {
				transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
			} else {
				transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			if (!to.isAdded()) {
				transaction.hide(from).add(containerViewId, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
			// Remember the new tab so the next click hides this fragment.
			this.oldTabIndex = this.newTabIndex;
		}
	}

	/**
	 * Gives the chosen tab the pressed text color and the drawable ending in 1, and gives the
	 * other two the normal color and drawables ending in 2. A value outside the three constants
	 * only stores newTabIndex and leaves the views unchanged.
	 */
	private void changeTabState(int tab) {
		newTabIndex = tab;
		switch (newTabIndex) {
		case TAB_ALL:
			ctv_supply_all.setTextColor(tabPressedColor);
			ctv_supply_all.setBackgroundResource(R.drawable.supply_demand_title_left1);
			ctv_supply_myoffer.setBackgroundResource(R.drawable.supply_demand_title_center2);
			ctv_supply_myprice.setBackgroundResource(R.drawable.supply_demand_title_right2);
			ctv_supply_myoffer.setTextColor(tabNormalColor);
			ctv_supply_myprice.setTextColor(tabNormalColor);
			break;
		case TAB_MY_SUPPLY:
			ctv_supply_all.setTextColor(tabNormalColor);
			ctv_supply_myoffer.setTextColor(tabPressedColor);
			ctv_supply_myprice.setTextColor(tabNormalColor);
			ctv_supply_all.setBackgroundResource(R.drawable.supply_demand_title_left2);
			ctv_supply_myoffer.setBackgroundResource(R.drawable.supply_demand_title_center1);
			ctv_supply_myprice.setBackgroundResource(R.drawable.supply_demand_title_right2);
			break;
		case TAB_MY_OFFER:
			ctv_supply_all.setTextColor(tabNormalColor);
			ctv_supply_myoffer.setTextColor(tabNormalColor);
			ctv_supply_myprice.setTextColor(tabPressedColor);
			ctv_supply_all.setBackgroundResource(R.drawable.supply_demand_title_left2);
			ctv_supply_myoffer.setBackgroundResource(R.drawable.supply_demand_title_center2);
			ctv_supply_myprice.setBackgroundResource(R.drawable.supply_demand_title_right1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab click updates currentTab and the icons before switching; oldTabIndex picks the
		// fragment that is currently shown.
		switch (v.getId()) {
		case R.id.ctv_supply_all:// 全部采购
			currentTab = TAB_ALL;
			setRightView();
			replace(R.id.fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(TAB_ALL), TAB_ALL);
			break;
		case R.id.ctv_supply_myoffer:// 我的供应
			currentTab = TAB_MY_SUPPLY;
			setRightView();
			replace(R.id.fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(TAB_MY_SUPPLY), TAB_MY_SUPPLY);
			break;
		case R.id.ctv_supply_myprice:// 我的报价
			currentTab = TAB_MY_OFFER;
			setRightView();
			replace(R.id.fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(TAB_MY_OFFER), TAB_MY_OFFER);
			break;
		case R.id.iv_sup_demand_back:
			finish();
			break;
		}
	}

	/**
	 * The search icon shows only on the All tab. The add icon shows only on My Supply, and there
	 * only when the user's community id, compared as text, differs from the fixed id in the check.
	 * My Offer shows neither icon.
	 */
	private void setRightView() {
		if (currentTab == TAB_ALL) {
			iv_supply_search.setVisibility(View.VISIBLE);
			iv_supply_add.setVisibility(View.GONE);
		} else if (currentTab == TAB_MY_SUPPLY) {
			iv_supply_search.setVisibility(View.GONE);
			if (!"1599".equals("" + userInfo.fk_community_id)) {
				iv_supply_add.setVisibility(View.VISIBLE);
			} else {
				iv_supply_add.setVisibility(View.GONE);
			}
		} else {
			iv_supply_search.setVisibility(View.GONE);
			iv_supply_add.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHandleResponse(String requestKey, String result, String indicator) {
		super.onHandleResponse(requestKey, result, indicator);
		if (indicator != null) {
			if (indicator.equals(SupplyMyListFragment.TAG)) {
				((SupplyMyListFragment) fragmentArry.get(TAB_MY_SUPPLY)).onHandleResponse(requestKey, result, indicator);
			} else if (indicator.equals("AllPurchaseFragment")) {
				((AllPurchaseFragment) fragmentArry.get(TAB_ALL)).onHandleResponse(requestKey, result, indicator);
			} else if (indicator.equals("MyOfferFragment")) {
				((MyOfferFragment) fragmentArry.get(TAB_MY_OFFER)).onHandleResponse(requestKey, result, indicator);
			}
		}
	}

	@Override
	public void onFailure(String requestKey, String result, String indicator) {
		super.onFailure(requestKey, result, indicator);
		if (indicator != null) {
			if (indicator.equals("AllPurchaseFragment")) {
				((AllPurchaseFragment) fragmentArry.get(TAB_ALL)).onFailure(requestKey, result, indicator);
			} else if (indicator.equals(SupplyMyListFragment.TAG)) {
				((SupplyMyListFragment) fragmentArry.get(TAB_MY_SUPPLY)).onFailure(requestKey, result, indicator);
			}
			if (indicator.equals("MyOfferFragment")) {
				((MyOfferFragment) fragmentArry.get(TAB_MY_OFFER)).onFailure(requestKey, result, indicator);
			}
		}
	}

}
