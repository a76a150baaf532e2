/*
 * Shows a mixed list in a RecyclerView where each bean's getType picks the row layout.
 * getItemViewType reads the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder passes the bean to that holder's bindData. The adapter keeps the caller's list
 * itself rather than a copy, so changes to it need a notify call.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.RecyclerViewBaseTypeBean;
import com.evdeto.farming.bean.RecyclerViewCropTypeNameBean;
import com.evdeto.farming.bean.RecyclerViewSuitableBean;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewHomeAdapter extends RecyclerView.Adapter<RecyclerViewBaseViewHolder> {
    public static final int TYPE_ONE = 0X0001;
    public static final int TYPE_TWO = 0X0002;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<RecyclerViewBaseTypeBean> mList = new ArrayList<RecyclerViewBaseTypeBean>();
    private Context context;
    public RecyclerViewHomeAdapter(List<RecyclerViewBaseTypeBean> list,Context context) {
        mList = list;
        this.context = context;
    }
    @Override
    public RecyclerViewBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ONE pairs with ViewHolderType and TYPE_TWO with ViewHolderList; any other type
        // returns null.
        switch (viewType) {
            case TYPE_ONE:
                return new ViewHolderType(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_home_recyclerview_croptypename,parent,false));
            case TYPE_TWO:
                return new ViewHolderList(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.fragment_home_recyclerview_farmingtypenamelist,parent,false));
        }
        return null;
    }
    @Override
    public void onBindViewHolder(RecyclerViewBaseViewHolder holder, int position) {
        // The holder is used as a raw type, so a bean whose getType does not match its class fails
        // with a ClassCastException inside bindData, for example a RecyclerViewCropTypeNameBean
        // reporting TYPE_ONE.
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 第一类的ViewHolder
     */
    class ViewHolderType extends RecyclerViewBaseViewHolder<RecyclerViewSuitableBean> {

        private TextView mItemRecyclerviewName;
        public ViewHolderType(View itemView) {
            super(itemView);
            mItemRecyclerviewName = (TextView) itemView.findViewById(R.id.item_recyclerview_name);
        }
        @Override
        protected void bindData(RecyclerViewSuitableBean item) {
            mItemRecyclerviewName.setText(item.getName());
        }
    }
    /**
     * 第二类ViewHolder
     */
    class ViewHolderList extends RecyclerViewBaseViewHolder<RecyclerViewCropTypeNameBean> {
        private TextView mItemRecyclerviewContent;
        public ViewHolderList(View itemView) {
            super(itemView);
            mItemRecyclerviewContent = (TextView) itemView.findViewById(R.id.item_recyclerview_content);
        }


        @Override
        protected void bindData(RecyclerViewCropTypeNameBean item) {
            mItemRecyclerviewContent.setText(
                    item.getContent()
            );
        }
    }
}
