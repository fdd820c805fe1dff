package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.VolleyError

object EditItemErrorListener: Response.ErrorListener {
    /**
     * On a failed edit, the shown row keeps its previous values.
     */
    override fun onErrorResponse(error: VolleyError?) {

    }
}
