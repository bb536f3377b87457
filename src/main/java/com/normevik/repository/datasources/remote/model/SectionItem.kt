/*
 * Gson model of one CMS section item that can hold child SectionItem objects through items,
 * forming a tree. Only filter is non-null. The null defaults apply when Kotlin code calls the
 * constructor directly.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.ActionResponse
import com.normevik.domain.cms.BaseResponse
import com.normevik.domain.cms.FilterResponse
import com.normevik.domain.cms.ResourceResponse

class SectionItem(
    @SerializedName("title") val title: LanguageVariants?,
    @SerializedName("actions") val actions: List<ActionResponse>? = null,
    @SerializedName("uri") val uri: String? = null,
    @SerializedName("resources") val resources: List<ResourceResponse>? = null,
    @SerializedName("items") val items: List<SectionItem>? = null,
    @SerializedName("filter") val filter: FilterResponse
) : BaseResponse()
