package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.VolleyError

object GetAllDataUserErrorListener : Response.ErrorListener {
    /**
     * Errors are ignored entirely: no log, no retry, no message.
     */
    override fun onErrorResponse(error: VolleyError?) {
    }
}
