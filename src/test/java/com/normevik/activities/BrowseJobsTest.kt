/*
 * Drives MainActivity's screens, plus DetailActivity and ResponseNotification, under Robolectric
 * in a 960x540 landscape configuration, with the cast framework replaced by shadows and data
 * coming from the BackendTest server. ch1OnNow asks the server for ch1's programmes and picks the
 * one airing at this moment. ch1Card turns it into the text a channel card should show, so
 * assertions follow whatever the server returns instead of fixed titles. The helpers build on one
 * another: main returns an activity that is already set up, tab waits for a bottom-menu item and
 * selects it, and section goes through settings to a named row and returns the view of the
 * fragment it opens.
 */
package com.normevik.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import castdevice.CastReceiverDevice.ShadowCastContext
import castdevice.CastReceiverDevice.ShadowSessionManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalraria.HensonNavigator
import com.normevik.R
import com.normevik.adapters.ChannelAdapter
import com.normevik.adapters.DaysAdapter
import com.normevik.adapters.EventEpgAdapter
import com.normevik.data.BackendTest
import com.normevik.fragments.EpgFragment
import com.normevik.fragments.HomeFragment
import com.normevik.fragments.LiveFragment
import com.normevik.fragments.SearchFragment
import com.normevik.fragments.SettingsFragment
import com.normevik.utils.TimeUtils
import com.synnapps.carouselview.CarouselView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Browsing from MainActivity (menu, home, live list, guide, search, help, FAQ, terms) through the real Koin graph and the stand-in; the Detail and ResponseNotification screens. */
@Config(qualifiers = "w960dp-h540dp-land", shadows = [ShadowCastContext::class, ShadowSessionManager::class],
    instrumentedPackages = ["com.google.android.gms.cast.framework."])
class BrowseJobsTest : BackendTest() {
    /** The stand-in's programme of ch1 airing now. */
    private fun ch1OnNow(): JsonObject {
        val now = System.currentTimeMillis()
        // single throws unless exactly one programme covers now. Start is inclusive and end
        // exclusive, so the schedule must have no gap or overlap at this instant.
        return JsonParser.parseString(backend("GetProgramLists?channel_external_ids=ch1").body()!!.string()).asJsonObject["response"]
            .asJsonArray[0].asJsonObject["programs"].asJsonArray.map { it.asJsonObject }.single { it["startDate"].asLong <= now && now < it["endDate"].asLong }
    }

