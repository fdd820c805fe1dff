package com.melberex.iptvlistasm3u

import android.util.Log
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentStatus
import java.net.URL

/**
 * Clase se encarga de mostrar un dialogo en donde el usuario da su concentimiento de aceptar que se le muestren anuncios personalizados
 */
internal class ConsentInfoListener(val activity: MainActivity):ConsentInfoUpdateListener {
    /**
     * A failure is only logged, and no consent form is shown.
     */
    override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
        Log.i("prueba","failed consent -> $errorDescription")
    }

    override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
        /**
         * Despues de la solicitud de [ConsentInformation] obtenemos el estado del consentimiento
         * si esta en estado [ConsentStatus.UNKNOWN] podemos mostrar el dialogo en caso contrario
         * esto quiere decir que el usuario ya a seleccionado una opcion sobre si quiere o no anuncios personalizados
         */
        if(consentStatus== ConsentStatus.UNKNOWN){
            // Throws MalformedURLException if url_politicas is not a valid URL.
            val privacyUrl= URL(Utils().url_politicas)
            val consentForm= ConsentForm.Builder(activity,privacyUrl)
                .withListener(ConsentFormCallback(outer = this, status = consentStatus))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption() //se configuran dos opciones (personalizado y no personalizado)
                .build()


            // Stored on the activity before load(), so it is in place when onConsentFormLoaded
            // calls back.
            activity.consentForm=consentForm
            activity.consentForm.load()

        }
    }
}
