package com.alvefen.phantom.android.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.cloud.PhoneCamera;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.DeviceAddEntryActivity;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.camera.CaptureView;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** C18: scan a device's QR code, name it, put it in a room; the cloud holds it. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    @Test
    public void scannedBulbIsNamedAndPutInARoom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cloud.signIn(context, "13800000001");
        PhoneCamera.install();
        OldApiServiceRunner api = new OldApiServiceRunner();
        DeviceAddEntryActivity entry = Robolectric.buildActivity(DeviceAddEntryActivity.class).setup().get();
        entry.scanDevice(null);
        Intent intent = Shadows.shadowOf(entry).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();

        CaptureView captureView = capture.findViewById(R.id.captureView);
        PhoneCamera.surfaceReady(captureView.getSurfaceView());
        PhoneCamera.show(captureView, "https://phantom.example/qr/Q7B00131");
        CloudStandIn.waitFor(() -> api.deliver() && capture.findViewById(R.id.et_device_name) != null);

        Spinner rooms = capture.findViewById(R.id.spinner_device_room);
        CloudStandIn.waitFor(() -> api.deliver() && rooms.getAdapter() != null);
        ((EditText) capture.findViewById(R.id.et_device_name)).setText("Desk lamp");
        rooms.setSelection(0);
        assertEquals("Hallway", ((TextView) rooms.getAdapter().getView(0, null, rooms)).getText().toString());
        ((Button) capture.findViewById(R.id.btn_save)).performClick();

        CloudStandIn.waitFor(() -> api.deliver() && capture.findViewById(R.id.tv_tip_success) != null);
        assertTrue(((TextView) capture.findViewById(R.id.tv_tip_success)).getText().toString().contains("Desk lamp"));
        assertEquals("Desk lamp", cloud.find("devices", "device_identifier", "B00131").get("name").getAsString());
        boolean inHallway = false;
        for (JsonElement bulbId : cloud.find("zones", "id", 1).getAsJsonArray("bulb_ids")) {
            inHallway |= bulbId.getAsLong() == 131;
        }
        assertTrue(inHallway);
    }
}
