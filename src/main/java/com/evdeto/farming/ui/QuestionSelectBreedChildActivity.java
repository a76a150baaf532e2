/*
 * Lists the crops within one category, fetched from the server, so the user can pick the crop a
 * new question is about. onCreate reads the category id from the intent. onRequest sends it, and
 * onHandleResponse gives each returned entry a one-letter pinyin sortKey and stores it both in
 * breedChildInfos (the full set) and in selectChildInfos (the shown set), then sorts the shown set
 * and builds the adapter over it. The search box refilters selectChildInfos in place from
 * breedChildInfos, and the SideBar scrolls the list to a letter's section. Tapping a row opens
 * AddMutualQuestionActivity with that crop and the category id, then finishes this screen.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.QuestionBreedChildAdapter;
import com.evdeto.farming.bean.BreedChildBean;
import com.evdeto.farming.bean.BreedChildInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.PinyinUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ISideBarSelectCallBack;
import com.evdeto.farming.widget.SideBar;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 选择种类子分类界面
 */
public class QuestionSelectBreedChildActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    EditText et_breed_child_search;
    TextView dialog;
    ListView lv_breed_child;
    SideBar sidebar;
    ImageView iv_breed_child_search_clear;

    private QuestionBreedChildAdapter adapter;
    /**
     * 所有子分类信息数据源
     */
    ArrayList<BreedChildInfo> breedChildInfos = new ArrayList<BreedChildInfo>();
    /**
     * Filtered, sorted subset of breedChildInfos that the adapter displays. It is the very list
     * passed to the adapter, so it must be cleared and refilled in place; assigning a new list
     * would leave the adapter showing the old one.
     */
    ArrayList<BreedChildInfo> selectChildInfos = new ArrayList<BreedChildInfo>();

    public static final String EXTRA_TO_ADD_QUESTION_BREED = "extra_to_add_question_breed";
    public static final String EXTRA_TO_ADD_QUESTION_BREED_FLORISTICS_ID = "extra_to_add_question_breed_floristics_id";

    private int floristics_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_select_breed_child);

        setCustomTitle("选择作物");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        // -1 is the sentinel for a missing extra. Every category id set by
        // QuestionSelectBreedActivity is positive, so -1 can only mean the screen was opened
        // without one.
        floristics_id = getIntent().getIntExtra(QuestionSelectBreedActivity.EXTRA_TO_CHILD_FLORISTICS_ID, -1);
        if (floristics_id == -1) {
            T.showShort(this, "分类信息错误");
            // finish() does not stop onCreate, so the else branch is what keeps views, listeners
            // and the request from being set up for a screen that is already closing.
            finish();
        } else {
            initViews();

            setListener();

            /**
             * 进入此页面立即搜索
             */
            onRequest();
        }
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        lv_breed_child.setOnItemClickListener(this);
        sidebar.setOnStrSelectCallBack(new ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Before the response arrives the adapter is null, so position stays 0: touching a
                // letter then shows it in the dialog and selects row 0 of the still-empty list.
                int position = 0;
                if (adapter != null) {
                    position = adapter.getPositionForSection(selectStr.charAt(0));
                }
                // A -1 from the adapter means no row starts with that letter.
                if (position != -1) {
                    dialog.setVisibility(View.VISIBLE);
                    dialog.setText("" + selectStr.charAt(0));
                    // The dialog is handed to the sidebar only in this branch, when a matching
                    // section exists.
                    sidebar.setTextView(dialog);
                    lv_breed_child.setSelection(position);
                } else {
                    /**
                     * 最上侧的#号
                     */
                    if (selectStr.contains("#")) {
                        dialog.setVisibility(View.VISIBLE);
                        dialog.setText("" + selectStr.charAt(0));
                        lv_breed_child.setSelection(0);
                    } else {
                        dialog.setVisibility(View.GONE);
                    }
                }
            }
        });
        et_breed_child_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both lists can only be non-empty after onHandleResponse has run refreshUI, so
                // the adapter is never null at either notifyDataSetChanged call in this watcher.
                if (selectChildInfos != null && selectChildInfos.size() > 0) {
                    selectChildInfos.clear();
                    adapter.notifyDataSetChanged();
                }
                if (breedChildInfos != null && breedChildInfos.size() > 0) {
                    for (BreedChildInfo breedChildInfo : breedChildInfos) {
                        // Plain case-sensitive substring match on name only; name_py is not
                        // consulted. An empty query matches every entry. Matches are sorted
                        // again by sortKey, as on the first load.
                        if (breedChildInfo.name.contains(s.toString())) {
                            selectChildInfos.add(breedChildInfo);
                        }
                    }
                    // Sorting again keeps the filtered rows grouped by letter so the adapter's
                    // section positions stay consistent with the sidebar.
                    Collections.sort(selectChildInfos, new myComparator());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    private void initViews() {
        et_breed_child_search = (EditText) findViewById(R.id.et_breed_child_search);
        dialog = (TextView) findViewById(R.id.dialog);
        lv_breed_child = (ListView) findViewById(R.id.lv_breed_child);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        iv_breed_child_search_clear = (ImageView) findViewById(R.id.iv_breed_child_search_clear);
    }

    private void onRequest() {
        // onRequest is called only once, from onCreate, so the lists below are filled a single
        // time and the response handler does not clear them first.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("floristics_id", floristics_id);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // The extra false argument is passed to BaseActivity.executeRequest; the search screen
        // calls the two-argument form.
        executeRequest("app.plant.info.arr.v.1.9",
                jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String apiName, String resultJSON) {
        super.onHandleResponse(apiName, resultJSON);
        if ("app.plant.info.arr.v.1.9".equals(apiName)) {
            BreedChildBean bean = JSONObject.parseObject(resultJSON, BreedChildBean.class);
            // A null bean, a missing plant_info_arr or an empty one leaves both lists empty and
            // the adapter unbuilt, so the screen stays blank with no message.
            if (bean != null && bean.plant_info_arr != null && bean.plant_info_arr.size() > 0) {
                for (BreedChildInfo breedChildInfo : bean.plant_info_arr) {
                    // sortKey is the first character of PinyinUtils.getAlpha applied to the name's
                    // first character; name_py holds the pinyin of the whole name. Each entry is
                    // added to both lists, so the full set and the shown set start out identical.
                    breedChildInfo.sortKey = PinyinUtils.getAlpha(breedChildInfo.name.substring(0, 1)).substring(0, 1);
                    breedChildInfo.name_py = PinyinUtils.getPingYin(breedChildInfo.name);
                    breedChildInfos.add(breedChildInfo);
                    selectChildInfos.add(breedChildInfo);
                }
                // Only selectChildInfos is sorted here; breedChildInfos keeps server order, and
                // the search watcher sorts its matches itself.
                Collections.sort(selectChildInfos, new myComparator());
                refreshUI();
            }
        }
    }

    /**
     * Orders entries by plain String comparison of sortKey, returning only 1, -1 or 0; for example
     * "B" against "A" gives 1. Equal keys return 0, and Collections.sort is stable, so crops
     * sharing a letter keep their server order.
     */
    private class myComparator implements Comparator<BreedChildInfo> {
        @Override
        public int compare(BreedChildInfo lhs, BreedChildInfo rhs) {
            if (lhs.sortKey.compareTo(rhs.sortKey) > 0) {
                return 1;
            } else if (lhs.sortKey.compareTo(rhs.sortKey) < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * The first call creates the adapter over selectChildInfos; later calls only notify it,
     * because that list is edited in place.
     */
    private void refreshUI() {
        if (adapter == null) {
            adapter = new QuestionBreedChildAdapter(this, selectChildInfos, imageLoader,
                    new AnimateFirstDisplayListener());
            lv_breed_child.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AddMutualQuestionActivity.class);
        // position indexes selectChildInfos, the filtered list on screen, not breedChildInfos.
        // BreedChildInfo must be Serializable or Parcelable for this putExtra overload to compile.
        intent.putExtra(EXTRA_TO_ADD_QUESTION_BREED, selectChildInfos.get(position));
        intent.putExtra(EXTRA_TO_ADD_QUESTION_BREED_FLORISTICS_ID, floristics_id);
        startActivity(intent);
        // Finishing here means that going back from the question screen skips this list.
        this.finish();
    }
}
