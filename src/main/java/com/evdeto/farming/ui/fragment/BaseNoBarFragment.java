/*
 * Base fragment with no title bar. It makes subclasses implement onClick and offers helpers for a
 * row of page-indicator dots. initPoints rebuilds the dots inside a container, with one ImageView
 * per page and the first one highlighted; updatePointsBg then highlights the dot at the current
 * index. Both helpers work on the same caller-owned list.
 */
package com.evdeto.farming.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 不带标题栏的Fragment基类
 *
 */
public abstract class BaseNoBarFragment extends Fragment implements View.OnClickListener {
    // 公共参数
    private static final String TAG = "BaseNoBarFragment";
    private Logger logger;

    // BaseNoBarFragment->onCreate()逻辑代码块,如果重写需要调用super
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = LoggerFactory.getLogger(BaseNoBarFragment.class);
    }

    /**
     * 初始化小飞点数目
     *
     * @param listPoints
     * @param viewParent
     * @param size
     */
    public void initPoints(List<ImageView> listPoints, LinearLayout viewParent, int size) {
        // Creating the ImageViews needs getActivity(), which is null while the fragment is
        // detached.
        if (!isAdded()) {
            logger.error("initPoints()->fragment未加载到activity");
            L.e("BaseNoBarFragment->initPoints()->fragment未加载到activity");
            return;
        }
        // A null list, a null container or a non-positive size leaves the existing dots unchanged.
        if (listPoints == null) return;
        if (viewParent == null) return;
        if (size <= 0) return;
        // 重新布局前先清除原有布局
        listPoints.clear();
        viewParent.removeAllViews();
        // 设置小飞点间距
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, so this spacing is 4 px whatever the screen
        // density.
        params.topMargin = 4;
        params.bottomMargin = 4;
        params.rightMargin = 4;
        params.leftMargin = 4;
        // 第一页的点默认时选择点
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView
                        .setBackgroundResource(R.drawable.viewpager_pic_lunbo_point_show);
            } else {
                imageView
                        .setBackgroundResource(R.drawable.viewpager_pic_lunbo_point_hide);
            }
            // All dots share one LayoutParams instance, so they all get the same margins.
            viewParent.addView(imageView, params);
            listPoints.add(imageView);
        }
    }

    /**
     * 更新小飞点选中状态
     *
     * @param listPoints
     * @param currentIndex
     */
    public void updatePointsBg(List<ImageView> listPoints, int currentIndex) {
        if (listPoints == null) return;
        // An out-of-range index is ignored; for example, with 3 dots, an index of 3 changes
        // nothing.
        if (currentIndex < 0 || currentIndex >= listPoints.size()) {
            return;
        }
        int size = listPoints.size();
        for (int i = 0; i < size; i++) {
            if (i == currentIndex) {
                listPoints.get(i).setBackgroundResource(
                        R.drawable.viewpager_pic_lunbo_point_show);
            } else {
                listPoints.get(i).setBackgroundResource(
                        R.drawable.viewpager_pic_lunbo_point_hide);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Subclasses must implement this, because helpers such as BaseFragment register this fragment
     * as the click listener.
     */
    @Override
    public abstract void onClick(View v);
}
