// Stand-in for the Flutter engine (not served by any registry here): the engine's plug-in registry.
package io.flutter.embedding.engine.plugins;

/**
 * Only add here; Flutter's registry can also look up and remove plug-ins.
 */
public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
