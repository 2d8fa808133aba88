/*
 * Static helpers that build a key generation spec builder, turn milliseconds into a Duration, or
 * forward permission requests and rationale checks to a ShadowActivity. Each returns the result as
 * is and keeps no state.
 */
package com.google.common.math;

import android.security.keystore.KeyGenParameterSpec;

import com.vanniktech.rxpermission.ShadowActivity;

import java.time.Duration;

public final /* synthetic */ class Stats$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ KeyGenParameterSpec.Builder m(String keystoreAlias, int purposes) {
        return new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
    }

    /**
     * For example, m(1500) gives a Duration of 1.5 seconds.
     */
    public static /* synthetic */ Duration m(long millis) {
        return Duration.ofMillis(millis);
    }

    public static final /* synthetic */ void m() {
    }

    public static /* synthetic */ void m(ShadowActivity shadowActivity, String[] permissions, int requestCode) {
        shadowActivity.requestPermissions(permissions, requestCode);
    }

    /**
     * Returns the activity's answer for the single permission unchanged.
     */
    public static /* synthetic */ boolean m(ShadowActivity shadowActivity, String permission) {
        return shadowActivity.shouldShowRequestPermissionRationale(permission);
    }
}
