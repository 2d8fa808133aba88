// Replacement for the Carrot chat SDK: its plain chat screen, listing the conversations' messages.
package io.jaldafen.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messages = new TextView(this);
        messages.setText(String.join("\n", Carrot.getMessages()));
        setContentView(messages);
    }
}
