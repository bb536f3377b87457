/*
 * Shows one language option as a radio button. It is checked when the option's value matches the
 * stored app language, and the value is reported back on click.
 */
package com.normevik.holders

import android.content.Context
import android.view.View
import android.widget.RadioButton
import com.normevik.App
import com.normevik.R
import com.normevik.domain.settings.Section
import com.normevik.platform.BaseViewHolder
import com.normevik.utils.LocaleHelper

class LanguageViewHolder(private val onLanguageClick: (String) -> Unit,
                         containerView: View) : BaseViewHolder<Section>(containerView) {
    override fun bind(item: Section) {
        val language = LocaleHelper.getLanguage(App.get() as Context)
        containerView.findViewById<RadioButton>(R.id.radio_button)?.tag = item.title
        // The comparison uses value, not title. When no language is stored, "pt" counts as the
        // current one.
        containerView.findViewById<RadioButton>(R.id.radio_button)?.isChecked = item.value == (language ?: "pt")
        containerView.findViewById<RadioButton>(R.id.radio_button)?.text = item.title

        // Unlike the safe calls above, this lookup is non-null, so a layout without radio_button
        // throws here.
        containerView.findViewById<RadioButton>(R.id.radio_button).setOnClickListener {
            onLanguageClick(item.value)
        }
    }
}
