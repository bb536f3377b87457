/*
 * Checks the catalogue data the app shows, through view models fed by BackendServer and Room: the
 * bottom menu, the home carousel and its categories, channel entitlements for guests and users,
 * the live stream URL, the day's programmes, and search. Each test takes its view model from Koin,
 * triggers a load, and reads the LiveData with await. The await usually carries a predicate,
 * because earlier values may not be complete yet.
 */
package com.normevik.data

import com.normevik.database.AppDataBase
import com.normevik.database.model.RCarouselElement
import com.normevik.database.model.RLanguage
import com.normevik.domain.channel.ChannelStatus
import com.normevik.utils.TimeUtils
import com.normevik.viewmodels.HomeFragmentViewModel
import com.normevik.viewmodels.LiveFragmentViewModel
import com.normevik.viewmodels.MainActivityViewModel
import com.normevik.viewmodels.ProgramHolderViewModel
import com.normevik.viewmodels.SearchViewModel
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.concurrent.thread

/** Menu, home, channels, live info, programmes and search, from the CMS, the backend and Room. */
class CatalogueTest : BackendTest() {

    @Test
    fun bottomMenuComesFromTheCmsSections() {
        val vm = get<MainActivityViewModel>()
        vm.getMenuElements()
        // The test waits for at least two elements, then compares their types in order.
        assertEquals(listOf("HOME", "SETTINGS"), vm.menuElements.await { it.size > 1 }.map { it.type })
    }

    @Test
    fun carouselSkipsExpiredRowsAndCategoriesHoldTheirChannels() {
        // Room refuses queries on the main thread by default, so the row titled Old goes in on a
        // separate thread that is joined before the view model reads. The assertion below expects
        // getCarousel to leave that row out.
        thread { get<AppDataBase>().carouselElementsDao.insert(RCarouselElement("old", "u", RLanguage("Old", "Old", "Old"), 1L)) }.join()
        val vm = get<HomeFragmentViewModel>()
        vm.getCarousel()
        assertEquals(listOf("Live tennis", "News"), vm.carouselElements.await { it.isNotEmpty() }.map { it.title })
        vm.fetchCategories()
        // The predicate waits for every category's channels to be present, not just for three
        // categories.
        val categories = vm.categories.await { it.size == 3 && it.all { c -> c.channels.isNotEmpty() } }.associate { it.title to it.channels.map { c -> c.id } }
        assertEquals(mapOf("Live" to listOf("ch1", "ch2", "ch3", "ch4"), "Sports" to listOf("ch2"), "Kids" to listOf("ch4")), categories)
    }

    @Test
    fun channelsCarryTheUsersEntitlements() {
        val guest = get<LiveFragmentViewModel>()
        guest.getChannels()
        // Before logIn, every one of the four channels is GUEST.
        assertTrue(guest.channels.await { it.size == 4 }.all { it.channelStatus == ChannelStatus.GUEST })
        assertTrue(logIn())
        val user = get<LiveFragmentViewModel>()
        user.getChannels()
        // A fresh view model is taken after logIn. Waiting for at least one LOGGED_ALLOWED channel
        // skips a list that still carries guest state; ch4 is expected to stay outside the user's
        // entitlements.
        val allowed = user.channels.await { it.any { c -> c.channelStatus == ChannelStatus.LOGGED_ALLOWED } }
            .map { it.id to (it.channelStatus == ChannelStatus.LOGGED_ALLOWED) }
        assertEquals(listOf("ch1" to true, "ch2" to true, "ch3" to true, "ch4" to false), allowed)
    }

    @Test
    fun livePlayingInfoGivesTheStreamOfSubscribedChannelsOnly() {
        assertTrue(logIn())
        val vm = get<LiveFragmentViewModel>()
        vm.getChannels()
        val channels = vm.channels.await { it.size == 4 }.associateBy { it.id }
        vm.getLiveInfo(channels.getValue("ch1"))
        // The expected stream URL is built on the server's own base URL, since the server runs on
        // whatever port it was given.
        assertEquals(server.baseUrl() + "/streams/blue/index.m3u8", vm.stateLiveInfo.await().url)
        vm.getLiveInfo(channels.getValue("ch4"))
        // ch4 gets an empty URL. The predicate on id skips the ch1 value the LiveData still holds.
        assertEquals("", vm.stateLiveInfo.await { it.id == "ch4" }.url)
    }

    @Test
    fun programmesOfTheDayAreKeptInRoom() {
        val vm = get<ProgramHolderViewModel>()
        vm.setScope(GlobalScope)
        vm.getProgram("ch1")
        val programs = vm.programs.await { it.isNotEmpty() }
        // Every programme must belong to ch1 and lie strictly between TimeUtils' start and end of
        // today.
        assertTrue(programs.all { it.channelId == "ch1" && it.start > TimeUtils.getStartOfDay() && it.end < TimeUtils.getEndOfDay() })
    }

    @Test
    fun searchFindsRemoteProgrammesAndLocalChannelNames() {
        val vm = get<SearchViewModel>()
        vm.getSearchEvents("news")
        // The test expects three programme titles in the remote search for news, and not the
        // channel name News 24, because channels are searched separately below. The list goes into
        // the failure message.
        val events = vm.searchEvent.await().map { it.name }
        assertTrue(events.toString(), events.containsAll(listOf("Morning News", "Evening News", "Sports News")) && "News 24" !in events)
        vm.getChannels()
        // searchChannels works on the loaded channels, so all four are awaited first; Sport is
        // expected to match only ch2.
        vm.channels.await { it.size == 4 }
        vm.searchChannels("Sport")
        assertEquals(listOf("ch2"), vm.searchChannel.await().map { it.id })
    }
}
