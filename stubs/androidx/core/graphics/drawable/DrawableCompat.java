/*
 * Stand-in for androidx.core DrawableCompat, written for this app's build: the platform drawable
 * already takes tints itself, so wrap hands back the same drawable.
 */
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    /**
     * Below API 23 androidx wraps the drawable for tinting, but this stub never does.
     */
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
