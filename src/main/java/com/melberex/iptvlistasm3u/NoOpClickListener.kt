/*
 * A shared click handler whose taps have no effect at all.
 */
package com.melberex.iptvlistasm3u

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {  }
}
