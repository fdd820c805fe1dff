/*
 * Sends the delete of one user list to the server as a Volley string request. Its form fields
 * carry the signed-in user's id, the list's id and a fixed type.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class DeleteItemRequest(private val adapter: CPanelUser.adapterListasM3U_user, private val idCnt: String, private val pos:Int, method: Int, url: String,
                        listener: Response.Listener<String>, errorListener: Response.ErrorListener)
    : StringRequest(method, url, listener, errorListener)
{
    override fun getParams(): Map<String, String>
    {
        val params = HashMap<String, String>()

        // This throws if CPanelUser.user_data is null, so user data must be loaded before Volley
        // builds the body.
        params["usr"] = CPanelUser.user_data!!.id_app
        params["cnt"] = idCnt
        params["type"] = "list"

        return params
    }
}
