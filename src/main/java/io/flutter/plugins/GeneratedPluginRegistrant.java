/*
 * Adds the two plug-ins to the engine one at a time, each in its own try block. A plug-in whose
 * construction or attachment throws is only logged under TAG, and the other is still added. The
 * engine receives the plug-ins in the order of the add calls.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the engine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new ru.dalbera.carrotquest.CarrotquestPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin carrotquest, ru.dalbera.carrotquest.CarrotquestPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new ru.dalbera.cloudpayments.cloudpayments.CloudpaymentsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin cloudpayments, ru.dalbera.cloudpayments.cloudpayments.CloudpaymentsPlugin", e);
        }
    }
}
