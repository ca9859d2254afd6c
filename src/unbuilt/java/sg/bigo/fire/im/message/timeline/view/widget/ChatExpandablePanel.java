/*
 * A RelativeLayout that inflates a layout holding a grid and fills it from an inner adapter with
 * two icon-and-label tools. Clicks are forwarded to whatever listener callers pass to
 * setOnItemClickListener, and that listener tells the tools apart by grid position.
 */
package sg.bigo.fire.im.message.timeline.view.widget;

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
  public Context context;
  public BaseAdapter toolsAdapter;

  public ChatExpandablePanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    RelativeLayout.inflate(getContext(), R.layout.c9, this);
    // The grid comes from the inflated layout, so this lookup must come after inflate.
    toolsGrid = (GridView) findViewById(R.id.gv_chat_tools);
    toolsAdapter = new ToolsAdapter();
    toolsGrid.setAdapter(toolsAdapter);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    toolsGrid.setOnItemClickListener(listener);
  }

  public class ToolsAdapter extends BaseAdapter {

    /**
     * icons and labels are parallel arrays indexed by position, and getCount uses icons.length, so
     * both must stay the same length; labels read the outer context field, which the constructor
     * sets before building the adapter.
     */
    public int[] icons = new int[] { R.drawable.m6, R.drawable.m5 };
    public String[] labels = new String[] {
        context.getString(R.string.h6), context.getString(R.string.h5)
    };

    @Override public int getCount() {
      return icons.length;
    }

    @Override public Object getItem(int position) {
      // Items are identified only by position, so no item object is exposed.
      return null;
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows are reused, with only their icon and text replaced.
      if (convertView == null) {
        convertView = View.inflate(getContext(), R.layout.c1, null);
      }
      ImageView iconView = (ImageView) convertView.findViewById(R.id.expand_iv);
      TextView labelView = (TextView) convertView.findViewById(R.id.expand_tv);
      if (iconView != null) iconView.setImageResource(icons[position]);
      labelView.setText(labels[position]);
      return convertView;
    }
  }
}
