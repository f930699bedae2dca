/*
 * Lists questions as HTML-formatted cards and opens the one tapped. In practice mode the tap swaps
 * a QuestionFragment into the activity's fragment_container; otherwise the question goes as an
 * Intent extra to FavoriteDetailActivity. Both paths find the question by the index stored as the
 * question text view's id when the row was bound.
 */
package com.dorvolin.core.adapters;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.R;
import com.dorvolin.core.activity.FavoriteDetailActivity;
import com.dorvolin.core.activity.QuestionFragment;
import com.dorvolin.core.models.Question;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Question> questions;
    private boolean practiceMode;
    private AppCompatActivity activity;


    public QuestionAdapter(AppCompatActivity activity, List<Question> questions, boolean practiceMode) {
        this.questions = questions;
        this.activity = activity;
        this.practiceMode = practiceMode;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        Question q = questions.get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The flagged Html.fromHtml form exists from API 24 (N), and older versions use the
            // one-argument form; the text is trimmed first.
            viewHolder.questionText.setText(Html.fromHtml(q.getQuestion().trim(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.questionText.setText(Html.fromHtml(q.getQuestion().trim()));
        }

        // The position is kept in the view id and read back by the click handler.
        viewHolder.questionText.setId(position);
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (practiceMode) {
                    Question question = questions.get(viewHolder.questionText.getId());
                    QuestionFragment fragment = QuestionFragment.newInstance(question);
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    // replace removes whatever fragment is in fragment_container before adding
                    // this one, and no back-stack entry is added.
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } else {

                    Intent intent = new Intent(activity, FavoriteDetailActivity.class);
                    // Putting a Question in an Intent requires it to be Serializable or
                    // Parcelable.
                    intent.putExtra("question", questions.get(viewHolder.questionText.getId()));
                    activity.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item, parent, false);
        return new QuestionAdapter.QuestionViewHolder(view);
    }

    /**
     * Holds the card that takes the click and the text view that carries both the question and its
     * index.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView questionText;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_container);
            questionText = itemView.findViewById(R.id.question);
        }
    }
}
