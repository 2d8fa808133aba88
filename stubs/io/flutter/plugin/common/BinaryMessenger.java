// Stand-in for the Flutter engine (not served by any registry here): the channels between the
// plug-ins and Dart. A caller plays the Dart side: send() delivers a method call to a channel's
// handler, and the listener hears each call that a plug-in invokes on its channel.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * A class passing MethodCall objects here, with no byte encoding; Flutter's messenger is an
 * interface carrying byte buffers.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private BiConsumer<String, MethodCall> dartListener;

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    void invokeMethod(String channel, MethodCall call) {
        if (dartListener != null) dartListener.accept(channel, call);
    }

    public void setDartListener(BiConsumer<String, MethodCall> listener) {
        dartListener = listener;
    }

    /** As Flutter does, a channel with no handler answers notImplemented and a handler's exception an error. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
