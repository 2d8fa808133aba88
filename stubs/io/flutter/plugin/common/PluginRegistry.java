// Stand-in for the Flutter engine (not served by any registry here): the activity-result callback.
package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Only the activity-result listener is kept of Flutter's registry.
 */
public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