    /** What a card of ch1 shows: its programme airing now, when that lies within today (the Room query keeps only those). */
    private fun ch1Card(): String = ch1OnNow().let { p ->
        val today = p["startDate"].asLong / 1000 > TimeUtils.getStartOfDay() / 1000 && p["endDate"].asLong / 1000 < TimeUtils.getEndOfDay() / 1000
        if (today) p["name"].asString else app.getString(R.string.no_info)
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.frame_layout)
    /**
     * Waits for the item first because the menu is rebuilt after the activity is created.
     * Selecting the item then switches the fragment.
     */
    private fun MainActivity.tab(id: Int) = until { findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.findItem(id) }
        .let { findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }
    /**
     * Searches only attached child views, so the row must already be laid out on screen.
     */
    private fun RecyclerView.row(title: String) = until { rows().find { it.text(R.id.setting_title) == title } }
    /** Opens a section by tapping its row in the settings list. */
    private fun MainActivity.section(title: String): View {
        tab(R.id.settings)
        until { (shown() as? SettingsFragment)?.view?.findViewById<RecyclerView>(R.id.settings_container) }.row(title).performClick()
        // Waits for a fragment other than SettingsFragment, which is the one the row opened.
        return until { shown()?.takeIf { it !is SettingsFragment }?.view }
    }
    /**
     * createdFromResId is the drawable resource the foreground was inflated from, so it can be
     * compared with R.drawable ids. The cast throws for views that are not ViewGroups.
     */
    private fun View.foregroundRes() = shadowOf((this as ViewGroup).foreground).createdFromResId
    /**
     * Collects the text of every TextView, depth first. Other leaves add nothing.
     */
    private fun allTexts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { allTexts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun bottomMenuIsRebuiltFromTheCmsSectionsAndEachItemOpensItsSection() {
        // Created but not started, so the default first item can be captured before the CMS
        // sections replace the menu.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val nav = controller.get().findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val default = nav.menu.getItem(0)
        val main = controller.start().resume().visible().get()
        // The menu counts as rebuilt once it has five items and item 0 is a different object from
        // the default one.
        until { nav.menu.size() == 5 && nav.menu.getItem(0) !== default }
        assertEquals(listOf(R.id.home, R.id.live, R.id.epg, R.id.search, R.id.settings), (0 until 5).map { nav.menu.getItem(it).itemId })
        // a D-pad centre before anything is focused
        assertEquals(null, main.currentFocus)
        // The key arrives while nothing has focus. The test only needs this not to throw.
        main.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        // Home comes last, after settings, so switching back to it from another section is also
        // checked.
        for ((id, type) in listOf(R.id.live to LiveFragment::class, R.id.epg to EpgFragment::class, R.id.search to SearchFragment::class,
                R.id.settings to SettingsFragment::class, R.id.home to HomeFragment::class)) {
            nav.selectedItemId = id
            until { type.isInstance(main.shown()) }
        }
    }

    @Test
    fun homeCarouselShowsTheCmsBannersInOrder() {
        val home = until { (main().shown() as? HomeFragment)?.view }
        // Waits for two pages and then for the pager to attach both. Sorting by left orders them
        // by their place on screen, not by child index.
        val carousel = until { home.findViewById<CarouselView>(R.id.carouselView).takeIf { it.pageCount == 2 } }
        val pager = carousel.getChildAt(0) as ViewPager
        until { pager.childCount == 2 }
        assertEquals(listOf("Live tennis", "News"), (0..1).map { pager.getChildAt(it) }.sortedBy { it.left }.map { it.text(R.id.carousel_text) })
    }

    @Test
    fun homeCategoriesHoldChannelCardsWithTheirProgramme() {
        val home = until { (main().shown() as? HomeFragment)?.view }
        val rows = until { home.findViewById<RecyclerView>(R.id.recyclerview).takeIf { it.adapter!!.itemCount == 3 } }
        val live = until { rows.rows().find { it.text(R.id.nested_title) == "Live" } }
        // The first card in the Live row must show what ch1Card computes: the programme on now, or
        // the no-info text.
        val card = until { live.findViewById<RecyclerView>(R.id.nested_view).getChildAt(0)?.takeIf { it.text(R.id.channel_text_view) == ch1Card() } }
        assertEquals(R.drawable.focus_selector, card.foregroundRes())
    }

    @Test
    fun forALoggedInUserTheChannelOutsideTheSubscriptionIsMarked() {
        assertTrue(logIn())
        val main = main()
        main.tab(R.id.live)
        val list = until { (main.shown() as? LiveFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { it.adapter!!.itemCount == 4 } }
        // Scrolls before each lookup because a view holder exists only for an attached position.
        // Repeats until both the holder and its foreground are there.
        fun mark(p: Int) = until { list.scrollToPosition(p); list.findViewHolderForAdapterPosition(p)?.itemView?.foregroundRes() }
        assertEquals(R.drawable.focus_selector, mark(0))
        // Channel 3 must end up with the overlay foreground. Waiting allows it to change after the
        // row is first bound.
        until { mark(3) == R.drawable.overlay }
    }

    @Test
    fun liveListShowsEveryChannelWithItsProgramme() {
        val main = main()
        main.tab(R.id.live)
        val list = until { (main.shown() as? LiveFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { it.adapter!!.itemCount == 4 } }
        assertEquals(listOf("ch1", "ch2", "ch3", "ch4"), (list.adapter as ChannelAdapter).items.map { it.id })
        until { list.getChildAt(0)?.takeIf { it.text(R.id.channel_text_view) == ch1Card() } }
    }

    @Test
    fun epgDayStripHoursGridAndNowButton() {
        val main = main()
        main.tab(R.id.epg)
        val epg = until { main.shown() as? EpgFragment }
        val v = epg.requireView()
        // Fifteen days with Today at index 7 means seven days before today and seven after.
        val days = until { v.findViewById<RecyclerView>(R.id.daysView).takeIf { it.adapter!!.itemCount == 15 } }
        assertEquals("Today", (days.adapter as DaysAdapter).items[7])
        // Twenty-five hour cells: the label for hour h sits at adapter position h + 1, which the
        // label lookup below relies on.
        assertEquals(25, v.findViewById<RecyclerView>(R.id.hoursView).adapter!!.itemCount)
        val grid = v.findViewById<RecyclerView>(R.id.eventsLayout)
        val onNow = ch1OnNow()["name"].asString
        // Grid row 0 is ch1's own horizontal list of programme cells.
        fun ch1() = (grid.findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView)
        val programmes = until { (ch1().adapter as EventEpgAdapter).items.takeIf { p -> p.any { it.title == onNow } } }
        // Today's programmes fill the day exactly: the first starts at the start of the day and
        // the last ends at its end, both in seconds.
        assertEquals(TimeUtils.getStartOfDay() / 1000 to TimeUtils.getEndOfDay() / 1000, programmes.first().start to programmes.last().end)
        val now = until { ch1().rows().find { it.text(R.id.eventTitle) == onNow } }
        assertEquals(R.drawable.epg_event_background_highlighted, shadowOf(now.background).createdFromResId)
        // The cell on now must overlap the visible width of the row.
        assertTrue("${now.left}", now.left < ch1().width && now.right > 0)
        // a programme cell starting on the hour (one always shows) has that hour's label over its left edge
        fun View.x() = IntArray(2).also(::getLocationOnScreen)[0]
        // Pairs each attached cell with its start in seconds after the start of day. For example,
        // a programme at 09:00 gives 32400.
        val cells = ch1().rows().map { (ch1().adapter as EventEpgAdapter).items[ch1().getChildAdapterPosition(it)].start!! - TimeUtils.getStartOfDay() / 1000 to it }
        // Cells on a whole hour (start % 3600 == 0) are matched to label position start / 3600 +
        // 1, so 32400 maps to position 10. Labels that are not attached drop out through
        // mapNotNull, and each remaining pair compares screen x positions.
        val labels = cells.filter { it.first % 3600 == 0L }.mapNotNull { (start, cell) -> v.findViewById<RecyclerView>(R.id.hoursView)
            .findViewHolderForAdapterPosition((start / 3600 + 1).toInt())?.itemView?.findViewById<View>(R.id.hourText)?.let { cell.x() to it.x() } }
        assertTrue(labels.isNotEmpty())
        assertEquals(labels.map { it.first }, labels.map { it.second })
        // two days on: no programmes, one "No info" cell over the whole day; the Now button brings today back
        until { days.findViewHolderForAdapterPosition(9) }.itemView.performClick()
        until { (ch1().adapter as EventEpgAdapter).items.singleOrNull()?.title == main.getString(R.string.no_info) }
        // An alpha of 0 hides the vertical bar on a day other than today. The Now button brings it
        // back to 1.
        assertEquals(0f, v.findViewById<View>(R.id.verticalBar).alpha)
        v.findViewById<View>(R.id.nowButton).performClick()
        until { (ch1().adapter as EventEpgAdapter).items.any { it.title == onNow } }
        assertEquals(7, (days.adapter as DaysAdapter).getFocusPosition())
        assertEquals(1f, v.findViewById<View>(R.id.verticalBar).alpha)
    }

    @Test
    fun searchStartsAtThreeLettersAndSaysWhenNothingIsFound() {
        val main = main()
        main.tab(R.id.search)
        val v = until { (main.shown() as? SearchFragment)?.view }
        val input = v.findViewById<EditText>(R.id.search_input)
        val events = v.findViewById<RecyclerView>(R.id.recyclerview_test)
        val channels = v.findViewById<RecyclerView>(R.id.channel_recycler)
        // This query matches some programmes and exactly one channel, ch2.
        input.setText("Sport Live")
        until { events.adapter!!.itemCount > 0 && channels.adapter!!.itemCount == 1 }
        assertEquals("ch2", (channels.adapter as ChannelAdapter).items.single().id)
        until { v.findViewById<View>(R.id.no_result_message).visibility == View.GONE }
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.events_title).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.channels_title).visibility)
        // Two letters is under the three-letter minimum, so the events list is already empty when
        // the next line runs, with no wait.
        input.setText("ne")
        assertEquals(0, events.adapter!!.itemCount)
        assertEquals(View.GONE, v.findViewById<View>(R.id.events_title).visibility)
        // A query with no hits shows the no-result message while the events heading stays hidden.
        input.setText("xyzzy")
        until { v.findViewById<View>(R.id.no_result_message).visibility == View.VISIBLE }
        assertEquals(View.GONE, v.findViewById<View>(R.id.events_title).visibility)
    }

