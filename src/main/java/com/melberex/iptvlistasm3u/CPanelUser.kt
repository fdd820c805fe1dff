/*
 * Runs a user panel screen that talks to a server through Volley POST requests keyed by the
 * signed-in account's id. On create it asks for the user's record and content. A no_user reply
 * registers the user; otherwise parserDataUser fills the shared user_data and the header views,
 * and loadData parses the content array in the background into the list behind the grid adapter.
 * The FAB reads user_data.status to either refuse or open the add form, whose submit posts the new
 * list and then clears and reloads everything. Row clicks reach the adapter, which sends edit and
 * delete requests on the same queue.
 */
package com.melberex.iptvlistasm3u

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.melberex.iptvlistasm3u.Utils.items_lista

import kotlinx.android.synthetic.main.activity_cpanel_user.*
import kotlinx.android.synthetic.main.cv_listas_user.view.*

import org.json.JSONArray
import org.json.JSONObject

class CPanelUser : AppCompatActivity() {

    /**
     * Backing list for the grid adapter: emptied before each reload in sendNewList and filled only
     * in loadData.onPostExecute, on the main thread.
     */
    val items_ls_cpanel = ArrayList<items_lista>()
    lateinit var interstitialAd : InterstitialAd
    /**
     * Raw JSON array text from the server's data field; it must be set before loadData is
     * executed, because doInBackground parses it.
     */
    var content_user = ""
    // One Volley queue, with its threads, for every request of this screen.
    val request_queue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpanel_user)

        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Loads the profile and content right away; the progress bar it shows is hidden by
        // whichever response path ends the load.
        getAllDataUser()

        btn_sign_out.setOnClickListener(SignOutClickListener(this))

        // Status "0" refuses with a snackbar, while "1" and "2" open the form with that status.
        // Any other value, or a null user_data before the first reply, does nothing.
        fab_cpanel.setOnClickListener { view ->

            if(user_data != null) {

                when(user_data!!.status) {
                    "0" -> {
                        Snackbar.make(view, getString(R.string.user_lock), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show()
                    }
                    "1" -> {
                        dialogAddContent(1)
                    }
                    "2" -> {
                        dialogAddContent(2)
                    }
                }

            }

        }

        interstitialAd = InterstitialAd(this@CPanelUser)
        interstitialAd.adUnitId = Utils().getId_intersticial()
        interstitialAd.setImmersiveMode(true)
        // Loads one ad at creation; the close listener below loads the next, so a fresh ad is
        // ready after each one is dismissed.
        interstitialAd.loadAd(MainActivity.adRequest)

        interstitialAd.adListener = object: AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()

                interstitialAd.loadAd(MainActivity.adRequest)

            }
        }

    }

    /**
     * Opens the add-content dialog; status 2 also reveals the info_user text, and status 1 leaves
     * it as the layout has it.
     */
    fun dialogAddContent(status: Int) {

        val dg = Utils().createDialog(this, R.layout.alert_add_content, true)
        dg.show()

        if(status == 2) {
            val info_user = dg.findViewById<TextView>(R.id.info_user)

            with(info_user) {
                visibility = View.VISIBLE
            }
        }

        dg.findViewById<TextView>(R.id.btn_ok_add_content).setOnClickListener {

            // Requires at least 6 chars of name, 11 of URL and 2 of language, counted before
            // newlines are removed. For example, "es" passes the language check, and a name typed
            // as "abcde" plus a newline passes with 6 chars yet is sent as 5.
            if( (dg.findViewById<TextInputEditText>(R.id.et_name_add).text!!.length > 5) &&
                    (dg.findViewById<TextInputEditText>(R.id.et_url_add).text!!.length > 10 ) &&
                    (dg.findViewById<TextInputEditText>(R.id.et_language_add).text!!.length >= 2) ) {

                dg.dismiss()
                val name_list = dg.findViewById<TextInputEditText>(R.id.et_name_add).text.toString().replace("\n","")
                val url_list = dg.findViewById<TextInputEditText>(R.id.et_url_add).text.toString().replace("\n", "")
                val language_list = dg.findViewById<TextInputEditText>(R.id.et_language_add).text.toString().replace("\n","")

                // Each category checkbox becomes 0 or 1, in the same order as sendNewList's
                // parameters.
                val movies = getValorTag(dg.findViewById<CheckBox>(R.id.cb_movies_add))
                val iptv_24 = getValorTag(dg.findViewById<CheckBox>(R.id.cb_iptv24_add))
                val iptv_ch = getValorTag(dg.findViewById<CheckBox>(R.id.cb_iptv_ch_add))
                val series = getValorTag(dg.findViewById<CheckBox>(R.id.cb_series_add))
                val sports = getValorTag(dg.findViewById<CheckBox>(R.id.cb_sports_add))
                val adults = getValorTag(dg.findViewById<CheckBox>(R.id.cb_adults_add))
                val other = getValorTag(dg.findViewById<CheckBox>(R.id.cb_other_add))

                sendNewList(name_list, url_list, language_list, movies, iptv_24, iptv_ch, series, sports, adults, other)

                // The request is only queued by this point; either listener in sendNewList hides
                // the bar again.
                progress_cpanel.visibility = View.VISIBLE

            } else {
                Toast.makeText(this@CPanelUser, getString(R.string.fill_fields), Toast.LENGTH_LONG).show()
            }



        }



    }


    // Checkbox state as a 0/1 tag flag
    fun getValorTag(check: CheckBox): Int {

        return when(check.isChecked) {
            true -> 1
            false -> 0
        }

    }

    /**
     * Posts a new list to up_content.php with its name, URL, languages and seven 0/1 category
     * flags, then reloads the whole panel whether the server accepted it or not.
     */
    private fun sendNewList(name_list: String, url_list: String, language_list: String, movies: Int,
                            iptv_24: Int, iptv_ch: Int, series: Int, sports: Int, adults: Int, other: Int) {

        val url_newList = Utils().getUrl_conex_addonskd() + "up_content.php"
        val listener = Response.Listener<String> { response ->

            progress_cpanel.visibility = View.GONE

            // A prefix match, so a reply such as "added" followed by more text still counts as
            // success; any other body is shown raw to the user.
            if(response.startsWith("added")) {
                Toast.makeText(this@CPanelUser, getString(R.string.list_added), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this@CPanelUser, response, Toast.LENGTH_LONG).show()
            }

            // No adapter yet when the user had no content before
            recycler_listas_user.adapter?.notifyItemRangeRemoved(0, items_ls_cpanel.size)

            // Cleared only after the removal notice, so the count passed matches what the adapter
            // last had; getAllDataUser then refills it through loadData.
            items_ls_cpanel.clear()

            getAllDataUser()

        }
        val error_listener = Response.ErrorListener {

            progress_cpanel.visibility = View.GONE
            // Shows the VolleyError's string form; the list is not reloaded on this path.
            Toast.makeText(this@CPanelUser, "Error-> " + it, Toast.LENGTH_LONG).show()

        }
        val request_add_list = object : StringRequest(Method.POST, url_newList, listener, error_listener) {
            // Volley reads this map to build the form-encoded POST body; MainActivity.account must
            // be set, or the !! throws.
            override fun getParams(): MutableMap<String, String> {

                val hash_data = HashMap<String, String>()
                hash_data["id_gg"] = MainActivity.account!!.id.toString()
                hash_data["name"] = name_list
                hash_data["path"] = url_list
                hash_data["languages"] = language_list
                hash_data["movies"] = movies.toString()
                hash_data["iptv_24_7"] = iptv_24.toString()
                hash_data["iptv_channels"] = iptv_ch.toString()
                hash_data["series"] = series.toString()
                hash_data["sports"] = sports.toString()
                hash_data["adults"] = adults.toString()
                hash_data["others"] = other.toString()

                return hash_data

            }

        }
        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier; with
        // one retry at multiplier 1, the retry's timeout grows to 5000 + 5000 = 10000 ms.
        request_add_list.setRetryPolicy(DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        request_queue.add(request_add_list)

    }

    /**
     * Fetches the user's record and content from read_content_user.php. The reply is either the
     * exact text no_user or a JSON object with a user field and a data field.
     */
    private fun getAllDataUser() {

        progress_cpanel.visibility = View.VISIBLE

        val get_all_data = Utils().getUrl_conex() + "read_content_user.php"
        val listener = Response.Listener<String> { response ->

            if(response == "no_user") {
                Toast.makeText(this@CPanelUser, getString(R.string.no_user), Toast.LENGTH_LONG).show()
                addNewUser()

            } else {

                try {
                    val get_data_all = JSONObject(response)
                    parserDataUser(get_data_all.getString("user"))

                    // A length of 5 or less is taken as no content; for example, "[]" has length
                    // 2, so it shows no_content without starting loadData.
                    if(get_data_all.getString("data").length > 5) {
                        content_user = get_data_all.getString("data")
                        // A new task is built for each load, since an AsyncTask instance can be
                        // executed only once.
                        loadData().execute()
                    } else {
                        Toast.makeText(this@CPanelUser, getString(R.string.no_content), Toast.LENGTH_LONG).show()
                    }

                } catch (e: Exception) {
                    Log.i("prueba", "error get all data user -> ${e}")
                }

                // Runs after the try/catch, so the bar is hidden even when parsing failed.
                progress_cpanel.visibility = View.GONE

            }

        }
        val error_listener = Response.ErrorListener {

            progress_cpanel.visibility = View.GONE
            Toast.makeText(this@CPanelUser, "Error-> " + it, Toast.LENGTH_LONG).show()

        }

        val get_all_data_req = object : StringRequest(Method.POST, get_all_data, listener, error_listener) {
            override fun getParams(): MutableMap<String, String> {

                val hash_data = HashMap<String, String>()
                hash_data["id_gg"] = MainActivity.account!!.id.toString()

                return hash_data

            }

        }
        get_all_data_req.setRetryPolicy(DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        request_queue.add(get_all_data_req)

    }

    /**
     * Registers the account on the server through ctr_user.php; getAllDataUser calls it on a
     * no_user reply. The reply is fed straight to parserDataUser as a user array.
     */
    fun addNewUser() {

        val url_add_new_user = Utils().getUrl_conex() + "ctr_user.php"
        val listener = Response.Listener<String> { response ->

            Toast.makeText(this@CPanelUser, getString(R.string.user_yes), Toast.LENGTH_LONG).show()
            parserDataUser(response)
            progress_cpanel.visibility = View.GONE

        }
        val error_listener = Response.ErrorListener {

            progress_cpanel.visibility = View.GONE
            Toast.makeText(this@CPanelUser, "Error-> " + it, Toast.LENGTH_LONG).show()

        }
        val request_add_new_user = object : StringRequest(Method.POST, url_add_new_user, listener, error_listener) {
            override fun getParams(): MutableMap<String, String> {

                val hash_data = HashMap<String, String>()
                hash_data["id_gg"] = MainActivity.account!!.id.toString()
                // displayName goes through toString(), so a null name would be sent as the text
                // "null".
                hash_data["name_real"] = MainActivity.account!!.displayName.toString()

                return hash_data

            }

        }
        request_add_new_user.setRetryPolicy(DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        request_queue.add(request_add_new_user)

    }

    /**
     * Holds the server's user fields as plain strings; status keeps the "0", "1" or "2" text that
     * the FAB switches on.
     */
    data class user(val id_app: String, val id_gg: String, val name_real: String,
                    val likes: String, val status: String, val coment: String, val url_foto: String)

    @SuppressLint("SetTextI18n")
    fun parserDataUser(json_user: String) {

        try {
            // The array text is parsed again for the length and for each field; if several objects
            // come back, the last one becomes user_data.
            for(s in 0 until JSONArray(json_user).length()) {

                val id_app: String =  JSONArray(json_user).getJSONObject(s).getString("id_app")
                val id_gg: String =  JSONArray(json_user).getJSONObject(s).getString("id_gg")
                val name_real: String =  JSONArray(json_user).getJSONObject(s).getString("name_real")
                val likes: String =  JSONArray(json_user).getJSONObject(s).getString("likes")
                val status: String =  JSONArray(json_user).getJSONObject(s).getString("status")
                val coment: String =  JSONArray(json_user).getJSONObject(s).getString("coment")

                // The photo comes from the signed-in Google account, not from the server's reply.
                val url_foto = MainActivity.account!!.photoUrl.toString()

                user_data = user(id_app, id_gg, name_real, likes, status, coment, url_foto)

            }

            // With an empty array, user_data keeps its earlier value, which may be null. A null
            // makes the !! throw, and the catch below logs it, so the header views stay unchanged.
            Glide.with(this).load(user_data!!.url_foto).into(img_user)
            tv_name_user.text = user_data!!.name_real
            tv_id_user.text = "ID: ${user_data!!.id_app}"
            tv_likes_user.text = user_data!!.likes

        } catch (e: Exception) {
            Log.i("prueba", "parser json error -> ${e}")
        }

    }

    /**
     * Inner, so it reads content_user and the activity's views directly; doInBackground fills rows
     * and onPostExecute hands them to the list on the main thread.
     */
    inner class loadData() : AsyncTask<Void, Void, Void?>() {
        /**
         * The user's lists, read off the UI thread and put into items_ls_cpanel in onPostExecute.
         */
        val rows = ArrayList<items_lista>()

        override fun doInBackground(vararg params: Void?): Void? {

            try {

                // The array is parsed again from content_user on every pass, both for the length
                // and for each entry. A bad entry throws and ends the loop, so the entries read
                // before it are kept and the rest are dropped.
                for(item_child in 0 until JSONArray(content_user).length()) {

                    val row = JSONArray(content_user).getJSONObject(item_child)

                    // This runs on the AsyncTask's background thread. On a reload the adapter over
                    // items_ls_cpanel is still attached, so the rows wait in this task's own list.
                    rows.add(items_lista(row.getString("id"),
                            row.getString("name"), row.getString("path"),
                            row.getString("likes"), row.getString("languages"),
                            row.getString("user"), row.getString("report"),
                            row.getInt("movies"), row.getInt("iptv_24_7"),
                            row.getInt("iptv_channels"), row.getInt("series"),
                            row.getInt("sports"), row.getInt("adults"),
                            row.getInt("others")))

                }

            } catch (e: Exception) {
                Log.i("prueba", "error load data listas -> ${e}")
            }

            return null

        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)

            // Hidden here as well because getAllDataUser does not wait for this task before
            // returning.
            progress_cpanel.visibility = View.GONE
            items_ls_cpanel.addAll(rows)

            // The span count comes from the listas integer resource, so it can differ per device
            // configuration; a new adapter over the same list replaces any earlier one.
            recycler_listas_user.layoutManager = GridLayoutManager(this@CPanelUser, resources.getInteger(R.integer.listas))
            recycler_listas_user.adapter = adapterListasM3U_user(items_ls_cpanel)

        }

    }

    /**
     * Grid adapter over the activity's list; it also owns the edit and delete requests, passing
     * itself and the row position into their request and response objects.
     */
    inner class adapterListasM3U_user(val mItems: List<items_lista>) :
        RecyclerView.Adapter<adapterListasM3U_user.viewHolder>() {
        /**
         * Gives code that holds only the adapter a way to reach the activity.
         */
        val panel = this@CPanelUser

        inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Lets ItemOptionsClickListener, which receives this holder, reach the adapter's
             * editItem and deleteItem.
             */
            val adapter = this@adapterListasM3U_user

            @SuppressLint("SetTextI18n")
            fun bindItems(item: items_lista, position: Int) {

                itemView.name_ls_user.text = item.name
                itemView.url_ls_user.text = item.url
                itemView.language_ls_user.text = getString(R.string.idiomas) + ": " + item.lenguage
                itemView.likes_ls_user.text = item.likes
                itemView.id_ls_user.text = "ID: ${item.id}"
                itemView.report_ls_user.text = item.report

                // Utils().verifyTag turns each category flag into a visibility value; the flags
                // come from getInt, so the !! sees non-null values.
                itemView.tag_user_movies.visibility = Utils().verifyTag(item.movies!!)
                itemView.tag_user_iptv_24.visibility = Utils().verifyTag(item.iptv_24_7!!)
                itemView.tag_user_iptv_ch.visibility = Utils().verifyTag(item.iptv_channels!!)
                itemView.tag_user_series.visibility = Utils().verifyTag(item.series!!)
                itemView.tag_user_sports.visibility = Utils().verifyTag(item.sports!!)
                itemView.tag_user_adults.visibility = Utils().verifyTag(item.adults!!)
                itemView.tag_user_other.visibility = Utils().verifyTag(item.other!!)

                // The likes and report areas only show the no_permisos snackbar; no request is
                // sent from this screen.
                itemView.ly_likes_ls.setOnClickListener {

                    Snackbar.make(itemView.ly_likes_ls, getString(R.string.no_permisos), Snackbar.LENGTH_LONG).show()

                }

                itemView.ly_report.setOnClickListener {

                    Snackbar.make(itemView.ly_report, getString(R.string.no_permisos), Snackbar.LENGTH_LONG).show()

                }

                // The position bound here is the one later passed to editItem or deleteItem, so it
                // matches the row only until the list changes.
                itemView.setOnClickListener(ItemOptionsClickListener(this, item, position))

            }

        }

        /**
         * Sends an edit of cnt to edit.php, with the same retry policy as the other requests; the
         * item and position also go to the response handler.
         */
        internal fun editItem(cnt: items_lista, pos: Int) {

            val request_edit_list = EditItemRequest(this, cnt, pos, Request.Method.POST, Utils().getUrl_conex_addonskd() + "edit.php",
                    EditItemResponse(this, cnt, pos), EditItemErrorListener(this))
            request_edit_list.setRetryPolicy(DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            request_queue.add(request_edit_list)

        }

        /**
         * Sends a delete of the content id to del_content.php; only the position goes to the
         * response handler, not the item.
         */
        internal fun deleteItem(id_cnt: String, pos: Int) {

            val request_del_list = DeleteItemRequest(this, id_cnt, pos, Request.Method.POST, Utils().getUrl_conex_addonskd() + "del_content.php",
                    DeleteItemResponse(this, pos), DeleteItemErrorListener(this))
            request_del_list.setRetryPolicy(DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            request_queue.add(request_del_list)

        }


        override fun onBindViewHolder(holder: viewHolder, position: Int) {
            // Passes the adapter position so the click listener can report which row was used.
            holder.bindItems(mItems[position], position)
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.cv_listas_user, parent, false)
            return viewHolder(v)
        }

        var clip_data: ClipData? = null
        var clip_board: ClipboardManager? = null

        }


    companion object {

        /**
         * This lives in the companion, so it outlives the activity and is shared by every
         * CPanelUser instance. The FAB checks it before any server reply has arrived, so sign-out
         * clears it.
         */
        var user_data: user? = null

    }

}
