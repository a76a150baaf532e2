/*
 * Shows a pager of captured ".jpg" pictures for one tunnel, together with a seek bar, a "图n/total"
 * label, the tunnel name, the crop name, the picture count and a capture time taken from each
 * picture's file name. All inputs come in through getInstance. onCreateView inflates the layout
 * once and then reruns initView, which finds the widgets, attaches the pager and seek bar
 * listeners, filters the names into parallel URL and name lists, and fills the text fields. The
 * pager listener and the seek bar listener keep the label, the seek bar position and the time text
 * in step with the page on screen.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MyViewAdapter;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.NopreloadViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class EnvironmentFargment extends BaseFragment {
    private TunnelInfo tunnelInfo;
    private View rootView;
    private Context context;
    private SeekBar sb_current;
    private NopreloadViewPager vp;
    private TextView tv_mark, tv_tunnel_name, tv_vegetables_name, tv_take_pic_time, tv_pic_count;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    public static final String TAG = "EnvironmentFargment";

    private String captureUrl;//图片网络地址
    private ArrayList<String> newUrls;
    private ArrayList<String> dateName;//图片的采摘名
    private ArrayList<String> picUrls;//图片名字
    private int total;
    private String realPlant;//实际作物

    /**
     * Fields are set directly on the instance rather than through an arguments Bundle, so they
     * exist only on instances built here. initView needs context, picUrls and tunnelInfo to be
     * non-null.
     */
    public static EnvironmentFargment getInstance(Context context, ImageLoader imageLoader, ImageLoadingListener animateFirstListener,
                                                  String captureUrl, ArrayList<String> picUrls, TunnelInfo tunnelInfo,String realPlant) {
        EnvironmentFargment environmentFargment = new EnvironmentFargment();
        environmentFargment.context = context;
        environmentFargment.imageLoader = imageLoader;
        environmentFargment.animateFirstListener = animateFirstListener;
        environmentFargment.captureUrl = captureUrl;
        environmentFargment.picUrls = picUrls;
        environmentFargment.tunnelInfo = tunnelInfo;
        environmentFargment.realPlant = realPlant;
        return environmentFargment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getPersistentView(inflater, container, savedInstanceState,
                R.layout.fragment_environment_fargment);
    }

    /**
     * Keeps one inflated view per fragment instance. The first call inflates it, and later calls
     * detach it from its old parent, because a view may have only one parent. initView still runs
     * on every call, so the adapter and listeners are rebuilt each time.
     */
    private View getPersistentView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState, int layoutResource) {
        if (rootView == null) {
            rootView = inflater.inflate(layoutResource, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        vp = (NopreloadViewPager) rootView.findViewById(R.id.vp);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The value read here is the display height, and the pager gets a third of it, e.g. 1920
        // gives 640.
        int width = wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, width / 3);
        vp.setLayoutParams(lp);
        tv_mark = (TextView) rootView.findViewById(R.id.tv_mark);
        sb_current = (SeekBar) rootView.findViewById(R.id.sb_current);
        LinearLayout ll_environment_bottom = (LinearLayout) rootView.findViewById(R.id.ll_environment_bottom);
        ll_environment_bottom.setBackgroundColor(Color.WHITE);
        tv_tunnel_name = (TextView) rootView.findViewById(R.id.tv_tunnel_name);
        tv_take_pic_time = (TextView) rootView.findViewById(R.id.tv_take_pic_time);
        tv_vegetables_name = (TextView) rootView.findViewById(R.id.tv_vegetables_name);
        tv_pic_count = (TextView) rootView.findViewById(R.id.tv_pic_count);
        // The seek bar must already be found at this point, because initViewPagerData sets its
        // maximum.
        initOnClickListener();
        initViewPagerData();
        // dateName is only filled by initViewPagerData, so this check must follow that call. With
        // no pictures, the fields get placeholder dashes instead.
        if (dateName.size() > 0) {
            initData();
        } else {
            T.showShort(context,"没有找到相关数据");
            tv_tunnel_name.setText(tunnelInfo.tunnel_name);
            tv_take_pic_time.setText("--");//初始日期
            tv_pic_count.setText("图片张数:--");
            if (realPlant != null) {
                tv_vegetables_name.setText("种植作物:" + realPlant);
            } else {
                tv_vegetables_name.setText("种植作物:--");
            }
        }
    }

    /**
     * 初始化viewPager的图片地址
     */
    private void initViewPagerData() {
        newUrls = new ArrayList<>();
        dateName = new ArrayList<>();
        // Only names ending in ".jpg" are kept. newUrls and dateName stay parallel, so page i
        // loads newUrls.get(i) and takes its time from dateName.get(i); with captureUrl "base",
        // the name "x.jpg" gives "base/x.jpg".
        for (int i = 0; i < picUrls.size(); i++) {
            if (picUrls.get(i).endsWith(".jpg")) {
                newUrls.add(captureUrl + "/" + picUrls.get(i));
                dateName.add(picUrls.get(i));
            }
        }
        //创建ViewPagerAdapter对象
        MyViewAdapter adapter = new MyViewAdapter(context, newUrls, imageLoader, animateFirstListener,"EnvironmentFargment");
        total = newUrls.size();

        // The seek bar range is 0 to total, one step per picture, and the label starts on picture
        // 1.
        if (dateName.size() > 0) {
            sb_current.setMax(total);
            tv_mark.setText("图1/" + total);
        } else {
            tv_mark.setText("图0/" + total);
        }
        vp.setAdapter(adapter);
    }

    /**
     * 初始化监听
     */
    private void initOnClickListener() {
        vp.setOnPageChangeListener(new NopreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int page) {
                int index = page + 1;
                // On the last page the seek bar goes to its maximum. This branch also covers a
                // single picture, where total - 1 would be zero.
                if (index == total) {
                    tv_mark.setText("图" + index + "/" + total);
                    sb_current.setProgress(index);
                } else {
                    tv_mark.setText("图" + index + "/" + total);
                    // Spreads pages 0..total-1 over the range 0..total. With 5 pictures, page 2
                    // gives 5 * 2 / 4 = 2 in integer division.
                    int progress_current = total * page / (total - 1);
                    sb_current.setProgress(progress_current);
                }
                // Splits the name's first twelve characters into 4-2-2 2:2 groups and cuts the
                // result to 16 characters, e.g. "abcdefghijkl.jpg" becomes "abcd-ef-gh ij:kl". The
                // name needs at least twelve characters for the inserts and the substring.
                StringBuilder sb = new StringBuilder(dateName.get(page));
                sb.insert(4, "-");
                sb.insert(7, "-");
                sb.insert(10, " ");
                sb.insert(13, ":");
                String time = sb.toString().substring(0, 16);
                tv_take_pic_time.setText(time);
            }
        });
        sb_current.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // The page is picked only when the thumb is released. (progress * total) / total
                // equals progress whenever total is non-zero, which the dateName check ensures, so
                // the progress becomes the page index.
                int progress = sb.getProgress();
                //当滚动进度条末尾时，将图片切换到末尾，其他时候正常变化
                if (dateName.size() > 0) {
                    int pi = (progress * total) / total;
                    vp.setCurrentItem(pi);
                    // The label and time are read back from the pager's current item, not from the
                    // raw progress.
                    int current = vp.getCurrentItem() + 1;
                    tv_mark.setText("图" + current + "/" + total);
                    StringBuilder sb1 = new StringBuilder(dateName.get(current - 1));
                    sb1.insert(4, "-");
                    sb1.insert(7, "-");
                    sb1.insert(10, " ");
                    sb1.insert(13, ":");
                    String time = sb1.toString().substring(0, 16);
                    tv_take_pic_time.setText(time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
            }

            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean isTrue) {
            }
        });
    }

    /**
     * 获取采摘的数据
     */
    private void initData() {
        // Fills the fields for picture 0, the page the pager starts on; initView calls this only
        // when dateName is non-empty.
        tv_tunnel_name.setText(tunnelInfo.tunnel_name);
        StringBuilder sb = new StringBuilder(dateName.get(0));
        sb.insert(4, "-");
        sb.insert(7, "-");
        sb.insert(10, " ");
        sb.insert(13, ":");
        String time = sb.toString().substring(0, 16);
        tv_take_pic_time.setText(time);//初始日期
        tv_pic_count.setText("图片张数:" + total + "张");
        if (realPlant == null) {
            tv_vegetables_name.setText("种植作物:--");
        } else {
            tv_vegetables_name.setText("种植作物:" + realPlant);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    public void onHandleResponse(String tag, String action,
                                 String response) {
    }
}
