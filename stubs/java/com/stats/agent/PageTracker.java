// Stand-in for an outside page-statistics SDK (com.stats.agent.PageTracker): records nothing.
package com.stats.agent;

import android.content.Context;

public class PageTracker {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
