package com.melberex.iptvlistasm3u

import android.app.Dialog
import android.view.View
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request

internal class ReportConfirmListener(val clickListener:ReportClickListener,private val dialog:Dialog): View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog closes before the request is sent, whatever the outcome.
        dialog.dismiss()
        val url=Utils().url_conex_addonskd+ "report_content.php"
        val postRequest= ReportRequest(
            this,url,Request.Method.POST,url, ReportResponseListener(this),
            ReportErrorListener)
        // With backoff multiplier 1, Volley doubles the timeout on retry: first attempt 5000 ms,
        // retry 10000 ms.
        postRequest.retryPolicy= DefaultRetryPolicy(5000,1,1f) //un solo reintento con tiempo de espera de 5 segundos
        // The request goes on the main screen's one queue.
        clickListener.holder.adapter.activity.request_queue
            .add(postRequest)
    }
}
