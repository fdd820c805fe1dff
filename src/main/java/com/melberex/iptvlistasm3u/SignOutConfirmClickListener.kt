/*
 * Carries out a confirmed sign-out: closes the dialog, revokes Google sign-in access through
 * MainActivity's client, clears the stored user data and restarts MainActivity.
 */
package com.melberex.iptvlistasm3u

import android.app.Dialog
import android.content.Intent
import android.view.View

class SignOutConfirmClickListener(
        val outer: SignOutClickListener,
        val dg: Dialog
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dg.dismiss()
        MainActivity.googleSignInClient.revokeAccess()
        // The next account's panel must not act on this user's status.
        CPanelUser.user_data = null
        val intent = Intent(outer.panel, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        outer.panel.startActivity(intent)
    }
}
