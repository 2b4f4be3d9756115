/*
 * Robolectric tests of the admin's room screens against the local test server that TestSupport
 * starts. They cover the room list, sharing and copying a room's link, the room form with its
 * description screen, and deleting a room. setUp logs in with role "10", builds AdminActivity and
 * waits until the title reports two rooms, so every test starts from the same two rooms, Physics
 * then Maths. The helpers chain in a fixed order: openRoomForm, then openDescription, then
 * saveDescription, which dismisses the success dialog. Some tests change the server directly with
 * server(...) calls before using the screen, to set up the case the screen then meets.
 */
package com.melnofen.livestream.views;

import static com.melnofen.livestream.TestSupport.clickDialog;
import static com.melnofen.livestream.TestSupport.dialogText;
import static com.melnofen.livestream.TestSupport.followIntent;
import static com.melnofen.livestream.TestSupport.row;
import static com.melnofen.livestream.TestSupport.server;
import static com.melnofen.livestream.TestSupport.text;
import static com.melnofen.livestream.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melnofen.livestream.R;
import com.melnofen.livestream.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * Built fresh in setUp for each test; list is its room list, looked up only after the rooms
     * have loaded.
     */
    private AdminActivity admin;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Role "10" is the role that SplashActivityTest shows routing to AdminActivity.
        TestSupport.loggedInAs("10");
        admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        // Waiting on the title rather than the list ensures the rooms response has been bound
        // before any row is read.
        waitUntil(() -> text(admin.getWindow().getDecorView(), R.id.title_txt).equals("Rooms(2)"));
        list = admin.findViewById(R.id.recyler_view);
    }

    @Test
    public void theListShowsEachRoomsNameDateAndLiveBadgeAndReloadsWhenPulled() throws Exception {
        // Row order follows the server: Physics at 0, Maths at 1. Only Physics is live, so Maths's
        // badge is INVISIBLE, which keeps its space in the row.
        View physics = row(list, 0);
        assertEquals("Physics", text(physics, R.id.group_name_txt));
        assertEquals("Monday", text(physics, R.id.day_txt));
        assertEquals("14", text(physics, R.id.date_txt));
        assertEquals("Dec", text(physics, R.id.month_txt));
        assertEquals(View.VISIBLE, physics.findViewById(R.id.live_txt).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.live_txt).getVisibility());

        // Adds a third room on the server behind the screen's back, so only a reload can show it;
        // after the pull the new room appears last, at index 2.
        server("createRoom", "instituteID", "1", "roomName", "Biology", "roomDescription", "Cells");
        TestSupport.pullDown(list);
        waitUntil(() -> text(admin.getWindow().getDecorView(), R.id.title_txt).equals("Rooms(3)"));
        assertEquals("Biology", text(row(list, 2), R.id.group_name_txt));
    }

    @Test
    public void shareAndCopyGiveTheRoomsURL() {
        View physics = row(list, 0);
        // The link for roomID 1, which the share and copy icons must both give.
        String url = "http://127.0.0.1:8765/liveStream.php?method=room&roomID=1";
        physics.findViewById(R.id.share_img_layout).performClick();
        // Share starts a chooser wrapping a send intent, and the link travels as that inner
        // intent's EXTRA_TEXT.
        Intent chooser = shadowOf(admin).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Copy puts the same link as the first item of the primary clip and confirms with a toast.
        physics.findViewById(R.id.copy_img_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) admin.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("URL Copied", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the room form from the given row's edit icon, or from the floating button when row is -1. */
    private CreateRoomActivity openRoomForm(int row) throws Exception {
        // Any negative row opens an empty form for a new room; otherwise row is the index of an
        // existing room to edit.
        if (row < 0) {
            admin.findViewById(R.id.fab).performClick();
        } else {
            row(list, row).findViewById(R.id.edit_select_layout).performClick();
        }
        // followIntent builds the activity from the intent that admin started.
        CreateRoomActivity form = followIntent(admin, CreateRoomActivity.class);
        View background = form.findViewById(R.id.room_desc_background_layout);
        // The form gives its description background a GradientDrawable only once the institute's
        // colours have arrived, so later steps wait for the form to be complete.
        waitUntil(() -> background.getBackground() instanceof GradientDrawable);
        return form;
    }

    private RoomDescriptionActivity openDescription(CreateRoomActivity form) {
        // Tapping the description background is what opens RoomDescriptionActivity.
        form.findViewById(R.id.room_desc_background_layout).performClick();
        return followIntent(form, RoomDescriptionActivity.class);
    }

    /**
     * The message tells a create from an update; on success the description screen must finish
     * after the dialog is confirmed.
     */
    private void saveDescription(RoomDescriptionActivity description, String text, String message) throws Exception {
        ((EditText) description.findViewById(R.id.room_desc_txt)).setText(text);
        description.findViewById(R.id.done_img_layout).performClick();
        // The save is a server round trip, so the dialog appears only after the response, hence
        // the wait.
        waitUntil(() -> dialogText(android.R.id.title).equals("Congratulation"));
        assertEquals(message, dialogText(android.R.id.message));
        clickDialog(android.R.id.button1);
        assertTrue(description.isFinishing());
    }

    @Test
    public void editingARoomUpdatesIt() throws Exception {
        // Row 1 is Maths, which the server lists with roomID 2.
        CreateRoomActivity form = openRoomForm(1);
        assertEquals("Maths", text(form.getWindow().getDecorView(), R.id.room_name_edit));
        RoomDescriptionActivity description = openDescription(form);
        assertEquals("Algebra revision", text(description.getWindow().getDecorView(), R.id.room_desc_txt));
        saveDescription(description, "Algebra and geometry", "Room updated successfully");
        // After the description screen finishes, the form shows the saved text, so the new
        // description is passed back to it.
        assertEquals("Algebra and geometry", text(form.getWindow().getDecorView(), R.id.room_desc_txt));
        // Checked on the server to prove that the update reached the same roomID and kept the
        // name.
        assertTrue(server("roomList", "instituteID", "1").contains("\"roomID\":\"2\",\"roomName\":\"Maths\",\"roomDescription\":\"Algebra and geometry\""));
    }

    @Test
    public void aNewRoomIsCreatedEvenAfterAnEdit() throws Exception {
        // Opens and closes an edit of Maths first, so the new room below must not inherit Maths's
        // roomID; if it did, the save would overwrite Maths instead of adding a room.
        openDescription(openRoomForm(1)).finish();

        CreateRoomActivity form = openRoomForm(-1);
        ((EditText) form.findViewById(R.id.room_name_edit)).setText("Chemistry");
        saveDescription(openDescription(form), "Acids and bases", "Room created successfully");

        String rooms = server("roomList", "instituteID", "1");
        // A count of three proves a room was added; the next check proves Maths kept its old
        // description.
        assertTrue(rooms.startsWith("{\"count\":\"3\""));
        assertTrue(rooms.contains("\"roomName\":\"Chemistry\",\"roomDescription\":\"Acids and bases\""));
        assertTrue(rooms.contains("\"roomName\":\"Maths\",\"roomDescription\":\"Algebra revision\""));
    }

    @Test
    public void aBlankDescriptionIsRefusedAndAServerErrorShown() throws Exception {
        RoomDescriptionActivity description = openDescription(openRoomForm(-1));
        ((EditText) description.findViewById(R.id.room_desc_txt)).setText("  ");
        description.findViewById(R.id.done_img_layout).performClick();
        assertEquals("Room Description can not be left blank", ShadowToast.getTextOfLatestToast());
        // getLatestDialog is null when no dialog has been shown in this test, hence the null check
        // before isShowing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // No room name was given: the server refuses, and the screen stays open.
        ((EditText) description.findViewById(R.id.room_desc_txt)).setText("Notes");
        description.findViewById(R.id.done_img_layout).performClick();
        // The form came from the floating button with no name typed, so the server refuses;
        // dismissing its "Error!" dialog leaves the screen open for another try.
        waitUntil(() -> dialogText(android.R.id.title).equals("Error!"));
        assertEquals("Room name and description are required", dialogText(android.R.id.message));
        clickDialog(android.R.id.button1);
        assertFalse(description.isFinishing());
    }

    @Test
    public void aDescriptionOpenedBeforeTheColoursArriveStillSaves() throws Exception {
        // What the room form hands on while the institute's colours have not arrived: no colours.
        Intent intent = new Intent(admin, RoomDescriptionActivity.class).putExtra("roomID", "").putExtra("roomName", "Chemistry");
        // Builds the description screen straight from an intent rather than through the form; an
        // empty roomID marks a new room.
        saveDescription(Robolectric.buildActivity(RoomDescriptionActivity.class, intent).setup().get(), "Acids and bases", "Room created successfully");
    }

    @Test
    public void aRefusedDeleteShowsTheServersMessageAndKeepsTheScreen() throws Exception {
        RoomDescriptionActivity description = openDescription(openRoomForm(0));
        // Deletes room 1 on the server first, so the screen, which still holds roomID 1, gets the
        // server's "Room not found" error.
        server("deleteRoom", "instituteID", "1", "roomID", "1");
        description.findViewById(R.id.delete_img_layout).performClick();
        // button1 is the positive button, confirming the delete.
        clickDialog(android.R.id.button1);
        waitUntil(() -> dialogText(android.R.id.title).equals("Error!"));
        assertEquals("Room not found", dialogText(android.R.id.message));
        assertFalse(description.isFinishing());
    }

    @Test
    public void deletingARoomAsksFirstThenDeletesIt() throws Exception {
        RoomDescriptionActivity description = openDescription(openRoomForm(0));
        description.findViewById(R.id.delete_img_layout).performClick();
        assertEquals("Delete", dialogText(android.R.id.title));
        // button2 cancels the confirmation: nothing is deleted and the screen stays open.
        clickDialog(android.R.id.button2);
        assertFalse(description.isFinishing());

        description.findViewById(R.id.delete_img_layout).performClick();
        clickDialog(android.R.id.button1);
        // The delete runs asynchronously, so the test waits for the screen to finish before
        // reading the toast.
        waitUntil(description::isFinishing);
        assertEquals("Room deleted successfully", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> {
            try {
                // Polls the server until one room is left; any exception from the call counts as
                // not yet, so polling continues.
                return server("roomList", "instituteID", "1").startsWith("{\"count\":\"1\"");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
