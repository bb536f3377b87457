/*
 * List adapter for settings sections. Each row is inflated from account_config without attaching
 * it to the parent, and every holder gets the same click callback, which takes a Section.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.holders.AccountConfigViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class AccountConfigAdapter(private val onItemClick: (Section) -> Unit): BaseRecyclerAdapter<Section, AccountConfigViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountConfigViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.account_config, parent, false)
        return AccountConfigViewHolder(onItemClick, view)
    }
}
