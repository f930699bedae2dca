/*
 * Shows categories grouped into sections under sticky headers, where each CategoryData group
 * supplies a header title and a list of Category items. Section and item counts come straight from
 * the groups list, and a group whose item list cannot be read counts as zero items. Binding an
 * item colors its tile from the category's hex codes, loads its icon with Glide, and wires a click
 * that first notifies the OnCategoryClickListener and then navigates. Categories flagged with
 * question types first get a chooser dialog built from a JSON array; others go straight to a
 * sub-category screen or to the level screen.
 */
package com.dorvolin.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.dorvolin.core.R;
import com.dorvolin.core.activity.CategoryActivity;
import com.dorvolin.core.activity.LevelActivity2;
import com.dorvolin.core.drawer.NoteDrawerActivity;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.models.Category;
import com.dorvolin.core.models.CategoryData;
import com.dorvolin.core.models.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryStickyAdapter extends StickyHeaderGridAdapter {

    /**
     * Header holder; only its text is bound, from the group's header.
     */
    public class CategoryHeaderViewHolder extends StickyHeaderGridAdapter.HeaderViewHolder {
        TextView headerText;

        CategoryHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_text);
        }
    }

    /**
     * Item holder: the container takes the colors and the click, and subContainer is the shared
     * element for the transition to the level screen.
     */
    public class CategoryItemViewHolder extends StickyHeaderGridAdapter.ItemViewHolder {
        private ConstraintLayout container;
        private TextView nameText;
        private ImageView icon;
        private LinearLayout subContainer;

        CategoryItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.category_container);
            icon = itemView.findViewById(R.id.category_icon);
            nameText = itemView.findViewById(R.id.category_name);
            subContainer = itemView.findViewById(R.id.category_layout);

        }
    }

    private Context context;
    private List<CategoryData> categoryGroups;
    private OnCategoryClickListener listener;
    /**
     * Built once in the constructor and reused for every icon load: center crop at high priority.
     */
    private RequestOptions requestOptions;

    public CategoryStickyAdapter(Context context, List<CategoryData> categoryGroups, OnCategoryClickListener listener) {
        this.categoryGroups = categoryGroups;
        this.context = context;
        this.listener = listener;
        requestOptions = new RequestOptions().centerCrop().priority(Priority.HIGH);
    }

    @Override
    public int getSectionCount() {
        return categoryGroups.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // Any exception here, such as an out-of-range section or a missing item list, is printed
        // and the section reports zero items.
        try {
            return categoryGroups.get(section).getCategoryList().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(StickyHeaderGridAdapter.HeaderViewHolder holder, int section) {
        CategoryStickyAdapter.CategoryHeaderViewHolder headerViewHolder = (CategoryHeaderViewHolder) holder;


        // If reading the header fails, the error is printed and the text keeps whatever the
        // recycled holder showed before.
        try {
            String headerName = categoryGroups.get(section).getHeader();
            headerViewHolder.headerText.setText(headerName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindItemViewHolder(StickyHeaderGridAdapter.ItemViewHolder holder, int section, final int item) {
        final CategoryStickyAdapter.CategoryItemViewHolder categoryViewHolder = (CategoryStickyAdapter.CategoryItemViewHolder) holder;
        final Category category = categoryGroups.get(section).getCategoryList().get(item);

        categoryViewHolder.nameText.setText(category.getName());
        // Color.parseColor takes codes like "#RRGGBB" or "#AARRGGBB"; a code it cannot parse
        // throws IllegalArgumentException out of this bind.
        categoryViewHolder.container.setBackgroundColor(Color.parseColor(category.getBgColorCode()));
        categoryViewHolder.nameText.setTextColor(Color.parseColor(category.getTextColorCode()));

        Glide.with(context)
                .load(category.getIcon())
                .apply(requestOptions)
                .into(categoryViewHolder.icon);

        // The container id becomes the item's index within its section, not a position across all
        // sections.
        categoryViewHolder.container.setId(item);
        categoryViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener gets the index within the section before any navigation, whichever
                // branch follows.
                listener.onCategoryClick(item);

                // The flags are strings, and only an exact "1" turns on the type chooser.
                if (category.getHasQuestionTypes().equals("1")) {
                    // Show Dialog
                    try {
                        // questionTypes must be a JSON array of objects with a numeric type_id and
                        // a string type_name; for example [{"type_id":3,"type_name":"Quiz"}] gives
                        // one KeyValue with id 3. Bad JSON or a missing key throws JSONException,
                        // which is printed and no dialog is shown.
                        JSONArray jsonArray = new JSONArray(category.getQuestionTypes());
                        int totalTypes = jsonArray.length();

                        List<KeyValue> questionTypes = new ArrayList<>();
                        for (int i = 0; i < totalTypes; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            KeyValue kv = new KeyValue();
                            kv.setId(jsonObject.getLong("type_id"));
                            kv.setName(jsonObject.getString("type_name"));
                            questionTypes.add(kv);
                        }

                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                        builderSingle.setTitle("Choose Type");

                        // ArrayAdapter draws each KeyValue through its toString() in a plain
                        // one-line row.
                        ArrayAdapter arrayAdapter =
                                new ArrayAdapter(context, android.R.layout.simple_list_item_1, questionTypes);

                        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The choice is by row index, not by type_id: row 0 runs the same
                                // navigation as a category without types, row 1 opens the notes
                                // drawer with the category's icon and name, and any further rows
                                // do nothing.
                                if (which == 0) {
                                    if (category.getHasSubCategory().equals("1")) {
                                        // Categories with sub-categories open CategoryActivity
                                        // keyed by "SuperCategoryId"; this path logs no analytics
                                        // event.
                                        Intent intent = new Intent(context, CategoryActivity.class);
                                        intent.putExtra("SuperCategoryId", category.getCategoryId());
                                        context.startActivity(intent);
                                    } else {
                                        AnalyticsLogger.logEvent(category.getName() + "Category", category.getName(), "Category");
                                        Intent intent = new Intent(context, LevelActivity2.class);
                                        intent.putExtra("Category", category);
                                        // The cast requires the adapter's context to be an
                                        // Activity; subContainer's transition name pairs it with
                                        // the matching view on the level screen.
                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, categoryViewHolder.subContainer, ViewCompat.getTransitionName(categoryViewHolder.subContainer));
                                        context.startActivity(intent, options.toBundle());
                                    }

                                } else if (which == 1) {
                                    AnalyticsLogger.logEvent(category.getName() + "Notes", category.getName() + "Notes", "Relative");
                                    Intent intent = new Intent(context, NoteDrawerActivity.class);
                                    intent.putExtra("Image", category.getIcon());
                                    intent.putExtra("Title", category.getName());
                                    context.startActivity(intent);
                                }

                            }
                        });

                        builderSingle.create().show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The same navigation as dialog row 0, reached directly when the category has
                    // no question types.
                    if (category.getHasSubCategory().equals("1")) {
                        Intent intent = new Intent(context, CategoryActivity.class);
                        intent.putExtra("SuperCategoryId", category.getCategoryId());
                        context.startActivity(intent);
                    } else {
                        AnalyticsLogger.logEvent(category.getName() + "Category", category.getName(), "Category");
                        Intent intent = new Intent(context, LevelActivity2.class);
                        intent.putExtra("Category", category);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, categoryViewHolder.subContainer, ViewCompat.getTransitionName(categoryViewHolder.subContainer));
                        context.startActivity(intent, options.toBundle());
                    }
                }
            }
        });
    }

    @Override
    public StickyHeaderGridAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_header_item, parent, false);
        return new CategoryStickyAdapter.CategoryHeaderViewHolder(view);
    }

    @Override
    public StickyHeaderGridAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new CategoryStickyAdapter.CategoryItemViewHolder(view);
    }

    /**
     * Receives the tapped item's index within its section, not its overall position.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }
}
