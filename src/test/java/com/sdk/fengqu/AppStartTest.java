/*
 * Runs one cold start under Robolectric and checks three things: the application object is
 * MyApplication, the launched activity is MainActivity.THIS, and by the time the game page loads
 * the SDK server has received exactly one users/update request.
 */
package com.sdk.fengqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.sdkbasepro.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsLikeAndroidAndReachesInitGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MainActivity activity = Harness.launch();
        assertEquals(MainActivity.THIS, activity);
        assertEquals(1, StandIns.sdk().received("users/update").size());
    }
}
