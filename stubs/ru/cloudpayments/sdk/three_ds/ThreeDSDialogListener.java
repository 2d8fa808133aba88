// Replacement for the CloudPayments SDK: what the 3-D Secure dialog tells its host activity.
package ru.cloudpayments.sdk.three_ds;

public interface ThreeDSDialogListener {
    void onAuthorizationCompleted(String md, String paRes);

    void onAuthorizationFailed(String html);
}
