/*
 * Click handler that only dismisses the dialog it was given, with no other effect.
 */
package com.melberex.iptvlistasm3u

import android.app.Dialog
import android.view.View

class CancelSignOutClickListener(private val dg: Dialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dg.dismiss()
    }
}
