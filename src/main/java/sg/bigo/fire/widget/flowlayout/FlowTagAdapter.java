package sg.bigo.fire.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The tags of a {@link TagFlowLayout}: its data, and the view made for each item. */
public abstract class FlowTagAdapter<T> {
    private final List<T> data;

    public FlowTagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
