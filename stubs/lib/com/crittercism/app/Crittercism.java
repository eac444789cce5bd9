// Stand-in for Crittercism's crash reporter (not served): initialize does nothing.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {

    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
    }
}
