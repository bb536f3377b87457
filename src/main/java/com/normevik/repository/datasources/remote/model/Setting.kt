/*
 * Gson model of a settings group that holds a titled list of SettingItem entries plus an integer
 * profile.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.BaseResponse

data class Setting(
    @SerializedName("items") var items: List<SettingItem>,
    @SerializedName("title") var title: LanguageVariants,
    @SerializedName("profile") var profile: Int
) : BaseResponse()
