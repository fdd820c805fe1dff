/*
 * Opens the edit dialog for one list from the options dialog. It closes the options dialog and
 * shows a new edit dialog. It fills the name, language and source url from the item and ticks each
 * category checkbox whose flag is 1. The confirm button is then wired to EditConfirmListener,
 * which reads these same views back.
 */
package com.melberex.iptvlistasm3u

import android.app.Dialog
import android.support.design.widget.TextInputEditText
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

class EditOpenListener(val options: ItemOptionsClickListener, val dg: Dialog): View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // The options dialog is dismissed first, so only the edit dialog remains on screen.
        dg.dismiss()
        val dg_edit = Utils().createDialog(options.holder.adapter.panel, R.layout.alert_edit_ls, true)
        dg_edit.show()

        val etName: TextInputEditText = dg_edit.findViewById(R.id.et_name)
        etName.setText(options.item.name)

        val etLanguage: TextInputEditText = dg_edit.findViewById(R.id.et_language)
        etLanguage.setText(options.item.lenguage)

        val tvUrl: TextView = dg_edit.findViewById(R.id.tv_fuente_edit)
        // The url is shown for reference only; EditConfirmListener takes the url from the original
        // item.
        tvUrl.text = options.item.url

        // A null flag, or any value other than 1, leaves the checkbox in the state its layout
        // gives it. The same rule holds for the six checks below.
        if(options.item.movies != null && options.item.movies == 1)
        {
            val chk: CheckBox = dg_edit.findViewById(R.id.cb_movies)
            chk.isChecked = true
        }

        if(options.item.iptv_24_7 != null && options.item.iptv_24_7 == 1)
        {
            val chk: CheckBox = dg_edit.findViewById(R.id.cb_iptv24)
            chk.isChecked = true
        }

        if(options.item.iptv_channels != null && options.item.iptv_channels == 1)
        {
            val chk: CheckBox = dg_edit.findViewById(R.id.cb_iptv_ch)
            chk.isChecked = true
        }

        if(options.item.series != null && options.item.series == 1)
        {
            val chk: CheckBox = dg_edit.findViewById(R.id.cb_series)
            chk.isChecked = true
        }

        if(options.item.sports != null && options.item.sports == 1)
        {
            val chk: CheckBox = dg_edit.findViewById(R.id.cb_sports)
            chk.isChecked = true
        }

        if(options.item.adults != null && options.item.adults == 1)
        {
            val chk: CheckBox = dg_edit.findViewById(R.id.cb_adults)
            chk.isChecked = true
        }

        if(options.item.other != null && options.item.other == 1)
        {
            val chk: CheckBox = dg_edit.findViewById(R.id.cb_other)
            chk.isChecked = true
        }

        val btnEdit = dg_edit.findViewById<TextView>(R.id.btn_ok_edit_ls)
        // The listener is given this instance so it can reach the original item, the row position
        // and the adapter through options.
        btnEdit.setOnClickListener(EditConfirmListener(this, dg_edit))
    }
}
