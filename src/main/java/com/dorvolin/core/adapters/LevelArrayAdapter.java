/*
 * Renders Level rows for a list view, showing only each row's two-digit position number rather
 * than any level data. Rows are inflated from the layout passed in and reused through a holder
 * kept in the row's tag.
 */
package com.dorvolin.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.core.R;
import com.dorvolin.core.models.Level;

import java.util.List;

public class LevelArrayAdapter extends ArrayAdapter<Level> {

    private Activity activity;
    private int layoutResId;
    private List<Level> levels;

    public LevelArrayAdapter(Activity act, int layoutResourceId, List<Level> rowItems, int userChallengeCount) {
        super(act, layoutResourceId, rowItems);
        this.activity = act;
        this.layoutResId = layoutResourceId;
        this.levels = rowItems;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        LevelArrayViewHolder rowViewHolder;
        if (row == null) {
            LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(layoutResId, null);
            rowViewHolder = new LevelArrayViewHolder();
            // Tagging the holder lets a recycled row hand back the same holder instead of a new
            // one.
            row.setTag(rowViewHolder);
        } else {
            rowViewHolder = (LevelArrayViewHolder) row.getTag();
        }

        // A position past the end of the list returns the row without touching its text.
        if (levels != null && position + 1 <= levels.size()) {
            rowViewHolder.numberText = row.findViewById(R.id.level_text);
            rowViewHolder.container = row.findViewById(R.id.item_container);

            String levelText = "" + (position + 1);

            // Same zero padding as the level list: position 0 gives "01" and position 9 gives
            // "10".
            if(position < 9){
                levelText = "0"+levelText;
            }

            rowViewHolder.numberText.setText(levelText);

        }
        return row;
    }

    public class LevelArrayViewHolder {

        public TextView numberText;
        public RelativeLayout container;

    }
}
