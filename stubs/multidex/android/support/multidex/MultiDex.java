// Stand-in for the support library's MultiDex, which no registry here serves. From Android 5.0 on
// the platform loads every dex file of an app itself, so install has nothing left to do there.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
