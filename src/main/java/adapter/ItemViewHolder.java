/*
 * RecyclerView holder that finds its child views once through initView in the constructor, then
 * fills them per bean in bind.
 */
package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    public abstract void initView(View view);
    public abstract void bind(T bean);
}
