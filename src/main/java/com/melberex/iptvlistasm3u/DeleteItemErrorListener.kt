package com.melberex.iptvlistasm3u

import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError

class DeleteItemErrorListener(private val adapter: CPanelUser.adapterListasM3U_user): Response.ErrorListener {
    /**
     * On a failed delete, the row stays in the list and the error is shown.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Toast.makeText(adapter.panel, "Error-> " + error, Toast.LENGTH_LONG).show()
    }
}
