// Stand-in for LitePal's org.litepal.LitePalApplication (LitePal 1.x), a small replacement written
// from this app's callers: an Application that keeps itself as the context the database opens with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** For an app that does not extend this class. */
    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
