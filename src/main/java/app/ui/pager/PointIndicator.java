/*
 * Keeps a row of indicator images in step with a pager: the selected position gets the second
 * drawable and every other image the first. Scroll callbacks and page selection are passed on to
 * an optional listener set through setOnPageChangeListener.
 */
package app.ui.pager;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PointIndicator implements PageChangeListener {
    public ArrayList<ImageView> pointViews;
    public int[] pointDrawables;
    public PageChangeListener listener;

    public PointIndicator(ArrayList<ImageView> pointViews, int[] pointDrawables) {
        this.pointViews = pointViews;
        this.pointDrawables = pointDrawables;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener != null) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Needs at least two drawables and a position inside pointViews; otherwise the array or
        // list lookups throw.
        for(int i = 0; i < pointViews.size(); i++){
            pointViews.get(position).setImageResource(pointDrawables[1]);
            if (position != i) {
                pointViews.get(i).setImageResource(pointDrawables[0]);
            }
        }
        if(listener != null){
            listener.onPageSelected(position);
        }
    }

    public void setOnPageChangeListener(PageChangeListener listener){
        this.listener = listener;
    }
}
