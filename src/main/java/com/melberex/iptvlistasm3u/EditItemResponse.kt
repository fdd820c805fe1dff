/*
 * Applies a successful edit. It shows the server's reply, hides the progress bar, puts the edited
 * item in place of the one at pos in the panel's list and redraws that row.
 */
package com.melberex.iptvlistasm3u

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.Response

class EditItemResponse(private val adapter: CPanelUser.adapterListasM3U_user, private val cnt: Utils.items_lista, private val pos: Int): Response.Listener<String> {
    override fun onResponse(response: String?) {
        Toast.makeText(adapter.panel, response, Toast.LENGTH_LONG).show()
        val pg: ProgressBar = adapter.panel.findViewById(R.id.progress_cpanel)
        pg.visibility = View.GONE
        // The reply text is not checked, unlike the delete response, so any successful response
        // replaces the row.
        adapter.panel.items_ls_cpanel.set(pos, cnt)
        val rv: RecyclerView = adapter.panel.findViewById(R.id.recycler_listas_user)
        rv.adapter!!.notifyItemChanged(pos)
    }
}
