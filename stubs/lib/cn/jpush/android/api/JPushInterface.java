// Stand-in for cn.jpush.android.api.JPushInterface (the JPush client), a small replacement written
// from this app's callers: the real client is not served and cannot reach its push servers here.
// init() makes a registration id once per install and keeps it in SharedPreferences; until then
// getRegistrationID returns "", as the real client does before it has registered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_REGISTRATION_ID)) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        if (debugMode) {
            Log.d(TAG, "init, registered");
        }
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }

    /** The tags JPush accepts: 1 to 40 letters, digits or _-@!#$&*+=.| each. */
    public static Set<String> getStringTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<String>();
        for (String tag : tags) {
            if (tag != null && tag.matches("[\\p{L}\\p{N}_\\-@!#$&*+=.|]{1,40}")) {
                valid.add(tag);
            }
        }
        return valid;
    }
}
