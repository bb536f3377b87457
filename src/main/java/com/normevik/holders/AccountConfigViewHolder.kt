/*
 * Shows one settings Section as a row: its title goes into the setting_title text, and tapping
 * anywhere on the row passes that Section to onItemClick.
 */
package com.normevik.holders

import android.view.View
import android.widget.TextView
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.platform.BaseViewHolder

class AccountConfigViewHolder(
    private val onItemClick:  (Section) -> Unit,
    containerView: View
) : BaseViewHolder<Section>(containerView) {

    override fun bind(setting: Section) {
        containerView.findViewById<TextView>(R.id.setting_title).text = setting.title
        containerView.setOnClickListener{ onItemClick(setting) }
    }
}
