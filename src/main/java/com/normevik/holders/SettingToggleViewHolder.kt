package com.normevik.holders

import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.normevik.R
import com.normevik.domain.settings.Settings
import com.normevik.platform.BaseViewHolder

/**
 * The switch state comes from defaultStatus, read each time this holder binds a row, not from the
 * setting itself.
 */
class SettingToggleViewHolder(private val onItemClick: (Settings) -> Unit,
                              containerView: View,
                              private val defaultStatus: () -> String?) : BaseViewHolder<Settings>(containerView) {
    override fun bind(setting: Settings) {
        containerView.findViewById<TextView>(R.id.setting_title).text = setting.title
        // Only the exact string "true" checks the switch; null or any other value leaves it off.
        containerView.findViewById<Switch>(R.id.setting_switch).isChecked = (defaultStatus() == "true")
        containerView.findViewById<Switch>(R.id.setting_switch).setOnClickListener {
            onItemClick(setting)
        }
    }

}
