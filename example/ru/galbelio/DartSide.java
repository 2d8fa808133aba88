// The start: plays the Dart side of the app. It starts the app under Robolectric as Android does
// (SkApplication, then MainActivity), sends each call of the file that -Dcalls names to its channel,
// and prints each reply, each call that a plug-in makes back on its channel, and the app's log lines.
// An activity that a call starts for a result is run to its end and its result handed back to
// MainActivity before the next line. A line: <channel> <method> [JSON object of arguments]
package ru.galbelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DartSide {
    /** Keeps a reply as the start prints it: "success <value>", "error <code> <message>" or "notImplemented". */
    public static class Reply implements MethodChannel.Result {
        /**
         * Stays null when no reply arrives before the main looper goes idle, so the start then
         * prints "null". A later reply overwrites an earlier one.
         */
        public String text;

        @Override
        public void success(Object result) {
            // String concatenation turns a null result into "null", which is why tests expect
            // "success null" from calls that answer nothing.
            text = "success " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // errorDetails is dropped, and a null code or message prints as "null".
            text = "error " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }

    @Test
    public void run() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the application and
        // MainActivity are fully up before the first call is sent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();
        // Every call that a plug-in sends toward the Dart side is printed as soon as it is made,
        // so it can appear before the reply of the call that caused it.
        messenger.setDartListener((channel, call) -> System.out.println("call " + channel + " " + call.method + " " + call.arguments));
        // The file path comes from the calls system property. Without -Dcalls, Paths.get gets null
        // and throws, ending the run.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The split makes at most three words, so the JSON keeps its inner spaces. For
            // example, "carrotquest setDebug {\"value\": true}" gives carrotquest, setDebug and
            // {"value": true}.
            String[] words = line.trim().split("\\s+", 3);
            // A blank line splits into one empty word and is skipped, as is a line whose channel
            // word starts with #.
            if (words.length < 2 || words[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            Reply reply = new Reply();
            // Without a third word the call has null arguments. A third word that is not a JSON
            // object makes JSONObject throw and ends the run.
            messenger.send(words[0], new MethodCall(words[1], words.length > 2 ? toJava(new JSONObject(words[2])) : null), reply);
            // Idling runs the work that the call posted to the main thread, so a reply given there
            // is in reply.text before it is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(reply.text);
            // Activities are run only after the reply is printed, so the calls they cause are
            // printed after it.
            runStartedActivities(activity);
        }
    }

    /** Runs each activity that was started for a result to its end and hands its result back, as Android would. */
    public static void runStartedActivities(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started;
        // Each call takes one entry off the queue. A start that the result handling makes on this
        // activity is picked up by a later pass of the same loop.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            String name = started.intent.getComponent().getClassName();
            System.out.println("activity " + name);
            // The started intent is passed in so the child sees its extras. Class.forName fails if
            // the named class is not on the class path.
            Activity child = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started.intent).setup().get();
            // A negative request code asks for no result, so the child is only created and nothing
            // is handed back.
            if (started.requestCode < 0) continue;
            // Waits up to 20 seconds for the child to finish, idling every 10 ms so that work
            // posted from other threads can reach the main thread. A child that never finishes
            // hands back whatever result it has set by then.
            for (long end = System.currentTimeMillis() + 20000; !child.isFinishing() && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // receiveResult finds the request code recorded for this intent and calls
            // MainActivity's onActivityResult with it.
            shadowOf(activity).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** JSON as Flutter's codec hands it to Java: maps, lists, strings, numbers, booleans, null. */
    public static Object toJava(Object json) throws Exception {
        // Recursion turns nested objects and arrays into LinkedHashMap and ArrayList, keeping key
        // order. For example, {"a": [1, null]} becomes {a=[1, null]}.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toJava(((JSONArray) json).get(i)));
            return list;
        }
        // JSONObject.NULL marks a JSON null and becomes Java null. Strings, numbers and booleans
        // pass through as JSONObject parsed them.
        return json == JSONObject.NULL ? null : json;
    }
}
