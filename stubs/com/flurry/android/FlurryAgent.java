// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), not available here: it
// only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /**
     * Ignores apiKey and only logs, whereas Flurry's SDK opens an analytics session.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "start session " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "end session " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + " " + parameters);
    }
}
