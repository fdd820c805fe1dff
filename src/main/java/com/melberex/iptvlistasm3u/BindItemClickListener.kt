/*
 * A row tap fills the adapter's bottom sheet with the item's name, language and URL and saves that
 * URL in the activity's url_copy.
 */
package com.melberex.iptvlistasm3u

import android.view.View

internal class BindItemClickListener(private val holder: MainActivity.adapterListasM3U.viewHolder, private val item: Utils.items_lista): View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.asignarDatosBottomSheet(item.name, item.lenguage, item.url)
        holder.adapter.activity.url_copy = item.url
    }
}
