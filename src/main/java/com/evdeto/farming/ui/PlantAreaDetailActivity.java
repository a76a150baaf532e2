/*
 * Shows the detail screen of one planting area: soil and environment figures, farm-work,
 * pre-harvest and crop lists, and a floating menu of four action icons around a menu button.
 * onCreate reads the TunnelInfo and partition extras and enables or hides action icons by
 * community id and role keys. Each onResume sends the tunnel-details request, and onHandleResponse
 * routes every reply by its request name, refilling the shared lists, filling text views, building
 * a SensorInfo and then colouring alarms. Click handlers open other screens and pass tunnel_info
 * along. The menu animations share isMenuExpanded and the x, y, r centre set by setMenuPosition,
 * and a broadcast receiver registered in initData and unregistered in onDestroy shows a first-time
 * guide mask.
 */
package com.evdeto.farming.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AreaDetailCropAdapter;
import com.evdeto.farming.adapter.AreaDetailFarmAdapter;
import com.evdeto.farming.adapter.AreaDetailHarvestAdapter;
import com.evdeto.farming.bean.MaterialBean;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantGoodsBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.bean.PlotDetailBean;
import com.evdeto.farming.bean.PlotDetailInfo;
import com.evdeto.farming.bean.PlotDiseasesInfo;
import com.evdeto.farming.bean.PlotEnvironmentInfo;
import com.evdeto.farming.bean.PlotEnvironmentSoil;
import com.evdeto.farming.bean.PlotFarmInfo;
import com.evdeto.farming.bean.PlotPreHarvestInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.bean.PlotSoilInfo;
import com.evdeto.farming.bean.RtspVideoInfo;
import com.evdeto.farming.bean.SensorInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.fragment.PlanningActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.HighLight;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.PullPushLayout;
import com.evdeto.farming.widget.TweenAnimation;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 种植区详情
 *
 */
