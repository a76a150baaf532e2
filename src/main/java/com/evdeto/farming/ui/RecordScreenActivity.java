/*
 * Implements a filter form that a calling screen opens and reads back as an activity result.
 * onCreate fires a chain of two server requests: the insert-user list first, then, from inside
 * onHandleResponse, the operate-user list. Each successful response is turned into a list of
 * unchecked PopupCheckedInfo items and a ready-made PopupWindow, which the person fields toggle
 * open or closed when tapped. Checkbox clicks in onClick keep three exclusive groups and store
 * operate_type, img_flag and state, and popup item clicks store the chosen user ids. Confirm or
 * search packs everything into a FarmScreenInfo, while reset returns a different result code, and
 * dispatchTouchEvent hides the keyboard when a tap lands outside the focused EditText.
 */
package com.evdeto.farming.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PopupPickOrderAdapter;
import com.evdeto.farming.bean.FarmAddPersonBean;
import com.evdeto.farming.bean.FarmAddPersonInfo;
import com.evdeto.farming.bean.FarmEndPersonBean;
import com.evdeto.farming.bean.FarmEndPersonInfo;
import com.evdeto.farming.bean.FarmScreenInfo;
import com.evdeto.farming.bean.PopupCheckedInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**记工--搜索--筛选界面
 * @ClassName: RecordScreenActivity 
 *
 */
public class RecordScreenActivity extends BaseActivity implements View.OnClickListener{
    /**获取筛选的结果*/
    public static final String FARM_SCREEN_INFO = "farm_screen_info";
    /**获取筛选的重置*/
    public static final String FARM_SCREEN_INFO_RESET = "farm_screen_info_reset";

    /**
     * Result code passed to setResult by resultBack; it differs from reset_back, so the caller can
     * tell a confirmed filter from a reset by the code alone.
     */
    private int result_back=4984;//确定返回的resultCode
    /**
     * Result code for the reset button, returned with the launch intent and no FarmScreenInfo
     * added to it.
     */
    private int reset_back=4985;//重置返回的resultCode

    //顶部栏
    private ImageView iv_record_screen_back;        //返回
    private EditText et_record_screen_search;       //输入框
    /**
     * Tapped to toggle the insert-user popup; the popup's item click writes the chosen name here.
     */
    private TextView  et_record_screen_person;      //输入框
    /**
     * Tapped to toggle the operate-user popup; its item click writes the chosen name here.
     */
    private TextView  et_record_screen_person_end;  //输入框
    private ImageView iv_record_screen_search;      //搜索键

    private LinearLayout ll_record_screen_start_time;//开始日期
    private LinearLayout ll_record_screen_end_time;  //结束日期

    //多选框

    private CheckBox rb_record_screen_farm;         //农事
    /**
     * The farm, plant and harvest boxes form one exclusive group for operate_type, the two picture
     * boxes one for img_flag, and the last three one for state; onClick enforces the exclusivity.
     */
    private CheckBox rb_record_screen_plant;        //播种
    private CheckBox rb_record_screen_havrvest;     //收获
    private CheckBox rb_record_screen_pic;          //有图
    private CheckBox rb_record_screen_no_pic;       //无图
    private CheckBox rb_record_screen_no_completed; //待审核
    private CheckBox rb_record_screen_reject;       //已驳回
    private CheckBox rb_record_screen_completed;    //已完成

    //日期文本
    private TextView  tv_screen_start_time;         //开始
    private TextView  tv_screen_end_time;           //结束时间

    //搜索关键词
    private String searchStr;

    //修改后的时间
    private String start_time;
    /**
     * Filled only in resultBack from DateManager.toUnixTime and set to null when that returns an
     * empty string.
     */
    private String end_time;

    //删选结果
    private Boolean img_flag;
    /**
     * Null until a type box is clicked; after that it is 1547, 15, 47 or -1 when the clicked box
     * ended unchecked.
     */
    private Integer operate_type;
    private Integer operate_user;
    /**
     * Id of the item picked in pw_end; stays null if nothing was picked, and resultBack sends it
     * as the bean's operate_user.
     */
    private String operate_user_id;
    private Integer insert_user;
    /**
     * Id of the item picked in pw; sent by resultBack as the bean's insert_user.
     */
    private String insert_user_id;
    /**
     * 2, 4 or 3 depending on which status box is checked, or null when the clicked one ended
     * unchecked.
     */
    private Integer state;


