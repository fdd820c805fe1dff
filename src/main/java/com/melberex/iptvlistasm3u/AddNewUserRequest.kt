/*
 * Builds the form body of a Volley string request from the signed-in account stored in
 * MainActivity.account. Volley reads getParams when it builds the body of a POST or PUT request,
 * so the account must be set by then. A null account or display name makes the !! assertions throw
 * at that point.
 */
package com.melberex.iptvlistasm3u

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class AddNewUserRequest(
        private val panel: CPanelUser,
        private val url: String,
        method: Int, url1: String, listener: Response.Listener<String>,
        errorlistener: Response.ErrorListener
) : StringRequest(method, url1, listener, errorlistener) {

    override fun getParams(): Map<String, String> {

        val params: MutableMap<String, String> = HashMap()
        params["id_gg"] = "${MainActivity.account!!.id}"
        params["f"] = "a"
        params["em"] = "${MainActivity.account!!.email}"
        // A null photoUrl is sent empty, not as the text "null".
        params["pt"] = "${MainActivity.account!!.photoUrl ?: ""}"
        // Display names longer than 20 characters are cut to their first 20
        val nm: String =
                if (MainActivity.account!!.displayName!!.length > 20) {
                    // A 25-character name stops copying once str reaches 20, dropping the last 5
                    // characters; a name of exactly 20 takes the else branch unchanged.
                    var str = ""
                    for (character in MainActivity.account!!.displayName!!) {
                        if (str.length < 20)
                            str += character
                        else
                            break
                    }
                    str
                } else MainActivity.account!!.displayName!!

        params["nm"] = nm

        return params
    }
}
