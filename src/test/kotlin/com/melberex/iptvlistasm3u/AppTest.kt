package com.melberex.iptvlistasm3u

import android.app.Application
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Shared by the screen tests: one backend stand-in on a free port of this machine (Utils reaches it
 * through iptv.backend), emptied before each test, and waits that run the main looper while Volley
 * and the AsyncTasks work.
 */
abstract class AppTest {
    companion object {
        val backend = Backend(0).also { System.setProperty("iptv.backend", "http://localhost:${it.port()}/") }
    }

    @Before
    fun reset() {
        synchronized(backend) {
            backend.lists.clear()
            backend.users.clear()
            backend.version = 1
        }
        MainActivity.refresh = false
        CPanelUser.user_data = null
    }

    fun waitUntil(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** count lists owned by nobody, named "List 1"..., with the given category flags. */
    fun seed(count: Int, flags: String = "1000000") = (1..count).map {
        backend.addList("", "Owner", "List $it", "http://localhost/$it.m3u", "English", it, flags)
    }

    fun startMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.progress_listas).visibility != View.VISIBLE }
        return main
    }

    fun rows(recycler: RecyclerView) = recycler.adapter?.itemCount ?: 0

    fun row(recycler: RecyclerView, position: Int): View {
        recycler.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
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