public class PlantAreaDetailActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code for both the environment screen and the add-sensor screen; onActivityResult
     * matches it with RESULT_OK to record that a device now exists.
     */
    private static final int REQUESTCODE_TO_ADD_DEVICE = 0x1000;
    private RelativeLayout rl_plant_detail_container;
    private ImageView iv_area_detail_add_plant;
    private RelativeLayout rl_actionbar;
    /**
     * The three lists are bound lazily to adapters over farm_list, harvest_list and crop_list, so
     * those list objects must be refilled in place and never replaced.
     */
    private NoScrollListView lv_area_detail_farm, lv_area_detail_harvest,
            lv_area_detail_crop;
    private ImageView iv_area_detail_add_menu,
            iv_area_detail_add_harvest, iv_area_detail_add_farming_record,
            iv_area_detail_harvest, iv_area_detail_to_monitoring,
            iv_actionbar_back, iv_actionbar_right, iv_area_detail_no_crop;
    /**
     * Registered at most once in initData and released in onDestroy; a null value means no
     * receiver is registered.
     */
    private AnimationBroadcastFirst firstBroadcast;
    private TweenAnimation tweenAnimation;
    private TableLayout tl_area_detail_soil_container, tl_environment_container;
    private TextView tv_area_detail_air_temp, tv_area_detail_air_temp_unit,
            tv_area_detail_air_hum, tv_area_detail_air_hum_unit,
            tv_area_detail_acc_temp, tv_area_detail_rainfall,
            tv_area_detail_diseases, tv_area_detail_soil_type,
            tv_area_detail_soil_ply, tv_area_detail_soil_ph,
            tv_area_detail_soil_organic_content, tv_unfinish_plan;
    /**
     * Used both as the log tag and as the page name sent to the analytics agent.
     */
    public final static String TAG = "PlantAreaDetailActivity";
    private PullPushLayout sl_area_detail_all_container;
    private AreaDetailFarmAdapter farm_adapter;
    private AreaDetailHarvestAdapter harvest_adapter;
    /**
     * Supplies the soil type and the soil thickness in the soil table.
     */
    private PlotSoilInfo soil_base_info;
    /**
     * Supplies pH and organic content, and is passed as is to the soil report screen.
     */
    private PlotEnvironmentSoil soil_info;
    private ArrayList<PlotFarmInfo> farm_list;
    /**
     * Both lists are filled from the same response list: real_plant_info_list goes to the harvest
     * adapter and the harvest and environment screens, while crop_list backs the crop adapter and
     * decides whether the empty-crop state shows.
     */
    private ArrayList<PlotRealPlantInfo> real_plant_info_list, crop_list;
    private ArrayList<PlotPreHarvestInfo> harvest_list;
    /**
     * Replaced only when a response carries a non-empty list, so an empty or missing list keeps
     * the ids from the last response; stays null if none ever arrived.
     */
    private ArrayList<Integer> realPlantIds;// 跳转未完成农事列表时传递
    /**
     * Read from the launching intent; while it is null, onRequest sends nothing and the role-based
     * icon setup in onCreate is skipped.
     */
    private TunnelInfo tunnel_info;
    /**
     * Non-null means the monitoring icon opens the camera screen directly instead of the add-video
     * path.
     */
    private RtspVideoInfo rtsp_video_info;
    /**
     * A local variable of the same name inside onHandleResponse shadows this field, so the field
     * is assigned explicitly after the lists are refilled.
     */
    private PlotEnvironmentInfo device_sn_data;// 用于传递到数据界面
    /**
     * Shows the alarm icon on its right-hand side when setCompound finds an alarm value of 1.
     */
    private TextView tv_air_temp_right, tv_air_humi_right;// 用于显示告警标识
    private LinearLayout ll_area_farm_container, ll_area_harvest_container;
    private View view_title_line;
    /**
     * The nav bar and title line fade in as the page scrolls, while the three icon backgrounds
     * fade out; each is mutated first so its alpha changes only this drawable's state.
     */
    private Drawable bgNavBarDrawable, bglineNavBarDrawable, bgivBackDrawable,
            bgivEditDrawable, bgVideoDrawable;
    /**
     * Raw display height in pixels, set in onCreate and used as the vertical target when the menu
     * packs up.
     */
    public static int height;
    private ImageLoader imageLoader;
    private String partation_name;
    private UserInfo userInfo;
    private AreaDetailCropAdapter crop_adapter;
    private SensorInfo sensorInfo;
    /**
     * Original text colours, captured before any alarm colouring, so setCompound can restore them
     * when the alarm clears.
     */
    private ColorStateList airTempColor, airTempUnitColor, airHumColor, airHumUnitColor;
    /**
     * True while the four action icons are spread around the menu button; each expand or pack-up
     * must be paired with setting this flag.
     */
    private boolean isMenuExpanded = false;
    /**
     * Centre and radius of the menu button; these defaults are overwritten by setMenuPosition
     * before each toggle.
     */
    private int x = 150, y = 1650, r = 90;
    /**
     * Screen density cut to an int, so a density of 2.75 becomes 2 when passed to the animations.
     */
    private int density;
    /**
     * Clicks accepted less than this many milliseconds after the last accepted one are ignored;
     * lastClickTime is shared by the unfinished-work text and both list item handlers.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    /**
     * Defaults to -1 when the intent has no partition id.
     */
    private int partation_id;
    private String tunnel_name;
    /**
     * exist_device comes from tunnel_info and onActivityResult; exist_video is refreshed from
     * every successful details reply.
     */
    private boolean exist_device, exist_video;
    /**
     * Scroll distance at which the action bar icons switch from white to dark and their
     * backgrounds reach full transparency.
     */
    private int alphaMax = 180;
    /**
     * Passed through unchanged to the edit screen; -1 when the intent lacks it.
     */
    private int group_position = -1;
    /**
     * Extra keys shared with the screens this activity starts; the receiving screens read the same
     * strings.
     */
    public static final String EXTRA_TO_ADDHARVEST = "extra_to_addharvest";
    public static final String EXTRA_TO_FARM_RECORD = "extra_to_farm_record";
    public static final String EXTRA_TO_SOIL_REPORT = "extra_to_soil_report";
    public static final String EXTRA_TO_FARM_RECORD_LIST_UNFINISH_STATE = "extra_to_farm_record_list_unfinish_state";
    public static final String EXTRA_TO_FARM_RECORD_LIST_UNFINISH_STATE_REAL_PLANT_IDS = "extra_to_farm_record_list_unfinish_state_real_plant_ids";
    public static final String EXTRA_TO_ADD_SENSOR = "extra_to_add_sensor";
    public static final String EXTRA_TO_EDIT_TUNNEL_INFO = "extra_to_edit_tunnel_info";
    public static final String EXTRA_TO_ADD_SENSOR_PARTATION_ID = "extra_to_add_sensor_partation_id";
    public static final String EXTRA_TO_ADD_SENSOR_PARTATION_NAME = "extra_to_add_sensor_partation_name";
    public static final String EXTRA_TO_EDIT_ADD_LAND = "extra_to_edit_add_land";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before the extras are read because it creates the lists and view fields
        // that the visibility rules and setListener below use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_area_detail);
        imageLoader = ImageLoader.getInstance();
        userInfo = SharedPreferenceUtil.getUserInfo();
        initView();
        // Any failure while reading extras is only logged, leaving the fields at their defaults,
        // such as -1 for the ids and null for tunnel_info.
        try {
            tunnel_info = (TunnelInfo) getIntent().getSerializableExtra(
                    "extra_tunnelinfo_to_detail");
            partation_id = getIntent().getIntExtra("extra_partition_id", -1);
            partation_name = getIntent().getStringExtra(
                    "extra_partition_name");
            tunnel_name = getIntent().getStringExtra(
                    "plant_area_tunnel_name");
            group_position = getIntent().getIntExtra("group_position", -1);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
        // All icon gating below needs tunnel_info; without it the icons keep their layout
        // defaults.
        if (tunnel_info != null) {
            exist_device = tunnel_info.exist_device;
            // Outside the "1599" community both action bar icons show; inside it, the edit icon
            // shows only for users whose role keys include the edit-tunnel key.
            if (!"1599".equals(userInfo.fk_community_id)) {
                iv_actionbar_back.setVisibility(View.VISIBLE);
                iv_actionbar_right.setVisibility(View.VISIBLE);
            } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_tunnel_info")) {
                iv_actionbar_back.setVisibility(View.VISIBLE);
                iv_actionbar_right.setVisibility(View.VISIBLE);
            } else {
                iv_actionbar_back.setVisibility(View.VISIBLE);
                iv_actionbar_right.setVisibility(View.GONE);
            }
            // The add-plant icon is disabled when the community is "1599" or when the user lacks
            // the edit-real-plant role key. This runs after the branch above, so for "1599" users
            // the edit icon ends hidden even when that branch showed it.
            if (("1599".equals("" + userInfo.fk_community_id))
                    || (!"1599".equals("" + userInfo.fk_community_id) &&
                    !SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant"))) {
                iv_area_detail_add_plant.setEnabled(false);
                iv_area_detail_add_plant.setImageResource(R.drawable.crop_add_farm_crop_unable);
                iv_actionbar_right.setVisibility(View.GONE);
            }
        }
        // Created before any click can trigger an animation; every expand, pack-up and scale
        // effect goes through this object.
        tweenAnimation = new TweenAnimation(this);
        setListener();
        // Must be set before setPackUpAnimation runs, since every icon packs up to a point 20
        // pixels above this height.
        height = getWindowManager().getDefaultDisplay().getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = (int) dm.density;
    }

    private void initView() {
        // Created once here; the adapters hold these same instances, so later replies clear and
        // refill them in place.
        farm_list = new ArrayList<PlotFarmInfo>();
        real_plant_info_list = new ArrayList<PlotRealPlantInfo>();
        harvest_list = new ArrayList<PlotPreHarvestInfo>();
        crop_list = new ArrayList<PlotRealPlantInfo>();
        rl_plant_detail_container = (RelativeLayout) this.findViewById(R.id.rl_plant_detail_container);
        rl_actionbar = (RelativeLayout) this.findViewById(R.id.rl_plant_area_detail_action);
        view_title_line = this.findViewById(R.id.view_title_line);
        iv_actionbar_back = (ImageView) this.findViewById(R.id.iv_plant_area_detail_actionbar_back);
        iv_actionbar_right = (ImageView) this.findViewById(R.id.iv_plant_area_detail_actionbar_right);
        sl_area_detail_all_container = (PullPushLayout) this
                .findViewById(R.id.sl_area_detail_all_container);
        iv_area_detail_add_menu = (ImageView) this
                .findViewById(R.id.iv_area_detail_add_menu);
        iv_area_detail_add_plant = (ImageView) this
                .findViewById(R.id.iv_area_detail_add_plant);
        iv_area_detail_add_harvest = (ImageView) this
                .findViewById(R.id.iv_area_detail_add_harvest);
        iv_area_detail_add_farming_record = (ImageView) this
                .findViewById(R.id.iv_area_detail_add_farming_record);
        iv_area_detail_harvest = (ImageView) this
                .findViewById(R.id.iv_area_detail_harvest);

        tl_area_detail_soil_container = (TableLayout) this
                .findViewById(R.id.tl_area_detail_soil_container);
        tl_environment_container = (TableLayout) this
                .findViewById(R.id.tl_environment_container);
        lv_area_detail_farm = (NoScrollListView) this
                .findViewById(R.id.lv_area_detail_farm);
        // Takes white from the system resources rather than the app's.
        lv_area_detail_farm.setBackgroundColor(
                Resources.getSystem().getColor(android.R.color.white));
        lv_area_detail_harvest = (NoScrollListView) this
                .findViewById(R.id.lv_area_detail_harvest);
        lv_area_detail_harvest.setBackgroundColor(
                Resources.getSystem().getColor(android.R.color.white));
        lv_area_detail_crop = (NoScrollListView) this
                .findViewById(R.id.lv_area_detail_crop);
        lv_area_detail_crop.setBackgroundColor(
                Resources.getSystem().getColor(android.R.color.white));
        iv_area_detail_to_monitoring = (ImageView) this
                .findViewById(R.id.iv_area_detail_to_monitoring);
        tv_area_detail_air_temp = (TextView) this
                .findViewById(R.id.tv_area_detail_air_temp);
        tv_area_detail_air_temp_unit = (TextView) this
                .findViewById(R.id.tv_area_detail_air_temp_unit);
        tv_area_detail_air_hum = (TextView) this
                .findViewById(R.id.tv_area_detail_air_hum);
        tv_area_detail_air_hum_unit = (TextView) this
                .findViewById(R.id.tv_area_detail_air_hum_unit);
        tv_area_detail_acc_temp = (TextView) this
                .findViewById(R.id.tv_area_detail_acc_temp);
        tv_area_detail_rainfall = (TextView) this
                .findViewById(R.id.tv_area_detail_rainfall);
        tv_area_detail_diseases = (TextView) this
                .findViewById(R.id.tv_area_detail_diseases);
        tv_area_detail_soil_type = (TextView) this
                .findViewById(R.id.tv_area_detail_soil_type);
        tv_area_detail_soil_ply = (TextView) this
                .findViewById(R.id.tv_area_detail_soil_ply);
        tv_area_detail_soil_ph = (TextView) this
                .findViewById(R.id.tv_area_detail_soil_ph);
        tv_area_detail_soil_organic_content = (TextView) this
                .findViewById(R.id.tv_area_detail_soil_organic_content);
        ll_area_farm_container = (LinearLayout) this
                .findViewById(R.id.ll_area_farm_container);
        ll_area_harvest_container = (LinearLayout) this
                .findViewById(R.id.ll_area_harvest_container);
        iv_area_detail_no_crop = (ImageView) this
                .findViewById(R.id.iv_area_detail_no_crop);
        tv_unfinish_plan = (TextView) this
                .findViewById(R.id.tv_unfinish_plan);
        tv_air_temp_right = (TextView) this
                .findViewById(R.id.tv_air_temp_right);
        tv_air_humi_right = (TextView) this
                .findViewById(R.id.tv_air_humi_right);
        // Captured right after lookup, before setCompound can turn any of these red.
        airTempColor = tv_area_detail_air_temp.getTextColors();
        airTempUnitColor = tv_area_detail_air_temp_unit.getTextColors();
        airHumColor = tv_area_detail_air_hum.getTextColors();
        airHumUnitColor = tv_area_detail_air_hum_unit.getTextColors();
        // Registers the guide-mask receiver once the views it uses already exist.
        initData();
    }

    private void initData() {
        // The null check stops a second registration of the same receiver.
        if (firstBroadcast == null) {
            firstBroadcast = new AnimationBroadcastFirst();
            IntentFilter intentFilter1 = new IntentFilter(
                    "com.evdeto.animation.end.first");
            registerReceiver(firstBroadcast, intentFilter1);
        }
    }

    protected void onResume() {
        super.onResume();
        // onStop and onDestroy set these back to opaque, so each return to the screen starts with
        // a transparent bar matching scroll position zero.
        bglineNavBarDrawable.mutate().setAlpha(0);
        bgNavBarDrawable.mutate().setAlpha(0);
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Collapses a menu left open when the user moved to another screen.
        if (isMenuExpanded) {
            setPackUpAnimation();
            isMenuExpanded = false;
        }
        // Reloads the area details with a loading indicator every time the screen becomes visible,
        // which also picks up changes made on screens opened from here.
        onRequest(true);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    public void onStop() {
        super.onStop();
        // Restores opaque backgrounds while the screen is hidden; onResume makes them transparent
        // again.
        bglineNavBarDrawable.mutate().setAlpha(255);
        bgNavBarDrawable.mutate().setAlpha(255);
    }

    @Override
    protected void onDestroy() {
        if (firstBroadcast != null) {
            // Unregistered before super.onDestroy, and the field is cleared so the receiver is
            // never unregistered twice.
            this.unregisterReceiver(firstBroadcast);
            firstBroadcast = null;
        }
        bglineNavBarDrawable.mutate().setAlpha(255);
        bgNavBarDrawable.mutate().setAlpha(255);
        super.onDestroy();
    }

    private void refreshCropUI() {
        // The first call creates the adapter over crop_list; later calls only notify, because the
        // list object stays the same.
        if (crop_adapter == null) {
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            crop_adapter = new AreaDetailCropAdapter(this, crop_list,
                    imageLoader, animateFirstDisplayListener);
            lv_area_detail_crop.setAdapter(crop_adapter);
        } else {
            crop_adapter.notifyDataSetChanged();
        }
        // When the screen was opened right after adding a crop, help tips are on and exactly one
        // farm record exists, operation types and real plant info are fetched so their reply
        // branches can cache them locally.
        if (getIntent().getBooleanExtra("extra_added_crop", false) && userInfo.app_help_tips) {
            if (farm_list.size() == 1) {
                onRequestRfidType();
                onRequestRealPlant();
            }
        }
    }

    private void refreshHarvestUI() {
        // Same lazy pattern as refreshCropUI; the adapter also receives real_plant_info_list,
        // which is refilled in place on each reply.
        if (harvest_adapter == null) {
            harvest_adapter = new AreaDetailHarvestAdapter(this, harvest_list,
                    real_plant_info_list);
            lv_area_detail_harvest.setAdapter(harvest_adapter);
        } else {
            harvest_adapter.notifyDataSetChanged();
        }
    }

    private void refreshFarmUI() {
        // Same lazy pattern: create on the first non-empty reply, notify after that.
        if (farm_adapter == null) {
            farm_adapter = new AreaDetailFarmAdapter(this, farm_list);
            lv_area_detail_farm.setAdapter(farm_adapter);
        } else {
            farm_adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        tv_unfinish_plan.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        tl_environment_container.setOnClickListener(this);
        tl_area_detail_soil_container.setOnClickListener(this);
        lv_area_detail_farm.setOnItemClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        iv_area_detail_add_menu.setOnClickListener(this);
        iv_area_detail_add_harvest.setOnClickListener(this);
        iv_area_detail_add_plant.setOnClickListener(this);
        iv_area_detail_harvest.setOnClickListener(this);
        iv_area_detail_add_farming_record.setOnClickListener(this);
        lv_area_detail_crop.setOnItemClickListener(this);
        iv_area_detail_to_monitoring.setOnClickListener(this);
        // Alpha values come straight from the scroll distance. With distance 50, backAlpha is 130,
        // icons stay white and the nav bar alpha is 50. With distance 200, backAlpha clamps to 0,
        // icons switch to dark and the nav bar alpha is 200.
        sl_area_detail_all_container
                .setOnTouchEventMoveListenre(new PullPushLayout.OnTouchEventMoveListenre() {

                    @Override
                    public void onSlide(int distance) {
                        int backAlpha = alphaMax - distance;
                        if (backAlpha < 0) {
                            backAlpha = 0;
                        }
                        if (distance <= alphaMax) {
                            iv_actionbar_back
                                    .setImageResource(R.drawable.area_detail_back_white);
                            iv_area_detail_to_monitoring
                                    .setImageResource(R.drawable.area_detail_video_white);
                            iv_actionbar_right
                                    .setImageResource(R.drawable.area_detail_edit_white);
                        } else {
                            iv_actionbar_back
                                    .setImageResource(R.drawable.area_detail_back);
                            iv_area_detail_to_monitoring
                                    .setImageResource(R.drawable.area_detail_video);
                            iv_actionbar_right
                                    .setImageResource(R.drawable.area_detail_edit);
                        }
                        bgivBackDrawable.mutate().setAlpha(backAlpha);
                        bgivEditDrawable.mutate().setAlpha(backAlpha);
                        bgVideoDrawable.mutate().setAlpha(backAlpha);
                        bgNavBarDrawable.mutate().setAlpha(distance);
                        bglineNavBarDrawable.mutate().setAlpha(distance);
                    }

                    @Override
                    public void onSlideUp(int translationY, int backAlpha) {

                    }

                    @Override
                    public void onSlideDwon(int translationY, int backAlpha) {

                    }
                });
        // These backgrounds are captured after the listener is set but before any scroll can
        // happen; the nav bar and line start fully transparent.
        bgNavBarDrawable = rl_actionbar.getBackground();
        bgNavBarDrawable.mutate().setAlpha(0);
        bglineNavBarDrawable = view_title_line.getBackground();
        bglineNavBarDrawable.mutate().setAlpha(0);
        bgivBackDrawable = iv_actionbar_back.getBackground();
        bgivEditDrawable = iv_actionbar_right.getBackground();
        bgVideoDrawable = iv_area_detail_to_monitoring.getBackground();
    }

    @SuppressWarnings("deprecation")
    private void showTipMask2(int itemView) {
        HighLight mHightLight = new HighLight(this);
        // Anchors the guide overlay to the root container and highlights the given view with the
        // add-crop guide layout.
        mHightLight
                .anchor(rl_plant_detail_container)
                .addHighLight(itemView, R.layout.new_guys_add_crop,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin,
                                               float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // 用leftMargin定位提示
                                marginInfo.leftMargin = rectF.right
                                        - rectF.width();
                                // Division binds before subtraction: with bottomMargin 1000, top
                                // 800 and height 100, the result is 1000 - 100 - 800 = 100.
                                marginInfo.bottomMargin = bottomMargin - rectF.top
                                        / 8 - rectF.height() * 8;
                            }
                        }).setClickCallback(new HighLight.OnClickCallback() {
                    // Taps on the mask take no extra action here.
                    public void onClick() {

                    }
                });
        mHightLight.show();
    }

    protected void onRestart() {
        super.onRestart();
        // onStart and onResume follow this call, and onResume packs the menu up again and clears
        // isMenuExpanded, so the flag is reset there and not here.
        if (isMenuExpanded) {
            setPackUpAnimation();
        }
    }

    /***
     * 获取该种植区底下的种植信息
     */
    private void onRequest(boolean showLoading) {
        // All three ids are required; if any is missing, a failure toast shows and no request goes
        // out.
        if (tunnel_info != null) {
            if (tunnel_info.base_id == null
                    || tunnel_info.plant_env_type_id == null
                    || tunnel_info.tunnel_info_id == null) {
                T.showShort(PlantAreaDetailActivity.this, "获取信息失败，请稍后再试！");
                return;
            }
            JSONObject obj = new JSONObject();
            obj.put("verify", SharedPreferenceUtil.getVerify());
            obj.put("base_id", tunnel_info.base_id);
            obj.put("plant_env_type_id", tunnel_info.plant_env_type_id);
            obj.put("tunnel_info_id", tunnel_info.tunnel_info_id);
            // With WriteMapNullValue, a null device_sn is still sent as an explicit null key
            // rather than dropped.
            obj.put("device_sn", tunnel_info.device_sn);
            executeRequest("app.get.cultivate.plant.tunnel.details",
                    JSON.toJSONString(obj, SerializerFeature.WriteMapNullValue),
                    showLoading);
        }
    }

    private void onRequestAuto() {
        // Asks the server whether material info is created automatically; the matching reply
        // branch decides whether crop adding opens at once or first asks the user.
        JSONObject obj = new JSONObject();
        obj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.auto.create.material.info", obj.toJSONString(), false);
    }

    public void onRequestGoods() {
        JSONObject obj = new JSONObject();
        obj.put("verify", SharedPreferenceUtil.getVerify());
        // Sets the enterprise setting to 1; a successful reply stores the local auto-create flag
        // and opens crop adding.
        obj.put("auto_goods_info_state", 1);
        executeRequest("app.enterprise.setting.change", obj.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String url, String response) {
        // Every reply is routed by its request name. An exception in any branch is logged and
        // shown as the generic failure toast, and steps already applied in that branch stay
        // applied.
        super.onHandleResponse(url, response);
        try {
            if ("app.get.cultivate.plant.tunnel.details".equals(url)) {
                PlotDetailBean plotDetailBean = JSON.parseObject(response,
                        PlotDetailBean.class);
                // Only a success result refreshes the screen; any other result goes to
                // onRequestUnSuccess, and setCompound still runs afterwards.
                if ("INVOKE_SUCCESS".equals(plotDetailBean.invoke_result)) {
                    PlotDetailInfo plotDetailInfo = plotDetailBean.schedule_harvest_classify_search_list;
                    if (plotDetailInfo != null) {
                        exist_video = plotDetailInfo.exist_video;
                        // Cleared before refilling so that repeated onResume reloads do not pile
                        // up entries; real_plant_info_list is cleared further down, just before it
                        // is refilled.
                        farm_list.clear();
                        harvest_list.clear();
                        crop_list.clear();
                        soil_base_info = plotDetailInfo.soil_info;
                        soil_info = plotDetailInfo.environment_report;
                        rtsp_video_info = plotDetailInfo.video_info;
                        PlotEnvironmentInfo device_sn_data = plotDetailInfo.device_sn_data;
                        // Hidden when the count is null or parses to 0; a count of "3" shows 3
                        // followed by the label. A non-numeric count throws, and the outer catch
                        // shows the failure toast.
                        if (plotDetailInfo.un_finsh_am_count == null ||
                                Integer.parseInt(plotDetailInfo.un_finsh_am_count) == 0) {
                            tv_unfinish_plan.setVisibility(View.GONE);
                        } else {
                            tv_unfinish_plan.setText(plotDetailInfo.un_finsh_am_count + "条未完成农事");
                            tv_unfinish_plan.setVisibility(View.VISIBLE);
                        }
                        if (plotDetailInfo.realPlantIds != null
                                && !plotDetailInfo.realPlantIds.isEmpty()) {
                            if (realPlantIds == null) {
                                realPlantIds = new ArrayList<>();
                            } else {
                                realPlantIds.clear();
                            }
                            realPlantIds.addAll(plotDetailInfo.realPlantIds);
                        }
                        // The soil table is hidden only when both soil sources are null; otherwise
                        // any single missing value shows "--".
                        if (soil_base_info == null && soil_info == null) {
                            tl_area_detail_soil_container.setVisibility(View.GONE);
                        } else {
                            tl_area_detail_soil_container.setVisibility(View.VISIBLE);
                            setTextToView(
                                    tv_area_detail_soil_type,
                                    soil_base_info == null ? null
                                            : soil_base_info.soils_data, "--");
                            setTextToView(
                                    tv_area_detail_soil_ply,
                                    soil_base_info == null || soil_base_info.thickness_soil == null ? null
                                            : soil_base_info.thickness_soil + "",
                                    "--");
                            setTextToView(
                                    tv_area_detail_soil_ph,
                                    soil_info == null ? null : soil_info.ph_val,
                                    "--");
                            setTextToView(
                                    tv_area_detail_soil_organic_content,
                                    soil_info == null ? null : soil_info.organic_val,
                                    "--");
                        }
                        // A SensorInfo is built only when the reply has device data, and
                        // sensorInfo is not cleared otherwise, so an earlier reply's value can
                        // remain.
                        if (device_sn_data != null) {
                            // 封装传感器
                            sensorInfo = new SensorInfo();
                            // Missing ids become -1 so that the int fields can be filled.
                            sensorInfo.device_id = tunnel_info.device_id==null?-1:tunnel_info.device_id;
                            sensorInfo.tunnel_id = tunnel_info.tunnel_info_id==null?-1:tunnel_info.tunnel_info_id;
                            sensorInfo.device_name =tunnel_info.device_name;
                            sensorInfo.device_sn = tunnel_info.device_sn;
                            // isFloatField turns missing readings into -100. gen_time uses the
                            // same -100, alarms default to 0 (no alarm), and monitor text defaults
                            // to "--".
                            sensorInfo.air_humi = isFloatField(device_sn_data.air_humi);
                            sensorInfo.air_temp = isFloatField(device_sn_data.air_temp);
                            sensorInfo.co2 = isFloatField(device_sn_data.co2);
                            sensorInfo.dew_point = isFloatField(device_sn_data.dew_point);
                            sensorInfo.illumination = isFloatField(device_sn_data.illumination);
                            sensorInfo.soil_humi = isFloatField(device_sn_data.soil_humi);
                            sensorInfo.soil_temp = isFloatField(device_sn_data.soil_temp);
                            sensorInfo.week_monitor = device_sn_data.week_monitor==null?"--":device_sn_data.week_monitor;
                            sensorInfo.month_monitor = device_sn_data.month_monitor==null?"--":device_sn_data.month_monitor;
                            sensorInfo.gen_time = device_sn_data.gen_time==null?-100:device_sn_data.gen_time;
                            sensorInfo.air_humi_alarm = device_sn_data.air_humi_alarm==null?0:device_sn_data.air_humi_alarm;
                            sensorInfo.air_temp_alarm = device_sn_data.air_temp_alarm==null?0:device_sn_data.air_temp_alarm;
                            sensorInfo.co2_alarm = device_sn_data.co2_alarm==null?0:device_sn_data.co2_alarm;
                            sensorInfo.illumination_alarm = device_sn_data.illumination_alarm==null?0:device_sn_data.illumination_alarm;
                            sensorInfo.soil_ec_alarm = device_sn_data.soil_ec_alarm==null?0:device_sn_data.soil_ec_alarm;
                            sensorInfo.soil_humi_alarm = device_sn_data.soil_humi_alarm==null?0:device_sn_data.soil_humi_alarm;
                            sensorInfo.soil_ph_alarm = device_sn_data.soil_ph_alarm==null?0:device_sn_data.soil_ph_alarm;
                            sensorInfo.soil_temp_alarm = device_sn_data.soil_temp_alarm==null?0:device_sn_data.soil_temp_alarm;
                            // Copies each real plant into a PlantInfo for the sensor screen, with
                            // null start and end times set to 0 and a null id set to -1.
                            ArrayList<PlantInfo> plantInfos = new ArrayList<>();
                            if (plotDetailInfo.real_plant_info_list != null &&
                                    !plotDetailInfo.real_plant_info_list.isEmpty()) {
                                for (PlotRealPlantInfo plotRealPlantInfo : plotDetailInfo.real_plant_info_list) {
                                    PlantInfo plantInfo = new PlantInfo();
                                    plantInfo.plant_name = plotRealPlantInfo.plant_name;
                                    plantInfo.begin_time = plotRealPlantInfo.plant_begin_time == null ?
                                            0 : plotRealPlantInfo.plant_begin_time;
                                    plantInfo.end_time = plotRealPlantInfo.plant_end_time == null ?
                                            0 : plotRealPlantInfo.plant_end_time;
                                    plantInfo.real_plant_id = plotRealPlantInfo.real_plant_id == null ?
                                            -1 : plotRealPlantInfo.real_plant_id;
                                    plantInfo.plant_image = plotRealPlantInfo.plant_image;
                                    plantInfo.health_chart = plotRealPlantInfo.health_chart;
                                    plantInfo.plant_chart = plotRealPlantInfo.plant_chart;
                                    plantInfo.humiture_chart = plotRealPlantInfo.humiture_chart;
                                    plantInfos.add(plantInfo);
                                }
                            }
                            sensorInfo.plant_infos = plantInfos;
                        }

                        // These calls resolve to the Float overload, so readings are formatted by
                        // NumberHelper, and "--" shows when there is no device data.
                        setTextToView(
                                tv_area_detail_air_temp,
                                plotDetailInfo.device_sn_data == null ? null
                                        : plotDetailInfo.device_sn_data.air_temp,
                                "--");
                        setTextToView(tv_area_detail_air_hum,
                                plotDetailInfo.device_sn_data == null ? null
                                        : plotDetailInfo.device_sn_data.air_humi,
                                "--");
                        setTextToView(tv_area_detail_acc_temp,
                                plotDetailInfo.accumulated_temperature, "--");
                        setTextToView(tv_area_detail_rainfall,
                                plotDetailInfo.rainfall, "--");
                        // Each disease adds "name count " with a trailing space, so entries A with
                        // 3 and B with 1 give "A 3 B 1 ". The prefix appears only in the default
                        // text used when the list is empty or missing.
                        String diseases = "病虫害：";
                        StringBuffer buffer = new StringBuffer();
                        if (plotDetailInfo.diseases_list != null
                                && !plotDetailInfo.diseases_list.isEmpty()) {
                            for (PlotDiseasesInfo diseasesInfo : plotDetailInfo.diseases_list) {
                                buffer.append(diseasesInfo.diseases_name + " "
                                        + diseasesInfo.alert_num + " ");
                            }
                        }
                        setTextToView(tv_area_detail_diseases, buffer.toString(),
                                diseases + "暂无病虫害信息！");
                        // A null list from the server makes addAll throw here, which the outer
                        // catch turns into the failure toast.
                        farm_list.addAll(plotDetailInfo.farm_info_list);
                        real_plant_info_list.clear();
                        real_plant_info_list
                                .addAll(plotDetailInfo.real_plant_info_list);
                        this.device_sn_data = plotDetailInfo.device_sn_data;
                        // The farm section and its list show only when non-empty, so the adapter
                        // is created on the first non-empty reply.
                        if (farm_list != null && !farm_list.isEmpty()) {
                            ll_area_farm_container.setVisibility(View.VISIBLE);
                            lv_area_detail_farm.setVisibility(View.VISIBLE);
                            refreshFarmUI();
                        } else {
                            ll_area_farm_container.setVisibility(View.GONE);
                            lv_area_detail_farm.setVisibility(View.GONE);
                        }

                        harvest_list.addAll(plotDetailInfo.pre_harvest_records);
                        if (harvest_list != null && !harvest_list.isEmpty()) {
                            ll_area_harvest_container.setVisibility(View.VISIBLE);
                            lv_area_detail_harvest.setVisibility(View.VISIBLE);
                            refreshHarvestUI();
                        } else {
                            ll_area_harvest_container.setVisibility(View.GONE);
                            lv_area_detail_harvest.setVisibility(View.GONE);
                        }
                        // Filled from the same source list as real_plant_info_list above.
                        crop_list.addAll(plotDetailInfo.real_plant_info_list);
                        if (crop_list != null && !crop_list.isEmpty()) {
                            // With crops present, each of three icons is gated separately. Outside
                            // the "1599" community each needs its own role key. Inside it, the
                            // record and harvest icons are enabled and the pre-harvest icon is
                            // always disabled.
                            if (!"1599".equals(userInfo.fk_community_id)) {
                                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                                    iv_area_detail_add_farming_record.setImageResource(R.drawable.crop_add_farm_record_unable);
                                    iv_area_detail_add_farming_record.setEnabled(false);
                                }else {
                                    iv_area_detail_add_farming_record.setImageResource(R.drawable.crop_add_farm_record);
                                    iv_area_detail_add_farming_record.setEnabled(true);
                                }
                            } else {
                                iv_area_detail_add_farming_record.setImageResource(R.drawable.crop_add_farm_record);
                                iv_area_detail_add_farming_record.setEnabled(true);
                            }
                            if (!"1599".equals(userInfo.fk_community_id)) {
                                if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_pre_harvest")) {
                                    iv_area_detail_add_harvest.setImageResource(R.drawable.crop_add_will_harvest_unable);
                                    iv_area_detail_add_harvest.setEnabled(false);
                                }else {
                                    iv_area_detail_add_harvest.setImageResource(R.drawable.crop_add_will_harvest);
                                    iv_area_detail_add_harvest.setEnabled(true);
                                }
                            } else {
                                iv_area_detail_add_harvest.setImageResource(R.drawable.crop_add_will_harvest_unable);
                                iv_area_detail_add_harvest.setEnabled(false);
                            }
                            if (!"1599".equals(userInfo.fk_community_id)) {
                                if (!SharedPreferenceUtil.getRoleKey().contains("app_cs_manager_farmingbao")) {
                                    iv_area_detail_harvest.setImageResource(R.drawable.crop_add_farm_harvest_unable);
                                    iv_area_detail_harvest.setEnabled(false);
                                }else {
                                    iv_area_detail_harvest.setImageResource(R.drawable.crop_add_farm_harvest);
                                    iv_area_detail_harvest.setEnabled(true);
                                }
                            } else {
                                iv_area_detail_harvest.setImageResource(R.drawable.crop_add_farm_harvest);
                                iv_area_detail_harvest.setEnabled(true);
                            }
                            lv_area_detail_crop.setVisibility(View.VISIBLE);
                            iv_area_detail_no_crop.setVisibility(View.GONE);
                            refreshCropUI();
                        } else {
                            // With no crops, all three crop-dependent icons are disabled and the
                            // empty-crop image replaces the list.
                            iv_area_detail_harvest.setImageResource(R.drawable.crop_add_farm_harvest_unable);
                            iv_area_detail_add_farming_record.setImageResource(R.drawable.crop_add_farm_record_unable);
                            iv_area_detail_add_harvest.setImageResource(R.drawable.crop_add_will_harvest_unable);
                            iv_area_detail_harvest.setEnabled(false);
                            iv_area_detail_add_farming_record.setEnabled(false);
                            iv_area_detail_add_harvest.setEnabled(false);
                            lv_area_detail_crop.setVisibility(View.GONE);
                            iv_area_detail_no_crop.setVisibility(View.VISIBLE);
                        }
                        // Returns to the top after each load, which matches the transparent bar
                        // set in onResume.
                        sl_area_detail_all_container.smoothScrollTo(0, 0);
                        // First-time guidance: help tips are on, the detail guide has not been
                        // shown, no crop has ever been added and this area has none. The menu then
                        // toggles, and an expand sets the animation end mark that the guide-mask
                        // receiver checks.
                        if (userInfo.app_help_tips &&
                                !SharedPreferenceUtil.getInTunnelDetail()) {
                            if (!SharedPreferenceUtil.getAddedCrop()
                                    && crop_list.size() == 0) {
                                setMenuPosition();
                                if (!isMenuExpanded) {
                                    setExpendAnimation();
                                    SharedPreferenceUtil.setAnimationEndMark(true);
                                    isMenuExpanded = true;
                                } else {
                                    setPackUpAnimation();
                                    isMenuExpanded = false;
                                }
                            }
                        }
                    }
                } else {
                    // A null fallback message is passed, leaving the message choice to
                    // onRequestUnSuccess.
                    onRequestUnSuccess(plotDetailBean.invoke_result,
                        plotDetailBean.invoke_message, null);
                }
                // Runs after both success and failure, so alarm colours follow the current
                // sensorInfo, which may come from an earlier reply.
                setCompound();
            } else if ("app.real.plant.info".equals(url)) {
                PlantInfoBean bean = JSON
                        .parseObject(response, PlantInfoBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        ArrayList<PlantInfo> plantInfos = bean.plant_infos;
                        if (plantInfos != null) {
                            // Stores each keeper id in default preferences under "keeper_id" plus
                            // the tunnel id; commit writes synchronously before the DAO insert.
                            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
                            SharedPreferences.Editor edit = spf.edit();
                            for (int i = 0; i < plantInfos.size(); i++) {
                                edit.putInt("keeper_id" + plantInfos.get(i).tunnel_id, plantInfos.get(i).keeper_id);
                            }
                            edit.commit();
                        }
                        // This DAO call sits outside the null check above, so it receives the list
                        // whatever its value.
                        new PlantInfoDao(this).insertPlantInfo(plantInfos);
                    } else {
                        onRequestUnSuccess(bean.invoke_result,
                            bean.invoke_message, "获取数据失败");
                    }
                }
            } else if ("app.rfid.type.list".equals(url)) {
                OperationTypeBean bean = JSON.parseObject(response,
                        OperationTypeBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        ArrayList<OperationType> typeInfos = bean.rfid_types;
                        // Caches the operation types in the local database for other screens to
                        // use.
                        new OperationTypeDao(this)
                                .insertOperationTypes(typeInfos);
                    } else {
                        onRequestUnSuccess(bean.invoke_result,
                            bean.invoke_message, "获取操作类型失败");
                    }
                }
            } else if ("app.enterprise.setting.change".equals(url)) {
                PlantGoodsBean pgb = JSON.parseObject(response, PlantGoodsBean.class);
                // Success stores the auto-create flag and opens crop adding; otherwise the
                // server's message is shown.
                if (pgb.invoke_result.equals("INVOKE_SUCCESS")) {
                    SharedPreferenceUtil.setAutoCreateMaterial(true);
                    toCropAdd();
                }else {
                    T.showShort(PlantAreaDetailActivity.this, pgb.invoke_message);
                }
            } else if ("app.auto.create.material.info".equals(url)) {
                MaterialBean pgb = JSON.parseObject(response, MaterialBean.class);
                if (pgb.invoke_result.equals("INVOKE_SUCCESS")) {
                    // When auto-create is on, crop adding opens at once. When it is off, the flag
                    // is cleared, and users with the goods-switch role key get a dialog; everyone
                    // else goes straight to crop adding.
                    if (pgb.app_auto_create_material_info.auto_create_material) {
                        SharedPreferenceUtil.setAutoCreateMaterial(true);
                        toCropAdd();
                    } else {
                        SharedPreferenceUtil.setAutoCreateMaterial(false);
                        if (SharedPreferenceUtil.getRoleKey().contains("role_goods_switch")) {
                            final MyAlertDialog dialog = new MyAlertDialog(this, false);
                            dialog.setTitle("您取消了自动创建物料信息，导致无法生产物料信息，如需继续生成物料信息请在物料设置里开启自动生成物料开关，是否需要开启？");
                            dialog.setTitleColor("#686868");
                            dialog.setTitleViewSize(20);
                            dialog.setTitleViewPadding(40, 35, 40, 35);
                            dialog.setMessageViewVisibility(View.GONE);
                            // Yes turns the setting on through onRequestGoods, whose reply opens
                            // crop adding; No opens crop adding with the setting left off.
                            dialog.setPositiveButton("是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRequestGoods();
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("否", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toCropAdd();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            toCropAdd();
                        }
                    }
                }else {
                    T.showShort(PlantAreaDetailActivity.this, pgb.invoke_message);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
            T.showShort(PlantAreaDetailActivity.this, "获取信息失败，请稍后再试！");
        }
    }

    private void toCropAdd() {
        // Pulses the add-plant icon and packs the menu up before opening the crop-add screen with
        // this area's tunnel_info.
        iv_area_detail_add_plant.startAnimation((tweenAnimation
                .setScaleAnimation(1.2f, 1.2f)));
        setPackUpAnimation();
        Intent intent = new Intent(PlantAreaDetailActivity.this,
                CropAddActivity.class);
        intent.putExtra("tunnel_info", tunnel_info);
        startActivity(intent);
    }

    private void setCompound() {
        // Nothing changes until a reply with device data has produced a sensorInfo, so the colours
        // stay as captured in initView.
        if (sensorInfo == null) {
            return;
        }
        // Only alarm value 1 turns the reading red. Any other value restores the original colour
        // and removes the alarm icon.
        if (sensorInfo.air_temp_alarm == 1) {
            setAlarmDrawable(tv_air_temp_right);
            tv_area_detail_air_temp_unit.setTextColor(getResources().getColor(R.color.red));
            tv_area_detail_air_temp.setTextColor(getResources().getColor(R.color.red));
        } else {
            tv_air_temp_right.setCompoundDrawables(null, null, null, null);
            tv_area_detail_air_temp_unit.setTextColor(airTempUnitColor);
            tv_area_detail_air_temp.setTextColor(airTempColor);
        }
        if (sensorInfo.air_humi_alarm == 1) {
            setAlarmDrawable(tv_air_humi_right);
            tv_area_detail_air_hum_unit.setTextColor(getResources().getColor(R.color.red));
            tv_area_detail_air_hum.setTextColor(getResources().getColor(R.color.red));
        } else {
            tv_air_humi_right.setCompoundDrawables(null, null, null, null);
            tv_area_detail_air_hum_unit.setTextColor(airHumUnitColor);
            tv_area_detail_air_hum.setTextColor(airHumColor);
        }
    }

    private void setAlarmDrawable(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.alarm_one);
        // The icon is scaled to two thirds, dividing first: width 48 gives 48/3*2 = 32, and width
        // 50 gives 16*2 = 32. setCompoundDrawables needs these bounds set or the icon draws with
        // empty bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3 * 2,
                drawable.getIntrinsicHeight() / 3 * 2);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    private void onRequestRealPlant() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("verify", SharedPreferenceUtil.getVerify());
            // The reply is handled by the real-plant branch of onHandleResponse, which writes
            // keeper ids and caches the plant infos.
            executeRequest("app.real.plant.info",
                    JSON.toJSONString(obj,
                            SerializerFeature.WriteMapNullValue), false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void onRequestRfidType() {
        JSONObject obj = new JSONObject();
        obj.put("verify", SharedPreferenceUtil.getVerify());
        // Requests the operation types for the saved base id; the reply is cached by the rfid-type
        // branch.
        obj.put("base_id", SharedPreferenceUtil.getBaseID());
        executeRequest("app.rfid.type.list", obj.toJSONString(), false);
    }

    private void setTextToView(TextView textView, String content,
                               String defaultStr) {
        // Null or empty content shows defaultStr instead.
        if (textView != null && !TextUtils.isEmpty(content)) {
            textView.setText(content);
        } else {
            textView.setText(defaultStr);
        }
    }

    private void setTextToView(TextView textView, Float content,
                               String defaultStr) {
        String value = null;
        // A null Float skips formatting and falls through to defaultStr, just like an empty
        // formatted string.
        if (content != null) {
            value = NumberHelper.floatFormat(content);
        }
        if (textView != null && !TextUtils.isEmpty(value)) {
            textView.setText(value);
        } else {
            textView.setText(defaultStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_plant_area_detail_actionbar_back:
                // Tells the plantation list to refresh before this screen closes.
                sendBroadcast(new Intent("action_to_plantation_refresh_ui"));
                finish();
                break;
            case R.id.iv_plant_area_detail_actionbar_right:
                // Opens the land-parcel screen in edit mode with this area and its group position,
                // and finishes this screen, so going back from the editor does not return here.
                Intent intent = new Intent(this, AddLandParcelActivity.class);
                intent.putExtra(EXTRA_TO_EDIT_TUNNEL_INFO, tunnel_info);
                intent.putExtra(EXTRA_TO_EDIT_ADD_LAND, true);
                intent.putExtra("group_position", group_position);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_area_detail_add_menu:
                // The menu centre is recomputed from the button's current layout before every
                // toggle.
                setMenuPosition();
                if (!isMenuExpanded) {
                    setExpendAnimation();
                    SharedPreferenceUtil.setAnimationEndMark(true);
                    isMenuExpanded = true;
                } else {
                    setPackUpAnimation();
                    isMenuExpanded = false;
                }
                break;
            case R.id.iv_area_detail_add_farming_record:
                // Outside the "1599" community, the record screen opens only with the
                // agricultural-record role key. Inside it, a photo-first record screen opens
                // without a role check, with the extras it needs for a new, unedited entry.
                if (!"1599".equals(userInfo.fk_community_id)) {
                    if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                        iv_area_detail_add_farming_record
                                .startAnimation((tweenAnimation
                                        .setScaleAnimation(1.2f, 1.2f)));
                        setPackUpAnimation();
                        Intent farmRecordIntent = new Intent(this,
                                CustomAddFarmActivity.class);
                        farmRecordIntent.putExtra(EXTRA_TO_FARM_RECORD, tunnel_info.tunnel_info_id);
                        farmRecordIntent.putExtra("flag", "PlantAreaDetailActivity");
                        startActivity(farmRecordIntent);
                    } else {
                        T.show(this, "没有相应的权限！", Toast.LENGTH_LONG);
                    }
                } else {
                    iv_area_detail_add_farming_record
                            .startAnimation((tweenAnimation
                                    .setScaleAnimation(1.2f, 1.2f)));
                    setPackUpAnimation();
                    Intent farmRecordIntent = new Intent(this,
                            AddFarmingMoreImageThumbnailsActivity.class);
                    farmRecordIntent.putExtra("extra_photo_is_edit", false);
                    farmRecordIntent.putExtra("extra_res_id", 1);
                    farmRecordIntent.putExtra("extra_photo_num", 0);
                    farmRecordIntent.putExtra(EXTRA_TO_FARM_RECORD, tunnel_info.tunnel_info_id);
                    farmRecordIntent.putExtra("custom_farm_first_add_pic", true);
                    startActivity(farmRecordIntent);
                }
                break;
            case R.id.iv_area_detail_add_plant:
                // Does not open crop adding directly; the auto-create material reply decides what
                // happens next.
                onRequestAuto();
                break;
            case R.id.iv_area_detail_add_harvest:
                // No role check here; whether this icon is enabled was already decided by the
                // reply handling.
                iv_area_detail_add_harvest
                        .startAnimation((tweenAnimation
                                .setScaleAnimation(1.2f, 1.2f)));
                setPackUpAnimation();
                Intent addharvestIntent = new Intent(this, PlanningActivity.class);
                addharvestIntent.putExtra("extra_to_production",
                        tunnel_info.tunnel_info_id);
                startActivity(addharvestIntent);
                break;
            case R.id.iv_area_detail_harvest:
                // Needs the harvest role key outside the "1599" community; both paths pass the
                // current real plant list in a new, non-edit harvest entry.
                if (!"1599".equals("" + userInfo.fk_community_id)) {
                    if (SharedPreferenceUtil.getRoleKey().contains("app_cs_manager_farmingbao")) {
                        iv_area_detail_harvest
                                .startAnimation((tweenAnimation
                                        .setScaleAnimation(1.2f, 1.2f)));
                        setPackUpAnimation();
                        Intent intent2 = new Intent(this, AddHarvestActivity.class);
                        intent2.putExtra(EXTRA_TO_ADDHARVEST, real_plant_info_list);
                        intent2.putExtra("isEdit", false);
                        startActivity(intent2);
                    } else {
                        T.show(this, "没有相应的权限！", Toast.LENGTH_LONG);
                    }
                } else {
                    iv_area_detail_harvest
                            .startAnimation((tweenAnimation
                                    .setScaleAnimation(1.2f, 1.2f)));
                    setPackUpAnimation();
                    Intent intent2 = new Intent(this, AddHarvestActivity.class);
                    intent2.putExtra(EXTRA_TO_ADDHARVEST, real_plant_info_list);
                    intent2.putExtra("isEdit", false);
                    startActivity(intent2);
                }
                break;
            case R.id.tl_environment_container:
                // Opens the environment and data screen for a result, passing the sensor data,
                // area ids and names; sensorInfo and device_sn_data are null if no reply had
                // device data.
                Intent intent3 = new Intent(this, MainTabActivity.class);
                intent3.putExtra("extra_weather_list_sensor", sensorInfo);
                intent3.putExtra("extra_to_production", tunnel_info.tunnel_info_id);
                intent3.putExtra("plant_area_tunnel_name", tunnel_name);
                intent3.putExtra("extra_partition_name", partation_name);
                intent3.putExtra("plant_area_real_info", real_plant_info_list);
                intent3.putExtra("plant_area_base_id", tunnel_info.base_id);
                intent3.putExtra("plant_area_device_sn", tunnel_info.device_sn);
                intent3.putExtra("plant_area_environment_data", device_sn_data);
                intent3.putExtra(EXTRA_TO_ADD_SENSOR, tunnel_info);
                intent3.putExtra(EXTRA_TO_ADD_SENSOR_PARTATION_ID, partation_id);
                startActivityForResult(intent3, REQUESTCODE_TO_ADD_DEVICE);
                break;
            case R.id.tl_area_detail_soil_container:
                // soil_info can be null here when the reply had only base soil data.
                Intent intent2 = new Intent(this, SoilTestReportActivity.class);
                intent2.putExtra(EXTRA_TO_SOIL_REPORT, soil_info);
                startActivity(intent2);
                break;
            case R.id.iv_area_detail_to_monitoring:
                // With video info, the camera screen opens. Without it, only when no video exists
                // and the user has the add-or-update-video role key: outside the "1599" community
                // the add-video dialog appears, inside it a toast says there is no video. In every
                // other case the tap does nothing.
                if (rtsp_video_info != null) {
                    Intent rtspIntent = new Intent(this, RtspCameraActivity.class);
                    rtspIntent.putExtra("tunnel_info", tunnel_info);
                    rtspIntent.putExtra("rtsp_video_info", rtsp_video_info);
                    startActivity(rtspIntent);
                } else {
                    if (!exist_video) {
                        if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_video")) {
                            if (!"1599".equals(userInfo.fk_community_id)) {
                                toAddSensor(2);
                            } else {
                                T.showShort(PlantAreaDetailActivity.this, "没有视频数据");
                            }
                        }
                    }
                }
                break;
            case R.id.tv_unfinish_plan:
                // A tap at 5000 ms after an accepted tap at 4500 ms is ignored, because 500 is not
                // over 1000. Unfinished state 2 and the saved real plant ids, which can be null,
                // are passed along.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    Intent farmIntent = new Intent(this, RecordFarmActivity.class);
                    farmIntent.putExtra(EXTRA_TO_FARM_RECORD, tunnel_info.tunnel_info_id);
                    farmIntent.putExtra(EXTRA_TO_FARM_RECORD_LIST_UNFINISH_STATE, 2);
                    farmIntent.putExtra(EXTRA_TO_FARM_RECORD_LIST_UNFINISH_STATE_REAL_PLANT_IDS, realPlantIds);
                    startActivity(farmIntent);
                }
                break;
            default:
                break;
        }
    }

    private void toAddSensor(final int type) {
        // Type 1 prompts for a sensor and type 2 for a video device. Any other type keeps the
        // layout's default text, and confirming only dismisses the dialog.
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_device_show, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        ImageView iv_title_img = (ImageView) view.findViewById(R.id.iv_title_img);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        Button btn_add_sensor_cancel = (Button) view.findViewById(R.id.btn_add_sensor_cancel);
        Button btn_sure_add_sensor = (Button) view.findViewById(R.id.btn_sure_add_sensor);
        if (type == 1) {
            iv_title_img.setImageResource(R.drawable.add_sensor_title_bg);
            tv_message.setText("当前地块没有添加传感器");
        } else if (type == 2) {
            iv_title_img.setImageResource(R.drawable.add_video_title_bg);
            tv_message.setText("当前地块没有添加监控设备");
        }
        btn_add_sensor_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure_add_sensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                switch (type) {
                    case 1:
                        // Only the sensor path starts for a result, so only it reaches
                        // onActivityResult with REQUESTCODE_TO_ADD_DEVICE.
                        intent.setClass(PlantAreaDetailActivity.this, SensorAddInfoActivity.class);
                        intent.putExtra("flag", "PlantAreaDetailActivity");
                        intent.putExtra(EXTRA_TO_ADD_SENSOR, tunnel_info);
                        intent.putExtra(EXTRA_TO_ADD_SENSOR_PARTATION_ID, partation_id);
                        startActivityForResult(intent, REQUESTCODE_TO_ADD_DEVICE);
                        break;
                    case 2:
                        intent.setClass(PlantAreaDetailActivity.this, VideoAddInfoActivity.class);
                        intent.putExtra("flag", "PlantAreaDetailActivity");
                        intent.putExtra(EXTRA_TO_ADD_SENSOR, tunnel_info);
                        intent.putExtra(EXTRA_TO_ADD_SENSOR_PARTATION_ID, partation_id);
                        intent.putExtra(EXTRA_TO_ADD_SENSOR_PARTATION_NAME, partation_name);
                        startActivity(intent);
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setMenuPosition() {
        // The coordinates are relative to the button's parent. With left 900, right 1080, top 1500
        // and bottom 1680, this gives x 990, y 1590 and r 90.
        int left = iv_area_detail_add_menu.getLeft();
        int top = iv_area_detail_add_menu.getTop();
        int right = iv_area_detail_add_menu.getRight();
        int bottom = iv_area_detail_add_menu.getBottom();
        x = left + (right - left) / 2;
        y = top + (bottom - top) / 2;
        r = (right - left) / 2;
    }

    /****
     * 展开浮动图标的动画效果，各图标按不同角度移到菜单按钮周围。
     */
    private void setExpendAnimation() {
        // Each icon is placed 3r from the centre at an angle measured clockwise from straight up:
        // sin gives x, and minus cos gives y because screen y grows downward; subtracting r turns
        // the centre into a top-left corner. With x 990, y 1590 and r 90, the 25-degree icon lands
        // at about (1014, 1255). The angles 340, 25, 70 and 115 are 45 degrees apart.
        int x_position_plant = (int) (x + r * 3
                * Math.sin(Math.toRadians(340)) - r);
        int y_position_plant = (int) (y - r * 3
                * Math.cos(Math.toRadians(340)) - r);
        int x_position_record = (int) (x + r * 3
                * Math.sin(Math.toRadians(25)) - r);
        int y_position_record = (int) (y - r * 3
                * Math.cos(Math.toRadians(25)) - r);
        int x_position_harvest = (int) (x + r * 3
                * Math.sin(Math.toRadians(70)) - r);
        int y_position_harvest = (int) (y - r * 3
                * Math.cos(Math.toRadians(70)) - r);
        int x_position_farm_harvest = (int) (x + r * 3
                * Math.sin(Math.toRadians(115)) - r);
        int y_position_farm_harvest = (int) (y - r * 3
                * Math.cos(Math.toRadians(115)) - r);
        // The menu button pulses, then each icon gets its own target and a sequence index from 1
        // to 4.
        iv_area_detail_add_menu.startAnimation((tweenAnimation
                .setScaleAnimation(1.2f, 1.2f)));
        iv_area_detail_add_plant.startAnimation(tweenAnimation.animTranslate(
                0, -180, x_position_plant, y_position_plant,
                iv_area_detail_add_plant, 60, density, 1));
        iv_area_detail_add_farming_record.startAnimation(tweenAnimation
                .animTranslate(60, -170, x_position_record, y_position_record,
                        iv_area_detail_add_farming_record, 120, density, 2));
        iv_area_detail_add_harvest.startAnimation(tweenAnimation.animTranslate(
                120, -160, x_position_harvest, y_position_harvest,
                iv_area_detail_add_harvest, 180, density, 3));
        iv_area_detail_harvest.startAnimation(tweenAnimation.animTranslate(180,
                -150, x_position_farm_harvest, y_position_farm_harvest,
                iv_area_detail_harvest, 240, density, 4));
    }

    /****
     * 回收浮动图标的动画效果。
     */
    private void setPackUpAnimation() {
        // All four icons return to the same point, 20 pixels in from the left and 20 pixels above
        // the display height.
        iv_area_detail_add_plant.startAnimation((tweenAnimation
                .animTranslate(0, 140, 20, height - 20,
                        iv_area_detail_add_plant, 180, density, 1)));
        iv_area_detail_add_farming_record.startAnimation((tweenAnimation
                .animTranslate(-50, 130, 20, height - 20,
                        iv_area_detail_add_farming_record, 160, density, 2)));
        iv_area_detail_add_harvest.startAnimation((tweenAnimation
                .animTranslate(-100, 110, 20, height - 20,
                        iv_area_detail_add_harvest, 140, density, 3)));
        iv_area_detail_harvest.startAnimation((tweenAnimation
                .animTranslate(-140, 80, 20, height - 20,
                        iv_area_detail_harvest, 120, density, 4)));
    }

    /***
     * list形式
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View convertView,
                            int pisition, long l) {
        // One timestamp is shared by both lists for the debounce check.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        switch (adapterView.getId()) {
            // Any crop row opens the same scheduling screen for the whole area; the tapped
            // position is not used.
            case R.id.lv_area_detail_crop:
                if (isMenuExpanded) {
                    setPackUpAnimation();
                }
                if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(PlantAreaDetailActivity.this,
                            SchedulingManagerActivity.class);
                    intent.putExtra("tunnel_info", tunnel_info);
                    startActivity(intent);
                }
                break;
            // Any farm row opens the farm record list for this area, whatever the row.
            case R.id.lv_area_detail_farm:
                if (isMenuExpanded) {
                    setPackUpAnimation();
                }
                if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(PlantAreaDetailActivity.this,
                            RecordFarmActivity.class);
                    intent.putExtra(EXTRA_TO_FARM_RECORD, tunnel_info.tunnel_info_id);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to "com.evdeto.animation.end.first". After setInTunnelDetail(true), the guide mask
     * cannot show again.
     */
    public class AnimationBroadcastFirst extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All of these must hold: tips on, guide not yet shown, no crop ever added, the expand
            // animation marked and this area without crops.
            if (userInfo.app_help_tips &&
                    !SharedPreferenceUtil.getInTunnelDetail()) {
                if (!SharedPreferenceUtil.getAddedCrop()) {
                    if (SharedPreferenceUtil.getAnimationEndMark()) {
                        if (crop_list.size() == 0) {
                            // The flag is set before the mask is posted, so a later broadcast
                            // finds it set and does nothing.
                            SharedPreferenceUtil.setInTunnelDetail(true);
                            // Posting defers the mask until the view has been laid out, so the
                            // highlight can read its bounds.
                            iv_area_detail_add_plant.post(new Runnable() {
                                @Override
                                public void run() {
                                    showTipMask2(R.id.iv_area_detail_add_plant);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public float isFloatField(Float f) {
        // Null becomes -100, the same sentinel used for gen_time, so later screens can tell
        // missing readings apart from real ones.
        if (f == null) {
            return -100;
        }
        return f;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, broadcasts the refresh, and only after
        // both a crop and a record have been added; super then handles the key, so back still
        // closes the screen.
        if (SharedPreferenceUtil.getAddedCrop() && SharedPreferenceUtil.getAddedRecord()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                sendBroadcast(new Intent("action_to_plantation_refresh_ui"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the area as having a device and copies the returned serial when it is non-empty.
        // onResume runs after this, so the next details request already sends the new device_sn.
        if (requestCode == REQUESTCODE_TO_ADD_DEVICE && resultCode == RESULT_OK) {
            tunnel_info.exist_device = true;
            // This expression evaluates to true whatever exist_device held before.
            exist_device = exist_device ? exist_device : true;
            String device_sn = data.getStringExtra("extra_success_add_sensor_sn");
            String device_name = data.getStringExtra("extra_success_add_sensor_sn");
            if (!TextUtils.isEmpty(device_sn)) {
                tunnel_info.device_sn = device_sn;
                tunnel_info.device_name = device_name;
            }
        }
    }
}
