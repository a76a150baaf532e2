/*
 * Lists growth or environment readings as rows with a name, an editable signed decimal value and a
 * unit. Each edit updates the row's bean and reports the value to the parent
 * PerformPatrolTaskLvAdapter along with the outer position and group label passed in at creation.
 * One watcher per recycled view is replaced on every bind, and it finds its row through the
 * EditText tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.LocationTaskGrowBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FillGrowthAdapter extends BaseAdapter {

    private ArrayList<LocationTaskGrowBean> list;
    private Context context;
    private PerformPatrolTaskLvAdapter adapter;
    private int bigPosition;
    private String whichGrowth;
    /**
     * Position to the same bean objects held in list, so setting a value through the map also
     * changes the list's beans.
     */
    private Map<Integer,LocationTaskGrowBean> map;
    FillGrowthAdapter(Context context, ArrayList<LocationTaskGrowBean> listGrowth, PerformPatrolTaskLvAdapter performPatrolTaskLvAdapter,int bigPosition,String whichGrowth) {
        this.context = context;
        this.list = listGrowth;
        this.adapter = performPatrolTaskLvAdapter;
        this.bigPosition = bigPosition;
        this.whichGrowth = whichGrowth;
        map = new HashMap<>();
        for (int i = 0; i <listGrowth.size() ; i++) {
            map.put(i,listGrowth.get(i));
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_fill_edittext_growth, null);
            holder = new ViewHolder();
            holder.tv_growth_environment_name = (TextView) view.findViewById(R.id.tv_growth_environment_name);
            holder.et_growth_environment_content = (EditText) view.findViewById(R.id.et_growth_environment_content);
            holder.tv_growth_environment_unit = (TextView) view.findViewById(R.id.tv_growth_environment_unit);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The keyboard allows a sign and a decimal point.
        holder.et_growth_environment_content.setInputType(InputType
                .TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        holder.tv_growth_environment_name.setText(map.get(position).getName());
        // A null unit is shown as three spaces instead of an empty view.
        holder.tv_growth_environment_unit.setText(map.get(position).getCompany() == null?"   ":map.get(position).getCompany());
        // The tag is set before setText. The previous watcher is still attached during setText and
        // reads this tag, so it writes the new row's own value rather than another row's.
        holder.et_growth_environment_content.setTag(position);
        holder.et_growth_environment_content.setText(map.get(position).getDetailsValue());
        final ViewHolder finalHolder = holder;
        // The old watcher is removed before the new one is added, so each view keeps exactly one
        // watcher tied to its current row.
        if (holder.watcher != null) {
            holder.et_growth_environment_content.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断小数点后使用的数字是否超出2位
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    finalHolder.et_growth_environment_content.setText(s);
                    finalHolder.et_growth_environment_content.setSelection(s.length());
                }
                // 如果第一个字符是"."自动补"0."
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    finalHolder.et_growth_environment_content.setText(s);
                    finalHolder.et_growth_environment_content.setSelection(2);
                }
                // 如果第一位是0则第二位必须为点号，否则只保留第一个0
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        finalHolder.et_growth_environment_content.setText(s.subSequence(0, 1));
                        finalHolder.et_growth_environment_content.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The row comes from the tag. The trimmed value is stored in that row's bean and
                // then passed to the parent adapter with bigPosition and whichGrowth.
                Integer row = (Integer) finalHolder.et_growth_environment_content.getTag();
//                在此处做给adapter的赋值操作
                map.get(row).setDetailsValue(finalHolder.et_growth_environment_content.getText().toString().trim());
                adapter.setGrowthList(bigPosition,row,whichGrowth,finalHolder.et_growth_environment_content.getText().toString().trim());
            }
        };
        holder.et_growth_environment_content.addTextChangedListener(holder.watcher);
        return view;
    }

    class ViewHolder {
        TextView tv_growth_environment_name;
        EditText et_growth_environment_content;
        TextView tv_growth_environment_unit;
        TextWatcher watcher;
    }
}
