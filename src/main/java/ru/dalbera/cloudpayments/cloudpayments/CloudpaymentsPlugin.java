/*
 * Bridges a Flutter method channel named "cloudpayments" to native card, Google Pay and 3-D Secure
 * handling. onAttachedToEngine creates the channel and makes this object its handler. The activity
 * attach and reattach callbacks build the two controllers around the current activity binding and
 * the same channel, and the detach callbacks drop them. onMethodCall dispatches by method name:
 * makeCryptogram is validated and answered here, and the Google Pay and 3-D Secure calls go to the
 * controllers. Those controllers answer the call and later report outcomes back over the channel,
 * so forwarded calls use fields that are set only while an activity is attached.
 */
package ru.dalbera.cloudpayments.cloudpayments;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import ru.cloudpayments.sdk.cp_card.CPCard;

public class CloudpaymentsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private MethodChannel channel;

    private ThreeDomainSecureController threeDomainSecureController;
    private GooglePayController googlePayController;

    private static CloudpaymentsPlugin sharedInstance;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "cloudpayments");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The checks run in a fixed order (card number, expiry, verification code, store id), and
        // the first one that fails answers with its error code and stops.
        if (call.method.equals("makeCryptogram")) {
            String cardNumber = call.argument("cardNumber");
            // A value in MM/YY form loses its slash and becomes MMYY before validation, and a
            // missing argument stays null.
            String expiredDate = fixExpirationDate(call.argument("expirationDate"));
            String cvv = call.argument("verificationCode");
            String publicId = call.argument("storePublicId");

            if (!CPCard.isValidNumber(cardNumber)) {
                String code = CloudpaymentsErrorsFactory.InvalidCardNumber;
                result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
                return;
            }

            // The null test is needed because fixExpirationDate passes a missing argument through
            // as null.
            if (expiredDate == null || !CPCard.isValidExpDate(expiredDate)) {
                String code = CloudpaymentsErrorsFactory.InvalidExpirationDate;
                result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
                return;
           }
            if (cvv == null || cvv.isEmpty()) {
                String code = CloudpaymentsErrorsFactory.InvalidVerificationCode;
                result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
                return;
            }

            if (publicId == null || publicId.isEmpty()) {
                String code = CloudpaymentsErrorsFactory.InvalidStorePublicId;
                result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
                return;
            }

            CPCard card = new CPCard(cardNumber, expiredDate, cvv);

            // If cryptogram creation throws, the exception's canonical class name becomes the
            // error code and its localized message the error text.
            try {
                String cryptogram = card.cardCryptogram(publicId);
                result.success(cryptogram);
            } catch (Exception e) {
                result.error(e.getClass().getCanonicalName(), e.getLocalizedMessage(), null);
            }

            return;
        }

        // These branches are separate ifs rather than else-ifs, but each compares against a
        // different name, so at most one runs. On this platform the Apple Pay query is always
        // answered false.
        if (call.method.equals("isApplePayAvailable")) {
            result.success(false);
        }

        if (call.method.equals("initializeGooglePay")) {
            // This stays null when the argument is absent, and initialize then answers with the
            // Uninitialized error.
            Boolean isDevelopment = call.argument("isDevelopment");

            googlePayController.initialize(result, isDevelopment);
        }

        if (call.method.equals("isGooglePayAvailable")) {
            googlePayController.isGooglePayAvailable(result);
        }

        if (call.method.equals("requestGooglePay")) {
            String storePublicId = call.argument("storePublicId");
            // The amount is read as a Double, and the controller rejects a null or non-positive
            // value.
            Double amount = call.argument("amount");
            String currencyCode = call.argument("currencyCode");

            // The currency code is passed before the amount, matching the order of the
            // controller's parameters.
            googlePayController.request(result, storePublicId, currencyCode, amount);
        }

        if (call.method.equals("requestThreeDomainSecure")) {
            String accessControlServerUrl = call.argument("accessControlServerUrl");
            String merchantData = call.argument("merchantData");
            String authenticationRequest = call.argument("authenticationRequest");

            // The controller checks the three strings, launches the 3-D Secure screen and answers
            // at once; the outcome comes later as a channel call.
            threeDomainSecureController.request(result, accessControlServerUrl, merchantData, authenticationRequest);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Each controller registers its own activity result listener on this binding.
        threeDomainSecureController = new ThreeDomainSecureController(channel, binding);
        googlePayController = new GooglePayController(channel, binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        threeDomainSecureController = null;
        googlePayController = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // A configuration change gives a new binding, so both controllers are rebuilt around it.
        threeDomainSecureController = new ThreeDomainSecureController(channel, binding);
        googlePayController = new GooglePayController(channel, binding);
    }

    @Override
    public void onDetachedFromActivity() {
        threeDomainSecureController = null;
        googlePayController = null;
    }

    /**
     * Removes every slash and returns null for null input.
     */
    private static String fixExpirationDate(String twoSidedDate) {
        if (twoSidedDate == null) return null;

        return twoSidedDate.replaceAll("/", "");
    }
}
