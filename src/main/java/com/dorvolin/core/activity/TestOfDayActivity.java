/*
 * Lists the daily test's questions passed in the launch intent and closes at once when none were
 * passed.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.R;
import com.dorvolin.core.adapters.QuestionAdapter;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.models.Question;

import java.util.ArrayList;

/**
 * Lists the questions of the daily test from the "questions" extra; a tapped question is shown in
 * fragment_container above the list. Without the extra the screen closes.
 */
public class TestOfDayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An extra that is present but empty still opens the screen, with an empty list; only a
        // missing extra closes it.
        ArrayList<Question> questions = getIntent().getParcelableArrayListExtra("questions");
        if (questions == null) {
            // Returns before setContentView, so no view is touched on this path.
            finish();
            return;
        }
        setContentView(R.layout.activity_test_of_day);
        setupToolbar(R.string.title_test_of_day);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new QuestionAdapter(this, questions, true));
    }
}
