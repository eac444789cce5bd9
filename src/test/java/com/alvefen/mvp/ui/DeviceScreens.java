package com.alvefen.mvp.ui;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.mvp.ui.main.MainActivity;
import com.alvefen.mvp.ui.wallswitch.detail.WallSwitchActivityTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Opens a device's screen from the device tab and finds what screens show, for their tests. */
public class DeviceScreens {

    private DeviceScreens() {
    }

    /**
     * Puts the device of this table on the user's device list, taps its row on the device tab and starts the
     * screen that the tap opens, as the program does.
     */
    public static <T extends Activity> T openFromDeviceTab(CloudStandIn cloud, String table, long id, String name,
                                                           Class<T> screen) {
        WallSwitchActivityTest.listed(cloud, table, id);
        if (cloud.find(table, "id", id).has("is_open")) {  // a door sensor's state, which its row shows
            cloud.find("devices", "id", id).add("is_open", cloud.find(table, "id", id).get("is_open"));
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CloudStandIn.waitFor(() -> WallSwitchActivityTest.row(main.getWindow().getDecorView(), name) != null);
        WallSwitchActivityTest.row(main.getWindow().getDecorView(), name).performClick();
        return Robolectric.buildActivity(screen, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The shown TextView with this text, or null. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts shown under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Clicks the list row (the RecyclerView's child) that shows this text. */
    public static void clickRow(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) view = (View) view.getParent();
        view.performClick();
    }

    /** Taps (touch down and up) the row at position, as a finger does: for lists that take taps by touch listener. */
    public static void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
