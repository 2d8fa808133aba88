// Stand-in for Google Pay's wallet API: the payment sheet. It ends with the error when the request
// failed, cancelled when no card is on file (nothing paid), else with the payment data.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentSheetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int resultCode = request.hasExtra(AutoResolveHelper.STATUS) ? AutoResolveHelper.RESULT_ERROR
                : request.hasExtra(PaymentData.EXTRA) ? RESULT_OK : RESULT_CANCELED;
        setResult(resultCode, new Intent().putExtras(request));
        finish();
    }
}
