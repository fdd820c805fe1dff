/*
 * Closes the dialog first, then writes zero to count_entry in the shared preferences through
 * apply.
 */
package com.melberex.iptvlistasm3u

import android.app.Dialog
import android.view.View

internal class ResetCountClickListener(private val dialog: Dialog):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        MainActivity.sharedPreferences.edit().putInt("count_entry",0).apply()
    }
}
