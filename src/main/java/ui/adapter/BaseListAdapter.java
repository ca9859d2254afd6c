/*
 * List adapter base whose firstLoad flag turns true on every notifyDataSetChanged and can be reset
 * through setFirstLoad; subclasses supply range and state handling.
 */
package ui.adapter;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

    public boolean firstLoad;

    public boolean isFirstLoad() {
        return this.firstLoad;
    }

    @Override
    public void notifyDataSetChanged() {
        markLoaded();
        super.notifyDataSetChanged();
    }

    public abstract void onRangeChanged(int start, int end);

    public void markLoaded() {
        this.firstLoad = true;
    }

    public void setFirstLoad(boolean loaded) {
        this.firstLoad = loaded;
    }

    public void onStateChanged(int state) {
    }
}
