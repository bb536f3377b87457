/*
 * Gson model of a CMS section: its items, a title in language variants, a filter and a uri, with
 * the uri the only nullable field.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.cms.BaseResponse
import com.normevik.domain.cms.FilterResponse

data class Section(
    @SerializedName("items") var items: List<SectionItem>,
    @SerializedName("title") var title: LanguageVariants,
    @SerializedName("filter") var filter: FilterResponse,
    @SerializedName("uri") var uri: String?
) : BaseResponse()
