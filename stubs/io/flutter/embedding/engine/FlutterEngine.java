// Stand-in for the Flutter engine (not served by any registry here): holds the plug-ins and the
// messenger that stands where Dart would be.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine implements PluginRegistry {
    private final BinaryMessenger dartExecutor = new BinaryMessenger();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private ActivityPluginBinding activityPluginBinding;

    public FlutterEngine(Context context) {
        // No native engine or Dart code is started here, unlike Flutter; the messenger alone
        // stands where Dart would be.
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
    }

    public PluginRegistry getPlugins() {
        return this;
    }

    /**
     * A plain messenger class here, not Flutter's DartExecutor.
     */
    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }

    @Override
    public void add(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityPluginBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        activityPluginBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
        }
    }

    /** Offers the result to each listener until one claims it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return activityPluginBinding != null && activityPluginBinding.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins) {
            if (activityPluginBinding != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
            plugin.onDetachedFromEngine(pluginBinding);
        }
        activityPluginBinding = null;
        plugins.clear();
    }
}
