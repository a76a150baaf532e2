/*
 * Hosts the bottom-menu pages and shows one at a time. The fragments array holds one slot per tab,
 * and each fragment is tagged "main_tab_<n>" so it can be found again after recreation. showTab
 * hides the current page and shows or adds the requested one, creating it on first use; the group
 * and expert pages share one menu button and a title bar that switches between them. Server
 * callbacks from BaseActivity are forwarded: plain responses and failures go to the added tab
 * fragments, and channel callbacks go to the listeners the group pages register. Two broadcast
 * receivers are active from onCreate to onDestroy.
 */
package com.evdeto.farming.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.OnHandleResponseListener;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：底部菜单切换首页、农事、种植、交流（群组/专家）、服务，一次只显示一个；
 * 服务器的返回交给各个页面，由页面按请求名处理
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** 可拖动宫格的数据（DragGridView 读取） */
	public static List list = new ArrayList();

	/**
	 * Indexes into fragments; TAB_EXPERT has no menu button of its own and is the second page
	 * under the exchange menu.
	 */
	private static final int TAB_HOME_PAGE = 0;
	private static final int TAB_FARMING = 1;
	private static final int TAB_PLANTATION = 2;
	private static final int TAB_GROUP = 3;
	private static final int TAB_SERVICE = 4;
	private static final int TAB_EXPERT = 5;

	/**
	 * One slot per tab constant, 0 to 5; each stays null until that tab is first shown or
	 * restored.
	 */
	private Fragment[] fragments = new Fragment[6];
	/** 当前显示的页面 */
	private int current = -1;
	/** 交流菜单下当前显示群组还是专家 */
	private int groupTab = TAB_GROUP;
	/**
	 * Whether a base id was already stored when the screen opened; it flips to true once and is
	 * never reset.
	 */
	private boolean hadBaseId;

	private RadioGroup rg_main_tab;
	private LinearLayout ll_main_group_title;
	private TextView tv_main_group_list, tv_main_group_expert;
	/** 群组页面的回调（群组、专家） */
	private List<OnHandleResponseListener> listeners = new ArrayList<>();
	private ChangeMenuReceiver changeMenuReceiver;
	private MsgStateReceiver msgStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (actionBar != null) {
			actionBar.hide();
		}
		getScreenInfo();
		hadBaseId = SharedPreferenceUtil.getBaseID() != -1;

		rg_main_tab = (RadioGroup) findViewById(R.id.rg_main_tab);
		ll_main_group_title = (LinearLayout) findViewById(R.id.ll_main_group_title);
		tv_main_group_list = (TextView) findViewById(R.id.tv_main_group_list);
		tv_main_group_expert = (TextView) findViewById(R.id.tv_main_group_expert);
		tv_main_group_list.setOnClickListener(this);
		tv_main_group_expert.setOnClickListener(this);
		// Each radio button gets a click listener, so onClick also sees repeat taps on the button
		// that is already checked.
		for (int i = 0; i < rg_main_tab.getChildCount(); i++) {
			rg_main_tab.getChildAt(i).setOnClickListener(this);
		}

		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the added fragments; finding them by tag
		// reuses them instead of stacking duplicates.
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = fm.findFragmentByTag(tag(i));
		}
		// 农事页面获取基地，基地确定后首页才加载，所以一开始两者都加上
		FragmentTransaction ft = fm.beginTransaction();
		// Every restored page is hidden first, so showTab below decides the single visible one.
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				ft.hide(fragment);
			}
		}
		// Reuses a restored HomeFragment; otherwise a new one is added under its tag.
		if (fragments[TAB_FARMING] == null) {
			fragments[TAB_FARMING] = new HomeFragment();
			ft.add(R.id.realtabcontent, fragments[TAB_FARMING], tag(TAB_FARMING));
		}
		// Runs in onCreate, before any state is saved, so a plain commit is used.
		ft.hide(fragments[TAB_FARMING]).commit();
		// With current still -1, this only adds or shows the home page.
		showTab(TAB_HOME_PAGE);

		changeMenuReceiver = new ChangeMenuReceiver();
		registerReceiver(changeMenuReceiver, new IntentFilter(HomePageFragment.ACTION_ACSM_CHANGE_MENU));
		msgStateReceiver = new MsgStateReceiver();
		registerReceiver(msgStateReceiver, new IntentFilter("action.update_msg_state"));
	}

	/**
	 * Tags must stay stable, because findFragmentByTag uses them to find each page again after
	 * recreation.
	 */
	private static String tag(int tab) {
		return "main_tab_" + tab;
	}

	/**
	 * Any tab value not listed, TAB_SERVICE included, gets a ServiceFragment.
	 */
	private Fragment newFragment(int tab) {
		switch (tab) {
			case TAB_HOME_PAGE:
				return HomePageFragment.newInstance();
			case TAB_FARMING:
				return new HomeFragment();
			case TAB_PLANTATION:
				return new PlantationFragment();
			case TAB_GROUP:
				return GroupListFragment.getInstance();
			case TAB_EXPERT:
				return GroupExpertFragment.getInstance();
			default:
				return new ServiceFragment();
		}
	}

	/**
	 * 显示一个页面，其余隐藏；第一次显示时才创建
	 */
	private void showTab(int tab) {
		// Re-selecting the visible tab makes no transaction at all.
		if (tab == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != -1 && fragments[current] != null) {
			ft.hide(fragments[current]);
		}
		if (fragments[tab] == null) {
			fragments[tab] = newFragment(tab);
		}
		// A fragment restored by tag is already added, so it is shown rather than added a second
		// time.
		if (fragments[tab].isAdded()) {
			ft.show(fragments[tab]);
		} else {
			ft.add(R.id.realtabcontent, fragments[tab], tag(tab));
		}
		// ChangeMenuReceiver can call this after state has been saved, where a plain commit would
		// throw; a switch made then is lost on restore.
		ft.commitAllowingStateLoss();
		current = tab;
		// Both exchange pages count as the group menu: the title bar is shown, one of its two
		// labels is selected, and the same radio button is checked.
		boolean group = tab == TAB_GROUP || tab == TAB_EXPERT;
		ll_main_group_title.setVisibility(group ? View.VISIBLE : View.GONE);
		tv_main_group_list.setSelected(tab == TAB_GROUP);
		tv_main_group_expert.setSelected(tab == TAB_EXPERT);
		// Example: tab 5 (expert) checks rb_main_group, while tab 4 and any other unlisted value
		// fall through to rb_main_service.
		int checkedId = tab == TAB_HOME_PAGE ? R.id.rb_main_home_page : tab == TAB_FARMING ? R.id.rb_main_farming
				: tab == TAB_PLANTATION ? R.id.rb_main_plantation : group ? R.id.rb_main_group : R.id.rb_main_service;
		((RadioButton) findViewById(checkedId)).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		int tab;
		switch (v.getId()) {
			case R.id.rb_main_home_page:
				tab = TAB_HOME_PAGE;
				break;
			case R.id.rb_main_farming:
				tab = TAB_FARMING;
				break;
			case R.id.rb_main_plantation:
				tab = TAB_PLANTATION;
				break;
			case R.id.rb_main_group:
				// The exchange button reopens whichever of group or expert was shown last.
				tab = groupTab;
				break;
			case R.id.tv_main_group_list:
				// Each title label switches the page and also updates the remembered exchange
				// page.
				tab = groupTab = TAB_GROUP;
				break;
			case R.id.tv_main_group_expert:
				tab = groupTab = TAB_EXPERT;
				break;
			default:
				// Any other clicked id, rb_main_service included, maps to the service tab.
				tab = TAB_SERVICE;
				break;
		}
		// 再次点击当前的首页或农事菜单时刷新
		if (tab == current && (tab == TAB_HOME_PAGE || tab == TAB_FARMING)) {
			// showTab below ignores the repeat, so this broadcast is the only effect of such a
			// tap.
			sendBroadcast(new Intent(HomePageFragment.ACTION_ACSM_REFRESH));
		}
		showTab(tab);
	}

	public void setOnHandleResponseListener(OnHandleResponseListener listener) {
		// Duplicates are ignored, so a page that registers again is still called only once per
		// callback.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		// Only fragments already added receive the response, so a tab that was never opened gets
		// nothing.
		if (fragments[TAB_FARMING] instanceof HomeFragment && fragments[TAB_FARMING].isAdded()) {
			((HomeFragment) fragments[TAB_FARMING]).onHandleResponse(method, response);
		}
		if (fragments[TAB_HOME_PAGE] instanceof HomePageFragment && fragments[TAB_HOME_PAGE].isAdded()) {
			((HomePageFragment) fragments[TAB_HOME_PAGE]).onHandleResponse(method, response);
		}
		if (fragments[TAB_PLANTATION] instanceof PlantationFragment && fragments[TAB_PLANTATION].isAdded()) {
			((PlantationFragment) fragments[TAB_PLANTATION]).onHandleResponse(method, response);
		}
		if (fragments[TAB_SERVICE] instanceof ServiceFragment && fragments[TAB_SERVICE].isAdded()) {
			((ServiceFragment) fragments[TAB_SERVICE]).onHandleResponse(method, response);
		}
		// 第一次得到基地后通知首页加载
		if (!hadBaseId && SharedPreferenceUtil.getBaseID() != -1) {
			// Set before broadcasting, so later responses do not send the broadcast again.
			hadBaseId = true;
			sendBroadcast(new Intent("action_acsm_had_baseid"));
		}
	}

	@Override
	public void onHandleResponse(String method, String response, String channel) {
		super.onHandleResponse(method, response, channel);
		// Iterates over a copy, so a listener can register during dispatch without a
		// ConcurrentModificationException.
		for (OnHandleResponseListener listener : new ArrayList<>(listeners)) {
			listener.onHandleResponse(method, response, channel);
		}
	}

	@Override
	public void onInvokeFailure(String unSuccessCode, String msg, String ext, String channel) {
		super.onInvokeFailure(unSuccessCode, msg, ext, channel);
		// Invoke failures reach the farming, home and plantation pages only; the service page does
		// not get them.
		if (fragments[TAB_FARMING] instanceof HomeFragment && fragments[TAB_FARMING].isAdded()) {
			((HomeFragment) fragments[TAB_FARMING]).onInvokeFailure(unSuccessCode, msg, ext);
		}
		if (fragments[TAB_HOME_PAGE] instanceof HomePageFragment && fragments[TAB_HOME_PAGE].isAdded()) {
			((HomePageFragment) fragments[TAB_HOME_PAGE]).onInvokeFailure(unSuccessCode, msg, ext);
		}
		if (fragments[TAB_PLANTATION] instanceof PlantationFragment && fragments[TAB_PLANTATION].isAdded()) {
			((PlantationFragment) fragments[TAB_PLANTATION]).onInvokeFailure(unSuccessCode, msg, ext);
		}
	}

	@Override
	public void onFailure(String method, String ext) {
		super.onFailure(method, ext);
		if (fragments[TAB_FARMING] instanceof HomeFragment && fragments[TAB_FARMING].isAdded()) {
			((HomeFragment) fragments[TAB_FARMING]).onFailure(method, ext);
		}
		if (fragments[TAB_HOME_PAGE] instanceof HomePageFragment && fragments[TAB_HOME_PAGE].isAdded()) {
			((HomePageFragment) fragments[TAB_HOME_PAGE]).onFailure(method, ext);
		}
		if (fragments[TAB_PLANTATION] instanceof PlantationFragment && fragments[TAB_PLANTATION].isAdded()) {
			((PlantationFragment) fragments[TAB_PLANTATION]).onFailure(method, ext);
		}
	}

	@Override
	public void onFailure(String method, String ext, String channel) {
		super.onFailure(method, ext, channel);
		for (OnHandleResponseListener listener : new ArrayList<>(listeners)) {
			listener.onFailure(method, ext, channel);
		}
	}

	@Override
	public void onRepeatRequest(String method, String channel) {
		super.onRepeatRequest(method, channel);
		// A non-null channel sends the retry to the registered listeners only.
		if (channel != null) {
			for (OnHandleResponseListener listener : new ArrayList<>(listeners)) {
				listener.onRepeatRequest(method, channel);
			}
			return;
		}
		// Retries without a channel go to the farming and home pages only.
		if (fragments[TAB_FARMING] instanceof HomeFragment && fragments[TAB_FARMING].isAdded()) {
			((HomeFragment) fragments[TAB_FARMING]).onRepeatRequest(method, channel);
		}
		if (fragments[TAB_HOME_PAGE] instanceof HomePageFragment && fragments[TAB_HOME_PAGE].isAdded()) {
			((HomePageFragment) fragments[TAB_HOME_PAGE]).onRepeatRequest(method, channel);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the two registrations in onCreate; leaving either registered would leak its
		// receiver.
		unregisterReceiver(changeMenuReceiver);
		unregisterReceiver(msgStateReceiver);
		super.onDestroy();
	}

	/**
	 * 从首页添加的农事完成后切换到农事菜单
	 */
	private class ChangeMenuReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Switches to farming wherever the user is; when farming is already current, nothing
			// happens.
			showTab(TAB_FARMING);
		}
	}

	/**
	 * 消息中心更新了已读状态，通知各页面刷新角标
	 */
	private class MsgStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-broadcasts under HomePageFragment's action, so receivers of that action can
			// refresh their badges.
			sendBroadcast(new Intent(HomePageFragment.ACTION_PERSONAL_UPDATE_MSG_STATE));
		}
	}
}
