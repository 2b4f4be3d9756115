/*
 * Robolectric tests of the teacher's home screen, TeacherLoginActivity, against the local test
 * server. They cover the drawer header, the room list with share and copy, logout, and a room's
 * live stream page, whose WebView grants camera and microphone only to the server's own origin.
 * setUp logs in with role "3" and waits until the title shows two rooms. Tests clear the recorded
 * started activities before acting, so getNextStartedActivity returns what their own click started
 * rather than something queued during setup.
 */
package com.melnofen.livestream.views;

import static com.melnofen.livestream.TestSupport.followIntent;
import static com.melnofen.livestream.TestSupport.row;
import static com.melnofen.livestream.TestSupport.text;
import static com.melnofen.livestream.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melnofen.livestream.R;
import com.melnofen.livestream.TestSupport;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {
    /**
     * The link a Physics row shares and copies, which is also the page its live stream loads.
     */
    private static final String PHYSICS_URL = "http://127.0.0.1:8765/liveStream.php?method=room&roomID=1";
    private TeacherLoginActivity teacher;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedInAs("3");
        teacher = Robolectric.buildActivity(TeacherLoginActivity.class).setup().get();
        // The title count is the sign that the rooms response has been bound to the list.
        waitUntil(() -> text(teacher.getWindow().getDecorView(), R.id.title_txt).equals("Rooms(2)"));
        list = teacher.findViewById(R.id.recyler_view);
    }

    @Test
    public void theHomeShowsTheTeacherAndListsTheRoomsToShareAndCopy() {
        View header = ((NavigationView) teacher.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", text(header, R.id.name_txt));
        assertEquals("Teacher", text(header, R.id.role_txt));
        // The avatar text is built from the stored name.
        assertEquals("RK", text(header, R.id.name_text_img));
        // Opening the home asks for permission to record audio.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(teacher).getLastRequestedPermission().requestedPermissions[0]);
        // The wait dialog showed on the teacher's home while the rooms loaded, and is gone now.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Please wait", text(wait.getWindow().getDecorView(), android.R.id.title));
        // The dialog's context wraps the teacher's activity, so it was shown on this screen; it
        // was shown and is now dismissed, once the rooms arrived.
        assertEquals(teacher, ((ContextWrapper) wait.getContext()).getBaseContext());
        assertTrue(ShadowDialog.getShownDialogs().contains(wait) && !wait.isShowing());
        shadowOf(teacher).clearNextStartedActivities();

        View physics = row(list, 0);
        assertEquals("Physics", text(physics, R.id.group_name_txt));
        assertEquals("Dec", text(physics, R.id.month_txt));
        assertEquals(View.VISIBLE, physics.findViewById(R.id.live_txt).getVisibility());
        assertEquals("Maths", text(row(list, 1), R.id.group_name_txt));

        physics.findViewById(R.id.share_img_layout).performClick();
        Intent chooser = shadowOf(teacher).getNextStartedActivity();
        assertEquals(PHYSICS_URL, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        physics.findViewById(R.id.copy_img_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) teacher.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PHYSICS_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("URL Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheSavedLoginAndOpensTheLoginScreen() {
        // Cleared first so that the next started activity is the one logout opens.
        shadowOf(teacher).clearNextStartedActivities();
        teacher.findViewById(R.id.logout_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(teacher.isFinishing());
        // The stored role ID reads back empty after logout, so SplashActivity would route to the
        // login screen next time.
        assertEquals("", AppPrefrences.loadLoginDetails(AppPrefrences.roleID));
    }

    @Test
    public void aTeacherWithoutAStoredNameCanStillLogOut() {
        // Same role as the teacher but an empty name, to check that the screen still builds and
        // can log out without a name.
        AppPrefrences.saveLoginDetails("2", "9000000002", "", "", "1", "Sunrise Institute", "", "Teacher", "3");
        TeacherLoginActivity home = Robolectric.buildActivity(TeacherLoginActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.logout_layout).performClick();
        assertTrue(home.isFinishing());
    }

    /**
     * Sends the page's chrome client a request for video and audio capture from the given origin.
     * Index 0 is true when grant received both resources, index 1 when deny was called, so an
     * allowed origin gives {true, false}.
     */
    private boolean[] askFor(WebView page, String origin) {
        boolean[] granted = {false, false};
        shadowOf(page).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                // A grant of only one of the two resources does not count as granted.
                granted[0] = resources.length == 2;
            }

            @Override
            public void deny() {
                granted[1] = true;
            }
        });
        return granted;
    }

    @Test
    public void aRoomOpensItsLiveStreamWhichGrantsTheCameraOnlyToItsOrigin() {
        shadowOf(teacher).clearNextStartedActivities();
        // Tapping the row's main layout opens that room's live stream screen.
        row(list, 0).findViewById(R.id.main_layout).performClick();
        LiveStreamActivity stream = followIntent(teacher, LiveStreamActivity.class);
        WebView page = stream.findViewById(R.id.webview);
        assertEquals(PHYSICS_URL, shadowOf(page).getLastLoadedUrl());

        // Same scheme, host and port as the server is granted; changing only the port, or the
        // scheme and host, must be denied.
        boolean[] sameOrigin = askFor(page, "http://127.0.0.1:8765/");
        assertTrue(sameOrigin[0] && !sameOrigin[1]);
        boolean[] otherPort = askFor(page, "http://127.0.0.1:9999/");
        assertTrue(!otherPort[0] && otherPort[1]);
        boolean[] otherHost = askFor(page, "https://example.org/");
        assertTrue(!otherHost[0] && otherHost[1]);

        // The back icon closes the stream screen.
        stream.findViewById(R.id.back_img_layout).performClick();
        assertTrue(stream.isFinishing());
    }
}
