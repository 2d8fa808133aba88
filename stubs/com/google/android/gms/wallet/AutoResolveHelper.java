// Stand-in for Google Pay's wallet API: opens the payment sheet for a task's outcome.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    static final String STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    /**
     * Unlike the real helper, reads the task's outcome at once rather than awaiting it, and opens
     * PaymentSheetActivity.
     */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        Intent sheet = new Intent(activity, PaymentSheetActivity.class);
        if (task.getException() instanceof ApiException) {
            sheet.putExtra(STATUS, ((ApiException) task.getException()).getStatus());
        } else if (task.getResult() instanceof PaymentData) {
            sheet.putExtra(PaymentData.EXTRA, ((PaymentData) task.getResult()).toJson());
        }
        activity.startActivityForResult(sheet, requestCode);
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : (Status) data.getParcelableExtra(STATUS);
    }
}
