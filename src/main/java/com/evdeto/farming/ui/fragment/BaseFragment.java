/*
 * Adds a custom action bar on top of the no-bar base fragment. In onActivityCreated, when
 * isShowBar is true, it installs a custom layout in the host ActionBar, stores its buttons, title
 * and icons in public fields, and routes their clicks to the subclass's onClick. The setter
 * helpers change the title, texts, visibility and backgrounds of those views, so they depend on
 * that lookup having run first. onCreate also opens a SharedPreferences file, and onDetach drops
 * the view references.
 */
package com.evdeto.farming.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 带标题栏的Fragment基类
 *
 */
public abstract class BaseFragment extends BaseNoBarFragment {
    // 公共参数
    private static final String TAG = "BaseFragment";
    private Logger logger;
    // 自定义标题栏
    public RelativeLayout rl_actionBar;
    public Button btn_actionbar_right, btn_actionbar_back, btn_func_left_1, btn_myinfo;
    public TextView tvTitle, tvRight;
    public ImageView iv_actionbar_back, iv_actionbar_right;
    // 显示标题栏的参数设置
    public boolean isShowBar = true;
    // 系统标题栏
    public ActionBar actionBar;
    // 偏好设置
    public SharedPreferences sp;
    // 偏好设置编辑器
    public SharedPreferences.Editor editer;

    // BaseFragment->onCreate()逻辑代码块,如果重写需要调用super
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = LoggerFactory.getLogger(BaseFragment.class);
        // The first onCreate opens the "weather_countsXML" preferences in mode 0 (private) and
        // keeps one editor for subclasses to use.
        if (sp == null) {
            sp = getActivity().getSharedPreferences(
                    "weather_countsXML", 0);
            editer = sp.edit();
        } else {
            sp.edit().clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity is created so that getActivity().getActionBar() is available; a
        // subclass sets isShowBar to false before this point to skip the bar.
        if (isShowBar) getCustomActionBar();
    }

    /**
     * 设置自定义标题栏的各控件属性
     *
     * @param v
     */
    private void getCustomActionBarItemView(View v) {
        rl_actionBar = (RelativeLayout) v.findViewById(R.id.rl_actionbar);

        // 查找各控件对象
        btn_actionbar_right = (Button) v.findViewById(R.id.btn_actionbar_right);
        btn_actionbar_back = (Button) v.findViewById(R.id.btn_actionbar_back);
        btn_myinfo = (Button) v.findViewById(R.id.btn_myinfo);
        tvTitle = (TextView) v.findViewById(R.id.tv_actionbar_title);
        iv_actionbar_back = (ImageView) v.findViewById(R.id.iv_actionbar_back);
        iv_actionbar_right = (ImageView) v.findViewById(R.id.iv_actionbar_right);

        // 添加点击事件
        btn_actionbar_back.setOnClickListener(this);
        btn_myinfo.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
    }

    public void setCustomTitle(String title) {
        tvTitle.setText(title);
    }

    public void setBackText(String title) {
        btn_actionbar_back.setText(title);
    }

    /**
     * 设置自定义标题栏按钮显示及隐藏
     *
     * @param back      返回按钮
     * @param myinfo    我的信息按钮
     */

    public void setCustomActionBarButtonVisible(int back, int myinfo) {
        // The shorter overloads fill the missing slots with GONE, but only the back and myinfo
        // visibilities are applied.
        setCustomActionBarButtonVisible(back, View.GONE, View.GONE, myinfo);
    }

    public void setCustomActionBarButtonVisible(int back, int left_1,
                                                int myinfo) {
        setCustomActionBarButtonVisible(back, View.GONE, left_1, myinfo);
    }

    public void setCustomActionBarButtonVisible(int back, int left_0,
                                                int left_1, int myinfo) {
        btn_actionbar_back.setVisibility(back);
        btn_myinfo.setVisibility(myinfo);
    }

    /**
     * 设置自定义标题栏图标显示及隐藏
     *
     * @param back  返回图标
     * @param share 分享图标
     */
    public void setCustomActionBarImageViewVisible(int back, int share) {
        iv_actionbar_back.setVisibility(back);
        iv_actionbar_right.setVisibility(share);
    }

    /**
     * 设置自定义标题栏按钮背景
     *
     * @param back   返回按钮
     * @param myinfo 我的信息按钮
     */
    public void setCustomActionBarButtomBackground(int back, int myinfo) {
        setCustomActionBarButtomBackground(back, 0, 0, myinfo);
    }

    /**
     * 设置自定义标题栏按钮背景
     *
     * @param back   返回按钮
     * @param myinfo 我的信息按钮
     */
    public void setCustomActionBarButtomBackground(int back, int left_1,
                                                   int myinfo) {
        setCustomActionBarButtomBackground(back, 0, left_1, myinfo);
    }

    /**
     * 设置自定义标题栏按钮背景
     *
     * @param back   返回按钮
     * @param left_0 左侧按钮1
     * @param left_1 左侧按钮2
     * @param myinfo 我的信息按钮
     */
    public void setCustomActionBarButtomBackground(int back, int left_0,
                                                   int left_1, int myinfo) {
        // A value of 0 or less leaves that view's background unchanged, which is why the shorter
        // overloads pass 0 for the slots they omit.
        if (back > 0) {
            btn_actionbar_back.setBackgroundResource(back);
        }
        if (left_0 > 0) {
            btn_func_left_1.setBackgroundResource(left_0);
        }
        if (myinfo > 0) {
            btn_myinfo.setBackgroundResource(myinfo);
        }
    }

    /**
     * 自定义标题栏初始化
     */
    @SuppressLint("NewApi")
    private void getCustomActionBar() {
        // When the fragment is not attached, getActivity() is null, so the bar is not built and
        // the error is logged.
        if (!isAdded()) {
            logger.error("getCustomActionBar()->fragment未加载到activity");
            L.e("BaseFragment->getCustomActionBar()->fragment未加载到activity");
            return;
        }

        actionBar = getActivity().getActionBar();
        // When the activity has no ActionBar, nothing is installed and the view fields stay null.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.main_custom_actionbar);
            // The custom view is set first so that getCustomView returns the inflated layout whose
            // children are looked up.
            getCustomActionBarItemView(actionBar.getCustomView());
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setLogo(R.drawable.actionbar_back_btn_bg1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The fragment keeps no bar view references after it leaves its activity.
        tvTitle = null;
        btn_actionbar_back = null;
        btn_myinfo = null;
        tvRight = null;
    }
}
