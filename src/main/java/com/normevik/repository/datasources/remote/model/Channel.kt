/*
 * Gson model of a channel that also acts as an AbstractItem. JSON name is read into title and
 * externalChannelId into externalId.
 */
package com.normevik.repository.datasources.remote.model

import com.google.gson.annotations.SerializedName
import com.normevik.domain.AbstractItem

data class Channel(
        @SerializedName("name")
        var title:String,
        @SerializedName("url")
        var url:String,
        @SerializedName("attachments")
        var attachments:List<Attachment>,
        @SerializedName("id")
        private var id: String,
        @SerializedName("externalChannelId")
        var externalId:String,
        @SerializedName("prLevel")
        var prLevel:Int
):AbstractItem() {

    /**
     * id is private, so code outside this class reads it only through this override.
     */
    override fun getId(): String = id
}
