/*
 * Binds a list of CharacterListBean entries to rows that each show a name and a switch, where the
 * switch is on only when the bean's show value is "1". Rows are recycled through a ViewHolder kept
 * in the row's tag, so the switch state is set again on every bind. Tapping a switch does not
 * change the bean; it passes the row position and the proposed new show value to the
 * OnShowClickListener given to setOnShowClickListener, which has to be set before rows are tapped.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CharacterListBean;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;

import java.util.ArrayList;

/**
 * 精细化农业-种植参数-修改
 * 
 */
public class CropCharacterSettingLvAdapter extends BaseAdapter{

    private Context context ;
    /**
     * Held by reference from the caller, so edits the caller makes to this list appear once the
     * ListView asks for rows again, for example after notifyDataSetChanged.
     */
    private ArrayList<CharacterListBean> list ;
    private OnShowClickListener onItemShowClick ;
    
    
    public CropCharacterSettingLvAdapter(Context context, ArrayList<CharacterListBean> list) {
        super();
        this.context = context;
        this.list = list;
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
        // The row id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_crop_character_setting, null);
            holder.tv_character_name = (TextView)convertView.findViewById(R.id.tv_character_name);
            holder.iv_sb_show = (SwitchButton)convertView.findViewById(R.id.iv_sb_show);
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final CharacterListBean bean = list.get(position) ;
        holder.tv_character_name.setText(bean.name);
        // Any other value, including null, turns the switch off, which also clears the state a
        // recycled row kept from its previous item.
        if ("1".equals(bean.show)) {
            holder.iv_sb_show.setChecked(true);
        }else {
            holder.iv_sb_show.setChecked(false);
        }
        
        // The anonymous listener can only capture effectively final locals, and holder is
        // reassigned above, so a final copy is taken.
        final ViewHolder holder2 = holder ;
        holder.iv_sb_show.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sends the opposite of what the switch reports when the click is handled: checked
                // gives "0" and unchecked gives "1"; updating bean.show is left to the listener.
                onItemShowClick.onItemClick(position, holder2.iv_sb_show.isChecked()?"0":"1");
            }
        });
        
        return convertView;
    }

    
    public interface OnShowClickListener {
        /**
         * show uses the same "0"/"1" string encoding as CharacterListBean.show.
         */
        public void onItemClick(int position, String show);
    }

    // 设置监听
    public void setOnShowClickListener(OnShowClickListener listener) {
        this.onItemShowClick = listener;
    }
    
    class ViewHolder {
        public TextView tv_character_name;
        public SwitchButton iv_sb_show;
    }
}
