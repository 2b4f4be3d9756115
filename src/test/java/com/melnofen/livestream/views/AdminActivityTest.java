package com.melnofen.livestream.views;

import static com.melnofen.livestream.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.melnofen.livestream.R;
import com.melnofen.livestream.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {
    private AdminActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.loggedInAs("10");
        activity = Robolectric.buildActivity(AdminActivity.class).setup().get();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void opensOnTheRoomsList() throws Exception {
        waitUntil(() -> title().equals("Rooms(2)"));
        View header = ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("AR", ((TextView) header.findViewById(R.id.name_text_img)).getText().toString());
    }
}
