package com.melberex.iptvlistasm3u

import android.os.Bundle
import android.util.Log
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

internal class ConsentFormCallback(private val outer: ConsentInfoListener, val status: ConsentStatus?) : ConsentFormListener() {
    /**
     * Loading is asynchronous, so the form is shown only from this callback.
     */
    override fun onConsentFormLoaded() {
        super.onConsentFormLoaded()
        outer.activity.mostrarConsent()
    }

    override fun onConsentFormError(errorDescription: String?) {
        super.onConsentFormError(errorDescription)
        Log.i("prueba","error -> $errorDescription")
        // Handles only the case where the status passed in was UNKNOWN.
        if(status == ConsentStatus.UNKNOWN) {
            val extras: Bundle = Bundle()
            extras.putString("npa", ConsentStatus.PERSONALIZED.ordinal.toString())
            MainActivity.adRequest = AdRequest.Builder()
                .addTestDevice(Utils().getId_tester())
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        }
    }

    override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
        super.onConsentFormClosed(consentStatus, userPrefersAdFree)
        /**
         * Se ejecuta cuando se cierra el fomulario/dialogo el cual le pregunta al usuario
         * si acepta que le muestren anuncio personalizados
         * en esta callback se arma el bundle con el valor de la decision del usuario
         * y la solicitud que lo lleva queda para los anuncios que se cargan después
         * */
        val extras = Bundle()
        // Throws if the form closes without a status. The extra carries the enum's ordinal as
        // text, so reordering ConsentStatus changes the value sent.
        extras.putString("npa", consentStatus!!.ordinal.toString())

        Log.i("prueba","ordinal -> ${consentStatus.ordinal} consent -> $consentStatus ")
        MainActivity.adRequest = AdRequest.Builder()
            .addTestDevice(Utils().getId_tester())
            .addNetworkExtrasBundle(AdMobAdapter::class.java,extras)
            .build()
    }

}
