// Stand-in for Google Pay's wallet API: the user has no card in Google Pay unless a test's own call
// puts one in CARDS_ON_FILE. Requests are checked as Google Pay would check them.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentsClient {
    /** Card network to card number. */
    public static final Map<String, String> CARDS_ON_FILE = new LinkedHashMap<>();

    PaymentsClient() {
    }

    /** True when a CARD method of the request allows the network of a card on file. */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        try {
            // Answers with an already completed task based on CARDS_ON_FILE alone, whereas the
            // real client asks Google Play services asynchronously.
            return Tasks.forResult(cardNetwork(new JSONObject(request.toJson())) != null);
        } catch (JSONException e) {
            return developerError(e);
        }
    }

    /** Fails with a developer error on a bad request; gives no payment data when no card is on file. */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        try {
            JSONObject json = new JSONObject(request.toJson());
            JSONObject transaction = json.getJSONObject("transactionInfo");
            String totalPrice = transaction.getString("totalPrice");
            String currencyCode = transaction.getString("currencyCode");
            if (!(Double.parseDouble(totalPrice) > 0)) throw new IllegalArgumentException("totalPrice must be positive: " + totalPrice);
            Currency.getInstance(currencyCode);
            String network = cardNetwork(json);
            if (network == null) return Tasks.forResult(null);

            String number = CARDS_ON_FILE.get(network);
            JSONObject gateway = json.getJSONArray("allowedPaymentMethods").getJSONObject(0)
                    .getJSONObject("tokenizationSpecification").getJSONObject("parameters");
            // This token is plain JSON that echoes the request, whereas the real Google Pay token
            // is an encrypted payload meant for the gateway.
            String token = new JSONObject()
                    .put("gateway", gateway.getString("gateway"))
                    .put("gatewayMerchantId", gateway.getString("gatewayMerchantId"))
                    .put("totalPrice", totalPrice)
                    .put("currencyCode", currencyCode)
                    .put("cardNetwork", network)
                    .put("cardDetails", number.substring(number.length() - 4))
                    .toString();
            return Tasks.forResult(new PaymentData(new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0)
                    .put("paymentMethodData", new JSONObject()
                            .put("type", "CARD")
                            .put("tokenizationData", new JSONObject().put("type", "PAYMENT_GATEWAY").put("token", token)))
                    .toString()));
        } catch (JSONException | IllegalArgumentException e) {
            return developerError(e);
        }
    }

    private static <T> Task<T> developerError(Exception e) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, e.getMessage())));
    }

    private static String cardNetwork(JSONObject request) throws JSONException {
        JSONArray methods = request.getJSONArray("allowedPaymentMethods");
        for (int i = 0; i < methods.length(); i++) {
            JSONObject method = methods.getJSONObject(i);
            if (!"CARD".equals(method.optString("type"))) continue;
            JSONArray networks = method.getJSONObject("parameters").getJSONArray("allowedCardNetworks");
            for (int j = 0; j < networks.length(); j++) {
                if (CARDS_ON_FILE.containsKey(networks.getString(j))) return networks.getString(j);
            }
        }
        return null;
    }
}
