/*
 * Drives Google Pay through the Wallet API on behalf of the plugin. initialize must run first to
 * create the PaymentsClient for the test or production environment, and until then
 * isGooglePayAvailable and request answer with the Uninitialized error. request builds a
 * PaymentDataRequest JSON whose card method is tokenized for the cloudpayments gateway, then hands
 * the task to AutoResolveHelper, which shows the payment sheet and delivers its outcome as an
 * activity result under REQUEST_CODE. The listener registered in the constructor turns that result
 * into one channel call carrying the token, a cancel, or a failure message. The Flutter result for
 * request therefore only confirms the launch.
 */
package ru.dalbera.cloudpayments.cloudpayments;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayController {
    /**
     * Tags activity results from the payment sheet so the listener can tell them apart from other
     * activities' results.
     */
    private static final int REQUEST_CODE = 6699;

    private Activity activity;
    private PaymentsClient paymentsClient;

    GooglePayController(final MethodChannel channel, final ActivityPluginBinding binding) {
        this.activity = binding.getActivity();

        // The anonymous listener captures the channel, which is why the constructor parameter is
        // final.
        PluginRegistry.ActivityResultListener listener = new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results with any other request code skip the switch and fall through to return
                // false.
                if (requestCode == REQUEST_CODE) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // One message is built up front and reused for every failure path in
                            // the OK branch.
                            String errorMessage = CloudpaymentsErrorsFactory.makeErrorMessage(CloudpaymentsErrorsFactory.InvalidResponse);
                            // Gives null when the intent carries no payment data, which is
                            // reported as a failure.
                            PaymentData paymentData = PaymentData.getFromIntent(data);

                            if (paymentData == null) {
                                channel.invokeMethod("onGooglePayRequestFailure", errorMessage);
                                break;
                            }

                            String json = paymentData.toJson();
                            if (json == null) {
                                channel.invokeMethod("onGooglePayRequestFailure", errorMessage);
                                break;
                            }

                            try {
                                // The token sits at paymentMethodData.tokenizationData.token; a
                                // missing key makes getJSONObject or getString throw
                                // JSONException, which is caught below and reported as a failure.
                                JSONObject root = new JSONObject(json);
                                JSONObject paymentMethodData = root.getJSONObject("paymentMethodData");
                                JSONObject tokenizationData = paymentMethodData.getJSONObject("tokenizationData");
                                String token = tokenizationData.getString("token");

                                if (token == null) {
                                    channel.invokeMethod("onGooglePayRequestFailure", errorMessage);
                                    break;
                                }

                                channel.invokeMethod("onGooglePayRequestSuccess", token);
                            } catch (Exception e) {
                                channel.invokeMethod("onGooglePayRequestFailure", errorMessage);
                            }

                            break;
                        // A user cancel is reported with no arguments, separately from failures.
                        case Activity.RESULT_CANCELED:
                            channel.invokeMethod("onGooglePayCanceled", null);
                            break;
                        case AutoResolveHelper.RESULT_ERROR:
                            // The status is read from the intent to choose a failure message, and
                            // a null status gets a generic fixed message.
                            Status status = AutoResolveHelper.getStatusFromIntent(data);

                            if (status == null) {
                                channel.invokeMethod("onGooglePayRequestFailure", "Не удалось создать платеж с Google Pay");
                                break;
                            }

                            // The codes 405, 404 and 402, together with DEVELOPER_ERROR and
                            // INTERNAL_ERROR, map to fixed messages. Those cases return false
                            // directly instead of breaking, with the same effect, because the
                            // method ends with return false anyway.
                            switch (status.getStatusCode()) {
                                case 405:
                                    channel.invokeMethod("onGooglePayRequestFailure", "Вероятно, вы используете версию приложения для разработчикаю.");
                                    return false;
                                case CommonStatusCodes.DEVELOPER_ERROR:
                                case 404:
                                    channel.invokeMethod("onGooglePayRequestFailure", "Неверные параметры оплаты. Обратитесь к разработчику приложения");
                                    return false;
                                case CommonStatusCodes.INTERNAL_ERROR:
                                case 402:
                                    channel.invokeMethod("onGooglePayRequestFailure", "Ошибка платежного сервиса. Попробуйте позже");
                                    return false;
                                default:
                                    // Unlisted status codes are reported with the number appended
                                    // in parentheses.
                                    channel.invokeMethod("onGooglePayRequestFailure", "Не удалось создать платеж с Google Pay (" + status.getStatusCode() + ")");
                                    break;
                            }
                            break;
                        default:
                            // Any other result code is reported with its number appended.
                            channel.invokeMethod("onGooglePayRequestFailure", "Неизвестная ошибка " + resultCode);
                            break;
                    }
                }

                // Every path returns false, so the result is never marked as consumed and other
                // registered listeners still see it.
                return false;
            }
        };

        // The listener stays registered on the binding and sees every activity result delivered
        // through it.
        binding.addActivityResultListener(listener);
    }

    /**
     * true selects ENVIRONMENT_TEST and false selects ENVIRONMENT_PRODUCTION. Each call replaces
     * paymentsClient, so a later initialize switches the environment.
     */
    void initialize(MethodChannel.Result result, Boolean isDevelopment) {
        try {
            if (isDevelopment == null) {
                String code = CloudpaymentsErrorsFactory.Uninitialized;
                result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
                return;
            }

            int environment = isDevelopment ? WalletConstants.ENVIRONMENT_TEST : WalletConstants.ENVIRONMENT_PRODUCTION;
            Wallet.WalletOptions options = new Wallet.WalletOptions.Builder().setEnvironment(environment).build();

            paymentsClient = Wallet.getPaymentsClient(activity, options);

            result.success(null);
        } catch (Exception e) {
            // On an exception, the localized message is sent as the error code and the plain
            // message as the error text.
            result.error(e.getLocalizedMessage(), e.getMessage(), null);
        }
    }

    void isGooglePayAvailable(final MethodChannel.Result result) {
        if (paymentsClient == null) {
            String code = CloudpaymentsErrorsFactory.Uninitialized;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        // The readiness request uses API version 2.0 and the same card method as request, but
        // without a tokenization specification.
        try {
            JSONObject json = new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("allowedPaymentMethods", new JSONArray()
                            .put(getPaymentMethod())
                    );

            IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(json.toString());

            Task<Boolean> task = paymentsClient.isReadyToPay(request);

            // The Flutter result is answered with the Boolean that isReadyToPay yields.
            task.addOnSuccessListener(new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean isAvailable) {
                    result.success(isAvailable);
                }
            });
        } catch (Exception e) {
            result.error(e.getLocalizedMessage(), e.getMessage(), null);
        }
    }

    /**
     * The checks run in order (client, store id, amount, currency), and the first failure answers
     * with its error code.
     */
    void request(final MethodChannel.Result result, String publicId, String currencyCode, Double amount) {
        if (paymentsClient == null) {
            String code = CloudpaymentsErrorsFactory.Uninitialized;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        if (publicId == null || publicId.isEmpty()) {
            String code = CloudpaymentsErrorsFactory.InvalidStorePublicId;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        // Zero or a negative amount fails this check; for example, 0.0 gives InvalidAmount.
        if (amount == null || amount <= 0) {
            String code = CloudpaymentsErrorsFactory.InvalidAmount;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        if(currencyCode == null || currencyCode.isEmpty()) {
            String code = CloudpaymentsErrorsFactory.InvalidCurrencyCode;
            result.error(code, CloudpaymentsErrorsFactory.makeErrorMessage(code), null);
            return;
        }

        try {
            // Adds a gateway tokenization spec to the base card method, with gateway
            // "cloudpayments" and the store public id as gatewayMerchantId.
            JSONObject paymentMethod = getPaymentMethod().put("tokenizationSpecification",
                    new JSONObject()
                            .put("type", "PAYMENT_GATEWAY")
                            .put("parameters", new JSONObject()
                                    .put("gateway", "cloudpayments")
                                    .put("gatewayMerchantId", publicId)
                            )
            );

            // totalPrice is Double.toString of the amount; for example, 150.0 becomes "150.0".
            JSONObject transactionInfo = new JSONObject()
                    .put("totalPrice", amount.toString())
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", currencyCode);

            // The request adds API version 2.0, a fixed merchant name, the tokenized card method
            // and the transaction info.
            JSONObject json = new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("merchantInfo", new JSONObject().put("merchantName", "Example Merchant"))
                    .put("allowedPaymentMethods", new JSONArray().put(paymentMethod))
                    .put("transactionInfo", transactionInfo);

            PaymentDataRequest request = PaymentDataRequest.fromJson(json.toString());
            Task<PaymentData> task = paymentsClient.loadPaymentData(request);

            // Launches the payment sheet; its outcome reaches the constructor's listener as an
            // activity result with REQUEST_CODE.
            AutoResolveHelper.resolveTask(task, this.activity, REQUEST_CODE);

            // Answering null here means only that the sheet was launched; the token or error comes
            // later over the channel.
            result.success(null);
        } catch (Exception e) {
            result.error("Не удалось инициировать оплату", e.getMessage(), null);
        }
    }

    /**
     * Builds a fresh object on each call, so adding tokenizationSpecification in request never
     * changes the readiness request. Allowed are PAN_ONLY and CRYPTOGRAM_3DS authentication on
     * MASTERCARD and VISA.
     */
    private JSONObject getPaymentMethod() throws JSONException {
        return new JSONObject().put("type", "CARD")
                .put("parameters", new JSONObject()
                        .put("allowedAuthMethods", new JSONArray()
                                .put("PAN_ONLY")
                                .put("CRYPTOGRAM_3DS")
                        )
                        .put("allowedCardNetworks", new JSONArray()
                                .put("MASTERCARD")
                                .put("VISA")
                        )
                );
    }
}
