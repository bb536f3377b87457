/*
 * Shows Section items as rows built from the holder_setting layout; HelpSettingHolder binds each
 * row and passes the clicked Section to onItemClick.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.holders.HelpSettingHolder
import com.normevik.platform.BaseRecyclerAdapter

class HelpAdapter(
    private val onItemClick: (Section) -> Unit
) : BaseRecyclerAdapter<Section, HelpSettingHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpSettingHolder {
        // The value named inflater is the inflated row view; attachToRoot is false so that
        // RecyclerView adds the row itself.
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.holder_setting, parent, false)
        return HelpSettingHolder(onItemClick, inflater)
    }

}
