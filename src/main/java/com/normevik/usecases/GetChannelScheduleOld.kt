package com.normevik.usecases

import android.content.Context
import com.normevik.domain.services.ApiService
import com.normevik.domain.services.SingletonRetrofit
import com.normevik.repository.datasources.remote.model.Schedule
import io.reactivex.rxjava3.core.Single

/**
 * This use case gets a program list from the api using the @apiService
 *
 * @return the schedule of a channel
 */
class GetChannelScheduleOld(context: Context) {

    private val apiService: ApiService = SingletonRetrofit.getInstance(context).apiservice

    /**
     * The arguments are reordered for the api call: dates first, then the channel id.
     */
    fun execute(channelId: String, startDate: Long, endDate: Long): Single<Schedule> {
        return apiService.getSchedules(startDate, endDate, channelId)
    }
}
