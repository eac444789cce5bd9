package com.alvefen.phantom.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvefen.cloud.CloudStandIn;
import com.alvefen.phantom.R;
import com.alvefen.phantom.android.api.provider.PhantomProvider;
import com.alvefen.phantom.android.ui.zone.NewOrEditZoneActivity;
import com.alvefen.phantom.android.ui.zone.ZonesFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** H1: the old zones tab and its scene screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldZonesAndScenesTest {

    @Rule
    public CloudStandIn cloud = new CloudStandIn();

    private OldApiServiceRunner api;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhantomProvider.class, "com.alvefen.phantom.android.provider");
        cloud.signIn(RuntimeEnvironment.getApplication(), "13800000001");
        api = new OldApiServiceRunner();
    }

    @Test
    public void newZoneWithTwoBulbsShowsInZonesAndOnTheCloud() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ZonesFragment zones = new ZonesFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, zones).commitNow();
        RecyclerView grid = host.get().findViewById(R.id.recycler_zones);
        CloudStandIn.waitFor(() -> api.deliver() && texts(grid).contains("Hallway"));

        // the add tile is the last one
        View add = layout(grid).getChildAt(grid.getAdapter().getItemCount() - 1);
        add.performClick();
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        assertEquals(NewOrEditZoneActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<NewOrEditZoneActivity> editor = Robolectric.buildActivity(NewOrEditZoneActivity.class,
                started.intent).setup();
        RecyclerView bulbs = editor.get().findViewById(R.id.recycler_bulb_chooser);
        CloudStandIn.waitFor(() -> api.deliver() && texts(bulbs).contains("Ceiling"));
        click(bulbs, "Desk lamp");
        click(bulbs, "Ceiling");
        ((EditText) editor.get().findViewById(R.id.text_zone_name)).setText("Study");
        editor.get().findViewById(R.id.btn_save_zone).performClick();
        CloudStandIn.waitFor(() -> api.deliver() && editor.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor.get()).getResultCode());

        JsonObject study = cloud.find("zones", "name", "Study");
        assertEquals("[11,12]", study.get("bulb_ids").toString());

        shadowOf(host.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        CloudStandIn.waitFor(() -> api.deliver() && texts(grid).contains("Study"));
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    static void click(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }
}