    @Test
    fun helpRowsOpenTheirLinks() {
        assertTrue(logIn())
        val main = main()
        val help = main.section("Help")
        val row = help.findViewById<RecyclerView>(R.id.help_layout).row("E-mail")
        row.performClick()
        // The help row starts a VIEW intent whose mailto URI comes from the help data.
        val intent = until { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("mailto:help@example.com", intent.dataString)
    }

    @Test
    fun faqShowsTheAnswerOfTheChosenQuestion() {
        val main = main()
        val faq = main.section("FAQ")
        faq.findViewById<RecyclerView>(R.id.faq_layout).row("How do I log in?").performClick()
        // Searches the whole window, so the answer is found wherever the fragment puts it.
        until { "With the e-mail and password of your account." in allTexts(main.window.decorView) }
        // the remote's back key leaves the section for the settings list
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        until { main.shown() is SettingsFragment }
    }

    @Test
    fun termsAndConditionsRenderTheCmsHtml() {
        val main = main()
        val terms = main.section("Terms")
        val web = terms.findViewById<WebView>(R.id.textConditions)
        // The WebView receives the CMS HTML unchanged, through loadDataWithBaseURL.
        assertEquals("<html><body><p>Terms and conditions.</p></body></html>", until { shadowOf(web).lastLoadDataWithBaseURL }.data)
    }

    @Test
    fun detailActivityOpensWithTheRequiredDetailFromItsIntentBuilder() {
        val detail = Bundle().apply { putString("id", "p102") }
        // The generated navigator puts the bundle where DetailActivity reads it into
        // navigationModel.detail.
        val intent = HensonNavigator.gotoDetailActivity(app).detail(detail).build()
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        assertEquals("p102", (activity.navigationModel.detail as Bundle).getString("id"))
        // Without the detail extra, setup throws IllegalStateException.
        val missing = runCatching { Robolectric.buildActivity(DetailActivity::class.java, Intent(app, DetailActivity::class.java)).setup() }
        assertTrue(missing.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun responseNotificationShowsItsTextsAndReturnsToLogin() {
        // image names a drawable by its resource name, and the assertion below checks that
        // "email_sent" resolves to R.drawable.email_sent.
        val intent = HensonNavigator.gotoResponseNotification(app).mainText("E-mail sent").secondaryText("Look in your inbox")
            .buttonText("Back").image("email_sent").build()
        val screen = Robolectric.buildActivity(ResponseNotification::class.java, intent).setup().get()
        val v = screen.window.decorView
        assertEquals(listOf("E-mail sent", "Look in your inbox", "Back"), listOf(v.text(R.id.mainText), v.text(R.id.secondaryText), v.text(R.id.btReturn)))
        assertEquals(R.drawable.email_sent, shadowOf(v.findViewById<View>(R.id.responseImage).background).createdFromResId)
        v.findViewById<View>(R.id.btReturn).performClick()
        // This screen starts LoginActivity itself, so the activity's own shadow records the start.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val failed = Robolectric.buildActivity(ResponseNotification::class.java, HensonNavigator.gotoResponseNotification(app)
            .mainText("Error").secondaryText("Try again").buttonText("Back").image("error_occured").build()).setup().get()
        failed.findViewById<View>(R.id.btReturn).performClick()
        // The error variant goes to RememberActivity, and this start is read from the application
        // shadow.
        assertEquals(RememberActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
