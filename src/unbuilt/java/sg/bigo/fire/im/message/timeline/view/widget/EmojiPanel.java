/*
 * A vertical panel that pages emoji bitmaps through a ViewPager of grids and reports picks and
 * backspace taps to an EmojiListener. EmojiPagerAdapter builds each page on demand: it loads a 6x9
 * bitmap set from EmojiManager under "fp"+row+col tags, takes a 17-item slice and hands it to an
 * EmojiGridAdapter, which adds a backspace cell as its 18th slot. A pick maps grid position plus
 * page offset back to the same tag to build the span. getCurrentItem and setOnPageChangeListener
 * act only when pager is set.
 */
package sg.bigo.fire.im.message.timeline.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import core.base.app.emoji.EmojiManager;
import core.base.app.ui.emoji.EmojiSource;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.fire.R;

public class EmojiPanel extends LinearLayout {
  public ViewPager pager;

  public boolean initialized = false;

  public EmojiSource emojiSource;

  public EmojiListener emojiListener;

  public EmojiPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.cb, this);
    setOrientation(LinearLayout.VERTICAL);
  }

  public int getCurrentItem() {
    // With no pager, page 0 is reported.
    return pager != null ? pager.getCurrentItem() : 0;
  }

  public void setEmojiListener(EmojiListener listener) {
    emojiListener = listener;
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    if (pager != null) {
      pager.setOnPageChangeListener(listener);
    }
  }

  /**
   * 表情点击监听
   */
  public static interface EmojiListener {

    void onEmojiPicked(SpannableString emoji);

    void onBackspace();
  }

  public class EmojiPagerAdapter extends PagerAdapter {

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
      // Seventeen emoji per page plus one backspace cell make up the 18 cells of each grid.
      final int EMOJI_NUM_PER_PAGE = 17;
      GridView emojiGrid = (GridView) View.inflate(getContext(), R.layout.ca, null);
      EmojiManager emojiManager = EmojiManager.getInstance(getContext());
      List<Bitmap> data = null;
      if (emojiManager.contextRef.get() != null) {
        emojiManager.load();
        data = new ArrayList<>();
        // 提供6x9=54的资源
        final int ROW = 9;
        final int COL = 6;
        for (int i = 0; i < ROW; i++) {
          for (int j = 0; j < COL; j++) {
            // Bitmaps are added row by row, so list index = row*6 + col, the formula that
            // onItemClick reverses.
            data.add(emojiManager.emojiBitmaps.get("fp" + i + j));
          }
        }
      }
      // Page p covers global indices p*17 through p*17+16; for example, page 2 covers 34 through
      // 50.
      data = data.subList(position * EMOJI_NUM_PER_PAGE, (position + 1) * EMOJI_NUM_PER_PAGE);
      // pageOffset lets the grid turn its local position back into a global index.
      EmojiGridAdapter adapter = new EmojiGridAdapter(data, position * EMOJI_NUM_PER_PAGE);
      emojiGrid.setAdapter(adapter);
      emojiGrid.setOnItemClickListener(adapter);
      container.addView(emojiGrid);
      return emojiGrid;
    }

    @Override public int getCount() {
      // Three pages of 17 show 51 of the 54 loaded bitmaps.
      return 3;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }

  public class EmojiGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    public List<Bitmap> bitmaps;
    public int pageOffset;

    public EmojiGridAdapter(List<Bitmap> bitmaps, int pageOffset) {
      this.bitmaps = bitmaps;
      this.pageOffset = pageOffset;
    }

    @Override public int getCount() {
      // Always 18 cells: up to 17 emoji slots, with slot 17 as backspace.
      return 18;
    }

    @Override public Object getItem(int position) {
      if (position < bitmaps.size()) {
        return bitmaps.get(position);
      } else {
        return null;
      }
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public boolean isEnabled(int position) {
      // Empty slots past the loaded bitmaps are disabled so they cannot be tapped, while position
      // 17 stays enabled for backspace.
      return (position < bitmaps.size()) || (position >= 17);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ImageView iv;
      if (convertView == null) {
        iv = new ImageView(parent.getContext());
        convertView = iv;
      } else {
        iv = (ImageView) convertView;
        // A recycled view may have been hidden earlier, so it is made visible again before reuse.
        convertView.setVisibility(VISIBLE);
      }
      if (position < bitmaps.size()) {
        iv.setImageBitmap(bitmaps.get(position));
      } else if (position == 17) {
        iv.setImageResource(R.drawable.dd);
      } else {
        // A slot past the bitmaps, other than 17, is blank but still takes up its grid cell.
        convertView.setVisibility(INVISIBLE);
      }
      return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // With no listener set, taps are dropped.
      if (null == emojiListener) return;
      if (position == 17) {
        emojiListener.onBackspace();
      } else {
        // Example: position 4 on page 1 gives index 21 and tag "fp33", which is the bitmap loaded
        // at row 3, column 3.
        int index = position + pageOffset;
        String iconTag = "fp" + (index / 6) + (index % 6);
        SpannableString spanString = EmojiManager.getInstance(getContext()).toSpannable(iconTag);
        emojiListener.onEmojiPicked(spanString);
      }
    }
  }
}
