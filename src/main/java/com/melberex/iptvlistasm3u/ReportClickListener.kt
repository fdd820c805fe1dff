/*
 * Opens the report dialog for a row of the main list. It hands the dialog's confirm button to
 * ReportConfirmListener, which receives this listener and the dialog.
 */
package com.melberex.iptvlistasm3u

import android.view.View
import android.widget.TextView

internal class ReportClickListener(
    val holder: MainActivity.adapterListasM3U.viewHolder,
    val item: Utils.items_lista,
): View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog=Utils().createDialog(holder.adapter.activity,R.layout.report,true)
        dialog.show()
        dialog.findViewById<TextView>(R.id.btn_ok_report).setOnClickListener(
            ReportConfirmListener(clickListener = this,dialog)
        )
    }
}
