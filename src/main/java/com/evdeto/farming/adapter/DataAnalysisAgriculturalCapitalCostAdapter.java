/*
 * Displays farm-input cost entries, each with a name, a specification string built from net
 * content, unit and pack spec, a cost run through NumberHelper, and an image loaded by Universal
 * Image Loader. The constructor builds one DisplayImageOptions that all rows share, with the same
 * placeholder drawable for loading, failure and an empty uri, and caching in memory and on disk.
 * The ImageLoader and the display listener come from the caller. ViewHolder does its own view
 * lookups in its constructor and is kept in the row's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CostDataInputInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 *  数据展示 - 农用物资成本 适配器
 * 
 */
public class DataAnalysisAgriculturalCapitalCostAdapter extends BaseAdapter {

    private Context mContext ;
    /**
     * Typed as List, although the constructor only accepts an ArrayList.
     */
    private List<CostDataInputInfo> mList ;
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateFirstDisplayListener;
    private DisplayImageOptions options ;
    
    
    public DataAnalysisAgriculturalCapitalCostAdapter(Context context, ArrayList<CostDataInputInfo> list, ImageLoader imageLoader, AnimateFirstDisplayListener animateFirstDisplayListener) {
        super();
        this.mContext = context;
        this.mList = list;
        this.imageLoader = imageLoader ;
        this.animateFirstDisplayListener = animateFirstDisplayListener ;
        // Built once here rather than in getView, so every row reuses the same options object.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.farm_input_normal_bg)// 加载时显示的图片
        .showImageOnFail(R.drawable.farm_input_normal_bg)// 连接失败或无效imageUri时显示的图片
        .showImageForEmptyUri(R.drawable.farm_input_normal_bg) // imageUri为空时显示的图片
        .cacheOnDisk(true)//是否缓存至本地文件， 默认false
        .cacheInMemory(true)//是否缓存至内存，默认 false
        .displayer(new RoundedBitmapDisplayer(5)) // 圆角半径5
        .build();
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CostDataInputInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder ;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_data_analysis_agricultural_capital_cost, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag() ;
        }
        
        CostDataInputInfo costDataInputInfo = getItem(position);
        
        if (costDataInputInfo != null) {
            holder.tv_item_agricultural_capital_cost_name.setText(costDataInputInfo.inputsInfoName);
            
            // For example, net content 500, unit "g" and pack spec "bag" give "500g/bag"; a
            // missing unit or pack spec becomes nothing, so only the unit missing gives "500/bag",
            // while the net content is concatenated as is.
            String standard = costDataInputInfo.inputsInfoNetContent+(TextUtils.isEmpty(costDataInputInfo.inputsInfoUnitName)? "" :costDataInputInfo.inputsInfoUnitName)+"/"+(TextUtils.isEmpty(costDataInputInfo.inputsInfoPackSpec) ? "" :costDataInputInfo.inputsInfoPackSpec );
            holder.tv_item_agricultural_capital_cost_standard.setText(standard);
            // A null cost shows "0"; otherwise the cost's doubleValue goes through
            // NumberHelper.doubleFormatTwoNoZero, and concatenating with "" turns the result into
            // text.
            holder.tv_item_agricultural_capital_cost_price_num.setText(costDataInputInfo.inputsCost == null ? "0" : (""+NumberHelper.doubleFormatTwoNoZero(costDataInputInfo.inputsCost.doubleValue())));
            // Called on every bind, even when the uri is null or empty, so the recycled ImageView
            // is always given this item's image or the placeholder.
            imageLoader.displayImage(costDataInputInfo.inputsInfoImg, holder.iv_item_agricultural_capital_cost_icon, options, animateFirstDisplayListener);
        }
        return convertView;
    }

    /**
     * Looks up every row view once in its constructor; rootView keeps the inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_item_agricultural_capital_cost_icon;
        public TextView tv_item_agricultural_capital_cost_name;
        public TextView tv_item_agricultural_capital_cost_standard;
        public TextView tv_item_agricultural_capital_cost_price_num;
        public LinearLayout ll_data_analysis_agricultural_capital_container ;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_item_agricultural_capital_cost_icon = (ImageView) rootView.findViewById(R.id.iv_item_agricultural_capital_cost_icon);
            this.tv_item_agricultural_capital_cost_name = (TextView) rootView.findViewById(R.id.tv_item_agricultural_capital_cost_name);
            this.tv_item_agricultural_capital_cost_standard = (TextView) rootView.findViewById(R.id.tv_item_agricultural_capital_cost_standard);
            this.tv_item_agricultural_capital_cost_price_num = (TextView) rootView.findViewById(R.id.tv_item_agricultural_capital_cost_price_num);
            this.ll_data_analysis_agricultural_capital_container = (LinearLayout) rootView.findViewById(R.id.ll_data_analysis_agricultural_capital_container);
        }
    }
}
