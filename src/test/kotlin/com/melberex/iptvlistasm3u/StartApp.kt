package com.melberex.iptvlistasm3u

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The app's start, with Robolectric as the Android host (README: mvn test -Dtest=StartApp): the
 * backend stand-in with the lists of stubs/server/lists.tsv, then MainActivity created, started and
 * shown as the launcher does, and its screen written to target/screen.png once the list is in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = Backend.start(0, "stubs/server/lists.tsv")
        System.setProperty("iptv.backend", "http://localhost:${backend.port()}/")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 15000
        while ((main.findViewById<RecyclerView>(R.id.recycler_listas).adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = main.window.decorView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(screen))
        FileOutputStream("target/screen.png").use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        backend.stop()
    }
}
