/*
 * Shows Section items as holder_language rows. Each LanguageViewHolder gets the callback that
 * takes a String, and the holder decides which String it passes on when a row is clicked.
 */
package com.normevik.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.holders.LanguageViewHolder
import com.normevik.platform.BaseRecyclerAdapter

class LanguageAdapter(
    private val onLanguageClicked: (String) -> Unit
) : BaseRecyclerAdapter<Section, LanguageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.holder_language, parent, false)
        return LanguageViewHolder(onLanguageClicked, inflater)
    }
}
