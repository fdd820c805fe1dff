/*
 * Shows the options dialog for one of the user's lists and wires its three buttons. Edit hands
 * over to EditOpenListener. Delete closes the dialog and asks the adapter to delete the item by id
 * and row position. Copy puts the item's url on the clipboard. The item and position are fixed
 * when the listener is made, so a row that moves needs a new listener bound with its new position.
 */
package com.melberex.iptvlistasm3u

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

class ItemOptionsClickListener(val holder: CPanelUser.adapterListasM3U_user.viewHolder, val item:Utils.items_lista, val position: Int): View.OnClickListener
{
    override fun onClick(view: View?)
    {
        val dg = Utils().createDialog(holder.adapter.panel, R.layout.alert_opt_list_user, true)
        dg.show()

        val btnEdit: TextView = dg.findViewById(R.id.btn_user_edit)
        btnEdit.setOnClickListener(EditOpenListener(this, dg))

        val btnDelete: TextView = dg.findViewById(R.id.btn_user_delete)
        btnDelete.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                dg.dismiss()
                holder.adapter.deleteItem(item.id, position)
            }
        })

        val btnCopy: TextView = dg.findViewById(R.id.btn_user_copiar)
        btnCopy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dg.dismiss()
                // The clip and the clipboard manager are stored on the adapter, so each copy
                // replaces the previous ones.
                holder.adapter.clip_data = ClipData.newPlainText("text", item.url)
                holder.adapter.clip_board = holder.adapter.panel.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                holder.adapter.clip_board!!.setPrimaryClip(holder.adapter.clip_data)
                // If the interstitial ad is not ready, it is only requested now and not shown, so
                // a later copy can show it.
                if (holder.adapter.panel.interstitialAd.isLoaded)
                    holder.adapter.panel.interstitialAd.show()
                else
                    holder.adapter.panel.interstitialAd.loadAd(MainActivity.adRequest)
                // The copied message appears whether or not the ad was shown.
                Toast.makeText(holder.adapter.panel, holder.adapter.panel.getString(R.string.copiado), Toast.LENGTH_LONG).show()
            }
        })
    }
}
