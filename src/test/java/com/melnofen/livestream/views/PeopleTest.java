/*
 * Runs each test twice, once for admins and once for teachers, with the role label, drawer entry,
 * details screen, role ID and seeded person's name as parameters. setUp opens that role's list and
 * waits for a count of one. openDetails opens the details screen through the floating button for a
 * new person or through a row for a stored one. save clicks done, checks the reply dialog and
 * closes it, and people reads the server's list straight from the server. The tests cover showing
 * and refreshing the list, adding with checks, photo and login, editing, deleting, server
 * failures, wait dialogs and full-size photos.
 */
package com.melnofen.livestream.views;

import static com.melnofen.livestream.TestSupport.clickDialog;
import static com.melnofen.livestream.TestSupport.dialogText;
import static com.melnofen.livestream.TestSupport.followIntent;
import static com.melnofen.livestream.TestSupport.openFromDrawer;
import static com.melnofen.livestream.TestSupport.row;
import static com.melnofen.livestream.TestSupport.server;
import static com.melnofen.livestream.TestSupport.text;
import static com.melnofen.livestream.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melnofen.livestream.R;
import com.melnofen.livestream.TestSupport;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The admins' and the teachers' lists and details screens, which work alike. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PeopleTest {
    /**
     * Used to build titles such as "Admins(2)", expected toast texts and server command names such
     * as "addTeacher" and "adminList".
     */
    private final String role;
    private final int destination;
    private final Class<? extends Activity> detailsScreen;
    /**
     * "10" for admins and "3" for teachers; it picks the seeded phone number, the login radio
     * button and the ID to delete.
     */
    private final String roleID;
    private final String seedName;
    private ActivityController<AdminActivity> controller;
    private AdminActivity admin;
    private RecyclerView list;

    /**
     * "{0}" names each run after its role.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> roles() {
        return Arrays.asList(new Object[][]{
                {"Admin", R.id.nav_admin, AdminDetailsActivity.class, "10", "Asha Rao"},
                {"Teacher", R.id.nav_teacher, TeacherDetailsActivity.class, "3", "Ravi Kumar"}});
    }

    public PeopleTest(String role, int destination, Class<? extends Activity> detailsScreen, String roleID, String seedName) {
        this.role = role;
        this.destination = destination;
        this.detailsScreen = detailsScreen;
        this.roleID = roleID;
        this.seedName = seedName;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedInAs("10");
        controller = Robolectric.buildActivity(AdminActivity.class).setup();
        admin = controller.get();
        openFromDrawer(admin, destination);
        // Each role starts with one seeded person.
        waitForTitle(1);
        list = admin.findViewById(R.id.recyler_view);
    }

    private void waitForTitle(int count) throws InterruptedException {
        // For role "Teacher" and count 2 this waits for "Teachers(2)".
        waitUntil(() -> text(admin.getWindow().getDecorView(), R.id.title_txt).equals(role + "s(" + count + ")"));
    }

    private String people() throws Exception {
        // The command is the lowercased role plus "List", such as "teacherList", and the raw reply
        // text is returned.
        return server(role.toLowerCase() + "List", "instituteID", "1");
    }

    /**
     * A negative row opens an empty form through the floating button; otherwise the row's main
     * layout is clicked. followIntent then builds and returns the started details screen.
     */
    private Activity openDetails(int row) {
        if (row < 0) {
            admin.findViewById(R.id.fab).performClick();
        } else {
            row(list, row).findViewById(R.id.main_layout).performClick();
        }
        return followIntent(admin, detailsScreen);
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void save(Activity screen, String title, String message) throws Exception {
        // After the click the reply dialog is awaited, its message checked and its positive button
        // pressed, so the next step starts with no dialog open.
        screen.findViewById(R.id.done_img_layout).performClick();
        waitUntil(() -> dialogText(android.R.id.title).equals(title));
        assertEquals(message, dialogText(android.R.id.message));
        clickDialog(android.R.id.button1);
    }

    @Test
    public void theListShowsNamePhoneAndInitialsAndReloadsWhenPulled() throws Exception {
        View first = row(list, 0);
        assertEquals(seedName, text(first, R.id.name_txt));
        assertEquals(roleID.equals("10") ? "9000000001" : "9000000002", text(first, R.id.phone_number));
        // The pattern keeps the first letter of each word: "Asha Rao" becomes "AR" and "Ravi
        // Kumar" becomes "RK".
        assertEquals(seedName.replaceAll("(\\w)\\w*\\s*", "$1"), text(first, R.id.name_text_img));
        assertEquals(View.GONE, first.findViewById(R.id.user_img).getVisibility());

        // The person is added on the server; only the pull-down refresh brings the count to 2, and
        // the new row shows "K".
        server("add" + role, "instituteID", "1", "name", "Kiran", "phoneNumber", "9000000007", "password", "pw");
        TestSupport.pullDown(list);
        waitForTitle(2);
        assertEquals("K", text(row(list, 1), R.id.name_text_img));
    }

    @Test
    public void addingChecksEachFieldThenSavesWithThePickedPhotoAndTheNewUserCanLogIn() throws Exception {
        Activity details = openDetails(-1);
        // A new person has nothing to edit, so the edit icon is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.profile_edit_img).getVisibility());
        details.findViewById(R.id.done_img_layout).performClick();
        // The checks run in the order name, number, password, and each click reports only the
        // first blank field.
        assertEquals(role + " name can not be left blank", ShadowToast.getTextOfLatestToast());
        type(details, R.id.teacher_name, "Kiran Das");
        details.findViewById(R.id.done_img_layout).performClick();
        assertEquals(role + " number can not be left blank", ShadowToast.getTextOfLatestToast());
        // This number is already registered, which the save below relies on in both runs.
        type(details, R.id.teacher_number, "9000000002");
        details.findViewById(R.id.done_img_layout).performClick();
        assertEquals(role + " password can not be left blank", ShadowToast.getTextOfLatestToast());
        type(details, R.id.teacher_password, "kiran99");

        // The picker asks for storage first; once granted, it opens the gallery.
        details.findViewById(R.id.image_picker_layout).performClick();
        // The first click only asks for the read permission, which Robolectric records as a
        // started activity with the permission request action.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(details).getNextStartedActivityForResult().intent.getAction());
        ShadowApplication app = shadowOf(details.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.image_picker_layout).performClick();
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, TestSupport.pickedImage());

        // The duplicate number is refused with the server's message, and the form stays open for a
        // fix.
        save(details, "Error!", "Phone number already registered");
        assertFalse(details.isFinishing());
        type(details, R.id.teacher_number, "9000000007");
        save(details, "Congratulation", role + " added successfully");
        assertTrue(details.isFinishing());
        // The new person is stored with the next user ID and the uploaded photo's URL.
        assertTrue(people().contains("\"name\":\"Kiran Das\",\"userID\":\"3\",\"image\":\"http:\\/\\/127.0.0.1:8765\\/uploads\\/image1.png\""));
        // Coming back to the list reloads it, bringing the count to 2.
        controller.pause().stop().restart().start().resume();
        waitForTitle(2);

        // A fresh login screen with the matching role proves the saved password works; the name
        // saved at login is the new person's.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(roleID.equals("10") ? R.id.admin_radio_btn : R.id.teacher_radio_btn).performClick();
        type(login, R.id.username_edit_txt, "9000000007");
        type(login, R.id.password_edit_txt, "kiran99");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        assertEquals("Kiran Das", com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences.loadLoginDetails("name"));
    }

    @Test
    public void viewingLocksTheFieldsUntilTheEditIconAndThenSavesTheChange() throws Exception {
        // A stored person opens read-only: the name is filled, the field disabled and the done
        // icon invisible.
        Activity details = openDetails(0);
        EditText name = details.findViewById(R.id.teacher_name);
        assertEquals(seedName, name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.done_img_layout).getVisibility());

        // The edit icon unlocks the name but not the phone number, and shows the delete icon.
        details.findViewById(R.id.profile_edit_img).performClick();
        assertTrue(name.isEnabled());
        assertFalse(details.findViewById(R.id.teacher_number).isEnabled());
        assertEquals(View.VISIBLE, details.findViewById(R.id.delete_img_layout).getVisibility());
        name.setText("Renamed Person");
        save(details, "Congratulation", role + " updated successfully");
        assertTrue(details.isFinishing());
        assertTrue(people().contains("\"name\":\"Renamed Person\""));
    }

    @Test
    public void deletingAsksFirstThenDeletes() throws Exception {
        Activity details = openDetails(0);
        details.findViewById(R.id.profile_edit_img).performClick();
        // Delete first shows a confirmation; button1 confirms, and the screen finishes with a
        // toast.
        details.findViewById(R.id.delete_img_layout).performClick();
        assertEquals("Do you want to delete this profile", dialogText(android.R.id.message));
        clickDialog(android.R.id.button1);
        waitUntil(details::isFinishing);
        assertEquals(role + " deleted successfully", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> {
            try {
                // A count of "0" means the seeded person is gone; a failed read returns false so
                // the poll simply tries again.
                return people().startsWith("{\"count\":\"0\"");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void aRefusedDeleteShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        Activity details = openDetails(0);
        // The person behind the open screen is deleted on the server first, ID "1" for the admin
        // and "2" for the teacher, so the app's own delete is refused with "Not found".
        server("delete" + role, "instituteID", "1", role.toLowerCase() + "ID", roleID.equals("10") ? "1" : "2");
        details.findViewById(R.id.profile_edit_img).performClick();
        details.findViewById(R.id.delete_img_layout).performClick();
        clickDialog(android.R.id.button1);
        waitUntil(() -> dialogText(android.R.id.title).equals("Error!"));
        assertEquals("Not found", dialogText(android.R.id.message));
        assertFalse(details.isFinishing());
    }

    @Test
    public void viewingWithoutAnImageExtraStillWorks() {
        String prefix = role.toLowerCase();
        // The intent carries the ID, name and phone extras but no image extra, and the screen must
        // still open and allow editing.
        Activity details = Robolectric.buildActivity(detailsScreen, new Intent(admin, detailsScreen)
                .putExtra(prefix + "ID", "5").putExtra(prefix + "Name", "Kiran").putExtra(prefix + "Phone", "9000000007")).setup().get();
        details.findViewById(R.id.profile_edit_img).performClick();
        assertTrue(details.findViewById(R.id.teacher_name).isEnabled());
        assertEquals(View.VISIBLE, details.findViewById(R.id.done_img_layout).getVisibility());
    }

    private boolean aDialogShows() {
        // True while any dialog shown so far is still on screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test
    public void theWaitDialogOfAListLeftBeforeItLoadedCloses() throws Exception {
        // Replies wait until release runs, so each list left before its reply is pending when
        // replies resume; every wait dialog must then close.
        Runnable release = TestSupport.holdReplies();
        openFromDrawer(admin, R.id.nav_admin_group);
        openFromDrawer(admin, destination);
        openFromDrawer(admin, R.id.nav_admin_group);
        openFromDrawer(admin, destination);
        release.run();
        waitUntil(() -> !aDialogShows());
    }

    @Test
    public void withTheServerDownTheListsWaitEndsAndASaveSaysSo() throws Exception {
        TestSupport.stopServer();
        // Switching away and back asks for the list again, which fails with the requestFailed
        // toast and leaves no wait dialog.
        openFromDrawer(admin, R.id.nav_admin_group);
        openFromDrawer(admin, destination);
        waitUntil(() -> CommonUtilities.requestFailed.equals(ShadowToast.getTextOfLatestToast()) && !aDialogShows());

        Activity details = openDetails(-1);
        type(details, R.id.teacher_name, "Kiran");
        type(details, R.id.teacher_number, "9000000007");
        type(details, R.id.teacher_password, "pw");
        // A save with the server down shows requestFailed, and the form stays open.
        save(details, "Error!", CommonUtilities.requestFailed);
        assertFalse(details.isFinishing());
    }

    @Test
    public void aStoredPhotoOpensFullSize() throws Exception {
        Activity details = openDetails(0);
        details.findViewById(R.id.teacher_img).performClick();
        // The seeded person has no photo, so clicking the image view starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());

        server("add" + role, "instituteID", "1", "name", "Kiran", "phoneNumber", "9000000007", "password", "pw", "image", "@src/main/res/drawable/select.png");
        TestSupport.pullDown(list);
        waitForTitle(2);
        // A row that showed initials, reused for the one with a photo, shows the photo.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // One holder is bound first to row 0, which shows initials, then to row 1, which has a
        // photo; the photo view must come back and the initials hide.
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.user_img).getVisibility());
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.name_text_img).getVisibility());
        details = openDetails(1);
        details.findViewById(R.id.teacher_img).performClick();
        ImageDetailsActivity image = followIntent(details, ImageDetailsActivity.class);
        // The full-size screen receives the photo URL in its "image" extra, and its back icon
        // finishes it.
        assertEquals("http://127.0.0.1:8765/uploads/image1.png", image.getIntent().getStringExtra("image"));
        image.findViewById(R.id.back_img_layout).performClick();
        assertTrue(image.isFinishing());
        // Runs the tasks still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
