/*
 * Volley string request that posts the activity's value_offset_db as offset, read when the body is
 * built; only an offset of exactly 2 also adds max=100.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

internal class ReadDataRequest(private val activity: MainActivity,private val url:String,method:Int,requestUrl:String,listener:Response.Listener<String>,errorListener:Response.ErrorListener
) : StringRequest(method, requestUrl, listener, errorListener) {
    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>().apply {
            put("offset","${activity.value_offset_db}")
            if(activity.value_offset_db==2) put("max","100")
        }
    }
}
