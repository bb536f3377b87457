/*
 * Base for row holders: subclasses draw one item in bind, and containerView serves the
 * LayoutContainer view lookups.
 */
package com.normevik.platform

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder<T>(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    abstract fun bind(item: T)
}
