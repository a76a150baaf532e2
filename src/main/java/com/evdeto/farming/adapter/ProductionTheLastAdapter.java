/*
 * Shows one page per prebuilt view in a `ViewPager`, each filled with up to three grade names and
 * their weights. `listViews` and `list` are parallel lists: the page at `position` is bound to
 * `list.get(position)`. The number of weight entries, taken modulo three, decides how many of the
 * three slots are filled and which rows are hidden. Pages are added to and removed from the
 * container as the same view objects, so the view itself serves as the page key.
 */
package com.evdeto.farming.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.TunnelDetailsLevelWeight;

import java.util.ArrayList;
import java.util.List;

/**
 * 上一茬对应各级重量适配
 */

public class ProductionTheLastAdapter extends PagerAdapter {

    /**
     * Prebuilt page views; their count alone sets the number of pages.
     */
    private List<View> listViews ;// 内容
    /**
     * One weight list per page, matched to `listViews` by index.
     */
    private ArrayList<ArrayList<TunnelDetailsLevelWeight>> list;

    public ProductionTheLastAdapter(List<View> listViews ,  ArrayList<ArrayList<TunnelDetailsLevelWeight>> list) {
        this.listViews = listViews;
        this.list = list;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View _view = listViews.get(position);
        // The branches below read index 0 on every path, so each inner list must be non-empty. The
        // first branch also reads indexes 1 and 2.
        ArrayList<TunnelDetailsLevelWeight> arrayList = list.get(position);
        // A size that is a multiple of three fills all three slots, for example 3 or 6, but only
        // the first three entries are ever shown. A size of 0 also lands here and fails at
        // `get(0)`.
        if (arrayList.size()%3==0){
            TextView tv_leve = (TextView) _view.findViewById(R.id.tv_leve);
            tv_leve.setText(arrayList.get(0).level_name);
            TextView tv_one = (TextView) _view.findViewById(R.id.tv_one);
            tv_one.setText(arrayList.get(0).weight+"kg");

            TextView tv_leve_two = (TextView) _view.findViewById(R.id.tv_leve_two);
            tv_leve_two.setText(arrayList.get(1).level_name);
            TextView tv_two = (TextView) _view.findViewById(R.id.tv_two);
            tv_two.setText(arrayList.get(1).weight+"kg");

            TextView tv_leve_three = (TextView) _view.findViewById(R.id.tv_leve_three);
            tv_leve_three.setText(arrayList.get(2).level_name);
            TextView tv_three = (TextView) _view.findViewById(R.id.tv_three);
            tv_three.setText(arrayList.get(2).weight+"kg");
        }else if (arrayList.size()%3==1){
            TextView tv_leve = (TextView) _view.findViewById(R.id.tv_leve);
            tv_leve.setText(arrayList.get(0).level_name);
            TextView tv_one = (TextView) _view.findViewById(R.id.tv_one);
            tv_one.setText(arrayList.get(0).weight+"kg");
            _view.findViewById(R.id.ll_level_two).setVisibility(View.GONE);
            _view.findViewById(R.id.ll_level_three).setVisibility(View.GONE);
        }else {
            TextView tv_leve = (TextView) _view.findViewById(R.id.tv_leve);
            tv_leve.setText(arrayList.get(0).level_name);
            TextView tv_one = (TextView) _view.findViewById(R.id.tv_one);
            tv_one.setText(arrayList.get(0).weight+"kg");

            TextView tv_leve_two = (TextView) _view.findViewById(R.id.tv_leve_two);
            tv_leve_two.setText(arrayList.get(1).level_name);
            TextView tv_two = (TextView) _view.findViewById(R.id.tv_two);
            tv_two.setText(arrayList.get(1).weight+"kg");
            _view.findViewById(R.id.ll_level_three).setVisibility(View.GONE);
        }


        ((ViewPager) container).addView(_view,0);
        // The view itself is returned as the page key, which is what `isViewFromObject` compares
        // against.
        return _view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(listViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity because `instantiateItem` returns the page view itself.
        return (view == object);
    }
}
