/*
 * Sends an edited user list to the server as a Volley string request. Its form fields carry the
 * list id, the user's id, the new name and language, and the seven category flags as strings.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class EditItemRequest(private val adapter: CPanelUser.adapterListasM3U_user, private val cnt: Utils.items_lista, private val pos:Int, method: Int, url: String,
                      listener: Response.Listener<String>, errorListener: Response.ErrorListener)
    : StringRequest(method, url, listener, errorListener)
{
    override fun getParams(): Map<String, String>
    {
        val params = HashMap<String, String>()

        params["cnt"] = cnt.id
        // This throws if CPanelUser.user_data is null when Volley builds the body.
        params["usr"] = CPanelUser.user_data!!.id_app
        params["nm"] = cnt.name
        params["lg"] = cnt.lenguage
        // Each category flag is nullable on the item. Every !! here throws if its flag is null, so
        // the item must arrive with all seven set.
        params["mv"] = cnt.movies!!.toString()
        params["ip_24"] = cnt.iptv_24_7!!.toString()
        params["ip_ch"] = cnt.iptv_channels!!.toString()
        params["se"] = cnt.series!!.toString()
        params["sp"] = cnt.sports!!.toString()
        params["adt"] = cnt.adults!!.toString()
        params["oth"] = cnt.other!!.toString()

        return params
    }
}
