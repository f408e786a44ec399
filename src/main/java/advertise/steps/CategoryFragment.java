/*
 * Shows the categories from the CategoryResponse passed in its arguments as a list whose rows the
 * fragment edits in place: tapping a category inserts or removes its sub-category rows directly
 * below it. Tapping a sub-category returns the choice to the calling activity and closes it. The
 * sub-category whose id matches ARGS_SELECTED_CATEGORY_ID is found by a search across all
 * categories and given to the adapter as the preselected one. Click handling is attached to each
 * row view as it attaches to the window rather than inside the adapter.
 */
package advertise.steps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.Category;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.responses.CategoryResponse;
import com.belnono.features.advertise.shared.adapters.PostAnAdCategoryAdapter;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.dralavik.belnono.app.R;

import java.util.List;

import app.advertise3.AdvertiseProcessFragment;

/**
 * The full category picker of the posting flow: the segment's categories, each opening onto its
 * sub-categories; choosing a sub-category closes the picker with RESULT_OK and the choice in
 * ARGS_CATEGORY and ARGS_SUB_CATEGORY.
 */
public class CategoryFragment extends AdvertiseProcessFragment {

    private PostAnAdCategoryAdapter adapter;

    /**
     * The whole CategoryResponse travels in the arguments as a Serializable, so the fragment needs
     * no other source for its rows.
     */
    public static CategoryFragment newInstance(CategoryResponse categories, long selectedCategoryId) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("argsCategories", categories);
        args.putLong("ARGS_SELECTED_CATEGORY_ID", selectedCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    private CategoryResponse getCategories() {
        return (CategoryResponse) requireArguments().getSerializable("argsCategories");
    }

    /**
     * Returns the first sub-category, across all categories in order, whose category id equals the
     * given one, or null when none does (for example an id of 0 that no sub-category has).
     */
    private SubCategory findSelected(long categoryId) {
        for (Category category : getCategories().getCategories()) {
            for (SubCategory subCategory : category.getSubCategories()) {
                if (subCategory.getCategoryId() == categoryId) {
                    return subCategory;
                }
            }
        }
        return null;
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.SelectSubCategory;
    }

    /** Opened in its own activity, the picker has no posting host to report a screen for. */
    @Override
    protected void trackScreen() {
        if (getAdvertiseFragment() != null) {
            super.trackScreen();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertise_select_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getToolbar().setTitle(getString(R.string.post_an_ad_category_title));
        RecyclerView recycler = view.findViewById(R.id.advertise_select_category_list);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The preselected sub-category, possibly null, is fixed when the adapter is built and is
        // not looked up again later.
        adapter = new PostAnAdCategoryAdapter(getContext(), findSelected(requireArguments().getLong("ARGS_SELECTED_CATEGORY_ID")));
        recycler.setAdapter(adapter);
        adapter.loadCategories(getCategories());
        recycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                // getChildAdapterPosition can return a negative position for a view that is being
                // removed, and onRowClicked ignores any position outside the rows.
                child.setOnClickListener(v -> onRowClicked(recycler.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
                // Clearing the listener on detach keeps a recycled view from reporting clicks
                // while it is off screen.
                child.setOnClickListener(null);
            }
        });
    }

    /** A category opens (or closes) its sub-categories under it; a sub-category is the choice. */
    private void onRowClicked(int position) {
        List<PostAnAdCategoryAdapter.Row> rows = adapter.getRows();
        if (position < 0 || position >= rows.size()) {
            return;
        }
        PostAnAdCategoryAdapter.Row row = rows.get(position);
        if (row instanceof Category) {
            Category category = (Category) row;
            List<SubCategory> subCategories = category.getSubCategories();
            // A category counts as open when the row right after it is one of its own
            // sub-categories. For example, with rows [A, B], tapping A (two sub-categories) gives
            // [A, a1, a2, B], and tapping A again sees a1 at position 1 and removes rows 1 to 3.
            boolean open = position + 1 < rows.size() && rows.get(position + 1) instanceof SubCategory
                    && subCategories.contains(rows.get(position + 1));
            if (open) {
                // The removal assumes all of the category's sub-categories sit directly below it,
                // which is how the insertion in the other branch places them.
                rows.subList(position + 1, position + 1 + subCategories.size()).clear();
                adapter.removeSelectedCategory(category);
            } else {
                rows.addAll(position + 1, subCategories);
                adapter.addSelectedCategory(category);
            }
            // The row list was changed in place, so the whole list is redrawn instead of
            // signalling single insertions or removals.
            adapter.notifyDataSetChanged();
        } else if (row instanceof SubCategory) {
            SubCategory subCategory = (SubCategory) row;
            Intent data = new Intent();
            // The parent category is found by searching every category; if several contain the
            // sub-category, the last one wins, and if none does, ARGS_CATEGORY is left out.
            for (Category category : getCategories().getCategories()) {
                if (category.getSubCategories().contains(subCategory)) {
                    data.putExtra("ARGS_CATEGORY", category);
                }
            }
            data.putExtra("ARGS_SUB_CATEGORY", subCategory);
            setResultWithIntent(Activity.RESULT_OK, data);
            finishActivity();
        }
    }

    @Override
    public ExitHandler createExitHandler() {
        // Leaving the picker closes its activity, with no step to return to.
        return this::finishActivity;
    }
}
