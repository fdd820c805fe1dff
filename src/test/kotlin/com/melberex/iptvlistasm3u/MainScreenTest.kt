/*
 * Drives MainActivity through Robolectric against the local Backend. The tests cover the paged
 * grid of lists (40 rows first, more pages while scrolling, a stop on an empty page and a retry
 * after a failed one), pull to refresh, the category filters and the see_adt setting, the row
 * sheet, likes kept in likes.json, reports, the rate dialog, the login sheet and the error toast.
 * Flag strings passed to seed hold one digit per category; the filter test shows "0001000" counted
 * by series and "0000010" by adults.
 */
package com.melberex.iptvlistasm3u

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import com.google.ads.mediation.admob.AdMobAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    private fun recycler(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler_listas)

    /** Scrolls down in small steps until the scroll listener starts loading a page. */
    private fun scrollUntilLoading(main: MainActivity): Boolean {
        // At most 800 steps of 30 pixels, 24000 pixels in all; idling after each step lets the
        // scroll listener run before loading is read.
        repeat(800) {
            recycler(main).scrollBy(0, 30)
            shadowOf(Looper.getMainLooper()).idle()
            if (main.loading) return true
        }
        return false
    }

    /** Pulls the list down as the user does to refresh it. */
    private fun swipe(main: MainActivity) {
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_main)
        // setRefreshing(true) only shows the spinner and does not call the listener, so the test
        // shows it and then calls the private listener field itself, as a real pull would.
        swipe.isRefreshing = true
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh()
    }

    /**
     * The resource the like icon was last set from tells a filled thumb from an outline one.
     */
    private fun thumb(row: View) = shadowOf(row.findViewById<ImageView>(R.id.img_like).drawable).createdFromResId

    @Test
    fun startShowsTheFirstPageWithTagsOwnerLikesAndLanguage() {
        // With the server's version at 2, the reply is above the installed code and the
        // new-version toast is expected.
        backend.version = 2
        // Added before seeding, so its row comes first; its empty language shows as
        // no_especificado and its flags show the sports tag but not the movies one.
        backend.addList("", "Pedro", "Football live", "http://localhost/football.m3u", "", 21, "0000110")
        seed(45)
        val main = startMain()
        // 46 lists exist but the first page holds 40.
        assertEquals(40, rows(recycler(main)))
        val first = row(recycler(main), 0)
        assertEquals("Football live", text(first, R.id.name_ls))
        assertEquals("Pedro", text(first, R.id.name_user_ls))
        assertEquals("21", text(first, R.id.likes_ls))
        assertEquals(main.getString(R.string.no_especificado), text(first, R.id.idioma_ls))
        assertEquals("English", text(row(recycler(main), 1), R.id.idioma_ls))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tag_sports).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.tag_movies).visibility)
        assertTrue(toasted(R.string.new_version))
        // The consent form (the stand-in's closes as non-personalized) decides what later ads ask for.
        assertEquals("1", MainActivity.adRequest.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
    }

    @Test
    fun noToastWhenTheInstalledVersionIsTheNewest() {
        seed(1)
        startMain()
        assertFalse(toasted(R.string.new_version))
    }

    @Test
    fun scrollingLoadsTheSecondPageThenTheRestWithMax100() {
        // With 200 lists the first scroll gets page two (40 to 80 rows), the next a page of up to
        // 100 (80 to 180) with value_offset_db at 2, and the last the remaining 20 with
        // value_offset_db at 3; the offset counts the pages after the first.
        seed(200)
        val main = startMain()
        assertTrue(scrollUntilLoading(main))
        waitUntil { main.items.size == 80 }
        assertEquals(80, rows(recycler(main)))
        assertTrue(scrollUntilLoading(main))
        waitUntil { main.items.size == 180 }
        assertEquals(2, main.value_offset_db)
        waitUntil { !main.loading }
        assertTrue(scrollUntilLoading(main))
        waitUntil { !main.loading }
        assertEquals(3, main.value_offset_db)
    }

    @Test
    fun aPageThatFailsStopsTheSpinnerAndIsAskedForAgain() {
        seed(45)
        val main = startMain()
        // Inside offline the next page fails, which must end loading and show the error toast
        // without moving value_offset_db.
        offline {
            assertTrue(scrollUntilLoading(main))
            waitUntil { failed() && !main.loading }
        }
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.progress_listas).visibility)
        // Scrolling back up and down again fires the listener anew; the retry loads the 5 missing
        // rows and only now moves the offset from 0 to 1.
        recycler(main).scrollBy(0, -600)
        assertTrue(scrollUntilLoading(main))
        waitUntil { main.items.size == 45 }
        assertEquals(1, main.value_offset_db)
    }

    @Test
    fun aPageGoesIntoTheGridOnlyOnTheMainThread() {
        seed(45)
        val main = startMain()
        val tasks = holdTasks()
        // The loading task is held, so its background step runs on the test thread below.
        assertTrue(scrollUntilLoading(main))
        waitUntil { tasks.isNotEmpty() }
        tasks[0].run()
        // After doInBackground the page is fetched but not yet added: items change only once the
        // looper delivers onPostExecute.
        assertEquals(40, main.items.size)
        waitUntil { main.items.size == 45 && rows(recycler(main)) == 45 }
    }

    @Test
    fun anEmptyPageEndsPaging() {
        // Exactly one full page exists, so the second request returns nothing.
        seed(40)
        val main = startMain()
        assertTrue(scrollUntilLoading(main))
        waitUntil { main.end_load_db }
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.progress_listas).visibility)
        // Scrolls after the end ask for no more pages: offset and row count stay as the empty page
        // left them.
        repeat(50) { recycler(main).scrollBy(0, -30); recycler(main).scrollBy(0, 30) }
        assertEquals(1, main.value_offset_db)
        assertEquals(40, main.items.size)
    }

    @Test
    fun swipeRefreshReloadsFromTheFirstPage() {
        seed(2)
        val main = startMain()
        // Added after the first load, so only a reload shows it, as the third row.
        backend.addList("", "Luis", "Added later", "http://localhost/later.m3u", "Spanish", 0, "0100000")
        swipe(main)
        waitUntil { main.items.size == 3 && !main.findViewById<SwipeRefreshLayout>(R.id.swipe_main).isRefreshing }
        assertEquals("Added later", text(row(recycler(main), 2), R.id.name_ls))
        // A refresh starts paging again from offset 0.
        assertEquals(0, main.value_offset_db)
    }

    @Test
    fun swipeRefreshUnderAFilterShowsTheFilteredRowsAgain() {
        seed(2, "1000000")
        val series = seed(1, "0001000")[0]
        val main = startMain()
        main.findViewById<View>(R.id.filter_series).performClick()
        waitUntil { rows(recycler(main)) == 1 }
        swipe(main)
        waitUntil { main.items.size == 3 && !main.findViewById<SwipeRefreshLayout>(R.id.swipe_main).isRefreshing }
        // Three items are loaded but the recycler shows only the one series row, so the active
        // filter was applied again to the reloaded items.
        assertEquals(1, recycler(main).childCount)
        assertEquals(series["id"], main.items_filter.single().id)
    }

    @Test
    fun filtersShowTheirCategoryAndAllShowsEveryRow() {
        seed(2, "1000000")
        seed(1, "0001000")
        seed(1, "0000010")
        val main = startMain()
        // With the seeds above: two movie rows, one series, one adult and no sports rows.
        for ((button, count) in listOf(R.id.filter_movies to 2, R.id.filter_series to 1, R.id.filter_adults to 1, R.id.filter_sports to 0)) {
            main.findViewById<View>(button).performClick()
            waitUntil { main.findViewById<RecyclerView>(R.id.recycler_listas).adapter!!.itemCount == count }
        }
        // Nothing is awaited here, so showing every row again happens at once on the click.
        main.findViewById<View>(R.id.filter_todo).performClick()
        assertEquals(4, rows(recycler(main)))
    }

    @Test
    fun withSeeAdtOffAdultRowsAreDroppedAndTheAdultsFilterIsBlocked() {
        // commit writes the preference before the activity reads it at start.
        app().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putBoolean("see_adt", false).commit()
        seed(1, "1000000")
        seed(2, "0000010")
        val main = startMain()
        // Only the movie row is kept; both adult rows are dropped.
        assertEquals(1, rows(recycler(main)))
        main.findViewById<View>(R.id.filter_adults).performClick()
        assertTrue(toasted(R.string.no_permitido))
        assertEquals(1, rows(recycler(main)))
    }

    @Test
    fun rowTapOpensTheSheetAndCopyPutsTheUrlOnTheClipboard() {
        seed(3)
        val main = startMain()
        // Tapping row 1 fills the sheet with that list; copy, cancel and back are then each shown
        // to hide it, and back does so without finishing the activity.
        row(recycler(main), 1).performClick()
        waitUntil { main.bottom_sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals("List 2", main.findViewById<android.widget.TextView>(R.id.name_ls_sheet).text.toString())
        assertEquals("http://localhost/2.m3u", main.findViewById<android.widget.TextView>(R.id.url_ls_sheet).text.toString())
        main.findViewById<View>(R.id.copy_sheet).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://localhost/2.m3u", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(toasted(R.string.copiado))
        waitUntil { main.bottom_sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        row(recycler(main), 0).performClick()
        waitUntil { main.bottom_sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        main.findViewById<View>(R.id.cancel_sheet).performClick()
        waitUntil { main.bottom_sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        row(recycler(main), 0).performClick()
        waitUntil { main.bottom_sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        main.onBackPressed()
        waitUntil { main.bottom_sheet.state == BottomSheetBehavior.STATE_HIDDEN }
        assertFalse(main.isFinishing)
    }

    @Test
    fun likeAndUnlikeToggleTheThumbKeepTheLikeAcrossStartsAndCountOnTheServer() {
        // The seeded list starts at 1 like, so a like makes it 2 on the server and on the row.
        val list = seed(1)[0]
        val main = startMain()
        row(recycler(main), 0).findViewById<View>(R.id.ly_like).performClick()
        waitUntil { toasted(R.string.thanks_like) }
        assertEquals("2", backend.list(list["id"])["likes"])
        assertEquals("2", text(row(recycler(main), 0), R.id.likes_ls))
        assertEquals(R.drawable.ic_thumb_up, thumb(row(recycler(main), 0)))

        // A second MainActivity reads likes.json and shows the thumb filled; an unlike then brings
        // the server to 1 and leaves the file with an empty likes array.
        val again = startMain()
        assertEquals(R.drawable.ic_thumb_up, thumb(row(recycler(again), 0)))
        row(recycler(again), 0).findViewById<View>(R.id.ly_like).performClick()
        waitUntil { backend.list(list["id"])["likes"] == "1" }
        assertEquals(R.drawable.ic_thumb_up_outline, thumb(row(recycler(again), 0)))
        assertEquals("{\"likes\":[]}", File(again.filesDir, "likes.json").readText())
    }

    @Test
    fun aLikeUnderAFilterCountsOnThatRowOnly() {
        val series = seed(1, "0001000")[0]
        val movie = seed(1, "1000000")[0]
        val main = startMain()
        main.findViewById<View>(R.id.filter_movies).performClick()
        waitUntil { rows(recycler(main)) == 1 }
        row(recycler(main), 0).findViewById<View>(R.id.ly_like).performClick()
        waitUntil { toasted(R.string.thanks_like) }
        assertEquals("2", text(row(recycler(main), 0), R.id.likes_ls))
        main.findViewById<View>(R.id.filter_todo).performClick()
        // Both lists started at 1 like; only the movie row, liked through the filtered grid,
        // reaches 2 in items, which keep the server's order with the series first.
        assertEquals(listOf(series["id"], movie["id"]), main.items.map { it.id })
        assertEquals(listOf("1", "2"), main.items.map { it.likes })
    }

    @Test
    fun aLikesFileThatIsNotJsonGivesNoLikes() {
        seed(1)
        // The JSON lacks its closing brace, so parsing fails and the app starts with no likes
        // rather than crashing.
        File(app().filesDir, "likes.json").writeText("{\"likes\":[{\"id\":\"1\"}")
        val main = startMain()
        assertTrue(main.array_likes.isEmpty())
        assertEquals(R.drawable.ic_thumb_up_outline, thumb(row(recycler(main), 0)))
    }

    @Test
    fun reportRaisesTheCountAndThanks() {
        val list = seed(1)[0]
        val main = startMain()
        row(recycler(main), 0).findViewById<View>(R.id.report_ls).performClick()
        // The report dialog is the latest one shown; its OK sends the report, raising the count
        // from 0 to 1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok_report).performClick()
        waitUntil { toasted(R.string.thanks_report) }
        assertEquals("1", backend.list(list["id"])["report"])
    }

    @Test
    fun rateDialogFromTheThirdStartUntilOk() {
        seed(1)
        // Starts one and two show no rate dialog and the third does; after OK opens the store
        // page, the reset clears recorded dialogs and a fourth start shows none.
        startMain()
        startMain()
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_ok_rate))
        val third = startMain()
        val rate = ShadowDialog.getLatestDialog()
        assertTrue(rate.isShowing)
        rate.findViewById<View>(R.id.btn_ok_rate).performClick()
        val store = shadowOf(third).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.melberex.iptvlistasm3u", store.dataString)
        ShadowDialog.reset()
        startMain()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun settingsSwitchHidesAdultRowsOnReturn() {
        seed(1, "1000000")
        seed(1, "0000010")
        // The controller is kept so the test can pause MainActivity while Settings runs and resume
        // it afterwards, as returning from Settings does.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitUntil { main.items.size == 2 }
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Settings::class.java.name, open.component!!.className)
        controller.pause()
        val settings = Robolectric.buildActivity(Settings::class.java, open).setup().get()
        val switch = settings.findViewById<Switch>(R.id.switch_see_adt)
        assertTrue(switch.isChecked)
        switch.performClick()
        assertFalse(MainActivity.sharedPreferences.getBoolean("see_adt", true))
        controller.resume()
        waitUntil { main.items.size == 1 && rows(recycler(main)) == 1 }
        // The resume reloads and clears refresh again.
        assertFalse(MainActivity.refresh)
    }

    @Test
    fun aReloadOnReturnStartsAgainFromTheFirstPageAndKeepsTheFilterToTheSetting() {
        // The 40 plain movie rows fill page one; the 5 rows that are both movies and adult come on
        // page two.
        seed(40, "1000000")
        seed(5, "1000010")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitUntil { main.items.size == 40 }
        assertTrue(scrollUntilLoading(main))
        waitUntil { main.items.size == 45 && !main.loading }
        main.findViewById<View>(R.id.filter_movies).performClick()
        waitUntil { rows(recycler(main)) == 45 }
        // Turning see_adt off and setting refresh is what Settings does on a change.
        MainActivity.sharedPreferences.edit().putBoolean("see_adt", false).commit()
        MainActivity.refresh = true
        controller.pause().resume()
        waitUntil { !MainActivity.refresh && main.findViewById<View>(R.id.progress_listas).visibility != View.VISIBLE }
        // The reload starts from offset 0 and keeps only page one, 40 rows, all still shown under
        // the movies filter.
        assertEquals(0, main.value_offset_db)
        assertEquals(40, main.items.size)
        assertEquals(40, rows(recycler(main)))
    }

    @Test
    fun fabSignedOutOpensTheLoginSheetAndBackClosesIt() {
        seed(1)
        val main = startMain()
        main.findViewById<View>(R.id.fab).performClick()
        waitUntil { main.bottom_sheet_login.state == BottomSheetBehavior.STATE_EXPANDED }
        // Signed out, the FAB starts no activity.
        assertNull(shadowOf(main).nextStartedActivity)
        main.onBackPressed()
        waitUntil { main.bottom_sheet_login.state == BottomSheetBehavior.STATE_HIDDEN }
    }

    @Test
    fun aServerErrorShowsTheErrorToast() {
        // The first page request fails against the closed port, which must end in the error toast.
        offline {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            waitUntil { failed() }
        }
    }
}
