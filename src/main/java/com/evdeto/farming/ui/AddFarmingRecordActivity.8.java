package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.OperatePlaceAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for adding or editing a farming record: picks the operating place from a popup list,
 * keeps the attached input records and images in step with the record, and queues server-side
 * deletions.
 */
public class AddFarmingRecordActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ArrayList<String> imagePaths;// 存放新添加图片路径的数组
    private ArrayList<String> imagePathContents;// 存放图片内容的数组
    private ArrayList<String> imageEditPaths;

    private boolean isEdit;

    private ArrayList<AddedInputInfo> backList;
    private ArrayList<AddedInputInfo> addList;
    private ArrayList<Integer> deleteLists;
    private String deleteeStorgeIds = ""; // 需退回库存的投入品记录ID，逗号分隔
    private int tunnel_id;

   private int real_plant_id;

    private Record record;
    public ArrayList<PlantInfo> plantInfos;
    private ArrayList<PlantInfo> search_plantInfos;
    public TextView tv_select_content;
    private int base_id = SharedPreferenceUtil.getBaseID();
    private int width;
    private int i;
    ArrayList<Integer> intListDelte;

    private OperatePlaceAdapter placeAdapter;
    private ListView listView;

    public PopupWindow pw;
    private EditText et_popup_place_search;
