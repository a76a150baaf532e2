/*
 * Backs a list of growth-environment rows, each shown either read-only (two TextViews) or editable
 * (two EditTexts) according to the list bean's isAdd flag. Beside the list it keeps a map from
 * position to bean, and rows are filled from that map. Text watchers on the edit fields write the
 * trimmed name and company back into the map entry whose position is stored in the field's tag.
 * Callers read the edited values through getMap, refresh rows with updateList, and register a
 * delete listener with setOnAddClickListener, which receives the tapped row's position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LocationTaskGrowBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:生长环境
 **/

public class GrowthEnvironmentAdapter extends BaseAdapter {
    private Context context;
    private List<LocationTaskGrowBean> list;
    /**
     * Holds, per position, the bean that collects typed name and company; it starts with the same
     * objects list.get returned, so edits reach those beans too.
     */
    private HashMap<Integer, LocationTaskGrowBean> map = new HashMap<Integer, LocationTaskGrowBean>();
    private OnDeleteClickListener onItemDeleteClick;

    /**
     * Seeds the map with every list element at its index, so every row has an entry to show and
     * edit from the first bind.
     */
    public GrowthEnvironmentAdapter(Context context, List<LocationTaskGrowBean> list) {
        this.context = context;
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            map.put(i, list.get(i));
        }
    }
    /**
     * Replaces the list but adds map entries only for positions that have none, so earlier beans
     * and their edits survive. Example: a map built from 3 beans plus a new 4-bean list gains only
     * position 3, while positions 0 to 2 keep their old beans even if the new list holds different
     * ones there.
     */
    public void updateList(List<LocationTaskGrowBean> list) {
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            if (map.get(i) == null) {
                map.put(i, list.get(i));
            }
        }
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

    /**
     * Recycles rows through ViewHolder and takes the display mode from the list bean but the text
     * from the map entry, so the two must stay aligned by position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_edit_patrol_growth, null);
            holder.tv_growth_environment_name = (TextView) convertView
                    .findViewById(R.id.tv_growth_environment_name);
            holder.tv_growth_environment_unit = (TextView) convertView
                    .findViewById(R.id.tv_growth_environment_unit);
            holder.iv_delete_growth = (ImageView) convertView
                    .findViewById(R.id.iv_delete_growth);
            holder.et_growth_environment_name = (EditText) convertView.findViewById(R.id.et_growth_environment_name);
            holder.et_growth_environment_unit = (EditText) convertView.findViewById(R.id.et_growth_environment_unit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LocationTaskGrowBean bean = list.get(position);
        
        if(bean.isAdd()){
        	holder.tv_growth_environment_unit.setVisibility(View.GONE);
        	holder.tv_growth_environment_name.setVisibility(View.GONE);
        	holder.et_growth_environment_name.setVisibility(View.VISIBLE);
        	holder.et_growth_environment_unit.setVisibility(View.VISIBLE);
        }else{
        	holder.tv_growth_environment_unit.setVisibility(View.VISIBLE);
        	holder.tv_growth_environment_name.setVisibility(View.VISIBLE);
        	holder.et_growth_environment_name.setVisibility(View.GONE);
        	holder.et_growth_environment_unit.setVisibility(View.GONE);
        }
        // The tag tells the shared watchers which map entry to update; -1 marks a read-only row so
        // typing into a hidden field changes nothing.
        holder.et_growth_environment_unit.setTag(bean.isAdd() ? position: -1);
        holder.et_growth_environment_name.setTag(bean.isAdd() ? position: -1);

        holder.et_growth_environment_unit.clearFocus();
        holder.et_growth_environment_name.clearFocus();

        // Tags are set before this text is filled, so on a recycled row whose watchers are already
        // attached, setText fires them and stores the trimmed text back into this same position's
        // entry. With no map entry (for example after clearMap) this fill is skipped.
        if(map.get(position) != null) {
        // 用map中保存的数据填充显示
            if(map.get(position).isAdd()) {
                // Null name or company shows as an empty field, so the field never keeps a
                // previous row's text.
                if (map.get(position).getName() != null) {
                    holder.et_growth_environment_name.setText(map.get(position).getName());
                }else {
                    holder.et_growth_environment_name.setText("");
                }
                if (map.get(position).getCompany() != null) {
                    holder.et_growth_environment_unit.setText(map.get(position).getCompany());
                }else {
                    holder.et_growth_environment_unit.setText("");
                }
            }else{
                holder.tv_growth_environment_unit.setText(map.get(position).getCompany());
                holder.tv_growth_environment_name.setText(map.get(position).getName());
            }
        }

        final ViewHolder finalHolder = holder;
        // A recycled row keeps its listeners, so they are attached once per inflated row; adding
        // them on every bind would stack duplicate watchers that all fire on each keystroke.
        if (!holder.watchersAdded) {
        holder.watchersAdded = true;
        holder.et_growth_environment_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the position from the tag at edit time rather than capturing position,
                // because the same view is rebound to other positions later.
                int positions = (int) finalHolder.et_growth_environment_name.getTag();// 取到对应编辑框的位置
                if (-1 != positions) {
                    // 将填写的内容放到map集合当中
                    if ( map.get(positions) != null) {
                        map.get(positions).setName(finalHolder.et_growth_environment_name.getText().toString().trim());
                    }
                }
            }
        });

        holder.et_growth_environment_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int positions = (int) finalHolder.et_growth_environment_unit.getTag();// 取到对应编辑框的位置
                if (-1 != positions) {
                    // 将填写的内容放到map集合当中
                    if ( map.get(positions) != null) {
                        map.get(positions).setCompany(finalHolder.et_growth_environment_unit.getText().toString().trim());
                    }
                }
            }
        });
        }
       
        // Re-set on every bind so the click reports the row's current position; the listener must
        // be registered before any delete icon is tapped.
        holder.iv_delete_growth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDeleteClick.onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Returns the live map itself, so changes the caller makes are seen by later binds.
     */
    public Map<Integer, LocationTaskGrowBean> getMap(){
        return map;
    }

    /**
     * Empties the map; updateList then re-adds an entry for every position the new list covers.
     */
    public void clearMap(){
        map.clear();
    }

    /**
     * Caches the row's child views; watchersAdded records whether this row's edit fields already
     * carry watchers.
     */
    class ViewHolder {
        TextView tv_growth_environment_name;
        TextView tv_growth_environment_unit;
        ImageView iv_delete_growth;
        EditText et_growth_environment_name;
        EditText et_growth_environment_unit;
        boolean watchersAdded;
    }

    /**
     * Despite its name, this stores the listener the delete icon calls.
     */
    public void setOnAddClickListener(OnDeleteClickListener listener) {
        this.onItemDeleteClick = listener;
    }
    public interface OnDeleteClickListener {
        void onItemClick(int position);
    }
}
