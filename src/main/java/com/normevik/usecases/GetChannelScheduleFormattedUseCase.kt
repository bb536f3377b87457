package com.normevik.usecases

import android.content.Context
import com.normevik.App
import com.normevik.R
import com.normevik.repository.datasources.remote.model.Program
import com.normevik.utils.DateUtils
import io.reactivex.rxjava3.core.Single

/**
 * This use case fetches the programs of the selected channel.
 * - Get the channel schedule using [getChannelScheduleUseCase] use case.
 * - Map the response dates to seconds
 * - Set the start date of the first program to 00:00 of the selected day
 * - Fill empty hours between programs so there are no gaps
 * - Set the end date of the last program to the last moment of the selected day
 * - Remove the programs that start and end at the same time.
 *
 * @return the programs list
 */
class GetChannelScheduleFormattedUseCase(context: Context) {
    protected var getChannelScheduleUseCase: GetChannelScheduleOld = GetChannelScheduleOld(context);
    fun execute(channelId: String, startDate: Long, endDate: Long, dayDifference: Int): Single<List<Program>> {
        // Response dates arrive in milliseconds and are divided by 1000 to get seconds. A null
        // start or end throws at the !! and fails the returned Single.
        return getChannelScheduleUseCase.execute(channelId, startDate, endDate)
                .flatMap { schedule ->
                    val response = schedule.list.map {
                        com.normevik.repository.datasources.remote.model.Program(
                                id = it.id,
                                channelId = it.channelId,
                                title = it.title,
                                shortDescription = it.shortDescription,
                                start = it.start!! / 1000,
                                end = it.end!! / 1000,
                                attachments = it.attachments
                        )
                    }.toMutableList()
                    // An empty schedule becomes a single "no info" program that covers the whole
                    // selected day, from its first to its last moment.
                    if (response.isNotEmpty()) {
                        //Change date of first item to start first hour
                        response[0].start = DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis / 1000
                        // Runs after the first start is moved to 00:00 and before the last end is
                        // moved, so fillers are built from those times.
                        fillEmptyHours(response)
                        //Change date of last item to show channels until last hour
                        response[response.size - 1].end = DateUtils.setLastDateOfDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis / 1000
                    } else {
                        //Return default no info object if response is empty
                        response.add(Program("",
                                App.get()?.applicationContext?.resources?.getString(R.string.no_info) ?: "",
                                "",
                                DateUtils.restartDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis / 1000,
                                DateUtils.setLastDateOfDay(DateUtils.getCalendarFromCurrent(dayDifference)).timeInMillis / 1000,
                                "",
                                emptyList()
                        ))
                    }

                    //Clean empty programs of response
                    val filteredResponse = response.filter { it.start != it.end }

                    // The filter drops zero-length programs, which includes any entry whose start
                    // was moved onto its own end.
                    Single.just(filteredResponse)
                }
    }

    /**
     * Mutates the list in place, inserting a "no info" program that spans from one item's end to
     * the next item's start.
     */
    private fun fillEmptyHours(response: MutableList<Program>) {
        var i = 0
        while (i < response.size - 1) {
            if (response[i].start!! != response[i + 1].end!!) {
                response.add(i + 1,
                        Program(
                                "", //no info id
                                App.get()?.applicationContext?.resources?.getString(R.string.no_info) ?: "", //no info title
                                "", //no info description
                                response[i].end!!,
                                response[i + 1].start!!,
                                "", //no info channelId
                                emptyList()))
                // Skips past the inserted filler so it is not compared against its neighbour on
                // the next pass.
                i++
            }
            i++
        }
    }
}
