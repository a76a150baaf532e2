/*
 * Shows a RecyclerView list of bases, one row per BaseInfo with its name and a forward arrow, and
 * reports taps and long presses by adapter position through the OnItemClickListener that the
 * caller registers with setOnItemClickListener. The caller-supplied list is kept by reference and
 * not copied, so the caller changes it and then notifies the adapter. A bind with payloads also
 * shows a count of chosen plots, with the number in orange, when selectedTrusteeshipTunnel is
 * non-zero.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter
 */
public class TrustManagerSelectBasesAdapter extends RecyclerView.Adapter<TrustManagerSelectBasesAdapter.MyViewHolder> {
    /**
     * Backing list for the rows; getItemCount and both bind methods read it directly, so edits by
     * the caller appear after a notify call.
     */
    private ArrayList<BaseInfo> baseInfos;
    private final LayoutInflater inflater;
    /**
     * Read by each row's click handlers at the moment of the tap, so it has to be set before rows
     * can be tapped.
     */
    private TrustManagerSelectBasesAdapter.OnItemClickListener mOnItemClickListener;

    public TrustManagerSelectBasesAdapter(Context context, ArrayList<BaseInfo> baseInfos) {
        this.baseInfos = baseInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TrustManagerSelectBasesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final TrustManagerSelectBasesAdapter.MyViewHolder holder = new TrustManagerSelectBasesAdapter.MyViewHolder(inflater.inflate(R.layout.item_trust_manager_bases, parent, false));
        // Replaces the inflated layout params with LinearLayout params that fill the parent's
        // width and wrap the content's height.
        holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(TrustManagerSelectBasesAdapter.MyViewHolder holder, int position) {
        // The name decides both the text and the arrow: a null base_name blanks the text and hides
        // the arrow. Each branch sets both views because a recycled holder may still show the
        // previous row's state.
        BaseInfo info = baseInfos.get(position);
        if (info.base_name != null) {
            holder.tv_base_name.setText(info.base_name);
            holder.iv_next.setVisibility(View.VISIBLE);
            holder.position = position;
        } else {
            holder.tv_base_name.setText("");
            holder.iv_next.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(TrustManagerSelectBasesAdapter.MyViewHolder holder, int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, so the name and
        // arrow logic there runs on every bind, including payload binds.
        super.onBindViewHolder(holder, position, payloads);
        BaseInfo info = baseInfos.get(position);
        // Name and position are set again here after the plain bind, so the stored position is
        // current even for a row with no name.
        holder.tv_base_name.setText(info.base_name);
        holder.position = position;

        // Any non-null payload list, empty or not, goes to the branch that refreshes the
        // selected-count line.
        if (payloads == null) {
            this.onBindViewHolder(holder, position);
        } else {
            // A count of zero hides the line, so a recycled row never keeps another base's count.
            if (info.selectedTrusteeshipTunnel != 0) {
                holder.tv_already_tunnels.setVisibility(View.VISIBLE);
                // The text reads "selected N plots"; for 12 it is "已选12个地块", seven characters, so
                // the span below runs from index 2 to 7 - 3 = 4 and colours exactly "12".
                String tunnel = "已选" + info.selectedTrusteeshipTunnel + "个地块";
                StringBuilder builder = new StringBuilder();
                builder.append(String.valueOf(tunnel));
                SpannableString spannableString = new SpannableString(builder.toString());
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff8a00"));
                spannableString.setSpan(span, 2, builder.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_already_tunnels.setText(spannableString);
            } else {
                holder.tv_already_tunnels.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return baseInfos.size();
    }

    /**
     * Holds the row's views and its bound position, and is its own click and long-click listener,
     * so each gesture on the row view is passed to the adapter's listener with that stored
     * position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView tv_base_name;
        private final TextView tv_already_tunnels;
        private final ImageView iv_next;
        /**
         * Written at bind time and used when the row is clicked.
         */
        private int position;

        MyViewHolder(View view) {
            super(view);
            tv_base_name = (TextView) view.findViewById(R.id.tv_base_name);
            tv_already_tunnels = (TextView) view.findViewById(R.id.tv_already_tunnels);
            iv_next = (ImageView) view.findViewById(R.id.iv_next);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mOnItemClickListener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true tells the view the long press was consumed, and the platform then
            // skips the normal click for that press.
            return mOnItemClickListener.onItemLongClick(position);
        }
    }

    /**
     * 创建一个回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    /**
     * 设置item点击监听器
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(TrustManagerSelectBasesAdapter.OnItemClickListener mOnItemClickListener) {
        // Replaces any earlier listener; holders read this field when tapped, so rows bound before
        // this call also use the new listener.
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
