// Stand-in for ActiveAndroid's entry point (com.activeandroid.ActiveAndroid), the apps' ORM, which no
// registry serves: opens the app's SQLite database through Cache.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {
    private ActiveAndroid() {}

    public static void initialize(Context context) {
        Cache.initialize(context);
    }
}
