/*
 * Couples an item view type number with building its ItemViewHolder from an inflated view.
 */
package adapter;

import android.view.View;

public interface ItemFactory {
    ItemViewHolder createHolder(View view);
    int getItemType();
}
