package app.list

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

open class ItemDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * Compares by identity, so an equal but newly created object counts as a different item.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem === newItem
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }
}
