/*
 * Starts CategoryActivity for super-category "0" against the stub server, then checks the headed
 * list and the screen that each kind of row tap starts. A second case removes the active network
 * before start and expects the connection error text. Both tests go through start(), which keeps
 * the controller so that tearDown can close the activity.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.activity.CategoryActivity;
import com.dorvolin.core.activity.LevelActivity2;
import com.dorvolin.core.drawer.NoteDrawerActivity;
import com.dorvolin.core.models.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** CategoryActivity and CategoryStickyAdapter. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private ActivityController<CategoryActivity> controller;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // The controller is only assigned in start(), so a test that never calls start() makes
        // this throw a NullPointerException.
        controller.close();
    }

    private CategoryActivity start() {
        controller = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("SuperCategoryId", "0")).setup();
        return controller.get();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which is
        // why the test measures and lays out the list before calling this.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sectionsByHeadingAndTapsOpenTheRightScreen() {
        CategoryActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is set once the server replies, so the looper is driven until it exists.
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // Measuring exactly 1080 by 4000 and laying out at that size gives the list room to bind
        // all six rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        String[] shown = {"Science", "Physics", "Chemistry", "General", "World History", "Geography"};
        for (int i = 0; i < shown.length; i++) {
            // Every third position is a section header: positions 0 and 3 read header_text
            // ("Science", "General"), and the others read category_name.
            int id = i % 3 == 0 ? R.id.header_text : R.id.category_name;
            assertEquals(shown[i], ((TextView) row(list, i).findViewById(id)).getText().toString());
        }

        // Row 1 (Physics) opens LevelActivity2 with the Category as a Parcelable extra, whereas
        // row 2 (Chemistry) reopens CategoryActivity one level down with "103" as a String extra.
        row(list, 1).performClick();
        Intent levels = shadowOf(activity).getNextStartedActivity();
        assertEquals(LevelActivity2.class.getName(), levels.getComponent().getClassName());
        Category physics = levels.getParcelableExtra("Category");
        assertEquals("101", physics.getCategoryId());

        row(list, 2).performClick();
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("103", sub.getStringExtra("SuperCategoryId"));

        // Row 5 (Geography) instead opens an AlertDialog that offers "Levels" or "Notes" before
        // starting anything.
        row(list, 5).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Levels", types.getAdapter().getItem(0).toString());
        assertEquals("Notes", types.getAdapter().getItem(1).toString());
        // A null view with position 1 and id 1 fires the dialog's item listener as a tap on
        // "Notes" would, and the chosen category's name travels as "Title".
        types.performItemClick(null, 1, 1);
        Intent notes = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteDrawerActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("Geography", notes.getStringExtra("Title"));
    }

    @Test
    public void offlineShowsTheConnectionError() {
        // The active network info is cleared before start() so the activity already sees no
        // connection while setup runs.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CategoryActivity activity = start();
        TextView error = activity.findViewById(R.id.error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.no_connection_error), error.getText().toString());
    }
}
