/*
 * Holds one row's widgets, two images, three text fields and a checkbox, so lookups happen once
 * per inflated view.
 */
package com.evdeto.farming.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView iv_group_essence_file_downloaded;
    ImageView iv_group_essence_file_type ;
    TextView tv_group_essence_file_name ;
    TextView tv_group_essence_file_size ;
    TextView tv_group_essence_file_time ;
    CheckBox cb_group_essence_file_choose ;
}
