package com.ixmeza.wolan.common;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's live screens, newest on top: BaseActivity pushes itself when created and removes
 * itself when destroyed.
 */
public class ActivityStack {

    private static final Stack<Activity> activities = new Stack<>();

    public static void push(Activity activity) {
        activities.push(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The top screen; the stack must not be empty.
     */
    public static Activity peek() {
        return activities.peek();
    }

    public static int size() {
        return activities.size();
    }

    /**
     * Finishes every screen and empties the stack.
     */
    public static void exitAll() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
