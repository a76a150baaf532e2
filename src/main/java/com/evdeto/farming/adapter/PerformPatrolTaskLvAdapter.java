/*
 * Shows each patrol task demand as a collapsible row where the user reads the task, types a
 * result, attaches up to three photos, fills soil and air values for growth-environment tasks and
 * presses a submit button. The constructor indexes the beans by position in map, and every edit
 * lands in those beans: the result TextWatcher, the photo picker callback, image deletion and
 * setGrowthList all write through map, and getMap hands it out. Each photo list ends with an "add
 * image" placeholder entry while it holds fewer than three photos. Tapping that entry opens a
 * gallery/camera dialog, and the result returns through mOnHanlderResultCallback, which relies on
 * currentPosition and clickHolder recorded at tap time. Per-position expanded state lives in
 * expandedMap so that recycled rows show the right state.
 */
package com.evdeto.farming.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.LocationTaskInfoArrBean;
import com.evdeto.farming.bean.PatrolTaskImgArrBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.PerformPatrolTaskActivity;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 执行任务listview适配器
 */
public class PerformPatrolTaskLvAdapter extends BaseAdapter {
	/** 初始化 */
	private final int REQUEST_CODE_GALLERY = 1001;// 相册
	/**
	 * Request codes passed to GalleryFinal; the shared callback ignores the code it receives, so
	 * gallery and camera results are handled alike.
	 */
	private final int REQUEST_CODE_CAMERA = 1000;// 照相机
	
	/** 数据集合 */
	private List<LocationTaskInfoArrBean> list;
	/**
	 * Keys are list indexes 0 to size-1 and values are the same bean objects held in list, so
	 * writes made through the map change the list's beans too.
	 */
	private Map<Integer, LocationTaskInfoArrBean> map;
	
	/** 当前在哪个位置的“添加图片” */
	private int currentPosition;
	
	/** 提交按钮点击监听 */
	private OnBottomClickListener onItemBottomClick;

	private Context context;
	/**
	 * Holder of the row whose add-image entry was tapped last; the picker callback refreshes this
	 * holder's grid.
	 */
	private ViewHolder clickHolder;
	/** 每个位置的展开状态 */
	private Map<Integer, Boolean> expandedMap = new HashMap<>();
	/**
	 * The visibility of view_0 in a freshly inflated layout, used as the expanded state for
	 * positions the user has never toggled; it is re-read on each inflation.
	 */
	private boolean defaultExpanded;

