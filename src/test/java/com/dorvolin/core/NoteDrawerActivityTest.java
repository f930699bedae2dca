/*
 * Opens the Geography notes screen and checks what it loads from the test server: the drawer
 * header, a chapter menu with Motion, Cells and Maps, and the first chapter's text. Next and
 * previous move through the chapters and wrap at both ends, and drawer items jump straight to a
 * chapter. When offline, a retry layout replaces the content and hides the navigation until a tap
 * loads the notes.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.core.drawer.NoteDrawerActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The chapter notes with their drawer. */
@RunWith(RobolectricTestRunner.class)
public class NoteDrawerActivityTest {

    /**
     * The server base URL, used to build the image extra.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.startServer();
    }

    private NoteDrawerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteDrawerActivity.class)
                .putExtra("Image", base + "images/cat_geography.png").putExtra("Title", "Geography");
        return Robolectric.buildActivity(NoteDrawerActivity.class, intent).setup().get();
    }

    /** Runs the action; returns the title and chapter text shown. */
    private static String show(NoteDrawerActivity a, Runnable action) {
        // The 100 ms idle lets the click or menu handling finish before the title and text are
        // read. Trimming drops surrounding whitespace in the chapter text.
        action.run();
        TestSupport.idleFor(100);
        return a.getTitle() + ": " + ((TextView) a.findViewById(R.id.content_text)).getText().toString().trim();
    }

    @Test
    public void chaptersInTheDrawerAndNextPreviousWrapAround() {
        NoteDrawerActivity a = open();
        // content_text exists only once the notes have loaded, so the test waits for it before
        // touching the drawer.
        TestSupport.idleUntil(() -> a.findViewById(R.id.content_text) != null);
        NavigationView nav = a.findViewById(R.id.navigationView);
        assertEquals("Geography Notes", ((TextView) nav.getHeaderView(0).findViewById(R.id.userName)).getText().toString());
        Menu menu = nav.getMenu();
        assertEquals("Motion Cells Maps", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle() + " " + menu.getItem(2).getTitle());
        // A no-op action reads the page shown on opening, which is the first chapter, Motion, with
        // its "Speed" section.
        assertEquals("Motion: Speed\n\nSpeed is distance divided by time.", show(a, () -> { }));

        View next = a.findViewById(R.id.next_button);
        View previous = a.findViewById(R.id.previous);
        // Previous from the first chapter wraps to the last, Maps, and next from Maps wraps back
        // to Motion. Two more nexts reach Cells, and a previous returns to Motion.
        assertEquals("Maps: Lines of latitude run east to west.", show(a, previous::performClick));
        assertTrue(show(a, next::performClick).startsWith("Motion: "));
        assertEquals("Cells: The cell is the unit of life.\n\nNucleus", show(a, next::performClick));
        assertTrue(show(a, previous::performClick).startsWith("Motion: "));
        // Menu id 2 selects the third chapter, Maps.
        assertTrue(show(a, () -> menu.performIdentifierAction(2, 0)).startsWith("Maps: "));
    }

    @Test
    public void offlineShowsRetryThatLoadsTheNotes() {
        // With no active network the screen shows its offline layout instead of loading.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NoteDrawerActivity a = open();
        View offline = a.findViewById(R.id.offlineLayout);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.next_button).getVisibility());

        // Tapping the offline layout retries the load. Once the notes arrive, it hides itself and
        // shows the navigation again.
        offline.performClick();
        TestSupport.idleUntil(() -> a.findViewById(R.id.content_text) != null);
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.next_button).getVisibility());
        assertTrue(show(a, () -> { }).startsWith("Motion: "));
    }
}
