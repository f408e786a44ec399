/*
 * Shows a screen of search filters built from the server's filter response and lets the user edit
 * a ListingSearchQuery before handing it back to the caller. Every edit goes through setCriterion,
 * clearCriterion or a direct loadFilters call, which sends the current searchQuery to
 * FilterLoader. filtersCallback then updates the result count and rebuilds every row through
 * buildFilterRows, so the query, not the views, holds the state. Row listeners share searchQuery,
 * lastTouchedView and userToggled across reloads. applyFilters saves the category and geographic
 * area criteria into AppConfig, and onCreate and the reset button read them back to seed new
 * queries.
 */
package com.dralavik.belnono.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dralavik.android.components.ui.SubmitButton;
import com.dralavik.android.location.LocationHelper;
import com.dralavik.android.location.LocationPrompt;
import com.dralavik.android.preferences.PreferencesHelper;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.loaders.FilterLoader;
import com.dralavik.belnono.core.objects.Filter;
import com.dralavik.belnono.core.objects.FilterItem;
import com.dralavik.belnono.core.objects.ListingSearchCriterion;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.responses.FilterResponse;
import com.dralavik.belnono.listeners.FilterListeners;
import com.dralavik.belnono.util.AppConfig;
import com.dralavik.belnono.util.filters.FilterDialogs;
import com.dralavik.belnono.util.filters.FilterId;
import com.dralavik.belnono.util.filters.FilterRange;

/**
 * searchQuery is replaced outright by reset and onActivityResult. Listeners built in earlier
 * rebuilds read the field, not a captured copy, so they always act on the newest query.
 */
public class FiltersActivity extends BaseToolbarActivity {
    /**
     * Receives one inflated row per filter. The category and sub-category filters are the
     * exception: they drive fixed views in the layout. All rows are removed on every rebuild.
     */
    private LinearLayout filterRowsContainer;
    /**
     * Shown or hidden together with subCategoryInfoSeparator, always through
     * setSubCategoryVisible.
     */
    private RelativeLayout subCategoryInfoLayout;
    private View subCategoryInfoSeparator;
    /**
     * Overlay shown by showLoadingTask only when a load started by refreshResults takes longer
     * than searchDelayMillis. It is hidden again on success or error.
     */
    private RelativeLayout loadingLayout;
    /**
     * Disabled in onCreate and enabled on the first successful response, so filters cannot be
     * applied before noResults has been computed.
     */
    private SubmitButton applyButton;

    private ListingSearchQuery searchQuery;
    /**
     * Category picked in the category dialog. applyFilters falls back to it when searchQuery no
     * longer holds a categoryId criterion.
     */
    private ListingSearchCriterion categoryCriterion;

    /**
     * The row or field the user last acted on. Click handlers call clearFocus on it first, which
     * ends editing in a NUMERIC field and fires its focus-loss commit. The NUMERIC focus listener
     * also reads it to decide whether to reload.
     */
    private View lastTouchedView;
    /**
     * True when the last response reported zero listings. applyFilters then shows a dialog instead
     * of returning the query.
     */
    private boolean noResults;
    /**
     * Set just before a user-caused switch change so onCheckedChanged can tell it apart from a
     * programmatic setChecked. A single flag is shared by all BOOLEAN rows and is reset to false
     * as soon as one change consumes it.
     */
    private boolean userToggled;
    /**
     * Pluralized result count, kept so onCreateOptionsMenu can pass it to the action bar again. It
     * stays null until the first response arrives.
     */
    private String resultsTitle;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds the most recent location snackbar created by this screen.
     */
    private Snackbar snackbar;

    /**
     * Shared callback for every full reload. Each success replaces all filter rows, so listeners
     * created by earlier rebuilds are dropped along with their views.
     */
    private ApiCallback<FilterResponse> filtersCallback = new ApiCallback<FilterResponse>() {
        @Override
        public void onSuccess(FilterResponse filterResponse) {
            // Cancels the pending overlay, so a response that arrives within searchDelayMillis
            // never shows it. Example: posted at 0 ms with a response at 300 ms, the overlay never
            // appears; with a response at 800 ms it shows at 500 ms and is hidden on the next
            // line.
            handler.removeCallbacks(showLoadingTask);

            noResults = filterResponse.getTotal() == 0;
            loadingLayout.setVisibility(View.GONE);
            applyButton.setEnabled(true);

            if (getSupportActionBar() != null) {
                // The total both picks the plural form and fills in the number. For example, a
                // total of 1 selects the resource's singular form and 12 its plural form.
                resultsTitle = getResources().getQuantityString(R.plurals.title_number_of_results, filterResponse.getTotal(), filterResponse.getTotal());

                getSupportActionBar().a(resultsTitle);
            }

            // Rows are rebuilt from this response and the current searchQuery. The range branch of
            // buildFilterRows writes server selections into the query through the two-argument
            // setCriterion, which does not reload, so this call starts no further request by
            // itself.
            buildFilterRows(filterResponse);
        }

        @Override
        public void onError(VolleyError volleyError) {
            // Rows and the apply button are left untouched, so the screen keeps showing the
            // previous response's state.
            handler.removeCallbacks(showLoadingTask);
            loadingLayout.setVisibility(View.GONE);

            Toast.makeText(FiltersActivity.this, R.string.toast_filters_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onRetryRequired() {
            // Retry repeats the full load with whatever searchQuery holds at click time. The
            // second button only dismisses the dialog, leaving the screen as it was.
            connectionDialogs.createRetryDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FilterLoader.getInstance().loadFilters(FiltersActivity.this, searchQuery, filtersCallback);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    };

    /**
     * Only refreshResults posts to this handler, and only filtersCallback.onSuccess and onError
     * remove from it.
     */
    private final Handler handler = new Handler();
    /**
     * Delay in milliseconds before the loading overlay appears after refreshResults starts a load.
     */
    private final int searchDelayMillis = 500;
    private Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, findViewById(R.id.filters_coordinator_layout));

        setContentView(R.layout.activity_new_filters);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userToggled = false;
        // Placeholder view so the first clearFocus call in any row click handler has a non-null
        // target. It is never attached to the layout.
        lastTouchedView = new View(this);

        // A query passed in by the caller takes precedence. Otherwise a fresh query is seeded with
        // the category and geographic area saved by an earlier applyFilters or location grant.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("ListingSearchQuery")) {
            searchQuery = (ListingSearchQuery) getIntent().getExtras().getSerializable("ListingSearchQuery");
        } else {
            searchQuery = new ListingSearchQuery();

            if(AppConfig.savedCategoryCriterion != null) {
                searchQuery.addCriterion(AppConfig.savedCategoryCriterion);
            }

            if(AppConfig.savedGeographicAreaCriterion != null) {
                searchQuery.addCriterion(AppConfig.savedGeographicAreaCriterion);
            }
        }

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.filters_coordinator_layout);

