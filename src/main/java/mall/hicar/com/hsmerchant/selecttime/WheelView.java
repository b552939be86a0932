/*
 * Draws a vertical picker by asking its adapter for one view per visible row, plus a spare row
 * above and below, then measuring and drawing those views straight onto its canvas. Touch moves
 * feed drag, which adds pixels to scrollOffset and steps currentItem through changeItem each time
 * the offset passes half a row. changeItem wraps or clamps the index and tells the changing
 * listeners. On release the offset is zeroed so the wheel rests on the current item, and scrolling
 * listeners hear when a drag starts and ends. Adapter data changes trigger a relayout and redraw
 * through a registered observer.
 */
package mall.hicar.com.hsmerchant.selecttime;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows visibleItems rows of its adapter with the current item in the middle row.
 * Dragging moves the items; each row passed changes the current item, and on release the wheel
 * rests on the item nearest the middle. A cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    /**
     * Index of the item in the middle row; 0 until changed, and moved only by changeItem or
     * clamped by setViewAdapter.
     */
    private int currentItem;
    /**
     * Kept at least 1 by setVisibleItems, so itemHeight never divides by zero.
     */
    private int visibleItems = 5;
    private boolean isCyclic;

    /** Drag distance not yet turned into item changes, within half a row either way. */
    private int scrollOffset;
    /**
     * Advanced only by the whole pixels passed to drag, so fractions lost by the int cast carry
     * into the next move.
     */
    private float lastY;
    /**
     * True from the first move of a gesture until its release, so each drag reports start and
     * finish once.
     */
    private boolean scrolling;

    /** Parent handed to the adapter; the item views are only measured and drawn, never attached. */
    private final LinearLayout itemsLayout;
    /**
     * One reusable view per row slot, with slot 0 for the spare row above; onMeasure resizes it to
     * visibleItems + 2.
     */
    private View[] itemViews = new View[0];
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the adapter. A current item past the new adapter's end moves to its last item.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter must drop the observer, or its changes would still redraw this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
            int count = viewAdapter.getItemsCount();
            // For example, current item 30 with a new 28-item adapter becomes 27; this move calls
            // no change listener.
            if (count > 0 && currentItem >= count) {
                currentItem = count - 1;
            }
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index, wrapped when cyclic and kept within the items otherwise.
     */
    public void setCurrentItem(int index) {
        scrollOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // The double modulo keeps negatives in range: with 12 items, -1 becomes ((-1 % 12) +
            // 12) % 12 = 11, and 13 becomes 1.
            index = ((index % count) + count) % count;
        } else {
            // A non-cyclic wheel clamps instead: with 12 items, -3 becomes 0 and 15 becomes 11.
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** The view for index in the given row slot, reusing the slot's previous view. */
    private View itemView(int slot, int index) {
        int count = itemsCount();
        // Cyclic rows wrap as in changeItem; non-cyclic rows past either end fall through to the
        // adapter's empty item.
        if (isCyclic && count > 0) {
            index = ((index % count) + count) % count;
        }
        View view = null;
        if (index >= 0 && index < count) {
            view = viewAdapter.getItem(index, itemViews[slot], itemsLayout);
        }
        // Also used when getItem returns null, as AbstractWheelTextAdapter does for an index out
        // of range.
        if (view == null) {
            view = viewAdapter.getEmptyItem(itemViews[slot], itemsLayout);
        }
        itemViews[slot] = view;
        return view;
    }

    private int itemHeight() {
        // Integer division: a 252-pixel view with 5 rows gives 50-pixel rows, leaving 2 pixels
        // blank at the bottom.
        return getHeight() / visibleItems;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw and itemView index the slots by row, so the array must have visibleItems + 2
        // entries before drawing.
        if (itemViews.length != visibleItems + 2) {
            itemViews = new View[visibleItems + 2];
        }
        int width = 0;
        int height = 0;
        if (itemsCount() > 0) {
            // Only the current item is measured, with no limits, and the wanted height is its
            // height times visibleItems.
            View view = itemView(0, currentItem);
            if (view != null) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight() * visibleItems;
            }
        }
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        // Nothing is drawn before the first layout, with no items, or when visibleItems changed
        // after the last measure.
        if (itemsCount() == 0 || itemHeight == 0 || itemViews.length != visibleItems + 2) {
            return;
        }
        // With 5 rows middle is 2, so row r shows currentItem + r - 2 and row 2 shows the current
        // item.
        int middle = visibleItems / 2;
        int width = getWidth();
        // One extra row above and below fills the gap left while dragging.
        for (int row = -1; row <= visibleItems; row++) {
            View view = itemView(row + 1, currentItem + row - middle);
            if (view == null) {
                continue;
            }
            // The views are never attached, so each is forced to exactly one row's size here
            // before it is drawn.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, itemHeight);
            canvas.save();
            // With 50-pixel rows and an offset of 20, row 1 is drawn at y 70.
            canvas.translate(0, row * itemHeight + scrollOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // These lines frame the middle row: with 5 rows of 50 pixels they fall at y 100 and 150.
        canvas.drawLine(0, middle * itemHeight, width, middle * itemHeight, linePaint);
        canvas.drawLine(0, (middle + 1) * itemHeight, width, (middle + 1) * itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                int dy = (int) (event.getY() - lastY);
                drag(dy);
                lastY += dy;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap: the current item is already the one nearest the middle row.
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the items down by dy pixels (up when negative), changing the item every row. */
    private void drag(int dy) {
        int itemHeight = itemHeight();
        if (itemHeight == 0) {
            return;
        }
        // With 50-pixel rows half is 25: an offset of 0 plus a 60-pixel downward drag gives 60, so
        // the previous item becomes current and the offset drops to 10.
        int half = itemHeight / 2;
        scrollOffset += dy;
        while (scrollOffset > half && (isCyclic || currentItem > 0)) {
            changeItem(currentItem - 1);
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -half && (isCyclic || currentItem < itemsCount() - 1)) {
            changeItem(currentItem + 1);
            scrollOffset += itemHeight;
        }
        // At an end of a non-cyclic wheel the loops stop stepping, so the offset is capped at half
        // a row either way.
        scrollOffset = Math.max(-half, Math.min(half, scrollOffset));
        invalidate();
    }
}