	/**
	 * A null or empty photo list is replaced with a new ArrayList so that initImage and later code
	 * can add to it. Each bean is then stored in map under its index.
	 */
	public PerformPatrolTaskLvAdapter(List<LocationTaskInfoArrBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.map = new HashMap<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).patrolTaskImgArr == null || list.get(i).patrolTaskImgArr.size() == 0) {
				list.get(i).patrolTaskImgArr = new ArrayList<>();
			}
			map.put(i, list.get(i));
		}
		// Must run after map is filled, because initImage walks map's values.
		initImage();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_perform_patrol_task, null);
			holder.expand_patrol_task = (ImageView) view.findViewById(R.id.expand_patrol_task);//展开关闭的箭头图标
			holder.tv_patrol_task_name = (TextView) view.findViewById(R.id.tv_patrol_task_name);//标题
			holder.tv_switch_type = (TextView)view.findViewById(R.id.tv_switch_type);//巡查类型
			holder.tv_patrol_task_classify = (TextView) view.findViewById(R.id.tv_patrol_task_classify);//分类
			holder.tv_patrol_task_demand = (TextView) view.findViewById(R.id.tv_patrol_task_demand);//任务描述
			holder.et_task_result = (EditText) view.findViewById(R.id.et_task_result);//输入执行结果
			holder.gv_task_pic = (ShowImageGridView) view.findViewById(R.id.gv_task_pic);//添加图片
			holder.tv_expand_patrol_task = (TextView) view.findViewById(R.id.tv_expand_patrol_task);//点击标题，可以展开
			holder.view_0 = view.findViewById(R.id.view_0);
			// Read before any toggle touches this new row, so it reflects the layout's own
			// default.
			defaultExpanded = holder.view_0.getVisibility() == View.VISIBLE;
			holder.view_1 = view.findViewById(R.id.view_1);
			holder.view_2 = view.findViewById(R.id.view_2);
			holder.view_3 = view.findViewById(R.id.view_3);
			
			//隐藏或展开的控件
			holder.ll_task_type_container = (LinearLayout) view.findViewById(R.id.ll_task_type_container);
			holder.ll_task_classify_container = (LinearLayout) view.findViewById(R.id.ll_task_classify_container);
			holder.ll_task_demand_container = (LinearLayout) view.findViewById(R.id.ll_task_demand_container);
			holder.ll_task_pic_container = (LinearLayout) view.findViewById(R.id.ll_task_pic_container);
			holder.ll_task_result_container = (LinearLayout) view.findViewById(R.id.ll_task_result_container);
			holder.ll_growth_container = (LinearLayout) view.findViewById(R.id.ll_growth_container);
			holder.lv_air_list = (NoScrollListView) view.findViewById(R.id.lv_air_list);
			holder.lv_soil_list = (NoScrollListView) view.findViewById(R.id.lv_soil_list);
			//提交按钮
			holder.btn_upload_data = (Button) view.findViewById(R.id.btn_upload_data);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		final LocationTaskInfoArrBean locationTaskInfoArrBean = list.get(position);
		// Taken from map, which holds the same bean as list; the grid click listener below checks
		// this list for the placeholder.
		final ArrayList<PatrolTaskImgArrBean> imagePathsList = this.map.get(position).patrolTaskImgArr;
		holder.tv_patrol_task_name.setText(locationTaskInfoArrBean.taskDemandName);
		if (locationTaskInfoArrBean.taskDemandState == 0) {
			holder.tv_switch_type.setText("观察点");
		}else{
			holder.tv_switch_type.setText("样本点");
		}
		
		// Only classify 6 fills the soil and air lists, each with a new FillGrowthAdapter bound to
		// this position.
		if (1 == locationTaskInfoArrBean.taskDemandClassify) {// 1-安全检查
			holder.tv_patrol_task_classify.setText("安全检查");// 分类
		} else if (2 == locationTaskInfoArrBean.taskDemandClassify) {// 2-生长状况 
			holder.tv_patrol_task_classify.setText("生长状况");// 分类
		} else if (3 == locationTaskInfoArrBean.taskDemandClassify) {// 3-病虫害状况 
			holder.tv_patrol_task_classify.setText("病虫害状况");// 分类
		} else if (4 == locationTaskInfoArrBean.taskDemandClassify) {// 4-农事执行情况 
			holder.tv_patrol_task_classify.setText("农事执行情况");// 分类
		} else if (5 == locationTaskInfoArrBean.taskDemandClassify) {// 5-其它
			holder.tv_patrol_task_classify.setText("其它");// 分类
		} else if (6 == locationTaskInfoArrBean.taskDemandClassify) {// 6-生长环境
			holder.tv_patrol_task_classify.setText("生长环境");// 分类
			//空气、土壤
			refreshGrowth(holder.lv_soil_list, list.get(position).taskDemandGrowSoil, position, "soil");
			refreshGrowth(holder.lv_air_list, list.get(position).taskDemandGrowAir, position, "air");
		}
		// Positions never toggled fall back to defaultExpanded. setShowHide flips the current
		// state, so it is called only when the recycled row's state differs from the wanted one: a
		// collapsed row reused for an expanded position gets flipped once, and a matching row is
		// left alone.
		boolean expanded = expandedMap.containsKey(position) ? expandedMap.get(position) : defaultExpanded;
		if (expanded != (holder.view_0.getVisibility() == View.VISIBLE)) {
			setShowHide(holder, locationTaskInfoArrBean.taskDemandClassify);
		}
		//设置是否显示生长环境
		setShowGrowth(holder, locationTaskInfoArrBean.taskDemandClassify);
		holder.tv_patrol_task_demand.setText(locationTaskInfoArrBean.taskDemandDemand);//任务描述
		//显示图片
		refreshImageGrid(holder, position);
		
		/** 点击展开与关闭 */
		final ViewHolder holder2 = holder;
		// The arrow and the title both toggle the row and then record the new state, so getView
		// can restore it after the row is recycled.
		holder.expand_patrol_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setShowHide(holder2, locationTaskInfoArrBean.taskDemandClassify);
				expandedMap.put(position, holder2.view_0.getVisibility() == View.VISIBLE);
			}
		});
		holder.tv_expand_patrol_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setShowHide(holder2, locationTaskInfoArrBean.taskDemandClassify);
				expandedMap.put(position, holder2.view_0.getVisibility() == View.VISIBLE);
			}
		});
		
		/** 输入巡查结果 */
		holder.et_task_result.setTag(position);
		holder.et_task_result.clearFocus();
		if (map.get(position) != null) {
			holder.et_task_result.setText(map.get(position).taskDemandResult);// 巡查结果
		}else{
			holder.et_task_result.setText("");
		}
		
		// The previous bind's watcher is removed so that a recycled EditText does not collect one
		// watcher per bind.
		holder.et_task_result.removeTextChangedListener(holder.resultWatcher);
		holder.resultWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//保存巡查结果
				int tempPosition = (Integer) holder2.et_task_result.getTag();
				// The trimmed text is saved into the bean at the tagged position, so the result
				// survives scrolling and is visible through getMap.
				map.get(tempPosition).taskDemandResult = s.toString().trim();
			}
		};
		holder.et_task_result.addTextChangedListener(holder.resultWatcher);
		// While the EditText is pressed, the parent is told not to intercept the touch, and it is
		// allowed again on ACTION_UP. Returning false lets the EditText handle the event as usual.
		holder.et_task_result.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		
		/** 点击gridview中的“添加图片”时显示选择对话框 */
		holder.gv_task_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView, int index,
					long id) {
				// Only the placeholder entry opens the dialog; taps on real photos do nothing
				// here.
				if ("drawable://2131231585".equals(imagePathsList.get(index).imgUrl)) {
					showDialog(position);// 显示自定义dialog
					currentPosition = position;// 当前哪个位置的“添加图片”
					clickHolder = holder2;
				}
			}
		});
		
		/** 点击确认提交 */
		holder.btn_upload_data.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submission itself is left to the listener registered through
				// setOnBottomClickListener, which receives this row's position.
				onItemBottomClick.onItemClick(position);
			}
		});
		
		return view;
	}
	
	/**
	 * 填充空气与土壤
	 * @param lv_growth
	 * @param taskDemandGrow
	 * @param position 
	 */
	private void refreshGrowth(NoScrollListView lv_growth,
			ArrayList<LocationTaskGrowBean> taskDemandGrow, int position,
			String type) {
		// A new adapter is made per bind and given this adapter, the position and the type, so
		// that entered values can be tied back to the right bean and list.
		FillGrowthAdapter fillGrowthAdapter = new FillGrowthAdapter(context, taskDemandGrow, this, position, type);
		lv_growth.setAdapter(fillGrowthAdapter);
	}
	
	/**
	 * 刷新图片Gridview
	 */
	private void refreshImageGrid(final ViewHolder holder, final int position){
		AddTaskResultImageGridAdapter mAddTaskResultImageGridAdapter = null;
		// A new grid adapter is bound over the live photo list in map, so changes to that list
		// appear after the next refresh.
		mAddTaskResultImageGridAdapter = new AddTaskResultImageGridAdapter(context, map.get(position).patrolTaskImgArr, ImageLoader.getInstance(), new AnimateFirstDisplayListener());
		
		holder.gv_task_pic.setAdapter(mAddTaskResultImageGridAdapter);
		
		mAddTaskResultImageGridAdapter.setOnDeleteClickListener(new AddTaskResultImageGridAdapter.OnDeleteClickListener() {
			
			@Override
			public void onDeleteClick(int position2, int taskImgId) {
				// Removes the tapped entry. Two entries left with no placeholder last means the
				// list held three photos, so the placeholder returns: [a, b, c] minus b gives [a,
				// c] and then [a, c, placeholder]. [a, placeholder] minus a stays [placeholder].
				map.get(position).patrolTaskImgArr.remove(position2);
				if ((map.get(position).patrolTaskImgArr.size() == 2)
						&& (!"drawable://2131231585".equals(map.get(position).patrolTaskImgArr.get(map.get(position).patrolTaskImgArr.size() - 1).imgUrl))) {
					PatrolTaskImgArrBean imgArrBean = new PatrolTaskImgArrBean();
					imgArrBean.imgUrl = "drawable://2131231585";
					map.get(position).patrolTaskImgArr.add(imgArrBean);
				}
				refreshImageGrid(holder, position);
				// Only a nonzero taskImgId is reported to saveDeleteImg; the cast requires context
				// to be a PerformPatrolTaskActivity.
				if (taskImgId != 0) {
					((PerformPatrolTaskActivity) context).saveDeleteImg(taskImgId);
				}
			}
		});
	}
	
	/**
	 * 展开与关闭
	 */
	private void setShowHide(ViewHolder holder, int taskDemandClassify) {
		// Toggles on view_0's visibility. Visible collapses every section and turns the arrow to
		// 270 degrees. Otherwise the row expands with the arrow at 0 and shows either the growth
		// container for classify 6 or the picture, result and demand containers.
		if (holder.view_0.getVisibility() == View.VISIBLE) {
			holder.view_0.setVisibility(View.GONE);
			holder.view_1.setVisibility(View.GONE);
			holder.view_2.setVisibility(View.GONE);
			holder.view_3.setVisibility(View.GONE);
			holder.ll_task_classify_container.setVisibility(View.GONE);
			holder.ll_task_demand_container.setVisibility(View.GONE);
			holder.ll_task_type_container.setVisibility(View.GONE);
			holder.ll_task_pic_container.setVisibility(View.GONE);
			holder.ll_task_result_container.setVisibility(View.GONE);
			holder.expand_patrol_task.setRotation(270);
			holder.ll_growth_container.setVisibility(View.GONE);
		}else{
			holder.view_0.setVisibility(View.VISIBLE);
			holder.view_1.setVisibility(View.VISIBLE);
			holder.view_2.setVisibility(View.VISIBLE);
			holder.view_3.setVisibility(View.VISIBLE);
			holder.ll_task_classify_container.setVisibility(View.VISIBLE);
			holder.ll_task_type_container.setVisibility(View.VISIBLE);
			holder.expand_patrol_task.setRotation(0);
			if (taskDemandClassify == 6) {//生长环境
				holder.ll_growth_container.setVisibility(View.VISIBLE);
				holder.ll_task_pic_container.setVisibility(View.GONE);
				holder.ll_task_result_container.setVisibility(View.GONE);
				holder.ll_task_demand_container.setVisibility(View.GONE);
			}else{//非生长环境
				holder.ll_growth_container.setVisibility(View.GONE);
				holder.ll_task_pic_container.setVisibility(View.VISIBLE);
				holder.ll_task_result_container.setVisibility(View.VISIBLE);
				holder.ll_task_demand_container.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置是否显示生长环境
	 */
	private void setShowGrowth(ViewHolder holder, int taskDemandClassify) {
		// Unlike setShowHide this does not toggle. It sets the four classify-dependent containers
		// from the current expanded state and the classify, and hides all four when the row is
		// collapsed.
		if (holder.view_0.getVisibility() == View.VISIBLE) {
			if (taskDemandClassify == 6) {//生长环境
				holder.ll_growth_container.setVisibility(View.VISIBLE);
				holder.ll_task_result_container.setVisibility(View.GONE);
				holder.ll_task_pic_container.setVisibility(View.GONE);
				holder.ll_task_demand_container.setVisibility(View.GONE);
			}else{//非生长环境
				holder.ll_growth_container.setVisibility(View.GONE);
				holder.ll_task_result_container.setVisibility(View.VISIBLE);
				holder.ll_task_pic_container.setVisibility(View.VISIBLE);
				holder.ll_task_demand_container.setVisibility(View.VISIBLE);
			}
		}else{
			holder.ll_growth_container.setVisibility(View.GONE);
			holder.ll_task_result_container.setVisibility(View.GONE);
			holder.ll_task_pic_container.setVisibility(View.GONE);
			holder.ll_task_demand_container.setVisibility(View.GONE);
		}
	}

	/**
	 *控件复用 
	 */
	class ViewHolder {
		ImageView expand_patrol_task;//展开关闭的箭头图标
		TextView tv_patrol_task_name;//标题
		TextView tv_switch_type;//巡查类型
		TextView tv_patrol_task_classify;//分类
		TextView tv_patrol_task_demand;//任务描述
		EditText et_task_result;// 输入执行结果
		/**
		 * The watcher currently attached to et_task_result, kept so getView can remove it before
		 * attaching a new one.
		 */
		TextWatcher resultWatcher;
		ShowImageGridView gv_task_pic;//添加图片控件
		TextView tv_expand_patrol_task;// 点击标题，可以展开
		/**
		 * Its visibility serves as the row's expanded flag for setShowHide, setShowGrowth and
		 * expandedMap.
		 */
		View view_0;
		View view_1,view_2,view_3;
		//隐藏或展开的控件
		LinearLayout ll_task_type_container;
		LinearLayout ll_task_classify_container;
		LinearLayout ll_task_demand_container;
		LinearLayout ll_task_pic_container;
		LinearLayout ll_task_result_container;
		LinearLayout ll_growth_container;
		NoScrollListView lv_air_list, lv_soil_list;
		Button btn_upload_data;//提交保存按钮
	}
	
	/**
	 * 图片不足三张时添加“添加图片”占位图
	 */
	private void initImage() {
		// Appends the placeholder to each photo list with fewer than three entries, so a task with
		// 0 to 2 photos ends with the add-image entry and one with three or more gets none.
		Collection<LocationTaskInfoArrBean> values = map.values();
		Iterator<LocationTaskInfoArrBean> iterator = values.iterator();
		while (iterator.hasNext()) {
			LocationTaskInfoArrBean locationTaskInfoArrBean = iterator.next();
			if (locationTaskInfoArrBean.patrolTaskImgArr.size() < 3) {
				PatrolTaskImgArrBean imgArrBean = new PatrolTaskImgArrBean();
				imgArrBean.imgUrl = "drawable://2131231585";
				locationTaskInfoArrBean.patrolTaskImgArr.add(imgArrBean);
			}
		}
	}

	/**
	 * 处理上传照片
	 * 
	 * @param imgList
	 */
	public void setIDPic(List<PhotoInfo> imgList, int position) {
		/**循环判断上传的图片个数*/
		for (int i = 0; i < imgList.size(); i++) {
			String temp = imgList.get(i).getPhotoPath();
			// The extension is the text after the last dot, compared case-insensitively. A path with
			// no dot yields the whole path.
			String sub = temp.substring(temp.lastIndexOf(".") + 1, temp.length()).toLowerCase(Locale.ROOT);
			// The first path with an unlisted extension ends the whole loop, so photos before it
			// stay added and photos after it are not processed.
			if (TextUtils.isEmpty(sub) || !"jpg".equals(sub) && !"png".equals(sub) && !"jpeg".equals(sub)
					&& !"gif".equals(sub) && !"bmp".equals(sub) && !"3gp".equals(sub)) {
				T.showShort(context, "暂不支持此种图片格式!");
				return;
			}
			// With the placeholder last, fewer than four entries means at most two photos, so the
			// new photo goes just before the placeholder: [a, placeholder] becomes [a, new,
			// placeholder].
			if (map.get(position).patrolTaskImgArr.size() < 4) {//插入到占位图片之前
				PatrolTaskImgArrBean patrolTaskImgArrBean = new PatrolTaskImgArrBean();
				patrolTaskImgArrBean.imgUrl = temp;
				map.get(position).patrolTaskImgArr.add(map.get(position).patrolTaskImgArr.size() - 1, patrolTaskImgArrBean);
			}else{
				T.showShort(context, "最多只能添加三张图片");
			}
			
			// Four entries means three photos plus the placeholder, so the last entry, the
			// placeholder, is dropped and the grid offers no more add-image entry.
			if (map.get(position).patrolTaskImgArr.size() == 4) {//去掉占位图片
				map.get(position).patrolTaskImgArr.remove(map.get(position).patrolTaskImgArr.size() -1);
			}
		}
	}
	
	/**
	 * 保存空气或土壤的值
	 */
	void setGrowthList(int position, int index, String detailsKey, String detailsValue) {
		// "soil" writes the value into the soil entry at index; any other key writes into the air
		// entry.
		if ("soil".equals(detailsKey)) {
			map.get(position).taskDemandGrowSoil.get(index).setDetailsValue(detailsValue);
		}else{
			map.get(position).taskDemandGrowAir.get(index).setDetailsValue(detailsValue);
		}
	}
	
	/**
	 * 自定义对话框
	 */
	private void showDialog(final int position) {
		// 1.得到view对象
		View menuView = ((PerformPatrolTaskActivity)context).getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		// 2.得到自定义dialog
		final Dialog menuDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		// 3.设置布局
		menuDialog.setContentView(menuView, new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window dialogWindow = menuDialog.getWindow();
		// 4.设置窗口popupWindow的显示方式
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// The dialog spans the full width with its height wrapping its content, y is set to the
		// display height, and the attributes are applied through onWindowAttributesChanged.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = ((PerformPatrolTaskActivity)context).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		menuDialog.onWindowAttributesChanged(lp);

		// 点击外边可消失
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();

		// The buttons are looked up after show(), from the dialog's own content view.
		Button cancel = (Button) menuDialog.findViewById(R.id.btn_chose_cancel);
		Button btnGallery = (Button) menuDialog
				.findViewById(R.id.btn_chose_gallery);
		Button btnCamera = (Button) menuDialog
				.findViewById(R.id.btn_chose_camera);

		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuDialog.dismiss();
			}
		});

		// 从相册选择
		btnGallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The gallery allows only as many picks as slots remain: with one photo attached,
				// currentPicNum gives 1 and the limit is 2.
				GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, new FunctionConfig.Builder()
						.setMutiSelectMaxSize(3 - currentPicNum(position)).setEnableCamera(false).build(), mOnHanlderResultCallback);

				menuDialog.dismiss();

			}
		});

		// 拍摄照片照片
		btnCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The camera result returns through the same callback as the gallery, and this
				// path sets no limit on the count.
				GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);

				menuDialog.dismiss();

			}
		});
	}


	/**
	 * 当前有多少张图片
	 * @return
	 */
	private int currentPicNum(int position) {
		// A trailing placeholder is not counted: [a, placeholder] gives 1, and three photos with
		// no placeholder give 3.
		if ("drawable://2131231585".equals(map.get(position).patrolTaskImgArr.get(map.get(position).patrolTaskImgArr.size()-1).imgUrl)) {
			return map.get(position).patrolTaskImgArr.size() - 1;
		}else{
			return map.get(position).patrolTaskImgArr.size();
		}
	}

	private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			// A null or empty result list changes nothing.
			if(resultList==null || resultList.size()==0){
				return;
			}
			// 处理上传图片：
			setIDPic(resultList, currentPosition);
			refreshImageGrid(clickHolder, currentPosition);
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
		}

	};
	
	/**
	 * Returns the map field itself, so callers see and change the same beans the adapter edits.
	 */
	public Map<Integer, LocationTaskInfoArrBean> getMap() {
		return map;
	}

	public void setOnBottomClickListener(OnBottomClickListener onItemBottomClick) {
		this.onItemBottomClick = onItemBottomClick;
	}

	public interface OnBottomClickListener {
		void onItemClick(int position);
	}
}
