/*
 * Renders a help or contact row with a title, an icon chosen from the section's name, and a click
 * that hands the section back to the caller.
 */
package com.normevik.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.platform.BaseViewHolder

class HelpSettingHolder(private val onItemClick: (Section) -> Unit, containerView: View)
    : BaseViewHolder<Section>(containerView){
    override fun bind(setting: Section) {
        containerView.findViewById<TextView>(R.id.setting_title).text = setting.title
        containerView.findViewById<ImageView>(R.id.setting_icon)
            .setImageResource(mapTypeToDrawable(setting.name))

        // The listener is replaced on each bind, so a recycled row reports the section it
        // currently shows.
        containerView.setOnClickListener { onItemClick(setting) }
    }

    @DrawableRes
    fun mapTypeToDrawable(type: String?): Int {
        return when (type) {
            "WHATSAPP" -> R.drawable.ic_whatsapp
            "INSTAGRAM" -> R.drawable.ic_instagram
            "TWITTER" -> R.drawable.ic_twitter
            "CHAT" -> R.drawable.ic_chat
            "EMAIL" -> R.drawable.ic_mail
            "FACEBOOK" -> R.drawable.ic_facebook
            else -> R.drawable.ic_user_acc
        }
    }
}
