/*
 * Sends a new list's name, URL, language and seven category integers as form parameters of a
 * Volley string request. All values are fixed when the request is built. getParams adds only the
 * constant cnt entry and the id_app taken from CPanelUser.user_data. That field must be non-null
 * when Volley builds the body, or the !! throws.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class SendNewListRequest(
		private val panel: CPanelUser,
		private val name_list: String,
		private val url_list: String,
		private val language_list: String,
		private val movies: Int,
		private val iptv_24: Int,
		private val iptv_ch: Int,
		private val series: Int,
		private val sports: Int,
		private val adults: Int,
		private val others: Int,
		method: Int, url1: String, listener: Response.Listener<String>,
		errorlistener: Response.ErrorListener
) : StringRequest(method, url1, listener, errorlistener) {

    override fun getParams(): Map<String, String> {

        val params: MutableMap<String, String> = HashMap()
        params["cnt"] = "ls"
        params["id_app"] = CPanelUser.user_data!!.id_app
        params["nm_l"] = name_list
        params["pt_l"] = url_list
        params["lg_l"] = language_list
        // Category values go as decimal text, so movies 1 becomes "1".
        params["mv"] = movies.toString()
        params["ip_24"] = iptv_24.toString()
        params["ip_ch"] = iptv_ch.toString()
        params["se"] = series.toString()
        params["sp"] = sports.toString()
        params["adt"] = adults.toString()
        params["oth"] = others.toString()

        return params
    }
}
