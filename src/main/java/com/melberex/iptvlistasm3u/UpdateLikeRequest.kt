/*
 * Volley string request for a like change on a list item; every body carries id_cnt with the item
 * id, t=list, and ev with the action string.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

internal class UpdateLikeRequest(
    private val adapter: MainActivity.adapterListasM3U,
    private val id      : String,
    private val accion  : String,
    private val url     : String,
    private val position: Int,
    method: Int,
    requestUrl: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener,
) : StringRequest(method, requestUrl, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            put("id_cnt",id)
            put("t","list")
            put("ev",accion)
            // A signed-in user sends f=ul_u plus the account id as u_da, while without an account
            // only f=ul_n is added.
            if(MainActivity.account!=null){
                put("f","ul_u")
                put("u_da","${MainActivity.account!!.id!!}")
            }
            else {
                put("f","ul_n")
            }
        }
    }
}
