/*
 * Shows the patrol missions handed over by the previous screen as a list the user can reorder by
 * dragging, then passes that list on to route generation or back to mission adding. onCreate reads
 * the list from the intent before initView runs, because initView builds the adapter only when the
 * list is non-null. The adapter is given this activity, which implements OnStartDragListener, and
 * onStartDrag forwards to the ItemTouchHelper built around that same adapter. A guide overlay
 * appears until it is tapped once, and that tap is stored under "routeGuide" in the "guide"
 * preferences.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SetPatrolOrderLvAdapter;
import com.evdeto.farming.bean.SavePatrolMissionsBean;
import com.evdeto.farming.interfaces.OnStartDragListener;
import com.evdeto.farming.interfaces.SimpleItemTouchHelperCallback;
import com.evdeto.farming.widget.MyAlertDialog;

import java.util.ArrayList;

public class SetPatrolOrderActivity extends AppCompatActivity implements View.OnClickListener, OnStartDragListener {

    private RecyclerView lv_set_patrol_order;
    // 从其他activity传过来的list
    private ArrayList<SavePatrolMissionsBean> patrolMissionsList = new ArrayList<>();
    private SetPatrolOrderLvAdapter adapter;
    /**
     * Created only in refreshUI, and onStartDrag depends on it.
     */
    private ItemTouchHelper mItemTouchHelper;
    private ImageView iv_actionbar_back,iv_actionbar_right;
    private LinearLayout ll_guide_container;
    private Button btn_next;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_patrol_order);
        // Unchecked cast; getSerializableExtra returns null when the key is missing, and the null
        // guard in initView handles that case.
        patrolMissionsList = (ArrayList<SavePatrolMissionsBean>) getIntent().getSerializableExtra("patrolList");
        sharedPreferences = getSharedPreferences("guide",Context.MODE_PRIVATE);
        initView();
        setListener();
    }

    private void setListener() {
        btn_next.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        ll_guide_container.setOnClickListener(this);
    }

    private void initView() {
        lv_set_patrol_order = (RecyclerView) findViewById(R.id.lv_set_patrol_order);
        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        iv_actionbar_right = (ImageView) findViewById(R.id.iv_actionbar_right);
        ll_guide_container = (LinearLayout) findViewById(R.id.ll_guide_container);
        btn_next = (Button) findViewById(R.id.btn_next);
        lv_set_patrol_order.setHasFixedSize(true);  // 内容确定时提高效率
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_set_patrol_order.setLayoutManager(layoutManager);
        // With no list, no adapter or drag helper is created and the list stays empty.
        if (patrolMissionsList!=null){
            refreshUI();
        }
        // The default of true shows the guide on the first visit; it stays hidden once the overlay
        // tap has stored false.
        if (sharedPreferences.getBoolean("routeGuide",true)){
            ll_guide_container.setVisibility(View.VISIBLE);
        }else {
            ll_guide_container.setVisibility(View.GONE);
        }
    }
    private void refreshUI(){
        // The third argument is this activity, so a drag the adapter requests comes back through
        // onStartDrag.
        adapter = new SetPatrolOrderLvAdapter(SetPatrolOrderActivity.this, patrolMissionsList,this);
        lv_set_patrol_order.setAdapter(adapter);
        // 设置拖拽和滑动的功能
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        // The callback wraps the adapter, so moves and swipes detected by the helper go to that
        // adapter.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(lv_set_patrol_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                // 点击开始设置巡检路线
                Intent intent = new Intent(SetPatrolOrderActivity.this,GeneratePatrolRouteActivity.class);
                // The receiving screens read different keys: "patrolMissionsList" here and
                // "lastList" for the add-missions screen.
                intent.putExtra("patrolMissionsList",patrolMissionsList);
                startActivity(intent);
                break;
            case R.id.iv_actionbar_back:
                //返回键
                final MyAlertDialog deleteDialog = new MyAlertDialog(this,false);
                deleteDialog.setMessageViewVisibility(View.GONE);
                deleteDialog.setTitle("退出本页面不会保存已输入的数据，您确定要退出么？");
                deleteDialog.setTitleColor("#686868");
                deleteDialog.setTitleViewSize(20);
                deleteDialog.setTitleViewPadding(40,0,40,0);
                deleteDialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetPatrolOrderActivity.this.finish();

                    }
                });
                break;
            case R.id.iv_actionbar_right:
                intent = new Intent(SetPatrolOrderActivity.this,AddPatrolMissionsActivity.class);
                intent.putExtra("lastList",patrolMissionsList);
                startActivity(intent);
                break;
            case R.id.ll_guide_container:
                ll_guide_container.setVisibility(View.GONE);
                // apply() writes in the background, and the hidden state holds for this visit
                // because the view was just set to GONE.
                sharedPreferences.edit().putBoolean("routeGuide",false).apply();
                break;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper exists only after refreshUI has run with a non-null list.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * super.onBackPressed is not called, so the back key does not leave directly; finish happens
     * only through the dialog's positive button, as with the action bar back icon.
     */
    @Override public void onBackPressed() {
        final MyAlertDialog deleteDialog = new MyAlertDialog(this,false);
        deleteDialog.setLineVisibility();
        deleteDialog.setMessageViewVisibility(View.GONE);
        deleteDialog.setTitle("退出本页面不会保存已输入的数据，您确定要退出么？");
        deleteDialog.setTitleColor("#686868");
        deleteDialog.setTitleViewSize(20);
        deleteDialog.setTitleViewPadding(40,0,40,0);
        deleteDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPatrolOrderActivity.this.finish();

            }
        });
    }
}
