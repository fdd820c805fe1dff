/*
 * Base class for the Robolectric screen tests. It starts one local Backend for the whole run and
 * points iptv.backend at it, resets that Backend and the app's static state before every test, and
 * offers helpers to start MainActivity, sign in, open CPanelUser and read rows, toasts and views.
 * waitUntil is how the tests wait: replies arrive on other threads and their callbacks run only
 * when the main looper is idled.
 */
package com.melberex.iptvlistasm3u

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

/**
 * Shared by the screen tests: one backend stand-in on a free port of this machine (Utils reaches it
 * through iptv.backend), emptied before each test, and waits that run the main looper while Volley
 * and the AsyncTasks work.
 */
abstract class AppTest {
    companion object {
        /**
         * Port 0 lets the system pick a free port; the property is set in the companion's
         * initializer, which runs when AppTest is loaded, before any test builds an activity that
         * creates a Utils.
         */
        val backend = Backend(0).also { System.setProperty("iptv.backend", "http://localhost:${it.port()}/") }
    }

    @Before
    fun reset() {
        // The same lock is taken whenever the tests change Backend data while requests may be in
        // flight.
        synchronized(backend) {
            backend.lists.clear()
            backend.users.clear()
            backend.version = 1
        }
        // These are static fields kept across tests in the same process, so each test starts
        // signed out, with no pending reload and no ad extras left from an earlier consent.
        MainActivity.refresh = false
        MainActivity.adRequest = AdRequest.Builder().build()
        CPanelUser.user_data = null
    }

    fun waitUntil(what: () -> Boolean) {
        // Gives up after 15000 ms, failing the test with "timed out" rather than hanging.
        val end = System.currentTimeMillis() + 15000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle runs whatever the last callback posted, such as an adapter update, before
        // the test reads views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** count lists owned by nobody, named "List 1"..., with the given category flags. */
    fun seed(count: Int, flags: String = "1000000") = (1..count).map {
        backend.addList("", "Owner", "List $it", "http://localhost/$it.m3u", "English", it, flags)
    }

    fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Either flag means the first page has settled, including when it failed or came back
        // empty.
        waitUntil { main.end_load_db || main.findViewById<View>(R.id.progress_listas).visibility != View.VISIBLE }
        return main
    }

    /**
     * Signs in from MainActivity's FAB and login sheet, answering the sign-in intent as the host does;
     * returns what MainActivity started then.
     */
    fun signIn(main: MainActivity, id: String, name: String, result: Int = Activity.RESULT_OK): Intent? {
        main.findViewById<View>(R.id.fab).performClick()
        main.findViewById<View>(R.id.btn_login).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        // The sign-in request is recorded in both queues of started activities; this drops it from
        // the plain one so the value returned below is only what MainActivity starts after the
        // result, or null when it starts nothing.
        shadowOf(main).nextStartedActivity
        val account = Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_NAME, name)
        shadowOf(main).receiveResult(request.intent, result, if (result == Activity.RESULT_OK) account else null)
        return shadowOf(main).nextStartedActivity
    }

    /** Signs in and opens the user panel, waiting for the user's data. */
    fun openPanel(id: String = "g1", name: String = "Ana"): CPanelUser {
        val panel = Robolectric.buildActivity(CPanelUser::class.java, signIn(startMain(), id, name)).setup().get()
        waitUntil { CPanelUser.user_data != null && panel.findViewById<View>(R.id.progress_cpanel).visibility == View.GONE }
        return panel
    }

    /** Runs what with the backend unreachable (a closed port of this machine). */
    fun <T> offline(what: () -> T): T {
        // Only code that reads the property while what runs, such as a Utils built then, sees the
        // closed port; finally restores the address even when what throws.
        System.setProperty("iptv.backend", "http://localhost:1/")
        try {
            return what()
        } finally {
            System.setProperty("iptv.backend", "http://localhost:${backend.port()}/")
        }
    }

    fun failed() = ShadowToast.getTextOfLatestToast()?.startsWith("Error-> ") == true

    /**
     * Holds back the AsyncTasks started from now on: each runs its doInBackground when the test runs it,
     * and its onPostExecute only when the main looper idles after that.
     */
    fun holdTasks() = ArrayList<Runnable>().also { tasks -> ShadowPausedAsyncTask.overrideExecutor { tasks.add(it) } }

    fun rows(recycler: RecyclerView) = recycler.adapter?.itemCount ?: 0

    fun row(recycler: RecyclerView, position: Int): View {
        recycler.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        // Scrolling binds the row and idling lays it out; !! fails the test if the position still
        // has no bound holder.
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun app(): Application = RuntimeEnvironment.getApplication()

    fun toasted(id: Int) = ShadowToast.showedToast(app().getString(id))

    /** Whether a view under root shows text, as a Snackbar does once shown. */
    fun shows(root: View, text: String): Boolean = when (root) {
        is TextView -> root.text.toString() == text
        is ViewGroup -> (0 until root.childCount).any { shows(root.getChildAt(it), text) }
        else -> false
    }
}
