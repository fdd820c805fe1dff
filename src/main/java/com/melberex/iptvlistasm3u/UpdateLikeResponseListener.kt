package com.melberex.iptvlistasm3u

import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.android.volley.Response

/**
 * Runs only when the like request succeeds, so the list changes only after the server answers.
 */
internal class UpdateLikeResponseListener(private val adapter:MainActivity.adapterListasM3U,private val position:Int): Response.Listener<String> {
    override fun onResponse(response: String) {
        // The body is not read. update_item is shared adapter state, so a later like click before
        // this reply changes what gets written here.
        // position indexes the list this adapter shows (items, or items_filter under a filter); both
        // hold the same row objects, so the new count shows in either.
        adapter.mItems[position].likes = adapter.update_item.likes
        // Redraws only the row at position, not the whole list.
        adapter.activity.findViewById<RecyclerView>(R.id.recycler_listas).adapter!!.notifyItemChanged(position)
        Toast.makeText(adapter.activity, adapter.activity.getString(R.string.thanks_like),Toast.LENGTH_LONG)
            .show()
    }
}
