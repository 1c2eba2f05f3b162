/*
 * Stand-in for androidx.multidex MultiDex, written for this app's build: the runtime loads every
 * dex file itself, so install has nothing to do.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    /**
     * Below API 21 androidx loads the secondary dex files here, but this stub never does.
     */
    public static void install(Context context) {
    }
}
