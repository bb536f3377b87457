/*
 * Keeps the app's chosen language in the default shared preferences and applies it to a Context.
 * The setNewLocale overloads save the language and then rebuild resources for it, while setLocale
 * reapplies whatever was saved. Both paths end in updateResources, which copies the resources'
 * configuration with the locale set and updates the existing resources; on API 17 and above it
 * also returns a context built from that configuration. The String path sets the process default
 * locale first. getLanguage, getLocale and getSavedLocale read the current choice back.
 */
package com.normevik.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.preference.PreferenceManager

import java.util.LinkedHashSet
import java.util.Locale

class LocaleHelper {
    companion object {

        private var LANGUAGE_KEY = "Locale.Helper.Selected.Language"
        /**
         * apply the saved language to the context
         *
         * @param c Context
         * @return Context
         */
        fun setLocale(c: Context): Context {
            // Falls back to returning c unchanged only if getLanguage yields null.
            val context = getLanguage(c)?.let { updateResources(c, it) } ?: c
            return context
        }

        /**
         * Set new Locale with context
         *
         * @param c        Context
         * @param language String
         * @return Context
         */
        fun setNewLocale(c: Context, language: String): Context {
            // Saving first means a later setLocale on a fresh context reapplies this language.
            persistLanguage(c, language)
            return updateResources(c, language)
        }

        /**
         * Set new Locale with context
         *
         * @param c         Context
         * @param newLocale Locale
         * @return Context
         */
        fun setNewLocale(c: Context, newLocale: Locale): Context {
            // Only the language code is saved, because Locale(String) later reads the stored value
            // as the language alone.
            persistLanguage(c, newLocale.language)
            return updateResources(c, newLocale)
        }

        fun getLanguage(c: Context): String? {
            // When the key was never written, the current default locale's language is returned
            // instead.
            return PreferenceManager.getDefaultSharedPreferences(c).getString(
                LANGUAGE_KEY,
                Locale.getDefault().language
            )
        }

        private fun persistLanguage(c: Context, language: String) {
            // commit writes synchronously, so the value is stored before resources change; its
            // boolean result is ignored.
            PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putString(LANGUAGE_KEY, language)
                .commit()
        }

        private fun updateResources(context: Context, language: String): Context {
            val locale = Locale(language)
            // Setting the process-wide default also changes what getLanguage falls back to
            // afterwards.
            Locale.setDefault(locale)
            return updateResources(context, locale)
        }

        private fun updateResources(context: Context, locale: Locale): Context {
            var context = context

            val res = context.resources
            // Works on a copy so the resources' current configuration is only replaced through
            // updateConfiguration.
            var config = Configuration(res.configuration)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config = setLocaleForApi24(config, locale)
                }
                context = context.createConfigurationContext(config)
                res.updateConfiguration(config, res.displayMetrics)
            } else {
                config.locale = locale
                res.updateConfiguration(config, res.displayMetrics)
            }
            return context
        }

        private fun setLocaleForApi24(config: Configuration, target: Locale): Configuration {
            // A LinkedHashSet keeps insertion order and drops repeats: target fr with defaults
            // [en, fr] yields [fr, en].
            val set = LinkedHashSet<Locale>()
            // bring the target locale to the front of the list
            set.add(target)

            val all = LocaleList.getDefault()
            for (i in 0 until all.size()) {
                // append other locales supported by the user
                set.add(all[i])
            }

            config.setLocales(LocaleList(*set.toTypedArray<Locale>()))
            return config
        }

        fun getLocale(res: Resources): Locale {
            val config = res.configuration
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales[0] else config.locale
        }

        fun getSavedLocale(c: Context): Locale {
            // A stored "de" gives a language-only Locale with no country; only a null read uses
            // the resources' current locale.
            var locale = if (getLanguage(c) == null) {
                getLocale(c.resources)
            } else {
                Locale(getLanguage(c))
            }
            return locale
        }

    }
}
