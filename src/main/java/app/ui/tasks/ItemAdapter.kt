package app.ui.tasks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/* The one RecyclerView adapter of every list: a row layout, its binder (view, item, position) and the row's
 * click, long-press and focus actions (item, position); the selected row is marked activated. */
class ItemAdapter @JvmOverloads constructor(
    private val layout: Int,
    @JvmField val bind: (View, Any, Int) -> Unit,
    @JvmField val onClick: (Any, Int) -> Unit,
    @JvmField val onLongClick: ((Any, Int) -> Unit)? = null,
    @JvmField val onFocus: ((Any, Int) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField var items: List<Any> = emptyList()
    @JvmField var selected = -1

    fun setItems(list: List<*>) {
        @Suppress("UNCHECKED_CAST")
        items = ArrayList(list) as List<Any>
        notifyDataSetChanged()
    }

    fun setSelected(position: Int) {
        val old = selected
        selected = position
        if (old in items.indices) notifyItemChanged(old)
        if (position in items.indices) notifyItemChanged(position)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        holder.itemView.setOnClickListener(ChannelClickHandler(holder, this))
        if (onLongClick != null) holder.itemView.setOnLongClickListener(ChannelLongClickHandler(holder, this))
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            val pos = holder.bindingAdapterPosition
            if (hasFocus && pos in items.indices) onFocus?.invoke(items[pos], pos)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.isActivated = position == selected
        bind(holder.itemView, items[position], position)
    }
}
