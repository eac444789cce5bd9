// Stand-in for Baidu's GL2RenderJNIView (the Baidu player SDK is not served): the surface the
// player draws into. There is no native renderer, so it shows nothing and its handle is 0.
package com.baidu.android.glview;

import android.content.Context;
import android.view.SurfaceView;

public class GL2RenderJNIView extends SurfaceView {

    public GL2RenderJNIView(Context context) {
        super(context);
    }

    /** Handle of the native renderer; 0 = none. */
    public long GetRenderHandle() {
        return 0L;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
