/*
 * Shows and edits one plot's survey record inside a collection task, then saves it, optionally
 * moving on to the next plot. onCreate requests the task detail, and its response fills the shared
 * state: bean, characterList, breedList, tunnelInfoList, repetitionNumberList and picList. Picking
 * an area, breed or repetition number starts a chain of requests. Area leads to breeds, breed to
 * repetition numbers, and a repetition number to character data, with each step taking the first
 * entry of the list it receives. Every response arrives in onHandleResponse and is dispatched by
 * comparing its URL string. Child activities return their results through onActivityResult, keyed
 * by the REQUESTCODE_ constants.
 */
package com.evdeto.farming.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CropCharactersLvAdapter;
import com.evdeto.farming.bean.BaseBootBean;
import com.evdeto.farming.bean.BreedListBean;
import com.evdeto.farming.bean.CharacterListBean;
import com.evdeto.farming.bean.CollectionTaskDetailBean;
import com.evdeto.farming.bean.CollectionTaskListBean;
import com.evdeto.farming.bean.ImgListBean;
import com.evdeto.farming.bean.TunnelInfoListBean;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.BadgeView.BadgeView;
import com.evdeto.farming.widget.BetterSpinner;
import com.evdeto.farming.widget.NoScrollListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 采集任务单详情界面
 */

