/*
 * Error handler for report requests; every Volley failure is dropped without feedback.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.VolleyError

internal object ReportErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {  }
}
