/*
 * Shows a paged grid of M3U lists fetched from a backend, with category filters, likes kept in a
 * local JSON file, a details sheet, a sign-in sheet, ads and a consent request. readData posts a
 * Volley request. A non-empty answer is stored as text in dataListM3U, parsed off the UI thread by
 * loadData, and then merged into items (and into items_filter while a filter is on) before the
 * adapter is notified. The paging state value_offset_db, loading and end_load_db is shared by the
 * scroll listener, the swipe refresh, onResume and readData's callbacks, and each of them sets it
 * before calling readData. The filter buttons rebuild items_filter with loadDataFilter and swap
 * the adapter, and both tasks lock on items while they touch the lists.
 */
package com.melberex.iptvlistasm3u

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInformation
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONArray
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    /**
     * Behavior of the details sheet. Its state decides what control_sheet and onBackPressed do.
     */
    lateinit var bottom_sheet: BottomSheetBehavior<View>
    var clip_data: ClipData? = null
    var clip_board: ClipboardManager? = null
    /**
     * onActivityResult acts only on results whose request code equals this value.
     */
    val RESULT_LOGIN = 323
    /**
     * Raw JSON text of the latest non-empty page. readData's listener sets it just before
     * loadData().execute(), and loadData parses it in doInBackground.
     */
    var dataListM3U = ""
    /**
     * Set true when the backend answers "[]". While it is true the scroll listener asks for no
     * more pages, until a swipe refresh or onResume resets it.
     */
    var end_load_db = false
    /**
     * True while a scroll-triggered page is pending. It blocks further page requests, tells
     * readData's error handler to roll the offset back, and stops loadData from replacing the
     * adapter.
     */
    var loading = false
    /**
     * Page index for readData, 0 for the first page. The scroll listener adds 1 before each
     * request, and a swipe refresh or onResume sets it back to 0.
     */
    var value_offset_db = 0
    /**
     * Every row loaded so far. A row is added only if items.contains finds no equal row. The grid
     * shows this list when no filter is active.
     */
    var items = ArrayList<Utils.items_lista>()
    /**
     * Rows of items that match filter_type. loadDataFilter rebuilds it, and loadData extends it
     * while filter is true.
     */
    var items_filter = ArrayList<Utils.items_lista>()
    /**
     * Text the copy button puts on the clipboard.
     */
    var url_copy = ""
    /**
     * Ids of the lists the user liked, kept as strings. bindItems picks the filled or outline
     * thumb icon from it.
     */
    var array_likes = ArrayList<String>()
    lateinit var archivo_likes: File
    /**
     * One of "movies", "iptv_24_7", "iptv_channels", "series", "sports", "adults" or "others", set
     * by the filter buttons before a filter task runs. Any other value matches no row.
     */
    var filter_type = ""
    var filter = false
    lateinit var fab_button: View
    lateinit var bottom_sheet_login: BottomSheetBehavior<View>
    /**
     * lateinit, so mostrarConsent throws UninitializedPropertyAccessException if it runs before
     * this is assigned.
     */
    lateinit var consentForm: ConsentForm
    /**
     * Created in loadAds. The copy click and asignarDatosBottomSheet use these ads, so loadAds
     * must run in onCreate before any click can reach them.
     */
    lateinit var adView: AdView
    lateinit var interstitialAd: InterstitialAd
    /**
     * One Volley queue, with its threads, for every request of this screen.
     */
    val request_queue by lazy { Volley.newRequestQueue(this) }

    /**
     * Static state that outlives this activity instance, so other screens can read the sign-in
     * client, the account and the preferences, and can set refresh.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var googleSignInClient: GoogleSignInClient
        /**
         * Null while no Google account is signed in. onCreate and onActivityResult set it.
         */
        var account: GoogleSignInAccount? = null
        lateinit var sharedPreferences: SharedPreferences
        /**
         * When another screen sets it true, the next onResume reloads the grid from page 0 and
         * sets it back to false.
         */
        var refresh = false
        /**
         * The request every ad load sends. ConsentFormCallback replaces it with one that carries the
         * user's consent decision.
         */
        var adRequest: AdRequest = AdRequest.Builder().addTestDevice(Utils().getId_tester()).build()
    }

    @SuppressLint("PrivateResource")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // Assigned first, because verificarAperturas, the filter buttons and both tasks read
        // "see_adt" and other keys from it.
        sharedPreferences = getSharedPreferences("PREF", Context.MODE_PRIVATE)
        // Likes are stored in the app's private files directory as likes.json.
        archivo_likes = File(filesDir.toString() + "/likes.json")
        FirebaseAnalytics.getInstance(this)

        MobileAds.initialize(this) //inicia Google Ads
        verificarVersion()  // verificar la versión con el backend

        //<------ EVENTOS BOTTOM SHEET ------>
        findViewById<ScrollView>(R.id.bottom_sheet_ls).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                control_sheet()
            }
        })
        // The details sheet's callback gives it a solid background only when fully expanded, and
        // hides or shows the fab and the list to match its state.
        bottom_sheet = BottomSheetBehavior.from<View>(bottom_sheet_ls)
        bottom_sheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The background stays transparent while the sheet is dragged, and becomes solid
                // only when it reaches STATE_EXPANDED.
                bottomSheet.setBackgroundColor(ContextCompat.getColor(this@MainActivity, android.R.color.transparent))
            }

            @SuppressLint("PrivateResource")
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the expanded, hidden and collapsed states change the views. Dragging and
                // settling leave the fab and the list as they are.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottomSheet.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.background_sheet))
                        controlFab(0)
                        nested_scroll.setAnimation(AnimationUtils.loadAnimation(this@MainActivity, android.support.design.R.anim.abc_fade_out))
                        nested_scroll.visibility = View.INVISIBLE
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheet.setBackgroundColor(ContextCompat.getColor(this@MainActivity, android.R.color.transparent))
                        controlFab(1)
                        nested_scroll.visibility = View.VISIBLE
                        nested_scroll.setAnimation(AnimationUtils.loadAnimation(this@MainActivity, android.support.design.R.anim.abc_fade_in))
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        bottomSheet.setBackgroundColor(ContextCompat.getColor(this@MainActivity, android.R.color.transparent))
                        controlFab(1)
                        nested_scroll.visibility = View.VISIBLE
                        nested_scroll.setAnimation(AnimationUtils.loadAnimation(this@MainActivity, android.support.design.R.anim.abc_fade_in))
                    }
                }
            }
        })

        // click para copiar al portapapeles
        copy_sheet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new plain-text clip of url_copy is set on each click, then the sheet is
                // toggled closed.
                clip_data = ClipData.newPlainText("text", url_copy)
                clip_board = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clip_board!!.primaryClip = clip_data
                control_sheet()
                // The interstitial is shown only if it has finished loading. Otherwise a load is
                // started so a later copy can show it. The toast appears in both cases.
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                } else {
                    interstitialAd.loadAd(adRequest)
                }
                Toast.makeText(this@MainActivity, this@MainActivity.getString(R.string.copiado), Toast.LENGTH_LONG).show()
            }
        })

        //boton cancelar
        cancel_sheet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                control_sheet()
            }
        })

        //<------ REALIZAR LOGIN PARA USUARIOS ---------->
        var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").requestEmail().build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)
        account = GoogleSignIn.getLastSignedInAccount(this) //verifica si hay un cuenta conectada
        // A signed-in user gets the account icon on the fab in place of the default one.
        if (account != null) {
            findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_account_tie))
        }

        fab_button = findViewById<FloatingActionButton>(R.id.fab)
        val login_sheet = findViewById<RelativeLayout>(R.id.login_sheet)
        login_sheet.setOnClickListener(NoOpClickListener)

        // For the login sheet, the expanded state hides the fab and removes the list from layout
        // (GONE). Every other state shows them again.
        bottom_sheet_login = BottomSheetBehavior.from<View>(login_sheet)
        bottom_sheet_login.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    controlFab(0)
                    nested_scroll.setAnimation(AnimationUtils.loadAnimation(this@MainActivity, android.support.design.R.anim.abc_fade_in))
                    nested_scroll.visibility = View.GONE
                } else {
                    controlFab(1)
                    nested_scroll.visibility = View.VISIBLE
                    nested_scroll.setAnimation(AnimationUtils.loadAnimation(this@MainActivity, android.support.design.R.anim.abc_fade_in))
                }
            }
        })

        fab_button.setOnClickListener(LoginClickListener(this))
        swipe_main.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Paging restarts from the first page.
                value_offset_db = 0
                // The count is the adapter's own (items, or items_filter under a filter), read before
                // the lists are cleared, otherwise the adapter would be told zero rows were removed.
                recycler_listas.adapter!!.notifyItemRangeRemoved(0, recycler_listas.adapter!!.itemCount)
                items_filter.clear()
                items.clear()
                // With loading false, loadData's onPostExecute builds a fresh adapter over items,
                // unless a filter is active.
                loading = false
                end_load_db = false
                readData()
            }
        })

        solicitarConsentimientoAds() // solicitar consentimiento del usuario para ver los anuncios (Google ADS)
        readLikesUser() // leer el archivo con los likes del usuario (dentro de la app en: getFileDir + "likes.json")
        loadAds() //carga los anuncios
        verificarAperturas() // verificar el numero de veces que ha abierto la app/ calificacion
        asignarBtnFilters() // asignar eventos click a los botonesn de filtros
        readData() // leer la primera página de listas del backend

        // Infinite scroll: it requests the next page as the user nears the end of the grid.
        recycler_listas.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val gridLayoutManager = recycler_listas.layoutManager as GridLayoutManager
                val lastPosition = gridLayoutManager.findLastVisibleItemPosition()
                // The trigger fires only when the last visible position equals the row count minus
                // 5 while scrolling down by more than 1 pixel. Example: with 40 rows, seeing
                // position 35 asks for the next page.
                if (lastPosition == recyclerView.adapter!!.itemCount - 5 && dy > 1) {
                    // loading prevents a second request while one is pending, and end_load_db
                    // stops paging after an empty page.
                    if (!loading) {
                        if (!end_load_db) {
                            progress_listas.visibility = View.VISIBLE
                            loading = true
                            value_offset_db += 1
                            readData()
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (refresh) {
            // The lists are cleared and the adapter told of the removal only when items holds more
            // than one row.
            if (items.size > 1) {
                recycler_listas.adapter!!.notifyItemRangeRemoved(0, recycler_listas.adapter!!.itemCount)
                items_filter.clear()
                items.clear()
            }
            // Paging starts again from page 0, as after a swipe refresh.
            value_offset_db = 0
            loading = false
            end_load_db = false
            progress_listas.visibility = View.VISIBLE
            readData()
            // Cleared so that one request from another screen causes exactly one reload.
            refresh = false
        }
    }

    private fun asignarBtnFilters() {
        filter_todo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                recycler_listas.adapter = adapterListasM3U(items)
                recycler_listas.adapter!!.notifyDataSetChanged()
                filter = false
            }
        })
        filter_movies.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filter = true
                filter_type = "movies"
                loadDataFilter().execute()
            }
        })
        filter_iptv24.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filter = true
                filter_type = "iptv_24_7"
                loadDataFilter().execute()
            }
        })
        filter_iptv_ch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filter = true
                filter_type = "iptv_channels"
                loadDataFilter().execute()
            }
        })
        filter_series.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filter = true
                filter_type = "series"
                loadDataFilter().execute()
            }
        })
        filter_sports.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filter = true
                filter_type = "sports"
                loadDataFilter().execute()
            }
        })
        filter_adults.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The adults filter runs only while the "see_adt" preference is true, which is
                // also the default when the key was never written.
                if (sharedPreferences.getBoolean("see_adt", true)) {
                    filter = true
                    filter_type = "adults"
                    loadDataFilter().execute()
                } else {
                    Toast.makeText(this@MainActivity, this@MainActivity.getString(R.string.no_permitido), Toast.LENGTH_LONG).show()
                }
            }
        })
        filter_other.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                filter = true
                filter_type = "others"
                loadDataFilter().execute()
            }
        })
    }

    /**
     * Set true once a sign-in result has been handled and the control panel started.
     */
    var getFromActivityResult = false

    /**
     * getResult throws ApiException when sign-in failed or was cancelled. The catch logs it and
     * leaves account, the fab and the login sheet unchanged. On success the account is stored, the
     * fab icon is switched, the login sheet is hidden and CPanelUser opens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_LOGIN) {
            try {
                val task_login = GoogleSignIn.getSignedInAccountFromIntent(data)
                val response = task_login.getResult(ApiException::class.java)
                account = response as GoogleSignInAccount
                findViewById<FloatingActionButton>(R.id.fab).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_account_tie))
                this.bottom_sheet_login.state = BottomSheetBehavior.STATE_HIDDEN
                getFromActivityResult = true
                startActivity(Intent(this, CPanelUser::class.java))
            } catch (e: Exception) {
                Log.i("prueba", "error result login ->  " + e)
            }
        }
    }

    /**
     * Builds the banner and the interstitial. The banner is attached to the sheet here but loaded
     * only in asignarDatosBottomSheet.
     */
    private fun loadAds() {
        adView = AdView(this)
        val orientation = resources.configuration.orientation
        val adSize: AdSize
        // In portrait the banner spans the full width at 250 dp high. In landscape it is 250 by
        // 250 dp.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait mode.
            adSize = AdSize(AdSize.FULL_WIDTH, 250)
        } else {
            // In landscape mode.
            adSize = AdSize(250, 250)
        }
        adView.adUnitId = Utils().getId_banner()
        adView.adSize = adSize
        adview_sheet.addView(adView)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = Utils().getId_intersticial()
        interstitialAd.setImmersiveMode(true)
        interstitialAd.loadAd(adRequest)
        // After each close a new interstitial is loaded, so the next copy click finds one ready.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                interstitialAd.loadAd(adRequest)
            }
        }
    }

    /**
     * Counts app openings in "count_entry" until "califico" becomes true. Launches one and two
     * raise the count to 1 and 2. From the third launch on the count reads 2, so the rate dialog
     * appears and the method returns before incrementing. The dialog therefore comes back on every
     * launch until the user taps OK, which opens the store page and saves "califico".
     */
    private fun verificarAperturas() {
        if (!sharedPreferences.getBoolean("califico", false)) {
            if (sharedPreferences.getInt("count_entry", 0) == 2) {
                val dg = Utils().createDialog(this, R.layout.alert_rate, false)
                dg.show()
                dg.findViewById<TextView>(R.id.btn_ok_rate).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dg.dismiss()
                        startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                        sharedPreferences.edit().putBoolean("califico", true).apply()
                    }
                })

                dg.findViewById<TextView>(R.id.btn_cancel_rate).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!sharedPreferences.getBoolean("califico", false)) {
                            dg.dismiss()
                        }
                    }
                })
                return
            }
        }
        if (!sharedPreferences.getBoolean("califico", false)) {
            val count = sharedPreferences.getInt("count_entry", 0)
            sharedPreferences.edit().putInt("count_entry", count + 1).apply()
        }
    }

    /**
     * The consent status is requested for these publisher ids, and ConsentInfoListener receives
     * the answer together with this activity.
     */
    private fun solicitarConsentimientoAds() {
        val consentInformation = ConsentInformation.getInstance(this)
        val publisherIds = arrayOf("pub-0000000000000000")

        consentInformation.requestConsentInfoUpdate(publisherIds, ConsentInfoListener(this))
    }

    /**
     * Requires consentForm to be assigned beforehand.
     */
    fun mostrarConsent() {
        consentForm.show()
    }

    /**
     * Posts to start_app.php with a 5 s timeout, one retry and a backoff multiplier of 1. The
     * queue's cache is cleared first.
     */
    private fun verificarVersion() {
        val url = Utils().getUrl_conex() + "start_app.php"
        val stringRequest = VersionCheckRequest(this, url, Request.Method.POST, url, VersionResponseListener(this), VersionErrorListener)
        stringRequest.retryPolicy = DefaultRetryPolicy(5000, 1, 1f)
        request_queue.cache.clear()
        request_queue.add(stringRequest)
    }

    /**
     * Back closes an expanded details sheet first, then an expanded login sheet, and leaves the
     * screen only when neither is expanded.
     */
    override fun onBackPressed() {
        if (bottom_sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottom_sheet.state = BottomSheetBehavior.STATE_HIDDEN
        } else if (bottom_sheet_login.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottom_sheet_login.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Returns true for every item. Only the settings item starts an activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_settings) {
            startActivity(Intent(this, Settings::class.java))
        }
        return true
    }

    /**
     * Posts to read_content2.php for the page in value_offset_db. An answer of exactly "[]" ends
     * paging, and anything else is handed to loadData.
     */
    private fun readData() {
        val url = Utils().getUrl_conex() + "read_content2.php"
        val stringRequest = ReadDataRequest(this, url, Request.Method.POST, url, Response.Listener<String> { response ->
            if (response == "[]") {
                end_load_db = true
                // No page comes to hide the progress bar that the scroll listener showed, nor the
                // swipe refresh spinner.
                progress_listas.visibility = View.INVISIBLE
                swipe_main.isRefreshing = false
            } else {
                dataListM3U = response
                loadData().execute()
            }
            Log.i("prueba", "it-> " + response)
        }, Response.ErrorListener { error ->
            // A page that failed is asked for again by the next scroll, and the spinners stop.
            if (loading) value_offset_db -= 1
            loading = false
            progress_listas.visibility = View.INVISIBLE
            swipe_main.isRefreshing = false
            Toast.makeText(this, "Error-> " + error, Toast.LENGTH_LONG).show()
        })
        // Same timeout and retry settings as the version check.
        stringRequest.retryPolicy = DefaultRetryPolicy(5000, 1, 1f)
        request_queue.add(stringRequest)
    }

    /**
     * A missing file is created empty. An empty file, or one that is not a JSON object with a
     * "likes" array, makes the parse throw. The error is logged, and array_likes keeps whatever
     * ids were added before the failure.
     */
    private fun readLikesUser() {
        if (!archivo_likes.exists()) {
            archivo_likes.createNewFile()
        } else {
            try {
                val contentData = archivo_likes.readText()
                val jsonObject = JSONObject(contentData)
                val jsonArray = jsonObject.getJSONArray("likes")
                val cantidad = jsonArray.length()
                // Each entry's "id" is stored with toString, so ids compare as strings with those
                // written by writeJsonLikes.
                for (i in 0..(cantidad - 1)) {
                    val id = jsonArray.getJSONObject(i).get("id")
                    array_likes.add(id.toString())
                }
            } catch (e: Exception) {
                Log.i("prueba", "error read likes -> " + e)
            }
        }
    }

    /**
     * Rewrites the whole file from array_likes in the shape {"likes":[{"id":...}]}, which is the
     * shape readLikesUser parses.
     */
    fun writeJsonLikes() {
        val array = JSONArray()
        for (id in array_likes) {
            val obj = JSONObject()
            obj.put("id", id)
            array.put(obj)
        }
        val obj_f = JSONObject()
        obj_f.put("likes", array)
        if (!archivo_likes.exists()) {
            archivo_likes.createNewFile()
            archivo_likes.writeText(obj_f.toString())
        } else {
            archivo_likes.writeText(obj_f.toString())
        }
    }

    @SuppressLint("PrivateResource")
    private fun controlFab(accion: Int) {
        if (accion == 0) {
            fab_button.setAnimation(AnimationUtils.loadAnimation(this, android.support.design.R.anim.abc_popup_exit))
            fab_button.visibility = View.GONE
        } else {
            fab_button.visibility = View.VISIBLE
            fab_button.setAnimation(AnimationUtils.loadAnimation(this, android.support.design.R.anim.abc_popup_enter))
        }
    }

    /**
     * Toggles the details sheet. If it is expanded it is hidden, and from any other state (hidden,
     * collapsed, dragging) it is expanded.
     */
    private fun control_sheet() {
        if (bottom_sheet.state == BottomSheetBehavior.STATE_EXPANDED) {
            controlFab(1)
            bottom_sheet.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            controlFab(0)
            bottom_sheet.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Applies a category filter on a background thread, then swaps in an adapter over the result.
     */
    private inner class loadDataFilter : AsyncTask<Void, Void, Void?>() {

        override fun doInBackground(vararg params: Void?): Void? {

            // A new, empty items_filter gets only the rows of the chosen category. The list the grid
            // shows until onPostExecute is left as it is.
            // A page that arrives meanwhile goes into the lists on the UI thread, so the two take turns
            // on items.
            synchronized(items) {
                items_filter = ArrayList()
                for (item in items) {
                    if (!items_filter.contains(item)) {
                        // A row flagged as adult is kept only while "see_adt" is true. A matching
                        // non-adult row is kept whatever the preference says.
                        if (item.getAdults() != 1 || sharedPreferences.getBoolean("see_adt", true)) {
                            when (filter_type) {
                                "movies" -> {
                                    if (item.getMovies() == 1) items_filter.add(item)
                                }
                                "iptv_24_7" -> {
                                    if (item.getIptv_24_7() == 1) items_filter.add(item)
                                }
                                "iptv_channels" -> {
                                    if (item.getIptv_channels() == 1) items_filter.add(item)
                                }
                                "series" -> {
                                    if (item.getSeries() == 1) items_filter.add(item)
                                }
                                "sports" -> {
                                    if (item.getSports() == 1) items_filter.add(item)
                                }
                                "others" -> {
                                    if (item.getOther() == 1) items_filter.add(item)
                                }
                                "adults" -> {
                                    if (item.getAdults() == 1) items_filter.add(item)
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)

            // A new adapter is built over items_filter, so the grid starts again from its top.
            recycler_listas.adapter = adapterListasM3U(items_filter)
            recycler_listas.adapter!!.notifyDataSetChanged()
        }
    }

    inner class loadData : AsyncTask<Void, Void, Void?>() {
        /**
         * The page's rows, parsed off the UI thread and put into the lists the grid shows in
         * onPostExecute.
         */
        val rows = ArrayList<JSONObject>()

        /**
         * Parses dataListM3U. A row with "adults" equal to 1 is dropped unless "see_adt" is true,
         * and every other row is kept.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            val jsonArray = JSONArray(dataListM3U)
            var i = 0
            while (i < jsonArray.length()) {
                val row = jsonArray.getJSONObject(i)
                if (row.getInt("adults") == 1) {
                    if (sharedPreferences.getBoolean("see_adt", true)) {
                        rows.add(row)
                    }
                } else {
                    rows.add(row)
                }
                i++
            }
            return null
        }

        /**
         * Builds a list item from one row and adds it to items unless an equal item is already
         * there.
         */
        fun addContentitems(json_file: JSONObject) {
            val id = json_file.getString("id")
            val name = json_file.getString("name")
            val path_lista = json_file.getString("path")
            val likes = json_file.getString("likes")
            val lenguage = json_file.getString("languages")
            val usuario = json_file.getString("user")
            val movies = json_file.getInt("movies")
            val iptv_24_7 = json_file.getInt("iptv_24_7")
            val iptv_channels = json_file.getInt("iptv_channels")
            val series = json_file.getInt("series")
            val sports = json_file.getInt("sports")
            val adults = json_file.getInt("adults")
            val other = json_file.getInt("others")

            val item_lista = Utils.items_lista(id, name, path_lista, likes, lenguage, usuario, "", movies, iptv_24_7, iptv_channels, series, sports, adults, other)
            if (!items.contains(item_lista)) {
                items.add(item_lista)
            }
            // While filtering, every item in items is checked again, this row included. The
            // contains check keeps matches from being added to items_filter twice.
            if (filter) {
                for (item in items) {
                    if (!items_filter.contains(item)) {
                        if (item.getAdults() != 1 || sharedPreferences.getBoolean("see_adt", true)) {
                            when (filter_type) {
                                "movies" -> {
                                    if (item.getMovies() == 1) items_filter.add(item)
                                }
                                "iptv_24_7" -> {
                                    if (item.getIptv_24_7() == 1) items_filter.add(item)
                                }
                                "iptv_channels" -> {
                                    if (item.getIptv_channels() == 1) items_filter.add(item)
                                }
                                "series" -> {
                                    if (item.getSeries() == 1) items_filter.add(item)
                                }
                                "sports" -> {
                                    if (item.getSports() == 1) items_filter.add(item)
                                }
                                "others" -> {
                                    if (item.getOther() == 1) items_filter.add(item)
                                }
                                "adults" -> {
                                    if (item.getAdults() == 1) items_filter.add(item)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // Locks on items, the same lock loadDataFilter holds, so a filter rebuild and a page
            // merge never change the lists at once.
            synchronized(items) { for (row in rows) addContentitems(row) }
            // The adapter and its grid layout are replaced only for a first page or a refresh with
            // no filter. The span count comes from R.integer.listas.
            if (!filter && !loading) {
                recycler_listas.adapter = adapterListasM3U(items)
                recycler_listas.layoutManager = GridLayoutManager(this@MainActivity, resources.getInteger(R.integer.listas))
            }
            // The adapter in place is told of the new rows. When paging it is only notified, so the
            // scroll position is kept; if a filter is active, that adapter shows items_filter.
            loading = false
            recycler_listas.adapter!!.notifyDataSetChanged()
            progress_listas.visibility = View.INVISIBLE
            if (swipe_main.isRefreshing) {
                swipe_main.isRefreshing = false
            }
        }
    }

    /**
     * Holds the list it was given (items or items_filter) and not a copy. Rows added to that list
     * therefore appear after the next notify.
     */
    inner class adapterListasM3U(val mItems: List<Utils.items_lista>) : RecyclerView.Adapter<adapterListasM3U.viewHolder>() {
        lateinit var update_item: Utils.items_lista
        val activity = this@MainActivity

        override fun onBindViewHolder(holder: viewHolder, position: Int) {
            holder.bindItems(mItems[position], position)
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.cv_listas, parent, false)
            return viewHolder(v)
        }

        inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adapter = this@adapterListasM3U

            @SuppressLint("SetTextI18n")
            fun bindItems(item: Utils.items_lista, pos: Int) {
                itemView.findViewById<TextView>(R.id.id_ls).text = "ID: " + item.getId()
                itemView.findViewById<TextView>(R.id.name_ls).text = item.getName()
                itemView.findViewById<TextView>(R.id.likes_ls).text = item.getLikes()
                itemView.findViewById<TextView>(R.id.name_user_ls).text = item.getUsuario()
                // A language string of 2 or more characters is shown as is. Example: "es" is
                // shown, while "" or "e" shows the no_especificado text.
                itemView.findViewById<TextView>(R.id.idioma_ls).text = (if (item.getLenguage().length >= 2) item.getLenguage() else this@MainActivity.getString(R.string.no_especificado))
                // A null category flag makes !! throw. The exception is caught and logged, so
                // binding still goes on to the like icon and the listeners.
                try {
                    itemView.findViewById<TextView>(R.id.tag_movies).visibility = Utils().verifyTag(item.getMovies()!!)
                    itemView.findViewById<TextView>(R.id.tag_iptv_24).visibility = Utils().verifyTag(item.getIptv_24_7()!!)
                    itemView.findViewById<TextView>(R.id.tag_iptv_ch).visibility = Utils().verifyTag(item.getIptv_channels()!!)
                    itemView.findViewById<TextView>(R.id.tag_series).visibility = Utils().verifyTag(item.getSeries()!!)
                    itemView.findViewById<TextView>(R.id.tag_sports).visibility = Utils().verifyTag(item.getSports()!!)
                    itemView.findViewById<TextView>(R.id.tag_adults).visibility = Utils().verifyTag(item.getAdults()!!)
                    itemView.findViewById<TextView>(R.id.tag_other).visibility = Utils().verifyTag(item.getOther()!!)
                } catch (e: Exception) {
                    Log.i("preuba", "error adapter recycler -> " + e)
                }

                // The filled thumb shows for ids in array_likes, and the outline thumb for all
                // others.
                if (array_likes.contains(item.getId())) {
                    itemView.findViewById<ImageView>(R.id.img_like).setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_thumb_up))
                } else {
                    itemView.findViewById<ImageView>(R.id.img_like).setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_thumb_up_outline))
                }
                // Listeners are recreated on every bind with this row's item and position, so a
                // recycled view acts on the row it now shows.
                itemView.setOnClickListener(BindItemClickListener(this, item))
                itemView.findViewById<ImageView>(R.id.report_ls).setOnClickListener(ReportClickListener(this, item))
                itemView.findViewById<LinearLayout>(R.id.ly_like).setOnClickListener(LikeClickListener(this, item, pos))
            }
        }

        /**
         * Fills the sheet's name, language and url, then toggles it through control_sheet, and
         * loads a fresh banner on every call.
         */
        fun asignarDatosBottomSheet(nombre: String, idiomas: String, url: String) {
            findViewById<TextView>(R.id.name_ls_sheet).text = nombre
            findViewById<TextView>(R.id.idioma_ls_sheet).text = if (idiomas.length >= 2) idiomas else this@MainActivity.getString(R.string.no_especificado)
            findViewById<TextView>(R.id.url_ls_sheet).text = url
            control_sheet()
            adView.loadAd(adRequest)
        }

        /**
         * Posts to update_content.php on the getUrl_conex_addonskd base, which is a different base
         * from the reads. The id, the action and the row position go to the request, and the
         * position also goes to the response listener. Timeout and retries match the other
         * requests.
         */
        fun updateLike(id: String, accion: String, position: Int) {

            val url = Utils().getUrl_conex_addonskd() + "update_content.php"
            val stringRequest = UpdateLikeRequest(this ,id, accion, url, position, Request.Method.POST, url, UpdateLikeResponseListener(this ,position), UpdateLikeErrorListener)
            stringRequest.retryPolicy = DefaultRetryPolicy(5000, 1, 1f)
            request_queue.add(stringRequest)
        }
    }

}
