package sg.bigo.fire.widget.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import adapter.BannerPageAdapter;
import adapter.ItemFactory;
import app.ui.pager.PageChangeListener;
import app.ui.pager.PointIndicator;
import banner.LoopPagerController;
import sg.bigo.fire.widget.convenientbanner.view.CBLoopViewPager;

/**
 * A banner of pages that loops and turns to the next page by itself every few seconds while
 * turning is on. A row of points below shows the page in sight when an indicator is set.
 */
public class ConvenientBanner extends FrameLayout {
    public static final long DEFAULT_TURNING_MS = 5000L;

    private final CBLoopViewPager viewPager;
    private final LinearLayout pointGroup;
    private final LoopPagerController controller = new LoopPagerController();
    private final ArrayList<ImageView> pointViews = new ArrayList<>();
    @Nullable
    private BannerPageAdapter pageAdapter;
    @Nullable
    private BannerPageAdapter.OnItemClickListener onItemClickListener;
    @Nullable
    private PageChangeListener onPageChangeListener;
    @Nullable
    private int[] pageIndicator;
    private int itemCount;
    private boolean turning;
    private long turningMs = DEFAULT_TURNING_MS;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || itemCount == 0) {
                return;
            }
            controller.scrollToItem(controller.getRealPositionOfLayout() + 1, true);
            postDelayed(this, turningMs);
        }
    };

    public ConvenientBanner(@NonNull Context context) {
        this(context, null);
    }

    public ConvenientBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointGroup = new LinearLayout(context);
        pointGroup.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(pointGroup, pointParams);
        controller.setViewPager(viewPager);
    }

    /**
     * Shows the items as pages built by the factory (no page for a null list). More than one item
     * loops; the strip starts on the first item of the middle copy.
     */
    public ConvenientBanner setPages(@NonNull ItemFactory factory, @Nullable List<?> pages) {
        List<?> items = pages == null ? new ArrayList<>() : pages;
        itemCount = items.size();
        pageAdapter = new BannerPageAdapter(factory, items, itemCount > 1);
        pageAdapter.setOnItemClickListener(onItemClickListener);
        viewPager.setAdapter(pageAdapter);
        controller.setFirstItemPosition(itemCount > 1 ? itemCount : 0);
        controller.addLayoutListener();
        if (pageIndicator != null) {
            setPageIndicator(pageIndicator);
        }
        return this;
    }

    public ConvenientBanner setOnItemClickListener(
            @Nullable BannerPageAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
        if (pageAdapter != null) {
            pageAdapter.setOnItemClickListener(listener);
        }
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(@Nullable PageChangeListener listener) {
        onPageChangeListener = listener;
        if (pageIndicator != null) {
            setPageIndicator(pageIndicator);
        } else {
            controller.setPageChangeListener(listener);
        }
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        pointGroup.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * One point per item, drawn with indicator[0] and, for the page in sight, indicator[1]. A
     * null indicator removes the points.
     */
    public ConvenientBanner setPageIndicator(@Nullable int[] indicator) {
        pageIndicator = indicator;
        pointGroup.removeAllViews();
        pointViews.clear();
        if (indicator == null) {
            controller.setPageChangeListener(onPageChangeListener);
            return this;
        }
        for (int i = 0; i < itemCount; i++) {
            ImageView point = new ImageView(getContext());
            int pad = (int) (3 * getResources().getDisplayMetrics().density);
            point.setPadding(pad, pad, pad, pad);
            point.setImageResource(i == 0 ? indicator[1] : indicator[0]);
            pointViews.add(point);
            pointGroup.addView(point);
        }
        PointIndicator pointIndicator = new PointIndicator(pointViews, indicator);
        pointIndicator.setOnPageChangeListener(onPageChangeListener);
        controller.setPageChangeListener(pointIndicator);
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    public ConvenientBanner startTurning() {
        return startTurning(turningMs);
    }

    /** Turns to the next page every intervalMs until stopTurning; with one page it stays. */
    public ConvenientBanner startTurning(long intervalMs) {
        stopTurning();
        if (itemCount < 2) {
            return this;
        }
        turningMs = intervalMs;
        turning = true;
        postDelayed(turnTask, turningMs);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }
}
