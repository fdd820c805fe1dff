/*
 * Toggles the user's like on a list row, using the activity's array_likes of liked ids to choose
 * between unliking and liking. Each branch replays the thumb animation and swaps the icon. It then
 * updates array_likes and saves it with writeJsonLikes before the count changes. Next it puts a
 * copy of the row with the adjusted count in the adapter's shared update_item. Last, it asks
 * updateLike to send "down" or "up" for this position.
 */
package com.melberex.iptvlistasm3u

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

internal class LikeClickListener(
    private val holder: MainActivity.adapterListasM3U.viewHolder,
    private val item: Utils.items_lista,
    private val pos: Int
):View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.activity.run {
            // An id already in array_likes means the row was liked before, so this tap removes the
            // like.
            if(array_likes.contains(item.id)){
                // Hiding then showing the icon and assigning the zoom animation makes it play
                // again on every tap.
                holder.itemView.findViewById<ImageView>(R.id.img_like).visibility=View.GONE
                holder.itemView.findViewById<ImageView>(R.id.img_like).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.img_like).animation=AnimationUtils.loadAnimation(this,R.anim.zoom_like)
                holder.itemView.findViewById<ImageView>(R.id.img_like).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_thumb_up_outline))
                array_likes.remove(item.id)
                writeJsonLikes()
                // likes is held as a string, so "7" becomes 6 here and 8 in the other branch, and
                // a non-numeric value throws NumberFormatException.
                val likes=item.likes.toInt()-1
                holder.adapter.update_item=Utils.items_lista(item.id,item.name,item.url,"$likes",item.lenguage,item.usuario,"",item.movies,item.iptv_24_7,item.iptv_channels,item.series,item.sports,item.adults,item.other)
                holder.adapter.updateLike(item.id,"down",pos)
            }
            else{
                holder.itemView.findViewById<ImageView>(R.id.img_like).visibility=View.GONE
                holder.itemView.findViewById<ImageView>(R.id.img_like).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.img_like).animation=AnimationUtils.loadAnimation(this,R.anim.zoom_like)
                holder.itemView.findViewById<ImageView>(R.id.img_like).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_thumb_up))
                array_likes.add(item.id)
                writeJsonLikes()
                val likes=item.likes.toInt()+1
                holder.adapter.update_item=Utils.items_lista(item.id,item.name,item.url,"$likes",item.lenguage,item.usuario,"",item.movies,item.iptv_24_7,item.iptv_channels,item.series,item.sports,item.adults,item.other)
                holder.adapter.updateLike(item.id,"up",pos)
            }
        }
    }
}
