/*
 * On any successful reply, whatever its body, shows a long toast with the thanks_report string on
 * the adapter's activity.
 */
package com.melberex.iptvlistasm3u

import android.widget.Toast
import com.android.volley.Response

internal class ReportResponseListener(private val confirmListener:ReportConfirmListener): Response.Listener<String> {
    override fun onResponse(response: String) {
        Toast.makeText(confirmListener.clickListener.holder.adapter.activity,confirmListener.clickListener.holder.adapter.activity.getString(R.string.thanks_report),Toast.LENGTH_LONG)
            .show()
    }
}
