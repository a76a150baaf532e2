/*
 * Adapts a fixed String array to a Spinner. Both the closed spinner and its drop-down entries use
 * the platform's built-in layouts, with a 14sp text size and the invitation_farm_name colour list.
 * Each position indexes mStringArray, the same array handed to ArrayAdapter, so the item count and
 * the shown text stay in step.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

public class EditPlantingSpinnerAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private String[] mStringArray;

    public EditPlantingSpinnerAdapter(Context context, String[] strings) {
        super(context, android.R.layout.simple_spinner_item, strings);
        mContext = context;
        mStringArray = strings;
    }


    @Override
    public View getDropDownView(int position, View convertView,  ViewGroup parent) {

        // The row is inflated with the parent so it gets proper layout params, but it is not
        // attached. text1 is the platform id of the TextView inside the built-in layout.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]); //显示内容
        tv.setTextSize(14f);
        tv.setTextColor(mContext.getResources().getColorStateList(R.color.invitation_farm_name));//显示颜色

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed spinner shows the selected item with the same text style as the drop-down
        // list.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        tv.setText(mStringArray[position]); //显示内容
        tv.setTextSize(14f);
        tv.setTextColor(mContext.getResources().getColorStateList(R.color.invitation_farm_name));//显示颜色

        return convertView;
    }

}
