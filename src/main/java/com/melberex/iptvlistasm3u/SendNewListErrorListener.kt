/*
 * Shared Volley error listener whose handler body is empty, so errors stop here.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.VolleyError

object SendNewListErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {

    }
}
