/*
 * Shows a list of option beans in the parent wheel dialog by their code strings, and maps the
 * chosen wheel index back to that option's id. The code list keeps the options' order, so wheel
 * index i refers to options.get(i).
 */
package com.evdeto.farming.widget;

import android.content.Context;

import com.evdeto.farming.bean.OptionListBean;

import java.util.ArrayList;

/**
 * 性状选项的滚轮对话框：显示各选项的 code，确定时回调所选 code 和选项的 id
 */
public class FillCharacterWheelDialog extends AddPatrolClassifyWheelDialog {

    private final ArrayList<OptionListBean> options;

    public FillCharacterWheelDialog(Context context, ArrayList<OptionListBean> options, String text) {
        super(context, codes(options), text, 0);
        this.options = options;
    }

    /**
     * Static so it can run inside the super call before the field is assigned; a null list gives
     * an empty wheel.
     */
    private static ArrayList<String> codes(ArrayList<OptionListBean> options) {
        ArrayList<String> codes = new ArrayList<>();
        if (options != null) {
            for (OptionListBean option : options) {
                codes.add(option.code);
            }
        }
        return codes;
    }

    @Override
    protected int getSelectedValue(int index) {
        return options.get(index).id;
    }
}
