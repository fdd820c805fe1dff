/*
 * Compares the server's version reply with the installed build, on the main thread where Volley
 * delivers responses.
 */
package com.melberex.iptvlistasm3u

import android.widget.Toast
import com.android.volley.Response

/**
 * start_app.php answers the newest version code. A code above the installed versionCode shows the
 * new-version toast.
 */
internal class VersionResponseListener(private val activity: MainActivity): Response.Listener<String> {
    override fun onResponse(response: String) {
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // Blank or non-numeric replies count as 0 and so never toast; the tests pair a server
        // version of 2 with the installed build, which toasts, and 1, which does not.
        if ((response.trim().toIntOrNull() ?: 0) > installed) {
            Toast.makeText(activity, activity.getString(R.string.new_version), Toast.LENGTH_LONG).show()
        }
    }
}
