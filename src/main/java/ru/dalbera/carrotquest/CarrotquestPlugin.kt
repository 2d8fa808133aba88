/*
 * Connects a Flutter method channel named "carrotquest" to the Carrot SDK. onAttachedToEngine
 * stores the application context and registers this object as the channel handler. onMethodCall
 * then sends each method name to a private handler, which reads the call arguments, invokes Carrot
 * and answers through Result. The handlers share two pieces of state set by lifecycle callbacks:
 * the context, which setup needs, and the current activity, which openChat passes on. Both are
 * cleared again on detach.
 */
package ru.dalbera.carrotquest

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import io.jaldafen.android.Carrot
import io.jaldafen.android.models.UserProperty
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class CarrotquestPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    private var context: Context? = null
    private var activity: Activity? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "carrotquest")
        channel?.setMethodCallHandler(this)
    }

    /**
     * Each branch hands result to one handler, which answers it. Names with no branch get
     * notImplemented, which the Dart side sees as a MissingPluginException.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {

        when (call.method) {
            "setup" -> setup(call, result)
            "auth" -> auth(call, result)
            "openChat" -> openChat(call, result)
            "setUserProperty" -> setUserProperty(call, result)
            "setUserPropertyList" -> setUserPropertyList(call, result)
            "trackEvent" -> trackEvent(call, result)
            "deInit" -> deInit(result)
            "setDebug" -> setDebug(call, result)
            "isDebug" -> isDebug(result)
            "sendFirebaseNotification" -> sendFirebaseNotification(call, result)
            "hasUnreadConversations" -> hasUnreadConversations(result)
            "getUnreadConversationsCount" -> getUnreadConversationsCount(result)
            else -> result.notImplemented()
        }
    }

    /**
     * Answers with the size of the list from Carrot.getUnreadConversations(). Any exception is
     * caught and answered as 0, so this call never returns an error to Dart.
     */
    private fun getUnreadConversationsCount(result: Result) {
        try {
            Log.d(TAG, "Carrot.getUnreadConversationsCount()")
            val unreadConversations = Carrot.getUnreadConversations()
            result.success(unreadConversations.size)
        } catch (ex: Exception) {
            result.success(0)
        }
    }

    /**
     * Uses the same query as getUnreadConversationsCount, reduced to a boolean. A failure answers
     * false instead of an error.
     */
    private fun hasUnreadConversations(result: Result) {
        try {
            Log.d(TAG, "Carrot.getUnreadConversations()")
            val unreadConversations = Carrot.getUnreadConversations()
            result.success(unreadConversations.isNotEmpty())
        } catch (ex: Exception) {
            result.success(false)
        }
    }

    /**
     * Rebuilds a push payload from five optional string arguments. Each one goes into a Bundle
     * under the same key, the Bundle is wrapped in a Firebase RemoteMessage, and Carrot receives
     * it with the application context. A missing argument is stored as a null value.
     */
    private fun sendFirebaseNotification(call: MethodCall, result: Result) {
        val id = call.argument<String?>("id")
        val title = call.argument<String?>("title")
        val body = call.argument<String?>("body")
        val conversationId = call.argument<String?>("conversation_id")
        val direction = call.argument<String?>("direction")

        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putString("title", title)
        bundle.putString("body", body)
        bundle.putString("conversation_id", conversationId)
        bundle.putString("direction", direction)
        val remoteMessage = RemoteMessage(bundle)
        Log.d(TAG, "Carrot.sendFirebasePushNotification()")
        Carrot.sendFirebasePushNotification(remoteMessage, context)
        result.success(null)
    }

    private fun isDebug(result: Result) {
        result.success(Carrot.isDebug())
    }

    private fun setDebug(call: MethodCall, result: Result) {
        // An absent or null "value" turns debug off, because the fallback is false.
        val value = call.argument<Boolean?>("value")
        Carrot.setDebug(value ?: false)
        result.success(null)
    }

    private fun auth(call: MethodCall, result: Result) {
        // id and userAuthKey are required. A missing one throws from !! before the try, so it does
        // not become result.error.
        val id = call.argument<String>("id")!!
        val userAuthKey = call.argument<String>("userAuthKey")!!

        Log.d(TAG, "Carrot.auth(id: $id)")
        try {
            Carrot.auth(id, userAuthKey)
            result.success(true)
        } catch (ex: Exception) {
            // The error code is the exception message, or "" when the message is null. The message
            // and details are null.
            result.error(ex.message ?: "", null, null)
        }
    }

    private fun deInit(result: Result) {
        Log.d(TAG, "Carrot.deInit()")
        Carrot.deInit()
        result.success(true)
    }

    private fun setUserProperty(call: MethodCall, result: Result) {
        // Only key is required. value may be null and is given to UserProperty as it is.
        val key = call.argument<String>("key")!!
        val value = call.argument<String?>("value")
        try {
            Log.d(TAG, "Carrot.setUserProperty(key: $key, value: $value)")
            Carrot.setUserProperty(UserProperty(key, value))
            result.success(null)
        } catch (ex: Exception) {
            result.error(ex.message ?: "", null, null)
        }
    }

    private fun setUserPropertyList(call: MethodCall, result: Result) {
        // Every map must hold String entries for "key", "value" and "operation", otherwise a cast
        // throws. The mapping runs before the try, so such a failure is not reported through
        // result.error. For example, a list of two maps yields two UserProperty objects that are
        // sent in one call.
        val propertyList = call.argument<List<Map<String, Any?>>>("propertyList")!!
            .map { map ->
                val key = map["key"] as String
                val value = map["value"] as String
                // apply sets operation after construction and returns the same object as the map
                // result.
                UserProperty(key, value).apply {
                    operation = map["operation"] as String
                }
            }
        try {
            Log.d(TAG, "Carrot.setUserProperty($propertyList)")
            Carrot.setUserProperty(propertyList)
            result.success(null)
        } catch (ex: Exception) {
            result.error(ex.message ?: "", null, null)
        }
    }

    private fun trackEvent(call: MethodCall, result: Result) {
        val eventName = call.argument<String>("eventName")!!
        // eventParams is passed through unparsed and may be null.
        val eventParams = call.argument<String?>("eventParams")
        try {
            Log.d(TAG, "Carrot.trackEvent(eventName: $eventName, eventParams: $eventParams)")
            Carrot.trackEvent(eventName, eventParams)
            result.success(null)
        } catch (ex: Exception) {
            result.error(ex.message ?: "", null, null)
        }
    }

    private fun openChat(call: MethodCall, result: Result) {
        try {
            // activity is null when no Activity is attached, for example during a configuration
            // change. It is passed to Carrot as it is.
            Carrot.openChat(activity)
            Log.d(TAG, "Carrot.openChat()")
            result.success(null)
        } catch (ex: Exception) {
            result.error(ex.message ?: "", null, null)
        }
    }

    private fun setup(call: MethodCall, result: Result) {
        // Requires an attached engine, otherwise !! on context throws. apiKey and appId are
        // required, and only appId is logged.
        val context = this.context!!
        val apiKey = call.argument<String>("apiKey")!!
        val appId = call.argument<String>("appId")!!
        Log.d(TAG, "Carrot.setup(appId: $appId)")
        Carrot.setup(context, apiKey, appId)
        result.success(true)
    }

    /**
     * Unregisters the handler and drops the context reference.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        context = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Cleared here and restored in onReattachedToActivityForConfigChanges. openChat in between
     * receives null.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    companion object {
        /**
         * Log tag used by every Log.d call in this class.
         */
        const val TAG = "carrotQuestPlugin"
    }
}
