/*
 * Drives the carrotquest channel through App as the Dart side would, and checks the reply strings,
 * log lines, shown notifications and started activities. Each test first sends deInit and then
 * setup, so state from app start or an earlier call does not leak in. notify sends a push to the
 * user whose title and body carry its id, and later assertions match those texts. The unread
 * checks rely on pushes being counted per conversation id, not per push.
 */
package ru.dalbera.carrotquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jaldafen.android.ChatActivity;
import io.jaldafen.android.ui.fab.FloatingButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.galbelio.App;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarrotquestPluginTest {
    /**
     * A new App is built for every test in startFresh, so each test has its own activity and
     * engine.
     */
    private App app;

    @Before
    public void startFresh() throws Exception {
        app = new App();
        // Its reply is not checked; the call only clears state so that setup below starts clean.
        app.send("carrotquest", "deInit");
        assertEquals("success true", app.send("carrotquest", "setup", "apiKey", "api-key", "appId", "app-1"));
    }

    /**
     * For example, notify("7", "c7") sends title "Support 7" and body "Hello 7" in conversation
     * c7. A null conversation id is sent as null.
     */
    private String notify(String id, String conversationId) throws Exception {
        return app.send("carrotquest", "sendFirebaseNotification", "id", id, "title", "Support " + id,
                "body", "Hello " + id, "conversation_id", conversationId, "direction", "to_user");
    }

    @Test
    public void authAnswersTrueAndTheSdkRefusalAsAnError() throws Exception {
        assertEquals("success true", app.send("carrotquest", "auth", "id", "user-1", "userAuthKey", "key"));
        // After deInit the SDK refuses auth, and the plug-in answers with an error reply rather
        // than throwing.
        app.send("carrotquest", "deInit");
        assertEquals("error Carrot is not set up: call Carrot.setup first null",
                app.send("carrotquest", "auth", "id", "user-1", "userAuthKey", "key"));
    }

    @Test
    public void openChatShowsTheChatScreenFromTheActivity() throws Exception {
        notify("1", "c1");
        assertEquals("success null", app.send("carrotquest", "openChat"));
        // openChat answers at once and starts ChatActivity from the activity; the test then builds
        // that screen itself from the started intent.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        // The first content view lists messages as "title: body", so the one push shows as
        // "Support 1: Hello 1".
        TextView messages = (TextView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Support 1: Hello 1", messages.getText().toString());
    }

    @Test
    public void userPropertiesReachTheSdkWithTheirOperation() throws Exception {
        assertEquals("success null", app.send("carrotquest", "setUserProperty", "key", "plan", "value", "gold"));
        // Values are sent as strings, and each property keeps its own operation, such as add, as
        // the log lines show.
        List<Map<String, Object>> list = Arrays.asList(property("city", "Moscow", "update_or_create"),
                property("visits", "1", "add"));
        assertEquals("success null", app.send("carrotquest", "setUserPropertyList", "propertyList", list));
        // The log lines are checked one by one with anyMatch, so their order is not checked.
        assertTrue(logged("Carrot", "user property: add visits=1"));
        assertTrue(logged("Carrot", "user property: update_or_create city=Moscow"));
    }

    private static Map<String, Object> property(String key, String value, String operation) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", key);
        map.put("value", value);
        map.put("operation", operation);
        return map;
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void trackEventTakesJsonParamsOnly() throws Exception {
        // eventParams is a JSON object inside a string. Leaving it out is allowed, while a string
        // that is not JSON is answered with an error that quotes it.
        assertEquals("success null", app.send("carrotquest", "trackEvent", "eventName", "opened", "eventParams", "{\"screen\": \"cart\"}"));
        assertEquals("success null", app.send("carrotquest", "trackEvent", "eventName", "closed"));
        assertTrue(app.send("carrotquest", "trackEvent", "eventName", "bad", "eventParams", "screen=cart")
                .startsWith("error Event params are not a JSON object: screen=cart"));
    }

    @Test
    public void setDebugIsReadBackAndAMissingValueTurnsItOff() throws Exception {
        app.send("carrotquest", "setDebug", "value", true);
        assertEquals("success true", app.send("carrotquest", "isDebug"));
        // Without a value argument setDebug turns debug off, as the next read shows.
        app.send("carrotquest", "setDebug");
        assertEquals("success false", app.send("carrotquest", "isDebug"));
    }

    @Test
    public void firebaseNotificationJoinsItsConversationAndIsShown() throws Exception {
        assertEquals("success null", notify("7", "c7"));
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Support 7", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello 7", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // A push with a null conversation id still gets an answer but adds no unread conversation,
        // so the count stays at 1 for c7.
        notify("8", null);
        assertEquals("success 1", app.send("carrotquest", "getUnreadConversationsCount"));
    }

    @Test
    public void unreadConversationsAreCountedUntilTheChatIsOpened() throws Exception {
        notify("1", "c1");
        notify("2", "c2");
        // Pushes for c1, c2 and c1 again count as two unread conversations, because c1 is counted
        // once.
        notify("3", "c1");
        assertEquals("success true", app.send("carrotquest", "hasUnreadConversations"));
        assertEquals("success 2", app.send("carrotquest", "getUnreadConversationsCount"));
        // Opening the chat marks every conversation as read.
        app.send("carrotquest", "openChat");
        assertEquals("success false", app.send("carrotquest", "hasUnreadConversations"));
    }

    @Test
    public void deInitForgetsTheSetupAndUnreadCallsThenAnswerFalseAndZero() throws Exception {
        notify("1", "c1");
        // deInit answers true and drops the unread state, so the next two calls answer false and 0
        // rather than an error.
        assertEquals("success true", app.send("carrotquest", "deInit"));
        assertEquals("success false", app.send("carrotquest", "hasUnreadConversations"));
        assertEquals("success 0", app.send("carrotquest", "getUnreadConversationsCount"));
    }

    @Test
    public void theChannelIsReleasedWhenTheEngineDetaches() throws Exception {
        // Destroying the engine detaches the plug-in, after which calls on its channel are
        // answered notImplemented.
        app.activity.getFlutterEngine().destroy();
        assertEquals("notImplemented", app.send("carrotquest", "isDebug"));
    }

    @Test
    public void floatingButtonOpensTheChatWhenClicked() throws Exception {
        // Both constructors, with and without attributes, must set the click handler.
        // getNextStartedActivity takes each start off the queue, so each pass sees only its own
        // button's start.
        for (FloatingButton button : new FloatingButton[]{new FloatingButton(app.activity),
                new FloatingButton(app.activity, Robolectric.buildAttributeSet().build())}) {
            assertTrue(button.performClick());
            assertEquals(ChatActivity.class.getName(), shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
