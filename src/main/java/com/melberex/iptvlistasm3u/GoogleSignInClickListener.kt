/*
 * Starts the sign-in intent of the static Google client for a result, tagged with the activity's
 * RESULT_LOGIN request code.
 */
package com.melberex.iptvlistasm3u

import android.content.Intent
import android.view.View

internal class GoogleSignInClickListener(private val loginListener:LoginClickListener):View.OnClickListener {
    override fun onClick(v: View?) {
        loginListener.activity.startActivityForResult(Intent(MainActivity.googleSignInClient.signInIntent),loginListener.activity.RESULT_LOGIN)
    }
}
