/*
 * Implements a pull-to-refresh list: a header view is inflated, measured and hidden above the
 * first row by giving it a negative top padding equal to its own height. Scroll callbacks record
 * which row is first visible, and touch handling starts tracking a drag only while that first
 * position is on screen. Each move turns a third of the drag distance into header padding and
 * steps a four-state machine, whose transitions swap the arrow animation, progress bar and texts.
 * Releasing past the header's height enters the refreshing state and calls the registered
 * listener, and the header stays open until onRefreshCompleted is called.
 */
package com.evdeto.farming.widget.refreshlistview;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.farming.R;

public class NonFirstRefreshingListView extends ListView implements AbsListView.OnScrollListener {

    private View headerView;
    private ImageView ivHeader;
    private ProgressBar pbHeader;
    private TextView tvHeaderTitle;
    private TextView tvHeaderTime;
    /**
     * Measured header height in pixels, used both as the negative padding that hides the header
     * and as the drag threshold for switching to release-to-refresh.
     */
    private int headContentHeight;
    private int headContentOriginalTopPadding;
    private int startY;
    private int moveY;
    private int firstVisibleIndex;
    private OnRefreshListener listener;
    /**
     * True once startY holds the start of the current gesture; cleared on up or cancel so the next
     * gesture records a fresh start point.
     */
    private boolean isRecored;
    /**
     * Set when the header goes from pull to release, so that a later return to pull plays the
     * reverse arrow rotation.
     */
    private boolean isBack;

    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;

    // 下拉刷新
    private String pullToRefreshText;
    // 松开刷新
    private String releaseToRefreshText;
    // 正在刷新
    private String refreshingText;

    public enum State {

        PULL_TO_REFRESH, RELEASE_To_REFRESH, REFRESHING, DONE
    }

    /**
     * Starts as DONE in init and is only reassigned through changeHeaderViewByState.
     */
    private State state;

    public NonFirstRefreshingListView(Context context) {
        super(context);
        init(context);
    }

    public NonFirstRefreshingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        headerView = View.inflate(context, R.layout.refreshinglistview_header, null);
        ivHeader = (ImageView) headerView.findViewById(R.id.iv_refreshlistview_header_arrow);
        pbHeader = (ProgressBar) headerView.findViewById(R.id.pb_refreshlistview_header);
        tvHeaderTitle = (TextView) headerView.findViewById(R.id.tv_refreshlistview_header_title);
        tvHeaderTime = (TextView) headerView.findViewById(R.id.tv_refreshlistview_header_time);
        ivHeader.setMinimumHeight(50);
        headContentOriginalTopPadding = headerView.getPaddingTop();

        pullToRefreshText = getContext().getString(R.string.ptr_pull_to_refresh);
        releaseToRefreshText = getContext().getString(R.string.ptr_release_to_refresh);
        refreshingText = getContext().getString(R.string.ptr_refreshing);

        // The header is measured by hand because it has not been laid out yet, so
        // getMeasuredHeight gives its natural height for hiding it right away.
        measureHeaderView(headerView);
        headContentHeight = headerView.getMeasuredHeight();
        state = State.DONE;

        resetHeader();
        // Added in the constructor, before any adapter can be set, so the header takes position 0
        // of the list.
        addHeaderView(headerView);
        setOnScrollListener(this);

