// Stand-in for the camera SDK's com.cms.iermu.cmsUtils (not served): the camera record, the
// screen to open after the camera sign-in, and a resource lookup by name.
package com.cms.iermu;

import android.app.Activity;
import android.content.Context;

public class cmsUtils {

    /** A camera of the account. devStatus: 0 = offline; bit 2 set = online, clear = asleep. */
    public static class baiduDevStruct {
        public String devID;
        public String devDesc;
        public int devStatus;
        public String devThumbnail;
    }

    private static Class<? extends Activity> nextActivity;

    public static void setNextActivity(Class<? extends Activity> activityClass) {
        nextActivity = activityClass;
    }

    public static Class<? extends Activity> getNextActivity() {
        return nextActivity;
    }

    /** Id of the app resource with this name and type ("string", "drawable", ...), 0 if none. */
    public static int getRes(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
