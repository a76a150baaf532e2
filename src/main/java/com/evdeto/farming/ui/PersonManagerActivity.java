/*
 * Shows the people of one farm base, grouped by farmer type, in a pinned-header expandable list,
 * and starts the edit and invite flows from it. On start it reads the base id from the intent and
 * requests the manage list. The response picks the entry whose base_id matches, copies its types
 * and their farmer lists into parallel header/content lists, and binds or refreshes the adapter
 * with every group expanded. Tapping a person opens EditPersonActivity for a result, and a
 * successful edit triggers a fresh request. The add button chains a re-login, then a farmer-count
 * request whose reply leads to the invitation screen or a dialog.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmerManagerAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.FarmerManagerBean;
import com.evdeto.farming.bean.FarmerManagerInfo;
import com.evdeto.farming.bean.LoginInfo;
import com.evdeto.farming.bean.User;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.ShowWarningDialog;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

/**
 * 人员管理
 */
public class PersonManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag passed to L.e when onHandleResponse catches an exception.
     */
    private static final String TAG = "PersonManagerActivity";

    /**
     * Set to this in onCreate; onRequest sends nothing while it is null.
     */
    private Context context;

    private LinearLayout ll_null_base_info;
    private PinnedHeaderExpandableListView pheLv_person_manager;
    private FarmerManagerAdapter adapter;
    /**
     * header and content are parallel lists: content.get(i) is the farmer list of header.get(i).
     * The adapter keeps these same list objects, so packageData clears and refills them instead of
     * replacing them.
     */
    private ArrayList<FarmerManagerInfo.FarmerTypesArrBean> header;
    private ArrayList<ArrayList<FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean>> content;
    /**
     * Starts as the intent extra and is replaced by the matching server entry; child clicks index
     * into it and back returns it to the caller.
     */
    private FarmerManagerInfo managerInfo;
    /**
     * Record that changeData puts in place of the entry with the same farmer_info_id, and that
     * back returns as an extra.
     */
    private FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean farmer_info;
    private LoginInfo loginInfo;
    private String base_name;
    /**
     * -1 when the intent carries no base id. It is a boxed Integer, so the response match uses
     * equals, which compares values rather than references.
     */
    private Integer base_id;
    private boolean ifEditSuccess = false;//编辑人员是否成功
    /**
     * role_id and baseId keep their -1 start values unless changed, and are returned on back.
     */
    private Integer role_id = -1;
    private Integer baseId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_person_manager);

        context = this;
        initView();
    }

    private void initView() {
        // Keys shared with the caller; EditPersonActivity receives the same name and id keys.
        managerInfo = (FarmerManagerInfo) getIntent().getSerializableExtra("plot_farmer_info_manager");
        base_name = getIntent().getStringExtra("plot_farmer_info_base_name");
        base_id = getIntent().getIntExtra("plot_farmer_info_base_id", -1);
        setCustomTitle("人员管理");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.add_land_pic);
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);

        ll_null_base_info = (LinearLayout) findViewById(R.id.ll_null_base_info);
        pheLv_person_manager = (PinnedHeaderExpandableListView) findViewById(R.id.pheLv_person_manager);
        // Group and child positions index managerInfo.farmer_types_arr directly, which lines up
        // because packageData builds the adapter's lists from that list in the same order.
        pheLv_person_manager.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(context, EditPersonActivity.class);
                intent.putExtra("plot_farmer_info_manager_farmer",
                        managerInfo.farmer_types_arr.get(groupPosition).farmer_info_arr.get(childPosition));
                intent.putExtra("plot_farmer_info_base_name", base_name);
                intent.putExtra("plot_farmer_info_base_id", base_id);
                intent.putExtra("plot_farmer_info_base_role", managerInfo.farmer_types_arr.get(groupPosition).type_name);
                // The request code is matched in onActivityResult. Returning false leaves the
                // default click handling in place.
                startActivityForResult(intent, 0x1354);
                return false;
            }
        });

        // The list stays empty until the response arrives, because no adapter exists before
        // packageData runs.
        onRequest();

    }

    /**
     * Runs only after managerInfo is set.
     */
    private void packageData() {
        if (header == null) {
            header = new ArrayList<>();
        } else {
            header.clear();
        }
        if (content == null) {
            content = new ArrayList<>();
        } else {
            content.clear();
        }
        // Both lists hold references: header gets the type objects and content gets each type's
        // own farmer_info_arr list, not copies.
        header.addAll(managerInfo.farmer_types_arr);
        for (int i = 0; i < managerInfo.farmer_types_arr.size(); i++) {
            content.add(managerInfo.farmer_types_arr.get(i).farmer_info_arr);
        }
        refreshUI();
    }

    /**
     * Creates the adapter on the first call and only notifies it on later calls, because it
     * already holds header and content.
     */
    public void refreshUI() {
        if (adapter == null) {
            AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new FarmerManagerAdapter(context, header, content, imageLoader, animateFirstListener);
            pheLv_person_manager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        //expandableListView展开所有组
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            pheLv_person_manager.expandGroup(i);
        }
    }

    /**
     * Sends the stored verify token; the response is handled under "app.farmer.manage.arr".
     */
    public void onRequest() {
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            executeRequest("app.farmer.manage.arr", jsonObject.toJSONString(), true);
        }
    }

    /**
     * Re-sends the stored username and password with the app versionName. When no user is stored,
     * no request is sent.
     */
    public void login() {
        User user = SharedPreferenceUtil.getLoginInfo();
        if (user != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", user.username);
            jsonObject.put("passwd", user.password);
            PackageManager manager;
            manager = this.getPackageManager();
            try {
                // If the package lookup throws, the request goes out without a version field.
                String version = manager.getPackageInfo(this.getPackageName(), 0).versionName;
                jsonObject.put("version", version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            executeRequest("app.user.login", jsonObject.toJSONString());
        }
    }

    private void onRequestFarmerCount() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // WriteMapNullValue keeps the verify key in the JSON even when its value is null.
        String data = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
        executeRequest("app.get.now.farmer.count", data, false);
    }

    /**
     * Dispatches on the protocol string. Any exception in a branch, such as a parse failure, is
     * logged and the rest of that branch is skipped.
     */
    @Override
    public void onHandleResponse(String protocol, String data) {
        super.onHandleResponse(protocol, data);
        try {
            if ("app.user.login".equals(protocol)) {
                loginInfo = JSON.parseObject(data, LoginInfo.class);
                if (loginInfo != null) {
                    if ("INVOKE_SUCCESS".equals(loginInfo.invoke_result)) {
                        UserInfo userInfo = loginInfo.user_info;
                        // Only a user whose role_keys contain "App_ns_login" gets stored and moves
                        // on to the count request; otherwise the button is re-enabled with an
                        // error toast.
                        if (loginInfo.user_info.role_keys.contains("App_ns_login")) {
                            // Null boxed fields are replaced with defaults before storing, e.g. a
                            // null age becomes -1 and a null auto_create_material becomes true.
                            SharedPreferenceUtil.setUserInfo(userInfo.verify, userInfo.id, userInfo.nickname, userInfo.phone,
                                    userInfo.email, userInfo.level_id, (userInfo.age == null ? -1 : userInfo.age),
                                    userInfo.icon, userInfo.enterprise_info_id, userInfo.enterprise_info_name, userInfo.enterprise_info_contact,
                                    userInfo.enterprise_info_email, (userInfo.app_perfect_information_state == null ? 0 : userInfo.app_perfect_information_state),
                                    (userInfo.enterprise_info_status == null ? -1 : (userInfo.enterprise_info_status == null ? -1 : userInfo.enterprise_info_status)),
                                    (userInfo.enterprise_info_auth == null ? -1 : userInfo.enterprise_info_auth),
                                    userInfo.app_help_tips == null ? false : userInfo.app_help_tips, userInfo.img_exist, userInfo.role_keys,
                                    userInfo.farm_num == null ? -1 : userInfo.farm_num, userInfo.auto_create_material == null ? true : userInfo.auto_create_material,
                                    userInfo.auto_create_commodity == null ? true : userInfo.auto_create_commodity, userInfo.cost_checked,
                                    userInfo.environment_checked, userInfo.farm_plat_checked, userInfo.farmer_checked, userInfo.inputs_info_checked,
                                    userInfo.work_time_checked, userInfo.sounds_checked, userInfo.imageChecked, userInfo.videoChecked, userInfo.instrumentChecked,
                                    userInfo.fk_community_id, userInfo.agriculturalExamination, userInfo.site_user_state, userInfo.is_sole_manager,
                                    userInfo.exist_resume_service, userInfo.easemob_user_name, userInfo.easemob_user_pwd);
                            onRequestFarmerCount();
                        } else {
                            iv_actionbar_right.setEnabled(true);
                            T.showLong(context, "更新用户信息失败");
                        }
                    } else {
                        iv_actionbar_right.setEnabled(true);
                        T.showLong(context, loginInfo.invoke_message);
                    }
                }
            } else if ("app.get.now.farmer.count".equals(protocol)) {
                BaseBean FarmerCountBean = JSON.parseObject(data, BaseBean.class);
                if (FarmerCountBean != null) {
                    if ("INVOKE_SUCCESS".equals(FarmerCountBean.invoke_result)) {
                        // This response re-enables the add button after onClick disabled it; a
                        // failed login does so above.
                        iv_actionbar_right.setEnabled(true);
                        // invoke_message encodes the result: "-1" opens the invitation screen
                        // directly, "0" builds a notice dialog, and anything else is read as
                        // "max,free". For example "10,3" gives max 10 and free 3.
                        if (!FarmerCountBean.invoke_message.equals("-1")) {
                            if (FarmerCountBean.invoke_message.equals("0")) {
                                MyAlertDialog ad = new MyAlertDialog(context,false);
                                ad.setTitleView();
                                ad.setMessage("请先登录农场云平台（farm.example）完成初始化信息。如有问题，请咨询全国服务热线：400－0000－000！");
                                ad.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ad.dismiss();
                                    }
                                });
                            } else {
                                String[] maxAndFree = FarmerCountBean.invoke_message.split(",");
                                showFarmerCountDialog(maxAndFree[0], maxAndFree[1]);
                            }
                        } else {
                            startActivity(new Intent(context, InvitationActivity.class)
                                    .putExtra("current_farmer_name", base_name)
                                    .putExtra("current_farmer_id", base_id));
                        }
                    } else {
                        iv_actionbar_right.setEnabled(true);
                    }
                }
            } else if ("app.farmer.manage.arr".equals(protocol)) {
                // Takes the first entry whose base_id equals this screen's base_id.
                FarmerManagerBean farmerManager = JSON.parseObject(data, FarmerManagerBean.class);
                if (farmerManager.invoke_result.equals("INVOKE_SUCCESS")) {
                    ArrayList<FarmerManagerInfo> farmerManagerInfos = farmerManager.farmer_info_arr;
                    for (int j = 0; j < farmerManagerInfos.size(); j++) {
                        if (base_id.equals(farmerManagerInfos.get(j).base_id)) {
                            managerInfo = new FarmerManagerInfo();
                            managerInfo = farmerManagerInfos.get(j);
                            // A base with no farmer types hides the list and shows the empty view,
                            // but packageData still runs with the empty data.
                            if (farmerManagerInfos.get(j).farmer_types_arr == null || farmerManagerInfos.get(j).farmer_types_arr.size() == 0) {
                                pheLv_person_manager.setVisibility(View.GONE);
                                ll_null_base_info.setVisibility(View.VISIBLE);
                            }
                            break;//选中了就直接跳出for循环
                        }
                    }
                    // If no entry matched, managerInfo keeps its previous value and the list is
                    // rebuilt from it.
                    if (managerInfo != null) {
                        packageData();
                    }
                } else {
                    T.showShort(context, farmerManager.invoke_message);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * The button opens the invitation screen only when the free count is not "0". For example
     * "10,0" just closes the dialog.
     */
    private void showFarmerCountDialog(String maxCount, final String freeCount) {
        final ShowWarningDialog dialog = new ShowWarningDialog(context, maxCount, freeCount);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!freeCount.equals("0")) {
                    startActivity(new Intent(context, InvitationActivity.class)
                            .putExtra("current_farmer_name", base_name)
                            .putExtra("current_farmer_id", base_id));
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                // Result code 0x1356 and these extras are sent only after a successful edit;
                // otherwise back just finishes.
                if (ifEditSuccess) {//编辑人员成功
                    Intent intent = getIntent();
                    intent.putExtra("farmer_edit_success_managerInfo", managerInfo);//返回编辑之后的人员信息
                    intent.putExtra("acsm_farmer_edit_info", farmer_info);
                    intent.putExtra("farmer_if_edit_success", ifEditSuccess);
                    intent.putExtra("farmer_if_edit_base_id", baseId);
                    intent.putExtra("farmer_if_edit_role", role_id);
                    setResult(0x1356, intent);
                }
                finish();
                break;

            case R.id.iv_actionbar_right:
                // Disabled so repeated taps do not start several login and count requests. The
                // count response, or a failed login, enables it again.
                iv_actionbar_right.setEnabled(false);
                login();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ifEditSuccess changes only when the result code is 0x1355. After one successful edit it
        // stays true, so a later edit that returns another code still triggers a refresh.
        if (requestCode == 0x1354) {//编辑人员返回数据
            if (resultCode == 0x1355) {
                ifEditSuccess = data.getBooleanExtra("farmer_if_edit_success",false);
            }
            if (ifEditSuccess) {
                onRequest();
            }
        }
    }

    /**
     * Swaps farmer_info into managerInfo in place. In each type it removes the first entry with a
     * matching farmer_info_id and inserts farmer_info at the same index. When the list becomes
     * empty, add appends at index 0, which is the same position. The break leaves only the inner
     * loop, so every type is scanned.
     */
    public void changeData() {
        for (int i = 0; i < managerInfo.farmer_types_arr.size(); i++) {
            for (int j = 0; j < managerInfo.farmer_types_arr.get(i).farmer_info_arr.size(); j++) {
                if (farmer_info.farmer_info_id.equals(managerInfo.farmer_types_arr.get(i).farmer_info_arr.get(j).farmer_info_id)) {
                    //manageInfo集合里是否有相同的farmer_info_id，有就删除；
                    managerInfo.farmer_types_arr.get(i).farmer_info_arr.remove(j);
                    if (managerInfo.farmer_types_arr.get(i).farmer_info_arr.size() == 0) {
                        //加到空的farmer_info_arr里面去
                        managerInfo.farmer_types_arr.get(i).farmer_info_arr.add(farmer_info);
                    } else {
                        //加回原来的位置
                        managerInfo.farmer_types_arr.get(i).farmer_info_arr.add(j, farmer_info);
                    }
                    break;//跳出第二个for
                }
            }
        }
    }
}
