/*
 * Shows the managed tunnels of one farm base, grouped by partition, in a pinned-header expandable
 * list with pull-to-refresh, a local name search and a two-item action menu. Requests go out
 * through executeRequest under a method name, and onHandleResponse or onFailure picks the branch
 * by that same name. Tunnel data is copied into mPartTunnels, and a search copies matching
 * partitions into mSearchPartTunnels. Callers set tunnelsAdapter to null before refreshUI whenever
 * the list shown must switch, because refreshUI only builds an adapter when none exists. The menu
 * either opens the reassignment screen or confirms and sends an unpair request, whose success
 * closes this screen.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.TrusteeshipFunctionAdapter;
import com.evdeto.farming.adapter.TrusteeshipTunnelAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.TrusteeshipTunnelsBean;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/*
 * 托管地块
 * 
 */
public class TrusteeshipTunnelsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Besides naming the class, it is passed as the "flag" extra when
	 * TrustManagerSelectTunnelsActivity is opened.
	 */
	public static final String TAG = "TrusteeshipTunnelsActivity";
	
	private PtrClassicFrameLayout ptrFrame;
	private EditText et_plantation_search;
	private ImageButton ibtn_search_del;
	private PinnedHeaderExpandableListView plv;
	/**
	 * One listener instance is handed to every TrusteeshipTunnelAdapter that refreshUI creates.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();	
	/**
	 * The adapter keeps the list it was built with, so notifyDataSetChanged on it never switches
	 * between the full list and the search list.
	 */
	private TrusteeshipTunnelAdapter tunnelsAdapter;
	/**
	 * mPartTunnels holds the last server result; mSearchPartTunnels holds new partition objects
	 * that carry only matching tunnels. Both are created once and then cleared and refilled in
	 * place.
	 */
	private ArrayList<PlantPartitionInfo> mPartTunnels, mSearchPartTunnels;
	/**
	 * Must hold a decimal integer, because the reassign menu item converts it with
	 * Integer.parseInt before sending it.
	 */
	private String baseId;//基地ID
	private String userId;
	
	/**
	 * Focusable popup set to half the display width; it is toggled by the right action bar image.
	 */
	private PopupWindow orderPop;//功能菜单PopupWindow
	/**
	 * The order of entries matters: index 0 is handled as reassign and index 1 as unpair in the
	 * item click listener.
	 */
	private ArrayList<String> functions;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_trusteeship_tunnels); 
        // Both extras are sent unchanged as strings in every request this screen makes.
        baseId = getIntent().getStringExtra("base_id");
        userId = getIntent().getStringExtra("user_id");
        // The lists must exist before initPopupWindow fills functions and before the first
        // response fills mPartTunnels.
        mPartTunnels = new ArrayList<PlantPartitionInfo>();
        mSearchPartTunnels = new ArrayList<PlantPartitionInfo>();
        functions = new ArrayList<String>();
        initActionBar();
        initView();
        initPopupWindow();	//初始化PopupWindow菜单
        // Initial load; later loads start from the pull-to-refresh handler.
        onRequestTrusteeshipTunnels();
    }  
    
	private void initActionBar() {
		setCustomTitle("托管地块");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		// The image buttons replace the text buttons, and they get their click listeners in
		// initOnClickListener, so this must run before initView.
		setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		iv_actionbar_right.setImageResource(R.drawable.trusteeship_manage_bar_right_img);
	}
	
    private void initView() {    
    	et_plantation_search = (EditText) findViewById(R.id.et_plantation_search);
    	ibtn_search_del = (ImageButton) findViewById(R.id.ibtn_search_del);
    	ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        plv = (PinnedHeaderExpandableListView) findViewById(R.id.lvPinnedHeaderExpandableListView); 
        
        // The header is dragged at 1/1.7 of the finger distance, and a refresh starts only after a
        // pull of 1.2 times its height. Because pull-to-refresh is false, the refresh starts on
        // release.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
	    StoreHouseHeader header = new StoreHouseHeader(this);
	    // Gives the header 15 dp of top padding and draws the text "Farming" in black as its
	    // refresh animation.
	    header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
	    header.setTextColor(Color.BLACK);
	    header.initWithString("Farming");
	    ptrFrame.addPtrUIHandler(header);
	    ptrFrame.setHeaderView(header);
	    ptrFrame.addPtrUIHandler(header);
        
        ptrFrame.setPtrHandler(new PtrHandler() {  
            @Override  
            public void onRefreshBegin(PtrFrameLayout frame) {  
            	// Reloads from the server. The header is closed by refreshComplete in refreshUI,
            	// in the error branches or in onFailure.
            	onRequestTrusteeshipTunnels();
            }  
  
            @Override  
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {  
               // A pull is only accepted while the list content is scrolled to its top.
               return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }  
        });    
        
        initOnClickListener();	//设置点击事件
    }    
	
	/**
	 * 设置点击事件
	 */
	private void initOnClickListener() {
		iv_actionbar_back.setOnClickListener(this);
		iv_actionbar_right.setOnClickListener(this);
		
		et_plantation_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// On the search action it only closes the keyboard; the filtering itself is done
				// in dispatchKeyEvent on the Enter key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodUtils.closeInputMethod(TrusteeshipTunnelsActivity.this, null);
				}
				return false;
			}
		});
		et_plantation_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Text that is empty or only whitespace hides the clear button.
				if (TextUtils.isEmpty(et_plantation_search.getText().toString().trim())) {
					ibtn_search_del.setVisibility(View.GONE);
				} else {
					ibtn_search_del.setVisibility(View.VISIBLE);
				}
			}
		});
		ibtn_search_del.setOnClickListener(this);
		plv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the list's default expand and collapse on group clicks in
				// place.
				return false;
			}
		});
	}

	//初始化popupWindow菜单
	private void initPopupWindow() {
		functions.add("重新分配托管地块");
		functions.add("解除托管关系");
		
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's size is set explicitly below.
		View popView = mLayoutInflater.inflate(R.layout.plantation_order_pop, null);
		ListView lv_plantation_order = (ListView) popView.findViewById(R.id.lv_plantation_order);
		orderPop = new PopupWindow(popView);
		// Focusable, so the popup takes the key and touch input while it is shown.
		orderPop.setFocusable(true);
		
		TrusteeshipFunctionAdapter adapter = new TrusteeshipFunctionAdapter(this, functions);
		lv_plantation_order.setAdapter(adapter);
		lv_plantation_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					Intent intent = new Intent(TrusteeshipTunnelsActivity.this, TrustManagerSelectTunnelsActivity.class);
					intent.putExtra("flag", TAG);
					// Here base_id is sent as an int, while the requests of this screen send it as
					// a string.
					intent.putExtra("base_id", Integer.parseInt(baseId));
					intent.putExtra("expert_id",userId);
					startActivity(intent);
				} else if (position == 1) {	//解除托管关系
					showUnpairDialog();
				}
				// The popup closes after either item is handled.
				orderPop.dismiss(); 
			}
		});
		lv_plantation_order.setItemChecked(0, true);
		lv_plantation_order.measure(View.MeasureSpec.EXACTLY, 0); 
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int display_width = wm.getDefaultDisplay().getWidth(); 
		// For example, a display 1080 px wide gives a popup 540 px wide.
		orderPop.setWidth(display_width / 2);
		orderPop.setHeight(LayoutParams.WRAP_CONTENT);				 	
		orderPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trusteeship_tunnels_bg)); 
		// With a background drawable set, touches outside the popup dismiss it.
		orderPop.setOutsideTouchable(true); 
	}
    
    /**
     * 获取托管地块数据
     */
	private void onRequestTrusteeshipTunnels() {
		// The verify token comes from SharedPreferenceUtil; base_id and user_id are the raw intent
		// extras.
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put("base_id", baseId);
		params.put("user_id", userId);
		executeRequest("app.get.base.tunnel.trusteeship.info", params.toJSONString(), false);
	}
	
	/**
	 * 解除托管关系
	 */
	private void onRequestUnpair() {
		// Uses the same parameters as the tunnel query but a different server method; the reply is
		// handled in onHandleResponse.
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put("base_id", baseId);
		params.put("user_id", userId);
		executeRequest("app.relief.trusteeship.relation", params.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String method, String result) {
		super.onHandleResponse(method, result);
		try {
			if ("app.get.base.tunnel.trusteeship.info".equals(method)) {		// 托管地块
				TrusteeshipTunnelsBean tunnelsBean = JSON.parseObject(result, TrusteeshipTunnelsBean.class);
				if (tunnelsBean != null) {
					// Any result other than INVOKE_SUCCESS goes to onRequestUnSuccess, closes the
					// refresh header and shows invoke_message as a toast.
					if ("INVOKE_SUCCESS".equals(tunnelsBean.invoke_result)) {
						// The list is refilled in place, and the adapter is dropped so that refreshUI
						// binds the full list again, also after a search.
						mPartTunnels.clear();
						// A null array leaves the list empty, so the rebuilt adapter shows no
						// groups.
						if (tunnelsBean.trusteeship_tunnel_array != null) {
							mPartTunnels.addAll(tunnelsBean.trusteeship_tunnel_array);
						}
						tunnelsAdapter = null;
						refreshUI(mPartTunnels);
					} else {
						onRequestUnSuccess(
								tunnelsBean.invoke_result,
								tunnelsBean.invoke_message, null);
						ptrFrame.refreshComplete();
						T.showShort(this, tunnelsBean.invoke_message);
					}
				}
			} 
			else if ("app.relief.trusteeship.relation".equals(method)) {	//解除托管关系
				BaseBean mBaseBean = JSON.parseObject(result, BaseBean.class);
				if(mBaseBean != null){
					// On success the screen is closed; on any other result only onRequestUnSuccess
					// runs.
					if ("INVOKE_SUCCESS".equals(mBaseBean.invoke_result)) {
						this.finish();
					} else {
						onRequestUnSuccess(
								mBaseBean.invoke_result,
								mBaseBean.invoke_message, null);
					}
				}
			}
		} catch (Exception e) {
			// After an exception, only the tunnel query shows the network toast and closes the
			// header. An exception in the unpair reply is only printed.
			e.printStackTrace();
			if ("app.get.base.tunnel.trusteeship.info".equals(method)) {
				T.showShort(TrusteeshipTunnelsActivity.this, getString(R.string.httpisNull));
				ptrFrame.refreshComplete();
			}
		}
	}
	
	@Override
	public void onFailure(String method, String message) {
		super.onFailure(method, message);
		// A failed unpair request gets no handling here beyond the superclass.
		if ("app.get.base.tunnel.trusteeship.info".equals(method)) {	
			T.showShort(TrusteeshipTunnelsActivity.this, getString(R.string.httpisNull));
			ptrFrame.refreshComplete();
		} 
	}

	/**
	 * When an adapter already exists, the list passed in is ignored and only notifyDataSetChanged
	 * runs. The refresh header is closed on both paths.
	 */
	private void refreshUI(ArrayList<PlantPartitionInfo> partitionBeans) {
		if (tunnelsAdapter == null) { 			  
			tunnelsAdapter = new TrusteeshipTunnelAdapter(this, partitionBeans, imageLoader, animateFirstListener);
			plv.setAdapter(tunnelsAdapter);
		} else {
			tunnelsAdapter.notifyDataSetChanged();  
		}
		ptrFrame.refreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_actionbar_right:   //显示或关闭下拉功能菜单 
			// Any open keyboard is closed before the menu is toggled.
			if (InputMethodUtils.isOpen(this)) {
				InputMethodUtils.closeInputMethod(TrusteeshipTunnelsActivity.this, null);
			}
			if (orderPop.isShowing()) {
				orderPop.dismiss();
			} else {
				orderPop.showAsDropDown(iv_actionbar_right);
			}
			break;
		case R.id.ibtn_search_del:
			// Clearing the text fires the TextWatcher, which hides this clear button again.
			et_plantation_search.setText("");
			/**
			 * 重新刷新列表 界面数据
			 */
			tunnelsAdapter = null;
			// Rebinds the full list that was kept aside during a search.
			refreshUI(mPartTunnels);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The filter runs on the Enter key's down action and consumes that event; the up action
		// and all other keys go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() != KeyEvent.ACTION_UP) {
				InputMethodUtils.closeInputMethod(TrusteeshipTunnelsActivity.this, null);
				// Matching checks each tunnel's tunnel_name or its toString. For example, with key
				// "3" a partition holding "1号棚" and "3号棚" becomes a copy holding only "3号棚", and a
				// partition with no match is left out. An empty key matches every tunnel.
				String searchKey = et_plantation_search.getText().toString().trim();
				mSearchPartTunnels.clear();
				for (PlantPartitionInfo partition : mPartTunnels) {
					// Each match goes into a new partition object, so the partitions in
					// mPartTunnels are not changed. Partitions with a null or empty tunnel list
					// are skipped.
					PlantPartitionInfo mPartitionInfo = new PlantPartitionInfo();
					ArrayList<TunnelInfo> tunnelList = new ArrayList<TunnelInfo>();
					if (partition.tunnel_info_list != null && partition.tunnel_info_list.size() > 0) {
						for (TunnelInfo tunnelInfo : partition.tunnel_info_list) {
							String tunnel = tunnelInfo.toString();
							if (tunnelInfo.tunnel_name.contains(searchKey) || tunnel.contains(searchKey)) {
								mPartitionInfo.p_id = partition.p_id;
								mPartitionInfo.p_name = partition.p_name;
								tunnelList.add(tunnelInfo);
							}
						}
						if (tunnelList.size() > 0) {
							mPartitionInfo.tunnel_info_list = tunnelList;
							mSearchPartTunnels.add(mPartitionInfo);
						}
					} 
				}
				tunnelsAdapter = null;
				// An empty result still rebinds, so the list clears while the toast explains why.
				if (mSearchPartTunnels.size() == 0) {
					T.showShort(this, "没有符合搜索条件种植区域");
				} 
				refreshUI(mSearchPartTunnels);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 显示解除托管弹窗
	 */
	private void showUnpairDialog() {
		final MyAlertDialog dialog = new MyAlertDialog(this, false);
		dialog.setTitle("您确定要解除对该基地托管吗？");
		dialog.setTitleColor("#686868");
		dialog.setTitleViewSize(20f);
		dialog.setTitleViewPadding(40, 35, 40, 35);
		dialog.setMessageViewVisibility(View.GONE);
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the request and then closes the dialog; the reply is handled in
				// onHandleResponse.
				onRequestUnpair();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
			
}
