/*
 * Hosts the 3-D Secure dialog in its own activity and turns its outcome into an activity result.
 * onCreate reads the server URL, merchant data and authentication request from the launching
 * intent and shows the dialog through a back-stack transaction. Completion finishes with
 * RESULT_SUCCESS and the merchant data and response as extras, and failure finishes with
 * RESULT_FAILED and an error message. If the back stack empties first, the activity finishes as
 * cancelled.
 */
package ru.dalbera.cloudpayments.cloudpayments;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.cloudpayments.sdk.three_ds.ThreeDSDialogListener;
import ru.cloudpayments.sdk.three_ds.ThreeDsDialogFragment;

public class ThreeDomainSecureActivity extends AppCompatActivity implements ThreeDSDialogListener, FragmentManager.OnBackStackChangedListener {
    /**
     * The controller launches with this code and uses it to recognize this activity's results.
     */
    static final int REQUEST_CODE = 101;

    /**
     * Custom result codes that differ from the platform's RESULT_OK and RESULT_CANCELED.
     */
    static final int RESULT_SUCCESS = 101;
    static final int RESULT_FAILED = 102;

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

        String acsUrl = getIntent().getStringExtra("accessControlServerUrl");
        String merchantData = getIntent().getStringExtra("merchantData");
        String authenticationRequest = getIntent().getStringExtra("authenticationRequest");

        ThreeDsDialogFragment fragment = ThreeDsDialogFragment.newInstance(
                acsUrl,
                merchantData,
                authenticationRequest
        );

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Putting the dialog on the back stack means dismissing it pops the stack and triggers
        // onBackStackChanged.
        transaction.addToBackStack(null);
        fragment.show(transaction, "3DS");
    }

    @Override
    public void onAuthorizationCompleted(String merchantData, String authenticationResponse) {
        Intent result = new Intent()
                .putExtra("merchantData", merchantData)
                .putExtra("authenticationResponse", authenticationResponse);

        setResult(RESULT_SUCCESS, result);
        finish();
    }

    @Override
    public void onAuthorizationFailed(String error) {
        Intent result = new Intent()
                .putExtra("errorMessage", error);

        setResult(RESULT_FAILED, result);
        finish();
    }

    @Override
    public void onBackStackChanged() {
        // The 3DS dialog was dismissed without a result
        if (fragmentManager.getFragments().isEmpty()) {
            // The intent is empty because the controller's cancel branch reads no extras.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }
}
