/*
 * Shows the stored see_adt value in a switch and writes each change back to the preferences that
 * MainActivity holds.
 */
package com.melberex.iptvlistasm3u

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Switch

/**
 * The see_adt switch (show adult lists, on by default). A change asks MainActivity to reload on
 * return.
 */
class Settings : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val switchSeeAdt = findViewById<Switch>(R.id.switch_see_adt)
        switchSeeAdt.isChecked = MainActivity.sharedPreferences.getBoolean("see_adt", true)
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // right after the tap already sees the new value.
        switchSeeAdt.setOnCheckedChangeListener { _, isChecked ->
            MainActivity.sharedPreferences.edit().putBoolean("see_adt", isChecked).apply()
            MainActivity.refresh = true
        }
    }
}
