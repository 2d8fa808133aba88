// Replacement for the Carrot chat SDK: a user property and how it is applied.
package io.jaldafen.android.models;

public class UserProperty {
    public final String key;
    public final String value;
    public String operation = "update";

    public UserProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return operation + " " + key + "=" + value;
    }
}
