/*
 * Handles the server's reply to a delete. It always shows the reply text and hides the panel's
 * progress bar. Only when the reply is exactly "ready" does it remove the row at pos from the
 * panel's list and update the RecyclerView.
 */
package com.melberex.iptvlistasm3u

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.Response

class DeleteItemResponse(private val adapter: CPanelUser.adapterListasM3U_user, private val pos: Int): Response.Listener<String> {
    override fun onResponse(response: String?) {

        Toast.makeText(adapter.panel, response, Toast.LENGTH_LONG).show()
        val pg: ProgressBar = adapter.panel.findViewById(R.id.progress_cpanel)
        pg.visibility = View.GONE
        // Any other reply, including null, leaves the list as it is, and the toast is the only
        // feedback.
        if(response == "ready"){
            // For example, removing pos 2 of 5 rows leaves 4, so the range update below covers 4 -
            // 2 = 2 rows, at positions 2 and 3.
            adapter.panel.items_ls_cpanel.removeAt(pos)
            val rv: RecyclerView = adapter.panel.findViewById(R.id.recycler_listas_user)
            rv.adapter!!.notifyItemRemoved(pos)
            // The rows after it move up one: binding them again gives their listeners the new
            // positions.
            rv.adapter!!.notifyItemRangeChanged(pos, adapter.panel.items_ls_cpanel.size - pos)
        }
    }
}
