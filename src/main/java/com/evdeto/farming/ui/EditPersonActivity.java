/*
 * Edits one farmer's entry in a base: it shows picture, name, base and role from intent extras,
 * and the name field unlocks when the edit icon is tapped. For a farmer with a non-zero
 * is_invited_role, base and role become pickable. The base choices come from a server request
 * whose response builds the base popup in showBase, and the role choices are two fixed options
 * built locally by showRole. Save posts the name, base id and farmer id, plus the chosen role for
 * invited farmers, and on success finishes with result code 4949.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmerChoiseBaseAdapter;
import com.evdeto.farming.adapter.FarmerChoiseRoleAdapter;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.FarmListInfoBean;
import com.evdeto.farming.bean.FarmerManagerBean;
import com.evdeto.farming.bean.FarmerManagerInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class EditPersonActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "EditPersonActivity";

    private LinearLayout option;
    private PopupWindow pw;
    private PopupWindow role_pw;
    private ListView listView;
    private FarmerChoiseBaseAdapter adapter;
    private FarmerChoiseRoleAdapter roleAdapter;

    private Context context;

    private TextView et_farmer_info_name;
    private TextView tv_person_manager_base;
    private TextView tv_person_manager_role;

    private ImageView iv_farmer_info_bg;
    private ImageView iv_farmer_head_icon;
    private ImageView iv_farmer_info_edit;

    private RelativeLayout rl_farmer_infp_bg;

    /**
     * Required intent extra, read at the start of initView; setLayout, fillData and onRequestSave
     * all dereference it.
     */
    private FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean farmer_info;
    private String base_name;
    /**
     * Starts as the intent extra (-1 when absent), is replaced when a base is picked, and is sent
     * as-is on save.
     */
    private int base_id;

    private int width;
    private int[] location;

    private String type_name;

    /**
     * Stays -1 unless it is set from is_invited_role or from the role popup; it is only sent when
     * isInvite is true.
     */
    private int role_id = -1;
    private int i;

    private DisplayImageOptions options;

    private ImageLoadingListener animateFirstListener;
    /**
     * Set by fillData for invited farmers; onRequestSave uses it to decide whether the role fields
     * are sent.
     */
    private boolean isInvite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_edit_person);
        context = this;
        initView();
    }

    private void initView() {
        farmer_info = (FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean) getIntent().getSerializableExtra("plot_farmer_info_manager_farmer");
        base_name = getIntent().getStringExtra("plot_farmer_info_base_name");
        base_id = getIntent().getIntExtra("plot_farmer_info_base_id", -1);
        type_name = getIntent().getStringExtra("plot_farmer_info_base_role");

        // Preselects the farmer's current invited role so a save without picking a role keeps it.
        if (farmer_info.is_invited_role != null && farmer_info.is_invited_role != 0) {
            role_id = farmer_info.is_invited_role;
        }

        animateFirstListener = new AnimateFirstDisplayListener();
        // The same head placeholder covers loading, an empty URI and a failure; images are cropped
        // exactly, rounded with radius 10, and cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.person_manager_head).showImageForEmptyUri(R.drawable.person_manager_head)
                .showImageOnFail(R.drawable.person_manager_head)
                .displayer(new RoundedBitmapDisplayer(10)).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

        setCustomTitle("编辑人员");
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        btn_actionbar_right.setText("保存");

        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);

        et_farmer_info_name = (TextView) findViewById(R.id.et_farmer_info_name);
        et_farmer_info_name.setEnabled(false);
        tv_person_manager_base = (TextView) findViewById(R.id.tv_person_manager_base);
        tv_person_manager_role = (TextView) findViewById(R.id.tv_person_manager_role);
        iv_farmer_info_bg = (ImageView) findViewById(R.id.iv_farmer_info_bg);
        iv_farmer_head_icon = (ImageView) findViewById(R.id.iv_farmer_head_icon);
        iv_farmer_info_edit = (ImageView) findViewById(R.id.iv_farmer_info_edit);
        rl_farmer_infp_bg = (RelativeLayout) findViewById(R.id.rl_farmer_infp_bg);

        // Disabled views deliver no clicks, so the base and role pickers stay inert unless
        // fillData enables them.
        tv_person_manager_role.setEnabled(false);
        tv_person_manager_base.setEnabled(false);

        tv_person_manager_base.setOnClickListener(this);
        tv_person_manager_role.setOnClickListener(this);
        iv_farmer_info_edit.setOnClickListener(this);

        // setLayout runs before fillData, and both rely on farmer_info having been read above.
        setLayout();
        fillData();
    }

    private void fillData() {

        imageLoader.displayImage(farmer_info.farmer_picture, iv_farmer_head_icon, options, animateFirstListener);
        et_farmer_info_name.setText(farmer_info.farmer_name);
        tv_person_manager_base.setText(base_name);
        tv_person_manager_role.setText(type_name);

        if (farmer_info.is_invited_role != null && farmer_info.is_invited_role != 0) {
            isInvite = true;
            tv_person_manager_role.setEnabled(true);
            tv_person_manager_base.setEnabled(true);
            // The request is asynchronous, so pw stays null until its response arrives and a tap
            // on base does nothing before then.
            onRequest();
            ArrayList<FarmerManagerInfo.FarmerTypesArrBean> list = new ArrayList<>();

            FarmerManagerInfo bean = new FarmerManagerInfo();
            // FarmerTypesArrBean is an inner class, so each option needs an enclosing
            // FarmerManagerInfo instance.
            FarmerManagerInfo.FarmerTypesArrBean role_bean = bean.new FarmerTypesArrBean();
            role_bean.type_name = "基地负责人";
            role_bean.type_id = 2;
            list.add(role_bean);

            FarmerManagerInfo bean1 = new FarmerManagerInfo();
            FarmerManagerInfo.FarmerTypesArrBean role_bean1 = bean1.new FarmerTypesArrBean();
            role_bean1.type_name = "农事宝邀请用户";
            // The second option carries the farmer's own role value, so picking it leaves role_id
            // unchanged.
            role_bean1.type_id = farmer_info.is_invited_role;
            list.add(role_bean1);
            // Builds the role popup now; it appears only when the role text is tapped.
            showRole(tv_person_manager_role, list);
        }
    }


    private void setLayout() {
        ViewGroup.LayoutParams layoutParams = iv_farmer_info_bg.getLayoutParams();
        layoutParams.width = SCREENWIDE;
        // Keeps a 720:373 aspect ratio with integer math; for a 1080 px screen width the height is
        // 1080 * 373 / 720 = 559.
        layoutParams.height = layoutParams.width * 373 / 720;
        iv_farmer_info_bg.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams rlLayoutParams = rl_farmer_infp_bg.getLayoutParams();
        rlLayoutParams.width = SCREENWIDE;
        // The container is 40 px taller than the image, which is 599 for a 1080 px width.
        rlLayoutParams.height = layoutParams.width * 373 / 720 + 40;
        rl_farmer_infp_bg.setLayoutParams(rlLayoutParams);

        if (farmer_info.is_invited_role != null && farmer_info.is_invited_role != 0) {

            Drawable drawable = getResources().getDrawable(R.drawable.allpurchase_order_height);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2 * 3, drawable.getIntrinsicHeight() / 2 * 3);
            tv_person_manager_base.setCompoundDrawables(null, null, drawable, null);
            tv_person_manager_role.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void onRequest() {
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            executeRequest("app.get.base.info.list", jsonObject.toJSONString(), false);
        }
    }

    private void onRequestSave() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject farmer_info_json = new JSONObject();
        // Sends the displayed name, trimmed, as the remark whether or not it was edited.
        farmer_info_json.put("farmer_name_remark", et_farmer_info_name.getText().toString().trim());
        farmer_info_json.put("base_id", base_id);
        farmer_info_json.put("farmer_info_id", farmer_info.farmer_info_id);
        // isInvite is only true when is_invited_role was non-zero, so role_id already holds a real
        // value here.
        if (isInvite) {
            farmer_info_json.put("is_invited_role", 1);
            farmer_info_json.put("farmer_type", role_id);
        } else {
            // Non-invited farmers send 0 and no farmer_type field.
            farmer_info_json.put("is_invited_role", 0);
        }
        jsonObject.put("farmer_info", farmer_info_json);

        executeRequest("app.base.farmer.edit", jsonObject.toJSONString(), true);
    }


    /**
     * Responses are routed by method name. Any exception while parsing or handling is logged, a
     * failed save also shows a message, and the screen stays open.
     */
    @Override
    public void onHandleResponse(String url, String resultString) {
        super.onHandleResponse(url, resultString);
        try {
            if (context != null) {
                if ("app.get.base.info.list".equals(url)) {
                    FarmListInfoBean bean = JSONObject.parseObject(resultString, FarmListInfoBean.class);
                    // A response that parses to null is ignored without a message.
                    if (bean != null) {
                        if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                            final ArrayList<FarmInformation> base_info_list = bean.base_info_list;
                            showBase(tv_person_manager_base, base_info_list);
                        } else {
                            onRequestUnSuccess(bean.invoke_result, bean.invoke_message,
                                    "请求失败");
                        }
                    }
                } else if ("app.base.farmer.edit".equals(url)) {
                    FarmerManagerBean farmerManagerBean = JSON.parseObject(resultString, FarmerManagerBean.class);
                    if (farmerManagerBean.invoke_result.equals("INVOKE_SUCCESS")) {
                        // Returns the launching intent itself, so the caller gets its own extras
                        // back plus the success flag; the caller must check for result code 4949.
                        Intent intent = getIntent();
                        intent.putExtra("farmer_if_edit_success", true);
                        setResult(4949, intent);
                        finish();
                    } else {
                        T.showShort(context, farmerManagerBean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
            if ("app.base.farmer.edit".equals(url) && context != null) {
                T.showShort(context, "请求失败");
            }
        }
    }

    /**
     * Builds a new base popup, replacing pw, but does not show it; onClick toggles it on a tap of
     * the base text. The width is 4/7 of the display, which is 617 px for a 1080 px display.
     */
    public void showBase(final TextView info, final ArrayList<FarmInformation> base_info_list) {
        option = (LinearLayout) getLayoutInflater().inflate(
                R.layout.popup_pick_listview, null);
        adapter = new FarmerChoiseBaseAdapter(context, base_info_list);
        listView = (ListView) option.findViewById(R.id.lv_pickorder);
        listView.setAdapter(adapter);
        width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() * 4 / 7;

        pw = new PopupWindow(option, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set, together with outside-touchable, so that taps outside the
        // popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pw.setBackgroundDrawable(dw);
        location = new int[2];
        info.getLocationOnScreen(location);
        pw.setOutsideTouchable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    android.widget.AdapterView<?> parent, View view, int location,
                    long id) {
                adapter.notifyDataSetChanged();
                // The tapped index selects both the displayed base name and the base_id that is
                // sent on save.
                tv_person_manager_base.setText(base_info_list.get(location).base_name);
                base_id = base_info_list.get(location).base_id;
                pw.dismiss();
            }
        });
    }

    /**
     * Same pattern as showBase but for role_pw; both write the shared option and listView fields,
     * while each popup keeps its own view and listener through the captured locals.
     */
    public void showRole(final TextView info, final ArrayList<FarmerManagerInfo.FarmerTypesArrBean> farmerTypesArrBeans) {
        option = (LinearLayout) getLayoutInflater().inflate(
                R.layout.popup_pick_listview, null);
        roleAdapter = new FarmerChoiseRoleAdapter(context, farmerTypesArrBeans);
        listView = (ListView) option.findViewById(R.id.lv_pickorder);
        listView.setAdapter(roleAdapter);
        width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() * 4 / 7;

        role_pw = new PopupWindow(option, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        role_pw.setBackgroundDrawable(dw);
        location = new int[2];
        info.getLocationOnScreen(location);
        role_pw.setOutsideTouchable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    android.widget.AdapterView<?> parent, View view, int location,
                    long id) {
                roleAdapter.notifyDataSetChanged();
                tv_person_manager_role.setText(farmerTypesArrBeans.get(location).type_name);
                // The chosen type_id is what onRequestSave later sends as farmer_type.
                role_id = farmerTypesArrBeans.get(location).type_id;
                role_pw.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_farmer_info_edit:
                // Unlocks the name for editing and toggles the soft keyboard so the user can type.
                et_farmer_info_name.setEnabled(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tv_person_manager_base:
                // Tapping toggles the popup; it stays null until showBase has run.
                if (pw != null) {
                    if (!pw.isShowing()) {
                        pw.showAsDropDown(tv_person_manager_base);
                    } else {
                        pw.dismiss();
                    }
                }
                break;
            case R.id.tv_person_manager_role:
                if (role_pw != null) {
                    if (!role_pw.isShowing()) {
                        role_pw.showAsDropDown(tv_person_manager_role);
                    } else {
                        role_pw.dismiss();
                    }
                }
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                // Save posts whatever is shown, with no check on the name first.
                onRequestSave();
                break;
        }
    }
}
