/*
 * Checks the cloudpayments channel through App: card cryptograms and the order of their input
 * checks, Apple Pay availability, and 3-D Secure. 3-D Secure is checked both against a local HTTP
 * server playing the access control server and through onActivityResult directly. threeDs starts
 * that server for one call, stores the form body the plug-in posts in posted, and answers with a
 * given page. stopAcs stops the server after each test. Calls that the plug-in makes back are read
 * from app.callsBack in the order they were made.
 */
package ru.dalbera.cloudpayments.cloudpayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.galbelio.App;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CloudpaymentsPluginTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh App from this
     * initializer.
     */
    private final App app = new App();
    private HttpServer acs;
    private String posted;

    @After
    public void stopAcs() {
        // acs stays null in tests that never start a server.
        if (acs != null) acs.stop(0);
    }

    private String card(String number, String date, String code, String publicId) throws Exception {
        return app.send("cloudpayments", "makeCryptogram", "cardNumber", number, "expirationDate", date,
                "verificationCode", code, "storePublicId", publicId);
    }

    @Test
    public void makeCryptogramAnswersANewCryptogramEachCall() throws Exception {
        String first = card("4242424242424242", "12/30", "123", "pk_test");
        String second = card("4242424242424242", "12/30", "123", "pk_test");
        // The assertion message shows the reply on failure. The cryptogram begins with the first
        // six and last four digits, then the expiry: 424242 + 4242 + 1230.
        assertTrue(first, first.startsWith("success 42424242421230"));
        assertTrue(first.length() > 300);
        // Two calls with the same input give different cryptograms, so the output does not depend
        // on the input alone.
        assertNotEquals(first, second);
    }

    @Test
    public void makeCryptogramReportsTheFirstBadInputInOrder() throws Exception {
        // Each line fixes one more field so that the next check fails. The order is card number,
        // then expiry (a bad or missing date), then an empty verification code, then an empty
        // store id.
        assertTrue(card("4242424242424241", "13/20", "", null).startsWith("error INVALID_CARD_NUMBER "));
        assertTrue(card("4242424242424242", "01/20", "", null).startsWith("error INVALID_EXPIRATION_DATE "));
        assertTrue(card("4242424242424242", null, "", null).startsWith("error INVALID_EXPIRATION_DATE "));
        assertTrue(card("4242424242424242", "12/30", "", null).startsWith("error INVALID_VERIFICATION_CODE "));
        assertTrue(card("4242424242424242", "12/30", "123", "").startsWith("error INVALID_STORE_PUBLIC_ID "));
    }

    @Test
    public void applePayIsNotAvailable() throws Exception {
        assertEquals("success false", app.send("cloudpayments", "isApplePayAvailable"));
    }

    private String threeDs(String page) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        acs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        acs.createContext("/acs", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        acs.start();
        return app.send("cloudpayments", "requestThreeDomainSecure", "accessControlServerUrl",
                "http://127.0.0.1:" + acs.getAddress().getPort() + "/acs", "merchantData", "md-1", "authenticationRequest", "pa req");
    }

    @Test
    public void threeDomainSecureSendsTheAcsAnswerBack() throws Exception {
        // The page holds a PaRes input, which the plug-in sends back as the authentication
        // response together with the merchant data.
        assertEquals("success null", threeDs("<form><input type=\"hidden\" name=\"PaRes\" value=\"pa-res-1\"><input name=\"MD\" value=\"md-1\"></form>"));
        // The form is posted URL-encoded, so the space in "pa req" arrives as +, followed by MD
        // and a TermUrl.
        assertTrue(posted, posted.startsWith("PaReq=pa+req&MD=md-1&TermUrl="));
        assertEquals(Arrays.asList("cloudpayments onThreeDomainSecureRequestSuccess {merchantData=md-1, authenticationResponse=pa-res-1}"), app.callsBack);
    }

    @Test
    public void threeDomainSecureFailsWithTheAcsPageOrWithoutAnAcs() throws Exception {
        // A page without PaRes is reported back whole as the failure message. The reply of this
        // call is not checked.
        threeDs("<html>Wrong code</html>");
        assertEquals(Arrays.asList("cloudpayments onThreeDomainSecureRequestFailure {errorMessage=<html>Wrong code</html>}"), app.callsBack);
        // Each missing argument has its own error code: first a missing server URL, then missing
        // merchant data.
        assertTrue(app.send("cloudpayments", "requestThreeDomainSecure", "merchantData", "md-1", "authenticationRequest", "x")
                .startsWith("error INVALID_ACCESS_CONTROL_SERVER_URL "));
        assertTrue(app.send("cloudpayments", "requestThreeDomainSecure", "accessControlServerUrl", "http://127.0.0.1:1/acs", "authenticationRequest", "x")
                .startsWith("error INVALID_MERCHANT_DATA "));
    }

    @Test
    public void threeDomainSecureControllerReportsEachResult() {
        int code = ThreeDomainSecureActivity.REQUEST_CODE;
        // true shows that the plug-in claims this request code; the cancelled result is reported
        // as a Dismissed page.
        assertTrue(app.activity.getFlutterEngine().onActivityResult(code, Activity.RESULT_CANCELED, new Intent()));
        app.activity.getFlutterEngine().onActivityResult(code, ThreeDomainSecureActivity.RESULT_FAILED, new Intent().putExtra("errorMessage", "declined"));
        // An unknown result code with null data still reports a failure, as a page titled Unknown
        // error.
        app.activity.getFlutterEngine().onActivityResult(code, 7, null);
        assertEquals(Arrays.asList(
                "cloudpayments onThreeDomainSecureRequestFailure {errorMessage=<!DOCTYPE html><html><head><title>Dismissed</title></head><body>}",
                "cloudpayments onThreeDomainSecureRequestFailure {errorMessage=declined}",
                "cloudpayments onThreeDomainSecureRequestFailure {errorMessage=<!DOCTYPE html><html><head><title>Unknown error</title></head><body>}"),
                app.callsBack);
    }
}
