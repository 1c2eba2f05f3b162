/*
 * Stand-in for androidx.core ActivityCompat, written for this app's build: hands on to the
 * platform Activity API, so Robolectric's ShadowActivity records the permission request.
 */
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    /**
     * Passes straight to the platform call, unlike the library, which first lets an installed
     * PermissionCompatDelegate handle it and rejects null or empty permission names.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }
}
