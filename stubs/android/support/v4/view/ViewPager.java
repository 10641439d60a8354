// Stand-in for the support library's ViewPager (it replaces support-v4 r7's class of the same
// name, which lacks addOnPageChangeListener and PageTransformer). Pages come from a PagerAdapter
// (r7's, including FragmentPagerAdapter): the current page and offscreenPageLimit pages on each
// side are instantiated, laid out side by side and scrolled to; a horizontal swipe or
// setCurrentItem changes the page. Until the first layout, pages are only instantiated at the
// first measure, as the library does, so fragment pages get their views once the activity runs.
package android.support.v4.view;

import java.util.ArrayList;
import java.util.Iterator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Unlike the library's class, this stub saves and restores no state, so a recreated pager starts
 * again at item 0 instead of its saved page; it also has no page margins, decor views, edge glow
 * or arrow-key paging, and every page spans the full client width.
 */
public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int MAX_SETTLE_DURATION = 600;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        /** position: the page's place relative to the shown page, 0 shown, -1 one page left, 1 one page right. */
        void transformPage(View page, float position);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private OnPageChangeListener onPageChangeListener;
    private PageTransformer pageTransformer;
    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    private boolean firstLayout = true;
    private int scrollState = SCROLL_STATE_IDLE;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float initialX, initialY, lastX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else {
                scrollTo(scroller.getFinalX(), 0);
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                this.adapter.destroyItem(this, ii.position, ii.object);
            }
            this.adapter.finishUpdate(this);
            items.clear();
            curItem = 0;
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            if (firstLayout) {
                requestLayout();
            } else {
                populate();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !firstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** The drawing order stays the children's order; reverseDrawingOrder is not applied. */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        pageTransformer = transformer;
        transformPages(getScrollX());
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            if (!firstLayout) {
                populate();
            }
        }
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && curItem == item && !items.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = curItem != item;
        curItem = item;
        if (firstLayout) {
            if (changed) {
                dispatchSelected(item);
            }
            requestLayout();
            return;
        }
        populate();
        if (changed) {
            dispatchSelected(item);
        }
        int destX = clientWidth() * item;
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
        } else {
            completeScroll();
            scrollTo(destX, 0);
        }
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        boolean updating = false;
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapter.POSITION_NONE) {
                it.remove();
                if (!updating) {
                    adapter.startUpdate(this);
                    updating = true;
                }
                adapter.destroyItem(this, ii.position, ii.object);
            } else {
                if (ii.position == curItem) {
                    curItem = newPos;
                }
                ii.position = newPos;
            }
        }
        if (updating) {
            adapter.finishUpdate(this);
        }
        curItem = Math.max(0, Math.min(curItem, count - 1));
        if (!firstLayout) {
            populate();
            completeScroll();
            scrollTo(clientWidth() * curItem, 0);
        }
        requestLayout();
    }

    /** Instantiates the pages around the current one and destroys those out of range. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        curItem = Math.max(0, Math.min(curItem, count - 1));
        int start = Math.max(0, curItem - offscreenPageLimit);
        int end = Math.min(count - 1, curItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        if (count > 0) {
            addItem(curItem);
        }
        for (int position = start; position <= end; position++) {
            addItem(position);
        }
        ItemInfo cur = infoForPosition(curItem);
        adapter.setPrimaryItem(this, curItem, cur != null ? cur.object : null);
        adapter.finishUpdate(this);
    }

    private void addItem(int position) {
        if (infoForPosition(position) == null) {
            ItemInfo ii = new ItemInfo();
            ii.position = position;
            ii.object = adapter.instantiateItem(this, position);
            items.add(ii);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int clientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int width = clientWidth();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            completeScroll();
            scrollTo(clientWidth() * curItem, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = clientWidth();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = adapter == null ? null : infoForChild(child);
            if (ii != null && child.getVisibility() != GONE) {
                int left = getPaddingLeft() + width * ii.position;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        if (firstLayout || (scrollState == SCROLL_STATE_IDLE && !dragging)) {
            scrollTo(width * curItem, 0);
        }
        firstLayout = false;
        transformPages(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = clientWidth();
        if (width <= 0) {
            return;
        }
        int position = l / width;
        int offsetPixels = l - position * width;
        float offset = (float) offsetPixels / width;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
        transformPages(l);
    }

    private void transformPages(int scrollX) {
        int width = clientWidth();
        if (pageTransformer == null || width <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            pageTransformer.transformPage(child, (float) (child.getLeft() - getPaddingLeft() - scrollX) / width);
        }
    }

    private void dispatchSelected(int position) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
            listener.onPageSelected(position);
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private void smoothScrollTo(int x, int velocity) {
        removeCallbacks(settle);
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            completeScroll();
            return;
        }
        int width = Math.max(1, clientWidth());
        int duration;
        if (velocity != 0) {
            duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
        } else {
            duration = (int) ((Math.abs((float) dx) / width + 1) * 100);
        }
        scroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(settle);
    }

    private void completeScroll() {
        removeCallbacks(settle);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            scrollTo(scroller.getFinalX(), 0);
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    private void startDrag() {
        dragging = true;
        removeCallbacks(settle);
        scroller.abortAnimation();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private boolean canSwipe() {
        return adapter != null && adapter.getCount() > 0;
    }

    /** Starts a drag once the finger has moved past the touch slop, mostly sideways. */
    private void checkStartDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - initialX);
        float dy = Math.abs(ev.getY() - initialY);
        if (!dragging && dx > touchSlop && dx * 0.5f > dy) {
            lastX = ev.getX();
            startDrag();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
            return false;
        }
        trackVelocity(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            initialX = lastX = ev.getX();
            initialY = ev.getY();
            // The library grabs a touch during settling only when the scroll is not nearly done,
            // and otherwise finishes the scroll; this stub always starts a drag.
            if (scrollState == SCROLL_STATE_SETTLING) {
                startDrag();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Unlike the library, which leaves a sideways move to a child that can scroll that
            // way, this stub starts its own drag whatever its children can do.
            checkStartDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            initialX = lastX = ev.getX();
            initialY = ev.getY();
            if (scrollState == SCROLL_STATE_SETTLING) {
                startDrag();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            checkStartDrag(ev);
            if (dragging) {
                int maxX = clientWidth() * (adapter.getCount() - 1);
                int x = (int) Math.max(0, Math.min(getScrollX() + lastX - ev.getX(), maxX));
                lastX = ev.getX();
                scrollTo(x, 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                int width = Math.max(1, clientWidth());
                int page = getScrollX() / width;
                float offset = (float) (getScrollX() - page * width) / width;
                int target;
                // The library also needs the drag to cover a minimum fling distance, and it rounds
                // a slow release at 0.4 or 0.6 of a page depending on direction; this stub flings
                // on velocity alone and rounds at half a page.
                if (Math.abs(velocity) > minFlingVelocity) {
                    target = velocity > 0 ? page : page + 1;
                } else {
                    target = offset > 0.5f ? page + 1 : page;
                }
                endDrag();
                setCurrentItemInternal(target, true, true, velocity);
            }
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                endDrag();
                setCurrentItemInternal(curItem, true, true, 0);
            }
            break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
