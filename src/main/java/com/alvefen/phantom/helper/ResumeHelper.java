/*
 * A process-wide singleton that stores the current time under "last_resume" each time onResume()
 * is called.
 */
package com.alvefen.phantom.helper;

import android.content.Context;

/** Keeps when the React time-flow screen last came back to the front (preferences "resume_helper"). */
public class ResumeHelper {

    private static ResumeHelper instance;
    private final Context context;

    private ResumeHelper(Context context) {
        // Keeping the application context avoids holding the first caller's activity; the contexts
        // passed by later callers are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ResumeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResumeHelper(context);
        }
        return instance;
    }

    public void onResume() {
        // apply() writes in the background, so the call does not wait for the disk.
        context.getSharedPreferences("resume_helper", Context.MODE_PRIVATE).edit()
                .putLong("last_resume", System.currentTimeMillis()).apply();
    }
}
