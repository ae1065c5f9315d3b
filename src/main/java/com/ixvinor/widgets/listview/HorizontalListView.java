/*
 * Lays out every adapter row side by side, left to right, in one pass, scrolls the whole strip
 * sideways on drags and flings, and turns a tap into an item click. An adapter change sets
 * mDataChanged and requests layout, and the next onMeasure rebuilds all children from the adapter
 * with no view recycling. onLayout places the children and sets mMaxScroll, and scrollToX clamps
 * every drag, fling step and re-layout to between 0 and mMaxScroll. Every touch reaches the
 * gesture detector after the children have seen it.
 */
package com.ixvinor.widgets.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表: 适配器的每一行从左到右排开, 左右滑动, 点击一行回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure pass builds the children.
     */
    private boolean mDataChanged = true;
    /**
     * Largest allowed scroll offset, computed in onLayout; it is 0 when all rows fit inside the
     * view.
     */
    private int mMaxScroll;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Reused by onSingleTapUp for each child's hit rectangle, so no Rect is allocated per tap.
     */
    private final Rect mRect = new Rect();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // requestLayout leads to onMeasure, where fillChildren sees the flag and rebuilds the
            // rows.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a new touch catches the content. Returning true is what
                // makes the detector report the later scroll, fling and tap events.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops a parent, such as a vertical list, from taking over the gesture once a
                // sideways drag begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value, raises the offset and reveals later rows.
                scrollToX(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a finger moving right should scroll back toward 0.
                // The fling is bounded to 0..mMaxScroll, and invalidate starts the computeScroll
                // loop that moves the content.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child hit rects are in content coordinates while the tap is in view coordinates,
                // so the scroll offset is added. For example, a tap at x=50 with scrollX=300 tests
                // content x=350.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(mRect);
                    if (mRect.contains(x, y)) {
                        // The child index equals the adapter position because fillChildren adds
                        // every row in adapter order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter stops any fling and starts again at the left edge.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        // Marks the data changed and requests layout, just as an adapter notification would.
        mObserver.onChanged();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillChildren() {
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        // All children are dropped and inflated again with a null convertView, so a rebuild costs
        // one getView per row.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // A row with no layout params gets WRAP_CONTENT in both directions.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout with preventRequestLayout true adds the row during measuring without
            // asking for yet another layout pass.
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int padding = getPaddingTop() + getPaddingBottom();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive lp.width gives the child exactly that width. WRAP_CONTENT and
            // MATCH_PARENT are negative constants, so those children measure with no width limit
            // and pick their own width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, padding, lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // With UNSPECIFIED the height is the tallest child plus the vertical padding. AT_MOST caps
        // that value at the given size; for example, tallest 80, padding 10 and a limit of 200
        // give 90. With EXACTLY the given size is used as is.
        if (mode == MeasureSpec.UNSPECIFIED) {
            height = maxHeight + padding;
        } else if (mode == MeasureSpec.AT_MOST) {
            height = Math.min(height, maxHeight + padding);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Total content width minus the view's width. For example, three 100-wide rows with no
        // padding in a 250-wide view give x=300 and mMaxScroll=50.
        mMaxScroll = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamps the current offset in case the content became narrower.
        scrollToX(getScrollX());
    }

    private void scrollToX(int x) {
        scrollTo(Math.max(0, Math.min(x, mMaxScroll)), 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while a fling runs, and postInvalidate schedules the next
        // frame so the fling keeps moving.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first so rows keep their own press handling. The detector still
        // gets every event, and the result is true if either side handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
