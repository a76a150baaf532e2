/*
 * Shows a tunnel's video data as three tabs in one container. In fragmentLists, index 0 holds the
 * playing list, 1 the environment pictures and 2 the root view, and currentTag records which index
 * is on screen. initFragment shows the first tab at once. Meanwhile networkTask, on a background
 * thread, reads the page at video_capture_url, collects picture links and hands them to handler,
 * which builds the other two tabs. Tab clicks restyle the header and swap fragments through
 * replace, and onHandleResponse forwards responses to a fragment chosen by the args string.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.RtspVideoInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.T;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class RtspCameraActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout fl_fragment;
    private LinearLayout ll_rtsp_playing;//ll表示线性布局
    private LinearLayout ll_rtsp_environment;
    private LinearLayout ll_rtsp_root;

    private ImageView iv_rtsp_playing;//iv表示图片
    private ImageView iv_rtsp_environment;
    private ImageView iv_rtsp_root;
    private ImageView iv_actionbar_back;//上方导航栏返回按钮

    private TextView tv_rtsp_playing;//tv表示文本
    private TextView tv_rtsp_environment;
    private TextView tv_rtsp_root;
    private ArrayList<Fragment> fragmentLists;//装Fragment的ArrayList(数组列表)
    private ArrayList<String> picUrls;
    private TunnelInfo tunnelInfo;
    private RtspVideoInfo rtspVideoInfo;
    /**
     * One listener instance is passed to all three fragments.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Index in fragmentLists of the fragment now shown. It starts at 0 to match the tab styled as
     * selected in initView.
     */
    private int currentTag = 0;
    /**
     * Built with the no-argument constructor on the thread that creates the activity.
     * handleMessage therefore runs there, even though networkTask sends from its own thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //msg.getData()是对象类型为Bundle，键值对为对应为String - ArrayList<String>, value是url
            Bundle b = msg.getData();
            picUrls = b.getStringArrayList("picUrls");
            // With no playing fragment, a null takes index 0, so the next two inserts land at 1
            // and 2, as the tab clicks and onHandleResponse expect.
            if (fragmentLists.isEmpty()) {
                fragmentLists.add(null);
            }
            // Both fragments are only created and stored here; each joins the container when its
            // tab is first clicked and replace adds it.
            fragmentLists.add(1, EnvironmentFargment.getInstance(RtspCameraActivity.this, imageLoader, animateFirstListener, rtspVideoInfo.video_capture_url, picUrls, tunnelInfo, rtspVideoInfo.plant_names));
            fragmentLists.add(2, VideoRootFragment.getInstance(RtspCameraActivity.this, imageLoader, animateFirstListener, rtspVideoInfo.video_real_plant_arr, tunnelInfo, rtspVideoInfo.plant_names));
        }
    };

    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            //执行网络请求
            BufferedReader in = null;
            try {
                URL url = new URL(rtspVideoInfo.video_capture_url);
                URLConnection uc = url.openConnection();
                in = new BufferedReader(new InputStreamReader(uc.getInputStream()));//封装了一个InputStreamReader的对象
                String line = null;
                while ((line = in.readLine()) != null) {
                    // Takes the text between href=" and the next "> on each matching line. For a
                    // line like <a href="p1.jpg"> this gives p1.jpg; the +6 skips the six
                    // characters of href=".
                    if (line.indexOf("href=") != -1) {
                        picUrls.add(line.substring(line.indexOf("href=\"") + 6, line.indexOf("\">"))); // 得到图片URL
                    }
                }
            } catch (Exception e) {
                // A failed read still falls through to send the message, so the other two tabs are
                // built with whatever links were collected, possibly none.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Sent only after the stream is closed, carrying the same list the loop appended to.
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putStringArrayList("picUrls", picUrls);
            msg.setData(b);
            handler.sendMessage(msg); // 向Handler发送消息,更新Fragment
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtsp_camera);
        Intent intent = getIntent();
        tunnelInfo = (TunnelInfo) intent.getSerializableExtra("tunnel_info");//intent.getSerializableExtra() 解包，用于intent传递复杂对象
        rtspVideoInfo = (RtspVideoInfo) intent.getSerializableExtra("rtsp_video_info");//intent.getSerializableExtra() 解包，用于intent传递复杂对象
        initView();
    }

    private void initView() {
        // Created before the background thread can start, since networkTask appends to this list.
        picUrls = new ArrayList<>();
        ((RelativeLayout) findViewById(R.id.rl_actionbar)).setBackgroundColor(Color.WHITE);
        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);

        ll_rtsp_playing = (LinearLayout) findViewById(R.id.ll_rtsp_playing);
        ll_rtsp_environment = (LinearLayout) findViewById(R.id.ll_rtsp_environment);
        ll_rtsp_root = (LinearLayout) findViewById(R.id.ll_rtsp_root);

        iv_rtsp_playing = (ImageView) findViewById(R.id.iv_rtsp_playing);
        iv_rtsp_environment = (ImageView) findViewById(R.id.iv_rtsp_environment);
        iv_rtsp_root = (ImageView) findViewById(R.id.iv_rtsp_root);

        tv_rtsp_playing = (TextView) findViewById(R.id.tv_rtsp_playing);
        tv_rtsp_environment = (TextView) findViewById(R.id.tv_rtsp_environment);
        tv_rtsp_root = (TextView) findViewById(R.id.tv_rtsp_root);

        fl_fragment = (FrameLayout) findViewById(R.id.fl_fragment);
        // The playing tab is styled as selected from the start, matching currentTag 0.
        ll_rtsp_playing.setBackgroundResource(R.color.rtsp_grey_bg);//设置为灰色背景
        iv_rtsp_playing.setImageResource(R.drawable.iv_rtsp_playing_enable);
        tv_rtsp_playing.setTextColor(Color.parseColor("#76addd"));

        initOnClickListener();//初始化监听器
        initFragment();
        // Without a capture URL no thread runs, so indexes 1 and 2 are never filled and those tabs
        // take their no-data branch.
        if (rtspVideoInfo.video_capture_url != null && !rtspVideoInfo.video_capture_url.isEmpty()) {
            Thread t = new Thread(networkTask); //执行网络请求线程
            t.start();
        }
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        ll_rtsp_playing.setOnClickListener(this);
        ll_rtsp_environment.setOnClickListener(this);
        ll_rtsp_root.setOnClickListener(this);
    }

    private void initFragment() {
        fragmentLists = new ArrayList<>();//将Fragment放入fragmentLists数组
        // The playing fragment exists only when the video list is non-empty; otherwise the list
        // stays empty until handler fills it.
        if (rtspVideoInfo.video_info_arr != null && !rtspVideoInfo.video_info_arr.isEmpty()) {
            fragmentLists.add(0, PlayingFragment.getInstance(this, imageLoader, animateFirstListener, rtspVideoInfo.video_info_arr));
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {//恢复的Fragment先移除
            if (restored.getId() == R.id.fl_fragment) {
                fragmentTransaction.remove(restored);
            }
        }
        // Only the playing fragment is added now; the others join the container through replace.
        if (fragmentLists.size() > 0 && fragmentLists.get(0) != null) {
            fragmentTransaction.add(R.id.fl_fragment, fragmentLists.get(0));//动态fragment
        } else {
            T.showShort(RtspCameraActivity.this, "没有数据");
        }
        fragmentTransaction.commit();//提交事务
        getSupportFragmentManager().executePendingTransactions();//恢复的Fragment没有上面注入的对象，须在它们创建视图之前移除
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Hands the saved state to the playing fragment as its arguments, but only while it is not
        // attached.
        if (fragmentLists.size() > 0 && fragmentLists.get(0) != null && !fragmentLists.get(0).isAdded()) {
            fragmentLists.get(0).setArguments(savedInstanceState);
        }
    }

    private void replace(int parentViewId, Fragment from, Fragment to, int tag) {
        // Tapping the tab already shown passes the same fragment twice, and nothing is committed.
        if (from != to) { //此处避免重复刷新
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // from is null when currentTag points at the placeholder in index 0, so there is
            // nothing to hide.
            if (from != null) {
                fragmentTransaction.hide(from);
            }
            // Hidden fragments stay in the container, so switching back shows them again instead
            // of adding them a second time.
            if (!to.isAdded()) {
                fragmentTransaction.add(parentViewId, to).commit();
            } else {
                fragmentTransaction.show(to).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.ll_rtsp_playing:
                // Each tab checks that its index exists and holds a fragment before restyling.
                // Otherwise it only calls T.showShort and leaves the current tab in place.
                if (fragmentLists.size() > 0 && fragmentLists.get(0) != null) {

                    ll_rtsp_playing.setBackgroundResource(R.color.rtsp_grey_bg);
                    ll_rtsp_environment.setBackgroundResource(R.drawable.nine_white);
                    ll_rtsp_root.setBackgroundResource(R.drawable.nine_white);

                    iv_rtsp_playing.setImageResource(R.drawable.iv_rtsp_playing_enable);
                    iv_rtsp_environment.setImageResource(R.drawable.iv_rtsp_pic);
                    iv_rtsp_root.setImageResource(R.drawable.iv_rtsp_root);

                    tv_rtsp_playing.setTextColor(Color.parseColor("#76addd"));
                    tv_rtsp_environment.setTextColor(Color.parseColor("#666666"));
                    tv_rtsp_root.setTextColor(Color.parseColor("#666666"));

                    // Swaps from the fragment at currentTag, then records the new index so the
                    // next click hides this one.
                    replace(R.id.fl_fragment, fragmentLists.get(currentTag), fragmentLists.get(0), 0);
                    currentTag = 0;
                } else {
                    T.showShort(RtspCameraActivity.this, "没有数据");
                }
                break;

            case R.id.ll_rtsp_environment:
                if (fragmentLists.size() > 1 && fragmentLists.get(1) != null) {
                    ll_rtsp_playing.setBackgroundResource(R.drawable.nine_white);
                    ll_rtsp_environment.setBackgroundResource(R.color.rtsp_grey_bg);
                    ll_rtsp_root.setBackgroundResource(R.drawable.nine_white);

                    iv_rtsp_playing.setImageResource(R.drawable.iv_rtsp_playing);
                    iv_rtsp_environment.setImageResource(R.drawable.iv_rtsp_pic_enable);
                    iv_rtsp_root.setImageResource(R.drawable.iv_rtsp_root);

                    tv_rtsp_playing.setTextColor(Color.parseColor("#666666"));
                    tv_rtsp_environment.setTextColor(Color.parseColor("#76addd"));
                    tv_rtsp_root.setTextColor(Color.parseColor("#666666"));
                    // Same swap for index 1, which exists only after handler has run.
                    replace(R.id.fl_fragment, fragmentLists.get(currentTag), fragmentLists.get(1), 1);
                    currentTag = 1;
                } else {
                    T.showShort(RtspCameraActivity.this, "没有数据");
                }
                break;

            case R.id.ll_rtsp_root:
                if (fragmentLists.size() > 2 && fragmentLists.get(2) != null) {
                    ll_rtsp_playing.setBackgroundResource(R.drawable.nine_white);
                    ll_rtsp_environment.setBackgroundResource(R.drawable.nine_white);
                    ll_rtsp_root.setBackgroundResource(R.color.rtsp_grey_bg);

                    iv_rtsp_playing.setImageResource(R.drawable.iv_rtsp_playing);
                    iv_rtsp_environment.setImageResource(R.drawable.iv_rtsp_pic);
                    iv_rtsp_root.setImageResource(R.drawable.iv_rtsp_root_enable);

                    tv_rtsp_playing.setTextColor(Color.parseColor("#666666"));
                    tv_rtsp_environment.setTextColor(Color.parseColor("#666666"));
                    tv_rtsp_root.setTextColor(Color.parseColor("#76addd"));
                    // Same swap for index 2, added by handler together with index 1.
                    replace(R.id.fl_fragment, fragmentLists.get(currentTag), fragmentLists.get(2), 2);
                    currentTag = 2;
                } else {
                    T.showShort(RtspCameraActivity.this, "没有数据");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleResponse(String api_name, String data, String args) {
        super.onHandleResponse(api_name, data, args);
        // args names the fragment that made the request. The fixed indexes 0, 1 and 2 must keep
        // the order set by initFragment and handler, or the casts meet the wrong type.
        if (args != null) {
            if (args.equals("PlayingFragment")) {
                ((PlayingFragment) fragmentLists.get(0)).onHandleResponse(api_name, data, args);
            } else if (args.equals("EnvironmentFargment")) {
                ((EnvironmentFargment) fragmentLists.get(1)).onHandleResponse(api_name, data, args);
            } else if (args.equals("VideoRootFragment")) {
                ((VideoRootFragment) fragmentLists.get(2)).onHandleResponse(api_name, data, args);
            }
        }
    }

}
