/*
 * Base for screens that need the NetworkController and the common toolbar; a subclass calls
 * setupToolbar after setContentView.
 */
package com.dorvolin.core.base;

import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorvolin.core.R;

import com.dorvolin.core.z.NetworkController;

/** Base of the app's screens: gives them the NetworkController, the toolbar and a short message. */
public class BaseActivity extends AppCompatActivity {

    /**
     * Fetched from NetworkController.getInstance when the activity object is constructed, before
     * onCreate runs.
     */
    protected NetworkController networkController = NetworkController.getInstance();

    /** Makes the shared toolbar the action bar, with an up arrow and the given title. */
    protected void setupToolbar(int titleId) {
        // Any failure, such as a layout without R.id.toolbar, is printed and ignored, so the
        // screen opens without the custom bar instead of crashing.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The built-in title is hidden because the title text goes into the toolbar_title view
            // instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(titleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
