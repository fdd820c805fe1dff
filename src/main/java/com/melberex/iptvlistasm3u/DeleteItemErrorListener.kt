package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.VolleyError

object DeleteItemErrorListener: Response.ErrorListener {
    /**
     * On a failed delete, the row stays in the list and nothing is shown.
     */
    override fun onErrorResponse(error: VolleyError?) {

    }
}
