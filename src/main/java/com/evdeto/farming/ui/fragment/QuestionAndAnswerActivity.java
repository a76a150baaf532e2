/*
 * Hosts two question-and-answer fragments, one for all questions and one for the user's own, in a
 * single container, and switches between them through a two-tab action bar. onCreate finds the
 * views, builds both fragments into fragmentLists (index 0 for all, 1 for mine), clears any
 * fragments restored under the same tags, and shows only the first. Tab clicks hide one fragment
 * and show the other, so both keep their state once added. Server results are routed by their
 * action string to the matching fragment. Because responses, failures and clicks all index into
 * fragmentLists, initFragment must run before any of them.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.MutualQuestionSearchActivity;
import com.evdeto.farming.ui.QuestionAndAnswerAllFragment;
import com.evdeto.farming.ui.QuestionAndAnswerMineFragment;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class QuestionAndAnswerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These two values serve as list indices into fragmentLists, as fragment tags (through
	 * String.valueOf, giving "0" and "1") and as tab positions for changeTabState.
	 */
	private static final int ALL_ASK_ANSWER = 0;
	private static final int MY_ASK_ANSWER = 1;
	private ImageView iv_actionbar_back;
	private TextView tv_all_ask_answer, tv_my_ask_answer;
	private LinearLayout ll_ask_answer;
	private ImageView iv_question_rank;
	private ImageView iv_search;
	private ArrayList<Fragment> fragmentLists;
	/**
	 * A single listener instance is shared by both fragments.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_and_answer);
		iv_actionbar_back = findViewById(R.id.iv_actionbar_back);
		//所有的问答
		tv_all_ask_answer = findViewById(R.id.tv_all_ask_answer);
		//我的问答
		tv_my_ask_answer = findViewById(R.id.tv_my_ask_answer);
		iv_question_rank = findViewById(R.id.iv_question_rank);
		iv_search = findViewById(R.id.iv_search);
		ll_ask_answer = findViewById(R.id.ll_ask_answer);
		// Resources.getSystem() reads the framework's own white, not a color from the app's
		// resources or theme.
		ll_ask_answer.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		// The views must be found before this call, because the all-questions fragment is handed
		// iv_question_rank here.
		initFragment();
		initActionBarView();
		initClickListener();
	}

	/**
	 *  初始化Fragment
	 */
	private void initFragment() {
		fragmentLists = new ArrayList<>();
		// Only the all-questions fragment receives the rank icon, which it can then show or hide
		// on its own.
		fragmentLists.add(QuestionAndAnswerAllFragment.getInstance(this, imageLoader, animateFirstListener, iv_question_rank));
		fragmentLists.add(QuestionAndAnswerMineFragment.getInstance(this, imageLoader, animateFirstListener));
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		for (int i = ALL_ASK_ANSWER; i <= MY_ASK_ANSWER; i++) {
			// On recreation the fragment manager may already hold fragments under tags "0" and
			// "1". These are removed in the same transaction that adds the fresh instance.
			Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				fragmentTransaction.remove(restored);
			}
		}
		// Only the all-questions fragment is attached at start. The mine fragment is added lazily
		// by replace on the first switch to that tab.
		fragmentTransaction.add(R.id.fl_fragment, fragmentLists.get(ALL_ASK_ANSWER), String.valueOf(ALL_ASK_ANSWER));
		fragmentTransaction.commit();
		// 恢复的Fragment没有上面注入的对象，须在它们创建视图之前移除
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 初始化ActionBar的View
	 */
	private void initActionBarView() {
		tv_all_ask_answer.setBackgroundResource(R.drawable.shape_farm_actionbar_left);
		tv_all_ask_answer.setTextColor(Color.WHITE);
		tv_my_ask_answer.setBackgroundResource(R.drawable.shape_farm_actionbar_empty_right);
		// This sets the same colors as changeTabState(ALL_ASK_ANSWER) but leaves the rank icon's
		// visibility as the layout defines it.
		tv_my_ask_answer.setTextColor(Color.parseColor("#1f92c8"));
	}

	/**
	 * 初始化ActionBar的点击事件
	 */
	private void initClickListener() {
		iv_actionbar_back.setOnClickListener(this);
		tv_all_ask_answer.setOnClickListener(this);
		tv_my_ask_answer.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}
	/* 
	 *
	 * 当服务器访问成功后调用该方法
	 * @see com.evdeto.farming.ui.BaseActivity#onHandleResponse(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onHandleResponse(String url, String response, String action) {
		super.onHandleResponse(url, response, action);
		// A null action, or one matching neither string, is handled only by the base class. The
		// fragment's response is dropped.
		if (action != null) {
			if (action.equals("AskAndAnswerAllFragment")) {
				((QuestionAndAnswerAllFragment) fragmentLists.get(0)).onHandleResponse(url, response, action);
			} else if (action.equals("AskAndAnswerMineFragment")) {
				((QuestionAndAnswerMineFragment) fragmentLists.get(1)).onHandleResponse(url, response, action);
			}
		}
	}

	/* 
	 *
	 * 当服务器访问失败后调用该方法
	 * @see com.evdeto.farming.ui.BaseActivity#onFailure(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void onFailure(String url, String msg, String action) {
		super.onFailure(url, msg, action);
		if (action != null) {
			if (action.equals("AskAndAnswerAllFragment")) {
				((QuestionAndAnswerAllFragment) fragmentLists.get(0)).onFailure(url, msg, action);
			} else if (action.equals("AskAndAnswerMineFragment")) {
				((QuestionAndAnswerMineFragment) fragmentLists.get(1)).onFailure(url, msg, action);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;
			case R.id.tv_all_ask_answer:
				// The from and to arguments are fixed by which tab was tapped, not by which
				// fragment is currently visible. Tapping the visible tab therefore still runs a
				// hide/show transaction.
				replace(R.id.fl_fragment, fragmentLists.get(1), fragmentLists.get(0), 0);
				break;
			case R.id.tv_my_ask_answer:
				replace(R.id.fl_fragment, fragmentLists.get(0), fragmentLists.get(1), 1);
				break;
			case R.id.iv_search:
				Intent intent = new Intent();
				intent.setClass(QuestionAndAnswerActivity.this, MutualQuestionSearchActivity.class);
				startActivity(intent);
				break;

		}
	}

	/**
	 *  点击不同的按钮会调用该方法
	 * @param res 实例化的Fragment所在的层的id
	 * @param from 即将被隐藏的Fragment
	 * @param to   即将要显示的Fragment
	 * @param position 点击的位置
	 */
	private void replace(int res, Fragment from, Fragment to, int position) {
		// 判断当前显示的是否是点击的item对应的Fragment
		if (from != to) {
			// 获取当前的fragment管理器
			FragmentManager fragmentTransaction = getSupportFragmentManager();
			FragmentTransaction fm = fragmentTransaction.beginTransaction();
			// 判断to(即被点击的Fragment)是否被创建过，如果已经被创建过，那么隐藏掉from,然后显示即将要被显示的to
			if (!to.isAdded()) {
				// 改变Tab的样式，隐藏from并添加to
				changeTabState(position);
				// Tagging with the position gives the mine fragment tag "1", which initFragment
				// looks for and removes after recreation.
				fm.hide(from).add(res, to, String.valueOf(position)).show(to).commit();
			} else {
				//隐藏from,然后显示to
				fm.hide(from).show(to).commit();
				// 改变Tab的样式
				changeTabState(position);
			}
		}
	}

	/**
	 *  改变Tab的样式
	 * @param tabState 选中的Tab位置
	 */
	private void changeTabState(int tabState) {
		// Hidden first, so a position other than 0 or 1 leaves the rank icon gone and both tab
		// styles unchanged.
		iv_question_rank.setVisibility(View.GONE);
		switch (tabState) {
			case ALL_ASK_ANSWER:
				// The rank icon is visible only while the all-questions tab is selected. The
				// MY_ASK_ANSWER case hides it again.
				iv_question_rank.setVisibility(View.VISIBLE);
				tv_all_ask_answer.setBackgroundResource(R.drawable.shape_farm_actionbar_left);
				tv_all_ask_answer.setTextColor(Color.WHITE);
				tv_my_ask_answer.setBackgroundResource(R.drawable.shape_farm_actionbar_empty_right);
				tv_my_ask_answer.setTextColor(Color.parseColor("#1f92c8"));
				break;
			case MY_ASK_ANSWER:
				iv_question_rank.setVisibility(View.GONE);
				tv_all_ask_answer.setBackgroundResource(R.drawable.shape_farm_actionbar_empty_left);
				tv_all_ask_answer.setTextColor(Color.parseColor("#1f92c8"));
				tv_my_ask_answer.setBackgroundResource(R.drawable.shape_farm_actionbar_right);
				tv_my_ask_answer.setTextColor(Color.WHITE);
				break;
		}
	}
}
