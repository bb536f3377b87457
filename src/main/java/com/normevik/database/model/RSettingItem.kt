/*
 * Setting item record holding a value and a settingId; only name may be null.
 */
package com.normevik.database.model

data class RSettingItem(var id: String, val title: RLanguage, var value: String, var settingId: String, var name: String?)
