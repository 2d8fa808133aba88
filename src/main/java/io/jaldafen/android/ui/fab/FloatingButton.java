/*
 * Exposes the two standard view constructors and passes the context and optional XML attributes
 * unchanged to the superclass.
 */
package io.jaldafen.android.ui.fab;

import android.content.Context;
import android.util.AttributeSet;

import io.jaldafen.android.f.c.b.c.a;

public class FloatingButton extends a {
    public FloatingButton(Context context) {
        super(context);
    }

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
