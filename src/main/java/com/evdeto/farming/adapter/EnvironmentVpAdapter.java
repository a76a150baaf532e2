package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EnvironmentDataInfo;

import java.util.ArrayList;

/**
 * One ViewPager page per inner list. Each page is a GridView of that list's environment readings.
 */
public class EnvironmentVpAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ArrayList<EnvironmentDataInfo>> environment_vp_list;
    private int mChildCount = 0;

    public EnvironmentVpAdapter(Context context, ArrayList<ArrayList<EnvironmentDataInfo>> environment_vp_list) {
        this.context = context;
        this.environment_vp_list = environment_vp_list;
    }

    @Override
    public int getCount() {
        return environment_vp_list.size();
    }// 获取viewpager页数大小

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //初始化每一个页面说要显示的内容，并给viewpager进行设置

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.viewpager_environment_set, container, false);
        final GridView gv_environment_item = (GridView) convertView.findViewById(R.id.gv_environment_item);
        // The page's GridView is passed in so item cells can take their height from it.
        EnvironmentVpItemAdapter environmentVpItemAdapter = new EnvironmentVpItemAdapter(context, environment_vp_list.get(position), gv_environment_item);

        gv_environment_item.setAdapter(environmentVpItemAdapter);
        gv_environment_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("environment_vp_item_position", position);
                intent.setAction("environment.vp.item.position");
                context.sendBroadcast(intent);

            }
        });
        // The page must be added to the container before returning. Returning the view itself as
        // the key is what isViewFromObject compares against.
        container.addView(convertView);
        return convertView;
    }// 初始化内容

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }//销毁每一个页面说要显示的内容，并给viewpager进行设置


    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // pages always reflect the current lists.
        return POSITION_NONE;
    }
}
