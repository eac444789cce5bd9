package com.alvefen.phantom.android.ui.fenvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cms.iermu.baidu.LoginActivity;
import com.baidu.lightapp.plugin.videoplayer.coreplayer.LivePlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Old camera playback: PlayActivity, started as the old camera screen starts it, hands its URL to the player; the
 * old camera screen (FenvavelActivity) with no camera account signed in opens the camera SDK's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void playsTheUrlItIsGiven() {
        // The player's native libraries are not here (the player is a stand-in): count them as loaded.
        ReflectionHelpers.setStaticField(PlayActivity.class, "libLoaded", true);
        String url = "http://camera.example/vod/dev1?st=1500000000&et=1500000020";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
        intent.putExtra(PlayActivity.EXTRA_URL, url);
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        LivePlayerControl player = ReflectionHelpers.getField(activity, "playerControl");
        assertEquals(url, ReflectionHelpers.getField(player, "videoPath"));
    }

    @Test
    public void theOldCameraScreenWithNoAccountOpensTheSdkSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenvavelActivity.class)
                .putExtra(FenvavelActivity.EXTRA_TIME, 1500000000000L);
        Robolectric.buildActivity(FenvavelActivity.class, intent).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0)); // declared
    }
}
