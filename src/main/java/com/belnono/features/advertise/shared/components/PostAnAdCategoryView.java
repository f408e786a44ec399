/*
 * Shows the category choice for posting an ad as a horizontal list of suggested categories, with a
 * group title and an error label. bindCategories resets the list and, unless the listing has a
 * transaction, lets entries be clicked. It also preselects the listing's current subcategory or
 * shows the title of a single category group. A click on an entry with id 0 opens a full category
 * picker. A click on another entry selects it and reports the subcategory to the registered
 * CategoryClickListener. Error label visibility is kept across state save and restore.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.Category;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.SuggestedCategory;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.dralavik.belnono.app.R;

import advertise.steps.CategoryFragment;
import app.advertise3.AdvertiseProcessFragment;
import app.config.CategoryRepository;
import app.fragments2.ActivityNavigator;
import app.listing.mapper.CategoryResponseMapper;
import app.simplify.SuggestedCategoryAdapter;
import app.util3.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import base.BaseTabLayout;

public class PostAnAdCategoryView extends BaseTabLayout {

    /**
     * Receives selection and clearing callbacks. It may be null, and every notification checks for
     * that.
     */
    public CategoryClickListener clickListener;
    private TextView groupTitle;
    private View groupLayout;
    private RecyclerView categoryList;
    private SuggestedCategoryAdapter categoryAdapter;
    private TextView errorView;

    public PostAnAdCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void init(AttributeSet attrs) {

        RelativeLayout.inflate(getContext(), R.layout.view_post_an_ad_category, this);

        groupLayout = findViewById(R.id.post_an_ad_category_group_layout);
        groupTitle = findViewById(R.id.post_an_ad_category_group_title);
        categoryList = findViewById(R.id.post_an_ad_category_list);
        errorView = findViewById(R.id.post_an_ad_category_error);

        categoryAdapter = new SuggestedCategoryAdapter();
        categoryList.setAdapter(categoryAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryList.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        outState.putInt("SAVE_STATE_ERROR_VISIBILITY", errorView.getVisibility());
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // Falls back to GONE when nothing was saved, so the error stays hidden by default.
        errorView.setVisibility(savedInstanceState.getInt("SAVE_STATE_ERROR_VISIBILITY", GONE));
    }

    public void setSubCategoryClickedInterface(CategoryClickListener clickListener) {

        this.clickListener = clickListener;

    }

    private void onCategoryItemClicked(AdvertiseBaseProcessFragment parent, ListingCreationUpdateInfo info,
                                       AdvertiseProcessFragment advertiseProcessFragment,
                                       RecyclerView recyclerView, int position, View v) {

        // Guards against stale click positions, for example a tap that arrives after the list was
        // replaced with fewer entries.
        if (categoryAdapter.getItemCount() == 0 || position >= categoryAdapter.getItemCount())
            return;

        SuggestedCategory category = categoryAdapter.getCategory(position);

        if (category == null) {
            return;
        }

        // An entry with id 0 does not stand for a subcategory. It opens the category picker
        // screen, passing the current category id so that choice can be marked. The result comes
        // back to the process fragment through the request code.
        if (category.getId() == 0) {

            CategoryFragment selectCategory = CategoryFragment.newInstance(CategoryResponseMapper.toCategoryResponse(parent.getCategorySegment()), info.getCategoryId());

            Intent intent = DefaultActivity.newIntent(getContext(), selectCategory);
            ActivityNavigator.launch(advertiseProcessFragment, getActivity(), intent, 78);
        } else {

            // Clicking the already selected entry changes nothing and sends no callback.
            if (category.isSelected()) {
                return;
            }

            SubCategory selectedSubCategory = CategoryRepository.getInstance().findSubCategory(parent.getCategorySegment(), category.getId());

            // The listener is notified only if the id resolves to a subcategory in the segment.
            // The entry is still marked selected below either way.
            if (selectedSubCategory != null) {

                notifySubCategorySelected(selectedSubCategory);

                errorView.setVisibility(View.GONE);
                groupLayout.setVisibility(View.VISIBLE);

                groupTitle.setText(CategoryRepository.getInstance().getGroupTitleOfSubCategory(parent.getCategorySegment(), selectedSubCategory.getCategoryId()));
            }

            // Clears every other mark first so only one entry shows as selected.
            categoryAdapter.deselectAll();
            category.setSelected(true);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public void bindCategories(final AdvertiseBaseProcessFragment parent,
                               final AdvertiseProcessFragment processFragment,
                               final ListingCreationUpdateInfo listingInfo) {

        // The list is emptied, and the second argument is true only when there is no listing
        // transaction.
        categoryAdapter.setCategories(new ArrayList<SuggestedCategory>(), !parent.hasListingTransaction());

        // With a transaction the list is disabled and no click handler is installed here, so the
        // category cannot be changed from this view.
        if (parent.hasListingTransaction()) {
            categoryList.setEnabled(false);
        } else {

            categoryList.setEnabled(true);

            ItemClickSupport.from(categoryList).setOnItemClickListener(
                    (recyclerView, position, v) -> onCategoryItemClicked(parent, listingInfo, processFragment, recyclerView, position, v));

        }

        if (parent.getCategorySegment() != null) {

            // If category is set, select it
            if (listingInfo.getCategoryId() != 0) {

                for (Category category : parent.getCategorySegment().getCategories()) {
                    for (SubCategory subCategory : category.getSubCategories()) {

                        if (subCategory.getCategoryId() == listingInfo.getCategoryId()) {
                            selectSubCategory(parent, subCategory);
                            break;
                        }
                    }
                }
            } else {
                List<Category> categories = parent.getCategorySegment().getCategories();
                if (categories.size() == 1) {
                    setGroupTitle(categories.get(0).getGroupTitle());
                }
            }
        }
    }

    public void setGroupTitle(String title) {
        hideError();

        groupLayout.setVisibility(View.VISIBLE);
        groupTitle.setText(title);
    }

    public void setSuggestedCategories(ArrayList<SuggestedCategory> suggestedCategories, boolean showSearch) {
        categoryAdapter.setCategories(suggestedCategories, showSearch);
    }

    public void selectSubCategory(AdvertiseBaseProcessFragment parent, SubCategory selectedSubCategory) {
        showSubCategory(parent, selectedSubCategory, true);
    }

    /**
     * Replaces the list with one selected entry built from the subcategory. The second argument
     * passed to setSuggestedCategories allows changes only while creating, with no transaction and
     * more than one possible subcategory.
     */
    public void showSubCategory(AdvertiseBaseProcessFragment parent, SubCategory selectedSubCategory, boolean notifyObservers) {

        ArrayList<SuggestedCategory> suggestedCategory = new ArrayList<>();

        SuggestedCategory category = new SuggestedCategory();
        category.setCategoryTitle(selectedSubCategory.getCategoryTitle());
        category.setId(selectedSubCategory.getCategoryId());
        category.setIcon(selectedSubCategory.getCategoryIcon());
        category.setSelected(true);
        suggestedCategory.add(category);

        // When asked to notify, this sends onSubCategoryCleared for the subcategory being shown,
        // not onSubCategorySelected.
        if (notifyObservers) {
            notifySubCategoryCleared(selectedSubCategory);
        }
        errorView.setVisibility(View.GONE);

        boolean allowChanges = false;
        boolean isOne = true;

        // isOne starts as true, so without a segment changes are never allowed. Example: a segment
        // with 1 category holding 1 subcategory gives isOne true, so no changes are offered. With
        // 2 subcategories it is false.
        if(parent.getCategorySegment() != null){
            isOne = (parent.getCategorySegment().getCategories().size() == 1 &&
                    parent.getCategorySegment().getCategories().get(0).getSubCategories().size() == 1);
        }

        if (!parent.isCreating() || parent.hasListingTransaction() || isOne) {
            allowChanges = false;
        } else {
            allowChanges = true;
        }

        setSuggestedCategories(suggestedCategory, allowChanges);
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    private void notifySubCategorySelected(SubCategory selectedSubCategory) {

        if (clickListener != null) {
            clickListener.onSubCategorySelected(selectedSubCategory);
        }
    }

    private void notifySubCategoryCleared(SubCategory selectedSubCategory) {
        if (clickListener != null) {
            clickListener.onSubCategoryCleared(selectedSubCategory);
        }
    }

    public interface CategoryClickListener {
        void onSubCategorySelected(SubCategory selectedSubCategory);

        void onSubCategoryCleared(SubCategory selectedSubCategory);
    }
}
