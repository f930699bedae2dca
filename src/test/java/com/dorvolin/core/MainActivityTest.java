package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.dorvolin.core.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signInDemoUser();
    }

    @Test
    public void homeShowsTheSignedInUser() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        TextView name = drawer.getHeaderView(0).findViewById(R.id.userName);
        assertNotNull(name);
        assertEquals("Demo User", name.getText().toString());
    }
}
