/*
 * Exercises DebugActivity's tools in one run on the same activity and text view: a broadcast push
 * bundle is printed, button 5 averages push delays from two preference files, button 1 clears the
 * push times, button 4 starts ReceiverService to register push, and button 2 opens the capture
 * test screen. The delay data is written before button 5 is pressed and cleared by button 1
 * afterwards, so the steps depend on this order.
 */
package com.alvefen.phantom.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alvefen.phantom.R;
import com.alvefen.phantom.service.ReceiverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Debug tools: DebugActivity shows pushed bundles and its buttons do what they say. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void showsPushedBundleAveragesDelaysAndStartsItsTools() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        TextView shown = (TextView) activity.findViewById(R.id.tv_push_msg);

        Bundle pushed = new Bundle();
        pushed.putString("cn.jpush.android.MESSAGE", "door opened");
        activity.sendBroadcast(new Intent(DebugActivity.ACTION_PUSH_MSG).putExtra(DebugActivity.EXTRA_MSG, pushed));
        // The broadcast is delivered on the main looper; idling it runs the receiver before the
        // text is read.
        ShadowLooper.idleMainLooper();
        // The expected text is a newline, then the key and value joined by ": ".
        assertEquals("\ncn.jpush.android.MESSAGE: door opened", shown.getText().toString());

        // push and owner receipt times of messages 0 and 1 (message 2 has no owner time): delays 500 and 300 ms
        activity.getSharedPreferences(FileUtil.TEMP_JPUSH, 0).edit().putLong("0", 1500).putLong("1", 2300).putLong("2", 9000).commit();
        activity.getSharedPreferences(FileUtil.TEMP_OWNER, 0).edit().putLong("0", 1000).putLong("1", 2000).commit();
        activity.findViewById(R.id.btn_5).performClick();
        // The average is (500 + 300) / 2 = 400; key 2 has only a push time, and counting it would
        // change the result.
        assertEquals("400", shown.getText().toString());
        activity.findViewById(R.id.btn_1).performClick();
        assertTrue(activity.getSharedPreferences(FileUtil.TEMP_JPUSH, 0).getAll().isEmpty());

        activity.findViewById(R.id.btn_4).performClick();
        // Button 4 must start the service with the REG_JPUSH action rather than open a screen.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ReceiverService.class.getName(), service.getComponent().getClassName());
        assertEquals(ReceiverService.Actions.REG_JPUSH, service.getAction());

        activity.findViewById(R.id.btn_2).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureTestActivity.class.getName(), scan.getComponent().getClassName());
        // Building the opened screen checks that it starts from the intent button 2 produced.
        Robolectric.buildActivity(CaptureTestActivity.class, scan).setup().get();
    }
}
