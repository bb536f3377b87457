/*
 * Binds one settings row: title, an icon chosen from the setting's name, and a click handler that
 * passes the setting back. A LOGOUT row is styled apart from every other row: no arrow, a
 * transparent background and smaller text. Other rows get the arrow, a tinted background and
 * larger text.
 */
package com.normevik.holders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.normevik.App
import com.normevik.R
import com.normevik.domain.settings.Settings
import com.normevik.platform.BaseViewHolder

class SettingsViewHolder(private val onItemClick: (Settings) -> Unit,
                         containerView: View) : BaseViewHolder<Settings>(containerView) {
    override fun bind(setting: Settings) {
        containerView.findViewById<TextView>(R.id.setting_title).text = setting.title
        containerView.findViewById<ImageView>(R.id.setting_icon).setImageResource(mapTypeToDrawable(setting.name))
        containerView.setOnClickListener { onItemClick(setting) }
        // Both branches set text size, arrow visibility and background, so a recycled row never
        // keeps the other style.
        when (setting.name) {
            "LOGOUT" -> {
                containerView.findViewById<ImageView>(R.id.setting_arrow).visibility = View.GONE
                containerView.setBackgroundColor(Color.TRANSPARENT)
                containerView.findViewById<TextView>(R.id.setting_title).textSize = 14f
            }
            else -> {
                containerView.findViewById<TextView>(R.id.setting_title).textSize = 16f
                containerView.findViewById<ImageView>(R.id.setting_arrow).visibility = View.VISIBLE
                // The double bang throws if App.get() returns null.
                containerView.setBackgroundColor(ContextCompat.getColor(App.get()?.baseContext!!, R.color.colorAccentDarkOpacity20))
            }
        }
    }

    /**
     * Maps the setting name to an icon, so "DEVICES" gives ic_devices and any unknown name falls
     * back to ic_settings.
     */
    private fun mapTypeToDrawable(type: String): Int {
        return when (type) {
            "LOGOUT" -> R.drawable.ic_logout
            "DEVICES" -> R.drawable.ic_devices
            "FAVOURITE_CHANNELS" -> R.drawable.ic_tv_directo
            "FAQ" -> R.drawable.ic_chat
            "HELP" -> R.drawable.ic_mail
            "INFO" -> R.drawable.ic_info
            "LANGUAGES" -> R.drawable.ic_language
            "LOGIN" -> R.drawable.ic_login
            "REGISTER" -> R.drawable.ic_sign_up
            "PROFILE" -> R.drawable.ic_user_acc
            "ACCOUNT_CONFIG" -> R.drawable.ic_edit
            else -> R.drawable.ic_settings
        }
    }
}
