/*
 * Checks how the app starts: the application class, the launch theme, and that both plug-ins
 * answer on their channels right after start. It also checks that each outline class's m method
 * calls through to the call it wraps, using small inputs whose results are easy to predict.
 */
package ru.galbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.transition.CanvasUtils$$ExternalSyntheticApiModelOutline0;
import androidx.webkit.internal.ApiHelperForO$$ExternalSyntheticApiModelOutline4;

import com.google.common.base.Internal$$ExternalSyntheticApiModelOutline0;
import com.google.common.math.Stats$$ExternalSyntheticApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsWithItsThemeAndBothPluginsAttached() throws Exception {
        // Robolectric creates the application named in the manifest, so this fails if
        // SkApplication is not that class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SkApplication);
        App app = new App();
        TypedValue background = new TypedValue();
        // Resolving windowBackground with references followed must land on the launch_background
        // drawable.
        app.activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(R.drawable.launch_background, background.resourceId);

        // SkApplication set Carrot up, so auth works before any setup call.
        assertEquals("success true", app.send("carrotquest", "auth", "id", "user-1", "userAuthKey", "key"));
        // A method the plug-in does not know is answered notImplemented rather than with an error.
        assertEquals("notImplemented", app.send("carrotquest", "noSuchMethod"));
        // The Google Pay controller exists only once the plug-in is attached to the activity.
        assertEquals("error UNINITIALIZED Something went wrong. Error: UNINITIALIZED",
                app.send("cloudpayments", "isGooglePayAvailable"));
    }

    @Test
    public void forwardersForwardToTheCallsTheyName() {
        // This m builds a Duration from milliseconds, so 1500 gives 1.5 seconds.
        assertEquals(Duration.ofMillis(1500), Stats$$ExternalSyntheticApiModelOutline0.m(1500L));
        // This m builds a PriorityQueue with the given comparator; in reverse order the largest
        // element, 3, sits at the head.
        PriorityQueue<Integer> queue = ApiHelperForO$$ExternalSyntheticApiModelOutline4.m(Comparator.reverseOrder());
        queue.add(1);
        queue.add(3);
        assertEquals(3, (int) queue.peek());
        // The returned object's getData gives back the first argument, and the null second
        // argument is accepted.
        assertEquals("hello", CanvasUtils$$ExternalSyntheticApiModelOutline0.m("hello", null).getData());
        AtomicBoolean closed = new AtomicBoolean();
        // Passing the stream to this m closes it, which runs its onClose handler.
        Internal$$ExternalSyntheticApiModelOutline0.m(Stream.of(1).onClose(() -> closed.set(true)));
        assertTrue(closed.get());
        // For a new FrameLayout, the overload of m that takes a view returns null.
        assertNull(Internal$$ExternalSyntheticApiModelOutline0.m(new FrameLayout(RuntimeEnvironment.getApplication())));
    }
}
