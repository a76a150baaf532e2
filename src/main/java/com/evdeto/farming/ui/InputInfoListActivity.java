/*
 * Shows an editable list of input items for a farming record or plan and hands the edits back to
 * the calling screen. initData fills the shared list either from InputRecord objects, copied field
 * by field, or from a ready AddedInputInfo list. It also merges in any add and delete lists the
 * caller already held. Adding and editing go through UseInputInfoActivity and come back in
 * onActivityResult under two request codes, while deleting is a long press confirmed in a dialog.
 * addInputs collects new or changed items and deleteInputs collects record ids of removed saved
 * items; the finish button and back key return both with the full list as RESULT_OK.
 */
package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InputInfoListAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;

public class InputInfoListActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_ADD_TO_ADD_INPUT = "extra_add_to_add_input";
	public static final String EXTRA_INPUT_ADD_LIST_BACK = "extra_input_add_list_back";
	public static final String EXTRA_INPUT_DELETE_LIST_BACK = "extra_input_delete_list_back";
	public static final String EXTRA_INPUT_LIST_BACK = "extra_input_list_back";
	public static final String EXTRA_INPUT_NOT_SHOW = "extra_input_not_show";
	public static final String EXTRA_INPUT_UPDATE_LIST_BACK = "extra_input_update_list_back";
	public static final String EXTRA_TO_ADD_INPUT = "extra_to_add_input";
	public static final String EXTRA_TO_INS_USER_INPUT_LIST = "extra_to_ins_user_input_list";
	public static final String FARMING_RECORD_FLAG = "farming_record_flag";

	private ListView lv;
	/** 投入品记录*/
	private ArrayList<InputRecord> inputRecords;
	/** 需要上传的投入品信息*/
	private ArrayList<InputRecord> uploadInputs;
	/** 将要删除的投入品 */
	private ArrayList<Integer> deleteInputs;
	/** 新增投入品信息 */
	private ArrayList<AddedInputInfo> addInputs;
	/**当前记录被谁添加 */
	private int insert_user_id; 
	/** farming_record_flag */
	private String farming_record_flag;

	/** 列表投入品数据 */
	private ArrayList<AddedInputInfo> list;
	
	private android.app.AlertDialog.Builder dialog;
	private InputInfoListAdapter adapter;
	
	/**是否是编辑的后去添加的*/
	private boolean notShowAdd;
	/**是否从添加投入品页面切换过来的*/
	private boolean needToAdd;
	/** 当前编辑投入品 */
	private AddedInputInfo updateInputInfo;
	/** 当前编辑投入品下标 */
	private int operatingIndex;

	/**
	 * Request code for the add screen, opened by the action bar button or automatically from
	 * initData; it is kept apart from the edit code so onActivityResult knows whether to append or
	 * replace.
	 */
	private static final int REQUESTCODE_ADD_INPUTINFO = 0x3211;
	
	/**
	 * Request code for editing a tapped row; its result replaces the item at operatingIndex.
	 */
	private static final int REQUESTCODE_LISTITEM_TO_ADD_INPUTINFO = 0x1511;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputinfolists);
		// initData must run before the branching below, because that branching reads
		// farming_record_flag and insert_user_id, which initData sets from the intent.
		initView();
		initData();
		// Chooses between a view-only action bar (back only, titled 查看投入品) and an edit one (back
		// plus 添加). Under "record", view-only goes to users without the record role and to level-6
		// users who did not insert the record. Under "plan", only users without the plant role get
		// it. "add_record" always edits, and any other flag leaves the action bar untouched here.
		if(farming_record_flag.equals("record")){
			if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
				if(SharedPreferenceUtil.getLevelId() == 6){
					// An insert_user_id of -1 means no inserter was sent, and the record is
					// treated as editable. For example, at level 6 with own id 8, insert_user_id 9
					// gives view-only, while 8 or -1 gives edit.
					if(SharedPreferenceUtil.getUserInfo().id != insert_user_id && insert_user_id != -1){
						setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
						btn_actionbar_back.setText("完成");
						setCustomTitle("查看投入品");
						btn_actionbar_back.setOnClickListener(this);
					}else if(SharedPreferenceUtil.getLevelId() == 6 &&
							SharedPreferenceUtil.getUserInfo().id == insert_user_id && insert_user_id != -1){
							setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
							setCustomTitle("编辑投入品");
							btn_actionbar_right.setText("添加");
							btn_actionbar_back.setText("完成");
						btn_actionbar_back.setOnClickListener(this);
						btn_actionbar_right.setOnClickListener(this);
					}else if(SharedPreferenceUtil.getLevelId() != 6|| insert_user_id == -1){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_right.setText("添加");
						btn_actionbar_back.setText("完成");
						setCustomTitle("编辑投入品");
						btn_actionbar_back.setOnClickListener(this);
						btn_actionbar_right.setOnClickListener(this);
					}
				}else{
					setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
					btn_actionbar_right.setText("添加");
					btn_actionbar_back.setText("完成");
					setCustomTitle("编辑投入品");
					btn_actionbar_back.setOnClickListener(this);
					btn_actionbar_right.setOnClickListener(this);
				}
			}else{
				//没权限
				setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
				btn_actionbar_back.setText("完成");
				setCustomTitle("查看投入品");
				btn_actionbar_back.setOnClickListener(this);
			}
		}else if(farming_record_flag.equals("plan")){
			if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
				if(SharedPreferenceUtil.getLevelId() == 6){
					if(SharedPreferenceUtil.getUserInfo().id != insert_user_id && insert_user_id != -1){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_right.setText("添加");
						btn_actionbar_back.setText("完成");
						setCustomTitle("编辑投入品");
						btn_actionbar_back.setOnClickListener(this);
						btn_actionbar_right.setOnClickListener(this);
					}else if(SharedPreferenceUtil.getLevelId() == 6 &&
							SharedPreferenceUtil.getUserInfo().id == insert_user_id && insert_user_id != -1){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_right.setText("添加");
						btn_actionbar_back.setText("完成");
						setCustomTitle("编辑投入品");
						btn_actionbar_back.setOnClickListener(this);
						btn_actionbar_right.setOnClickListener(this);
					}else if(SharedPreferenceUtil.getLevelId() != 6 || insert_user_id == -1){
						setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
						btn_actionbar_right.setText("添加");
						btn_actionbar_back.setText("完成");
						setCustomTitle("编辑投入品");
						btn_actionbar_back.setOnClickListener(this);
						btn_actionbar_right.setOnClickListener(this);
					}
				}else{
					setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
					btn_actionbar_right.setText("添加");
					btn_actionbar_back.setText("完成");
					setCustomTitle("编辑投入品");
					btn_actionbar_back.setOnClickListener(this);
					btn_actionbar_right.setOnClickListener(this);
				}
			}else{
				setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
				btn_actionbar_back.setText("完成");
				setCustomTitle("查看投入品");
				btn_actionbar_back.setOnClickListener(this);
			}
		}else if(farming_record_flag.equals("add_record")){
			setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
			btn_actionbar_right.setText("添加");
			btn_actionbar_back.setText("完成");
			setCustomTitle("编辑投入品");
			btn_actionbar_back.setOnClickListener(this);
			btn_actionbar_right.setOnClickListener(this);
		}
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lvMainListView);		
		int padding = getResources().getDimensionPixelSize(
				R.dimen.activity_horizontal_margin);
		lv.setPadding(padding, padding, padding, padding);
		
		View view = LayoutInflater.from(this).inflate(R.layout.input_list_empty,null);
		lv.setEmptyView(view);
		// A tap stores the row index and its item so the edit result can be put back in the same
		// place; when the intent carries isEdit true, taps open nothing.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (list != null && !list.isEmpty()) {
					operatingIndex = position;
					updateInputInfo = list.get(position);
					if(!getIntent().getBooleanExtra("isEdit", false)){
						Intent i = new Intent(InputInfoListActivity.this,
								UseInputInfoActivity.class);
						i.putExtra(EXTRA_TO_INS_USER_INPUT_LIST, insert_user_id);
						i.putExtra(FARMING_RECORD_FLAG, farming_record_flag);

						i.putExtra(EXTRA_TO_ADD_INPUT,
								updateInputInfo);
						startActivityForResult(i,
								REQUESTCODE_LISTITEM_TO_ADD_INPUTINFO);
					}
				}
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Returning false shows no dialog, matching the view-only cases of onCreate: in
				// record mode a level-6 user who did not insert the record cannot delete. Plan
				// mode checks only the role, and add_record always allows deleting.
				if(farming_record_flag.equals("record")){
					if(!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
						return false;
					}
					if(SharedPreferenceUtil.getLevelId() == 6 &&
							SharedPreferenceUtil.getUserInfo().id != insert_user_id && insert_user_id != -1){
						return false;
					}
				}else if(farming_record_flag.equals("plan")){
					if(!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
						return false;
					}
				}
				// The one Builder from initData is reconfigured on each long press, and the final
				// position makes the confirm handler remove the row that was pressed.
				dialog.setTitle("删除确认");
				dialog.setMessage("您确定要删除这条信息吗？");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (list != null && !list.isEmpty()) {
									// A deleted item is dropped from addInputs so it is not
									// reported as new. Only a nonzero input_record_id is queued in
									// deleteInputs. Example: with list [A(id 5), B(id 0)],
									// deleting A gives deleteInputs [5], while deleting B only
									// removes it from addInputs.
									AddedInputInfo input = list.remove(position);
									if (addInputs.contains(input)) {
										addInputs.remove(input);
									}
									if(input != null && input.input_record_id!=0){
										deleteInputs.add(input.input_record_id);
									}
									refreshUI();
								}
							}
						});
				dialog.setNegativeButton("取消", null);
				dialog.show();
				return true;

			}
		});
	}

	private void initData() {
		dialog = new android.app.AlertDialog.Builder(this);
		uploadInputs = new ArrayList<InputRecord>();
		deleteInputs = new ArrayList<Integer>();
		addInputs = new ArrayList<AddedInputInfo>();
		list = new ArrayList<AddedInputInfo>();
		insert_user_id = getIntent().getIntExtra(EXTRA_TO_INS_USER_INPUT_LIST, -1);
		farming_record_flag = getIntent().getStringExtra(FARMING_RECORD_FLAG);
		
		// When the caller asks, the add screen opens at once, before the lists below are loaded.
		// needToAdd stays true until an item is added, and while it is true a RESULT_FIRST_USER
		// cancel closes this screen too.
		needToAdd = getIntent().getBooleanExtra("extra_to_input_list_empty", false);
		if(needToAdd){
			goToAddInput();
		}
		
		inputRecords = (ArrayList<InputRecord>) getIntent().getSerializableExtra(
				"extra_to_input_list");
		ArrayList<AddedInputInfo> add_inputs = (ArrayList<AddedInputInfo>) getIntent().getSerializableExtra("extra_to_input_list_add_list");
		ArrayList<Integer> delete_inputs = (ArrayList<Integer>) getIntent().getSerializableExtra("extra_to_input_list_delete_list");
		// Add and delete lists the caller already holds are merged in, so the lists returned on
		// exit include them as well.
		if(add_inputs != null && !add_inputs.isEmpty())
			addInputs.addAll(add_inputs);
		if(delete_inputs != null && !delete_inputs.isEmpty())
			deleteInputs.addAll(delete_inputs);
		
		// A list of InputRecord takes priority, and extra_to_add_input_list is read only when it
		// is absent. If both are absent, the list stays empty and no adapter is created until an
		// item is added.
		if (inputRecords != null) {
			
			for (InputRecord inputRecord : inputRecords) {
				AddedInputInfo info = new AddedInputInfo();
				info.input_record_id = inputRecord.input_record_id;
				info.amount = inputRecord.amount;
				info.image_url = inputRecord.image_url;
				info.input_name = inputRecord.input_name;
				info.input_type = inputRecord.input_type;
				info.input_id = inputRecord.input_id;
				list.add(info);
			}
			
			refreshUI();

		} else {
			ArrayList<AddedInputInfo> inputs = (ArrayList<AddedInputInfo>) getIntent()
					.getSerializableExtra("extra_to_add_input_list");
			if (inputs != null) {
				list.addAll(inputs);
				refreshUI();
			}
		}
	}

	/**
	 * The adapter is built once around this list object, so later changes must mutate the same
	 * list and then call this method to notify it.
	 */
	private void refreshUI() {
		if (adapter == null) {
			AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
			adapter = new InputInfoListAdapter(this, list, imageLoader, listener);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Returns the list, added items and queued record ids as RESULT_OK; onBackPressed and the
		// add-cancel path send the same three extras.
		case R.id.btn_actionbar_back:
			Intent intent = new Intent();
			intent.putExtra(EXTRA_INPUT_LIST_BACK, list);
			intent.putExtra(EXTRA_INPUT_ADD_LIST_BACK, addInputs);
			intent.putExtra(EXTRA_INPUT_DELETE_LIST_BACK, deleteInputs);
			setResult(RESULT_OK, intent);
			finish();
			
			break;
		case R.id.btn_actionbar_right:
			goToAddInput();
			
			break;
		default:
			break;
		}
	}

	private void goToAddInput() {
		Intent intent = new Intent(InputInfoListActivity.this, UseInputInfoActivity.class);
		intent.putExtra(EXTRA_ADD_TO_ADD_INPUT, list);
		intent.putExtra(EXTRA_TO_INS_USER_INPUT_LIST, insert_user_id);
		intent.putExtra(FARMING_RECORD_FLAG, farming_record_flag);
		intent.putExtra("extra_to_input_list_empty", needToAdd);

		startActivityForResult(intent, REQUESTCODE_ADD_INPUTINFO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUESTCODE_ADD_INPUTINFO){
			if(resultCode == RESULT_OK){
				if(data != null){
					AddedInputInfo addInput = (AddedInputInfo) data.getParcelableExtra("extra_add_input_info");
					if(addInput != null){
						// A new item goes into both addInputs and the visible list. Clearing
						// needToAdd means a later cancel from the add screen no longer closes this
						// one.
						addInputs.add(addInput);
						if(list != null){
							list.add(addInput);
							refreshUI();
							//添加了之后即为已添加
							needToAdd = false;
						}
					}
				}
			}else{
				//从添加投入品页面切回到这里后 表示是栽种植里面的撤销操作，不再需要添加了！
				if(needToAdd && resultCode == RESULT_FIRST_USER){
					// Only a RESULT_FIRST_USER result while the automatic add is still pending
					// closes this screen with the current lists; any other cancel leaves it open.
					Intent intent = new Intent();
					intent.putExtra(EXTRA_INPUT_LIST_BACK, list);
					intent.putExtra(EXTRA_INPUT_ADD_LIST_BACK, addInputs);
					intent.putExtra(EXTRA_INPUT_DELETE_LIST_BACK, deleteInputs);
					setResult(RESULT_OK, intent);
					finish();
					
				}
			}
		}else if(requestCode == REQUESTCODE_LISTITEM_TO_ADD_INPUTINFO){
			if(resultCode == RESULT_OK){
				if(data != null){
					AddedInputInfo addInput = (AddedInputInfo) data.getParcelableExtra("extra_add_input_info");
					if(addInput != null){
						// A changed result swaps the old object for the new one in addInputs, so
						// an edited saved record is also reported as added. For example, editing
						// saved A into A2 gives addInputs [A2], and editing new B into B2 turns
						// [B] into [B2]. An equal result leaves addInputs as it was.
						if(updateInputInfo != null && !updateInputInfo.equals(addInput)){
							
							if(addInputs.contains(updateInputInfo)){
								addInputs.remove(updateInputInfo);
							}
							addInputs.add(addInput);
						}
						if(list != null){
							// Remove then insert at operatingIndex replaces the row in place and
							// keeps its position.
							list.remove(operatingIndex);
							list.add(operatingIndex, addInput);
							refreshUI();
						}
					}
				}
			}
		}
	}
	

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_INPUT_LIST_BACK, list);
		intent.putExtra(EXTRA_INPUT_ADD_LIST_BACK, addInputs);
		intent.putExtra(EXTRA_INPUT_DELETE_LIST_BACK, deleteInputs);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Empties the static displayedImages collection of AnimateFirstDisplayListener, whose
		// listener instance the adapter was created with.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}
}
