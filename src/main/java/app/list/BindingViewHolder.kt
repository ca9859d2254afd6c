package app.list

import androidx.recyclerview.widget.RecyclerView
import n4.a_2

/**
 * Keeps the binding for subclasses and passes binding.b() up as the item view.
 */
open class BindingViewHolder<T : a_2>(val binding: T) : RecyclerView.ViewHolder(binding.b())
