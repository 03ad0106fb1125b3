/*
 * Wraps another PagerAdapter and adds one extra page at each end when looping is on and there are
 * at least two real pages. This lets a pager swipe past the last page onto a copy of the first,
 * and back the other way. In instantiateItem and destroyItem, virtual positions are translated to
 * real positions before reaching the delegate, except for fragment-based adapters, which receive
 * the virtual position. Optionally the two edge pages are kept instead of destroyed and handed
 * back on the next instantiate at the same position.
 */
package com.tencent.wemeet.uicomponent.carousel;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

class InfinitePagerAdapter extends PagerAdapter {

    private boolean cacheEdges;
    /**
     * Keyed by virtual position. destroyItem fills it for the edge indices, and it is emptied
     * entry by entry as instantiateItem reuses them, or all at once on notifyDataSetChanged.
     */
    private SparseArray<CachedItem> cachedItems = new SparseArray<>();

    private final PagerAdapter delegate;
    private final boolean infinite;

    InfinitePagerAdapter(PagerAdapter delegate, boolean infinite) {
        this.delegate = delegate;
        this.infinite = infinite;
    }

    void setCacheEdges(boolean cacheEdges) {
        this.cacheEdges = cacheEdges;
    }

    @Override
    public void notifyDataSetChanged() {
        cachedItems = new SparseArray<>();
        super.notifyDataSetChanged();
    }

    int toRealPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        int realCount = getRealCount();
        if (realCount == 0)
            return 0;
        // Virtual 0 is a copy of the last real page and virtual count + 1 is a copy of the first.
        // Example with 3 real pages: 0 gives (−1) % 3 = −1, corrected to 2; 4 gives 3 % 3 = 0; 2
        // gives 1.
        int realPosition = (position - 1) % realCount;
        if (realPosition < 0)
            realPosition += realCount;
        return realPosition;
    }

    int toVirtualPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        return position + 1;
    }

    private int getFirstIndex() {
        return (!isLooping()) ? 0 : 1;
    }

    /**
     * With looping and 3 real pages this is 3, the last index that is a real page rather than an
     * added copy.
     */
    private int getLastIndex() {
        return getFirstIndex() + getRealCount() - 1;
    }

    @Override
    public int getCount() {
        if (!isLooping()) {
            return delegate.getCount();
        }
        return delegate.getCount() + 2;
    }

    public int getRealCount() {
        return delegate.getCount();
    }

    public PagerAdapter getDelegate() {
        return delegate;
    }

    private boolean isLooping() {
        return infinite && getRealCount() > 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int virtualPosition = (delegate instanceof FragmentPagerAdapter || delegate instanceof FragmentStatePagerAdapter) ? position : toRealPosition(position);
        if (cacheEdges) {
            CachedItem cachedItem = cachedItems.get(position);
            if (cachedItem != null) {
                cachedItems.remove(position);
                return cachedItem.object;
            }
        }
        return delegate.instantiateItem(container, virtualPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int firstIndex = getFirstIndex();
        int lastIndex = getLastIndex();
        int realPosition = (delegate instanceof FragmentPagerAdapter || delegate instanceof FragmentStatePagerAdapter) ? position : toRealPosition(position);
        // When cacheEdges is set, pages at firstIndex or lastIndex are parked in cachedItems
        // instead of destroyed. Everything else goes to the delegate with the translated position.
        if (!cacheEdges || (position != firstIndex && position != lastIndex)) {
            delegate.destroyItem(container, realPosition, object);
        } else {
            cachedItems.put(position, new CachedItem(container, realPosition, object));
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }


    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    static class CachedItem {
        ViewGroup container;
        int position;
        Object object;

        public CachedItem(ViewGroup container, int position, Object object) {
            this.container = container;
            this.position = position;
            this.object = object;
        }
    }
}
