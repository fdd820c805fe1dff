/*
 * Drives sign-in and CPanelUser, the signed-in user's panel, through Robolectric against the local
 * Backend. Each test seeds a user by sign-in id, name and status and often lists owned by that id,
 * opens the panel as that user, then checks the header, the user's rows and their tags, the add,
 * edit, delete and copy dialogs, refusals by status or ownership, failures while offline and
 * sign-out.
 */
package com.melberex.iptvlistasm3u

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PanelTest : AppTest() {

    private fun recycler(panel: CPanelUser) = panel.findViewById<RecyclerView>(R.id.recycler_listas_user)

    /**
     * Owned by "g1", the id openPanel signs in with, with 5 likes; the default flags set movies
     * and other.
     */
    private fun ownList(name: String = "My movies", flags: String = "1000001") =
        backend.addList("g1", "Ana", name, "http://localhost/my.m3u", "English", 5, flags)

    private fun panelWithRows(count: Int): CPanelUser {
        val panel = openPanel()
        waitUntil { rows(recycler(panel)) == count }
        return panel
    }

    /**
     * Every dialog of the panel is found as the latest one Robolectric recorded.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    private fun type(id: Int, value: String) = (dialogView(id) as TextView).setText(value)

    /**
     * Snackbar text is searched through the whole window, since the Snackbar places its text in
     * its own view inside it.
     */
    private fun panelShows(panel: CPanelUser, id: Int) = shows(panel.window.decorView, panel.getString(id))

    @Test
    fun signInOpensThePanelWithTheUserAndTheirLists() {
        backend.addUser("g1", "Ana", "1")
        val list = ownList()
        // Owned by another id, so it must not appear among the panel's rows.
        backend.addList("g2", "Luis", "Not mine", "http://localhost/other.m3u", "Spanish", 7, "0100000")
        val panel = panelWithRows(1)
        // Sign-in stores the account on MainActivity, which then opens the panel.
        assertEquals("g1", MainActivity.account!!.id)
        assertEquals("Ana", panel.findViewById<TextView>(R.id.tv_name_user).text.toString())
        assertEquals("ID: 1", panel.findViewById<TextView>(R.id.tv_id_user).text.toString())
        assertEquals("5", panel.findViewById<TextView>(R.id.tv_likes_user).text.toString())
        val row = row(recycler(panel), 0)
        assertEquals("My movies", text(row, R.id.name_ls_user))
        assertEquals("http://localhost/my.m3u", text(row, R.id.url_ls_user))
        assertEquals(panel.getString(R.string.idiomas) + ": English", text(row, R.id.language_ls_user))
        assertEquals("ID: " + list["id"], text(row, R.id.id_ls_user))
        assertEquals("0", text(row, R.id.report_ls_user))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tag_user_other).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.tag_user_series).visibility)

        // Back on MainActivity while signed in, the FAB opens the panel instead of the login
        // sheet.
        val main = startMain()
        main.findViewById<View>(R.id.fab).performClick()
        assertEquals(CPanelUser::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aCancelledSignInChangesNothing() {
        val main = startMain()
        // A cancelled result starts nothing, stores no account and leaves the login sheet open.
        assertNull(signIn(main, "g1", "Ana", Activity.RESULT_CANCELED))
        assertNull(MainActivity.account)
        assertNull(GoogleSignIn.getLastSignedInAccount(main))
        waitUntil { main.bottom_sheet_login.state == BottomSheetBehavior.STATE_EXPANDED }
    }

    @Test
    fun anUnknownUserIsRegisteredAndShown() {
        // g9 has no record, so the panel reports no_user, registers the user with status "1" and
        // reports user_yes.
        val panel = openPanel("g9", "Zed")
        assertTrue(toasted(R.string.no_user))
        assertTrue(toasted(R.string.user_yes))
        assertEquals("Zed", panel.findViewById<TextView>(R.id.tv_name_user).text.toString())
        assertEquals("1", backend.users.single { it["id_gg"] == "g9" }["status"])
    }

    @Test
    fun aUserWithNoListsIsToldSo() {
        backend.addUser("g1", "Ana", "1")
        openPanel()
        assertTrue(toasted(R.string.no_content))
    }

    @Test
    fun addingAListSendsItAndReloadsTheGrid() {
        backend.addUser("g1", "Ana", "1")
        val panel = openPanel()
        panel.findViewById<View>(R.id.fab_cpanel).performClick()
        // Status "1" hides the info_user notice in the add dialog.
        assertEquals(View.GONE, dialogView(R.id.info_user).visibility)
        type(R.id.et_name_add, "New channels")
        type(R.id.et_url_add, "http://localhost/new.m3u")
        type(R.id.et_language_add, "English")
        (dialogView(R.id.cb_iptv_ch_add) as CheckBox).isChecked = true
        dialogView(R.id.btn_ok_add_content).performClick()
        waitUntil { rows(recycler(panel)) == 1 }
        assertTrue(toasted(R.string.list_added))
        assertEquals("New channels", text(row(recycler(panel), 0), R.id.name_ls_user))
        assertEquals(View.VISIBLE, row(recycler(panel), 0).findViewById<View>(R.id.tag_user_iptv_ch).visibility)
        // The iptv_ch box is sent as iptv_channels "1", and the reloaded row shows that tag.
        assertEquals("1", backend.lists.single()["iptv_channels"])
    }

    @Test
    fun aReloadAfterAnAddFillsTheGridOnlyOnTheMainThread() {
        backend.addUser("g1", "Ana", "1")
        ownList()
        val panel = panelWithRows(1)
        panel.findViewById<View>(R.id.fab_cpanel).performClick()
        type(R.id.et_name_add, "New channels")
        type(R.id.et_url_add, "http://localhost/new.m3u")
        type(R.id.et_language_add, "English")
        // Tasks are held only from here, so the panel's first load already ran normally.
        val tasks = holdTasks()
        dialogView(R.id.btn_ok_add_content).performClick()
        waitUntil { tasks.isNotEmpty() }
        tasks[0].run()
        // The grid is empty while the reload's result waits on the main looper, and shows both
        // lists once it is delivered.
        assertEquals(0, rows(recycler(panel)))
        waitUntil { rows(recycler(panel)) == 2 }
    }

    @Test
    fun aFailedRequestHidesTheProgressAndSaysSo() {
        val main = startMain()
        val open = signIn(main, "g1", "Ana")
        offline {
            val panel = Robolectric.buildActivity(CPanelUser::class.java, open).setup().get()
            // The panel's first user request fails; progress must still be hidden along with the
            // error toast.
            waitUntil { failed() && panel.findViewById<View>(R.id.progress_cpanel).visibility == View.GONE }
        }
    }

    @Test
    fun theAddDialogSendsNothingWithShortFieldsAndShowsInfoForStatus2() {
        // Status "2" shows the info_user notice in the add dialog.
        backend.addUser("g1", "Ana", "2")
        val panel = openPanel()
        panel.findViewById<View>(R.id.fab_cpanel).performClick()
        assertEquals(View.VISIBLE, dialogView(R.id.info_user).visibility)
        for ((name, url) in listOf("Short" to "http://localhost/a.m3u", "Long enough" to "http://a.b")) {
            type(R.id.et_name_add, name)
            type(R.id.et_url_add, url)
            type(R.id.et_language_add, "English")
            dialogView(R.id.btn_ok_add_content).performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
        }
        assertTrue(toasted(R.string.fill_fields))
        assertTrue(backend.lists.isEmpty())
    }

    @Test
    fun aLockedUserCantAddLists() {
        // Status "0" locks the user: the FAB shows user_lock instead of opening a dialog.
        backend.addUser("g1", "Ana", "0")
        val panel = openPanel()
        panel.findViewById<View>(R.id.fab_cpanel).performClick()
        waitUntil { panelShows(panel, R.string.user_lock) }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun editChangesNameLanguageAndTagsButNotTheUrl() {
        backend.addUser("g1", "Ana", "1")
        val list = ownList()
        val panel = panelWithRows(1)
        row(recycler(panel), 0).performClick()
        dialogView(R.id.btn_user_edit).performClick()
        // The address is shown as text only, so it keeps its value on the server while name,
        // language and series change.
        assertEquals("http://localhost/my.m3u", (dialogView(R.id.tv_fuente_edit) as TextView).text.toString())
        assertTrue((dialogView(R.id.cb_movies) as CheckBox).isChecked)
        type(R.id.et_name, "Renamed list")
        type(R.id.et_language, "Spanish")
        (dialogView(R.id.cb_series) as CheckBox).isChecked = true
        dialogView(R.id.btn_ok_edit_ls).performClick()
        waitUntil { text(row(recycler(panel), 0), R.id.name_ls_user) == "Renamed list" }
        assertEquals(View.GONE, panel.findViewById<View>(R.id.progress_cpanel).visibility)
        assertEquals(View.VISIBLE, row(recycler(panel), 0).findViewById<View>(R.id.tag_user_series).visibility)
        // list is Backend's own record, so these fields show what the server stored after the
        // edit.
        assertEquals(listOf("Renamed list", "Spanish", "1", "http://localhost/my.m3u"),
            listOf(list["name"], list["languages"], list["series"], list["path"]))
    }

    @Test
    fun aFailedEditHidesTheProgressKeepsTheRowAndSaysSo() {
        backend.addUser("g1", "Ana", "1")
        ownList()
        val panel = panelWithRows(1)
        row(recycler(panel), 0).performClick()
        dialogView(R.id.btn_user_edit).performClick()
        type(R.id.et_name, "Renamed list")
        offline {
            dialogView(R.id.btn_ok_edit_ls).performClick()
            waitUntil { failed() && panel.findViewById<View>(R.id.progress_cpanel).visibility == View.GONE }
        }
        // The failed edit leaves the row with its old name.
        assertEquals("My movies", text(row(recycler(panel), 0), R.id.name_ls_user))
    }

    @Test
    fun deleteRemovesTheRowWhenTheServerIsReady() {
        backend.addUser("g1", "Ana", "1")
        ownList("First list")
        ownList("Second list")
        val panel = panelWithRows(2)
        row(recycler(panel), 0).performClick()
        dialogView(R.id.btn_user_delete).performClick()
        // Each delete removes its row once the server has answered, so the grid drops from 2 to 1
        // and then to 0.
        waitUntil { rows(recycler(panel)) == 1 }
        assertEquals("Second list", text(row(recycler(panel), 0), R.id.name_ls_user))
        assertEquals(listOf("Second list"), backend.lists.map { it["name"] })
        row(recycler(panel), 0).performClick()
        dialogView(R.id.btn_user_delete).performClick()
        waitUntil { rows(recycler(panel)) == 0 }
        assertTrue(backend.lists.isEmpty())
    }

    @Test
    fun aListOfAnotherUserIsNotDeleted() {
        backend.addUser("g1", "Ana", "1")
        val list = ownList()
        val panel = panelWithRows(1)
        // The owner changes on the server after the panel loaded, so the row still shows but the
        // delete is refused.
        synchronized(backend) { list["owner"] = "g2" }
        row(recycler(panel), 0).performClick()
        dialogView(R.id.btn_user_delete).performClick()
        // The toast carries a plain message rather than a string resource, and both the row and
        // the record stay.
        waitUntil { panel.findViewById<View>(R.id.progress_cpanel).visibility == View.GONE && org.robolectric.shadows.ShadowToast.showedToast("That list is not yours") }
        assertEquals(1, rows(recycler(panel)))
        assertEquals(1, backend.lists.size)
    }

    @Test
    fun copyPutsTheUrlOnTheClipboard() {
        backend.addUser("g1", "Ana", "1")
        ownList()
        val panel = panelWithRows(1)
        row(recycler(panel), 0).performClick()
        dialogView(R.id.btn_user_copiar).performClick()
        val clipboard = panel.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://localhost/my.m3u", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(toasted(R.string.copiado))
    }

    @Test
    fun likesAndReportOnAnOwnRowAreNotAllowed() {
        backend.addUser("g1", "Ana", "1")
        ownList()
        val panel = panelWithRows(1)
        for (id in listOf(R.id.ly_likes_ls, R.id.ly_report)) {
            // Five seconds of looper time let the previous Snackbar go, so the next check sees
            // only the one raised by this tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertFalse(panelShows(panel, R.string.no_permisos))
            row(recycler(panel), 0).findViewById<View>(id).performClick()
            waitUntil { panelShows(panel, R.string.no_permisos) }
        }
        // Neither tap reached the server: likes stay at 5.
        assertEquals("5", backend.lists.single()["likes"])
    }

    @Test
    fun signOutAsksFirstThenRevokesAndStartsAFreshMainScreen() {
        backend.addUser("g1", "Ana", "1")
        val panel = openPanel()
        panel.findViewById<View>(R.id.btn_sign_out).performClick()
        // Cancelling the confirmation keeps the account signed in.
        dialogView(R.id.btn_cancel_signout).performClick()
        assertNotNull(GoogleSignIn.getLastSignedInAccount(panel))
        panel.findViewById<View>(R.id.btn_sign_out).performClick()
        dialogView(R.id.btn_ok_signout).performClick()
        val next = shadowOf(panel).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // CLEAR_TASK is set so earlier screens of the task are cleared when the new MainActivity
        // starts.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The new MainActivity has no account, and its FAB opens the login sheet rather than the
        // panel.
        assertNull(MainActivity.account)
        main.findViewById<View>(R.id.fab).performClick()
        waitUntil { main.bottom_sheet_login.state == BottomSheetBehavior.STATE_EXPANDED }
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
