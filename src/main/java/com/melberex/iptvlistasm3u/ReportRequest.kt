/*
 * Volley string request whose form body carries t=list and the id of the item reached through the
 * confirm listener's click listener, read when Volley builds the body.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

internal class ReportRequest(private val confirmListener:ReportConfirmListener,private val url:String,method:Int,requestUrl:String,listener:Response.Listener<String>,errorListener:Response.ErrorListener
) : StringRequest(method, requestUrl, listener, errorListener) {
    override fun getParams():MutableMap<String, String> {
        return HashMap<String, String>().apply {
            put("t","list")
            put("id",confirmListener.clickListener.item.id)
        }
    }
}
