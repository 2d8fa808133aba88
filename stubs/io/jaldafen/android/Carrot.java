// Replacement for the Carrot chat SDK, which no registry here serves. Its chat server can't be had, so
// it keeps its state in memory on the device and logs one line for each thing it would send.
package io.jaldafen.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import io.jaldafen.android.models.UserProperty;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Carrot {
    private static final String TAG = "Carrot";
    private static final String CHANNEL_ID = "carrot_chat";

    private static Context context;
    private static String apiKey;
    private static String appId;
    private static String userId;
    private static boolean debug;
    private static final List<UserProperty> userProperties = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();
    /** Each conversation's messages, by conversation id. */
    private static final Map<String, List<String>> conversations = new LinkedHashMap<>();
    private static final Set<String> unreadConversations = new LinkedHashSet<>();

    private Carrot() {
    }

    public static void setup(Context context, String apiKey, String appId) {
        Carrot.context = context.getApplicationContext();
        Carrot.apiKey = apiKey;
        Carrot.appId = appId;
        Log.i(TAG, "setup: app " + appId);
    }

    private static void checkSetup() {
        if (context == null) throw new IllegalStateException("Carrot is not set up: call Carrot.setup first");
    }

    public static void auth(String userId, String userAuthKey) {
        checkSetup();
        Carrot.userId = userId;
        Log.i(TAG, "auth: user " + userId);
    }

    public static void setUserProperty(UserProperty userProperty) {
        checkSetup();
        userProperties.add(userProperty);
        Log.i(TAG, "user property: " + userProperty);
    }

    public static void setUserProperty(List<UserProperty> userPropertyList) {
        for (UserProperty userProperty : userPropertyList) setUserProperty(userProperty);
    }

    /** The params, when given, must be a JSON object. */
    public static void trackEvent(String eventName, String eventParams) {
        checkSetup();
        if (eventParams != null) {
            try {
                new JSONObject(eventParams);
            } catch (JSONException e) {
                throw new IllegalArgumentException("Event params are not a JSON object: " + eventParams, e);
            }
        }
        events.add(eventName);
        Log.i(TAG, "event: " + eventName + " " + eventParams);
    }

    public static void setDebug(boolean debug) {
        Carrot.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** A message that carries a conversation_id joins that conversation, unread; others are left alone. */
    public static void sendFirebasePushNotification(RemoteMessage remoteMessage, Context context) {
        checkSetup();
        Map<String, String> data = remoteMessage.getData();
        String conversationId = data.get("conversation_id");
        if (conversationId == null) return;
        String title = data.get("title");
        String body = data.get("body");
        List<String> messages = conversations.get(conversationId);
        if (messages == null) conversations.put(conversationId, messages = new ArrayList<>());
        messages.add(title + ": " + body);
        unreadConversations.add(conversationId);
        Log.i(TAG, "message " + data.get("id") + " in conversation " + conversationId);

        NotificationManager manager = (NotificationManager) Carrot.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(conversationId.hashCode(), new Notification.Builder(Carrot.context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(title)
                .setContentText(body)
                .build());
    }

    public static List<String> getUnreadConversations() {
        checkSetup();
        return new ArrayList<>(unreadConversations);
    }

    /** Opens the chat screen from the given context; its conversations are read from then on. */
    public static void openChat(Context context) {
        checkSetup();
        if (context == null) throw new IllegalArgumentException("No context to open the chat from");
        context.startActivity(new Intent(context, ChatActivity.class));
        unreadConversations.clear();
        Log.i(TAG, "chat opened");
    }

    static List<String> getMessages() {
        List<String> messages = new ArrayList<>();
        for (List<String> conversation : conversations.values()) messages.addAll(conversation);
        return messages;
    }

    public static void deInit() {
        Log.i(TAG, "deInit: user " + userId);
        context = null;
        apiKey = null;
        appId = null;
        userId = null;
        userProperties.clear();
        events.clear();
        conversations.clear();
        unreadConversations.clear();
    }
}
