/*
 * Answers a tap on a user's list row with a long toast, reaching the CPanelUser activity through
 * the holder's adapter's panel.
 */
package com.melberex.iptvlistasm3u

import android.view.View
import android.widget.Toast

class ReportsClickListener(val holder: CPanelUser.adapterListasM3U_user.viewHolder): View.OnClickListener {
    /**
     * Shows only a fixed message; no count is read here.
     */
    override fun onClick(view: View?) {
        Toast.makeText(holder.adapter.panel, holder.adapter.panel.getString(R.string.report_obtenidos), Toast.LENGTH_LONG).show()
    }
}
