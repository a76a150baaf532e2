/*
 * Lets the user pick up to 20 phone contacts and send them all invitations in one request. On
 * creation it reads every phone entry from the device contacts provider into contactMembers and
 * copies it into mSortList, the list behind the SortContactAdapter. It then wires the sidebar
 * index, the search box and row taps. Search text refilters and re-sorts mSortList, and row taps
 * move contacts in and out of selectedContacts after a mobile-number check. The confirm label
 * posts the chosen numbers with user and base details, and the response handler swaps the picker
 * panel for a result panel, clears the selection and rebuilds the adapter.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SortContactAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.ContactMember;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.PinyinComparator;
import com.evdeto.farming.util.PinyinUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ISideBarSelectCallBack;
import com.evdeto.farming.widget.SideBar;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so that onClick below handles, by view id, every button and label
 * registered in initOnClickListener.
 */
public class InvitationManyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * ll_many_phone is the contact picker panel; the two ll_send_success panels are the
     * alternative result screens shown after a successful send, and only one of the three is
     * visible at a time after a response.
     */
    private LinearLayout ll_many_phone,ll_send_success,ll_send_success_1;
    private TextView tv_line1_1,tv_line1_2,tv_line1_3,tv_line2_1,tv_line2_2;
    private Button btn_back,btn_go_on_invitated,btn_back_1,btn_go_on_invitated_1;
    private EditText et_search;
    private ImageView iv_clear;
    private ListView lv_contact;
    private SideBar sideBar;
    private TextView dialog;
    private TextView tv_selected_total, tv_contact_total;
    private Cursor c;
    private SortContactAdapter adapter;
    /**
     * contactMembers is the full contact list loaded once; mSortList is the filtered, sorted list
     * the adapter displays; selectedContacts holds the chosen entries and is capped at 20 by the
     * row click handler.
     */
    private ArrayList<ContactMember> contactMembers, mSortList,selectedContacts;
    private RelativeLayout rl_submit;

    /**
     * Broadcast when the user leaves after at least one successful send, so a receiver registered
     * for this action can react.
     */
    private static final String ACTION_INVITATION_PHONE = "action.invitation.phone";
    /**
     * Stays -1 when the launching intent carries no current_farmer_id; onRequest then falls back
     * to the base id and name kept in SharedPreferenceUtil.
     */
    private int base_id;
    private String base_name;
    /**
     * Set true in onHandleResponse after a successful send and never reset here, so every later
     * exit through the back controls broadcasts.
     */
    private boolean isSendSuccess=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_many);

        // Contacts are read synchronously before the views exist; initView later needs
        // contactMembers for the total count and mSortList for the adapter.
        contactMembers = getContact(InvitationManyActivity.this);
        selectedContacts = new ArrayList<>();
        mSortList = new ArrayList<ContactMember>();
        mSortList.clear();
        mSortList.addAll(contactMembers);
        initView();
    }

    private void initView() {
        // The defaults matter: a missing id gives -1, which onRequest treats as no farmer passed,
        // and a missing name gives null.
        base_id = getIntent().getIntExtra("current_farmer_id",-1);
        base_name = getIntent().getStringExtra("current_farmer_name");

        this.setCustomTitle("联系人");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        ll_many_phone = (LinearLayout) findViewById(R.id.ll_many_phone);
        ll_send_success = (LinearLayout) findViewById(R.id.ll_send_success);
        ll_send_success_1 = (LinearLayout) findViewById(R.id.ll_send_success_1);
        tv_line1_1 = (TextView) findViewById(R.id.tv_line1_1);
        tv_line1_2 = (TextView) findViewById(R.id.tv_line1_2);
        tv_line1_3 = (TextView) findViewById(R.id.tv_line1_3);
        tv_line2_1 = (TextView) findViewById(R.id.tv_line2_1);
        tv_line2_2 = (TextView) findViewById(R.id.tv_line2_2);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_go_on_invitated = (Button) findViewById(R.id.btn_go_on_invitated);
        btn_back_1 = (Button) findViewById(R.id.btn_back_1);
        btn_go_on_invitated_1 = (Button) findViewById(R.id.btn_go_on_invitated_1);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lv_contact = (ListView) findViewById(R.id.lv_contact);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        tv_selected_total = (TextView) findViewById(R.id.tv_selected_total);
        tv_contact_total = (TextView) findViewById(R.id.tv_contact_total);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);

        // Must run after the findViewById calls, since refreshUI attaches the adapter to
        // lv_contact.
        refreshUI();
        initOnClickListener();
        initDatas();
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        tv_contact_total.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_go_on_invitated.setOnClickListener(this);
        btn_back_1.setOnClickListener(this);
        btn_go_on_invitated_1.setOnClickListener(this);
        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // at most 20 contacts may be selected; beyond that only unchecking is allowed
                if(selectedContacts.size() >= 20){
                    CheckBox cb_select = (CheckBox) ((LinearLayout) ((LinearLayout) view).getChildAt(2)).getChildAt(0);
                    // Tapping an unchecked row at the limit only shows the limit message; the row
                    // stays unchecked and out of selectedContacts.
                    if (!cb_select.isChecked()){
                        T.showShort(InvitationManyActivity.this,"最多可选择20位");
                    }
                    // Tapping a checked row at the limit unchecks it, and the lines below record
                    // false in the adapter's map and drop the contact, so the count falls to 19
                    // and selection is possible again.
                    if(cb_select.isChecked()){
                        cb_select.setChecked(false);
                    }
                    SortContactAdapter.getIsSelected().put(mSortList.get(position), cb_select.isChecked());
                    if (selectedContacts.contains(mSortList.get(position))){
                        selectedContacts.remove(mSortList.get(position));
                    }
                    tv_selected_total.setText("已选择:" + selectedContacts.size() + "人");
                    tv_contact_total.setText("确定(" + selectedContacts.size() + "/"+ contactMembers.size() + ")");
                }else {
                    // Rows whose number fails the mobile-number pattern cannot be selected or
                    // deselected at all below the limit.
                    if(checkPhoneNumber(mSortList.get(position).contact_phone)) {
                        CheckBox cb_select = (CheckBox) ((LinearLayout) ((LinearLayout) view).getChildAt(2)).getChildAt(0);
                        cb_select.setChecked(!cb_select.isChecked());
                        // The adapter's shared map keyed by ContactMember keeps each checkbox
                        // state, so the row shows the right state when it is redrawn after
                        // scrolling or filtering.
                        SortContactAdapter.getIsSelected().put(mSortList.get(position), cb_select.isChecked());
                        if (selectedContacts.contains(mSortList.get(position))){
                            selectedContacts.remove(mSortList.get(position));
                        }else {
                            selectedContacts.add(mSortList.get(position));
                        }
                        tv_selected_total.setText("已选择:" + selectedContacts.size() + "人");
                        tv_contact_total.setText("确定(" + selectedContacts.size() + "/"+ contactMembers.size() + ")");
                    }else {
                        T.showShort(InvitationManyActivity.this,"手机号格式不正确");
                    }
                }
            }
        });
        sideBar.setOnStrSelectCallBack(new ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                int position = 0;
                // With no adapter the position stays 0 and the list jumps to the top.
                if (adapter != null)
                    position = adapter.getPositionForSection(selectStr.charAt(0));
                // A position of -1 means no contact starts with the touched letter; only the "#"
                // entry still scrolls to the top, any other letter just hides the overlay letter.
                if (position != -1) {
                    dialog.setVisibility(View.VISIBLE);
                    dialog.setText(String.valueOf(selectStr.charAt(0)));
                    sideBar.setTextView(dialog);
                    lv_contact.setSelection(position);
                } else {
                    if (selectStr.contains("#")) {
                        dialog.setVisibility(View.VISIBLE);
                        dialog.setText(String.valueOf(selectStr.charAt(0)));
                        lv_contact.setSelection(0);
                    } else {
                        dialog.setVisibility(View.GONE);
                    }
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every keystroke, including when the text is cleared, which
                // restores the full list.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is made invisible rather than gone so the search box layout keeps
                // its width.
                if(!editable.toString().isEmpty()){
                    iv_clear.setVisibility(View.VISIBLE);
                }else {
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Builds the adapter only when none exists; onHandleResponse sets adapter to null first to
     * force a fresh adapter over mSortList.
     */
    private void refreshUI() {
        if(adapter==null){
            adapter = new SortContactAdapter(this, mSortList);
            lv_contact.setAdapter(adapter);
        }
    }

    /**
     * Filtering is case-insensitive: a contact is kept when its name contains the text anywhere,
     * or its pinyin from PinyinUtils starts with it; for example "ab" keeps "Zabc" by substring
     * but "bc" would not match "Abc" by pinyin prefix alone unless the name contains it.
     */
    private void filterData(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            mSortList.clear();
            mSortList.addAll(contactMembers);
        } else {
            mSortList.clear();
            for (ContactMember contactBean : contactMembers) {
                String name = contactBean.contact_name;
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
                        || PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    mSortList.add(contactBean);
                }
            }
        }
        // Both branches re-sort with PinyinComparator, so the list order matches the letter
        // sections used by the sidebar jump.
        Collections.sort(mSortList, new PinyinComparator());
        // mSortList is the same list the adapter was built on, refilled in place before the
        // adapter is told to update.
        adapter.updateListView(mSortList);
    }

    private void initDatas() {
        sideBar.setTextView(dialog);
        tv_selected_total.setText("已选择:" + 0 + "人");
        tv_contact_total.setText("确定(" + 0 + "/"+ contactMembers.size() + ")");
    }

    private boolean checkPhoneNumber(String phoneNum) {
        // Spaces are removed first; the pattern then needs exactly 11 digits with one of the
        // listed three-digit prefixes such as 138 or 199, so a number with a country code or fewer
        // digits fails.
        String phonestr = phoneNum.replace(" ", "");
        if (!isAccordRegex(phonestr, "^(13[0-9]|15[012356789]|16[0-9]|17[0236789]|18[02356789]|14[57]|19[0-9])[0-9]{8}$")) {
            // The message is shown here and the caller shows a second message of its own when this
            // returns false.
            T.showShort(this, "手机号码格式错误！");
            return false;
        }
        return true;
    }

    /**
     * Compiles the pattern on each call; matches() requires the whole string to match, not just a
     * part of it.
     */
    public static boolean isAccordRegex(String checkStr, String regex) {
        return Pattern.compile(regex).matcher(checkStr).matches();
    }

    private ArrayList<ContactMember> getContact(Context context) {
        ArrayList<ContactMember> list = new ArrayList<ContactMember>();
        Cursor cursor = null;
        try {
            final Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Queries the phone data rows, one per number, so a contact with two numbers yields
            // two entries; results arrive sorted by the provider's primary sort key.
            cursor = context.getContentResolver().query(uri, new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null,
                    ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
            if (cursor.moveToFirst()) {
                do {
                    ContactMember contactBean = new ContactMember();
                    // Hyphens and spaces are stripped so the stored number can be checked by
                    // checkPhoneNumber and sent as plain digits.
                    String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.NUMBER))
                            .replace("-", "").replace(" ", "");
                    // Index 0 is DISPLAY_NAME, the first column in the projection above.
                    String name = cursor.getString(0);
                    // The first character of the name's alpha form from PinyinUtils becomes the
                    // section key used by the adapter and sidebar.
                    String sortKey = PinyinUtils.getAlpha(name).substring(0, 1);
                    int contactId = cursor.getInt(cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    contactBean.contact_name = name;
                    contactBean.contact_phone = phoneNumber;
                    contactBean.contact_id = contactId;
                    contactBean.sortKey = sortKey;
                    // Rows with no display name are left out of the list.
                    if (name != null) {
                        list.add(contactBean);
                    }
                } while (cursor.moveToNext());
                c = cursor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // All three exit controls behave the same: broadcast only after a successful send,
            // then finish.
            case R.id.btn_back:
                if(isSendSuccess){
                    Intent intent = new Intent();
                    intent.setAction(ACTION_INVITATION_PHONE);
                    sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.btn_back_1:
                if(isSendSuccess){
                    Intent intent = new Intent();
                    intent.setAction(ACTION_INVITATION_PHONE);
                    sendBroadcast(intent);
                }
                finish();
                break;
            // Both "continue inviting" buttons hide their result panel and show the picker again;
            // the selection was already cleared on success.
            case R.id.btn_go_on_invitated:
                ll_send_success.setVisibility(View.GONE);
                ll_many_phone.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_go_on_invitated_1:
                ll_send_success_1.setVisibility(View.GONE);
                ll_many_phone.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_actionbar_back:
                if(isSendSuccess){
                    Intent intent = new Intent();
                    intent.setAction(ACTION_INVITATION_PHONE);
                    sendBroadcast(intent);
                }
                finish();
                break;
            case R.id.iv_clear:
                et_search.setText("");
                break;
            // The total label doubles as the confirm button and only sends when at least one
            // contact is selected.
            case R.id.tv_contact_total:
                if(selectedContacts.size() > 0){
                    onRequest();
                }else {
                    T.showShort(this,"请选择联系人");
                }
                break;
        }
    }

    private void onRequest() {
        JSONObject jsonRequest = new JSONObject();
        // The request body has the form {verify, invited_info:{user, enterprise and base fields},
        // phone:[numbers]}.
        jsonRequest.put("verify", SharedPreferenceUtil.getVerify());

        JSONObject jsonObjectTask = new JSONObject();
        UserInfo info = SharedPreferenceUtil.getUserInfo();
        // Without stored user info the user id, enterprise id and nickname keys are simply absent
        // from invited_info.
        if (info != null) {
            jsonObjectTask.put("invited_user_id", info.id);
            jsonObjectTask.put("enterprise_info_id", info.enterprise_info_id);
            jsonObjectTask.put("invited_user_name", info.nickname);
        }
        if (base_id==-1){
            jsonObjectTask.put("base_id", SharedPreferenceUtil.getBaseID());
            jsonObjectTask.put("base_name", SharedPreferenceUtil.getBaseName());
        }else {
            jsonObjectTask.put("base_id", base_id);
            jsonObjectTask.put("base_name", base_name);
        }

        JSONArray jsonArray = new JSONArray();
        for (ContactMember contact : selectedContacts) {
            jsonArray.add(contact.contact_phone);
        }
        jsonRequest.put("invited_info", jsonObjectTask);
        jsonRequest.put("phone", jsonArray);
        // WriteMapNullValue keeps keys whose value is null in the JSON, for example base_name when
        // the intent gave an id but no name.
        executeRequest("app.send.verification.code", JSON.toJSONString(jsonRequest, SerializerFeature.WriteMapNullValue), false);
    }

    @Override
    public void onHandleResponse(String action, String response) {
        super.onHandleResponse(action, response);
        try {
            if ("app.send.verification.code".equals(action)) {
                // Responses for other actions are passed to the base class only and ignored here.
                BaseBean baseBean = JSONObject.parseObject(response, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        // invoke_message holds "<sent count>,<already invited count>"
                        String invoke_message = baseBean.invoke_message;
                        isSendSuccess = true;
                        ll_many_phone.setVisibility(View.GONE);
                        // A second part of 0 means no number had been invited before, so the plain
                        // success panel is shown; for "5,2" the other panel shows 5 sent and 2
                        // already invited.
                        if(Integer.parseInt(invoke_message.split(",")[1]) == 0){
                            ll_send_success_1.setVisibility(View.VISIBLE);
                            ll_send_success.setVisibility(View.GONE);
                        }else {
                            // With a single contact selected the already-invited count can only
                            // mean that one number, so the count lines are hidden and only a fixed
                            // message remains.
                            if(selectedContacts.size() == 1){
                                ll_send_success.setVisibility(View.VISIBLE);
                                ll_send_success_1.setVisibility(View.GONE);
                                tv_line1_1.setVisibility(View.GONE);
                                tv_line1_2.setVisibility(View.GONE);
                                tv_line1_3.setVisibility(View.GONE);
                                tv_line2_1.setVisibility(View.GONE);
                                tv_line2_2.setText("发送失败，请不要重复发送邀请");
                            }else {
                                ll_send_success.setVisibility(View.VISIBLE);
                                ll_send_success_1.setVisibility(View.GONE);
                                tv_line1_1.setVisibility(View.VISIBLE);
                                tv_line1_2.setVisibility(View.VISIBLE);
                                tv_line1_3.setVisibility(View.VISIBLE);
                                tv_line2_1.setVisibility(View.VISIBLE);
                                tv_line2_2.setText("个号码已发送过邀请,请不要重复发送");
                            }
                        }
                        tv_contact_total.setEnabled(true);
                        selectedContacts.clear();
                        tv_selected_total.setText("已选择:" + selectedContacts.size() + "人");
                        tv_contact_total.setText("确定(" + selectedContacts.size() + "/"+ contactMembers.size() + ")");
                        // Clearing the adapter lets refreshUI attach a new adapter, redrawing the
                        // list with no rows checked.
                        adapter = null;
                        refreshUI();
                        // A message without a comma or with a non-numeric second part throws
                        // inside this try and is only printed, leaving the panels as already set.
                        tv_line1_2.setText(invoke_message.split(",")[0]);
                        tv_line2_1.setText(invoke_message.split(",")[1]);
                    }else {
                        // Re-enables the confirm label and shows the server's message when the
                        // call did not succeed.
                        tv_contact_total.setEnabled(true);
                        T.showShort(this, baseBean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRepeatRequest(String action, String response) {
        super.onRepeatRequest(action, response);
    }

    @Override
    public void onRequestUnSuccess(String action, String invoke_result, String invoke_message) {
        super.onRequestUnSuccess(action, invoke_result, invoke_message);
        // Each failure callback re-enables the confirm label so the user can retry the send.
        tv_contact_total.setEnabled(true);
    }

    @Override
    public void onInvokeFailure(String action, String invoke_result, String invoke_message, String response) {
        super.onInvokeFailure(action, invoke_result, invoke_message, response);
        tv_contact_total.setEnabled(true);
    }

    @Override
    public void onFailure(String action, String invoke_message) {
        super.onFailure(action, invoke_message);
        tv_contact_total.setEnabled(true);
    }
}
