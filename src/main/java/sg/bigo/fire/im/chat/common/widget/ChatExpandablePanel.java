/*
 * A panel that inflates R.layout.d1 into itself when constructed and fills its GridView with two
 * tool cells, each an icon and a label. Because the views are built in the constructor,
 * setOnItemClickListener can be called any time after construction and passes clicks straight to
 * the grid.
 */
package sg.bigo.fire.im.chat.common.widget;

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
    public GridView toolsGrid;
    public BaseAdapter adapter;
    public Context context;

    public ChatExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set before initViews because the adapter's label array reads this context when the
        // adapter is created there.
        this.context = context;
        initViews();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        toolsGrid.setOnItemClickListener(l);
    }

    public final void initViews() {
        inflate(getContext(), R.layout.d1, this);

        toolsGrid = (GridView) findViewById(R.id.gv_chat_tools);
        adapter = new ExpandAdapter();
        toolsGrid.setAdapter(adapter);
    }

    public class ExpandAdapter extends BaseAdapter {
        /**
         * Labels and iconIds are parallel arrays read at the same position; getCount follows
         * iconIds, so labels must be at least as long.
         */
        public String[] labels = {context.getString(R.string.ia),
                context.getString(R.string.i_)};

        public int[] iconIds = {R.drawable.p0,
                R.drawable.oz};

        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed; click handlers identify a cell by position, which
            // getItemId returns unchanged.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 不使用ViewHolder
            if (convertView == null) {
                // Recycled cells are reused as they are and rebound below; a new one is inflated
                // without a parent.
                convertView = View.inflate(getContext(), R.layout.cf, null);
            }

            ImageView cornerIv = (ImageView) convertView.findViewById(R.id.expand_iv);
            TextView cornerTv = (TextView) convertView.findViewById(R.id.expand_tv);
            // The icon view is optional in the cell layout, while the label view is assumed
            // present.
            if (cornerIv != null) {
                cornerIv.setImageResource(iconIds[position]);
            }
            cornerTv.setText(labels[position]);
            return convertView;
        }
    }
}
