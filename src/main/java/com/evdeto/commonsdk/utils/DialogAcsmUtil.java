package com.evdeto.commonsdk.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.commonsdk.R;

/**
 * Only one listener is held in a static field. Showing a second dialog before the first is clicked
 * does not change the first dialog's buttons; each dialog calls the listener it was shown with.
 */
public class DialogAcsmUtil {
    private static PopClickListener mListener;

    private static void setClickListener(PopClickListener clickListener) {
        mListener = clickListener;
    }

    /**
     * 两个按钮的dialog
     *
     * @param context           上下文
     * @param msg               弹框内容
     * @param popClickListener
     */
    public static void show(Context context, String msg, final PopClickListener popClickListener) {
        // popClickListener must not be null; each button calls it and only then dismisses.
        setClickListener(popClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The layout is inflated with the application context, while the dialog itself uses the
        // passed context.
        View layout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_dialog, null);
        TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
        RelativeLayout rlCancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
        RelativeLayout rlConfirm = (RelativeLayout) layout.findViewById(R.id.rl_confirm);
        tvContent.setText(msg);
        builder.setView(layout);
        final AlertDialog dialog = builder.show();
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popClickListener.cancel();
                dialog.dismiss();
            }
        });
        rlConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popClickListener.confirm();
                dialog.dismiss();
            }
        });
    }

    public interface PopClickListener {
        void confirm();

        void cancel();
    }
}
