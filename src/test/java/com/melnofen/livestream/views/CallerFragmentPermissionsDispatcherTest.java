/*
 * Checks that getPermissionStatus and getDashboardPermissionStatus give the same code for the
 * camera permission as its state moves from never asked, to denied with a rationale, to granted.
 */
package com.melnofen.livestream.views;

import static com.melnofen.livestream.views.CallerFragmentPermissionsDispatcher.BLOCKED_OR_NEVER_ASKED;
import static com.melnofen.livestream.views.CallerFragmentPermissionsDispatcher.DENIED;
import static com.melnofen.livestream.views.CallerFragmentPermissionsDispatcher.GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallerFragmentPermissionsDispatcherTest {

    /**
     * Both helpers are checked against one expected code, so they must agree in every state.
     */
    private void assertStatus(Activity activity, int expected) {
        assertEquals(expected, CallerFragmentPermissionsDispatcher.getPermissionStatus(activity, Manifest.permission.CAMERA));
        assertEquals(expected, CallerFragmentPermissionsDispatcher.getDashboardPermissionStatus(activity, Manifest.permission.CAMERA));
    }

    @Test
    public void statusIsBlockedOrNeverAskedThenDeniedThenGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh activity has neither the grant nor a rationale flag, which reads as
        // BLOCKED_OR_NEVER_ASKED.
        assertStatus(activity, BLOCKED_OR_NEVER_ASKED);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertStatus(activity, DENIED);
        // The rationale flag stays true here, so a grant wins over it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertStatus(activity, GRANTED);
    }
}
