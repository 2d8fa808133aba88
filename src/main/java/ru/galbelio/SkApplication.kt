/*
 * Sets up Carrot once in Application.onCreate, using the application context and fixed key and
 * app-id strings.
 */
package ru.galbelio

import io.jaldafen.android.Carrot
import io.flutter.app.FlutterApplication

class SkApplication : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        Carrot.setup(applicationContext,
            "CARROT_API_KEY",
            "CARROT_APP_ID")

    }
}
