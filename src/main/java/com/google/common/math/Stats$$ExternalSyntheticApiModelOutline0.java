package com.google.common.math;

import android.security.keystore.KeyGenParameterSpec;

import com.vanniktech.rxpermission.ShadowActivity;

import java.time.Duration;

/**
 * Forwarders for keystore, time and permission calls present only on newer platform levels.
 */
public final /* synthetic */ class Stats$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ KeyGenParameterSpec.Builder m(String str, int i) {
        return new KeyGenParameterSpec.Builder(str, i);
    }

    /**
     * Converts milliseconds to a Duration, e.g. 1500 gives 1.5 seconds.
     */
    public static /* synthetic */ Duration m(long j) {
        return Duration.ofMillis(j);
    }

    public static final /* synthetic */ void m() {
    }

    public static /* synthetic */ void m(ShadowActivity shadowActivity, String[] strArr, int i) {
        // The request code comes back with the permission result, letting callers match replies.
        shadowActivity.requestPermissions(strArr, i);
    }

    public static /* synthetic */ boolean m(ShadowActivity shadowActivity, String str) {
        return shadowActivity.shouldShowRequestPermissionRationale(str);
    }
}
