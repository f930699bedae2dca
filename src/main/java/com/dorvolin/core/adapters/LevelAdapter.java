/*
 * Lists levels in a RecyclerView and starts a play session when one is tapped. In favoriteMode a
 * row shows a two-digit sequence number in the recycler_level_item layout; otherwise it shows the
 * level's name in the numbered layout. A tap first writes the chosen level into shared static
 * state, LevelActivity2.selectedLevelPosition and the SelectionState fields, so MockPlayActivity
 * can read it once started. In test mode with no timer configured, a TimerDialog must be filled in
 * first and its value is stored through AdsHelper.
 */
package com.dorvolin.core.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.R;
import com.dorvolin.core.activity.LevelActivity2;
import com.dorvolin.core.activity.MockPlayActivity;
import com.dorvolin.core.dialog.TimerDialog;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.models.Level;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.util.SelectionState;
import com.dorvolin.core.utils.ToastUtils;
import com.dorvolin.core.util.UserSession;

import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class LevelViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout container;
        private TextView titleText;

        public LevelViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_container);
            titleText = itemView.findViewById(R.id.level_text);

        }
    }

    private List<Level> levels;
    private AppCompatActivity activity;
    /**
     * A boxed Boolean that is unboxed both when binding and when creating holders, and selects the
     * label and the layout.
     */
    private Boolean favoriteMode;

    public LevelAdapter(AppCompatActivity activity, List<Level> levels, Boolean favoriteMode) {
        this.levels = levels;
        this.activity = activity;
        this.favoriteMode = favoriteMode;
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final LevelViewHolder viewHolder = (LevelViewHolder) holder;
        Level level = levels.get(position);
        if(favoriteMode){
            // Pads single digits to two: position 0 shows "01", position 8 shows "09", and
            // position 9 shows "10".
            String levelText = "" + (position + 1);

            if(position < 9){
                levelText = "0"+levelText;
            }

            viewHolder.titleText.setText(levelText);
        }else{
            viewHolder.titleText.setText(level.getLevelName());
        }

        // The position is kept in the view id and read back by the click handler.
        viewHolder.container.setId(position);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // selectedLevelPosition takes the position captured at bind, while the lines
                    // below read the index from the container id.
                    LevelActivity2.selectedLevelPosition = position;
                    int position = viewHolder.container.getId();
                    SelectionState.levelId = levels.get(position).getLevelId();
                    // levelNumber is one-based, so index 4 gives "5", and it feeds the analytics
                    // event name below.
                    SelectionState.levelNumber = "" + (position + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading the level fails, the hosting activity is asked to finish, yet the
                    // logging and navigation below still run.
                    activity.finish();
                }
                // The event name joins category, level number and "Click"; category "Math" with
                // level "5" gives "MathLevel5Click".
                AnalyticsLogger.logEvent(SelectionState.categoryName + "Level" + SelectionState.levelNumber + "Click", "LevelClick", "RecyclerItem");

                // Outside test mode play starts at once; in test mode it starts at once only after
                // a timer has been configured.
                if (!UserSession.getInstance().isTestMode()) {
                    Intent intent = new Intent(activity, MockPlayActivity.class);
                    activity.startActivity(intent);
                } else if(AdsHelper.getInstance(activity.getApplicationContext()).isTimerConfigured()){
                    Intent intent = new Intent(activity, MockPlayActivity.class);
                    activity.startActivity(intent);
                } else {
                    final TimerDialog dialog = new TimerDialog(activity);
                    dialog.show();
                    dialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text must parse as a whole number, so "30" becomes 30, while
                            // "30s" or an empty field sets an error on the input and leaves the
                            // dialog open.
                            String timerText = dialog.timerInput.getText().toString();
                            if (timerText != null & !timerText.isEmpty()) {
                                try {
                                    Long timer = Long.valueOf(timerText);
                                    // The timer is saved and the configured flag set, so later
                                    // taps in test mode skip the dialog and go straight to play.
                                    AdsHelper.getInstance(activity.getApplicationContext()).setTimer(timer);
                                    AdsHelper.getInstance(activity.getApplicationContext()).setTimerConfigured(true);
                                    ToastUtils.showToast(activity, "Timer is set successfully!");
                                    dialog.dismiss();
                                    Intent intent = new Intent(activity, MockPlayActivity.class);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dialog.timerInput.setError("Please enter correct value");
                                }
                            } else {
                                dialog.timerInput.setError("Please enter correct value");
                            }

                        }
                    });
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View view;
        // true picks recycler_level_item and false picks recycler_level_numbered_item; both must
        // hold item_container and level_text.
        if(favoriteMode){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_level_item, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_level_numbered_item, parent, false);
        }
        return new LevelViewHolder(view);
    }
}
