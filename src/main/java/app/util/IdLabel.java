/*
 * Holds an int code and a label, both fixed once the constructor sets them.
 */
package app.util;

import androidx.annotation.NonNull;

public class IdLabel {
    private final int code;
    private final String label;

    public IdLabel(int code, @NonNull String label) {
        this.code = code;
        this.label = label;
    }
}
