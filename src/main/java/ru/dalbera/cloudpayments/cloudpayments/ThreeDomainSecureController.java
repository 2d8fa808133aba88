/*
 * Launches ThreeDomainSecureActivity for a 3-D Secure check and reports its outcome to Flutter
 * over the channel. request checks three strings, starts the activity for a result and answers the
 * call at once with null. The outcome arrives later in onActivityResult, which the constructor
 * registers on the binding. A result with the activity's REQUEST_CODE becomes one channel call:
 * onThreeDomainSecureRequestSuccess with the merchant data and authentication response, or
 * onThreeDomainSecureRequestFailure with an errorMessage map for a cancel, a failure or any other
 * code.
 */
package ru.dalbera.cloudpayments.cloudpayments;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.LinkedHashMap;

public class ThreeDomainSecureController implements PluginRegistry.ActivityResultListener {
    private MethodChannel channel;
    private Activity activity;

    ThreeDomainSecureController(MethodChannel channel, ActivityPluginBinding binding) {
        this.channel = channel;
        // This activity is the context for the launch intent and the caller of
        // startActivityForResult.
        this.activity = binding.getActivity();

        binding.addActivityResultListener(this);
    }

    void request(MethodChannel.Result result, String acsUrl, String merchantData, String authenticationRequest) {
        // The checks run in order (server URL, merchant data, authentication request), and an
        // empty string counts as missing.
        if (acsUrl == null || acsUrl.isEmpty()) {
            String code = CloudpaymentsErrorsFactory.InvalidAccessControlServerUrl;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        if(merchantData == null || merchantData.isEmpty()) {
            String code = CloudpaymentsErrorsFactory.InvalidMerchantData;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        if(authenticationRequest == null || authenticationRequest.isEmpty()) {
            String code = CloudpaymentsErrorsFactory.InvalidAuthenticationRequest;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        Intent intent = new Intent(this.activity, ThreeDomainSecureActivity.class)
                .putExtra("accessControlServerUrl", acsUrl)
                .putExtra("merchantData", merchantData)
                .putExtra("authenticationRequest", authenticationRequest);
        // Using the activity's REQUEST_CODE is what lets onActivityResult match this launch's
        // result.
        this.activity.startActivityForResult(intent, ThreeDomainSecureActivity.REQUEST_CODE);

        // Success here confirms only the launch; the authentication outcome comes through the
        // channel.
        result.success(null);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Returns true only for its own request code, which marks the result handled, and returns
        // false for all others.
        if (requestCode == ThreeDomainSecureActivity.REQUEST_CODE) {
            switch (resultCode) {
                // Cancel covers the activity finishing after its dialog stack emptied, and it is
                // reported as a failure with a fixed HTML fragment as the message.
                case Activity.RESULT_CANCELED:
                    channel.invokeMethod(
                        "onThreeDomainSecureRequestFailure",
                        new LinkedHashMap<String, String>() {{
                            put("errorMessage", "<!DOCTYPE html><html><head><title>Dismissed</title></head><body>");
                        }}
                    );
                    break;
                case ThreeDomainSecureActivity.RESULT_SUCCESS:
                    // These locals are final so the anonymous map initializer can capture them;
                    // the activity always sets both extras with RESULT_SUCCESS.
                    final String merchantData = data.getStringExtra("merchantData");
                    final String authenticationResponse = data.getStringExtra("authenticationResponse");

                    channel.invokeMethod(
                            "onThreeDomainSecureRequestSuccess",
                            new LinkedHashMap<String, String>() {{
                                put("merchantData", merchantData);
                                put("authenticationResponse", authenticationResponse);
                            }}
                    );
                    break;
                case ThreeDomainSecureActivity.RESULT_FAILED:
                    // With RESULT_FAILED the activity passes on the dialog's error string under
                    // this key.
                    final String errorMessage = data.getStringExtra("errorMessage");
                    channel.invokeMethod(
                            "onThreeDomainSecureRequestFailure",
                            new LinkedHashMap<String, String>() {{
                                put("errorMessage", errorMessage);
                            }}
                    );
                    break;
                // Any other code, such as RESULT_OK, is reported as a failure with a different
                // fixed HTML fragment.
                default:
                    channel.invokeMethod(
                            "onThreeDomainSecureRequestFailure",
                            new LinkedHashMap<String, String>() {{
                                put("errorMessage", "<!DOCTYPE html><html><head><title>Unknown error</title></head><body>");
                            }}
                    );
                    break;
            }

            return true;
        } else return false;
    }
}
