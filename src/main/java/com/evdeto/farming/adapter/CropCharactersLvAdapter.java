/*
 * Lists CharacterListBean entries, each row with a name, a badge counting how many of its values
 * are filled in, a help icon and a prompt to enter a record. The help icon opens
 * CharacterDetailsActivity with the whole bean as an extra, and the prompt passes the bean's id to
 * the OnInputClickListener set through setOnInputClickListener. Rows whose show value is not "1"
 * hide their container. updateList swaps in a new list and redraws. Because rows are recycled
 * through a ViewHolder, the badge and the container visibility are set explicitly on every bind.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CharacterListBean;
import com.evdeto.farming.ui.CharacterDetailsActivity;
import com.evdeto.farming.widget.BGABadgeView;

import java.util.ArrayList;

/**
 * 精细化农业-记录数据
 * 
 */
public class CropCharactersLvAdapter extends BaseAdapter {

    private Context context ;
    private ArrayList<CharacterListBean> list ;
    private OnInputClickListener onItemInputClick ;
    
    public CropCharactersLvAdapter(Context context, ArrayList<CharacterListBean> list) {
        super();
        this.context = context;
        this.list = list;
    }
    
    /**
     * Replaces the list reference rather than merging into it, then calls notifyDataSetChanged so
     * the ListView asks again for getCount and getView.
     */
    public void updateList (ArrayList<CharacterListBean> list){
        this.list = list ;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_crop_characters_list, null);
            holder.iv_help_icon = (ImageView)convertView.findViewById(R.id.iv_help_icon);
            holder.tv_please_enter = (TextView)convertView.findViewById(R.id.tv_please_enter);
            holder.tv_character_name = (TextView)convertView.findViewById(R.id.tv_character_name);
            holder.ll_container = (LinearLayout)convertView.findViewById(R.id.ll_container);
            holder.bv_character_hint = (BGABadgeView)convertView.findViewById(R.id.bv_character_hint);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag() ;
        }
        
        final CharacterListBean bean =list.get(position) ;
        // A null entry skips the name, badge, visibility and help-icon binding.
        if (bean != null) {
            
            // Both the empty-values branch and the zero-count branch hide the badge, which matters
            // because a recycled row can still show the badge of another item.
            if (bean.values != null && bean.values.size() != 0) {
                // Counts values whose thisValue is neither null nor empty; for example, values
                // with thisValue "3", null and "5" give node 2 and a badge reading "2".
                int node = 0 ; //已填写节点数
                for (int i = 0; i < bean.values.size(); i++) {
                    if (bean.values.get(i).thisValue !=null  && !"".equals(bean.values.get(i).thisValue)) {
                        node ++ ;
                    }
                }
                
                if (node != 0) {
                    // The badge style (8sp white text on red) is applied again on each bind along
                    // with the count.
                    holder.bv_character_hint.showTextBadge(String.valueOf(node));
                    holder.bv_character_hint.getBadgeViewHelper().setBadgeTextSizeSp(8);
                    holder.bv_character_hint.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                    holder.bv_character_hint.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                } else {
                    holder.bv_character_hint.hiddenBadge();
                }
            } else {
                holder.bv_character_hint.hiddenBadge();
            }
            
            // Only "1" shows the container; any other value, including null, uses GONE so the
            // hidden part takes no layout space.
            if ("1".equals(bean.show)) {
                holder.ll_container.setVisibility(View.VISIBLE);
            }else {
                holder.ll_container.setVisibility(View.GONE);
            }
            holder.tv_character_name.setText(bean.name);
            
            holder.iv_help_icon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, CharacterDetailsActivity.class);
                    // putExtra accepts the bean here only because CharacterListBean is
                    // Serializable or Parcelable, so that type has to stay one of the two.
                    intent.putExtra("character", bean);
                    context.startActivity(intent);
                }
            });
        }
        
        // Reports bean.id, the item's own id, rather than the row position, so the listener does
        // not depend on list order.
        holder.tv_please_enter.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onItemInputClick.onItemClick(bean.id);
            }
        });
        
        return convertView;
    }

    /**
     * Receives the id of the bean whose row was tapped.
     */
    public  interface OnInputClickListener {
        //这个接口是用来给ListView按钮设置点击事件的
        public void onItemClick(int id);
    }
    
    //设置这个接口
    public void setOnInputClickListener(OnInputClickListener   listener) {
        this.onItemInputClick = listener ;
    }
    
    class ViewHolder {
        public TextView tv_character_name ;//性状名称
        public ImageView iv_help_icon ; //帮助提示
        public TextView tv_please_enter ; //请点击记录
        public LinearLayout ll_container ; //隐藏显示的布局
        public BGABadgeView bv_character_hint ; //已填写个数的提示
    }
}
