/*
 * Inflates a panel holding a grid of tool entries, each an icon with a label, and lets the owner
 * receive taps on them. The constructor stores the context, inflates the layout into this view and
 * attaches a fixed two-entry adapter; item clicks are forwarded straight to the grid.
 */
package sg.bigo.fire.im.chat.timeline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sg.bigo.fire.R;

public final class ChatExpandablePanel extends RelativeLayout {

    public Context context;
    public GridView toolsGrid;
    public BaseAdapter adapter;

    public ChatExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before initViews, because the adapter's label array reads this field when
        // the adapter is created.
        this.context = context;

        initViews();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Works only after initViews has found the grid, which the constructor ensures.
        toolsGrid.setOnItemClickListener(listener);
    }

    public final void initViews() {
        inflate(getContext(), R.layout.cs, this);

        toolsGrid = findViewById(R.id.gv_chat_tools);

        adapter = new ToolAdapter();
        toolsGrid.setAdapter(adapter);

    }

    public class ToolAdapter extends BaseAdapter {

        /**
         * iconIds and labels are parallel arrays indexed by position; the count comes from
         * iconIds, so both must keep the same length.
         */
        public int[] iconIds = new int[]{R.drawable.oh, R.drawable.og};
        public String[] labels = new String[]{
                context.getString(R.string.hq),
                context.getString(R.string.hp)};

        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only a missing one is inflated.
            if (convertView == null) {
                convertView = inflate(getContext(), R.layout.cd, null);
            }

            ImageView iconView = convertView.findViewById(R.id.expand_iv);
            TextView labelView = convertView.findViewById(R.id.expand_tv);

            if (iconView != null) {
                iconView.setImageResource(iconIds[position]);
            }

            labelView.setText(labels[position]);

            return convertView;
        }
    }

}
