package com.melberex.iptvlistasm3u

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError

class GetAllDataUserErrorListener(private val panel: CPanelUser) : Response.ErrorListener {
    /**
     * The progress bar goes and the error is shown; nothing retries.
     */
    override fun onErrorResponse(error: VolleyError?) {
        panel.findViewById<ProgressBar>(R.id.progress_cpanel).visibility = View.GONE
        Toast.makeText(panel, "Error-> " + error, Toast.LENGTH_LONG).show()
    }
}
