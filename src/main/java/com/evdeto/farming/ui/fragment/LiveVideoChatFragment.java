/*
 * Shows the chat comments of a live video room in a ListView by polling the server. When the view
 * is created, it asks for the room's latest message number, and sendPartContent then requests
 * comments from that number, appends them, updates the host activity's online-user counter and
 * schedules itself again. The handler and a single-thread executor carry the repeat: the executor
 * posts a delayed SENDTIME message, and the handler answers it with the next request using
 * mLastIndex. mLastIndex moves to the number of the newest comment received, and onDestroyView
 * ends the chain.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.LiveVideoApi;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ContentAdapter;
import com.evdeto.farming.bean.LiveVideoOnLineNumber;
import com.evdeto.farming.bean.MsgNumber;
import com.evdeto.farming.bean.PartContent;
import com.evdeto.farming.ui.PlayShowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveVideoChatFragment extends AcsmFragment {
    /**
     * The one list the adapter displays; new comments are appended to it in place, so the adapter
     * keeps seeing the same object.
     */
    public ArrayList<PartContent.DataEntity.CommentsEntity> mContentLists;
    private ListView mListView;
    private ContentAdapter contentAdapter;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the number of the
     * newest comment seen, which the handler passes to the next poll.
     */
    public static int mLastIndex;
    private ArrayList<PartContent.DataEntity.CommentsEntity> data;
    private TextView mOnLineNumber;
    /**
     * SENDTIME is the message code that triggers a poll, and TIMER is the delay between polls in
     * milliseconds.
     */
    private static final int SENDTIME = 300;
    private static final int TIMER = 5000;
    /**
     * Created in onCreateView and shut down in onDestroyView; its only job is to post the delayed
     * poll message.
     */
    private ExecutorService service;
    private int liveVideoId;
    private boolean mViewDestroyed;


    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * the poll message posted from the executor thread is handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SENDTIME) {
                sendPartContent(LiveVideoChatFragment.mLastIndex);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        Bundle bundle = getArguments();
        service = Executors.newFixedThreadPool(1);
        mViewDestroyed = false;
        // Arguments must be present and carry "roomID"; without a bundle, getInt is called on
        // null.
        liveVideoId = bundle.getInt("roomID");
        initView(view);
        Activity playShowActivity = getActivity();
        // The host must be a PlayShowActivity, or the cast throws; the online counter lives in the
        // activity's layout, not in this fragment's view.
        mOnLineNumber = (TextView) ((PlayShowActivity) playShowActivity).findViewById(R.id.tv_online_number);
        return view;
    }

    private void getAllComments() {
        BaseObserver<NoData> defaultObserver = new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData data) {
            }
        };
        // Sends the all-content request for the room, and its success handler ignores the result.
        RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class).getAllContent(liveVideoId)).subscribe(defaultObserver);
    }

    /**
     * 控制界面上messagelsv的显示与隐藏
     */
    public void isShowMsg(boolean isShow) {
        mListView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void initView(View rootView) {
        mListView = (ListView) rootView.findViewById(R.id.lv_communicate_content);
        mContentLists = new ArrayList<>();
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.head_video_desc, null);
        // The header is added before refreshUI sets the adapter, an order older ListView versions
        // require for addHeaderView.
        mListView.addHeaderView(header);
        refreshUI(mContentLists);
        // 由此开始获取实时评论
        requestLastCommunicationContentIndex();
    }

    /**
     * 请求最后一次通讯的标识，并从该标识开始获取评论
     */
    private void requestLastCommunicationContentIndex() {
        RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class)
                .getMsgNumber(liveVideoId)).subscribe(new BaseObserver<MsgNumber>() {
            @Override
            public void handleSucceed(MsgNumber data) {
                // 从这个标识开始
                mLastIndex = Integer.valueOf(data.getData().getNumber());
                // The server's number arrives as text; a value that is not numeric makes
                // Integer.valueOf throw, and then polling never starts.
                sendPartContent(mLastIndex);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag ends the polling chain, also for a SENDTIME message the executor posts after
        // the removal below.
        mViewDestroyed = true;
        handler.removeMessages(SENDTIME);
        service.shutdown();
    }

    /**
     * 获取在线人员
     */
    private void getOnlineUser() {
        BaseObserver<LiveVideoOnLineNumber> defaultObserver = new BaseObserver<LiveVideoOnLineNumber>() {
            @Override
            public void handleSucceed(final LiveVideoOnLineNumber data) {
                // Writes the server's online count straight into the activity's counter view.
                mOnLineNumber.setText(data.getData());
            }
        };
        RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class)
                .getOnlienUser(liveVideoId)).subscribe(defaultObserver);
    }

    /**
     * 获取部分内容
     */
    private void sendPartContent(int lastIndex) {
        // Once the view is gone this stops the chain, because no new request is sent and no
        // further message is scheduled.
        if (mViewDestroyed) {
            return;
        }
        BaseObserver<PartContent> defaultObserver = new BaseObserver<PartContent>() {
            @Override
            public void handleSucceed(PartContent data) {
                // A reply that arrives after the view is gone is dropped.
                if (data.getData() != null && !mViewDestroyed) {
                    List<PartContent.DataEntity.CommentsEntity> comments = data.getData().getComments();
                    String onlineNumber = data.getData().getOnlineUserNumber();
                    if (onlineNumber == null) {
                        // A missing online count is shown as "0".
                        mOnLineNumber.setText("0");
                    } else {
                        mOnLineNumber.setText(onlineNumber);
                    }
                    if (comments.size() > 0) {
                        // For example, if a reply holds comments numbered 41, 42 and 43,
                        // mLastIndex becomes 43 and the next poll passes 43; an empty reply leaves
                        // the index unchanged.
                        mLastIndex = comments.get(comments.size() - 1).getNumber();
                        mContentLists.addAll(comments);
                        refreshUI(mContentLists);
                    }
                }
            }
        };
        RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class)
                .partContent(liveVideoId, lastIndex)).subscribe(defaultObserver);
        // 在线程中延时发送下一次请求的消息
        service.execute(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(SENDTIME, TIMER);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is dropped and any pending poll message is removed again, in case one was
        // posted after onDestroyView.
        mContentLists = null;
        handler.removeMessages(SENDTIME);
    }

    /**
     * The first call builds the adapter around the given list, and later calls only notify it;
     * callers must therefore change that same list in place, as sendPartContent does with
     * mContentLists.
     */
    public void refreshUI(List<PartContent.DataEntity.CommentsEntity> message) {
        if (null == contentAdapter) {
            contentAdapter = new ContentAdapter(getActivity(), message, TAG, false);
            mListView.setAdapter(contentAdapter);
        } else {
            contentAdapter.notifyDataSetChanged();
        }
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setStackFromBottom(true);
        // getCount includes the header view, so count minus one is the last comment row, or the
        // header when there are no comments.
        mListView.smoothScrollToPosition(mListView.getCount() - 1);
    }
}
