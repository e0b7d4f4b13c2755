/*
 * Starts the app through BikeRig and checks the first screen it shows: the application object is a
 * DemoApplication, the blur layout's background colour is 0xBB000000, the light button is disabled
 * and the serial link reports state 0.
 */
package com.velrelia.user.my_bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.velrelia.user.my_bluetooth.application.DemoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardStartTest {
    private BikeRig rig;

    /**
     * Each test must assign rig before it ends, because this stops it after every test.
     */
    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void launcherShowsGreyedDashboardWaitingForTheBike() {
        rig = BikeRig.start();
        assertTrue(rig.activity.getApplication() instanceof DemoApplication);
        assertEquals(0xBB000000, ((ColorDrawable) rig.activity.findViewById(R.id.blur_layout).getBackground()).getColor());
        assertFalse(rig.activity.findViewById(R.id.light_button).isEnabled());
        assertEquals(0, rig.serial().getState());
    }
}
