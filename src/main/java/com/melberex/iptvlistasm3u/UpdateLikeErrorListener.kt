/*
 * Error handler for like updates; Volley failures are ignored with no feedback.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.VolleyError

internal object UpdateLikeErrorListener  : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {  }
}
