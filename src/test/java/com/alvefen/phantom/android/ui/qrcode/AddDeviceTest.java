/*
 * Runs the QR add-device flow. scan signs in, opens the scanner from DeviceAddEntryActivity, shows
 * PhoneCamera a URL ending in the code and returns the CaptureActivity once its name field exists.
 * Each test then types a name, saves and checks the success tip; the bulb test also checks the
 * cloud devices row and that MainActivity's device tab lists the bulb only on the Bedroom page.
 * The api field is replaced inside scan, so scan must run before any condition that calls
 * api.deliver(). texts and collect read a page's text by laying out the whole window and walking
 * its views.
 */
package com.alvefen.phantom.android.ui.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.cloud.PhoneCamera;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.ui.DeviceAddEntryActivity;
import com.alvefen.phantom.android.ui.OldApiServiceRunner;
import com.alvefen.phantom.camera.CaptureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Scan a device's QR code, name it, put it in a room; the device tab lists it in that room. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    /**
     * Set in scan rather than here, so each test gets a runner created after its sign-in and
     * camera setup.
     */
    private OldApiServiceRunner api;

    @Test
    public void scannedBulbIsNamedAndPutInARoom() throws Exception {
        CaptureActivity capture = scan("Q7B00131");
        Spinner rooms = capture.findViewById(R.id.spinner_device_room);
        // The room spinner gets its adapter only after the rooms arrive; selecting before that
        // would have nothing to pick.
        CloudStandIn.waitFor(() -> api.deliver() && rooms.getAdapter() != null);
        ((EditText) capture.findViewById(R.id.et_device_name)).setText("Desk lamp");
        rooms.setSelection(0);
        // Position 0 is the first room the adapter offers, and the same room later appears as the
        // device tab's page 1.
        assertEquals("Bedroom", ((TextView) rooms.getAdapter().getView(0, null, rooms)).getText().toString());
        ((Button) capture.findViewById(R.id.btn_save)).performClick();

        CloudStandIn.waitFor(() -> api.deliver() && capture.findViewById(R.id.tv_tip_success) != null);
        assertTrue(((TextView) capture.findViewById(R.id.tv_tip_success)).getText().toString().contains("Desk lamp"));
        // The scanned code Q7B00131 is expected to be stored as device_identifier B00131, the code
        // without its first two characters.
        assertEquals("Desk lamp", cloud.find("devices", "device_identifier", "B00131").get("name").getAsString());

        // the device tab lists it in the room picked
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.view_pager);
        // The tab must reach two pages before titles are read; Bedroom is expected at position 1.
        CloudStandIn.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals("Bedroom", pages.getAdapter().getPageTitle(1).toString());
        // Passing false moves the pager at once, with no scroll animation to run before the pages
        // are laid out.
        pages.setCurrentItem(1, false);
        assertTrue(texts(pages, 1).contains("Desk lamp"));
        // Checking page 0 too shows the lamp is listed only under the room it was put in.
        assertFalse(texts(pages, 0).contains("Desk lamp"));
    }

    /** A door sensor is a devices row with no bulb: named, it shows as added. */
    @Test
    public void scannedDoorSensorIsNamed() throws Exception {
        CaptureActivity capture = scan("Q7D00141");
        ((EditText) capture.findViewById(R.id.et_device_name)).setText("Cellar hatch");
        capture.findViewById(R.id.btn_save).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && capture.findViewById(R.id.tv_tip_success) != null);
        assertTrue(((TextView) capture.findViewById(R.id.tv_tip_success)).getText().toString().contains("Cellar hatch"));
    }

    /** A bulb named with a "$" and put in no room shows as added under that name. */
    @Test
    public void scannedBulbNamedWithADollarShowsAsAdded() throws Exception {
        CaptureActivity capture = scan("Q7B00131");
        // Unlike the bulb test, setSelection is never called here, so the save goes out with the
        // spinner left as loaded.
        CloudStandIn.waitFor(() -> api.deliver()
                && ((Spinner) capture.findViewById(R.id.spinner_device_room)).getAdapter() != null);
        ((EditText) capture.findViewById(R.id.et_device_name)).setText("Lamp $1");
        capture.findViewById(R.id.btn_save).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && capture.findViewById(R.id.tv_tip_success) != null);
        // The expected tip keeps the literal "$1" between curly quotes, so a name holding a dollar
        // sign must reach the tip unchanged.
        assertTrue(((TextView) capture.findViewById(R.id.tv_tip_success)).getText().toString().contains("“Lamp $1”"));
    }

    /** Signs in, opens the scanner from the add-device entry and shows it this code: the name step. */
    private CaptureActivity scan(String code) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cloud.signIn(context, "13800000001");
        // Installed before the scanner is built, so it is in place when CaptureActivity sets up
        // its view.
        PhoneCamera.install();
        api = new OldApiServiceRunner();
        DeviceAddEntryActivity entry = Robolectric.buildActivity(DeviceAddEntryActivity.class).setup().get();
        // Called directly with null for its view argument, as no button click is simulated.
        entry.scanDevice(null);
        Intent intent = Shadows.shadowOf(entry).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();

        CaptureView captureView = capture.findViewById(R.id.captureView);
        // The surface is reported ready before show is called; show then presents a URL whose last
        // path segment is the code.
        PhoneCamera.surfaceReady(captureView.getSurfaceView());
        PhoneCamera.show(captureView, "https://phantom.example/qr/" + code);
        // The name field appears only after the scan is accepted, so its presence marks the name
        // step.
        CloudStandIn.waitFor(() -> api.deliver() && capture.findViewById(R.id.et_device_name) != null);
        return capture;
    }

    /** The texts of the device tab's page at this position, laid out as on a phone. */
    private static List<String> texts(ViewPager pages, int position) {
        View root = pages.getRootView();
        // An exact 1080 by 1920 measure and layout give the pager a real width and each child a
        // real left edge; without them both would stay 0 and every child would match page 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            // A ViewPager places page n at n times its width, e.g. page 1 at left 1080 if the
            // pager is 1080 wide; only children at that offset are read.
            if (pages.getChildAt(i).getLeft() == position * pages.getWidth()) {
                collect(pages.getChildAt(i), texts);
            }
        }
        return texts;
    }

    /**
     * Depth-first: a view's own text is added before its children's, and Buttons count as well
     * since they are TextViews.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop without a
        // bad cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
