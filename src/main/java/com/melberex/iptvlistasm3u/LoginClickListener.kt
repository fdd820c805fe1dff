/*
 * With a signed-in account, the login button opens CPanelUser. Otherwise it expands the login
 * bottom sheet and binds its sign-in button to a GoogleSignInClickListener that reaches this
 * activity through this listener.
 */
package com.melberex.iptvlistasm3u

import android.content.Intent
import android.support.design.widget.BottomSheetBehavior
import android.view.View
import com.google.android.gms.common.SignInButton

internal class LoginClickListener(val activity: MainActivity):View.OnClickListener {
    override fun onClick(v: View?) {
        if(MainActivity.account!=null){
            activity.startActivity(Intent(activity,CPanelUser::class.java))
        }
        else {
            activity.bottom_sheet_login.state=BottomSheetBehavior.STATE_EXPANDED
            activity.findViewById<SignInButton>(R.id.btn_login).setOnClickListener(GoogleSignInClickListener(loginListener = this))
        }
    }
}
