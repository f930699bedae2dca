/*
 * Shows one quiz question with four answer buttons and reacts to the first tap. newInstance puts
 * the Question in the arguments, onCreate reads it back, and onCreateView inflates the layout,
 * then sets up the ad banner and fills the views. A tap reaches onClick, which locks all four
 * options, colours the chosen and correct ones, plays a sound and reveals the explanation area.
 * The media player field is shared by playSound and releaseMediaPlayer: each sound creates a
 * player, and that player's completion listener frees it.
 */
package com.dorvolin.core.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvolin.core.R;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.base.BaseFragment;
import com.dorvolin.core.models.Question;

public class QuestionFragment extends BaseFragment {

    Button optionAButton;
    Button optionBButton;
    Button optionCButton;
    Button optionDButton;
    Button explanationButton;

    TextView questionText;
    TextView explanationText;

    /**
     * Holds the player of the most recent sound; it is null before the first sound and after
     * releaseMediaPlayer runs.
     */
    MediaPlayer mediaPlayer;

    private Question question;
    private boolean soundEnabled = true;
    private LinearLayout explanationLayout;
    private ImageView imageView;
    private AdView adView;
    /**
     * Set by onCreateView; setupAds and populateViews look up their views in it, so they can only
     * run after inflation.
     */
    private View rootView = null;