public ArrayList<PlantInfo> select_plantInfos=new ArrayList<>();
    private int[] location;
    /* 加载编辑界面和添加界面已选中的操作地点 */
    public void operatePlacePopup() {
        // Builds the place-picker popup. It must run after plantInfos and tv_select_content are
        // set, and before show(), which does nothing while pw is null.
        LinearLayout loginView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_operate_place, null);
        if (isEdit){
            // In edit mode the saved place, matched on both real_plant_id and tunnel_id, is
            // checked and taken out through the iterator so the loop can remove while walking the
            // list.
            for (Iterator<PlantInfo> iterator = plantInfos.iterator(); iterator.hasNext(); ) {
                PlantInfo plantInfo = iterator.next();
                if (plantInfo.real_plant_id==real_plant_id&&plantInfo.tunnel_id==tunnel_id){
                    plantInfo.is_checked=true;
                    select_plantInfos.add(plantInfo);
                    iterator.remove();
                }
            }
            // Putting the selection back at index 0 matters: edit-mode clicks assume the current
            // choice is always the head of both lists.
            plantInfos.addAll(0,select_plantInfos);
        }
        search_plantInfos=new ArrayList<>();
        // The filter list is a separate list holding the same PlantInfo objects, so is_checked set
        // through one is seen through the other.
        search_plantInfos.addAll(plantInfos);
        placeAdapter = new OperatePlaceAdapter(AddFarmingRecordActivity.this, search_plantInfos);
        listView = (ListView) loginView.findViewById(R.id.lv_operate_place_pop);
        et_popup_place_search=(EditText)loginView.findViewById(R.id.et_popup_place_search);
        LinearLayout ll_popup = (LinearLayout) loginView
                .findViewById(R.id.ll_popup_place);
        ll_popup.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        listView.setAdapter(placeAdapter);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Popup width is the screen width less 32 times the density cast to int. At 1080 px and
        // density 3.0 it is 1080 - 96 = 984. The cast happens before the multiply, so density 2.75
        // takes off 64, not 88.
        int hidth = dm.widthPixels - (int)density * 32;
        pw = new PopupWindow(loginView, hidth,
               WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set so the popup can be closed by touching outside or
        // pressing back.
        pw.setBackgroundDrawable(new ColorDrawable(0));

        location = new int[2];
        tv_select_content.getLocationOnScreen(location);

        pw.setOutsideTouchable(true);//触摸popup window外部，popup window消失。
        //搜索
        et_popup_place_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the filter from plantInfos in its current order, so checked places stay
                // on top. The query is trimmed and matched as a case-sensitive substring of
                // place_plant; an empty query restores the full list.
                AddFarmingRecordActivity.this.search_plantInfos.clear();
                if (!TextUtils.isEmpty(s.toString().trim())){
                    for (PlantInfo plantInfo:plantInfos){
                        if (plantInfo.place_plant.contains(s.toString().trim())){
                            search_plantInfos.add(plantInfo);
                        }
                    }
                }else {
                    search_plantInfos.addAll(plantInfos);
                }
                placeAdapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (search_plantInfos==null||search_plantInfos.size()<=0){
                    return ;
                }
                if (isEdit){
                    // Edit mode allows only one place, and tapping the checked one does nothing.
                    // The old choice is unchecked at index 0, and the new one is moved to the head
                    // of both lists.
                    if (!search_plantInfos.get(position).is_checked){
                        plantInfos.get(0).is_checked=false;
                        search_plantInfos.get(0).is_checked=false;
                        select_plantInfos.clear();
                        search_plantInfos.get(position).is_checked=true;
                        select_plantInfos.add(search_plantInfos.get(position));
                        // Removed by object from plantInfos but by position from the filter,
                        // because its index in plantInfos can differ.
                        plantInfos.remove(search_plantInfos.get(position));
                        search_plantInfos.remove(position);
                        plantInfos.add(0,select_plantInfos.get(0));
                        search_plantInfos.add(0,select_plantInfos.get(0));
                        tv_select_content.setText(select_plantInfos.get(0).place_plant);
                        // These ids replace those loaded with the record, so the save uses the new
                        // place.
                        real_plant_id = select_plantInfos.get(0).real_plant_id;//品种id
                        tunnel_id = select_plantInfos.get(0).tunnel_id;//地点id
                        base_id = select_plantInfos.get(0).base_id;// 基地ID
                    }
                }else {
                    //添加
                    if (!search_plantInfos.get(position).is_checked){
                        // Add mode toggles several places. indexOf finds the same entry in the
                        // full list even while a filter is active.
                        int index=plantInfos.indexOf(search_plantInfos.get(position));
                        search_plantInfos.get(position).is_checked=true;
                        plantInfos.get(index).is_checked=true;
                        select_plantInfos.add(search_plantInfos.get(position));
                    }else {
                        int index=plantInfos.indexOf(search_plantInfos.get(position));
                        search_plantInfos.get(position).is_checked=false;
                        plantInfos.get(index).is_checked=false;
                        select_plantInfos.remove(search_plantInfos.get(position));
                    }
                    // All checked entries are taken out and the selection is put back at the head,
                    // grouping checked places on top in the order picked. They show even when they
                    // don't match the current query.
                    for (Iterator<PlantInfo> iterator = search_plantInfos.iterator(); iterator.hasNext(); ) {
                        PlantInfo plantInfo = iterator.next();
                        if (plantInfo.is_checked){
                            iterator.remove();
                        }
                    }
                    for (Iterator<PlantInfo> iterator = plantInfos.iterator(); iterator.hasNext(); ) {
                        PlantInfo plantInfo = iterator.next();
                        if (plantInfo.is_checked){
                            iterator.remove();
                        }
                    }
                    plantInfos.addAll(0,select_plantInfos);
                    search_plantInfos.addAll(0,select_plantInfos);
                    // The label shows only the first selected place.
                    if (select_plantInfos!=null&&select_plantInfos.size()>0){
                        tv_select_content.setTextColor(getResources().getColor(R.color.add_farming_title));
                        tv_select_content.setText(select_plantInfos.get(0).place_plant);
                    }else {
                        tv_select_content.setText("请选择操作地点");
                    }
                }
                placeAdapter.notifyDataSetChanged();
            }
        });

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the query makes afterTextChanged run with empty text, so the next open
                // starts with the full list.
                et_popup_place_search.setText("");
            }
        });
    }

    public void show(View parent) {
        if (pw != null) {
            if (!pw.isShowing()) {
                pw.showAsDropDown(parent);
            } else {
                pw.dismiss();
            }
        }
    }

    /* 广播 */
    public class RemoveInputReceiver extends BroadcastReceiver {
        /**
         * Position indexes backList in edit mode and addList otherwise. A missing extra (-1) or a
         * position past the end is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_remover_input")) {
                int position = intent.getIntExtra("extra_remove_input_position",-1);
                boolean isReturn = intent.getBooleanExtra("extra_input_return_storage",false);
                if(position==-1){
                    return ;
                }
                if(isEdit){
                    if(position<backList.size()){
                        if(deleteLists==null){
                            deleteLists=new ArrayList<Integer>();
                        }
                        // The saved record id is queued for deletion even when no stock is
                        // returned.
                        deleteLists.add(backList.get(position).input_record_id);
                        if (isReturn && !TextUtils.isEmpty(backList.get(position).storage_change_form_id)) {
                            // Only records tied to a storage change form, and only when a return
                            // was asked for, get their id added. Ids pile up with a trailing
                            // comma, as in "12,15,".
                            deleteeStorgeIds=deleteeStorgeIds+backList.get(position).input_record_id+",";
                        }
                        if(isEdit&&record!=null&&record.input_records!=null){
                            // Every input record with the same id is dropped from the loaded
                            // record too, so it is not sent again.
                            for(Iterator<InputRecord> iterator=record.input_records.iterator();iterator.hasNext();){
                                InputRecord inputRecord=iterator.next();
                                if(inputRecord.input_record_id==backList.get(position).input_record_id){
                                    iterator.remove();
                                }
                            }
                        }
                        // Removed last because the steps above read this entry.
                        backList.remove(position);
                    }
                }else{
                    if(position<addList.size()){
                        // Entries with input_id 0 first have their local storage row updated with
                        // temp_input_id and 0, then are removed.
                        if(addList.get(position).input_id==0){
                            StorageInputDao dao=new StorageInputDao(context);
                            dao.updateStorageInput(addList.get(position).temp_input_id, 0);
                        }
                        addList.remove(position);
                    }
                }
            }
        }
    }

    /* 添加农事记录页图片适配 */
    public class AddFarmRecordImageGridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> list;
        private DisplayImageOptions options;
        private ImageLoader imageLoader;
        private ImageLoadingListener animateFirstListener;

        public AddFarmRecordImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
            this.context = context;
            this.list = list;
            this.imageLoader=imageLoader;
            this.animateFirstListener=animateFirstListener;
            // The logo shows while loading, for an empty URI and on failure. RGB_565 uses 2 bytes
            // per pixel, half of ARGB_8888; images are cached in memory and on disk.
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo)
                    .showImageForEmptyUri(R.drawable.logo)
                    .showImageOnFail(R.drawable.logo).cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        @Override
        public int getCount() { return list.size(); }

        @Override
        public String getItem(int position) { return list.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
                holder.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            /* 图片删除时 */
            holder.bv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断删除的是否是编辑的图片
                    if (imageEditPaths.size() > 0) {
                        for (int i = 0; i < imageEditPaths.size(); i++) {
                            if (imagePaths.get(position).equals(imageEditPaths.get(i))) {
                                imageEditPaths.remove(i);
                            }
                        }
                    }
                    // imagePaths and imagePathContents are kept index-aligned, so both lose the
                    // same position.
                    imagePaths.remove(position);
                    imagePathContents.remove(position);
                    // Needs record to be non-null. Images already saved are taken to sit at the
                    // same grid positions as record.image_infos; the one at this position is
                    // removed and its image_id is appended for deletion on save.
                    if (record.image_infos.size()>0){
                        //删除已有的网络图片
                        for (int i=0;i<record.image_infos.size();i++){
                            if (i==position){
                                List<Integer> idlist=new ArrayList<>();
                                idlist.add(record.image_infos.remove(i).image_id);
                                AddFarmingRecordActivity.this.intListDelte.addAll(AddFarmingRecordActivity.this.intListDelte.size(),idlist);
                            }
                        }
                    }
                    refreshImageGrid();
                }
            });

            String item = getItem(position);
            if(item!=null){
                if(getCount()==1&&item.startsWith("drawable://")){//添加，编辑添加
                    if(isEdit){//编辑
                        if((SharedPreferenceUtil.getLevelId()== 6)&&record.user_id==SharedPreferenceUtil.getUserInfo().id){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }else if((SharedPreferenceUtil.getLevelId()==6)&&record.user_id!=SharedPreferenceUtil.getUserInfo().id){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }else if(SharedPreferenceUtil.getLevelId()!=6){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }

                    }else{//添加
                        if(SharedPreferenceUtil.getLevelId()==6){
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }else{
                            int imgWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                            params.width = imgWidth;
                            holder.iv.setLayoutParams(params);
                            holder.tv.setVisibility(View.VISIBLE);
                            holder.bv.setVisibility(View.GONE);
                        }
                    }

                }else{
                    ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                    // -1 is MATCH_PARENT: real images fill the cell.
                    params.width = -1;
                    holder.iv.setLayoutParams(params);
                    holder.tv.setVisibility(View.GONE);
                    if(item.startsWith("drawable://")){//添加页面，最后一张图片
                        holder.bv.setVisibility(View.GONE);
                    }else{
                        // The delete button shows only for holders of the record-management role,
                        // and only in edit mode. In add mode it is hidden.
                        if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){//编辑农事记录权限
                            if(isEdit){//编辑
                                if((SharedPreferenceUtil.getLevelId()==6)&&record.user_id==SharedPreferenceUtil.getUserInfo().id){
                                    holder.bv.setVisibility(View.VISIBLE);
                                }else if((SharedPreferenceUtil.getLevelId()==6)&&record.user_id!=SharedPreferenceUtil.getUserInfo().id){
                                    holder.bv.setVisibility(View.VISIBLE);
                                }else if(SharedPreferenceUtil.getLevelId()!=6){
                                    holder.bv.setVisibility(View.VISIBLE);
                                }
                            }else{//添加
                                if(SharedPreferenceUtil.getLevelId()==6){
                                    holder.bv.setVisibility(View.GONE);
                                }else if(SharedPreferenceUtil.getLevelId()!=6){
                                    holder.bv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }else{
                // A null item is returned without binding anything.
                return convertView;
            }
            if(item!=null){
                if(item.startsWith("http://")){//图片地址为网络地址时
                    imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                }else if(item.startsWith("drawable://")){
                    // The add tile never offers delete, whatever the role checks set above.
                    holder.bv.setVisibility(View.GONE);
                    imageLoader.displayImage(item, holder.iv, options, animateFirstListener);
                }else if(item.equals("logo.jpg")){
                    imageLoader.displayImage("", holder.iv, options, animateFirstListener);
                }else{
                    imageLoader.displayImage("file:///"+item, holder.iv, options, animateFirstListener);
                }
            }
            return convertView;
        }
        private class ViewHolder {
            ImageView iv, bv;
            TextView tv;
        }
    }

    /* -------------------------------- 内部类 ------------------------------ */
    private static class AddFarmingRecordHandler extends Handler {
        /**
         * Held weakly so messages still queued after the activity finishes don't keep it alive;
         * such messages are dropped once it has been collected.
         */
        public final WeakReference<AddFarmingRecordActivity> activityRef;

        public AddFarmingRecordHandler(AddFarmingRecordActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddFarmingRecordActivity parent = activityRef.get();
            if (parent != null) {
                parent.handleMessage(msg);
            }
        }
    }
}
