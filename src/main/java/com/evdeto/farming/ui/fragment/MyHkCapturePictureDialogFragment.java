/*
 * Confirmation dialog whose positive button asks the shared HC_DVRManager instance for an image
 * and reports the outcome through T.showLong.
 */
package com.evdeto.farming.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import com.evdeto.farming.hkmonitor.HC_DVRManager;
import com.evdeto.farming.util.T;

/**
 * @类说明：对话框
 */
public class MyHkCapturePictureDialogFragment extends DialogFragment {

	protected static final String	TAG	= "com.evdeto.farming.ui.fragment.MyHkCapturePictureDialogFragment";
	
	private String		title;

	/**
	 * 创建DialogFragment
	 * 
	 * @param title
	 * @return
	 */
	public static MyHkCapturePictureDialogFragment getInstance(String title) {
		// The title travels in the arguments bundle so it survives the system recreating the
		// fragment; onCreate reads it back.
		MyHkCapturePictureDialogFragment dialogFragment = new MyHkCapturePictureDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}

	/**
	 * 在DialogFragment中只能通过bundle得到附加值
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("title");
		// Theme 0 keeps the default theme for STYLE_NORMAL.
		setStyle(STYLE_NORMAL, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setMessage("确定要拍照吗")
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The boolean from getImage picks the message; the success text names the
						// public Pictures directory path, and the null negative listener only
						// closes the dialog.
						if(HC_DVRManager.getInstance().getImage()){
			        		T.showLong(getActivity(), "拍照完成，存储目录：" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
			        	}else{
			        		T.showLong(getActivity(), "拍照失败");
			        	}
					}
				}).setNegativeButton("取消", null).create();
	}
	
}
