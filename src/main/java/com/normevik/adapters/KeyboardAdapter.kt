/*
 * Adds remote and D-pad control to a list adapter. It tracks the highlighted row index itself and
 * moves it on up/down keys. Confirm-key presses become a click or a long click on that row's view.
 * The key listener is installed only when the adapter is attached to a RecyclerView. Each move
 * rebinds the old and new rows through notifyItemChanged.
 */
package com.normevik.adapters

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.platform.BaseViewHolder

abstract class KeyboardAdapter<Type, ViewHolder : BaseViewHolder<in Type>> : BaseRecyclerAdapter<Type, ViewHolder>() {

    /**
     * Adapter position of the highlighted row; it starts at 0, and tryMoveSelection only moves it
     * within 0 until itemCount.
     */
    var selectedItem = 0

    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView.setOnKeyListener(object : View.OnKeyListener {
            // Set when a long press fires a long click, so the ACTION_UP ending that same press
            // does not also fire a click.
            private var longPressHandled = false

            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                val lm = recyclerView.layoutManager
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (isConfirmButton(event)) {
                        // A held confirm key repeats ACTION_DOWN, and startTracking lets the
                        // system flag it as a long press. The `!!` throws if the selected row has
                        // no laid-out view holder.
                        if (event.flags and KeyEvent.FLAG_LONG_PRESS == KeyEvent.FLAG_LONG_PRESS) {
                            val viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedItem)!!
                            longPressHandled = true
                            viewHolder.itemView.performLongClick()
                        } else {
                            // Only the first down event of a press clears the flag, so repeats
                            // after a long click keep it set until the key is released.
                            if (event.repeatCount == 0) longPressHandled = false
                            event.startTracking()
                        }
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return tryMoveSelection(lm, 1)
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        return tryMoveSelection(lm, -1)
                    }
                } else if (event.action == KeyEvent.ACTION_UP) {
                    if (isConfirmButton(event) && !longPressHandled) {
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedItem)!!
                        viewHolder.itemView.performClick()
                        return true
                    }
                }
                return false
            }
        })
    }

    companion object {
        fun isConfirmButton(event: KeyEvent): Boolean =
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_BUTTON_A -> true
                else -> false
            }
    }

    private fun tryMoveSelection(lm: RecyclerView.LayoutManager?, direction: Int): Boolean {
        val nextSelectItem = selectedItem + direction

        // Example: at row 0, up gives -1 and returns false, leaving the key unconsumed for other
        // handlers.
        if (nextSelectItem < 0 || nextSelectItem >= itemCount)
            return false

        // Both the old and the new row are notified so that each rebinds with its changed
        // selection state.
        notifyItemChanged(selectedItem)
        selectedItem = nextSelectItem
        notifyItemChanged(selectedItem)

        recyclerView!!.smoothScrollToPosition(selectedItem)

        return true
    }

}
