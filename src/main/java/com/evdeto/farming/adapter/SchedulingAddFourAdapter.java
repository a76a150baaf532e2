/*
 * Binds a list of SchedulingTwoFour groups to rows. In each row the group's second_classify_name
 * sits above a NewFlowLayout of tappable plant tags, one tag for each entry of
 * four_classify_infos. Tapping a tag starts SchedulingAddFiveActivity with that plant's id, name
 * and floristics type, plus the TunnelInfo given to the constructor, which every tag in every row
 * shares. Row views are recycled through a ViewHolder, so the flow layout is emptied before each
 * rebind.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SchedulingTwoFour;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.ui.SchedulingAddFiveActivity;
import com.evdeto.farming.util.DrawableUtils;
import com.evdeto.farming.widget.NewFlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/** 功    能：  新建与编辑任务界面4级分类adapter */ 

public class SchedulingAddFourAdapter extends BaseAdapter{


    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    private ArrayList<SchedulingTwoFour> twoFours;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    /**
     * One instance is passed with every tag click, whichever row or plant was tapped.
     */
    private TunnelInfo tunnelInfo;

    /**
     * The inflater is built once here and reused for every new row in getView.
     */
    public SchedulingAddFourAdapter(Context context, ArrayList<SchedulingTwoFour> twoFours, ImageLoader imageLoader,
            ImageLoadingListener animateFirstListener ,TunnelInfo tunnelInfo) {
        this.context = context;
        this.twoFours = twoFours;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener ;
        this.tunnelInfo=tunnelInfo;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return twoFours.size();
    }

    @Override
    public SchedulingTwoFour getItem(int position) {
        return twoFours.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id, so ids follow positions rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_scheduling_four_add, null);
            holder.tv_two_level = (TextView) convertView.findViewById(R.id.tv_two_level);
            holder.nfl_four = (NewFlowLayout) convertView.findViewById(R.id.nfl_four);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the tags of the group it showed before, and without this
            // clear the new tags would be appended after the old ones.
            holder.nfl_four.removeAllViews();
        }

        final SchedulingTwoFour twoFour=getItem(position) ;
            holder.tv_two_level.setText(twoFour.second_classify_name);
            holder.tv_two_level.setVisibility(View.VISIBLE);
            holder.nfl_four.setPadding(13, 13, 13, 13);
             holder.nfl_four.setVisibility(View.VISIBLE);
             // Builds one tag per plant entry; an empty four_classify_infos leaves only the
             // heading above an empty flow layout.
             for(int i=0 ;i<twoFour.four_classify_infos.size() ;i++){
                 // These are final locals declared inside the loop, so each click listener
                 // captures the values of its own iteration, not those of the last plant.
                 final String fourLevelName=twoFour.four_classify_infos.get(i).plant_name ;
                 final int plant_id=twoFour.four_classify_infos.get(i).plant_id ;
                 final int floristics_type=twoFour.four_classify_infos.get(i).floristics_type ;
                 TextView tv_level_name=new TextView(context) ;
                 tv_level_name.setText(fourLevelName) ;
                 tv_level_name.setGravity(Gravity.CENTER);  
                 tv_level_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F) ;
                int borderPressColor = context.getResources().getColor(R.color.fourth_level_name);// 设置点击背景色
                int normalColor = Color.rgb(0x4E, 0xBD, 0x5F);// 设置正常背景色
                //设置背景
                Drawable drawablePress = DrawableUtils.createGradientDrawablePress(borderPressColor, tv_level_name);
                Drawable drawableNormal = DrawableUtils.createGradientDrawableNormal(normalColor);
                tv_level_name.setBackgroundDrawable(DrawableUtils.createStateListDrawable(drawablePress, drawableNormal));
                
                // Making the tag clickable lets it enter the pressed state that the state drawable
                // reacts to.
                tv_level_name.setClickable(true);
                tv_level_name.setFocusable(true);
                tv_level_name.setPadding(9, 6, 9, 6);
                 tv_level_name.setTextColor(context.getResources().getColor(R.color.fourth_level_name));
                    tv_level_name.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent i = new Intent(context, SchedulingAddFiveActivity.class);
                            i.putExtra("plant_id", plant_id) ;
                            i.putExtra("plant_name", fourLevelName) ;
                            i.putExtra("floristics_type", floristics_type) ;
                            // TunnelInfo goes through putExtra, so it must be Serializable or
                            // Parcelable for this call to compile.
                            i.putExtra("tunnel_info", tunnelInfo) ;
                           context.startActivity(i);
                       }
                   });
                 // WRAP_CONTENT lets each tag take only the size of its text plus its padding.
                 holder.nfl_four.addView(tv_level_name , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
             }
             
         return convertView;
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        TextView tv_two_level ;
        NewFlowLayout nfl_four ;
    }

}
