/*
 * Hosts a search box above two fragments that share one container: a search fragment shown first
 * and a content fragment for results. The keyword in strContent comes from the text watcher, from
 * onAgrotech called by the search fragment, or from an "agrotechfragment" broadcast; each of these
 * switches to the content fragment through replace, which passes the keyword in the arguments
 * under "value". When the search fragment is already hidden, the search button instead sends the
 * keyword through the Handler given to setHandler. Network callbacks are routed to one fragment or
 * the other by apiName.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.AgriculturalSearchFragment;
import com.evdeto.farming.ui.fragment.AgricultureContentFragment;
import com.evdeto.farming.util.AgrotechCallBack;
import com.evdeto.farming.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Agrotech search
 */

public class AgriculturallSearchActivity extends BaseActivity implements View.OnClickListener,
    AgriculturalSearchFragment.OnAgrotechListener, AgrotechCallBack {

  /**
   * Both constants serve as indices into fragmentArry and, through String.valueOf, as fragment
   * tags.
   */
  private static final int SEARCH_TAB = 0x0000;
  private static final int CONTENT_TAB = 0x0001;
  private ImageView iv_agricul_search_back;
  private ImageView iv_agricull_del;
  public EditText et_agricul_search;
  private ImageView iv_agricul_search;
  private List<Fragment> fragmentArry;
  private FragmentManager manager;
  private FragmentTransaction transaction;
  /**
   * Index of the fragment that replace hides as the source; replace copies newTabIndex into it
   * after each switch.
   */
  private int oldTabIndex = SEARCH_TAB;
  private int newTabIndex = SEARCH_TAB;
  private int currentTab = 0;
  private String strContent;
  /**
   * Stays null until setHandler is called.
   */
  public Handler mHandler;
  private AgrotechSearch agrotechSearch;
  private AgricultureContentFragment contentFragment;
  //广播
  private MyBroadcaseReciver broadcaseReciver = new MyBroadcaseReciver();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
    setContentView(R.layout.activity_agricultural_search);
    initView();
  }

  /**
   * Only framework fragments reach this callback, among them the support library's own
   * lifecycle fragment; only one that implements AgrotechSearch is kept.
   */
  @Override public void onAttachFragment(android.app.Fragment fragment) {
    if (fragment instanceof AgrotechSearch) {
      agrotechSearch = (AgrotechSearch) fragment;
    }
    super.onAttachFragment(fragment);
  }

  private void initView() {

    iv_agricul_search_back = (ImageView) findViewById(R.id.iv_agricul_search_back);
    iv_agricull_del = (ImageView) findViewById(R.id.iv_agricull_del);
    iv_agricul_search = (ImageView) findViewById(R.id.iv_agricul_search);
    et_agricul_search = (EditText) findViewById(R.id.et_agricul_search);
    iv_agricul_search_back.setOnClickListener(this);
    iv_agricull_del.setOnClickListener(this);
    iv_agricul_search.setOnClickListener(this);

    //添加fragment
    manager = getSupportFragmentManager();
    // After recreation the fragment manager restores the fragments, and looking them up by tag
    // reuses them instead of making new ones.
    Fragment restoredSearch = manager.findFragmentByTag(String.valueOf(SEARCH_TAB));
    Fragment restoredContent = manager.findFragmentByTag(String.valueOf(CONTENT_TAB));
    fragmentArry = new ArrayList<Fragment>();
    fragmentArry.add(restoredSearch != null ? restoredSearch : new AgriculturalSearchFragment());
    fragmentArry.add(restoredContent != null ? restoredContent : new AgricultureContentFragment());

    // Only on a first creation is the search fragment added; a restored one is already in the
    // container.
    if (restoredSearch == null) {
      transaction = manager.beginTransaction();
      transaction.add(R.id.agriculture_fragment, fragmentArry.get(SEARCH_TAB),
          String.valueOf(SEARCH_TAB));
      transaction.commit();
    }
    // 加载编辑框监听
    et_agricul_search.addTextChangedListener(water);
    // Paired with unregisterReceiver in onDestroy.
    initBroadcaseReciver();
  }

  /**
   * 广播
   */
  private void initBroadcaseReciver() {

    IntentFilter filter = new IntentFilter();
    filter.addAction("agrotechfragment");
    registerReceiver(broadcaseReciver, filter);
  }

  /**
   * Hides srcFt and shows desFt, adding desFt under the tag index on first use. Example: the first
   * search hides the search fragment (index 0) and adds the content fragment with tag "1"; later
   * calls find it added and only show it. Each call puts the current strContent into desFt's
   * arguments.
   */
  private void replace(int destCt, Fragment srcFt, Fragment desFt, int index) {

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    if (newTabIndex > oldTabIndex) {

      ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
    } else {

      ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    Bundle bundle = new Bundle();
    bundle.putString("value", strContent);
    desFt.setArguments(bundle);
    if (!desFt.isAdded()) {

      ft.hide(srcFt).add(destCt, desFt, String.valueOf(index)).commit();
    } else {

      ft.hide(srcFt).show(desFt).commit();
    }

    oldTabIndex = newTabIndex;
  }

  @Override
  public void onHandleResponse(String method, String response, String apiName) {
    super.onHandleResponse(method, response, apiName);

    // A null apiName is ignored, "AgricultureSearch" goes to the search fragment, and every other
    // name goes to the content fragment.
    if (apiName == null) {

      return;
    } else {
      if (apiName.equals("AgricultureSearch")) {
        AgriculturalSearchFragment search =
            ((AgriculturalSearchFragment) fragmentArry.get(SEARCH_TAB));
        search.onHandleResponse(method, response, apiName);
      } else {

        AgricultureContentFragment content =
            ((AgricultureContentFragment) fragmentArry.get(CONTENT_TAB));
        content.onHandleResponse(method, response, apiName);
      }
    }
  }

  @Override public void onFailure(String method, String ext, String apiName) {
    super.onFailure(method, ext, apiName);
    // Only failures for AGRICULTURE_SEARCH are forwarded, to the content fragment; the rest get
    // only the base handling.
    if (apiName == null || apiName.equals("")) {

      return;
    } else if (apiName.equals(AgricultureContentFragment.AGRICULTURE_SEARCH)) {
      ((AgricultureContentFragment) fragmentArry.get(CONTENT_TAB)).onRequestFailure();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Matches the registration made in initBroadcaseReciver.
    unregisterReceiver(broadcaseReciver);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_agricul_search_back:

        currentTab = 2;
        finish();
        break;

      case R.id.iv_agricull_del:

        // setText fires the watcher, which shows the delete icon and sets strContent to empty; the
        // icon is hidden only after that, or the watcher would show it again.
        et_agricul_search.setText("");
        iv_agricull_del.setVisibility(View.GONE);
        break;

      case R.id.iv_agricul_search:
        currentTab = 1;
        InputMethodManager manager =
            (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before either path below runs.
        manager.hideSoftInputFromWindow(et_agricul_search.getWindowToken(), 0);
        //搜索页面，1：显示直播视频列表
        if (!fragmentArry.get(SEARCH_TAB).isHidden()) {

          // An empty keyword shows a toast and leaves the visible fragment unchanged.
          if (null == strContent || strContent.isEmpty()) {
            T.showShort(this, "请输入您要搜索的关键字");
            return;
          }
          replace(R.id.agriculture_fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(1),
              CONTENT_TAB);
        } else {
          // 结果列表已显示：通过 mHandler 发送新的关键字

          if (null == strContent || strContent.isEmpty()) {
            T.showShort(this, "请输入您要搜索的关键字");
            return;
          }
          // what is 1 and obj is the current box text; the Handler given to setHandler receives
          // it.
          Message msg = new Message();
          msg.obj = et_agricul_search.getText().toString();
          msg.what = 1;
          mHandler.sendMessage(msg);
        }
        break;
      default:
        break;
    }
  }

  /**
   * While a view has focus, a touch only hides the keyboard and returns the result of
   * hideSoftInputFromWindow as the event's result.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    if (this.getCurrentFocus() != null) {
      InputMethodManager manager =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      return manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }
    return super.onTouchEvent(event);
  }

  public void setHandler(Handler handler) {
    mHandler = handler;
  }

  /**
   * Before any edit it shows the delete icon; after each edit it copies the box text into
   * strContent.
   */
  private TextWatcher water = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      iv_agricull_del.setVisibility(View.VISIBLE);
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
      strContent = et_agricul_search.getText().toString();
    }
  };

  /**
   * The keyword is put into the content fragment's arguments before the box is cleared; clearing
   * runs the watcher, which then empties strContent.
   */
  @Override public void onAgrotech(String strSearch) {
    strContent = strSearch;
    replace(R.id.agriculture_fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(1),
        CONTENT_TAB);
    et_agricul_search.setText("");
  }

  @Override public void callbackFun(String indata) {
  }

  /**
   * A framework fragment that implements this is captured in onAttachFragment.
   */
  public interface AgrotechSearch {
    void selfContent(String strContent);
  }

  //自定义广播类
  private class MyBroadcaseReciver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

      // The keyword is read from the "agrotech_search_click" extra.
      if (intent.getAction().equals("agrotechfragment")) {
        strContent = intent.getExtras().getString("agrotech_search_click");
        replace(R.id.agriculture_fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(1),
            CONTENT_TAB);
        // Cleared only after replace has copied the keyword into the arguments, so a later tap on
        // search with an empty box shows the toast instead of reusing it.
        strContent = "";
      }
    }
  }
}
