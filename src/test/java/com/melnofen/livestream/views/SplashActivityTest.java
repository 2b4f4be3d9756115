/*
 * Checks that SplashActivity finishes itself and opens the next screen chosen by the stored role
 * ID: "10" opens AdminActivity, "3" TeacherLoginActivity, and both an empty role and "7" open
 * LoginActivity.
 */
package com.melnofen.livestream.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void routesByTheStoredRole() {
        assertEquals(LoginActivity.class.getName(), screenOpenedFor(""));
        assertEquals(AdminActivity.class.getName(), screenOpenedFor("10"));
        assertEquals(TeacherLoginActivity.class.getName(), screenOpenedFor("3"));
        assertEquals(LoginActivity.class.getName(), screenOpenedFor("7"));
    }

    private String screenOpenedFor(String roleID) {
        // Saves the same login every time with only the role changed, so the chosen screen depends
        // on the role alone.
        AppPrefrences.saveLoginDetails("1", "9000000001", "", "Asha Rao", "1", "", "", "", roleID);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
