// Replacement for GalleryFinal's PauseOnScrollListener (not served by any registry): a list scroll listener that asks the
// image loader to pause while the list scrolls and/or flings and to resume when it stops.
package cn.finalteam.galleryfinal;

import android.widget.AbsListView;

public abstract class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
    }

    public abstract void resume();

    public abstract void pause();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (mPauseOnScroll) {
                    pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (mPauseOnFling) {
                    pause();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
