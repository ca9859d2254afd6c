package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Pages of a banner. With the loop on, the items stand three times in a row, so the strip can
 * always scroll on from its middle copy; a position maps back to its item by the modulo of the
 * real count. The item factory's type is the page's layout id.
 */
public class BannerPageAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /** Tells which item, by its real index, was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ItemFactory factory;
    private final List<?> items;
    private final boolean loopEnabled;
    @Nullable
    private OnItemClickListener onItemClickListener;

    public BannerPageAdapter(@NonNull ItemFactory factory, @NonNull List<?> items,
            boolean loopEnabled) {
        this.factory = factory;
        this.items = items;
        this.loopEnabled = loopEnabled;
    }

    public int getRealItemCount() {
        return items.size();
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return loopEnabled ? items.size() * 3 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return factory.getItemType();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return factory.createHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final int realPosition = position % items.size();
        holder.bind(items.get(realPosition));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(realPosition);
            }
        });
    }
}
