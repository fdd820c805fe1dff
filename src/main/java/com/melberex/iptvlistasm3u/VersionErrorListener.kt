/*
 * Handles a failed version request by logging the error at info level under the tag "prueba" and
 * doing nothing else.
 */
package com.melberex.iptvlistasm3u

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * A failed version check is only logged; the app goes on as it is.
 */
internal object VersionErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.i("prueba", "error version -> " + error)
    }
}
