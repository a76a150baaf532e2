/*
 * Base for RecyclerView holders that bind one bean type: subclasses fix T to a
 * RecyclerViewBaseTypeBean subtype and fill their views in bindData, which the adapter calls on
 * each bind.
 */
package com.evdeto.farming.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeto.farming.bean.RecyclerViewBaseTypeBean;

public abstract class RecyclerViewBaseViewHolder<T extends RecyclerViewBaseTypeBean> extends RecyclerView.ViewHolder{

    /**
     * 实例化ViewHolder
     * @param itemView 子项布局的View
     */
    public RecyclerViewBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据，由子类实现
     * @param item 子项的数据模型
     */
    protected abstract void bindData(T item);


}
