/*
 * Lists the comments on a shared item with avatar, name, text and replies, and lets the user reply
 * to one comment through a send bar that lives in the hosting ShowSpaceActivity, not in the rows.
 * Tapping a row's reply button points the activity's single send button at a new listener for that
 * row, then shows the bar and the keyboard. Tapping send posts the reply with the stored type and
 * share id; on success the reply is appended under the row, the input is cleared and the bar is
 * hidden. Each holder records the position it shows, so a late success only updates a row still
 * bound to that comment.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.PrefereUtils;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.ShowSpacesApi;
import com.evdeto.commonsdk.utils.ToastUtil;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.ShowSpacesInfo;
import com.evdeto.farming.ui.ShowSpaceActivity;
import com.evdeto.farming.util.SoftInputUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<ShowSpacesInfo.CommentArrEntity> mDatas;
    private LinearLayout mWholeSend;
    private EditText mInput;
    private RelativeLayout mSend;
    /**
     * Both values are passed unchanged into every reply request this adapter makes.
     */
    private int type,shareID;
    /**
     * The context must be a ShowSpaceActivity, or the casts fail. The send-bar views are looked up
     * from it once here, so the activity's layout must already be set when the adapter is built.
     */
    public CommentsAdapter(Context context, List<ShowSpacesInfo.CommentArrEntity> datas,int mType,int ShareID) {
        type=mType;
        shareID=ShareID;
        mContext = context;
        mDatas = datas;
        inflater=LayoutInflater.from(mContext);
        mWholeSend = (LinearLayout) ((ShowSpaceActivity)mContext).findViewById(R.id.ll_send);
        mInput = (EditText)((ShowSpaceActivity)mContext).findViewById(R.id.et_input);
        mSend= (RelativeLayout) ((ShowSpaceActivity)mContext).findViewById(R.id.rl_send);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentsViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_comment,parent,false);
            holder=new CommentsViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CommentsViewHolder) convertView.getTag();
        }
        ShowSpacesInfo.CommentArrEntity currentMsg = mDatas.get(position);
        holder.mComment.setText(currentMsg.getComment());
        holder.mName.setText(currentMsg.getUserName());
        // Glide shows the default head image while loading and when the avatar URL fails.
        Glide.with(mContext)
                .load(currentMsg.getUserImg())
                .placeholder(R.mipmap.spaces_head_img)
                .error(R.mipmap.spaces_head_img)
                .into(holder.mImg);
        // Old reply views are cleared before the replies are inflated again, so a recycled row
        // does not keep the previous comment's replies. With no replies, the container is cleared
        // and hidden.
        if (mDatas.get(position).getCommentReplyArr().size()>0) {
            holder.mReplies.removeAllViews();
            for (int i = 0; i < currentMsg.getCommentReplyArr().size(); i++) {
                ShowSpacesInfo.CommentArrEntity.CommentReplyArrEntity entity=currentMsg.getCommentReplyArr().get(i);
                View it = inflater.inflate(R.layout.item_reply, holder.mReplies, false);
                TextView textView=(TextView) it.findViewById(R.id.tv_reply);
                textView.setText(entity.getReplyContent());
                holder.mReplies.addView(it);
            }
            holder.mReplies.setVisibility(View.VISIBLE);
        }else {
            holder.mReplies.removeAllViews();
            holder.mReplies.setVisibility(View.GONE);
        }
        // Records which position this holder now shows. replyMsg compares it on success so a reply
        // is not drawn into a row that was recycled for another comment.
        holder.mPosition = position;
        // A fresh listener per bind captures this row's holder and position.
        holder.mReply.setOnClickListener(new ItemAdapterListener(holder,position,type,shareID));
        return convertView;
    }

    /**
     * One class handles two buttons, switching on the view id: the row's reply button and the
     * activity's send button.
     */
    class ItemAdapterListener implements View.OnClickListener{
        CommentsViewHolder holder;
        int position,mType,mShareID;

        public ItemAdapterListener(CommentsViewHolder holder, int position, int type, int shareID) {
            this.holder = holder;
            this.position = position;
            mType = type;
            mShareID = shareID;
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()){
                case R.id.btn_reply:
                    // The shared send button gets a new listener carrying this row's holder and
                    // position. This replaces the earlier row, so the next send replies to the
                    // comment whose reply button was tapped last.
                    mSend.setOnClickListener(new ItemAdapterListener(holder,position,mType,mShareID));
                    mWholeSend.setVisibility(View.VISIBLE);
                    mInput.requestFocus();
                    holder.mReply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                            return false;
                        }
                    });
                    SoftInputUtil.showSoftInput(mContext);
                    break;
                case R.id.rl_send:
                    // The text is trimmed, so input of only spaces counts as empty and shows a
                    // prompt instead of sending.
                    String content = mInput.getText().toString().trim();
                    if (content.length() == 0) {
                        ToastUtil.show("请输入内容后发送。");
                        return;
                    }
                    replyMsg();
                    break;
            }
        }

        private void replyMsg() {
            // Read again and kept final, so the success callback shows exactly the text that was
            // sent.
            final String content = mInput.getText().toString().trim();
            RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class)
                    .replyMsg(mType,mDatas.get(position).getCommentId(),content,PrefereUtils.getInstance().getUserID(),mShareID))
            .subscribe(new BaseObserver<NoData>() {

                @Override
                public void handleSucceed(NoData result) {
                    // Example: a reply is sent from position 3, then the list scrolls and the
                    // holder is rebound to position 9. mPosition is 9, so nothing is added to that
                    // row, but the input is still cleared and the bar hidden below.
                    if (holder.mPosition == position) {
                        TextView content1=(TextView) inflater.inflate(R.layout.item_reply, holder.mReplies, false).findViewById(R.id.tv_reply);
                        content1.setText(content);
                        holder.mReplies.addView(content1);
                        holder.mReplies.setVisibility(View.VISIBLE);
                    }
                    mInput.setText("");
                    SoftInputUtil.hideSoftInput(mContext,holder.mReplies);
                    mWholeSend.setVisibility(View.GONE);
                }

                @Override
                public void handlerOther(NoData result) {
                    ToastUtil.show(result.getMsg());
                }
            });
        }
    }

    /**
     * Holds the row's views plus mPosition, the position last bound, which the reply callback
     * checks.
     */
    static class CommentsViewHolder{
        private ImageView mImg;
        private Button mReply;
        private LinearLayout mReplies;
        private TextView mName;
        private TextView mTime;
        private TextView mComment;
        private int mPosition;

        public CommentsViewHolder(View itemView){
            mImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            mComment = (TextView) itemView.findViewById(R.id.tv_comment);
            mReply = (Button) itemView.findViewById(R.id.btn_reply);
            mReplies = (LinearLayout) itemView.findViewById(R.id.ll_replies);
        }
    }
}
