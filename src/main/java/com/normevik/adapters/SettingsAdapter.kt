/*
 * Builds the settings list from two row kinds: the item named "WIFI" gets a checkbox row whose
 * holder can query checkStatus, and every other item gets a plain holder_setting row.
 * getItemViewType picks the kind for each position, and onCreateViewHolder inflates the matching
 * layout and holder. Both kinds share one click callback.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.settings.Settings
import com.normevik.holders.SettingToggleViewHolder
import com.normevik.holders.SettingsViewHolder
import com.normevik.platform.BaseRecyclerAdapter
import com.normevik.platform.BaseViewHolder

class SettingsAdapter(
    private val onItemClick: (Settings) -> Unit,
    private val checkStatus: () -> String?
) : BaseRecyclerAdapter<Settings, BaseViewHolder<in Settings>>() {

    /**
     * These are view-type codes; any value other than TYPE_TOGGLE falls through to the regular row
     * in onCreateViewHolder.
     */
    private val TYPE_TOGGLE = 1
    private val TYPE_REGULAR = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<in Settings> {
        return if (viewType == TYPE_TOGGLE) {
            val inflater = LayoutInflater.from(parent.context).inflate(R.layout.checkbox_setting, parent, false)
            SettingToggleViewHolder(onItemClick, inflater, checkStatus)
        } else {
            val inflater = LayoutInflater.from(parent.context).inflate(R.layout.holder_setting, parent, false)
            SettingsViewHolder(onItemClick, inflater)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The name must match exactly and with the same case: "WIFI" gives TYPE_TOGGLE, while
        // "Wifi" or any other name gives TYPE_REGULAR.
        return if (items[position].name == "WIFI") TYPE_TOGGLE else TYPE_REGULAR
    }
}
