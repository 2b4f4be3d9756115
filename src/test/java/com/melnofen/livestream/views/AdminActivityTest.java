/*
 * Robolectric tests of the admin home screen. Each test first starts the test server and saves a
 * login with role ID "10", then builds the activity. They check the drawer header and that each
 * drawer entry loads its list, with the count shown in the title. They also check which screen the
 * floating button opens, that the back icon opens the drawer, that coming back to the screen
 * reloads the list on show, and that logout clears the saved login. Titles change only after the
 * server replies, so checks on them go through waitUntil.
 */
package com.melnofen.livestream.views;

import static com.melnofen.livestream.TestSupport.openFromDrawer;
import static com.melnofen.livestream.TestSupport.text;
import static com.melnofen.livestream.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melnofen.livestream.R;
import com.melnofen.livestream.TestSupport;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {
    private ActivityController<AdminActivity> controller;
    private AdminActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must be running and the login saved before the activity is built, because
        // creating it reads the login for the header and asks for the Rooms list at once.
        TestSupport.startServer();
        TestSupport.loggedInAs("10");
        // setup() runs create, start and resume, so the first list request is already sent when a
        // test starts; the first test below waits for "Rooms(2)" without touching the drawer.
        controller = Robolectric.buildActivity(AdminActivity.class).setup();
        activity = controller.get();
    }

    private String title() {
        return text(activity.getWindow().getDecorView(), R.id.title_txt);
    }

    /**
     * Clicks the floating button and reports the next started activity by its short class name,
     * which is relative to the package, as in ".views.CreateRoomActivity"; it returns null when
     * the click started nothing.
     */
    private String screenOpenedByTheFloatingButton() {
        activity.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void theDrawerHeaderShowsTheLoggedInAdmin() throws Exception {
        // The header shows the initials "AR" of "Asha Rao", and the photo view is hidden; the name
        // and role come from the login saved in setUp.
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Rao", text(header, R.id.name_txt));
        assertEquals("Admin", text(header, R.id.role_txt));
        assertEquals("AR", text(header, R.id.name_text_img));
        assertEquals(View.VISIBLE, header.findViewById(R.id.name_text_img).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.user_img).getVisibility());
    }

    @Test
    public void eachDrawerEntryOpensItsListAndItsFloatingButtonItsScreen() throws Exception {
        waitUntil(() -> title().equals("Rooms(2)"));
        assertEquals(".views.CreateRoomActivity", screenOpenedByTheFloatingButton());

        openFromDrawer(activity, R.id.nav_admin);
        waitUntil(() -> title().equals("Admins(1)"));
        assertEquals(".views.AdminDetailsActivity", screenOpenedByTheFloatingButton());

        openFromDrawer(activity, R.id.nav_teacher);
        waitUntil(() -> title().equals("Teachers(1)"));
        assertEquals(".views.TeacherDetailsActivity", screenOpenedByTheFloatingButton());

        openFromDrawer(activity, R.id.nav_institute_form);
        // The institute form has an empty title and a visible done icon instead of a list count,
        // so the wait checks both.
        waitUntil(() -> title().isEmpty() && activity.findViewById(R.id.done_img_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        // Clicking the hidden button here starts no screen, so the helper returns null.
        assertNull(screenOpenedByTheFloatingButton());

        // The group entry brings back the Rooms list, and the done icon is made INVISIBLE, not
        // GONE.
        openFromDrawer(activity, R.id.nav_admin_group);
        waitUntil(() -> title().equals("Rooms(2)"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.done_img_layout).getVisibility());
    }

    @Test
    public void theBackIconOpensTheDrawer() {
        activity.findViewById(R.id.back_img_layout).performClick();
        // The drawer slides in as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms move the main looper clock 800 ms; drawing after each step lets the
        // drawer's slide animation progress until it counts as open.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.nav_view)));
    }

    @Test
    public void returningToTheHomeReloadsTheCurrentList() throws Exception {
        waitUntil(() -> title().equals("Rooms(2)"));
        // A room is added on the server, not through the UI, so the count can only go from 2 to 3
        // if the screen asks again.
        TestSupport.server("createRoom", "instituteID", "1", "roomName", "Biology", "roomDescription", "Cells");
        // The pause to resume chain acts as leaving the screen and coming back.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> title().equals("Rooms(3)"));

        openFromDrawer(activity, R.id.nav_teacher);
        waitUntil(() -> title().equals("Teachers(1)"));
        // The teacher list is current now, so the restart below must reload teachers, not the
        // default rooms.
        TestSupport.server("addTeacher", "instituteID", "1", "name", "Meena Iyer", "phoneNumber", "9000000005", "password", "pw");
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> title().equals("Teachers(2)"));
    }

    @Test
    public void logoutClearsTheSavedLoginAndOpensTheLoginScreen() {
        // Logout starts LoginActivity, finishes this screen and blanks the saved role ID and name.
        activity.findViewById(R.id.logout_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", AppPrefrences.loadLoginDetails(AppPrefrences.roleID));
        assertEquals("", AppPrefrences.loadLoginDetails(AppPrefrences.name));
    }
}
