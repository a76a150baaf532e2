/*
 * Shows a list of crop items fetched from the live-video API for a fixed type and breed. The list
 * can be searched by name and jumped through with a letter sidebar, and it returns the tapped
 * item's name and id. onCreate sets the fixed ids, finds the views, wires the listeners and then
 * sends the request. On success, each entry becomes a BreedChildInfo with a one-letter sortKey and
 * is added to both breedChildInfos, the full list, and selectChildInfos, the displayed list. The
 * displayed list is then sorted and the adapter attached. The text watcher, the sidebar and the
 * item click all work on selectChildInfos, the list the adapter shows.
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

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.LiveVideoApi;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.commonsdk.utils.ToastUtil;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.QuestionBreedChildAdapter;
import com.evdeto.farming.bean.BreedChildInfo;
import com.evdeto.farming.bean.LiveCrop;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.PinyinUtils;
import com.evdeto.farming.widget.ISideBarSelectCallBack;
import com.evdeto.farming.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectLiveBreedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String CROP_TYPE = "cropType";
    public static final String CROP_BREED = "cropBreed";

    /**
     * Result extra keys: the chosen item's name goes under LIVEVIDEO_BREED and its id under
     * LIVEVIDEO_BREEDID.
     */
    public static final String LIVEVIDEO_BREED = "liveVideoCrop";
    public static final String LIVEVIDEO_BREEDID = "liveVideoCropID";


    TextView dialog;
    EditText et_breed_child_search;
    ListView lv_breed_child;
    SideBar sidebar;
    /**
     * Every item from the last successful reply, never filtered; search always starts again from
     * this list.
     */
    ArrayList<BreedChildInfo> breedChildInfos = new ArrayList<>();
    /**
     * The list handed to the adapter, so filtering and sorting must change it in place rather than
     * replace it.
     */
    ArrayList<BreedChildInfo> selectChildInfos = new ArrayList<>();
    ImageView iv_breed_child_search_clear;
    private QuestionBreedChildAdapter adapter;
    private int cropType;
    private int cropBreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_select_breed_child);
        setCustomTitle("选择作物");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

        getIntent();
        // 作物种类与品种固定取值
        cropType = 1;
        // Fixed values passed to getTypeLeverThree in onRequest.
        cropBreed = 425;
        if (cropType == -1 || cropBreed == -1) {
            ToastUtil.show("作物种类或作物品种错误，请重新选择。");
            finish();
            return;
        }
        initViews();
        setListener();
        onRequest();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        lv_breed_child.setOnItemClickListener(this);
        sidebar.setOnStrSelectCallBack(new ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Stays 0 when no adapter exists yet. Otherwise the adapter maps the letter to a
                // list position, and -1 is handled as no item in that section.
                int position = 0;
                if (adapter != null) {
                    position = adapter.getPositionForSection(selectStr.charAt(0));
                }
                if (position != -1) {
                    dialog.setVisibility(View.VISIBLE);
                    dialog.setText("" + selectStr.charAt(0));
                    sidebar.setTextView(dialog);

                    // For example, choosing "B" when the first item with sortKey "B" sits at index
                    // 3 shows the letter in the dialog and scrolls to row 3.
                    lv_breed_child.setSelection(position);
                } else {
                    // A "#" entry with no matching section still shows the letter and scrolls to
                    // the top. Any other letter without items hides the dialog.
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // selectChildInfos is refilled in place from breedChildInfos and sorted again as
                // on load. contains is case-sensitive, and empty text matches every entry.
                if (selectChildInfos != null && selectChildInfos.size() > 0) {
                    // The displayed list is emptied and the adapter is told before refilling, so
                    // the adapter never holds stale rows.
                    selectChildInfos.clear();
                    adapter.notifyDataSetChanged();
                }
                if (breedChildInfos != null && breedChildInfos.size() > 0) {
                    for (BreedChildInfo breedChildInfo : breedChildInfos) {
                        if (breedChildInfo.name.contains(charSequence.toString())) {
                            selectChildInfos.add(breedChildInfo);
                        }
                    }
                    Collections.sort(selectChildInfos, new myComparator());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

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
        // Only the success callback is overridden here, so failures go to BaseObserver's own
        // handling.
        RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class).getTypeLeverThree(cropType, cropBreed))
                .subscribe(new BaseObserver<LiveCrop>() {
                    @Override
                    public void handleSucceed(LiveCrop liveCrop) {
                        // An empty reply leaves both lists empty and no adapter is created.
                        if (liveCrop.getData().size() > 0) {
                            for (LiveCrop.DataBean dataBean : liveCrop.getData()) {
                                BreedChildInfo breedChildInfo = new BreedChildInfo();
                                breedChildInfo.imgurl = dataBean.getImageUrl();
                                breedChildInfo.name = dataBean.getLiveVideoTypeLevelName();
                                breedChildInfo.id = dataBean.getLiveVideoTypeLevelId();
                                // 汉字转换成拼音 ( 当前处理按照汉字开头的 )
                                String pinyin = dataBean.getLiveVideoTypeLevelName().substring(0, 1);
                                // sortKey is the first character of what PinyinUtils.getAlpha
                                // returns for the name's first character. An empty name makes
                                // substring(0, 1) throw.
                                String substring = PinyinUtils.getAlpha(pinyin).substring(0, 1);
                                breedChildInfo.sortKey = substring;
                                // name_py stores the full pinyin of the name; the sort shown here
                                // uses only sortKey.
                                breedChildInfo.name_py = PinyinUtils.getPingYin(dataBean.getLiveVideoTypeLevelName());
                                breedChildInfos.add(breedChildInfo);
                                selectChildInfos.add(breedChildInfo);
                            }
                            // Collections.sort is stable, so items with the same sortKey keep the
                            // order the server sent them in.
                            Collections.sort(selectChildInfos, new myComparator());
                            refreshUI();
                        }
                    }
                });
    }

    private void refreshUI() {
        if (adapter == null) {
            // The adapter receives selectChildInfos itself, which is why later changes only need
            // notifyDataSetChanged.
            adapter = new QuestionBreedChildAdapter(this, selectChildInfos, imageLoader, new AnimateFirstDisplayListener());
            lv_breed_child.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                // finish当前界面
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes selectChildInfos, the filtered and sorted list, not breedChildInfos.
        intent.putExtra(LIVEVIDEO_BREED, selectChildInfos.get(position).name);
        intent.putExtra(LIVEVIDEO_BREEDID,selectChildInfos.get(position).id);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Orders items by sortKey using String.compareTo, folded to -1, 0 or 1, so "A" comes before
     * "B"; a null sortKey would throw.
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
}
