/*
 * Concrete subtype of BaseResponse whose response list holds Channel entries.
 */
package com.normevik.repository.datasources.remote.model

class ChannelResponse(response: List<Channel>) : BaseResponse<Channel>(response)
