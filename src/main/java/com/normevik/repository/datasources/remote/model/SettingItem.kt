/*
 * Model of one setting; settingId and values are mapped by field name. The values list can also be
 * filled from a "value" key by SettingItemsDeserilizer.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.BaseResponse

data class SettingItem(
    @SerializedName("title") var title: LanguageVariants,
    var settingId: String,
    var values: List<String>
) : BaseResponse()
