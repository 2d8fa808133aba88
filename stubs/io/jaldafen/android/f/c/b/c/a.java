// Replacement for the Carrot chat SDK: the floating chat button, a plain button that opens the chat.
package io.jaldafen.android.f.c.b.c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import io.jaldafen.android.Carrot;

public class a extends Button {
    public a(Context context) {
        this(context, null);
    }

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Chat");
        setOnClickListener(view -> Carrot.openChat(getContext()));
    }
}
