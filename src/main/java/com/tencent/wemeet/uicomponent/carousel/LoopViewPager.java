package com.tencent.wemeet.uicomponent.carousel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A carousel: the adapter set is wrapped in an {@link InfinitePagerAdapter}, so that paging past the
 * last page comes back to the first and the other way round, and while resumed it moves on to the
 * next page every {@link #AUTO_SCROLL_INTERVAL_MS}.
 */
public class LoopViewPager extends ViewPager {

    public static final long AUTO_SCROLL_INTERVAL_MS = 3000L;

    private InfinitePagerAdapter infiniteAdapter;
    private boolean autoScrolling;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling || infiniteAdapter == null || infiniteAdapter.getRealCount() < 2) {
                return;
            }
            setCurrentItem(getCurrentItem() + 1, true);
            postDelayed(this, AUTO_SCROLL_INTERVAL_MS);
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The two extra edge pages show the other end; once settled on one, jump to the
                // real page it stands for.
                if (state == SCROLL_STATE_IDLE && infiniteAdapter != null) {
                    int current = getCurrentItem();
                    int virtual = infiniteAdapter.toVirtualPosition(infiniteAdapter.toRealPosition(current));
                    if (virtual != current) {
                        setCurrentItem(virtual, false);
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        infiniteAdapter = adapter == null ? null : new InfinitePagerAdapter(adapter, true);
        super.setAdapter(infiniteAdapter);
        if (infiniteAdapter != null) {
            setCurrentItem(infiniteAdapter.toVirtualPosition(0), false);
        }
    }

    /**
     * Starts turning the pages by itself.
     */
    public void resume() {
        pause();
        autoScrolling = true;
        postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL_MS);
    }

    /**
     * Stops turning the pages by itself.
     */
    public void pause() {
        autoScrolling = false;
        removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }
}
