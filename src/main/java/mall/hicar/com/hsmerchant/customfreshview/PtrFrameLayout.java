/*
 * Moves every child down by one shared offset while the user drags, so the header slides in from
 * above the content. Touch handling starts a drag in startDragIfPulled and turns finger travel
 * into offset through the resistance. On release it either starts a refresh or animates back; the
 * animator is the only other writer of offset. Load-more comes from scroll listeners that
 * setOnLoadMoreListener attaches to the inner list, gated by the loadingMore, hasMore and
 * refreshing flags. Callers supply the header, handler and listener, then report back through
 * refreshComplete and loadMoreComplete.
 */
package mall.hicar.com.hsmerchant.customfreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Pull to refresh and load more around a list. When the list is at its top and the user pulls
 * down far enough (header height x ratio, the finger's distance divided by the resistance), the
 * handler's onRefreshBegin runs; refreshComplete() closes the header. When load-more is enabled
 * and the list is scrolled to its end, the OnLoadMoreListener is told once, until
 * loadMoreComplete(hasMore) says whether there is more to load.
 */
public class PtrFrameLayout extends FrameLayout {

    /**
     * Also a child of this layout. It is skipped when searching for the scrolling target and is
     * translated to sit just above the content.
     */
    private View headerView;
    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Divides finger travel: with 1.7, a 170 px drag moves the content 100 px.
     */
    private float resistance = 1.7f;
    /**
     * Refresh threshold as a multiple of header height: a 100 px header and 1.2 need an offset of
     * 120 px.
     */
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    /**
     * Milliseconds, passed to ValueAnimator.setDuration.
     */
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh;
    private boolean loadMoreEnable;
    /**
     * Starts true so the first scroll to the end can load; only loadMoreComplete changes it.
     */
    private boolean hasMore = true;
    /**
     * Set in loadMore and cleared only by loadMoreComplete. While it is true, further end-of-list
     * scrolls are ignored.
     */
    private boolean loadingMore;
    private boolean refreshing;
    /**
     * True from the first qualifying move until up or cancel. onInterceptTouchEvent returns it, so
     * once set, the gesture is taken from the child.
     */
    private boolean dragging;
    private final int touchSlop;
    private float downY;
    private float lastY;
    /** How far the content is pulled down, in pixels. */
    private int offset;
    /**
     * At most one runs at a time; it is cancelled before a new animation and when a drag starts.
     */
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts header above the content, hidden until the content is pulled down. */
    protected void setHeaderView(View header, int height) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        // Re-applies the current offset so the new header starts translated up by its own height,
        // hidden at offset 0.
        moveTo(offset);
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        // The listener goes on the list found now, so the list must already be a child at this
        // call. A ScrollView or other target gets no load-more.
        View target = findTarget(this);
        if (target instanceof AbsListView) {
            ((AbsListView) target).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Fires when scrolling stops and the list cannot scroll further down, which
                    // also holds for a list too short to scroll.
                    if (scrollState == SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                        loadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                }
            });
        } else if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    /** Time to go back to the header (or closed) when the finger is lifted. */
    public void setDurationToClose(int duration) {
        this.durationToClose = duration;
    }

    /** Time to close the header once the refresh is complete. */
    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    /** true: the refresh starts as soon as the pull is far enough, before the finger is lifted. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        this.keepHeaderWhenRefresh = keepOrNot;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public void refreshComplete() {
        refreshing = false;
        // While a finger is still dragging, the header stays put. The up handler then animates to
        // 0, because refreshing is already false.
        if (!dragging) {
            animateTo(0, durationToCloseHeader);
        }
    }

    /** Ends a load-more; hasMore false stops further ones until a later call says true. */
    public void loadMoreComplete(boolean hasMore) {
        this.loadingMore = false;
        this.hasMore = hasMore;
    }

    private void loadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && onLoadMoreListener != null) {
            // Set before the listener runs, so a scroll-stop during the listener call cannot start
            // a second load.
            loadingMore = true;
            onLoadMoreListener.loadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            default:
                break;
        }
        // Returning true takes over the gesture from the child once a pull has qualified.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                // Claims the gesture when no child consumed the down, so later moves still arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Not dragging yet and the pull does not qualify: the move is consumed but nothing
                // moves.
                if (!dragging && !startDragIfPulled(ev)) {
                    return true;
                }
                // Example: a 10 px move with resistance 1.7 gives dy = (int) 5.88 = 5. lastY then
                // advances 8.5, so the leftover 1.5 px counts toward the next move.
                int dy = (int) ((ev.getY() - lastY) / resistance);
                // Clamped at 0, so pushing back up cannot lift the content above its resting
                // place.
                offset = Math.max(0, offset + dy);
                lastY += dy * resistance;
                moveTo(offset);
                // With pullToRefresh, the refresh starts mid-drag at the threshold; the refreshing
                // flag stops it from starting again on later moves.
                if (pullToRefresh && !refreshing && offset >= getOffsetToRefresh()) {
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (!refreshing && offset >= getOffsetToRefresh()) {
                        startRefresh();
                    }
                    // Rests at the header height only while refreshing with keepHeaderWhenRefresh;
                    // otherwise the content goes back to 0.
                    animateTo(refreshing && keepHeaderWhenRefresh ? getHeaderHeight() : 0, durationToClose);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startDragIfPulled(MotionEvent ev) {
        // A drag needs a downward move beyond the touch slop from the down point, no refresh
        // running, and the handler's consent for the current target and header.
        if (!dragging && !refreshing && ev.getY() - downY > touchSlop && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, findTarget(this), headerView)) {
            dragging = true;
            // Restarts measurement from here, so the slop distance already travelled is not added
            // to offset.
            lastY = ev.getY();
            if (animator != null) {
                animator.cancel();
            }
        }
        return dragging;
    }

    private void startRefresh() {
        refreshing = true;
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private int getHeaderHeight() {
        // Reads the layout-params height clamped at 0, so MATCH_PARENT or WRAP_CONTENT (negative
        // constants) count as 0.
        return headerView == null ? 0 : Math.max(headerView.getLayoutParams().height, 0);
    }

    private int getOffsetToRefresh() {
        // Example: a 100 px header with ratio 1.2 gives 120. With no header the threshold is the
        // touch slop, so some pull is always required.
        return Math.max((int) (getHeaderHeight() * ratioOfHeaderHeightToRefresh), touchSlop);
    }

    /** Moves the content down by offset and the header along above it. */
    private void moveTo(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header sits at offset minus its height: fully above at offset 0, and flush with
            // the top once offset equals its height.
            child.setTranslationY(child == headerView ? offset - getHeaderHeight() : offset);
        }
    }

    private void animateTo(int to, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling first still stops any older animation, even when no new one is needed.
        if (offset == to) {
            return;
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updating offset every frame lets a drag that interrupts the animation continue
                // from the current position.
                offset = (Integer) animation.getAnimatedValue();
                moveTo(offset);
            }
        });
        animator.start();
    }

    /** The scrolling view inside the frame (its first list or scroll view), else its first child. */
    private View findTarget(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof RecyclerView) {
            return view;
        }
        View first = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child == headerView) {
                    continue;
                }
                View found = findTarget(child);
                if (found instanceof AbsListView || found instanceof ScrollView
                        || found instanceof RecyclerView) {
                    return found;
                }
                if (first == null) {
                    first = child;
                }
            }
        }
        // Only the outermost call falls back to the first non-header child; nested calls return
        // null when their branch holds no list.
        return view == this ? first : null;
    }
}
