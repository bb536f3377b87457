/*
 * Gson model of a settings view: Setting items plus a LanguageVariants title.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName

data class SettingView(
    @SerializedName("items")
    var items: List<Setting>,
    @SerializedName("title")
    var title: LanguageVariants
) : com.normevik.domain.cms.BaseResponse()
