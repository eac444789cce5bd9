package com.alvefen.mvp.data.db.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A timer keeps its time and weekdays, also across a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerSceneTest {

    @Test
    public void timeAndWeeksSurviveParcel() {
        TimerScene scene = new TimerScene();
        scene.setTime(7, 5);
        scene.setWeeks(new boolean[]{true, false, true, false, false, false, false});
        scene.scenario_id = 12L;
        scene.enabled = true;
        assertEquals("07:05", scene.time);
        assertEquals("1010000", scene.repeat);
        assertEquals("周一 周三", scene.getWeekString());

        Parcel parcel = Parcel.obtain();
        scene.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TimerScene copy = TimerScene.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(7, copy.getTimeHour());
        assertEquals(5, copy.getTimeMinute());
        assertArrayEquals(scene.getWeeks(), copy.getWeeks());
        assertEquals(Long.valueOf(12L), copy.scenario_id);
        assertTrue(copy.enabled);

        copy.setWeeks(new boolean[]{true, true, true, true, true, true, true});
        assertEquals("每天", copy.getWeekString());
    }
}
