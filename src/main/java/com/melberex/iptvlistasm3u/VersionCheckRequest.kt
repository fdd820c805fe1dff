/*
 * Volley string request with no overrides, so it behaves as a plain StringRequest for the given
 * method and URL.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

internal class VersionCheckRequest(private val activity: MainActivity,private val url:String,method:Int,requestUrl:String,listener:Response.Listener<String>,errorListener:Response.ErrorListener
) : StringRequest(method, requestUrl, listener, errorListener) {
}
