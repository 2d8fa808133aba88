/*
 * Gives tests the start's Dart side as an object. It builds MainActivity once and records every
 * call back in callsBack. send returns the reply as DartSide.Reply writes it, after idling the
 * main looper and running any activities started for a result.
 */
package ru.galbelio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Starts the app as Android does and plays the Dart side, as the start does. */
public class App {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /** The calls that the plug-ins made back, as "channel method arguments". */
    public final List<String> callsBack = new ArrayList<>();

    public App() {
        activity.getFlutterEngine().getDartExecutor().setDartListener(
                (channel, call) -> callsBack.add(channel + " " + call.method + " " + call.arguments));
    }

    /** Sends a call with its arguments as key, value, ... and answers its reply as the start prints it. */
    public String send(String channel, String method, Object... arguments) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments come in pairs of key then value. An odd count throws
        // ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException. With no arguments the call still carries an empty map, not null.
        for (int i = 0; i < arguments.length; i += 2) map.put((String) arguments[i], arguments[i + 1]);
        DartSide.Reply reply = new DartSide.Reply();
        activity.getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, map), reply);
        shadowOf(Looper.getMainLooper()).idle();
        DartSide.runStartedActivities(activity);
        return reply.text;
    }
}
