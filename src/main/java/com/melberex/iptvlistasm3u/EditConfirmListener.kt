/*
 * Checks and submits the edit dialog. When the name has more than five characters and the language
 * at least two, it builds a new item that keeps the original's id, url, likes, user and report,
 * and takes the dialog's name, language and seven category checkboxes. It then passes the item and
 * the row's position to the adapter's editItem, closes the dialog and shows the progress bar.
 */
package com.melberex.iptvlistasm3u

import android.app.Dialog
import android.support.design.widget.TextInputEditText
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Toast

class EditConfirmListener(val opener: EditOpenListener, val dg_edit: Dialog): View.OnClickListener
{
    override fun onClick(view: View?)
    {
        // A five-character name such as "Abcde" fails and "Abcdef" passes. On failure the dialog
        // stays open so the fields can be corrected.
        if(dg_edit.findViewById<TextInputEditText>(R.id.et_name).text!!.length > 5 && dg_edit.findViewById<TextInputEditText>(R.id.et_language).text!!.length >= 2)
        {
            // The url comes from the original item, not from the dialog's read-only url text. The
            // seven checkbox values are passed in the order movies, 24/7, channels, series,
            // sports, adults, other.
            val edited = Utils.items_lista(
                opener.options.item.id, dg_edit.findViewById<TextInputEditText>(R.id.et_name).text.toString(),
                opener.options.item.url, opener.options.item.likes, dg_edit.findViewById<TextInputEditText>(R.id.et_language).text.toString(),
                opener.options.item.usuario, opener.options.item.report, opener.options.holder.adapter.panel.getValorTag(dg_edit.findViewById<CheckBox>(R.id.cb_movies)),
                opener.options.holder.adapter.panel.getValorTag(dg_edit.findViewById<CheckBox>(R.id.cb_iptv24)),opener.options.holder.adapter.panel.getValorTag(dg_edit.findViewById<CheckBox>(R.id.cb_iptv_ch)),
                opener.options.holder.adapter.panel.getValorTag(dg_edit.findViewById<CheckBox>(R.id.cb_series)),
                opener.options.holder.adapter.panel.getValorTag(dg_edit.findViewById<CheckBox>(R.id.cb_sports)),
                opener.options.holder.adapter.panel.getValorTag(dg_edit.findViewById<CheckBox>(R.id.cb_adults)),
                opener.options.holder.adapter.panel.getValorTag(dg_edit.findViewById<CheckBox>(R.id.cb_other)))

            opener.options.holder.adapter.editItem(edited, opener.options.position)
            dg_edit.dismiss()
            val pg: ProgressBar = opener.options.holder.adapter.panel.findViewById(R.id.progress_cpanel)
            // The bar is shown after editItem is called. EditItemResponse or EditItemErrorListener
            // hides it again.
            pg.visibility = View.VISIBLE
        }else{
            Toast.makeText(opener.options.holder.adapter.panel, opener.options.holder.adapter.panel.getString(R.string.fill_fields), Toast.LENGTH_LONG).show()
        }
    }
}
