/*
 * Hosts QuestionFragment for one saved question taken from the launch intent.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.models.Question;

/**
 * Shows the question passed in the "question" extra with QuestionFragment.
 */
public class FavoriteDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_detail);
        setupToolbar(R.string.title_question);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Null if the extra is missing; the value is handed to QuestionFragment as it is.
            Question question = getIntent().getParcelableExtra("question");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, QuestionFragment.newInstance(question))
                    .commit();
        }
    }
}
