/*
 * Reads the saved questions from the local database through QuestionSaver and lists them with
 * QuestionAdapter, switching to an empty message when none are saved.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.R;
import com.dorvolin.core.adapters.QuestionAdapter;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.models.Question;

import java.util.List;

/**
 * Lists the saved questions; a tap opens FavoriteDetailActivity.
 */
public class FavoriteListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        setupToolbar(R.string.title_favorites);

        // Read synchronously on the main thread while the screen is created, in the rowid order
        // that QuestionSaver returns.
        List<Question> questions = new QuestionSaver().getSavedQuestions();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new QuestionAdapter(this, questions, false));
        // The adapter is set even when the list is empty; only the visibility of the list and the
        // empty text changes.
        if (questions.isEmpty()) {
            findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
