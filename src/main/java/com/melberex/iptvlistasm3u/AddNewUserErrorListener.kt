/*
 * Shared Volley error listener for the add-user request that only logs the error under the tag
 * prueba.
 */
package com.melberex.iptvlistasm3u

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

object AddNewUserErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.i("prueba", "entro addUser error " + error)
    }
}
