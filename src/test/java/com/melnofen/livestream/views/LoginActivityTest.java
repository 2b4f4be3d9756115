/*
 * Tests the login screen. On creation it saves the screen dimensions and asks for the camera
 * permission. A valid login for the admin or teacher role saves the login details and opens that
 * role's home, then finishes. Server refusals, a stopped server and an unreadable reply leave the
 * screen open with an "Error!" dialog. Blank or malformed input shows a toast and sends nothing.
 */
package com.melnofen.livestream.views;

import static com.melnofen.livestream.TestSupport.clickDialog;
import static com.melnofen.livestream.TestSupport.dialogText;
import static com.melnofen.livestream.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.melnofen.livestream.R;
import com.melnofen.livestream.TestSupport;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The camera permission request that the screen makes at once.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * The role radio buttons keep their state between calls; nothing here changes the role, which
     * starts as admin, as the wrong-role check below relies on.
     */
    private void logIn(String username, String password) {
        ((EditText) activity.findViewById(R.id.username_edit_txt)).setText(username);
        ((EditText) activity.findViewById(R.id.password_edit_txt)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void adminLoginSavesTheDetailsAndOpensTheAdminHome() throws Exception {
        // A saved height other than "0" shows the dimensions were stored when the screen started.
        assertNotEquals("0", CommonUtilities.LoadMobileDimentionPreferences(activity, CommonUtilities.mobileHeight));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        logIn("9000000001", "admin123");
        // The login reply arrives asynchronously, so the test waits for the screen to finish
        // before reading what was saved.
        waitUntil(() -> activity.isFinishing());
        assertEquals(AdminActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha Rao", AppPrefrences.loadLoginDetails(AppPrefrences.name));
        // Admin logins store role ID "10" and institute ID "1".
        assertEquals("10", AppPrefrences.loadLoginDetails(AppPrefrences.roleID));
        assertEquals("1", AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
    }

    @Test
    public void teacherLoginOpensTheTeacherHome() throws Exception {
        // The teacher radio must be picked before logging in; the teacher role is saved as role ID
        // "3".
        activity.findViewById(R.id.teacher_radio_btn).performClick();
        logIn("9000000002", "teach123");
        waitUntil(() -> activity.isFinishing());
        assertEquals(TeacherLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", AppPrefrences.loadLoginDetails(AppPrefrences.roleID));
    }

    @Test
    public void aWrongPasswordOrRoleShowsTheServersMessage() throws Exception {
        logIn("9000000001", "wrong");
        waitUntil(() -> dialogText(android.R.id.message).equals("Invalid username, password or role"));
        assertEquals("Error!", dialogText(android.R.id.title));
        // button1 is the positive button, which closes the dialog before the next attempt.
        clickDialog(android.R.id.button1);

        // The teacher's password with the admin role selected is refused too.
        logIn("9000000002", "teach123");
        waitUntil(() -> dialogText(android.R.id.message).equals("Invalid username, password or role"));
        // Neither refusal opened a screen or finished this one.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLostConnectionOrAnUnreadableReplyShowsAnError() throws Exception {
        TestSupport.stopServer();
        logIn("9000000001", "admin123");
        waitUntil(() -> dialogText(android.R.id.title).equals("Error!"));
        assertEquals(CommonUtilities.requestFailed, dialogText(android.R.id.message));
        clickDialog(android.R.id.button1);

        // An unreadable reply gets the same requestFailed message as a stopped server.
        TestSupport.brokenServer();
        logIn("9000000001", "admin123");
        waitUntil(() -> dialogText(android.R.id.title).equals("Error!"));
        assertEquals(CommonUtilities.requestFailed, dialogText(android.R.id.message));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachInputCheckShowsItsToastAndSendsNothing() {
        // Two spaces count as blank.
        logIn("  ", "admin123");
        assertEquals("Username can not be left blank", ShadowToast.getTextOfLatestToast());
        // Nine digits are rejected as an invalid username, while the ten-digit numbers used above
        // are accepted.
        logIn("900000000", "admin123");
        assertEquals("Please enter valid Username", ShadowToast.getTextOfLatestToast());
        logIn("9000000001", " ");
        assertEquals("Password can not be left blank", ShadowToast.getTextOfLatestToast());
        // Running the queued main-thread work first makes sure any dialog or screen that was
        // posted would be seen by the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
