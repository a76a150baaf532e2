/*
 * Binds a share item's comments into rows, each showing author, time, avatar and a nested block of
 * replies built by inflating one reply view per reply. At construction the adapter looks up the
 * hosting ShowSpaceActivity's send bar, input field and send button, so every row's reply flow
 * drives those same views. Tapping a row's reply button opens the send bar, sets the input hint
 * and points the send button at a new listener carrying that row's position and author name.
 * Tapping send then posts the reply and, on success, appends it to the row and to the comment's
 * reply list.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.evdeto.farming.util.DateManager;
import com.evdeto.commonsdk.utils.LimitTextWatcher;
import com.evdeto.farming.util.ResourseUtil;
import com.evdeto.farming.util.SoftInputUtil;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class ShowSpacesCommentsAdapter extends RecyclerView.Adapter<ShowSpacesCommentsAdapter.CommentsViewHolder> {

    /**
     * Only setDatas assigns this list; the constructor's list argument is not stored, so setDatas
     * must run before the RecyclerView asks for getItemCount.
     */
    private List<ShowSpacesInfo.CommentArrEntity> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private LinearLayout mWholeSend;
    private EditText mInput;
    private RelativeLayout mSend;
    /**
     * type and shareID are passed unchanged into every listener and finally into the replyMsg
     * request.
     */
    private int type;
    private int shareID;

    public ShowSpacesCommentsAdapter(Context context, List<ShowSpacesInfo.CommentArrEntity> list, int type, int shareID) {
        this.type = type;
        this.shareID = shareID;
        mContext = context;
        inflater = LayoutInflater.from(context);
        // The context must be a ShowSpaceActivity, otherwise this cast throws ClassCastException;
        // the three views found here belong to the activity, not to any row.
        ShowSpaceActivity activity = ((ShowSpaceActivity) context);
        mWholeSend = activity.findViewById(R.id.ll_send);
        mInput = activity.findViewById(R.id.et_input);
        mSend = activity.findViewById(R.id.rl_send);
    }

    public void setDatas(List<ShowSpacesInfo.CommentArrEntity> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ShowSpacesCommentsAdapter.CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 加载item的布局
        View itemView = inflater.inflate(R.layout.item_comment, parent, false);
        // 创建一个Holder
        ShowSpacesCommentsAdapter.CommentsViewHolder holder = new ShowSpacesCommentsAdapter.CommentsViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShowSpacesCommentsAdapter.CommentsViewHolder viewHolder, int position) {

        ShowSpacesInfo.CommentArrEntity comment = mDatas.get(position);
        viewHolder.mComment.setText(comment.getComment());
        // A null or empty author name shows as 匿名, and this same name becomes the target in every
        // reply line of the row.
        String name = comment.getUserName() != null && !comment.getUserName().equals("") ? comment.getUserName() : "匿名";
        viewHolder.mName.setText(name);
        // A missing insert time is formatted as 0 rather than passed on as null.
        Long time = comment.getInsertTime() == null ? 0L : comment.getInsertTime().longValue();
        viewHolder.mTime.setText(DateManager.getYearDateTime(time));
        Glide.with(mContext).load(comment.getUserImg()).placeholder(R.mipmap.spaces_head_img).error(R.mipmap.spaces_head_img).into(viewHolder.mImg);
        // Recycled holders can still hold reply views from an earlier comment, so the block is
        // emptied and hidden first; it stays hidden when the reply list is null or empty.
        viewHolder.mReplies.removeAllViews();
        viewHolder.mReplies.setVisibility(View.GONE);

        if (mDatas.get(position).getCommentReplyArr() != null) {
            if (mDatas.get(position).getCommentReplyArr().size() > 0) {

                viewHolder.mReplies.removeAllViews();

                for (int i = 0; i < comment.getCommentReplyArr().size(); i++) {

                    ShowSpacesInfo.CommentArrEntity.CommentReplyArrEntity entity = comment.getCommentReplyArr().get(i);
                    View itemView = inflater.inflate(R.layout.item_reply, viewHolder.mReplies, false);
                    TextView reply = itemView.findViewById(R.id.tv_reply);
                    // The substitute nickname is written back into the reply entity itself, so
                    // later binds of this row read the already replaced name.
                    if (entity.getReplyNickName() == null || entity.getReplyNickName().equals("")) {
                        entity.setReplyNickName("匿名");
                    }

                    // A reply whose user id matches the logged-in user is labelled 我, overriding
                    // the anonymous label set just above.
                    if (entity.getReplyUserId() == PrefereUtils.getInstance().getUserID()) {
                        entity.setReplyNickName("我");
                    }

                    String replyStr = entity.getReplyNickName() + "回复" + name + ":" + entity.getReplyContent();
                    // Only the nickname is coloured black: for "张三回复李四:好" the length is 2, so the
                    // span covers indices 0 and 1.
                    final int length = entity.getReplyNickName().length();
                    SpannableString spanString = new SpannableString(replyStr);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                    spanString.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reply.setText(spanString);

                    viewHolder.mReplies.addView(itemView);

                }
                viewHolder.mReplies.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mReplies.setVisibility(View.GONE);

            }
        }
        // userName is null here; the reply-button branch of onClick reads the name from the data
        // instead.
        viewHolder.mReply.setOnClickListener(new ItemAdapterListener(viewHolder, position, type, shareID, null));
    }

    /**
     * One class serves both the row's reply button and the shared send button, choosing its action
     * by the clicked view's id.
     */
    class ItemAdapterListener implements View.OnClickListener {


        ShowSpacesCommentsAdapter.CommentsViewHolder holder;
        int position;
        int mType;
        int mShareID;
        String userName;

        public ItemAdapterListener(ShowSpacesCommentsAdapter.CommentsViewHolder holder, int position, int mType, int mShareID, String userName) {
            this.holder = holder;
            this.position = position;
            this.mType = mType;
            this.mShareID = mShareID;
            this.userName = userName;
        }


        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.btn_reply:

                    mInput.requestFocus();
                    mWholeSend.setVisibility(View.VISIBLE);

                    // Only a null name is replaced by 匿名 here; an empty name leaves the hint as
                    // "回复 ".
                    String userName = mDatas.get(position).getUserName() == null ? "匿名" : mDatas.get(position).getUserName();
                    mInput.setHint("回复 " + userName);

                    // The input is shared by the comment adapters of every share item, so its
                    // watcher is kept as the input's tag and replaced, not added again.
                    mInput.removeTextChangedListener((LimitTextWatcher) mInput.getTag());
                    mInput.setTag(new LimitTextWatcher(mInput, 200));
                    mInput.addTextChangedListener((LimitTextWatcher) mInput.getTag());
                    // The send button gets a fresh listener on each reply tap, so a send always
                    // targets the row whose reply button was tapped last.
                    mSend.setOnClickListener(new ItemAdapterListener(holder, position, mType, mShareID, userName));
                    holder.mReply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Returning false leaves the editor action to the default handling.
                            return false;
                        }
                    });
                    //弹出键盘
                    SoftInputUtil.showSoftInput(mContext);

                    break;
                case R.id.rl_send:
                    // Input that is empty after trimming only shows a toast; no request is sent.
                    if (mInput.getText().toString().trim().length() == 0) {
                        ToastUtil.show("请输入内容后发送。");
                        return;
                    }

                    replyMsg();

                    break;
            }
        }

        private void replyMsg() {
            // The trimmed text is captured as final so the success callback can show exactly what
            // was sent.
            final String content = mInput.getText().toString().trim();
            // The request carries type, the comment's id, the content, the current user's id and
            // the share id, and expects a NoData body.
            RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).replyMsg(mType, mDatas.get(position).getCommentId(), content, PrefereUtils.getInstance().getUserID(), mShareID)).subscribe(new BaseObserver<NoData>() {
                @Override
                public void handleSucceed(NoData bean) {
                    View itemView = inflater.inflate(R.layout.item_reply, holder.mReplies, false);
                    TextView reply = itemView.findViewById(R.id.tv_reply);
                    // The new line reads the show_reply string, then the target name, a colon and
                    // the content; only its first character is coloured black.
                    SpannableString spanString = new SpannableString(ResourseUtil.getStringResourse(R.string.show_reply) + userName + ":" + content);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                    spanString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reply.setText(spanString);
                    holder.mReplies.addView(itemView);
                    ShowSpacesInfo.CommentArrEntity.CommentReplyArrEntity entity = new ShowSpacesInfo.CommentArrEntity.CommentReplyArrEntity();
                    entity.setReplyNickName("我");
                    entity.setReplyContent(content);
                    // Appending to the comment's reply list, when it has one, makes the new reply
                    // appear again when the row is rebound.
                    if (mDatas.get(position).getCommentReplyArr() != null) {
                        mDatas.get(position).getCommentReplyArr().add(entity);
                    }
                    // Clearing the input, hiding the keyboard and the send bar closes the reply
                    // flow; the reply block is made visible because it may have been GONE when the
                    // comment had no replies.
                    mInput.setText("");
                    SoftInputUtil.hideSoftInput(mContext, holder.mReplies);
                    holder.mReplies.setVisibility(View.VISIBLE);
                    mWholeSend.setVisibility(View.GONE);

                }

                @Override
                public void handlerOther(NoData bean) {
                    // Non-success responses only show the server's message; the input and send bar
                    // stay as they are.
                    ToastUtil.show(bean.getMsg());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Caches the row's subviews once per inflated item so binding needs no further findViewById
     * calls.
     */
    static class CommentsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mImg;
        private TextView mName;
        private TextView mTime;
        private TextView mComment;
        private Button mReply;
        private LinearLayout mReplies;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.riv_headimg);
            mName = itemView.findViewById(R.id.tv_name);
            mTime = itemView.findViewById(R.id.tv_time);
            mComment = itemView.findViewById(R.id.tv_comment);
            mReply = itemView.findViewById(R.id.btn_reply);
            mReplies = itemView.findViewById(R.id.ll_replies);
        }
    }
}
