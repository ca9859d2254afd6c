package sg.bigo.fire.widget.convenientbanner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The banner's page strip: a horizontal list showing one page at a time. LoopPagerController
 * snaps it to pages and keeps a looping adapter inside its middle copy.
 */
public class CBLoopViewPager extends RecyclerView {

    public CBLoopViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CBLoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBLoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
