/*
 * Stand-in for androidx.core ContextCompat, written for this app's build: hands on to the
 * platform API, so Robolectric's permission shadows answer checkSelfPermission.
 */
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ContextCompat {
    private ContextCompat() {
    }

    /**
     * This needs API 23, while androidx ContextCompat also serves older levels.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