        filterRowsContainer = (LinearLayout) findViewById(R.id.linear_new_filters_root_extras);
        subCategoryInfoLayout = (RelativeLayout) findViewById(R.id.relative_filters_sub_category_info);
        subCategoryInfoSeparator = findViewById(R.id.separator_filters_sub_category_info);
        loadingLayout = (RelativeLayout) findViewById(R.id.relative_filters_loading);

        // First load of the screen. The apply button stays disabled until it succeeds. No loading
        // overlay is scheduled here; only refreshResults schedules one.
        FilterLoader.getInstance().loadFilters(this, searchQuery, filtersCallback);

        applyButton = (SubmitButton) findViewById(R.id.button_filters_apply);
        applyButton.setSubmitOnClickListener(new SubmitButton.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(View button) {
                // If the coordinator takes focus, a NUMERIC field being edited loses it. Its focus
                // listener then writes the typed value into searchQuery before applyFilters reads
                // the query.
                coordinatorLayout.requestFocus();
                applyFilters();
            }
        });
        applyButton.setEnabled(false);

        Button resetButton = (Button) findViewById(R.id.button_filters_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Reset drops every criterion except the saved category and geographic area, then
                // reloads. Rows are rebuilt when the response arrives, and no loading overlay is
                // scheduled on this path.
                searchQuery = new ListingSearchQuery();

                if(AppConfig.savedCategoryCriterion != null) {
                    searchQuery.addCriterion(AppConfig.savedCategoryCriterion);
                }

                if(AppConfig.savedGeographicAreaCriterion != null) {
                    searchQuery.addCriterion(AppConfig.savedGeographicAreaCriterion);
                }

                // Shows the sub-category info block again whenever the reseeded query holds no
                // sub-category criterion.
                if (!searchQuery.contains(FilterId.subCategoryId.name())) {
                    setSubCategoryVisible(true);
                }

                FilterLoader.getInstance().loadFilters(FiltersActivity.this, searchQuery, filtersCallback);
            }
        });
    }

    /**
     * Reports the screen name every time the activity becomes visible, not only when it is
     * created.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Send the screen tracking
        trackScreen("Filter screen");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // resultsTitle is still null if the menu is created before the first response arrives.
        getSupportActionBar().a(resultsTitle);
        getSupportActionBar().a(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The up arrow cancels. The caller gets RESULT_CANCELED with no query, and nothing is
            // saved to AppConfig.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the apply button. With zero results it shows the dialog and stays on
        // screen instead of closing.
        applyFilters();
    }

    /**
     * Rebuilds the screen from a response. It clears the dynamic rows, inflates one row per filter
     * and wires a listener that matches the filter's selection type. Category and sub-category
     * filters instead update fixed views found by id. Listeners edit searchQuery and usually start
     * another load, whose success calls back into this method.
     */
    private void buildFilterRows(FilterResponse filterResponse) {
        filterRowsContainer.removeAllViews();

        // Hands the response's filters to the query before any row reads from searchQuery.
        searchQuery.clearNoLongerUsedFilters(filterResponse.getFilters());

        for (final Filter filter : filterResponse.getFilters()) {
            RelativeLayout filterRowLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.row_filters, filterRowsContainer, false);

            // The filter name becomes the row's tag, which onRequestPermissionsResult uses later
            // to find the geographic area row.
            filterRowLayout.setTag(filter.getName());

            TextView answerRowTextView = (TextView) filterRowLayout.findViewById(R.id.text_row_filters_choice);

            // Server-side selections for a range are copied into the query under the filter's min
            // and max names. Example: selected min items with values 2010 and 2012 become a
            // criterion with values [2010, 2012], handed to setCriterion under getMinName(). The
            // two-argument setCriterion is used so that no new load starts from inside the success
            // callback.
            if (filter.getSelectionType() == Filter.SelectionType.PREDEFINED_RANGE) {
                if(filter.getSelectedMinItems() != null && filter.getSelectedMinItems().length > 0) {
                    ListingSearchCriterion criterion = new ListingSearchCriterion(filter.getMinName(), null, null);
                    String[] values = new String[filter.getSelectedMinItems().length];
                    int index = 0;

                    for(FilterItem item : filter.getSelectedMinItems()) {
                        values[index++] = item.getValue();
                    }

                    criterion.setValues(values);

                    setCriterion(filter.getMinName(), criterion);
                }

                if(filter.getSelectedMaxItems() != null && filter.getSelectedMaxItems().length > 0) {
                    ListingSearchCriterion criterion = new ListingSearchCriterion(filter.getMaxName(), null, null);
                    String[] values = new String[filter.getSelectedMaxItems().length];
                    int index = 0;

                    for(FilterItem item : filter.getSelectedMaxItems()) {
                        values[index++] = item.getValue();
                    }

                    criterion.setValues(values);

                    setCriterion(filter.getMaxName(), criterion);
                }
            }

            // This one filter shows an image in place of its text label; every other row shows the
            // filter label.
            if(filter.getName().equalsIgnoreCase("VEHICLE_carProofAvailable")) {
                answerRowTextView.setVisibility(View.GONE);

                ImageView answerRowImageView = (ImageView) filterRowLayout.findViewById(R.id.image_row_filters_choice);
                answerRowImageView.setImageResource(R.drawable.ic_car_proof);
                answerRowImageView.setVisibility(View.VISIBLE);
            }
            else {
                // Normal row.
                answerRowTextView.setText(filter.getLabel());
            }

            // Category uses the fixed category views rather than the inflated row. That row is
            // never shown, because addView is reached only in the final else branch.
            if (filter.getName().equals(FilterId.categoryId.name())) {
                // Category Row
                final RelativeLayout categoryLayout = (RelativeLayout) findViewById(R.id.relative_filters_category);
                final ImageView categoryIcon = (ImageView) findViewById(R.id.icon_category);
                final TextView categoryText = (TextView) findViewById(R.id.text_filters_category_choice);

                // Defaults are set first and replaced below when the query already holds a
                // category.
                categoryIcon.setImageResource(R.drawable.ic_all);
                categoryText.setText(filter.getDefaultLabel());

                categoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ListingSearchCriterion criterion;

                        if(searchQuery.contains(filter.getName())) {
                            criterion = searchQuery.getCriterion(filter.getName());
                        }
                        else {
                            criterion = new ListingSearchCriterion(filter.getName(), null, null);
                        }

                        final ListingSearchCriterion criterionToUpdate = criterion;

                        FilterDialogs.showSingleSelectionDialog(FiltersActivity.this, filter, searchQuery, criterion, true, new FilterListeners.OnFilterItemSelectedListener() {
                            @Override
                            public void onItemSelected(FilterItem item, int position) {
                                // Acts only on a real change. With no category stored, an item
                                // with an empty value is ignored; with one stored, picking the
                                // same value is ignored. Example: with value 12 stored, picking 12
                                // does nothing, while picking 15 updates the views and the query.
                                if((searchQuery.getCriterion(FilterId.categoryId.name()) == null && !item.getValue().isEmpty())
                                        || (searchQuery.getCriterion(FilterId.categoryId.name()) != null && !searchQuery.getCriterion(FilterId.categoryId.name()).getValue().equals(item.getValue())))
                                {
                                    categoryIcon.setImageResource(FilterDialogs.getIconResource(item.getIconName()));

                                    categoryText.setText(item.getLabel());

                                    // A new category makes any sub-category choice stale, so that
                                    // criterion is removed and the sub-category info block is
                                    // shown again.
                                    searchQuery.removeCriterion(FilterId.subCategoryId.name());

                                    setSubCategoryVisible(true);

                                    // criterionToUpdate may be the object already held in
                                    // searchQuery, so these setters change the stored criterion
                                    // directly before setCriterion stores it again.
                                    criterionToUpdate.setValue(item.getValue());
                                    criterionToUpdate.setLabel(item.getLabel());
                                    criterionToUpdate.setIcon(item.getIconName());

                                    // Remember the chosen category, it is stored when the filters are applied
                                    categoryCriterion = criterionToUpdate;

                                    // Single-value path: an empty value removes the category,
                                    // anything else is stored, and refreshResults reloads in both
                                    // cases.
                                    setCriterion(filter.getName(), criterionToUpdate, false);
                                }
                            }
                        });
                    }
                });

                if(searchQuery.contains(filter.getName())) {
                    ListingSearchCriterion criterion = searchQuery.getCriterion(filter.getName());

                    if(criterion != null) {
                        if(criterion.getIcon() != null) {
                            categoryIcon.setImageResource(FilterDialogs.getIconResource(criterion.getIcon()));
                        }

                        // Prefers the server's selected item label and only falls back to the
                        // stored criterion label when the response has no selection. Only the
                        // first selected item is read.
                        if(filter.getSelectedItems() != null && filter.getSelectedItems()[0] != null) {
                            categoryText.setText(filter.getSelectedItems()[0].getLabel());
                        }
                        else {
                            categoryText.setText(criterion.getLabel());
                        }
                    }
                }
            } else if (filter.getName().equals(FilterId.subCategoryId.name())) {
                // Sub Category Row
                final RelativeLayout subCategoryLayout = (RelativeLayout) findViewById(R.id.relative_filters_sub_category);
                // Looked up inside the sub-category layout rather than across the whole window.
                final TextView subCategoryText = (TextView) subCategoryLayout.findViewById(R.id.text_filters_sub_category_choice);

                subCategoryText.setText(filter.getDefaultLabel());

                subCategoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ListingSearchCriterion criterion;

                        if (searchQuery.contains(filter.getName())) {
                            criterion = searchQuery.getCriterion(filter.getName());
                        }
                        else {
                            criterion = new ListingSearchCriterion(filter.getName(), null, null);
                        }

                        final ListingSearchCriterion criterionToUpdate = criterion;

                        FilterDialogs.showSingleSelectionDialog(FiltersActivity.this, filter, searchQuery, criterion, false, new FilterListeners.OnFilterItemSelectedListener() {
                            @Override
                            public void onItemSelected(FilterItem item, int position) {
                                // Same rule as for category: ignored when the value is unchanged,
                                // or when it is empty and nothing was stored.
                                if ((searchQuery.getCriterion(FilterId.subCategoryId.name()) == null && !item.getValue().isEmpty())
                                        || (searchQuery.getCriterion(FilterId.subCategoryId.name()) != null && !searchQuery.getCriterion(FilterId.subCategoryId.name()).getValue().equals(item.getValue())))
                                {
                                    subCategoryText.setText(item.getLabel());

                                    criterionToUpdate.setValue(item.getValue());
                                    criterionToUpdate.setLabel(item.getLabel());
                                    criterionToUpdate.setIcon(item.getIconName());

                                    setCriterion(filter.getName(), criterionToUpdate, false);
                                    // The info block is shown only when the dialog's first item is
                                    // picked, and hidden for any other choice.
                                    setSubCategoryVisible(position == 0);
                                }
                            }
                        });
                    }
                });

                // After building it, check if something is in the search query for this filter.
                if(searchQuery.contains(filter.getName())) {
                    ListingSearchCriterion criterion = searchQuery.getCriterion(filter.getName());

                    if(criterion != null) {
                        if(filter.getSelectedItems() != null && filter.getSelectedItems()[0] != null) {
                            subCategoryText.setText(filter.getSelectedItems()[0].getLabel());
                        }
                        else {
                            subCategoryText.setText(criterion.getLabel());
                        }
                    }

                    // Any stored sub-category hides the info block, even when no label could be
                    // resolved for it.
                    setSubCategoryVisible(false);
                }
            } else {
                // A filter with no selection type gets no listener, but its inflated row is still
                // added to the container below.
                if(filter.getSelectionType() != null) {
                    // Normal
                    final TextView answerText = (TextView) filterRowLayout.findViewById(R.id.text_row_filters_answer);
                    final TextView answerRangeText = (TextView) filterRowLayout.findViewById(R.id.text_row_filters_answer_range);
                    final EditText editText = (EditText) filterRowLayout.findViewById(R.id.edit_row_filters_answer);
                    final SwitchCompat switchCompat = (SwitchCompat) filterRowLayout.findViewById(R.id.switch_row_filters_answer);

                    switch (filter.getSelectionType()) {
                        case SINGLE_SELECTION:
                            answerText.setVisibility(View.VISIBLE);

                            // Clicking first clears focus on the last touched view. This commits a
                            // pending NUMERIC value before the dialog opens.
                            filterRowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Mark this click as the last view touched
                                    lastTouchedView.clearFocus();

                                    ListingSearchCriterion criterion;

                                    // Reuses the stored criterion when one exists, so the dialog
                                    // can show the current choice and edits land on that same
                                    // object.
                                    if (searchQuery.contains(filter.getName())) {
                                        criterion = searchQuery.getCriterion(filter.getName());
                                    }
                                    else {
                                        criterion = new ListingSearchCriterion(filter.getName(), null, null);
                                    }

                                    final ListingSearchCriterion criterionToUpdate = criterion;

                                    FilterDialogs.showSingleSelectionDialog(FiltersActivity.this, filter, searchQuery, criterion, false, new FilterListeners.OnFilterItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(final FilterItem item, int position) {
                                                // Geographic area choices are stored with the
                                                // two-argument setCriterion, which keeps the
                                                // criterion even when its value is empty and does
                                                // not reload. All other single selections reload.
                                                if (FilterId.geographicAreaId.name().equals(filter.getName())) {
                                                    // The stored Locations filter is parsed from JSON on
                                                    // every pick, and its first item's label is compared
                                                    // with the picked item's label.
                                                    String listingSearchFilterJson = PreferencesHelper.getString(FiltersActivity.this, "BelnoNoSharedPreferences", "Locations", "");
                                                    Filter listingSearchFilter = new Gson().fromJson(listingSearchFilterJson, Filter.class);

                                                    // Check if the user is changing to the option 'My current region'
                                                    if (item.getLabel().equalsIgnoreCase(listingSearchFilter.getItems()[0].getLabel())) {
                                                        // Picking the first stored location item prompts for
                                                        // location access first. The choice is applied only
                                                        // if the prompt is accepted; declining leaves both
                                                        // the text and the query unchanged.
                                                        snackbar = LocationHelper.showLocationSnackbar(FiltersActivity.this, true, coordinatorLayout, new LocationPrompt.Listener() {
                                                            @Override
                                                            public void onAccepted() {
                                                                // Accepted: the label and criterion are updated and
                                                                // stored without a reload.
                                                                answerText.setText(item.getLabel());

                                                                criterionToUpdate.setValue(item.getValue());
                                                                criterionToUpdate.setLabel(item.getLabel());
                                                                criterionToUpdate.setIcon(item.getIconName());

                                                                setCriterion(filter.getName(), criterionToUpdate);
                                                            }

                                                            @Override
                                                            public void onDeclined() {

                                                            }
                                                        });
                                                    } else {
                                                        answerText.setText(item.getLabel());

                                                        criterionToUpdate.setValue(item.getValue());
                                                        criterionToUpdate.setLabel(item.getLabel());
                                                        criterionToUpdate.setIcon(item.getIconName());

                                                        setCriterion(filter.getName(), criterionToUpdate);
                                                    }
                                                } else {
                                                    answerText.setText(item.getLabel());

                                                    criterionToUpdate.setValue(item.getValue());
                                                    criterionToUpdate.setLabel(item.getLabel());
                                                    criterionToUpdate.setIcon(item.getIconName());

                                                    setCriterion(filter.getName(), criterionToUpdate, false);
                                                }
                                            }
                                        });

                                        // Recorded after the dialog is shown, so the next row
                                        // click clears focus on this row.
                                        lastTouchedView = view;
                                    }
                                });

                            // Label precedence: first the server-selected item when the query
                            // holds this filter, then a fetched label for an empty geographic area
                            // row, then the default label.
                            if(searchQuery.contains(filter.getName()) && filter.getSelectedItems() != null && filter.getSelectedItems()[0] != null) {
                                answerText.setText(filter.getSelectedItems()[0].getLabel());
                            }
                            else if("".equals(answerText.getText()) && FilterId.geographicAreaId.name().equals(filter.getName())) {
                                // Loads this single filter and shows the label of its first item.
                                // It changes only the text, never searchQuery.
                                FilterLoader.getInstance().loadFilter(this, searchQuery, filter, new ApiCallback<Filter>() {
                                    @Override
                                    public void onSuccess(Filter filter) {
                                        answerText.setText(filter.getItems()[0].getLabel());
                                    }

                                    @Override
                                    public void onError(VolleyError volleyError) {
                                        Toast.makeText(FiltersActivity.this, R.string.toast_filters_error, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onRetryRequired() {
                                        // Keeps a reference to this callback so a retry reports to
                                        // the same handler and can retry again.
                                        final ApiCallback filterCallback = this;

                                        connectionDialogs.createRetryDialog(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                FilterLoader.getInstance().loadFilter(FiltersActivity.this, searchQuery, filter, filterCallback);
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    }
                                });
                            }
                            else {
                                answerText.setText(filter.getDefaultLabel());
                            }
                            break;
                        case MULTIPLE_SELECTION:
                            answerText.setVisibility(View.VISIBLE);
                            answerText.setText(filter.getDefaultLabel());

                            filterRowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {

                                    // Mark this click as the last view touched
                                    lastTouchedView.clearFocus();

                                    ListingSearchCriterion criterion;

                                    if (searchQuery.contains(filter.getName())) {
                                        criterion = searchQuery.getCriterion(filter.getName());
                                    }
                                    else {
                                        criterion = new ListingSearchCriterion(filter.getName(), null, null);
                                    }

                                    final ListingSearchCriterion criterionToUpdate = criterion;

                                    FilterDialogs.showMultipleSelectionDialog(FiltersActivity.this, filter, searchQuery, criterion, new FilterListeners.OnFilterItemsSelectedListener() {
                                            @Override
                                            public void onItemsSelected(final FilterItem[] items) {
                                                // If nothing is left in the items selected:
                                                //      - Remove the criterion
                                                if (items.length == 0) {
                                                    // An empty selection restores the default label,
                                                    // then removes the criterion and reloads.
                                                    answerText.setText(filter.getDefaultLabel());

                                                    clearCriterion(filter.getName());
                                                }
                                                else {
                                                    String join;

                                                    //      - Update the label:
                                                    //          - Put item label if only one selected
                                                    //          - Put "n values selected" if multiple items selected
                                                    if (items.length == 1) {
                                                        join = items[0].getLabel();
                                                    }
                                                    else {
                                                        // Example: three items give the multiple-values
                                                        // string formatted with 3, while a single item shows
                                                        // that item's own label.
                                                        join = getString(R.string.text_filters_multiple_values_selected, items.length);
                                                    }

                                                    answerText.setText(join);

                                                    //      - Update the selected values
                                                    String[] values = new String[items.length];

                                                    for (int i = 0; i < items.length; ++i) {
                                                        values[i] = items[i].getValue();
                                                    }

                                                    // Values keep the dialog's order. The joined label
                                                    // is stored as well, so it can be shown again later.
                                                    criterionToUpdate.setValues(values);
                                                    criterionToUpdate.setLabel(join);

                                                    // An icon is set only for a single pick with a
                                                    // non-empty icon name. With several picks, any icon
                                                    // already on the stored criterion stays.
                                                    if (items.length == 1 && items[0].getIconName() != null && items[0].getIconName().length() > 0) {
                                                        criterionToUpdate.setIcon(items[0].getIconName());
                                                    }

                                                    // Multi path: the criterion is removed when its
                                                    // first value is null or empty and stored otherwise;
                                                    // either way the results reload.
                                                    setCriterion(filter.getName(), criterionToUpdate, true);
                                                }
                                            }
                                        });

                                        lastTouchedView = view;
                                    }
                                });

                            if(searchQuery.contains(filter.getName())) {
                                ListingSearchCriterion criterion = searchQuery.getCriterion(filter.getName());

                                String multiLabel = "";

                                // The label comes from the server's selected items. If the
                                // response has none, the row shows an empty label even though the
                                // query holds values.
                                if (filter.getSelectedItems() != null) {
                                    if (filter.getSelectedItems().length == 1) {
                                        multiLabel = filter.getSelectedItems()[0].getLabel();
                                    }
                                    else {
                                        multiLabel = getString(R.string.text_filters_multiple_values_selected, filter.getSelectedItems().length);
                                    }
                                }

                                answerText.setText(multiLabel);

                                // The stored icon name is applied immediately, and loadFilterIcon
                                // is then called with the first stored value.
                                if(criterion.getIcon() != null) {
                                    ImageView answerRowImageView = (ImageView) filterRowLayout.findViewById(R.id.image_row_filters_choice);

                                    answerRowImageView.setImageResource(FilterDialogs.getIconResource(criterion.getIcon()));

                                    FilterDialogs.loadFilterIcon(this, (ImageView) filterRowLayout.findViewById(R.id.image_row_filters_choice), filter.getName(), criterion.getValues()[0]);
                                }
                            }
                            else {
                                // With no criterion, loadFilterIcon receives a null value. The row
                                // shows the default label, or the first item's label when there is
                                // no default.
                                FilterDialogs.loadFilterIcon(this, (ImageView) filterRowLayout.findViewById(R.id.image_row_filters_choice), filter.getName(), null);

                                answerText.setText(filter.getDefaultLabel() != null ? filter.getDefaultLabel() : filter.getItems()[0].getLabel());
                            }
                            break;
                        case PREDEFINED_RANGE:
                            answerRangeText.setVisibility(View.VISIBLE);
                            answerRangeText.setText(filter.getDefaultLabel());

                            filterRowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {

                                    // Mark this click as the last view touched
                                    lastTouchedView.clearFocus();

                                    // Either bound may be absent; the dialog receives null for a
                                    // missing side.
                                    ListingSearchCriterion minCriterion = searchQuery.contains(filter.getMinName()) ? searchQuery.getCriterion(filter.getMinName()) : null;
                                    ListingSearchCriterion maxCriterion = searchQuery.contains(filter.getMaxName()) ? searchQuery.getCriterion(filter.getMaxName()) : null;

                                    FilterDialogs.showRangeDialog(FiltersActivity.this, filter, searchQuery, minCriterion, maxCriterion, new FilterListeners.OnRangeSelectedListener() {
                                        @Override
                                        public void onRangeSelected(FilterRange from, FilterRange to) {
                                            // Check when filters are removed
                                            if (from.getValue().length() == 0 && to.getValue().length() == 0) {
                                                // Both sides empty removes the range. If only one
                                                // side is empty, both criteria are still written,
                                                // the empty side with an empty value. Either way the
                                                // reload happens directly rather than through
                                                // setCriterion.
                                                searchQuery.removeCriterion(filter.getMinName());
                                                searchQuery.removeCriterion(filter.getMaxName());
                                            } else {
                                                // Example: labels 10 000 and 20 000 are displayed as
                                                // 10 000-20 000.
                                                String toAndFrom = from.getLabel() + "-" + to.getLabel();
                                                answerRangeText.setText(toAndFrom);

                                                searchQuery.addCriterion(new ListingSearchCriterion(filter.getMinName(), from.getValue(), null));
                                                searchQuery.addCriterion(new ListingSearchCriterion(filter.getMaxName(), to.getValue(), null));
                                            }

                                            // Submit
                                            refreshResults();
                                        }
                                    });

                                    lastTouchedView = view;
                                }
                            });

                            // The rebuilt label uses the raw stored values, not the dialog labels,
                            // and the default label fills any missing or empty side. Example: a
                            // min stored as 5000 with no max shows 5000- followed by the default
                            // label.
                            String minTextDisplay = filter.getDefaultLabel();
                            String maxTextDisplay = filter.getDefaultLabel();

                            // After building it, check if something is in the search query for this filter.
                            if(searchQuery.contains(filter.getMinName())) {
                                minTextDisplay = searchQuery.getCriterion(filter.getMinName()).getValue();

                                if (null == minTextDisplay || minTextDisplay.length() == 0) {
                                    minTextDisplay = filter.getDefaultLabel();
                                }
                            }

                            if (searchQuery.contains(filter.getMaxName())) {
                                maxTextDisplay = searchQuery.getCriterion(filter.getMaxName()).getValue();

                                if (null == maxTextDisplay || maxTextDisplay.length() == 0) {
                                    maxTextDisplay = filter.getDefaultLabel();
                                }
                            }

                            if (!searchQuery.contains(filter.getMinName()) && !searchQuery.contains(filter.getMaxName())) {
                                answerRangeText.setText(filter.getDefaultLabel());
                            }
                            else {
                                String toAndFrom = minTextDisplay + "-" + maxTextDisplay;
                                answerRangeText.setText(toAndFrom);
                            }

                            break;
                        case DATE_RANGE:
                            answerText.setVisibility(View.VISIBLE);
                            answerText.setText(filter.getDefaultLabel());

                            filterRowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {

                                    // Mark this click as the last view touched
                                    lastTouchedView.clearFocus();

                                    FilterDialogs.showDateRangeDialog(FiltersActivity.this, searchQuery, filter, new FilterListeners.OnDateRangeSelectedListener() {
                                        @Override
                                        public void onDateRangeSelected(FilterRange from, FilterRange to) {
                                            // A null bound clears the whole range. The reload here
                                            // is a direct loadFilters call, so no loading overlay
                                            // is scheduled.
                                            if (from == null || to == null) {
                                                answerText.setText(filter.getDefaultLabel());

                                                // Remove from search query - submit props.
                                                searchQuery.removeCriterion(filter.getMinName());
                                                searchQuery.removeCriterion(filter.getMaxName());

                                                FilterLoader.getInstance().loadFilters(FiltersActivity.this, searchQuery, filtersCallback);
                                            }
                                            else {
                                                // Both bounds are stored, and the label is formatted
                                                // from the two dialog labels.
                                                answerText.setText(getString(R.string.text_filters_date_range_a, from.getLabel(), to.getLabel()));

                                                // Add to search query - submit props.
                                                searchQuery.addCriterion(new ListingSearchCriterion(filter.getMinName(), from.getValue(), null));
                                                searchQuery.addCriterion(new ListingSearchCriterion(filter.getMaxName(), to.getValue(), null));

                                                FilterLoader.getInstance().loadFilters(FiltersActivity.this, searchQuery, filtersCallback);
                                            }
                                        }
                                    });

                                    lastTouchedView = view;
                                }
                            });

                            // If loading an existing LSQ, then the values will have been added as ListingSearchCriterion objects.
                            if (searchQuery.contains(filter.getMinName()) && searchQuery.contains(filter.getMaxName())) {
                                // Shows the stored raw values only when both bounds exist;
                                // otherwise the default label set above stays.
                                answerText.setText(getString(R.string.text_filters_date_range_a,
                                        searchQuery.getCriterion(filter.getMinName()).getValue(),
                                        searchQuery.getCriterion(filter.getMaxName()).getValue()));
                            }

                            break;
                        case NUMERIC:
                            // Set text edit box to visible and update the criterion when the focus is lost.

                            editText.setVisibility(View.VISIBLE);
                            editText.setHint(filter.getDefaultLabel());

                            // Values are committed on focus loss rather than on each keystroke, so
                            // typing alone never reloads.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(final View view, boolean hasFocus) {
                                    if (!hasFocus) {
                                        String value = editText.getText().toString();

                                        // When focus moves straight to another EditText, the value
                                        // is stored without reloading, because a reload would
                                        // rebuild every row and replace the field just moved to.
                                        // In every other case the three-argument setCriterion
                                        // stores or removes the value and reloads. An empty field
                                        // removes the criterion.
                                        if (lastTouchedView != null && lastTouchedView != view && lastTouchedView instanceof EditText) {
                                            setCriterion(filter.getName(), new ListingSearchCriterion(filter.getName(), value, null));
                                        } else {
                                            setCriterion(filter.getName(), new ListingSearchCriterion(filter.getName(), value, null), false);
                                        }
                                    }
                                }
                            });

                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                                    // Done clears focus, which runs the focus listener above and
                                    // commits the value.
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        editText.clearFocus();
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });

                            filterRowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Set before requestFocus, so the previously focused field's
                                    // listener already sees this field as the last touched view
                                    // and skips the reload.
                                    lastTouchedView = editText;

                                    editText.requestFocus();
                                }
                            });


                            // After building it, check if something is in the search query for this filter.
                            if(searchQuery.contains(filter.getName())) {
                                ListingSearchCriterion criterion = searchQuery.getCriterion(filter.getName());
                                editText.setText(criterion.getValue());
                            }

                            // Records the touched field on finger-up; returning false lets the
                            // EditText handle the touch normally. This listener runs before the
                            // view's own touch handling, so a field losing focus to this one sees
                            // it as lastTouchedView.
                            editText.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    boolean proceed = motionEvent.getAction() == MotionEvent.ACTION_UP;

                                    if(proceed) {
                                        lastTouchedView = view;
                                    }

                                    return false;
                                }
                            });

                            break;
                        case BOOLEAN:
                            // Set switch to visible.
                            // Change boolean on toggle.
                            switchCompat.setVisibility(View.VISIBLE);

                            filterRowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {

                                    // Mark this click as the last view touched
                                    lastTouchedView.clearFocus();

                                    // We don't want to call the setCriterion here, since setChecked is called and is not
                                    // differenciating between user input and programmatic

                                    userToggled = true;
                                    // toggle changes the checked state and fires onCheckedChanged,
                                    // which consumes the flag set just above.
                                    switchCompat.toggle();
                                }
                            });

                            // On touch, mark the next change as made by the user
                            switchCompat.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                    boolean proceed = motionEvent.getAction() == MotionEvent.ACTION_UP;

                                    if (proceed) {
                                        userToggled = true;
                                        lastTouchedView = view;
                                    }

                                    return false;
                                }
                            });

                            // On toggle, set the Criterion
                            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    // Programmatic changes arrive with the flag false and change
                                    // nothing. That includes the setChecked call made after this
                                    // listener is registered while the row is built.
                                    if (userToggled) {
                                        userToggled = false;

                                        if (isChecked) {
                                            // Checked stores the string form of true and reloads
                                            // through setCriterion. Unchecked removes the
                                            // criterion and reloads directly, without the loading
                                            // overlay.
                                            setCriterion(filter.getName(), new ListingSearchCriterion(filter.getName(), String.valueOf(true), null), false);
                                        }
                                        else {
                                            searchQuery.removeCriterion(filter.getName());

                                            FilterLoader.getInstance().loadFilters(FiltersActivity.this, searchQuery, filtersCallback);
                                        }
                                    }
                                }
                            });

                            // On create, set its value based on the search query
                            switchCompat.setChecked(searchQuery.contains(filter.getName()));
                            break;
                        case CUSTOM:
                            answerText.setVisibility(View.VISIBLE);
                            answerText.setText(filter.getDefaultLabel());

                            filterRowLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Mark this click as the last view touched
                                    lastTouchedView.clearFocus();

                                    // The location screen receives this filter and the whole
                                    // query. Its result replaces searchQuery in onActivityResult.
                                    Intent intent = new Intent(FiltersActivity.this, SearchLocationActivity.class);

                                    intent.putExtra("argsSearchLocationFilterObject", filter);
                                    intent.putExtra("ListingSearchQuery", searchQuery);

                                    startActivityForResult(intent, 27548);

                                    lastTouchedView = view;
                                }
                            });

                            // After building it, check if something is in the search query for this filter.
                            if(searchQuery.contains(filter.getName())) {
                                ListingSearchCriterion criterion = searchQuery.getCriterion(filter.getName());

                                String label = "";

                                // Builds a summary from companion criteria. Distance mode appends
                                // the maxDistance label; region mode shows a single city, a count
                                // of cities, or the geographicAreaIds label. Any other value
                                // leaves the text empty. Example: cityIds with five values and no
                                // single value shows the count 5.
                                if (criterion.getValue().equals("distance")) {
                                    // Add the distance
                                    label = criterion.getLabel() + " " + searchQuery.getCriterion("maxDistance").getLabel();
                                }
                                else if (criterion.getValue().equals("region")) {
                                    if (searchQuery.contains("cityIds")) {
                                        ListingSearchCriterion cityCriterion = searchQuery.getCriterion("cityIds");

                                        if (cityCriterion.getValue() != null) {
                                            label = "Ville " + cityCriterion.getLabel();
                                        }
                                        else {
                                            label = "Villes " + cityCriterion.getValues().length + " valeurs precisees";
                                        }
                                    }
                                    else {
                                        label = "Region " + searchQuery.getCriterion("geographicAreaIds").getLabel();
                                    }
                                }

                                answerText.setText(label);
                            }

                            break;
                    }
                }

                filterRowsContainer.addView(filterRowLayout);

                FilterDialogs.setupKeyboardToggling(this, filterRowsContainer);
            }
        }
    }

    /**
     * The info block and its separator always change visibility together.
     */
    private void setSubCategoryVisible(boolean visible) {
        subCategoryInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        subCategoryInfoSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void applyFilters() {
        // With zero results the dialog only dismisses itself. The activity stays open and the
        // query is unchanged.
        if (noResults) {
            // Inform the user with a simple dialog
            new AlertDialog.Builder(this)
                    .b(R.string.text_filters_zero_results_dialog)
                    .a(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).c();
        }
        else {
            // Store the selected category
            if (searchQuery.contains(FilterId.categoryId.name())) {
                // The query's category wins, and categoryCriterion covers the case where the query
                // no longer holds one. AppConfig is not cleared when neither exists, so an earlier
                // saved category survives.
                AppConfig.savedCategoryCriterion = searchQuery.getCriterion(FilterId.categoryId.name());
            }
            else if (categoryCriterion != null) {
                AppConfig.savedCategoryCriterion = categoryCriterion;
            }

            // Store the selected geographic area
            if (searchQuery.contains(FilterId.geographicAreaId.name())) {
                // The saved criteria seed the query the next time this screen opens without one,
                // and whenever reset is pressed.
                AppConfig.savedGeographicAreaCriterion = searchQuery.getCriterion(FilterId.geographicAreaId.name());
            }

            Intent intent = new Intent();
            // The caller receives the query as a Serializable extra under the same key that
            // onCreate reads.
            intent.putExtra("ListingSearchQuery", searchQuery);

            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the location screen's request code is handled. The returned query replaces the
        // current one entirely, and a full reload rebuilds the rows.
        if(requestCode == 27548) {
            searchQuery = (ListingSearchQuery) data.getExtras().getSerializable("ListingSearchQuery");

            FilterLoader.getInstance().loadFilters(this, searchQuery, filtersCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Handles only this request code; results for any other code are ignored.
            case 154: {
                // An empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, launch the GPS services
                    startLocationServices();
                    requestLocation(new LocationHelper.OnLocationFoundListener() {
                        @Override
                        public void onLocationFound() {
                            // Uses the first item of the stored Locations filter as the current
                            // region, for both the row text and the query.
                            String listingSearchFilterJson = PreferencesHelper.getString(FiltersActivity.this, "BelnoNoSharedPreferences", "Locations", "");
                            Filter listingSearchFilter = new Gson().fromJson(listingSearchFilterJson, Filter.class);

                            // Finds the geographic area row through the tag that buildFilterRows
                            // set on it.
                            View filterRowLayout = coordinatorLayout.findViewWithTag(FilterId.geographicAreaId.name());

                            TextView answerRowTextView = (TextView) filterRowLayout.findViewById(R.id.text_row_filters_answer);

                            answerRowTextView.setText(listingSearchFilter.getItems()[0].getLabel());

                            // Two-argument setCriterion: the criterion is stored without a reload.
                            setCriterion(FilterId.geographicAreaId.name(), new ListingSearchCriterion(FilterId.geographicAreaId.name(), listingSearchFilter.getItems()[0].getValue(), null));

                            // The saved copy is named after the stored filter and carries its
                            // label. It is the value that seeds the next query built from
                            // AppConfig.
                            ListingSearchCriterion criterion = new ListingSearchCriterion(listingSearchFilter.getName(), listingSearchFilter.getItems()[0].getValue(), null);
                            criterion.setLabel(listingSearchFilter.getLabel());
                            AppConfig.savedGeographicAreaCriterion = criterion;
                        }
                    });
                } else {
                    // Permission denied
                    snackbar = LocationHelper.showLocationDeniedSnackbar(this, coordinatorLayout);
                    snackbar.b();
                }
                break;
            }
        }
    }

    /**
     * Stores or removes a criterion without reloading. A criterion with neither a non-empty value
     * nor a non-empty values array is removed, except for geographic area, which is always passed
     * to addCriterion. Example: a NUMERIC criterion with an empty value and no values is removed,
     * while geographicAreaId with an empty value is added.
     */
    private void setCriterion(String criterionName, ListingSearchCriterion newCriterion) {
        // Value field
        if (!FilterId.geographicAreaId.name().equals(criterionName)
                && ((newCriterion == null || newCriterion.getValue() == null || newCriterion.getValue().length() == 0)
                && (newCriterion == null || newCriterion.getValues() == null || newCriterion.getValues().length == 0)))
        {
            searchQuery.removeCriterion(criterionName);
        }
        else {
            searchQuery.addCriterion(newCriterion);
        }
    }

    /**
     * Stores or removes a criterion, then always reloads. With isMulti only the first entry of the
     * values array is checked; otherwise the single value is checked. Example: values [null, 7]
     * with isMulti are removed, while a single value 7 without isMulti is stored.
     */
    private void setCriterion(String criterionName, ListingSearchCriterion newCriterion, boolean isMulti) {
        // Value fields
        if (isMulti) {
            if (newCriterion == null
                    || newCriterion.getValues() == null
                    || newCriterion.getValues().length == 0
                    || newCriterion.getValues()[0] == null
                    || newCriterion.getValues()[0].length() == 0)
            {
                searchQuery.removeCriterion(criterionName);
            }
            else {
                searchQuery.addCriterion(newCriterion);
            }
        }
        else {
            if (newCriterion == null || newCriterion.getValue() == null || newCriterion.getValue().length() == 0) {
                searchQuery.removeCriterion(criterionName);
            }
            else {
                searchQuery.addCriterion(newCriterion);
            }
        }

        refreshResults();
    }

    /**
     * Removes the criterion whatever its current value, then reloads.
     */
    private void clearCriterion(String criterionName) {
        searchQuery.removeCriterion(criterionName);

        refreshResults();
    }

    /**
     * Schedules the overlay before starting the load, and filtersCallback cancels it on success or
     * error.
     * Repeated calls post the task again without removing earlier posts, but a single
     * removeCallbacks clears every pending post of the same runnable.
     */
    private void refreshResults() {
        // Each time the user has changed the filter value, re-load the filters
        handler.postDelayed(showLoadingTask, searchDelayMillis);
        FilterLoader.getInstance().loadFilters(this, searchQuery, filtersCallback);
    }
}
