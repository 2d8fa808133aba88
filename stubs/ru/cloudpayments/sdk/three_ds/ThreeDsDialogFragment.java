// Replacement for the CloudPayments SDK: the 3-D Secure dialog. No page can be drawn here, so it posts
// the form to the bank's ACS itself and reads the page that comes back: a form that carries PaRes
// completes the authorization, any other page or no answer fails it. The host activity closes it.
package ru.cloudpayments.sdk.three_ds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreeDsDialogFragment extends DialogFragment {
    private static final String TERM_URL = "https://localhost/three_ds/term";
    private static final Pattern INPUT = Pattern.compile("<input\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTRIBUTE = Pattern.compile("(name|value)\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    public static ThreeDsDialogFragment newInstance(String acsUrl, String md, String paReq) {
        Bundle args = new Bundle();
        args.putString("acsUrl", acsUrl);
        args.putString("md", md);
        args.putString("paReq", paReq);
        ThreeDsDialogFragment fragment = new ThreeDsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain text view here, where the real dialog shows the bank's page in a WebView for the
        // cardholder to answer.
        TextView text = new TextView(requireContext());
        text.setText("Connecting to the bank…");
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = requireArguments();
        final ThreeDSDialogListener listener = (ThreeDSDialogListener) requireActivity();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String page = post(args.getString("acsUrl"), "PaReq=" + encode(args.getString("paReq"))
                        + "&MD=" + encode(args.getString("md")) + "&TermUrl=" + encode(TERM_URL));
                Map<String, String> fields = formFields(page);
                String paRes = fields.get("PaRes");
                String md = fields.containsKey("MD") ? fields.get("MD") : args.getString("md");
                main.post(() -> {
                    if (paRes != null) listener.onAuthorizationCompleted(md, paRes);
                    else listener.onAuthorizationFailed(page);
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onAuthorizationFailed(e.getMessage()));
            }
        }).start();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (InputStream body = in) {
                return body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The named input fields of the page's forms. */
    private static Map<String, String> formFields(String page) {
        Map<String, String> fields = new HashMap<>();
        Matcher input = INPUT.matcher(page);
        while (input.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher attribute = ATTRIBUTE.matcher(input.group());
            while (attribute.find()) attributes.put(attribute.group(1).toLowerCase(), attribute.group(2));
            if (attributes.containsKey("name")) fields.put(attributes.get("name"), attributes.get("value"));
        }
        return fields;
    }
}
