/*
 * Tests the institute details form that the admin home opens from its drawer. The form loads with
 * its fields locked, and the edit icon unlocks only the name and address. The done icon checks
 * name, number and address in that order, showing a toast for the first blank one. Once all are
 * filled, it uploads a picked image and saves. Later tests cover a refused save and a save with
 * the server down, each shown in an "Error!" dialog.
 */
package com.melnofen.livestream.views;

import static com.melnofen.livestream.TestSupport.clickDialog;
import static com.melnofen.livestream.TestSupport.dialogText;
import static com.melnofen.livestream.TestSupport.server;
import static com.melnofen.livestream.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstituteFormTest {
    private AdminActivity admin;
    private EditText name, number, address;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedInAs("10");
        admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        TestSupport.openFromDrawer(admin, R.id.nav_institute_form);
        // The form fills from a server reply, so the wait polls until the name field exists and
        // holds the loaded name; the null check covers the time before the form view is shown.
        waitUntil(() -> admin.findViewById(R.id.teacher_name) != null
                && ((EditText) admin.findViewById(R.id.teacher_name)).getText().toString().equals("Sunrise Institute"));
        name = admin.findViewById(R.id.teacher_name);
        number = admin.findViewById(R.id.teacher_number);
        // The address field is the view with id teacher_password.
        address = admin.findViewById(R.id.teacher_password);
    }

    private void done() {
        admin.findViewById(R.id.done_img_layout).performClick();
    }

    @Test
    public void theDetailsLoadLockedAndTheEditIconUnlocksNameAndAddress() {
        assertEquals("0221234567", number.getText().toString());
        assertEquals("12 Park Road, Pune", address.getText().toString());
        // All three fields are disabled on load.
        assertFalse(name.isEnabled() || number.isEnabled() || address.isEnabled());

        admin.findViewById(R.id.profile_edit_img).performClick();
        assertTrue(name.isEnabled() && address.isEnabled());
        // The institute number stays locked after the edit icon; only name and address unlock.
        assertFalse(number.isEnabled());
        assertEquals(View.INVISIBLE, admin.findViewById(R.id.profile_edit_img).getVisibility());
    }

    @Test
    public void doneChecksEachFieldThenSavesWithThePickedImage() throws Exception {
        // A single space counts as blank. Each click stops at the first failing field, so each
        // field is fixed before the next check is reached.
        name.setText(" ");
        done();
        assertEquals("Institute name can not be left blank", ShadowToast.getTextOfLatestToast());
        name.setText("Sunrise Academy");
        number.setText("");
        done();
        assertEquals("Institute number can not be left blank", ShadowToast.getTextOfLatestToast());
        number.setText("0221234567");
        address.setText("");
        done();
        assertEquals("Institute Address can not be left blank", ShadowToast.getTextOfLatestToast());
        address.setText("5 Hill Street, Pune");

        // With storage already granted, the picker click goes straight to an ACTION_PICK intent
        // and asks for no permission.
        shadowOf(admin.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        admin.findViewById(R.id.image_picker_layout).performClick();
        Intent pick = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(admin).receiveResult(pick, Activity.RESULT_OK, TestSupport.pickedImage());

        done();
        waitUntil(() -> dialogText(android.R.id.title).equals("Congratulation"));
        assertEquals("Institute details updated successfully", dialogText(android.R.id.message));
        clickDialog(android.R.id.button1);
        // The stored record holds the edited name and address, and its image is an uploads URL, so
        // the picked image was uploaded as part of the save; the slashes in the reply are escaped
        // JSON.
        assertEquals("{\"data\":{\"instituteName\":\"Sunrise Academy\",\"instituteNumber\":\"0221234567\",\"instituteAddress\":\"5 Hill Street, Pune\",\"instituteImage\":\"http:\\/\\/127.0.0.1:8765\\/uploads\\/image1.png\"}}",
                server("getInstituteDetails", "instituteID", "1"));
    }

    @Test
    public void aRefusedSaveShowsTheServersMessage() throws Exception {
        // The saved login is replaced so the save names an institute the server rejects; the
        // server's "Institute not found" text is shown as it is.
        AppPrefrences.saveLoginDetails("1", "9000000001", "", "Asha Rao", "9", "", "", "Admin", "10");
        done();
        waitUntil(() -> dialogText(android.R.id.title).equals("Error!"));
        assertEquals("Institute not found", dialogText(android.R.id.message));
    }

    @Test
    public void aSaveWithTheServerDownSaysSo() throws Exception {
        // The server stops only after the form has loaded, so only the save fails, with
        // CommonUtilities.requestFailed as the message.
        TestSupport.stopServer();
        done();
        waitUntil(() -> dialogText(android.R.id.title).equals("Error!"));
        assertEquals(CommonUtilities.requestFailed, dialogText(android.R.id.message));
    }
}