    //弹出框
    private ListView listView;
    /**
     * Reassigned by both popup builders, so it refers to whichever popup was built last.
     */
    private PopupPickOrderAdapter adapter;
    /**
     * Stays null until the insert-user response succeeds, and until then show() ignores taps.
     */
    public PopupWindow pw;
    /**
     * Stays null until the operate-user response succeeds; showEnd() checks for that.
     */
    public PopupWindow pw_end;
    /**
     * Assigned in onCreate before the first request, because both request methods do nothing while
     * it is null.
     */
    private Context context;
    private LinearLayout option;
    /**
     * Raw list from the insert-user response, read only to build addList.
     */
    private ArrayList<FarmAddPersonInfo> farm_addperson;
    private ArrayList<FarmEndPersonInfo> farm_endperson;

    /**
     * Created in initView and only appended to by onHandleResponse; the adapter is built over this
     * same object, so isCheck changes are visible to it.
     */
    private ArrayList<PopupCheckedInfo> addList;
    private ArrayList<PopupCheckedInfo> endList;
    /**
     * Four sevenths of the display width in pixels, with integer division, e.g. 1080 * 4 = 4320
     * and 4320 / 7 gives 617.
     */
    private int width;
    /**
     * Shared by both popups to hold the anchor's screen coordinates; show and showEnd refill it on
     * every open.
     */
    private int[] location;
    private int i;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor( getResources().getColor(R.color.white));
        setContentView(R.layout.activity_record_screen);
        // Must be assigned before onRequstAdd, whose null check would otherwise skip the request.
        context=RecordScreenActivity.this;
        initView();
        // Starts the request chain; the operate-user request is issued later from
        // onHandleResponse.
        onRequstAdd();
    }

    private void initView() {
        // The lists must exist before any response arrives, since the handler appends to them
        // directly.
        addList = new ArrayList<>();
        endList = new ArrayList<>();

        //返回
        iv_record_screen_back =(ImageView)findViewById( R.id.iv_record_screen_back);
        //关键词
        et_record_screen_search=(EditText) findViewById(R.id.et_record_screen_search);
        et_record_screen_person=(TextView) findViewById(R.id.et_record_screen_person);
        et_record_screen_person_end=(TextView) findViewById(R.id.et_record_screen_person_end);
        //搜索
        iv_record_screen_search=(ImageView) findViewById(R.id.iv_record_screen_search);

        ll_record_screen_start_time=(LinearLayout)findViewById(R.id.ll_record_screen_start_time);
        ll_record_screen_end_time  =(LinearLayout)findViewById(R.id.ll_record_screen_end_time);

        //多选
        rb_record_screen_farm          =(CheckBox)findViewById(R.id.rb_record_screen_farm);
        rb_record_screen_plant         =(CheckBox)findViewById(R.id.rb_record_screen_plant);
        rb_record_screen_havrvest      =(CheckBox)findViewById(R.id.rb_record_screen_havrvest);
        rb_record_screen_pic           =(CheckBox)findViewById(R.id.rb_record_screen_pic);
        rb_record_screen_no_pic        =(CheckBox)findViewById(R.id.rb_record_screen_no_pic);
        rb_record_screen_no_completed  =(CheckBox)findViewById(R.id.rb_record_screen_no_completed);
        rb_record_screen_reject        =(CheckBox)findViewById(R.id.rb_record_screen_reject);
        rb_record_screen_completed     =(CheckBox)findViewById(R.id.rb_record_screen_completed);

        //日期文本
        tv_screen_start_time  =(TextView)findViewById(R.id.tv_screen_start_time);
        tv_screen_end_time    =(TextView)findViewById(R.id.tv_screen_end_time);

        //重置和确认
        btn_recoed_screen      =(Button) findViewById(R.id.btn_recoed_screen);
        btn_recoed_screen_reset=(Button) findViewById(R.id.btn_recoed_screen_reset);


        // Every clickable view routes to this activity's onClick, which switches on the view id.
        iv_record_screen_back.setOnClickListener(this);
        iv_record_screen_search.setOnClickListener(this);
        ll_record_screen_start_time.setOnClickListener(this);
        ll_record_screen_end_time.setOnClickListener(this);

        rb_record_screen_farm.setOnClickListener(this);
        rb_record_screen_plant.setOnClickListener(this);
        rb_record_screen_havrvest.setOnClickListener(this);
        rb_record_screen_pic.setOnClickListener(this);
        rb_record_screen_no_pic.setOnClickListener(this);
        rb_record_screen_no_completed.setOnClickListener(this);
        rb_record_screen_reject.setOnClickListener(this);
        rb_record_screen_completed.setOnClickListener(this);

        btn_recoed_screen.setOnClickListener(this);
        btn_recoed_screen_reset.setOnClickListener(this);
        et_record_screen_person.setOnClickListener(this);
        et_record_screen_person_end.setOnClickListener(this);

    }

    /**
     * Sends the stored verify token as JSON under the insert-user API name through executeRequest;
     * the reply returns to onHandleResponse under that same name.
     */
    public  void onRequstAdd(){
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            String jsonString = jsonObject.toJSONString();
            executeRequest("app.get.insert.user.info.array", jsonString, false);
        }
    }
    /**
     * Same request shape for the operate-user list; called only from onHandleResponse, so it
     * always follows an insert-user response.
     */
    public  void onRequstEnd(){
        if (context != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            String jsonString = jsonObject.toJSONString();
            executeRequest("app.get.operate.user.info.array", jsonString, false);
        }
    }

    //解析返回的数据返回数据解析
    @Override
    public void onHandleResponse(String apiName, String response) {
        try {
            // Responses are told apart only by apiName, matching the strings sent by the two
            // request methods.
            if (apiName.equals("app.get.insert.user.info.array")) {
                FarmAddPersonBean farmAddPerson = JSON.parseObject(response, FarmAddPersonBean.class);
                if (farmAddPerson!=null){
                    if ("INVOKE_SUCCESS".equals(farmAddPerson.invoke_result)){
                        // The second request is sent before the first list is processed, so both
                        // popups are built one after the other.
                        onRequstEnd();
                        farm_addperson = farmAddPerson.insert_user_info_array;
                        // Each server entry becomes an unchecked PopupCheckedInfo appended to
                        // addList, keeping the server's order.
                        for ( int i = 0; i < farm_addperson.size(); i++) {
                            PopupCheckedInfo popupCheckedInfo = new PopupCheckedInfo();
                            popupCheckedInfo.name=farm_addperson.get(i).insert_user_name;
                            popupCheckedInfo.id=farm_addperson.get(i).insert_user_id;
                            popupCheckedInfo.isCheck=false;//都设置未选中
                            addList.add(popupCheckedInfo);
                        }
                        // Only builds the popup; nothing is shown until the user taps the person
                        // field.
                        showFarmPerson(et_record_screen_person,addList);
                    }else{
                        T.showShort(context,farmAddPerson.invoke_message);
                        // On any failure except INVOKE_TIMEOUT the chain still moves on to the
                        // operate-user request; a timeout stops it here.
                        if (!"INVOKE_TIMEOUT".equals(farmAddPerson.invoke_result)){
                            onRequstEnd();
                        }
                    }
                }
            }else if(apiName.equals("app.get.operate.user.info.array")){
                FarmEndPersonBean farmEndPersonBean = JSON.parseObject(response, FarmEndPersonBean.class);
                if (farmEndPersonBean!=null){
                    if ("INVOKE_SUCCESS".equals(farmEndPersonBean.invoke_result)){
                        // Mirrors the insert-user branch, filling endList and building pw_end.
                        farm_endperson = farmEndPersonBean.operate_user_info_array;
                        for ( int i = 0; i < farm_endperson.size(); i++) {
                            PopupCheckedInfo popupCheckedInfo = new PopupCheckedInfo();
                            popupCheckedInfo.name=farm_endperson.get(i).Operate_user_name;
                            popupCheckedInfo.id=farm_endperson.get(i).Operate_user_id;
                            popupCheckedInfo.isCheck=false;//都设置未选中
                            endList.add(popupCheckedInfo);
                        }
                        showFarmPersonEnd(et_record_screen_person_end,endList);
                    }else{
                        // Shows the server's message; the chain ends here either way.
                        T.showShort(context,farmEndPersonBean.invoke_message);
                    }
                }

            }
        }catch (Exception e){}
    }

    @Override
    public void onRepeatRequest(String apiName, String response) {

    }

    @Override
    public void onRequestUnSuccess(String apiName, String response, String message) {
        // Delegates to BaseActivity's handling unchanged.
        super.onRequestUnSuccess(apiName, response, message);
    }
    /**
     * Builds, but does not show, the insert-user popup: a list view over farmList, a focusable
     * window 4/7 of the screen wide, a fully transparent background and outside-touch dismissal.
     * The item listener keeps a single selection and writes the choice to et_record_screen_person
     * and insert_user_id.
     */
    public void showFarmPerson(TextView editText, ArrayList<PopupCheckedInfo> farmList){
        option = (LinearLayout) RecordScreenActivity.this.getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
        adapter = new PopupPickOrderAdapter(context,farmList);
        listView =option.findViewById(R.id.lv_pickorder);
        listView.setAdapter(adapter);
        //让窗口和PopupWindow设置相对应的大小，不然实际会看见很大的黑色框
        width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()*4/7;
        // The true argument makes the window focusable, so it takes key and touch focus while
        // shown.
        pw = new PopupWindow(option, width,
                ActionBar.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        pw.setBackgroundDrawable(dw);

        location  = new int[2];
        // Holds the anchor's position at build time; show() refreshes it before opening, because
        // the field may have moved.
        editText.getLocationOnScreen(location);

        pw.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears any earlier selection first, so at most one item has isCheck set at a
                // time.
                for (int i = 0; i < farmList.size(); i++) {
                    if (farmList.get(i).isCheck){
                        farmList.get(i).isCheck = false;
                    }
                }
                farmList.get(position).isCheck = true;
                adapter.notifyDataSetChanged();
                et_record_screen_person.setText(farmList.get(position).name);
                // The stored id is what resultBack sends; the displayed name is for the user only.
                insert_user_id=farmList.get(position).id;
                pw.dismiss();

            }
        });
    }
    /**
     * Same construction as showFarmPerson for the operate-user list, except that selection goes to
     * et_record_screen_person_end and operate_user_id, and the window is kept in pw_end.
     */
    public void showFarmPersonEnd(TextView editText, ArrayList<PopupCheckedInfo> farmList){
        option = (LinearLayout) RecordScreenActivity.this.getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
        adapter = new PopupPickOrderAdapter(context,farmList);
        listView =option.findViewById(R.id.lv_pickorder);
        listView.setAdapter(adapter);
        //让窗口和PopupWindow设置相对应的大小，不然实际会看见很大的黑色框
        width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()*4/7;
        pw_end = new PopupWindow(option, width,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pw_end.setBackgroundDrawable(dw);

        location  = new int[2];
        editText.getLocationOnScreen(location);

        pw_end.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                for (int i = 0; i < farmList.size(); i++) {
                    if (farmList.get(i).isCheck){
                        farmList.get(i).isCheck = false;
                    }
                }
                farmList.get(position).isCheck = true;
                adapter.notifyDataSetChanged();
                et_record_screen_person_end.setText(farmList.get(position).name);
                operate_user_id=farmList.get(position).id;
                pw_end.dismiss();

            }
        });
    }
    /**
     * Toggles the insert-user popup, placing its top-left corner at the anchor's screen position;
     * a field at (40, 300) gets the popup at (40, 300), covering the field. A tap while it is open
     * dismisses it.
     */
    public void show(View parent) {
        if (pw != null) {
            if (!pw.isShowing()) {
                parent.getLocationOnScreen(location);
                pw.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
            }else{
                pw.dismiss();
            }
        }

    }
    /**
     * Toggle for pw_end, following the same placement rule as show().
     */
    public void showEnd(View parent) {
        if (pw_end != null) {
            if (!pw_end.isShowing()) {
                parent.getLocationOnScreen(location);
                pw_end.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]);
            }else{
                pw_end.dismiss();
            }
        }

    }


    /**
     * Confirm and reset buttons, wired in initView; their clicks are handled by the last two cases
     * of onClick.
     */
    private Button btn_recoed_screen;               //确认
    private Button btn_recoed_screen_reset;         //重置
    /**
     * Opens a dialog holding a single-date DatePicker that starts on the current month; picking a
     * date writes the picker's date string into textView and closes the dialog. resultBack later
     * converts that text with DateManager.toUnixTime.
     */
    private void showTimeDialog(final TextView textView) {
        final AlertDialog dialog = new AlertDialog.Builder(RecordScreenActivity.this).create();
        // Shown first because an AlertDialog installs its own layout when first shown; setting the
        // window content afterwards is what replaces it with the picker.
        dialog.show();
        final DatePicker picker = new DatePicker(this);
        // Time is created for the "GMT+8" zone id, so "now" is read in that zone.
        Time t=new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month;
        // Time.month is zero-based while the picker takes 1 to 12, e.g. March gives t.month 2 and
        // the picker receives 3.
        picker.setDate(year, month+1);
        picker.setFestivalDisplay(false);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                textView.setText(date);
                dialog.dismiss();
            }
        });
        // 这句重点，设置对话框的宽高为时间选择控件的宽高
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so the keyboard closes before any popup, dialog or result
        // handling.
        operKeyboard();
        switch (v.getId()){
            //返回
            case R.id.iv_record_screen_back:
                finish();//结束当前界面
                break;
            //搜索
            case R.id.iv_record_screen_search:
                resultBack();
                break;
            //开始时间选择
            case R.id.ll_record_screen_start_time:
                //时间选择器
                showTimeDialog(tv_screen_start_time);
                break;
            //结束时间选择
            case R.id.ll_record_screen_end_time:
                //时间选择器
                showTimeDialog(tv_screen_end_time);
                break;
            case R.id.et_record_screen_person:
                show(et_record_screen_person);
                break;
            case R.id.et_record_screen_person_end:
                showEnd(et_record_screen_person_end);
                break;
            //农事复选框
            case R.id.rb_record_screen_farm:
                // Onclick runs after the box has already toggled, so isChecked is its new state.
                // Plant or harvest is cleared first, and the following if sets the final value:
                // with plant checked, tapping farm clears plant and gives 1547, and tapping farm
                // again gives -1.
                if (rb_record_screen_plant.isChecked()||rb_record_screen_havrvest.isChecked()){
                    rb_record_screen_plant.setChecked(false);
                    rb_record_screen_havrvest.setChecked(false);
                    operate_type=-1;
                }

                if (rb_record_screen_farm.isChecked()){
                    operate_type=1547;
                }else{
                    operate_type=-1;
                }
                break;
            //播种复选框
            case R.id.rb_record_screen_plant:
                if (rb_record_screen_farm.isChecked()||rb_record_screen_havrvest.isChecked()){
                    rb_record_screen_farm.setChecked(false);
                    rb_record_screen_havrvest.setChecked(false);
                    operate_type=-1;
                }

                if (rb_record_screen_plant.isChecked()){
                    operate_type=15;
                }else{
                    operate_type=-1;
                }

                break;
            //收获复选框
            case R.id.rb_record_screen_havrvest:
                if (rb_record_screen_farm.isChecked()||rb_record_screen_plant.isChecked()){
                    rb_record_screen_farm.setChecked(false);
                    rb_record_screen_plant.setChecked(false);
                    operate_type=-1;
                }
                if (rb_record_screen_havrvest.isChecked()){
                    operate_type=47;
                }else{
                    operate_type=-1;
                }
                break;
            //有图片复选框
            case R.id.rb_record_screen_pic:
                // With no_pic checked, tapping pic unchecks no_pic and gives true; tapping a
                // checked pic with no_pic off gives null.
                if (rb_record_screen_no_pic.isChecked()){
                    rb_record_screen_no_pic.setChecked(false);
                    img_flag=true;
                }else if (rb_record_screen_pic.isChecked()){
                    img_flag=true;
                }else{
                    img_flag=null;
                }

                break;
            //无图片复选框
            case R.id.rb_record_screen_no_pic:
                // Mirror of the pic case: this box yields false, and unchecking it with pic off
                // yields null.
                if (rb_record_screen_pic.isChecked()){
                    rb_record_screen_pic.setChecked(false);
                    img_flag=false;
                }else if (rb_record_screen_no_pic.isChecked()){
                    img_flag=false;
                }else{
                    img_flag=null;
                }
                break;
            //待审核复选框
            case R.id.rb_record_screen_no_completed:
                // Clears whichever other status box is on and sets 2; e.g. completed checked, tap
                // pending gives state 2 and completed cleared, and unchecking pending gives null.
                if (rb_record_screen_completed.isChecked()){
                    rb_record_screen_completed.setChecked(false);
                    state=2;
                }else if (rb_record_screen_reject.isChecked()){
                    rb_record_screen_reject.setChecked(false);
                    state=2;
                }else if (rb_record_screen_no_completed.isChecked()){
                    state=2;
                }else{
                    state=null;
                }
                break;
            //已驳回复选框
            case R.id.rb_record_screen_reject:
                // Same pattern with state 4 for the rejected box.
                if (rb_record_screen_completed.isChecked()){
                    rb_record_screen_completed.setChecked(false);
                    state=4;
                }else if (rb_record_screen_no_completed.isChecked()){
                    rb_record_screen_no_completed.setChecked(false);
                    state=4;
                }else if (rb_record_screen_reject.isChecked()){
                    state=4;
                }else{
                    state=null;
                }
                break;
            //已完成复选框
            case R.id.rb_record_screen_completed:
                // Same pattern with state 3 for the completed box.
                if (rb_record_screen_no_completed.isChecked()){
                    rb_record_screen_no_completed.setChecked(false);
                    state=3;
                }else if (rb_record_screen_reject.isChecked()){
                    rb_record_screen_reject.setChecked(false);
                    state=3;
                }else if (rb_record_screen_completed.isChecked()){
                    state=3;
                }else{
                    state=null;
                }
                break;
            //重置按钮
            case R.id.btn_recoed_screen_reset:
                // Returns the launch intent as it came in; only the result code marks this as a
                // reset.
                Intent intent_reset = getIntent();

                setResult(reset_back,intent_reset);
                finish();//结束当前界面
                break;
            //确定按钮
            case R.id.btn_recoed_screen:
                resultBack();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a network connection; without one it shows a toast and the screen stays open.
     * Otherwise it converts both date texts, turns empty conversions into null, fills a
     * FarmScreenInfo from the fields, and puts it under FARM_SCREEN_INFO in a Bundle stored as the
     * "value" extra. It then returns with result_back and finishes.
     */
    public void resultBack(){
        if (NetUtil.checkNet(context)){
            searchStr = et_record_screen_search.getText().toString().trim();
            if ( TextUtils.isEmpty(searchStr)){
            }

            Intent intent = getIntent();
            FarmScreenInfo bean=new FarmScreenInfo();
            String startT=tv_screen_start_time.getText().toString();
            String endT=tv_screen_end_time.getText().toString();
            // The date texts come from showTimeDialog; a field never picked keeps its layout text
            // when it is converted.
            start_time= DateManager.toUnixTime(startT);
            end_time=DateManager.toUnixTime(endT);
            // An empty result becomes null, so an unset date reaches the bean as null rather than
            // "".
            if ( start_time.equals("")){
                start_time=null;
            }
            if ( end_time.equals("")){
                end_time=null;
            }
            Bundle bundle=new Bundle();
            bean.search=et_record_screen_search.getText().toString().trim();
            bean.start_time=start_time;
            bean.end_time=end_time;
            bean.img_flag=img_flag;
            bean.operate_type=operate_type;
            // These ids come from the popup item clicks and stay null if no person was picked.
            bean.insert_user=insert_user_id;
            bean.operate_user=operate_user_id;
            bean.state=state;
            bundle.putSerializable(FARM_SCREEN_INFO,bean);
            intent.putExtra("value",bundle);
            setResult(result_back,intent);
            finish();//结束当前界面
        }else{
            T.showShort(context, "请检查网络连接");
        }

    }
    /**
     * Closes the soft keyboard through InputMethodUtils only when it reports the keyboard open.
     */
    private void operKeyboard() {
        //强制关闭键盘
        if (InputMethodUtils.isOpen(RecordScreenActivity.this)){
            InputMethodUtils.closeInputMethod(RecordScreenActivity.this,null);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always continues to super, so the tapped view
        // still gets its touch.
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            View view=getCurrentFocus();
            if (isShouldHideInput(view,ev)){
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the tap with the focused EditText's bounds in the window; the bounds are
        // strict, so a tap exactly on the edge counts as outside. E.g. a field at left 20 and
        // width 300 spans 20 to 320, and a tap at x 150 within its height keeps the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // With no focus, or focus on a view that is not an EditText, the keyboard is left as it
        // is.
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token means the view has no window, so there is nothing to hide; HIDE_NOT_ALWAYS
        // still lets a keyboard that was explicitly forced open stay.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
