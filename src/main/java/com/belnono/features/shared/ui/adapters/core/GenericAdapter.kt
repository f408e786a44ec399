/*
 * Shows a mixed list of AdapterItem models in a RecyclerView and picks each row's layout from the
 * item's runtime class. All binding is left to the callback passed in. The view-type table is
 * filled lazily from getItemViewType, so onCreateViewHolder can map a type back to its layout.
 */
package com.belnono.features.shared.ui.adapters.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class GenericAdapter(
    private val modelLayouts: Map<Class<out AdapterItem>, Int>,
    private val onBind: (GenericAdapter, RecyclerView.ViewHolder, AdapterItem) -> Unit
) : BaseRecyclerAdapter<AdapterItem>() {

    private val viewTypeLayouts = HashMap<Int, Int>()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private fun createItemViewHolder(parent: ViewGroup, layoutId: Int): RecyclerView.ViewHolder =
        ViewHolder(inflateItemView(layoutId, parent))

    // Registers one view type per model class, mapped to its layout, on first use.
    private fun initializeGenericViewTypes() {
        if (viewTypeLayouts.isNotEmpty()) {
            return
        }
        for ((clazz, layoutId) in modelLayouts) {
            val key = clazz.name
            registerViewType(key)
            viewTypeLayouts[getViewType(key)] = layoutId
        }
    }

    override fun getItemViewType(position: Int): Int {
        initializeGenericViewTypes()
        // The key is the exact runtime class name, so a subclass matches only if it is itself a
        // key in modelLayouts.
        return getViewType(items[position]::class.java.name)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        onBind(this, viewHolder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createItemViewHolder(parent, viewTypeLayouts[viewType] ?: 0)
}