    /**
     * Stops, resets and frees the current player. The finally block clears the field even when one
     * of these calls throws, so a later call does nothing instead of touching a freed player.
     */
    private void releaseMediaPlayer() {

        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                Log.e("mPlayerShort Exception", " mPlayerShort Exception");
            }
            finally {
                mediaPlayer = null;
            }
        }

    }

    /**
     * Binds the question views and fills them from question, which onCreate must already have set.
     * Any exception is printed, and the steps after it are skipped.
     */
    private void populateViews() {
        try {
            imageView = rootView.findViewById(R.id.question_image);
            imageView.setVisibility(View.GONE);

            questionText = rootView.findViewById(R.id.question);
            optionAButton = rootView.findViewById(R.id.optionA);
            optionBButton = rootView.findViewById(R.id.optionB);
            optionCButton = rootView.findViewById(R.id.optionC);
            optionDButton = rootView.findViewById(R.id.optionD);

            String image = question.getImage();
            // A null, empty or literal "null" image string counts as no image, so the text layout
            // is used instead.
            if(image!=null && !image.isEmpty() && !image.equals("null")) {
                imageView.setVisibility(View.VISIBLE);
                // In image mode the question text is hidden; the options are still shown.
                questionText.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).priority(Priority.HIGH);
                // Glide ties the load to this fragment's lifecycle; the placeholder shows while
                // the image loads and stays if the load fails.
                Glide.with(QuestionFragment.this).load(question.getImage()).apply(options).into(imageView);
                optionAButton.setText(HtmlCompat.fromHtml(question.getOptionA().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionBButton.setText(HtmlCompat.fromHtml(question.getOptionB().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionCButton.setText(HtmlCompat.fromHtml(question.getOptionC().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionDButton.setText(HtmlCompat.fromHtml(question.getOptionD().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));

            }
            else {
                imageView.setVisibility(View.GONE);
                questionText.setVisibility(View.VISIBLE);
                // The Html.fromHtml overload with a mode flag exists only from API 24 (N); older
                // devices use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    questionText.setText(Html.fromHtml(question.getQuestion().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionAButton.setText(Html.fromHtml(question.getOptionA().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionBButton.setText(Html.fromHtml(question.getOptionB().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionCButton.setText(Html.fromHtml(question.getOptionC().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionDButton.setText(Html.fromHtml(question.getOptionD().trim(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    questionText.setText(Html.fromHtml(question.getQuestion().trim()));
                    optionAButton.setText(Html.fromHtml(question.getOptionA().trim()));
                    optionBButton.setText(Html.fromHtml(question.getOptionB().trim()));
                    optionCButton.setText(Html.fromHtml(question.getOptionC().trim()));
                    optionDButton.setText(Html.fromHtml(question.getOptionD().trim()));
                }
            }
            // The fragment is the click listener for all four options, and onClick routes each tap
            // by view id.
            optionAButton.setOnClickListener(this);
            optionBButton.setOnClickListener(this);
            optionCButton.setOnClickListener(this);
            optionDButton.setOnClickListener(this);

            explanationButton = rootView.findViewById(R.id.add_explanation_button);
            explanationText = rootView.findViewById(R.id.explanation);
            explanationLayout = rootView.findViewById(R.id.explation_layout);
            // The explanation area stays hidden until an answer is chosen; showExplanation reveals
            // it.
            explanationLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Premium users get the banner hidden; everyone else gets a new ad request loaded into it. It
     * needs rootView, so it runs in onCreateView after inflation.
     */
    private void setupAds() {
        if(!AdsHelper.getInstance(requireActivity().getApplicationContext()).isPremium()) {
            //setting up ads
            adView = rootView.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }
        else {
            adView = rootView.findViewById(R.id.adView);
            adView.setVisibility(View.GONE);


        }
    }

    /**
     * Stores the question under the "question" key that onCreate reads. Keeping it in the argument
     * bundle lets the system recreate the fragment with the same question.
     */
    public static QuestionFragment newInstance(Question question) {

        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("question", question);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Disables all four options before scoring, so only the first tap counts and repeat taps
     * cannot replay sounds or recolour buttons.
     */
    private void onOptionSelected(Button optionSelected) {

        optionAButton.setClickable(false);
        optionBButton.setClickable(false);
        optionCButton.setClickable(false);
        optionDButton.setClickable(false);

        checkAnswer(optionSelected);
    }

    /**
     * Compares the selected button's displayed text, after HTML rendering and trimming, with the
     * trimmed stored answer. For example, a button showing "Paris" matches a stored answer of "
     * Paris ", and the chosen button turns green, or red when the texts differ.
     */
    private void checkAnswer(Button optionSelected) {

        String selectedAnswer = optionSelected.getText().toString();
        String correctAnswer = question.getAnswer().trim();
        if (selectedAnswer.trim().equals(correctAnswer)) {

            optionSelected.setBackgroundResource(R.drawable.correct_option_bg);
            optionSelected.setTextColor(Color.WHITE);

            //Playing sound for correct answer
            playSound("correct");

        } else {
            playSound("wrong");
            optionSelected.setBackgroundResource(R.drawable.wrong_option_bg);
            optionSelected.setTextColor(Color.WHITE);
        }

        //Highlighting correct option
        String optionA = optionAButton.getText().toString();
        String optionB = optionBButton.getText().toString();
        String optionC = optionCButton.getText().toString();
        String optionD = optionDButton.getText().toString();

        // Only the first option in A-to-D order whose text equals the answer is marked. If no
        // option matches, none is highlighted, although the chosen one is still coloured as wrong.
        if (optionA.trim().equals(correctAnswer)) {

            optionAButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionAButton.setTextColor(Color.WHITE);

        } else if (optionB.trim().equals(correctAnswer)) {

            optionBButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionBButton.setTextColor(Color.WHITE);

        } else if (optionC.trim().equals(correctAnswer)) {

            optionCButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionCButton.setTextColor(Color.WHITE);

        } else if (optionD.trim().equals(correctAnswer)) {

            optionDButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionDButton.setTextColor(Color.WHITE);

        }

        //showing explanation and button
        showExplanation();
    }

    /**
     * Any choice other than "correct" or "skip" plays the wrong-answer sound. Each new player
     * replaces the field, and its completion listener calls releaseMediaPlayer to free it.
     * Exceptions, such as requireActivity throwing when the fragment is detached, are printed and
     * the sound is skipped.
     */
    public void playSound(String choice) {

        //Playing sound
        if(soundEnabled) {
            try {
                if (choice.equals("correct")) {
                    mediaPlayer = MediaPlayer.create(requireActivity(), R.raw.correct_answer);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //Release Resource
                            releaseMediaPlayer();
                        }
                    });
                } else if (choice.equals("skip")) {
                    mediaPlayer = MediaPlayer.create(requireActivity(), R.raw.skip_sound);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            releaseMediaPlayer();
                        }
                    });
                } else {
                    mediaPlayer = MediaPlayer.create(requireActivity(), R.raw.wrong_answer);
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            releaseMediaPlayer();
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the explanation area. When an explanation is present, its text is rendered as HTML and
     * focus is requested for the layout through its parent.
     */
    public void showExplanation() {

        explanationLayout.setVisibility(View.VISIBLE);
        String explanation = question.getExplanation();
        // A null, empty or "null" explanation is treated as absent.
        if(explanation!=null && !explanation.equals("null") && !explanation.isEmpty()) {
            explanationButton.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                explanationText.setText(Html.fromHtml(explanation, Html.FROM_HTML_MODE_COMPACT));
            else
                explanationText.setText(Html.fromHtml(explanation));

            // Asking the parent to focus this child lets a scrolling parent, such as a ScrollView,
            // move the explanation into view.
            explanationLayout.getParent().requestChildFocus(explanationLayout, explanationLayout);

        }else
            explanationButton.setVisibility(View.GONE);


    }


    /**
     * Reads the question stored by newInstance before any view is built, because populateViews
     * depends on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            question = getArguments().getParcelable("question");
        }
    }

    /**
     * Order matters here: the layout must be inflated into rootView before setupAds and
     * populateViews look up views in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_question, container, false);

        //setting up ads
        setupAds();

        //Populating views
        populateViews();

        return rootView;
    }

    /**
     * Maps the tapped view's id to its option button; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {


        int id = view.getId();
        if (id == R.id.optionA) {
            onOptionSelected(optionAButton);

        } else if (id == R.id.optionB) {
            onOptionSelected(optionBButton);

        } else if (id == R.id.optionC) {
            onOptionSelected(optionCButton);

        } else if (id == R.id.optionD) {
            onOptionSelected(optionDButton);

        }
    }

}
