package com.melberex.iptvlistasm3u

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError

class EditItemErrorListener(private val adapter: CPanelUser.adapterListasM3U_user): Response.ErrorListener {
    /**
     * On a failed edit, the shown row keeps its previous values, the progress bar goes and the error
     * is shown.
     */
    override fun onErrorResponse(error: VolleyError?) {
        val pg: ProgressBar = adapter.panel.findViewById(R.id.progress_cpanel)
        pg.visibility = View.GONE
        Toast.makeText(adapter.panel, "Error-> " + error, Toast.LENGTH_LONG).show()
    }
}
