/*
 * Drives Google Pay through the cloudpayments channel. PaymentsClient answers from its static
 * CARDS_ON_FILE map, and forgetCards empties that map after each test so cards do not carry over.
 * A request is answered at once, and its outcome comes back later as a call on the channel, after
 * App has run the payment sheet activity to its end. resultMessage and errorMessage skip the sheet
 * and feed onActivityResult directly, to check how each result and status code is worded.
 */
package ru.dalbera.cloudpayments.cloudpayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentsClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.galbelio.App;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GooglePayControllerTest {
    private final App app = new App();

    @After
    public void forgetCards() {
        PaymentsClient.CARDS_ON_FILE.clear();
    }

    private String request(double amount, String currencyCode) throws Exception {
        return app.send("cloudpayments", "requestGooglePay", "storePublicId", "pk_test", "amount", amount, "currencyCode", currencyCode);
    }

    @Test
    public void initializeThenAvailabilityFollowsTheCardsOnFile() throws Exception {
        // Without isDevelopment the controller answers an UNINITIALIZED error instead of
        // initialising.
        assertTrue(app.send("cloudpayments", "initializeGooglePay").startsWith("error UNINITIALIZED "));
        assertEquals("success null", app.send("cloudpayments", "initializeGooglePay", "isDevelopment", true));
        // With no card on file the readiness check answers false. One VISA card makes it true,
        // since the plug-in's request allows that network.
        assertEquals("success false", app.send("cloudpayments", "isGooglePayAvailable"));
        PaymentsClient.CARDS_ON_FILE.put("VISA", "4242424242424242");
        assertEquals("success true", app.send("cloudpayments", "isGooglePayAvailable"));
    }

    @Test
    public void requestOpensTheSheetAndItsOutcomeComesBack() throws Exception {
        // Before initialisation a request is refused with the same UNINITIALIZED error.
        assertTrue(request(100.0, "RUB").startsWith("error UNINITIALIZED "));
        app.send("cloudpayments", "initializeGooglePay", "isDevelopment", true);
        // A zero amount is answered with an error reply, not with a call back.
        assertTrue(request(0.0, "RUB").startsWith("error INVALID_AMOUNT "));
        // Each of these requests answers success null, and its outcome arrives as a call. With no
        // card the sheet is cancelled. The unknown currency XYZ fails as a developer error. Once a
        // MASTERCARD is on file, the third request succeeds.
        assertEquals("success null", request(100.0, "RUB"));
        assertEquals("success null", request(100.0, "XYZ"));
        PaymentsClient.CARDS_ON_FILE.put("MASTERCARD", "5555555555554444");
        assertEquals("success null", request(250.5, "RUB"));
        assertEquals(Arrays.asList("cloudpayments onGooglePayCanceled null",
                "cloudpayments onGooglePayRequestFailure Неверные параметры оплаты. Обратитесь к разработчику приложения"),
                app.callsBack.subList(0, 2));
        String success = app.callsBack.get(2);
        assertTrue(success, success.startsWith("cloudpayments onGooglePayRequestSuccess {"));
        // The success call carries the payment data JSON, whose token repeats the store public id
        // as gatewayMerchantId and the amount as "250.5".
        assertTrue(success, success.contains("\"gatewayMerchantId\":\"pk_test\"") && success.contains("\"totalPrice\":\"250.5\""));
    }

    private String resultMessage(int resultCode, Intent data) {
        app.callsBack.clear();
        // callsBack is cleared first, so get(0) is the call this one result makes. The request
        // code 6699 is fed in as it stands.
        app.activity.getFlutterEngine().onActivityResult(6699, resultCode, data);
        return app.callsBack.get(0);
    }

    private String errorMessage(int statusCode) {
        // The status is put under the extra name that AutoResolveHelper.getStatusFromIntent reads.
        Intent data = new Intent().putExtra("com.google.android.gms.common.api.AutoResolveHelper.status", new Status(statusCode));
        return resultMessage(AutoResolveHelper.RESULT_ERROR, data).replace("cloudpayments onGooglePayRequestFailure ", "");
    }

    @Test
    public void resultsAreReportedByCode() {
        assertEquals("Вероятно, вы используете версию приложения для разработчикаю.", errorMessage(405));
        // Codes 10 and 404 share one message, and so do 8 and 402. Any other code, such as 13,
        // gets the generic message with the code in brackets.
        assertEquals(errorMessage(10), errorMessage(404));
        assertEquals("Ошибка платежного сервиса. Попробуйте позже", errorMessage(8));
        assertEquals(errorMessage(8), errorMessage(402));
        assertEquals("Не удалось создать платеж с Google Pay (13)", errorMessage(13));
        assertEquals("cloudpayments onGooglePayRequestFailure Не удалось создать платеж с Google Pay",
                resultMessage(AutoResolveHelper.RESULT_ERROR, new Intent()));
        assertEquals("cloudpayments onGooglePayRequestFailure Не удалось разобрать ответ от платежной системы",
                resultMessage(Activity.RESULT_OK, new Intent()));
        // Any other result code is reported as an unknown error naming that code, here 5.
        assertEquals("cloudpayments onGooglePayRequestFailure Неизвестная ошибка 5", resultMessage(5, null));
    }
}
