/*
 * DiffUtil comparison in which items match only when they are the same instance, and their
 * contents match by equals.
 */
package app.list

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

open class ItemDiffCallback<T> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
        return oldItem === newItem
    }

    /**
     * The lint check is silenced because contents are compared through the items' own equals.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any): Boolean {
        return oldItem == newItem
    }
}
