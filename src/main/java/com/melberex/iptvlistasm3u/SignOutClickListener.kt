/*
 * Opens a sign-out confirmation dialog over the panel and wires its buttons: confirm to
 * SignOutConfirmClickListener, cancel to CancelSignOutClickListener.
 */
package com.melberex.iptvlistasm3u

import android.view.View
import android.widget.TextView

class SignOutClickListener(val panel: CPanelUser) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val dg = Utils().createDialog(panel, R.layout.alert_signout, true)
        dg.show()
        val btnSignOutOk = dg.findViewById<TextView>(R.id.btn_ok_signout)
        // Passing this lets the confirm handler reach the panel through outer.
        btnSignOutOk!!.setOnClickListener(SignOutConfirmClickListener(this, dg))
        val btnSignOutCancel = dg.findViewById<TextView>(R.id.btn_cancel_signout)
        btnSignOutCancel!!.setOnClickListener(CancelSignOutClickListener(dg))
    }
}
