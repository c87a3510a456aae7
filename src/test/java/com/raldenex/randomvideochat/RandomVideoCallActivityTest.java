/*
 * Drives the waiting screen of a random call on Robolectric's clock. Once set up, its donut counts
 * up as seconds pass. When it runs out, the screen toasts that every user is busy and finishes
 * with RESULT_OK, while a screen left before then must stay silent.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RandomVideoCallActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void waitingCountsUpThenGivesUpWithResultOk() {
        RandomVideoCallActivity activity = Robolectric.buildActivity(RandomVideoCallActivity.class).setup().get();
        DonutProgress donut = (DonutProgress) activity.findViewById(R.id.donut_progress);
        assertTrue(donut.getMax() >= 700 && donut.getMax() < 800);
        TestSupport.idle(10);
        // After 10 seconds the donut stands near 100, about ten a second, so the 80 seconds
        // reached below cover any max under 800.
        assertEquals(100, donut.getProgress(), 10);
        assertNull(ShadowToast.getTextOfLatestToast());

        TestSupport.idle(70);
        assertEquals("All users are busy, Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void leavingEarlierShowsNothingLater() {
        ActivityController<RandomVideoCallActivity> controller = Robolectric.buildActivity(RandomVideoCallActivity.class).setup();
        TestSupport.idle(5);
        // Destroying at 5 seconds, long before the time runs out, must stop the pending work,
        // which the 80 idle seconds after it then prove.
        controller.pause().stop().destroy();
        TestSupport.idle(80);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