        // Rotates the arrow half a turn about its centre over 200 ms; fillAfter keeps it at the
        // flipped angle until clearAnimation is called.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
    }

    private void resetHeader() {
        // 用负的上边距把header隐藏起来
        headerView.setPadding(0, -1 * headContentHeight, 0, 0);
        headerView.invalidate();
    }

    private void setHeaderPadding(int topPadding) {
        headerView.setPadding(0, topPadding, 0, 0);
        headerView.invalidate();
    }

    // 测量headerView的宽高
    private void measureHeaderView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Width comes from an unspecified parent spec of size 0, so only the height measurement
        // matters here.
        int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int height = lp.height;
        int heightSpec;
        // A fixed positive height is measured exactly; wrap or match values fall back to
        // UNSPECIFIED so the header reports its natural content height.
        if (height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, heightSpec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A value of 0 means the header row is at least partly on screen, which is the condition
        // for starting a pull.
        firstVisibleIndex = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Only a touch that begins while the list is at its top records a start point;
            // otherwise the move branch may record it later.
            if (firstVisibleIndex == 0 && !isRecored) {
                startY = (int) event.getY();
                isRecored = true;
            }

            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A release in REFRESHING or DONE leaves the header as it is, so an ongoing refresh is
            // not cancelled by lifting the finger.
            if (state != State.REFRESHING && state != State.DONE) {
                if (state == State.PULL_TO_REFRESH) {
                    resetHeader();
                    changeHeaderViewByState(State.DONE);
                } else if (state == State.RELEASE_To_REFRESH) {
                    // This padding is immediately replaced by the original top padding inside
                    // doRefresh, reached through the REFRESHING transition.
                    setHeaderPadding(0);
                    changeHeaderViewByState(State.REFRESHING);
                    onRefresh();
                }
            }

            isRecored = false;
            isBack = false;
            break;
        case MotionEvent.ACTION_MOVE:
            moveY = (int) event.getY();
            // A drag that began lower in the list starts being tracked here once the first
            // position scrolls into view, so startY is taken mid-gesture.
            if (firstVisibleIndex == 0 && !isRecored) {
                startY = moveY;
                isRecored = true;
            }

            int tmpMoveY = moveY - startY;

            // 拖动距离按1/3计算，currentTop即为header的上边距
            tmpMoveY = tmpMoveY / 3;
            // Example with a header height of 60: a 150 px drag gives tmpMoveY 50 and padding -10
            // (header partly shown); a 240 px drag gives 80 and padding 20, past the threshold.
            int currentTop = tmpMoveY - headContentHeight;

            if (state != State.REFRESHING && isRecored) {
                if (state == State.PULL_TO_REFRESH) {
                    // Keeps the list pinned at its first position while the header grows, so the
                    // drag enlarges the header instead of scrolling the rows.
                    setSelection(0);
                    setHeaderPadding(currentTop);

                    // Dragging back to zero or above the list start returns to DONE, which also
                    // hides the header again through resetHeader.
                    if (tmpMoveY > headContentHeight) {
                        isBack = true;
                        changeHeaderViewByState(State.RELEASE_To_REFRESH);
                    } else if (tmpMoveY <= 0) {
                        changeHeaderViewByState(State.DONE);
                    }
                } else if (state == State.RELEASE_To_REFRESH) {
                    setSelection(0);
                    setHeaderPadding(currentTop);

                    // At exactly the header height neither branch matches, so the state stays
                    // release-to-refresh.
                    if (tmpMoveY > 0 && tmpMoveY < headContentHeight) {
                        changeHeaderViewByState(State.PULL_TO_REFRESH);
                    } else if (tmpMoveY <= 0) {
                        changeHeaderViewByState(State.DONE);
                    }
                } else if (state == State.DONE) {
                    // From DONE only a downward drag counts; upward moves leave the header hidden
                    // and the list scrolls normally.
                    if (tmpMoveY > 0) {
                        setHeaderPadding(currentTop);
                        changeHeaderViewByState(State.PULL_TO_REFRESH);
                    }
                }
            }

            break;
        }

        // The event is always passed on, so normal list scrolling and clicks still run alongside
        // the header logic.
        return super.onTouchEvent(event);
    }

    private void changeHeaderViewByState(State state) {
        this.state = state;

        if (state == State.PULL_TO_REFRESH) {
            ivHeader.setVisibility(View.VISIBLE);
            pbHeader.setVisibility(View.GONE);
            tvHeaderTitle.setVisibility(View.VISIBLE);
            tvHeaderTime.setVisibility(View.VISIBLE);

            // Cancels any flip still applied by fillAfter before the text and arrow are reset for
            // pulling.
            ivHeader.clearAnimation();

            // 从松开刷新退回到下拉刷新时，箭头转回去
            if (isBack) {
                isBack = false;
                ivHeader.clearAnimation();
                ivHeader.startAnimation(reverseAnimation);
            }

            tvHeaderTitle.setText(pullToRefreshText);
        } else if (state == State.RELEASE_To_REFRESH) {
            ivHeader.setVisibility(View.VISIBLE);
            pbHeader.setVisibility(View.GONE);
            tvHeaderTitle.setVisibility(View.VISIBLE);
            tvHeaderTime.setVisibility(View.VISIBLE);

            ivHeader.clearAnimation();
            ivHeader.startAnimation(animation);

            tvHeaderTitle.setText(releaseToRefreshText);
        } else if (state == State.REFRESHING) {
            // The REFRESHING branch does not call the listener itself; callers follow this
            // transition with onRefresh.
            doRefresh();
        } else if (state == State.DONE) {
            // Hides the header and restores the downward arrow image and pull text, ready for the
            // next gesture.
            resetHeader();
            ivHeader.setVisibility(View.VISIBLE);
            pbHeader.setVisibility(View.GONE);
            tvHeaderTitle.setVisibility(View.VISIBLE);
            tvHeaderTime.setVisibility(View.VISIBLE);
            ivHeader.clearAnimation();

            // 箭头换成向下时
            ivHeader.setImageResource(R.drawable.arrow);
            tvHeaderTitle.setText(pullToRefreshText);
        }
    }

    private void doRefresh() {
        // 设置top为原始值
        setHeaderPadding(headContentOriginalTopPadding);

        ivHeader.clearAnimation();
        ivHeader.setVisibility(View.GONE);
        pbHeader.setVisibility(View.VISIBLE);
        tvHeaderTitle.setVisibility(View.VISIBLE);
        tvHeaderTime.setVisibility(View.GONE);
        tvHeaderTitle.setText(refreshingText);
    }

    // 手动触发刷新
    public void setRefresh() {
        // Scrolls to the top first so the header that doRefresh expands is visible.
        setSelection(0);
        changeHeaderViewByState(State.REFRESHING);
        onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void onRefreshCompleted() {
        // Stamps the current time with date, time and year, then delegates to the overload that
        // sets the text and hides the header.
        String time = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
        onRefreshCompleted(time);

    }

    public void onRefreshCompleted(String updateTime) {
        // The time label is only updated here and in setAdapter; the state change to DONE is what
        // closes the header.
        tvHeaderTime.setText("\u66f4\u65b0\u4e8e\uff1a" + updateTime);
        changeHeaderViewByState(State.DONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Shows an initial update time when data is attached, formatted without the year unlike
        // onRefreshCompleted.
        String time = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        tvHeaderTime.setText("\u66f4\u65b0\u4e8e\uff1a" + time);
    }

    /**
     * Called on a release past the threshold and on setRefresh; the implementer must later call
     * onRefreshCompleted, or the header stays in the refreshing state.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }
}
