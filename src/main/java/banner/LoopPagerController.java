/*
 * Drives a RecyclerView-based pager that loops over a set of items. setViewPager wires it up with
 * a scroll listener, a one-shot layout listener and a PagerSnapHelper that settles each fling on a
 * single page. The snapped child is taken as the current layout position. While looping is on,
 * positions below the real item count, or at twice that count and above, are moved by one count
 * whenever the scroll state changes. Listeners then receive that position modulo the real count.
 * setFirstItemPosition must be called before the first layout, because the layout listener reads
 * it only once.
 */
package banner;

import adapter.BannerPageAdapter;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.ui.pager.PageChangeListener;

import sg.bigo.fire.widget.convenientbanner.view.CBLoopViewPager;

public class LoopPagerController {
    public PagerSnapHelper snapHelper;
    public int firstItemPosition;
    public int offset = 0;
    public int count;
    public CBLoopViewPager viewPager;

    public PageChangeListener pageChangeListener;

    public LoopPagerController() {
        count = 0;
        snapHelper = new PagerSnapHelper();
    }

    /**
     * A null pager is ignored and leaves earlier state untouched.
     */
    public void setViewPager(final CBLoopViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        this.viewPager = viewPager;
        this.viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs on every scroll state change, not only when the pager comes to rest.
                int position = getRealPositionOfLayout();
                BannerPageAdapter adapter =(BannerPageAdapter)viewPager.getAdapter();
                int count = adapter.getRealItemCount();

                // Jump back into the middle copy of the items so the loop never reaches an end.
                if(adapter.isLoopEnabled()) {
                    // Example with a real count of 5: a snapped position of 2 becomes 7 and 11
                    // becomes 6, and listeners are then told page 7 % 5 = 2 or 6 % 5 = 1.
                    if(position < count) {
                        position += count;
                        setCurrentItem(position);
                    }
                    else if(position >= 2 * count) {
                        position -= count;
                        setCurrentItem(position);
                    }
                }

                if(pageChangeListener != null) {
                    pageChangeListener.onScrollStateChanged(recyclerView,newState);
                    // Guards the modulo below; with no real items, listeners still get the state
                    // change but no page selection.
                    if(count != 0){
                        pageChangeListener.onPageSelected(position %count);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(pageChangeListener != null){
                    pageChangeListener.onScrolled(recyclerView,dx,dy);
                }

                notifyPageIdle();
            }
        });

        // The initial jump to firstItemPosition waits until the pager's first global layout has
        // finished.
        addLayoutListener();
        snapHelper.attachToRecyclerView(this.viewPager);
    }

    public void setCurrentItem(int item) {
        scrollToItem(item, false);
    }

    /**
     * Smooth scrolling animates through the RecyclerView, while the other path moves immediately
     * through jumpToPosition; a null pager makes both a no-op.
     */
    public void scrollToItem(int item, boolean smoothscroll) {
        if (viewPager == null) {
            return;
        }

        if (smoothscroll) {
            viewPager.smoothScrollToPosition(item);
        } else {
            jumpToPosition(item);
        }
    }

    public void jumpToPosition(int pos) {
        if (viewPager == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager)viewPager.getLayoutManager();
        // An offset of 0 puts the target item's start at the list's start, so it lines up with a
        // snapped page.
        layoutManager.scrollToPositionWithOffset(pos, 0);
        // Posted so the idle notification runs after the scroll has been applied rather than
        // inside this call.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyPageIdle();
            }
        });
    }

    /**
     * Only the one-shot layout listener reads this, so changing it after the first layout moves
     * nothing unless jumpToPosition is called.
     */
    public void setFirstItemPosition(int firstItemPos) {
        this.firstItemPosition = firstItemPos;
    }

    /**
     * Requires viewPager to be set, since its view tree observer is used directly.
     */
    public final void addLayoutListener() {
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes this one-shot, so later layouts do not jump back to
                // the first item.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                jumpToPosition(firstItemPosition);
            }
        });
    }

    public final void notifyPageIdle() {
    }

    /**
     * Returns 0 when nothing is snapped, for example before the first layout, and also when a
     * NullPointerException is caught.
     */
    public int getRealPositionOfLayout() {
        try {
            final RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();
            final View view = snapHelper.findSnapView(layoutManager);

            if (view != null) {
                return layoutManager.getPosition(view);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Needs a non-zero real item count; with a count of 4, a layout position of 9 gives page 1.
     */
    public int getRealPosition() {
        BannerPageAdapter adapter = (BannerPageAdapter)viewPager.getAdapter();
        int count = adapter.getRealItemCount();
        int position = getRealPositionOfLayout();
        return position % count;
    }

    public int getFirstItemPositionValue() {
        return firstItemPosition;
    }
    public void setPageChangeListener(PageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }
}
