package com.melberex.iptvlistasm3u

import android.support.v7.widget.RecyclerView
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    @Test
    fun startShowsTheFirstPageWithTagsOwnerLikesAndLanguage() {
        backend.version = 2
        backend.addList("", "Pedro", "Football live", "http://localhost/football.m3u", "", 21, "0000110")
        seed(45)
        val main = startMain()
        val recycler = main.findViewById<RecyclerView>(R.id.recycler_listas)
        assertEquals(40, rows(recycler))
        val first = row(recycler, 0)
        assertEquals("Football live", text(first, R.id.name_ls))
        assertEquals("Pedro", text(first, R.id.name_user_ls))
        assertEquals("21", text(first, R.id.likes_ls))
        assertEquals(main.getString(R.string.no_especificado), text(first, R.id.idioma_ls))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tag_sports).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.tag_movies).visibility)
        assertTrue(toasted(R.string.new_version))
    }
}
