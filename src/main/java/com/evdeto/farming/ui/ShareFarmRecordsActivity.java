/*
 * Lets the user pick farming records from one planting and share them to WeChat. onCreate reads a
 * RealPlantAgriculturalInfo from the intent, fills a list header with the planting's details, and
 * lists its records through ShareFarmRecordDiaryAdapter. Row taps or the select-all box toggle
 * each record's isChecked flag. The share icon collects the checked records and posts them, with
 * the planting details, under the key app.save.farmingshare. Only after a successful reply does it
 * store the returned share info and open a popup. From the popup, a background thread sends a web
 * page link built from that share's id to the WeChat timeline or to a chat.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ShareFarmRecordDiaryAdapter;
import com.evdeto.farming.bean.AgriculturalInfoArrBean;
import com.evdeto.farming.bean.RealPlantAgriculturalInfo;
import com.evdeto.farming.bean.SharePlantRecordBean;
import com.evdeto.farming.bean.SharePlantRecordInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.SpringProgressView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 *
 * 分享农事记录
 *
 */

public class ShareFarmRecordsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Farming records of the planting, taken from the intent extra in fillData. The adapter is
     * built on this same list, so changing a record's isChecked or description here and then
     * calling refreshUI updates the rows. The list stays null when no extra was passed.
     */
    private ArrayList<AgriculturalInfoArrBean> list ;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    /**
     * Planting passed in under the extra PlantFarmRecordBean. The record list, the header texts
     * and the share request all come from it.
     */
    private RealPlantAgriculturalInfo realPlantAgriculturalInfo;

    private TextView tv_share_base_name ;
    private ImageView iv_plant_pic ;
    private TextView tv_plant_period ;
    private TextView tv_share_plant_name_four ;
    private TextView tv_share_plant_name_five ;
    private TextView tv_share_planting_period ;
    private TextView tv_share_growth_stage ;
    private TextView tv_plant_address ;
    private SpringProgressView sprogress_growth_cycle ;
    private CheckBox cb_share_select_all ;
    private ListView lv_share_farm_record_diary ;

    /**
     * Created on the first refreshUI call and reused after that, so later calls only notify it.
     */
    private ShareFarmRecordDiaryAdapter adapter ;
    //微信sdk
    private IWXAPI api;
    /**
     * Share record returned by the server in onHandleResponse. share2WX reads its farmingShareId,
     * registerDay and realPlantDay, so it must be set before the popup is shown.
     */
    private SharePlantRecordInfo farmingShareInfo ;
    /**
     * Checked records collected by getSelectList. A single instance is created on the first call
     * and cleared on each later call.
     */
    private ArrayList<AgriculturalInfoArrBean> selectList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_farm_records);
        // Read before fillData uses it. If the extra is missing, fillData does nothing and the
        // list never gets an adapter.
        realPlantAgriculturalInfo = (RealPlantAgriculturalInfo) getIntent().getSerializableExtra("PlantFarmRecordBean");
        regToWx();
        initView();
        setListener();
        fillData();
    }

    private void initView() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.share_icon);
        tv_actionbar_title.setText("分享农事");

        // The planting details and the select-all box live in a header view added to the ListView,
        // so the header scrolls with the rows and takes list position 0.
        View headView = LayoutInflater.from(this).inflate(R.layout.share_plant_record_head,null);
        tv_share_base_name = (TextView) headView.findViewById(R.id.tv_share_base_name) ;
        iv_plant_pic = (ImageView) headView.findViewById(R.id.iv_plant_pic) ;
        tv_plant_period = (TextView) headView.findViewById(R.id.tv_plant_period) ;
        tv_share_plant_name_four = (TextView) headView.findViewById(R.id.tv_share_plant_name_four) ;
        tv_share_plant_name_five = (TextView) headView.findViewById(R.id.tv_share_plant_name_five) ;
        tv_share_planting_period = (TextView) headView.findViewById(R.id.tv_share_planting_period) ;
        tv_share_growth_stage = (TextView) headView.findViewById(R.id.tv_share_growth_stage) ;
        tv_plant_address = (TextView) headView.findViewById(R.id.tv_plant_address) ;
        sprogress_growth_cycle = (SpringProgressView) headView.findViewById(R.id.sprogress_growth_cycle) ;
        cb_share_select_all = (CheckBox) headView.findViewById(R.id.cb_share_select_all) ;

        lv_share_farm_record_diary = (ListView) findViewById(R.id.lv_share_farm_record_diary) ;
        lv_share_farm_record_diary.addHeaderView(headView);

        // The same logo is shown while loading, for an empty address and on failure. Images are
        // cached in memory and on disk, stretched to the view, and drawn with 5-pixel rounded
        // corners.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farming_logo)
                .showImageForEmptyUri(R.drawable.farming_logo)
                .showImageOnFail(R.drawable.farming_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * 注册到weixin
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //将应用注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        // Sets or clears every record's flag together; with no records the change is ignored.
        // Tapping rows one by one never updates this box.
        cb_share_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //全选的点击事件。
                if(list != null && list.size() != 0){
                    if(isChecked){
                        for (int i = 0 ; i < list.size() ; i++){
                            list.get(i).isChecked = true ;
                        }
                        refreshUI();
                    }else{
                        for (int i = 0 ; i < list.size() ; i++){
                            list.get(i).isChecked = false ;
                        }
                        refreshUI();
                    }
                }
            }
        });

        lv_share_farm_record_diary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //对某一条农事记录的点击事件。位置0为头部视图
                if(i < 1){
                    return;
                }
               CheckBox cb_select_diary = (CheckBox) view.findViewById(R.id.cb_select_diary) ;
                // The new flag is the opposite of what the row's check box currently shows, and
                // refreshUI then redraws the box from the flag.
                if(cb_select_diary.isChecked()){
                    list.get(i-1).isChecked = false ;
                }else{
                    list.get(i-1).isChecked = true ;
                }
                refreshUI();
            }
        });

    }

    private void fillData() {
        if(realPlantAgriculturalInfo != null){
            // Keeps a reference to the planting's own record list, cast to ArrayList.
            list = (ArrayList<AgriculturalInfoArrBean>) realPlantAgriculturalInfo.agriculturalInfoArr ; //农事实体列表
            tv_share_base_name.setText(realPlantAgriculturalInfo.baseName);//基地名称
            if(list != null && list.size() !=0) {
                // The first record's plantImg doubles as the planting picture. The share request
                // and the WeChat thumbnail use the same image.
                imageLoader.displayImage(list.get(0).plantImg, iv_plant_pic, options); //植物图片
            }
            tv_share_plant_name_four.setText(realPlantAgriculturalInfo.plantName); //植物名称
            tv_share_plant_name_five.setText(realPlantAgriculturalInfo.breedName); //植物品种
            tv_share_planting_period.setText(DateManager.getYearDataFormat2(realPlantAgriculturalInfo.plantBeginTime)+"-"
                    +DateManager.getYearDataFormat2(realPlantAgriculturalInfo.plantEndTime)); //种植周期
            tv_plant_address.setText(realPlantAgriculturalInfo.tunnelName); // 种植地址 隧道名称
            tv_plant_period.setText(realPlantAgriculturalInfo.plantPeriodInfoName); //生长阶段
            tv_share_growth_stage.setText("（第"+realPlantAgriculturalInfo.days+"天）"); //第几天
            // Counts whole days between the planting's begin and end times, truncated. For
            // example, a span of 30.5 days is 2,635,200,000 ms, and 2,635,200,000 / 86,400,000
            // gives 30.
            long time = realPlantAgriculturalInfo.plantEndTime - realPlantAgriculturalInfo.plantBeginTime ;
            int maxCount = (int) (time/(60*60*1000*24));
            sprogress_growth_cycle.setMaxCount(maxCount);//最大天数
            sprogress_growth_cycle.setCurrentCount(realPlantAgriculturalInfo.days);//当前天数
            // This first refreshUI call creates the adapter.
            refreshUI();
        }
    }

    private void refreshUI() {
        // The adapter is made once on the first call and holds list, so later calls only need
        // notifyDataSetChanged. This relies on list not being replaced after that point.
        if(adapter == null){
            final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new ShareFarmRecordDiaryAdapter(this,list,imageLoader,animateFirstListener);
            lv_share_farm_record_diary.setAdapter(adapter);
        }else adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_actionbar_back:
                //返回按钮
                finish();
                break;
            case R.id.iv_actionbar_right:
                //分享按钮
                getSelectList();
                // Nothing is sent unless at least one record is checked. A nonempty selection also
                // means list is nonempty, which onRequestURL relies on for list.get(0).
                if(selectList.size() != 0){
                    onRequestURL();
                }else {
                    T.showShort(this,"请选择要分享的农事记录");
                }
                break;
            default:
        }
    }

    /**
     * Fills selectList with the checked records in list order. With list null or empty, selectList
     * ends up empty.
     */
    public void getSelectList(){
        if(selectList == null){
            selectList = new ArrayList<>();
        }else selectList.clear();
        if(list != null && list.size() != 0){
            for (int i = 0 ; i < list.size() ; i++){
                if(list.get(i).isChecked) {
                    selectList.add(list.get(i)) ;
                }
            }
        }
    }

    /**
     * Turns each selected record into an object holding its id, its description as the remark, and
     * its operating time. Returns an empty array when nothing is selected.
     */
    public JSONArray getJsonArray(){
        JSONArray jsonArray = new JSONArray();
        if(selectList != null && selectList.size() != 0){
            for (int i = 0 ; i < selectList.size() ; i++){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("farmingInfoId",selectList.get(i).agriculturalInfoId) ;
                jsonObject.put("farmingShareRemark",selectList.get(i).description) ;
                jsonObject.put("operatingTime",selectList.get(i).operatingTime) ;
                jsonArray.add(jsonObject) ;
            }
        }
        return jsonArray ;
    }

    /**
     * Builds the save request: verify from SharedPreferenceUtil goes at the top level, and a
     * farmingShareInfo object holds the planting details, the cover picture and the selected
     * records. The local farmingShareInfo here hides the field of the same name, which is set only
     * from the reply.
     */
    private void onRequestURL() {
        JSONObject jsonObject = new JSONObject();
        JSONObject farmingShareInfo = new JSONObject();
        String url = "app.save.farmingshare";
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        farmingShareInfo.put("shareTitle",realPlantAgriculturalInfo.plantName);
        farmingShareInfo.put("baseName",realPlantAgriculturalInfo.baseName);
        farmingShareInfo.put("plantName",realPlantAgriculturalInfo.plantName);
        farmingShareInfo.put("breedName",realPlantAgriculturalInfo.breedName);
        farmingShareInfo.put("plantBeginTime",realPlantAgriculturalInfo.plantBeginTime);
        farmingShareInfo.put("plantEndTime",realPlantAgriculturalInfo.plantEndTime);
        farmingShareInfo.put("tunnelName",realPlantAgriculturalInfo.tunnelName);
        farmingShareInfo.put("growthStage",realPlantAgriculturalInfo.plantPeriodInfoName);
        farmingShareInfo.put("growthStageDays",realPlantAgriculturalInfo.days);
        farmingShareInfo.put("realPlantId",realPlantAgriculturalInfo.realPlantId);
        farmingShareInfo.put("plantImg",list.get(0).plantImg); //默认第一个为封面
        farmingShareInfo.put("farmingInfoIdArr",getJsonArray());
        jsonObject.put("farmingShareInfo",farmingShareInfo);
        // The reply comes back through onHandleResponse under the same url string.
        executeRequest(url, jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String url, String json) {
        try {
            // Replies are told apart by their request url. Any parse failure is caught and only
            // printed, so no popup appears.
            if ("app.save.farmingshare".equals(url)) {
                SharePlantRecordBean sharePlantRecordBean = JSON.parseObject(json, SharePlantRecordBean.class);
                if ("INVOKE_SUCCESS".contains(sharePlantRecordBean.invoke_result)) {
                    // Stored before the popup opens so that share2WX can build the link from its
                    // id.
                    farmingShareInfo = sharePlantRecordBean.farmingShareInfo ;
                    showSharePopup(); //弹出
                }else T.showShort(this,sharePlantRecordBean.invoke_message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showSharePopup() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = mLayoutInflater.inflate(R.layout.popup_select_share_type, null);
        final LinearLayout ll_share_pyq = (LinearLayout) layout.findViewById(R.id.ll_share_pyq);
        final LinearLayout ll_share_py = (LinearLayout) layout.findViewById(R.id.ll_share_py);
        final TextView tv_cancel_share = (TextView) layout.findViewById(R.id.tv_cancel_share);
        TextView tv_share_title = (TextView) layout.findViewById(R.id.tv_share_title);
        tv_share_title.setText("分享到");

        // 创建PopupWindow对象，指定宽度和高度。
        final PopupWindow window = new PopupWindow(layout, SCREENWIDE, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置可以获得焦点
        window.setFocusable(true);
        // 设置弹窗外可点击
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Dims the activity while the popup is up. The dismiss listener restores full opacity
        // however the popup closes.
        backgroundAlpha(0.7f);
        // 点击其他地方消失
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the popup are consumed here.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        if (window.isShowing()) {
            window.dismiss();
        } else {
            window.showAtLocation(lv_share_farm_record_diary, Gravity.START|Gravity.BOTTOM, 0, 0);
        }
        window.update();

        // ll_share_pyq sends to the timeline (type 0) and ll_share_py sends to a single chat (type
        // 1). Both close the popup right after starting the send.
        ll_share_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share2WX(0);
                window.dismiss();
            }
        });

        ll_share_py.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share2WX(1);
                window.dismiss();
            }
        });

        tv_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
    }

    // 设置屏幕的背景透明度
    private void backgroundAlpha(float bgAlpha)
    {
        // Changing alpha on the window's attributes and writing them back makes the whole activity
        // window translucent: 0.7 while the popup shows, and 1 after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //type 0分享到朋友圈， 1分享给朋友
    private void share2WX(final int type) {
        // Checked on the calling thread before any work starts. Without WeChat installed, only a
        // toast is shown.
        if(!api.isWXAppInstalled()){
            T.showShort(this,"您还没有安装微信客户端");
            return;
        }
        // Runs on a new thread because the thumbnail is downloaded with URL.openStream, and
        // Android forbids network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A thumbnail that cannot be fetched is left out; only a malformed image address
                // ends the run before sendReq, so nothing is shared.
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // 通过WXWebpageObject的webpageUrl构造
                    webpage.webpageUrl = System.getProperty("farming.server", "http://share.example") + "/farming/FarmingShare.seam?farmingShareId="+farmingShareInfo.farmingShareId;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Uses the current time in milliseconds as the transaction tag for this
                    // request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    // Timeline posts carry only a title, so the whole sentence goes there. Chat
                    // shares below split it into a short title and a description.
                    if(type == 0){
                        msg.title = "我用示例【农事宝】第"+farmingShareInfo.registerDay+"天，【"+realPlantAgriculturalInfo.plantName+"】已种植"+farmingShareInfo.realPlantDay+"天，非常好用！";
                        if(list != null && list.size() > 0){
                            if(list.get(0).plantImg != null && !"".equals(list.get(0).plantImg)){
                                // Downloads the first record's picture and scales it to a 120 by
                                // 150 thumbnail, then recycles the full bitmap once it is scaled.
                                // A read failure or undecodable data leaves the message without a
                                // thumbnail.
                                URL url = new URL(list.get(0).plantImg);
                                Bitmap bmp = null;
                                try {
                                    InputStream is = url.openStream();
                                    bmp = BitmapFactory.decodeStream(is);
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (bmp != null) {
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                                    bmp.recycle();
                                    msg.setThumbImage(thumbBmp);
                                }
                            }else {
                                // With no picture address, the app logo is scaled to the same 120
                                // by 150 size. With an empty record list, no thumbnail is set at
                                // all.
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.farming_logo);
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                                bmp.recycle();
                                msg.setThumbImage(thumbBmp);
                            }
                        }
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }else if(type == 1){
                        msg.title = realPlantAgriculturalInfo.plantName+"的生长故事";
                        msg.description = "我用示例【农事宝】第"+farmingShareInfo.registerDay+"天，【"+realPlantAgriculturalInfo.plantName+"】已种植"+farmingShareInfo.realPlantDay+"天，非常好用！";
                        if(list != null && list.size() > 0){
                            if(list.get(0).plantImg != null && !"".equals(list.get(0).plantImg)){
                                URL url = new URL(list.get(0).plantImg);
                                Bitmap bmp = null;
                                try {
                                    InputStream is = url.openStream();
                                    bmp = BitmapFactory.decodeStream(is);
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (bmp != null) {
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                                    bmp.recycle();
                                    msg.setThumbImage(thumbBmp);
                                }
                            }else {
                                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.farming_logo);
                                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                                bmp.recycle();
                                msg.setThumbImage(thumbBmp);
                            }
                        }
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    // 调用api接口发送数据到微信
                    api.sendReq(req);
                    // Constants.SHARE_WX_TYPE, a shared static value, is set to 2 once the request
                    // has been handed to WeChat. It is not set when the run ends early.
                    Constants.SHARE_WX_TYPE = 2 ;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applied only for an OK result that carries a position other than -1: that record's
        // description is replaced and the rows are redrawn. The position is used directly as an
        // index into list.
        if(resultCode == RESULT_OK){
            int position = data.getIntExtra("position",-1) ;
            String str = data.getStringExtra("description") ;
            if(-1 != position){
                list.get(position).description = str ;
                refreshUI();
            }
        }

    }
}
