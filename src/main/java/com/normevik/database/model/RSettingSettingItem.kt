/*
 * Pairs one RSetting with a list of RSettingItem values in a single record.
 */
package com.normevik.database.model

data class RSettingSettingItem(val setting: RSetting, val items: List<RSettingItem>)
