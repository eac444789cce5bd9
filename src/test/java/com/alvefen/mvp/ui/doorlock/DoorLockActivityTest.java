/*
 * Opens the door lock screen from its device-tab row and presses the open button once it is
 * visible. It then checks that the six digit boxes, read in order, spell the otp stored in the
 * cloud row for lock 641.
 */
package com.alvefen.mvp.ui.doorlock;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alvefen.mvp.ui.DeviceScreens.openFromDeviceTab;
import static org.junit.Assert.assertEquals;

/** The door lock screen shows a one-time unlock code from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockActivityTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void openShowsTheCloudsOneTimeCode() {
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        // opened from its row on the device tab
        DoorLockActivity activity = openFromDeviceTab(cloud, "mvp_door_locks", 641, "Front lock",
                DoorLockActivity.class);
        View open = activity.findViewById(R.id.btn_open);
        CloudStandIn.waitFor(() -> open.getVisibility() == View.VISIBLE);

        open.performClick();
        LinearLayout digits = activity.findViewById(R.id.lin_pwd);
        CloudStandIn.waitFor(() -> digits.getChildCount() == 6);

        StringBuilder shown = new StringBuilder();
        // Each child of lin_pwd holds one et_num field, and their texts are joined in child order,
        // so the digits must appear in the same order as the stored code.
        for (int i = 0; i < digits.getChildCount(); i++) {
            shown.append(((EditText) digits.getChildAt(i).findViewById(R.id.et_num)).getText());
        }
        assertEquals(cloud.find("mvp_door_locks", "id", 641).get("otp").getAsString(), shown.toString());
    }
}