public class CollectionTaskDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_allocation_area;
    private TextView tv_cultivar_name;
    private TextView tv_repeat_number;
    private TextView tv_cell_id;
    private TextView tv_add_pic;
    private TextView tv_add_pic_dg;
    private NoScrollListView lv_crop_characters;
    private Button btn_save_add_collection;
    private Button btn_save_collection;
    private ImageView iv_pic_icon;
    private ImageView iv_add_pic;
    /**
     * Current repetition number, sent with character and save requests; it is set from server text
     * with Integer.parseInt or from the popup choice.
     */
    private int repetitionNumber;               //重复号
    private int breedId;                        //品种Id
    /**
     * Server-side record id for the plot shown; it is replaced by each character-data response and
     * sent as "id" when saving.
     */
    private String dusRawData;                  //产生的dus_raw_data的id
    private int tunnelInfoId;                   //小区Id
    private Button btn_save;
    private Button btn_cancel;
    private BetterSpinner tv_investigation_site;
    private BetterSpinner tv_investigation_period;
    /**
     * Picture dialog; a new one is built on each showPicDialog call and kept here so the cancel
     * and save clicks can dismiss it.
     */
    private Dialog dialog;
    /**
     * Base64 text of the compressed JPEG picked in the dialog; it is cleared after a successful
     * upload so the next dialog needs a fresh picture.
     */
    private String icon;
    private String md5_image;
    /**
     * This and plantPeriodInfoName are set from the dialog spinners, copied into the uploaded
     * picture's entry, then reset to null.
     */
    private String investigationSiteName;       //调查部位
    private String plantPeriodInfoName;         //调查时期
    private CropCharactersLvAdapter adapter;
    private ArrayList<CharacterListBean> characterList;
    private CollectionTaskDetailBean bean;
    private ArrayList<Integer> repetitionNumberList;
    private ArrayList<TunnelInfoListBean> tunnelInfoList;      // 分区列表
    private ArrayList<BreedListBean> breedList;                // 品种列表
    private CollectionTaskListBean collectionTaskListBean;
    /**
     * Rebuilt from bean by getPeriodList before use and read by index in the spinner click
     * handlers, so it must match the adapter's array.
     */
    private String[] periodList;                // 调查时期列表
    private String[] siteList;                  // 调查部位列表
    private String codeNumber;
    /**
     * The gallery reports back through mOnHanlderResultCallback, not onActivityResult, so this
     * code sits apart from the REQUESTCODE_ set.
     */
    private final int REQUEST_CODE_GALLERY = 1001;
    private static final int REQUESTCODE_TO_ALLOCATION_AREA = 1;
    private static final int REQUESTCODE_TO_CULTIVAR = 2;
    private static final int REQUESTCODE_TO_FILL = 3;
    private static final int REQUESTCODE_TO_SHOW = 4;
    private static final int REQUESTCODE_TO_PIC = 5;
    /**
     * Holds the character objects whose show flags were last set on the settings screen;
     * rememberShow copies those flags onto freshly loaded characters by id.
     */
    private ArrayList<CharacterListBean> rememberList = new ArrayList<>();
    private BadgeView badgeView;
    /**
     * Pictures attached to the current plot; the add button refuses a new one once the list holds
     * 5 entries.
     */
    private ArrayList<ImgListBean> picList = new ArrayList<>();
    /**
     * Tells the save response whether to stay and load the next plot (true) or close the screen
     * (false).
     */
    private boolean addAndSaveClick = false;

    /**
     * Reads the task passed under "CollectionTask". Only when it is present does it request the
     * detail and set the title, so without it the screen stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_task_detail);
        collectionTaskListBean = (CollectionTaskListBean) getIntent().getSerializableExtra("CollectionTask");
        initView();
        setListener();
        if (collectionTaskListBean != null)
        {
            onRequest(collectionTaskListBean.detId);
            setCustomTitle(collectionTaskListBean.testName);
        }
    }

    /**
     * Looks up the plot's views and attaches a BadgeView to the picture icon; the badge later
     * shows the picture count.
     */
    private void initView() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_right.setImageResource(R.drawable.custom_farm_setting);
        tv_allocation_area = (TextView) findViewById(R.id.tv_allocation_area);
        tv_cultivar_name = (TextView) findViewById(R.id.tv_cultivar_name);
        tv_repeat_number = (TextView) findViewById(R.id.tv_repeat_number);
        tv_cell_id = (TextView) findViewById(R.id.tv_cell_id);
        tv_add_pic = (TextView) findViewById(R.id.tv_add_pic);
        iv_pic_icon = (ImageView) findViewById(R.id.iv_pic_icon);
        btn_save_add_collection = (Button) findViewById(R.id.btn_save_add_collection);
        btn_save_collection = (Button) findViewById(R.id.btn_save_collection);
        lv_crop_characters = (NoScrollListView) findViewById(R.id.lv_crop_characters);
        // 角标显示图片
        badgeView = new BadgeView(this, iv_pic_icon);
        // The badge is offset slightly from the icon corner and given small text so the count fits
        // the icon.
        badgeView.setBadgeMargin(-2, 0);
        badgeView.setTextSize(7);
    }

    /**
     * Loads the full task detail; the result is handled in the dusedit branch of onHandleResponse,
     * which seeds all the lists the other requests depend on.
     */
    private void onRequest(Integer detId)
    {
        JSONObject body = new JSONObject();
        body.put("dadId", detId);
        body.put("baseId", SharedPreferenceUtil.getBaseID());
        executeTookenRequest("cn-acsm-farmeasy-dus/app/dusedit", body, true, null, -1);
    }
    /**
     * Uploads the dialog's picture; the response body itself is taken as the stored image URL.
     */
    private void onRequestSaveImg()
    {
        JSONObject body = new JSONObject();
        body.put("diseasesImg", icon);
        body.put("baseId", SharedPreferenceUtil.getBaseID());
        executeTookenRequest("cn-acsm-farmeasy-dus/app/uploadimg", body, true, null, -1);
    }
    /**
     * Needs bean to be loaded, since it reads the task id from it; the response resets the breed
     * and chains onRequestRepeat.
     */
    private void onRequestGetBreedList() {
        JSONObject body = new JSONObject();
        body.put("dadId", tunnelInfoId);
        body.put("drdId", bean.dusExperimentTaskId);
        executeTookenRequest("cn-acsm-farmeasy-dus/app/breedlist", body, false, null, -1);
    }
    /**
     * Uses the current breedId and tunnelInfoId, so those must be set before calling; the response
     * picks the first number and chains onRequestCharacter.
     */
    private void onRequestRepeat() {
        JSONObject body = new JSONObject();
        body.put("dusExperimentTasId", bean.dusExperimentTaskId);
        body.put("breedId", breedId);
        body.put("tunnelInfo", tunnelInfoId);
        executeTookenRequest("cn-acsm-farmeasy-dus/app/repetitionNumberList", body, false, null, -1);
    }
    /**
     * Fetches character data for the current breed and repetition number; the response replaces
     * characterList, the cell code and picList.
     */
    private void onRequestCharacter() {
        JSONObject body = new JSONObject();
        body.put("dusExperimentTasId", bean.dusExperimentTaskId);
        body.put("breedId", breedId);
        body.put("repetitionNum", repetitionNumber);
        executeTookenRequest("cn-acsm-farmeasy-dus/app/dusRawData", body, false, null, -1);
    }

    private void setListener() {
        tv_allocation_area.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        tv_cultivar_name.setOnClickListener(this);
        iv_pic_icon.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        tv_repeat_number.setOnClickListener(this);
        btn_save_add_collection.setOnClickListener(this);
        btn_save_collection.setOnClickListener(this);
        tv_add_pic.setOnClickListener(this);
    }

    /**
     * Needs API 19 because showPop uses the showAsDropDown overload that takes a gravity argument.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // One handler serves both the screen views and the buttons inside the picture dialog,
        // which are wired to this listener in showPicDialog.
        switch (v.getId()) {
            case R.id.tv_repeat_number: // 重复号选择
                showPop();
                break;
            case R.id.iv_actionbar_right: // 设置调查性状
                Intent intent_set = new Intent(this, CropCharacterSettingActivity.class);
                intent_set.putExtra("characterList", characterList);
                startActivityForResult(intent_set, REQUESTCODE_TO_SHOW);
                break;
            case R.id.tv_cultivar_name: // 品种选择
                // Area and breed pickers open only when their list has entries; otherwise the
                // click does nothing.
                if (breedList == null || breedList.size() == 0)
                    return;
                Intent intent_c = new Intent(this, SelectCultivarNameActivity.class);
                intent_c.putExtra("breedList", breedList);
                startActivityForResult(intent_c, REQUESTCODE_TO_CULTIVAR);
                break;
            case R.id.tv_allocation_area: // 分区选择
                if (tunnelInfoList == null || tunnelInfoList.size() == 0)
                    return;
                Intent intent = new Intent(this, SelectAllocationAreaActivity.class);
                intent.putExtra("tunnelInfoList", tunnelInfoList);
                startActivityForResult(intent, REQUESTCODE_TO_ALLOCATION_AREA);
                break;
            case R.id.iv_add_pic: // 相册选择图片
                FunctionConfig.Builder builder = new FunctionConfig.Builder();
                builder.setEnableCamera(true);
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, builder.build(), mOnHanlderResultCallback);
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            // Checks run in order: period, then site, then picture. Only the first missing item is
            // reported, and the dialog stays open so it can be fixed.
            case R.id.btn_save:
                //save后添加
                if (plantPeriodInfoName == null)
                {
                    T.showShort(CollectionTaskDetailActivity.this, "请填写调查时期项");
                    break;
                }
                if (investigationSiteName == null)
                {
                    T.showShort(CollectionTaskDetailActivity.this, "请填写调查部位项");
                    break;
                }
                if (icon == null)
                {
                    T.showShort(CollectionTaskDetailActivity.this, "请填写图片项");
                    break;
                }

                // The dialog closes before the upload answers. The selections stay in the fields
                // until the upload response copies them into a new picList entry.
                onRequestSaveImg();
                dialog.dismiss();
                break;
            case R.id.btn_save_add_collection: // 保存并添加
                addAndSaveClick = true;
                onRequestSaveAndAdd();
                break;
            case R.id.btn_save_collection: // 保存
                addAndSaveClick = false;
                onRequestSave();
                break;
            case R.id.tv_add_pic: // 添加图片
                // The limit is counted on pictures already attached, both those loaded from the
                // server and those uploaded on this screen.
                if (picList.size() == 5)
                {
                    T.showShort(CollectionTaskDetailActivity.this, "一个小区最多只能有5张图片");
                    break;
                }
                showPicDialog();
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_pic_icon: // 管理图片
                if (picList == null || picList.size() == 0) break;
                // Lists are rebuilt from bean so the manage screen gets current names. Each stays
                // null when bean has no entries for it.
                periodList = getPeriodList();
                siteList = getSiteList();
                Intent intent_pic = new Intent(this, CollectionManagePicActivity.class);
                intent_pic.putExtra("imgList", picList);
                intent_pic.putExtra("repeat_num", tv_repeat_number.getText().toString().trim());
                intent_pic.putExtra("cultivar_name", tv_cultivar_name.getText().toString().trim());
                intent_pic.putExtra("periodList", periodList);
                intent_pic.putExtra("siteList", siteList);
                startActivityForResult(intent_pic, REQUESTCODE_TO_PIC);
                break;
            default:
                break;
        }
    }
    /**
     * For breed, area and repetition number alike, the server's current value wins; otherwise the
     * first list entry is used. If neither exists, the previous text and id are kept.
     * thisRepetitionNumber must be numeric text, because parseInt throws on anything else.
     */
    private void fillAreaAndBreed() {
        tv_cell_id.setText(bean.codeNumber);
        if (bean.breedName != null) {
            tv_cultivar_name.setText(bean.breedName);
            breedId = bean.breedId;
        } else if ((breedList != null && breedList.size() != 0)) {
            tv_cultivar_name.setText(breedList.get(0).name);
            breedId = breedList.get(0).id;
        }
        if (bean.tunnelName != null) {
            tv_allocation_area.setText(bean.tunnelName);
            tunnelInfoId = bean.tunnelInfoId;
        } else if ((tunnelInfoList != null && tunnelInfoList.size() != 0)) {
            tv_allocation_area.setText(tunnelInfoList.get(0).name);
            tunnelInfoId = tunnelInfoList.get(0).id;
        }
        if (bean.thisRepetitionNumber != null) {
            tv_repeat_number.setText(bean.thisRepetitionNumber);
            repetitionNumber = Integer.parseInt(bean.thisRepetitionNumber);

        } else if ((repetitionNumberList != null && repetitionNumberList.size() != 0)) {
            tv_repeat_number.setText(String.valueOf(repetitionNumberList.get(0)));
            repetitionNumber = repetitionNumberList.get(0);
        }
    }
    /**
     * Dispatches on the request URL. Every branch except uploadimg and dusesave parses a
     * BaseBootBean and treats code "SYS_0000" as success; other codes go to onSpringBootUnSuccess.
     */
    @Override
    public void onHandleResponse(String url, String response) {
        if ("cn-acsm-farmeasy-dus/app/dusedit".equals(url)){
            BaseBootBean<CollectionTaskDetailBean> bootBean = JSON.parseObject(response, new TypeReference<BaseBootBean<CollectionTaskDetailBean>>(){});
            if (bootBean != null) {
                if ("SYS_0000".equals(bootBean.code)) {
                    // Copies the server lists into fields so the pickers, the chained requests and
                    // the save bodies can use them without going back to bean.
                    bean = bootBean.data;
                    characterList = bean.characterList;
                    repetitionNumberList = bean.repetitionNumberList;
                    breedList = bean.breedList;
                    dusRawData = bean.dusRawData;
                    tunnelInfoList = bean.tunnelInfoList;
                    codeNumber = bean.codeNumber;
                    // 图片
                    if (bean.imgList != null && bean.imgList.size() != 0) {
                        iv_pic_icon.setVisibility(View.VISIBLE);
                        // Appends to picList, which is still empty here because the detail is
                        // requested only from onCreate.
                        picList.addAll(bean.imgList);
                        badgeView.setText(String.valueOf(picList.size()));
                        badgeView.show();
                    } else
                    {
                        iv_pic_icon.setVisibility(View.GONE);
                    }
                    fillAreaAndBreed();
                    // Only characters whose show flag is "1" are listed; hidden ones stay in
                    // characterList and are still sent on save.
                    ArrayList<CharacterListBean> list = new ArrayList<>();
                    for (int i = 0; i < characterList.size(); i++) {
                        if ("1".equals(characterList.get(i).show)) {
                            list.add(characterList.get(i));
                        }
                    }
                    // The adapter is created once; updateList then refreshes it, both on first
                    // load and on later loads.
                    if (adapter == null) {
                        adapter = new CropCharactersLvAdapter(this, list);
                        adapter.setOnInputClickListener(onInputClickListener);
                        lv_crop_characters.setAdapter(adapter);
                    }
                    adapter.updateList(list);
                }else {
                    onSpringBootUnSuccess(bootBean.code, bootBean.message, null);
                }
            }
        } else if ("cn-acsm-farmeasy-dus/app/uploadimg".equals(url)) {
            // No status code is checked here. Any non-null body is stored as a new picture with
            // the period and site chosen in the dialog.
            if (response != null) {
                ImgListBean bean = new ImgListBean();
                bean.plantPeriodInfoName = plantPeriodInfoName;
                bean.investigationSiteName = investigationSiteName;
                bean.imgUrl = response;
                picList.add(bean);
                if (picList != null && picList.size() != 0) {
                    iv_pic_icon.setVisibility(View.VISIBLE);
                    badgeView.setText(String.valueOf(picList.size()));
                    badgeView.show();
                } else
                {
                    iv_pic_icon.setVisibility(View.GONE);
                }
                // Clears the dialog choices so the next picture must be filled in again before it
                // can be uploaded.
                plantPeriodInfoName = null;
                investigationSiteName = null;
                icon = null;
            }
        } else if ("cn-acsm-farmeasy-dus/app/breedlist".equals(url)) {
            BaseBootBean<ArrayList<BreedListBean>> bootBean = JSON.parseObject(response, new TypeReference<BaseBootBean<ArrayList<BreedListBean>>>(){});
            if (bootBean != null) {
                if ("SYS_0000".equals(bootBean.code)) {
                    // A new area replaces the breed list and resets the breed to its first entry,
                    // which in turn reloads repetition numbers and then characters. An empty list
                    // leaves the old breed shown.
                    breedList = bootBean.data;
                    if (breedList != null && breedList.size() != 0) {
                        tv_cultivar_name.setText(breedList.get(0).name);
                        breedId = breedList.get(0).id;
                        onRequestRepeat();
                    }
                }else {
                    onSpringBootUnSuccess(bootBean.code, bootBean.message, null);
                }
            }
        } else if ("cn-acsm-farmeasy-dus/app/dusesave".equals(url)) {
            // The code and message are read with plain JSON first; the typed bean is parsed only
            // when the next plot is needed.
            JSONObject jsonObject = JSON.parseObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if ("SYS_0000".equals(code))
            {
                T.showShort(CollectionTaskDetailActivity.this, "保存成功");
                Intent intent = new Intent();
                intent.setAction("action_refresh_dus_list");
                // Sends a broadcast so other screens listening for this action can refresh the
                // task list.
                sendBroadcast(intent);
                if (addAndSaveClick)
                {
                    BaseBootBean<CollectionTaskDetailBean> bootBean = JSON.parseObject(response, new TypeReference<BaseBootBean<CollectionTaskDetailBean>>(){});
                    // Non-null data describes the next plot to fill. A null data means there is no
                    // further plot, so the current plot's characters are simply reloaded.
                    if (bootBean.data != null)
                    {
                        CollectionTaskDetailBean dataBean =bootBean.data;
                        // A repetition list in the reply signals that the breed changed, so the
                        // breed id and name are taken from it. Otherwise only the repetition
                        // number moves on.
                        if (dataBean.repetitionNumberList != null)
                        {
                            breedId = dataBean.breedId;
                            setNextBreedName(breedId);
                            repetitionNumberList = dataBean.repetitionNumberList;                            
                        }
                        // thisRepetitionNumber must be numeric text here; for example "2" sets
                        // repetitionNumber to 2 before the next plot's characters are requested.
                        repetitionNumber = Integer.parseInt(dataBean.thisRepetitionNumber);
                        tv_repeat_number.setText(dataBean.thisRepetitionNumber);
                        onRequestCharacter();
                    }else {
                        T.showShort(CollectionTaskDetailActivity.this, tv_allocation_area.getText().toString().trim() + "已至最后一个小区");
                        onRequestCharacter();
                    }
                } else
                {
                    finish();
                }
            }else
            {
                onSpringBootUnSuccess(code, message, null);
            }

        } else if ("cn-acsm-farmeasy-dus/app/dusRawData".equals(url)) {
            BaseBootBean<CollectionTaskDetailBean> bootBean = JSON.parseObject(response, new TypeReference<BaseBootBean<CollectionTaskDetailBean>>(){});
            if (bootBean != null) {
                if ("SYS_0000".equals(bootBean.code)) {
                    CollectionTaskDetailBean dataBean =bootBean.data;
                    characterList = dataBean.characterList;
                    codeNumber = dataBean.codeNumber;
                    dusRawData = dataBean.dusRawData;
                    tv_cell_id.setText(codeNumber);
                    // Pictures belong to one plot, so the old list is cleared before the new
                    // plot's images are loaded.
                    picList.clear();
                    if (dataBean.imgList != null && dataBean.imgList.size() != 0) {
                        iv_pic_icon.setVisibility(View.VISIBLE);
                        picList.addAll(dataBean.imgList);
                        badgeView.setText(String.valueOf(picList.size()));
                        badgeView.show();
                    } else
                    {
                        iv_pic_icon.setVisibility(View.GONE);
                        badgeView.hide();

                    }

                    // Reapplies the user's show choices, because the fresh characterList carries
                    // the server's default flags.
                    rememberShow();
                    ArrayList<CharacterListBean> list = new ArrayList<>();
                    for (int i = 0; i < characterList.size(); i++) {
                        if ("1".equals(characterList.get(i).show)) {
                            list.add(characterList.get(i));
                        }
                    }
                    // Only refreshes an existing adapter, which the detail response creates; a
                    // response arriving before it would change data but not the list view.
                    if (adapter != null)
                    {
                        adapter.updateList(list);
                    }
                }else {
                    onSpringBootUnSuccess(bootBean.code, bootBean.message, null);

                }
            }
        } else if ("cn-acsm-farmeasy-dus/app/repetitionNumberList".equals(url)) {
            BaseBootBean<CollectionTaskDetailBean> bootBean = JSON.parseObject(response, new TypeReference<BaseBootBean<CollectionTaskDetailBean>>(){});
            if (bootBean != null) {
                if ("SYS_0000".equals(bootBean.code)) {
                    CollectionTaskDetailBean dataBean =bootBean.data;
                    // Clears the previous list before the field is replaced by the server's list.
                    if (repetitionNumberList != null) {
                        repetitionNumberList.clear();
                    }
                    repetitionNumberList = dataBean.repetitionNumberList;
                    // An empty or missing list leaves the repetition number and the characters as
                    // they were.
                    if (repetitionNumberList != null && repetitionNumberList.size() != 0) {
                        tv_repeat_number.setText(String.valueOf(repetitionNumberList.get(0)));
                        repetitionNumber = repetitionNumberList.get(0);
                        onRequestCharacter();
                    }
                }else {
                    onSpringBootUnSuccess(bootBean.code, bootBean.message, null);
                }
            }
        }
    }
    /**
     * For each loaded character, copies the show flag from the remembered entry with the same id;
     * characters never set on the settings screen keep their loaded flag.
     */
    private void rememberShow()
    {
        for (int i = 0; i < characterList.size(); i++) {
            for (int j = 0;j < rememberList.size(); j++)
            {
                if (rememberList.get(j).id == characterList.get(i).id)
                {
                    characterList.get(i).show = rememberList.get(j).show;
                }
            }
        }
    }
    /**
     * Shows the name of the breed whose id matches; breedList must be non-null, and with no match
     * the old text stays.
     */
    private void setNextBreedName(int breedId)
    {
        for (int i = 0; i < breedList.size(); i++)
            if (breedList.get(i).id == breedId)
                tv_cultivar_name.setText(breedList.get(i).name);
    }
    /**
     * Creates the adapter on the full characterList, hidden items included, or tells an existing
     * adapter its data changed.
     */
    private void refreshUI()
    {
        if (adapter == null) {
            adapter = new CropCharactersLvAdapter(this, characterList);
            lv_crop_characters.setAdapter(adapter);
            adapter.setOnInputClickListener( onInputClickListener);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Returns the period names in server order, or null when there are none, so callers can
     * substitute a placeholder.
     */
    private String[] getPeriodList() {
        if (bean.plantPeriodInfoList ==null || bean.plantPeriodInfoList.size() == 0) return null;
        String[] periodList = new String[bean.plantPeriodInfoList.size()];
        for (int i = 0; i < bean.plantPeriodInfoList.size(); i++) {
            periodList[i] = bean.plantPeriodInfoList.get(i).name;
        }
        return periodList;
    }

    private String[] getSiteList() {
        if (bean.investigationSiteList ==null || bean.investigationSiteList.size() == 0) return null;
        String[] siteList = new String[bean.investigationSiteList.size()];
        for (int i = 0; i < bean.investigationSiteList.size(); i++) {
            siteList[i] = bean.investigationSiteList.get(i).name;
        }
        return siteList;
    }
    /**
     * Builds a fresh bottom dialog each time, so the view fields below always point to the visible
     * dialog's widgets.
     */
    private void showPicDialog() {
        View view = getLayoutInflater().inflate(R.layout.manage_pic_dialog, null);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        // Setting y to the display height moves the window toward the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置窗口宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Views are looked up after show(), once the dialog's content view is in place.
        tv_investigation_period = (BetterSpinner) dialog.findViewById(R.id.tv_investigation_period);
        tv_investigation_site = (BetterSpinner) dialog.findViewById(R.id.tv_investigation_site);
        iv_add_pic = (ImageView) dialog.findViewById(R.id.iv_add_pic);
        tv_add_pic_dg = (TextView) dialog.findViewById(R.id.tv_add_pic);
        btn_save = (Button) dialog.findViewById(R.id.btn_save);
        btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        //设置监听
        iv_add_pic.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        periodList = getPeriodList();
        siteList = getSiteList();
        // A single empty entry gives the spinner something to show when the task has no periods;
        // the site list gets the same treatment below.
        if (periodList == null)
        {
            periodList = new String[1];
            periodList[0] = "";
        }
        ArrayAdapter<String> strAdapter_period = new ArrayAdapter<String>(this, R.layout.investigation_period_item, periodList);
        tv_investigation_period.setAdapter(strAdapter_period);
        tv_investigation_period.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the name, not the id; mosaicImg maps it back to an id with
                // getPeriodInfoId when saving.
                plantPeriodInfoName = periodList[i];
            }
        });

        if (siteList == null)
        {
            siteList = new String[1];
            siteList[0] = "";
        }
        ArrayAdapter<String> strAdapter_Site = new ArrayAdapter<String>(this, R.layout.investigation_period_item, siteList);
        tv_investigation_site.setAdapter(strAdapter_Site);
        tv_investigation_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                investigationSiteName = siteList[i];
            }
        });
    }
    /**
     * Only a non-null success result is used; failures leave the dialog unchanged.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if(resultList != null) {
                setIDPic(resultList);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    /**
     * Uses only the first photo, since the gallery is opened in single-pick mode.
     */
    public void setIDPic(List<PhotoInfo> resultList) {
        String imagePath = resultList.get(0).getPhotoPath();
        // 获取图片的后缀名
        String end = imagePath.substring(imagePath.lastIndexOf(".")+1, imagePath.length());
        // The suffix match ignores case, so an upper-case suffix such as "JPG" is accepted. A
        // path with no dot yields the whole path as its suffix and is rejected.
        if (!TextUtils.isEmpty(end) && ("jpg".equalsIgnoreCase(end) || "png".equalsIgnoreCase(end) || "jpeg".equalsIgnoreCase(end) || "gif".equalsIgnoreCase(end) || "bmp".equalsIgnoreCase(end) || "3gp".equalsIgnoreCase(end))) {
            // The picture is decoded at reduced size through ImageUtils, then re-encoded as JPEG
            // at quality 75, so the upload is always JPEG whatever the source format.
            Bitmap bitmap = ImageUtils.getBitmap(imagePath, 500, 500);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,75, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            md5_image = MD5.getMD5(byteArray);
            // NO_WRAP produces one line without line breaks, which is the form placed in the JSON
            // upload body.
            icon = Base64.encodeToString(byteArray,Base64.NO_WRAP);
            String url = "file:///"+imagePath;
            // The preview loads from the local file path, not from the compressed bytes.
            ImageLoader.getInstance().displayImage(url, iv_add_pic);
        } else {
            T.showShort(CollectionTaskDetailActivity.this, "暂不支持此种图片格式!");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_TO_ALLOCATION_AREA) // 分区选择结果
        {
            if (resultCode == RESULT_OK && data != null) {
                // A new area reloads the breeds, which chains on to repetition numbers and
                // characters.
                TunnelInfoListBean bean = (TunnelInfoListBean) data.getSerializableExtra("allocation_area");
                if (bean != null) {
                    tv_allocation_area.setText(bean.name);
                    tunnelInfoId = bean.id;
                    onRequestGetBreedList();
                }
            }
        } else if (requestCode == REQUESTCODE_TO_CULTIVAR) { // 品种选择结果
            if (resultCode == RESULT_OK && data != null) {
                // A new breed reloads its repetition numbers and then the characters.
                BreedListBean bean = (BreedListBean) data.getSerializableExtra("cultivar_name");
                if (bean != null) {
                    tv_cultivar_name.setText(bean.name);
                    breedId = bean.id;
                    onRequestRepeat();
                }
            }
        } else if (requestCode == REQUESTCODE_TO_FILL) { // 填充性状返回
            if (resultCode == RESULT_OK && data != null) {
                // The "position" extra carries a character id, not a list index, as set in
                // onInputClickListener. Values are stored only when some came back; the visible
                // list is always rebuilt.
                int result_position = data.getIntExtra("position", -1);
                ArrayList<CharacterListBean> list = new ArrayList<>();
                ArrayList arrayList = (ArrayList) data.getSerializableExtra("addValues");
                for (int i = 0; i < characterList.size(); i++) {
                    if (arrayList != null && arrayList.size() != 0 && result_position == characterList.get(i).id) {
                        characterList.get(i).values = arrayList;
                    }
                    if ("1".equals(characterList.get(i).show)) {
                        list.add(characterList.get(i));
                    }
                }
                if (adapter != null)
                {
                    adapter.updateList(list);
                }
            }
        } else if (requestCode == REQUESTCODE_TO_SHOW) { // 设置显示性状返回
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<CharacterListBean> arrayList = new ArrayList<>();
                // The map is keyed by position in characterList, not by id. For example, key 0
                // sets the first character's flag, and a missing key leaves the flag null, which
                // hides that character.
                Map<Integer, String> showMap = (Map<Integer, String>) data.getSerializableExtra("showMap");
                // rememberList is rebuilt to hold these same objects, so later loads can copy
                // their flags by id.
                rememberList.clear();
                for (int i = 0; i < characterList.size(); i++) {
                    characterList.get(i).show = showMap.get(i);
                    rememberList.add(characterList.get(i));
                    if ("1".equals(characterList.get(i).show)) {
                        arrayList.add(characterList.get(i));
                    }
                }
                if (adapter != null)
                {
                    adapter.updateList(arrayList);
                }
            }
        }else if (requestCode == REQUESTCODE_TO_PIC) {
            if (resultCode == RESULT_OK && data != null) {
                // The managed list replaces picList entirely; a null or empty result hides both
                // the icon and the badge.
                picList = (ArrayList<ImgListBean>) data.getSerializableExtra("managePicList");
                if (picList != null && picList.size() != 0) {
                    iv_pic_icon.setVisibility(View.VISIBLE);
                    badgeView.setText(String.valueOf(picList.size()));
                    badgeView.show();
                }else
                {
                    badgeView.hide();
                    iv_pic_icon.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * The adapter passes a character id, not a row index. The matching character is sent to the
     * fill screen with that id under "position", which onActivityResult reads back.
     */
    CropCharactersLvAdapter.OnInputClickListener onInputClickListener = new CropCharactersLvAdapter.OnInputClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent_fill = new Intent(CollectionTaskDetailActivity.this, FillCharacterDialogActivity.class);
            for (int i = 0; i < characterList.size(); i++) {
                if (characterList.get(i).id == position) {
                    intent_fill.putExtra("character", (Serializable) characterList.get(i));
                    intent_fill.putExtra("position", characterList.get(i).id);
                    intent_fill.putExtra("repeat_number", tv_repeat_number.getText().toString().trim());
                    intent_fill.putExtra("cultivar_name", tv_cultivar_name.getText().toString().trim());
                    startActivityForResult(intent_fill, REQUESTCODE_TO_FILL);
                }
            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showPop() {
        View view = getLayoutInflater().inflate(R.layout.collection_pop_window, null);
        ListView lsv = (ListView) view.findViewById(R.id.lsvMore);
        // The array matches the list size and is left empty when there is no list, so the popup
        // then shows nothing to pick.
        final String[] datas = new String[repetitionNumberList == null ? 0 : repetitionNumberList.size()];
        if (repetitionNumberList != null && repetitionNumberList.size() != 0)
        {
            for (int i = 0; i < repetitionNumberList.size(); i++)
            {
                datas[i] = String.valueOf(repetitionNumberList.get(i));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, datas);
        lsv.setAdapter(adapter);

        // Popup size is given in pixels; focusable together with outside-touchable lets a tap
        // outside close it.
        final PopupWindow popupWindow = new PopupWindow(view, 400, 600);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#F8F8F8")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();

        popupWindow.showAsDropDown(tv_repeat_number, 0, 20, 5);

        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_repeat_number.setText(datas[position]);
                // The chosen text came from an Integer, so parsing it back is safe. Picking a
                // number reloads that repetition's characters.
                repetitionNumber = Integer.parseInt(datas[position]);
                // 筛选重复号就联动性状
                onRequestCharacter();
                popupWindow.dismiss();
            }

        });
    }
    /**
     * characterList must hold at least one entry, because dusAssignmentDetailsId is read from the
     * first one. The response is handled in the dusesave branch, which closes the screen when
     * addAndSaveClick is false.
     */
    private void onRequestSave()
    {
        JSONObject body = new JSONObject();
        body.put("id", dusRawData);
        body.put("experimentTaskId", bean.dusExperimentTaskId);
        body.put("breedId", breedId);
        body.put("repetitionNumber", repetitionNumber);
        body.put("tunnelInfoId", tunnelInfoId);
        body.put("codeNumber", codeNumber);
        body.put("imgUrls", mosaicImg());
        body.put("characters", mosaicCharacter());
        body.put("baseId", SharedPreferenceUtil.getBaseID());
        body.put("dusAssignmentDetailsId", characterList.get(0).dusAssignmentDetailsId);
        executeTookenRequest("cn-acsm-farmeasy-dus/app/dusesave", body, true, null, -1);
    }
    /**
     * Same body as onRequestSave plus the breed and repetition lists, which the server uses to
     * choose the next plot returned in the save response.
     */
    private void onRequestSaveAndAdd()
    {
        JSONObject body = new JSONObject();
        body.put("id", dusRawData);
        body.put("experimentTaskId", bean.dusExperimentTaskId);
        body.put("breedId", breedId);
        body.put("repetitionNumber", repetitionNumber);
        body.put("tunnelInfoId", tunnelInfoId);
        body.put("codeNumber", codeNumber);
        body.put("imgUrls", mosaicImg());
        body.put("characters", mosaicCharacter());
        body.put("baseId", SharedPreferenceUtil.getBaseID());
        body.put("dusAssignmentDetailsId", characterList.get(0).dusAssignmentDetailsId);
        body.put("breedList", mosaicBreedList());
        body.put("repetitionNumberList", mosaicRepetitionNumber());
        executeTookenRequest("cn-acsm-farmeasy-dus/app/dusesave", body, true, null, -1);
    }
    /**
     * Sends each breed as an id and name pair in list order; breedList must be non-null.
     */
    private JSONArray mosaicBreedList()
    {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < breedList.size(); i++)
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", breedList.get(i).id);
            jsonObject.put("name", breedList.get(i).name);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }
    private JSONArray mosaicRepetitionNumber()
    {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < repetitionNumberList.size(); i++) {
            jsonArray.add(repetitionNumberList.get(i));
        }
        return jsonArray;
    }
    /**
     * Turns each picture's period and site names back into ids; a name with no match is sent as a
     * null id.
     */
    private JSONArray mosaicImg()
    {
        JSONArray jsonArray = new JSONArray();
        if (picList == null || picList.size() == 0) return jsonArray;
        for (int i = 0; i < picList.size(); i++) {
            ImgListBean bean = picList.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("plantPeriodInfoId", getPeriodInfoId(bean.plantPeriodInfoName));
            jsonObject.put("investigationSiteId",getSiteId(bean.investigationSiteName));
            jsonObject.put("imgUrl", bean.imgUrl);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }
    /**
     * Expands each character into number entries named with a 1-based suffix. For example, a
     * character "Height" with number 3 gives "Height1", "Height2" and "Height3". When values is
     * non-empty it must hold at least number items, since item j is read for entry j. A missing or
     * empty value is sent as an empty string.
     */
    private JSONArray mosaicCharacter()
    {
        JSONArray jsonArray = new JSONArray();
        if (characterList == null || characterList.size() == 0) return jsonArray;
        for (int i = 0; i < characterList.size(); i++)
        {
            for (int j = 0; j < characterList.get(i).number; j++)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", characterList.get(i).inputTypeid);
                jsonObject.put("name", characterList.get(i).name + (j + 1));
                jsonObject.put("dusCharacterFileId", characterList.get(i).id);
                // Hidden characters are still sent, with their show flag, so the server keeps the
                // display choice.
                jsonObject.put("thisShow", characterList.get(i).show);
                if (characterList.get(i).values != null && characterList.get(i).values.size() > 0)
                {
                    if ("".equals(characterList.get(i).values.get(j).thisValue) || characterList.get(i).values.get(j).thisValue == null)
                        jsonObject.put("typeValue", "");
                    else
                        jsonObject.put("typeValue", characterList.get(i).values.get(j).thisValue);
                }else
                {
                    jsonObject.put("typeValue", "");
                }
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * 根据调查时期名称返回调查时期Id
     */
    private String getPeriodInfoId(String siteName)
    {
        // Returns the id, as text, of the first period whose name equals the given one, or null
        // when there is no match or no list. The name must be non-null because equals is called on
        // it.
        if (bean.plantPeriodInfoList == null || bean.plantPeriodInfoList.size() == 0) return null;
        for (int i = 0; i < bean.plantPeriodInfoList.size(); i++)
        {
            if (siteName.equals(bean.plantPeriodInfoList.get(i).name))
                return String.valueOf(bean.plantPeriodInfoList.get(i).id);
        }
        return null;
    }

    /**
     * 根据调查部位名称返回调查部位Id
     */
    private String getSiteId(String siteName)
    {
        // Same lookup over the site list: the first name match wins, and null comes back for no
        // match or an empty list.
        if (bean.investigationSiteList == null || bean.investigationSiteList.size() == 0) return null;
        for (int i = 0; i < bean.investigationSiteList.size(); i++)
        {
            if (siteName.equals(bean.investigationSiteList.get(i).name))
                return String.valueOf(bean.investigationSiteList.get(i).id);
        }
        return null;
    }
}
