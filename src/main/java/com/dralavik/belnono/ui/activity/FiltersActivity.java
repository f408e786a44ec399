/*
 * Hosts the search-filter editing screen: it takes a listing search query from the launching
 * intent or from the category and location criteria kept on ApiClient, and asks SearchManager for
 * the filters and result total that match it. Each response rebuilds one row per filter, and every
 * row edits the shared query field. Most edits then call updateCriterion, which adds or removes
 * the criterion and requests a fresh response, so the screen and the result count stay in step
 * with the query. Applying, or pressing back, writes category and location back to ApiClient and
 * returns the query as the result; the home button cancels instead.
 */
package com.dralavik.belnono.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.dralavik.android.dialogs.DialogCallbacks;
import com.dralavik.android.dialogs.DialogHelper;
import com.dralavik.android.prefs.SharedPrefsHelper;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.callbacks.LoadingDialogHandler;
import com.dralavik.belnono.core.callbacks.RequestCallback;
import com.dralavik.belnono.core.managers.SearchManager;
import com.dralavik.belnono.core.objects.Filter;
import com.dralavik.belnono.core.objects.FilterItem;
import com.dralavik.belnono.core.objects.ListingSearchCriterion;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.responses.FilterResponse;
import com.dralavik.belnono.ui.listeners.FilterListeners;
import com.dralavik.belnono.ui.observers.LocationManager;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.belnono.util.ApiClient;
import com.dralavik.belnono.util.filters.FilterBound;
import com.dralavik.belnono.util.filters.FilterDialogs;
import com.dralavik.belnono.util.filters.ListingFilterKey;

public class FiltersActivity extends BaseActivity
{
	/**
	 * Created once in onCreate and reused for every filter request, so each response, whichever
	 * edit triggered it, goes through the same handleResponse path.
	 */
	private ApiCallback<FilterResponse> resultsCallback;
	/**
	 * The query being edited. Row listeners read and mutate it in place, and it is replaced
	 * wholesale on reset and when the custom location screen returns.
	 */
	private ListingSearchQuery query;
	private SubmitButton applyButton;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * The row or field last interacted with. Click handlers call clearFocus on it before opening a
	 * dialog, numeric fields compare against it to decide whether to reload, and onLocationReady
	 * searches it for the location row's answer text.
	 */
	private View focusedView;
	/**
	 * Category picked in the dialog; applyFilters falls back to it when the query itself has no
	 * categoryId criterion.
	 */
	private ListingSearchCriterion pendingCategoryCriterion;
	private Snackbar snackbar;
	/**
	 * booleanTogglePending lets a switch's change listener tell user toggles from programmatic
	 * setChecked calls; locationDefaultPending is set while rendering the location filter and
	 * gates whether enabling location services starts locating.
	 */
	private boolean booleanTogglePending, locationDefaultPending = false;
	private String resultsTitle;
	private RelativeLayout subCategoryLayout;
	private LocationManager locationManager;
	// Fallback location applied when no location is available
	private final static FilterItem MONTREAL_FILTER_ITEM = new FilterItem(null, "Montréal", String.valueOf(17567));
	private LinearLayout filtersContainer;
	private RelativeLayout subCategoryInfoLayout;
	private View subCategorySeparator;

	private RelativeLayout loadingLayout;
	private final Handler handler = new Handler();
	/**
	 * Delay before showLoadingRunnable re-shows the loading overlay, used only by
	 * scheduleResultsLoad.
	 */
	private final int loadingDelayMs = 500;
	/**
	 * Posted with a delay by scheduleResultsLoad and removed in handleResponse and failure, so a
	 * response that arrives within the delay cancels it before it runs.
	 */
	private Runnable showLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_filters);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// The loading dialog handler is passed to RequestCallback; success and failure below
		// manage this screen's own overlay on top of it.
		resultsCallback = new RequestCallback<FilterResponse>(new LoadingDialogHandler(this, getSupportFragmentManager()))
		{
			@Override public void success(FilterResponse response)
			{
				handleResponse(response);
			}

			public void handleResponse(FilterResponse response)
			{
				// Drops any pending delayed show, hides the overlay and enables the apply button,
				// which onCreate leaves disabled until a response has arrived.
				handler.removeCallbacks(showLoadingRunnable);
				loadingLayout.setVisibility(View.GONE);
				applyButton.setEnabled(true);
				if (FiltersActivity.this.getSupportActionBar() != null)
				{
					// Quantity string keyed on the total, e.g. a total of 3 picks the plural form
					// and formats it with 3; kept in resultsTitle so onCreateOptionsMenu can reuse
					// it.
					resultsTitle = FiltersActivity.this.getResources()
							.getQuantityString(R.plurals.title_number_of_results, response.getTotal(),
							response.getTotal());
					FiltersActivity.this.getSupportActionBar().a(resultsTitle);
				}
				// Rebuilds every filter row from this response; the query may be trimmed by
				// populateFilters before rows are drawn.
				populateFilters(response);
			}

			@Override
			public void failure(DefaultRequest request, VolleyError error)
			{
				// Only the overlay and its pending delayed show are cleared on failure; the
				// previous rows and title stay as they were.
				handler.removeCallbacks(showLoadingRunnable);
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(FiltersActivity.this, R.string.api_error_toast, Toast.LENGTH_LONG).show();
			}
		};
		booleanTogglePending = false;
		// Placeholder so the clearFocus calls in row click handlers have a non-null target before
		// any row has been clicked.
		focusedView = new View(this);

		// A caller-supplied query wins; otherwise a fresh query is seeded with whichever saved
		// category and location criteria are non-null.
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras()
				.containsKey("ListingSearchQuery"))
		{
			query = (ListingSearchQuery) getIntent().getExtras().getSerializable("ListingSearchQuery");
		}
		else
		{
			query = new ListingSearchQuery();
			if (ApiClient.savedCategoryCriterion != null)
			{
				query.addCriterion(ApiClient.savedCategoryCriterion);
			}
			if (ApiClient.savedLocationCriterion != null)
			{
				query.addCriterion(ApiClient.savedLocationCriterion);
			}
		}

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.filters_coordinator_layout);
		filtersContainer = (LinearLayout) findViewById(R.id.linear_new_filters_root_extras);
		subCategoryInfoLayout = (RelativeLayout) findViewById(R.id.relative_filters_sub_category_info);
		subCategorySeparator = findViewById(R.id.separator_filters_sub_category_info);
		loadingLayout = (RelativeLayout) findViewById(R.id.relative_filters_loading);
		subCategoryLayout = (RelativeLayout) findViewById(R.id.relative_filters_sub_category);

		// Stays disabled until a response brings a subcategory filter with more than one item.
		subCategoryLayout.setEnabled(false);

		// The first request goes out before the apply button is wired; the button is disabled
		// below and only enabled by a successful response.
		loadResults();

		applyButton = (SubmitButton) findViewById(R.id.button_filters_apply);
		applyButton.setSubmitOnClickListener(new SubmitButton.OnSubmitListener()
		{
			@Override public void onSubmit(View v)
			{
				// Moving focus to the coordinator first takes focus away from any numeric field,
				// so its focus listener stores the typed value before applyFilters reads the
				// query.
				coordinatorLayout.requestFocus();
				applyFilters();
			}
		});
		applyButton.setEnabled(false);

		Button resetButton = (Button) findViewById(R.id.button_filters_reset);
		resetButton.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View view)
			{
				// Reset drops every criterion except the saved category and location, the same
				// seed onCreate uses when no query is passed in.
				query = new ListingSearchQuery();
				if (ApiClient.savedCategoryCriterion != null)
				{
					query.addCriterion(ApiClient.savedCategoryCriterion);
				}
				if (ApiClient.savedLocationCriterion != null)
				{
					query.addCriterion(ApiClient.savedLocationCriterion);
				}
				// With no subcategory chosen after the reset, the subcategory info block is shown
				// again.
				if (!query.contains(ListingFilterKey.subCategoryId.name()))
				{
					setSubCategoryVisible(true);
				}
				loadResults();
			}
		});

		// Tied to this activity's lifecycle; its listeners are only attached in onStart, so
		// location events before then have nothing to call.
		locationManager = new LocationManager(this);
		getLifecycle().a(locationManager);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AnalyticsTracker.getInstance(this).trackScreen("Filter screen");
		locationManager.setOnLocationReadyListener(new DialogHelper.OnLocationReadyListener()
		{
			@Override
			public void onLocationReady()
			{
				// Reuses the query's location criterion when present so applyLocationItem mutates
				// it in place; otherwise a new empty criterion is filled. The answer text is found
				// in the row tagged with the location filter name.
				ListingSearchCriterion criterion = query.contains(ListingFilterKey.geographicAreaId.name()) ?
						query.getCriterion(ListingFilterKey.geographicAreaId.name()) :
						new ListingSearchCriterion(ListingFilterKey.geographicAreaId.name(), null, null);
				View locationRow = filtersContainer.findViewWithTag(ListingFilterKey.geographicAreaId.name());
				if (locationRow != null)
				{
					applyLocationItem((TextView)locationRow.findViewById(R.id.text_row_filters_answer), criterion, MONTREAL_FILTER_ITEM);
				}
				locationManager.getLocator().stopLocating();
			}
		});
		locationManager.setLocationStateListener(new DialogHelper.LocationStateListener()
		{
			@Override
			public void onLocationEnabled()
			{
				// Locating only starts on enable when the rendered location filter's label matched
				// its first item and the locator exists.
				if(locationDefaultPending
						&& locationManager != null
						&& locationManager.getLocator() != null)
				{
					locationManager.getLocator().startLocating(true);
				}
			}

			@Override
			public void onLocationDisabled()
			{

			}

			@Override
			public void onLocationError()
			{

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportActionBar().a(resultsTitle);
		getSupportActionBar().c(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;

		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				// Hides the soft keyboard before leaving; with no focused view a null token is
				// passed.
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus() == null ? null : getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The home button cancels: no query is returned and the saved category and
				// location are left unchanged, unlike onBackPressed.
				setResult(RESULT_CANCELED);
				finish();
				handled = true;
				break;
			}

			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onBackPressed()
	{
		// Back is treated as confirming: it saves category and location and returns the edited
		// query with RESULT_OK.
		applyFilters();
	}

	private void populateFilters(FilterResponse response)
	{
		// Every response rebuilds rows from scratch, so listeners captured by old rows are dropped
		// along with their views.
		filtersContainer.removeAllViews();

		// Lets the query discard criteria for filters absent from this response before any row
		// reads the query.
		query.clearNoLongerUsedFilters(response.getFilters());

		for (final Filter filter : response.getFilters())
		{
			// Each row is tagged with its filter name; onRequestPermissionsResult finds the
			// location row by that tag.
			RelativeLayout row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.row_filters,
					filtersContainer, false);
			row.setTag(filter.getName());
			TextView rowChoice = (TextView) row.findViewById(R.id.text_row_filters_choice);

			if (filter.getSelectionType() == Filter.SelectionType.PREDEFINED_RANGE)
			{
				// Copies the server-selected min and max items into the query under the filter's
				// min and max names, e.g. selected min items with values "a" and "b" become a
				// criterion holding ["a", "b"]. The two-argument updateCriterion is used so
				// rendering does not trigger another request.
				if (filter.getSelectedMinItems() != null && filter.getSelectedMinItems().length > 0)
				{
					ListingSearchCriterion minCriterion = new ListingSearchCriterion(filter.getMinName(), null, null);
					int i = 0;
					String[] values = new String[filter.getSelectedMinItems().length];

					for (FilterItem selectedItem : filter.getSelectedMinItems())
					{
						values[i] = selectedItem.getValue();
						++i;
					}

					minCriterion.setValues(values);
					updateCriterion(filter.getMinName(), minCriterion);
				}

				if (filter.getSelectedMaxItems() != null && filter.getSelectedMaxItems().length > 0)
				{
					ListingSearchCriterion maxCriterion = new ListingSearchCriterion(filter.getMaxName(), null, null);
					int i = 0;
					String[] values = new String[filter.getSelectedMaxItems().length];

					for (FilterItem selectedItem : filter.getSelectedMaxItems())
					{
						values[i] = selectedItem.getValue();
						++i;
					}

					maxCriterion.setValues(values);
					updateCriterion(filter.getMaxName(), maxCriterion);
				}
			}

			// This filter shows an image in place of its label text; every other filter shows its
			// label.
			if (filter.getName().equalsIgnoreCase("VEHICLE_carProofAvailable"))
			{
				rowChoice.setVisibility(View.GONE);
				ImageView imageView = (ImageView) row.findViewById(R.id.image_row_filters_choice);
				imageView.setImageResource(R.drawable.ic_car_proof);
				imageView.setVisibility(View.VISIBLE);
			}
			else
			{
				rowChoice.setText(filter.getLabel());
			}

			// Category and subcategory drive fixed views outside the container, so no row is added
			// for them; only the location branch and the generic branch call addView.
			if (filter.getName().equals(ListingFilterKey.categoryId.name()))
			{
				final RelativeLayout categoryLayout = (RelativeLayout) findViewById(R.id.relative_filters_category);
				final ImageView categoryIcon = (ImageView) findViewById(R.id.icon_category);
				final TextView categoryText = (TextView) findViewById(R.id.text_filters_category_choice);
				categoryIcon.setImageResource(R.drawable.ic_all);
				categoryText.setText(filter.getDefaultLabel());
				categoryLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override public void onClick(final View clickedView)
					{
						ListingSearchCriterion criterion = query.contains(filter.getName()) ?
								query.getCriterion(filter.getName()) :
								new ListingSearchCriterion(filter.getName(), null, null);
						final ListingSearchCriterion option = criterion;

						FilterDialogs.showSingleChoiceDialog(FiltersActivity.this, loadingLayout, filter, query, criterion, true, new FilterListeners.FilterItemListener()
						{
							@Override public void onItemSelected(FilterItem item, int chosenIndex)
							{
								// Reacts only to a real change: either no category criterion yet
								// and a non-empty item value, or an existing criterion whose value
								// differs from the item's. Picking the current category again does
								// nothing.
								if (query.getCriterion(ListingFilterKey.categoryId.name()) == null && !item.getValue().isEmpty()
										|| query.getCriterion(ListingFilterKey.categoryId.name())
										!= null
										&& !query.getCriterion(ListingFilterKey.categoryId.name()).getValue().equals(
										item.getValue()))
								{
									categoryIcon.setImageResource(FilterDialogs.getIconResource(item.getIconName()));
									categoryText.setText(item.getLabel());

									// A new category invalidates the chosen subcategory, so it is
									// removed from the query and the info block shown before the
									// category is stored and results reload.
									query.removeCriterion(ListingFilterKey.subCategoryId.name());
									setSubCategoryVisible(true);

									option.setValue(item.getValue());
									option.setLabel(item.getLabel());
									option.setIcon(item.getIconName());
									FiltersActivity.this.pendingCategoryCriterion = option;
									updateCriterion(filter.getName(), option, false);
								}
							}
						});
					}
				});
				if (query.contains(filter.getName()))
				{
					ListingSearchCriterion criterion = query.getCriterion(filter.getName());
					if (criterion != null)
					{
						if (criterion.getIcon() != null)
						{
							categoryIcon.setImageResource(FilterDialogs.getIconResource(criterion.getIcon()));
						}
						// Prefers the label of the server's first selected item, falling back to
						// the label stored on the criterion.
						if(filter.getSelectedItems() != null && filter.getSelectedItems()[0] != null)
						{
							categoryText.setText(filter.getSelectedItems()[0].getLabel());
						}
						else
						{
							categoryText.setText(criterion.getLabel());
						}
					}
				}
			}
			else if (filter.getName().equals(ListingFilterKey.subCategoryId.name()))
			{
				final TextView subCategoryText = (TextView) subCategoryLayout.findViewById(R.id.text_filters_sub_category_choice);
				subCategoryText.setText(filter.getDefaultLabel());
				subCategoryLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View clickedView)
					{
						ListingSearchCriterion criterion = query.contains(filter.getName()) ?
								query.getCriterion(filter.getName()) :
								new ListingSearchCriterion(filter.getName(), null, null);
						final ListingSearchCriterion option = criterion;

						FilterDialogs.showSingleChoiceDialog(FiltersActivity.this, loadingLayout, filter, query, criterion, false, new FilterListeners.FilterItemListener()
						{
							@Override public void onItemSelected(FilterItem item, int chosenIndex)
							{
								// Same change test as the category dialog, keyed on subCategoryId.
								if (query.getCriterion(ListingFilterKey.subCategoryId.name()) == null && !item.getValue()
										.isEmpty()
										|| query.getCriterion(ListingFilterKey.subCategoryId.name())
										!= null
										&& !query.getCriterion(ListingFilterKey.subCategoryId.name()).getValue().equals(
										item.getValue()))
								{
									subCategoryText.setText(item.getLabel());

									option.setValue(item.getValue());
									option.setLabel(item.getLabel());
									option.setIcon(item.getIconName());
									updateCriterion(filter.getName(), option, false);
									// The info block is shown only when the first item in the list
									// is chosen, and hidden for any other choice.
									setSubCategoryVisible(chosenIndex == 0);
								}
							}
						});
					}
				});
				if (query.contains(filter.getName()))
				{
					ListingSearchCriterion criterion = query.getCriterion(filter.getName());
					if (criterion != null)
					{
						if(filter.getSelectedItems() != null && filter.getSelectedItems()[0] != null)
						{
							subCategoryText.setText(filter.getSelectedItems()[0].getLabel());
						}
						else
						{
							subCategoryText.setText(criterion.getLabel());
						}
					}

					// With a subcategory already in the query, the info block is hidden.
					setSubCategoryVisible(false);
				}

				// The subcategory picker is enabled only when there are at least two items, e.g.
				// one item leaves it disabled.
				if (filter.getItems() != null && filter.getItems().length > 1)
				{
					subCategoryLayout.setEnabled(true);
				}
				else
				{
					subCategoryLayout.setEnabled(false);
				}
			}
			else if (filter.getName().equals(ListingFilterKey.geographicAreaId.name()))
			{
				TextView filterText = (TextView) row.findViewById(R.id.text_row_filters_answer);
				filterText.setVisibility(View.VISIBLE);
				final TextView areaText = filterText;

				// Captured once per render and shared by the row's dialog and applyLocationItem;
				// when taken from the query, changes to it are changes to the query's criterion.
				final ListingSearchCriterion areaCriterion = query.contains(filter.getName()) ?
						query.getCriterion(filter.getName()) :
						new ListingSearchCriterion(filter.getName(), null, null);

				row.setOnClickListener(new View.OnClickListener(){
					@Override public void onClick(View view)
					{
						focusedView.clearFocus();
						FilterDialogs.showSingleChoiceDialog(FiltersActivity.this, loadingLayout, filter, query, areaCriterion, false, new FilterListeners.FilterItemListener()
						{
							@Override
							public void onItemSelected(final FilterItem item, int chosenIndex)
							{
								// Reads the stored locations JSON and deserializes it as a Filter
								// to compare the picked item against its first item.
								String lastLocationKey = SharedPrefsHelper.getString(FiltersActivity.this, "BelnoNoSharedPreferences", "Locations", "");
								Filter lastFilter = new Gson().fromJson(lastLocationKey, Filter.class);
								// The first stored location item stands for the device's current location
								if(item.getLabel().equalsIgnoreCase(lastFilter.getItems()[0].getLabel()))
								{
									// Picking that entry asks for confirmation first; only on
									// confirm does locating start and the item get applied.
									snackbar = DialogHelper.showLocationConfirmation(FiltersActivity.this, true, coordinatorLayout, new DialogCallbacks.ConfirmDialogListener()
									{
										@Override
										public void onConfirm()
										{
											locationManager.getLocator().startLocating(true);
											applyLocationItem(areaText, areaCriterion, item);
										}

										@Override
										public void onCancel()
										{

										}
									});
								}
								else
								{
									applyLocationItem(areaText, areaCriterion, item);
									// Any other item is applied straight away and location
									// tracking is stopped.
									locationManager.getLocator().stopLocating();
								}
							}
						});
						// Recorded so onLocationReady can find this row's answer text later.
						focusedView = view;
					}
				});
				if (query.contains(filter.getName()))
				{
					// Text priority: the server's first selected item when the query has a
					// location, else the first item when the text is still empty, else the default
					// label.
					areaText.setText(filter.getSelectedItems()[0].getLabel());
				}
				else if("".equals(areaText.getText()) && ListingFilterKey.geographicAreaId.name().equals(filter.getName()))
				{
					areaText.setText(filter.getItems()[0].getLabel());
				}
				else
				{
					areaText.setText(filter.getDefaultLabel());
				}

				// Marks that the filter's label equals its first item's label; onLocationEnabled
				// only starts locating when this is set.
				if(filter.getLabel().equalsIgnoreCase(filter.getItems()[0].getLabel()))
				{
					locationDefaultPending = true;
				}

				filtersContainer.addView(row);
				FilterDialogs.addDivider(this, filtersContainer);
				// Skips the generic addView below, since this row and its divider are already
				// added.
				continue;
			}
			else
			{
				if (filter.getSelectionType() != null)
				{
					TextView filterText = (TextView) row.findViewById(R.id.text_row_filters_answer);
					TextView filterDistance = (TextView) row.findViewById(R.id.text_row_filters_answer_range);
					EditText filterEdit = (EditText) row.findViewById(R.id.edit_row_filters_answer);
					SwitchCompat filterToggle = (SwitchCompat) row.findViewById(R.id.switch_row_filters_answer);

					switch (filter.getSelectionType())
					{
						case MULTIPLE_SELECTION:
						{
							filterText.setVisibility(View.VISIBLE);
							final TextView rangeText = filterText;
							filterText.setText(filter.getDefaultLabel());
							row.setOnClickListener(new View.OnClickListener()
							{
								@Override public void onClick(final View clickedView)
								{
									focusedView.clearFocus();
									ListingSearchCriterion criterion = query.contains(filter.getName()) ?
											query.getCriterion(filter.getName()) :
											new ListingSearchCriterion(filter.getName(), null, null);
									final ListingSearchCriterion option = criterion;

									FilterDialogs.showMultipleChoiceDialog(FiltersActivity.this, loadingLayout, filter, query,
											criterion, new FilterListeners.FilterItemsListener()
									{
										@Override
										public void onItemsSelected(FilterItem[] items)
										{
											// An empty selection restores the default label and
											// removes the criterion, then reloads.
											if (items.length == 0)
											{
												rangeText.setText(filter.getDefaultLabel());
												removeCriterionAndRefresh(filter.getName());
											}
											else
											{
												String value;
												if (items.length == 1)
												{
													value = items[0].getLabel();
												}
												else
												{
													// Several items show a count instead of a label,
													// e.g. three items format the plural text with 3.
													value = getString(R.string.filters_multiple_values_selected, items.length);
												}
												rangeText.setText(value);

												String[] values = new String[items.length];
												for (int i = 0; i < items.length; ++i)
												{
													values[i] = items[i].getValue();
												}
												option.setValues(values);
												option.setLabel(value);
												// An icon is kept only for a single item that has a
												// non-empty icon name.
												if(items.length == 1 && items[0].getIconName() != null && items[0].getIconName().length() > 0)
												{
													option.setIcon(items[0].getIconName());
												}
												// Multiple mode stores the criterion only if its
												// first value is non-empty.
												updateCriterion(filter.getName(), option, true);
											}
										}
									});
									focusedView = clickedView;
								}
							});

							if (query.contains(filter.getName()))
							{
								ListingSearchCriterion criterion = query.getCriterion(filter.getName());

								// Label shown after a reload comes from the server's selected
								// items; with none the text is cleared.
								FilterItem[] items = filter.getSelectedItems();

								String value = "";
								if (items != null)
								{
									if (items.length == 1)
									{
										value = items[0].getLabel();
									}
									else
									{
										value = getString(R.string.filters_multiple_values_selected, items.length);
									}
								}

								rangeText.setText(value);
								if(criterion.getIcon() != null)
								{
									ImageView iconView = (ImageView) row.findViewById(R.id.image_row_filters_choice);
									iconView.setImageResource(FilterDialogs.getIconResource(criterion.getIcon()));
									FilterDialogs.setFilterIcon(this, (ImageView) row.findViewById(R.id.image_row_filters_choice), filter.getName(), criterion.getValues()[0]);
								}
							}
							else
							{
								FilterDialogs.setFilterIcon(this, (ImageView) row.findViewById(R.id.image_row_filters_choice), filter.getName(), null);
								// Falls back to the first item's label when the filter has no
								// default label.
								rangeText.setText(filter.getDefaultLabel() != null ? filter.getDefaultLabel() : filter.getItems()[0].getLabel());
							}

							// A filter with no items leaves its row disabled, so it cannot open an
							// empty dialog.
							if(filter.getItems() == null || filter.getItems().length == 0)
							{
								row.setEnabled(false);
							}
							break;
						}

						case PREDEFINED_RANGE:
						{
							filterText.setVisibility(View.VISIBLE);

							final TextView rangeText = filterText;
							filterText.setText(filter.getDefaultLabel());
							row.setOnClickListener(new View.OnClickListener()
							{
								@Override public void onClick(View clickedView)
								{
									focusedView.clearFocus();
									ListingSearchCriterion minCriterion = query.contains(filter.getMinName()) ?
											query.getCriterion(filter.getMinName()) :
											null;
									ListingSearchCriterion maxCriterion = query.contains(filter.getMaxName()) ?
											query.getCriterion(filter.getMaxName()) :
											null;

									FilterDialogs.showRangeDialog(FiltersActivity.this, filter, query, minCriterion, maxCriterion, new FilterListeners.OnRangeSelectedListener()
									{
										@Override public void onRangeSelected(FilterBound lower, FilterBound higher)
										{
											// Both bounds empty clears the range; otherwise both
											// criteria are written and the label joined, e.g.
											// lower "10" and higher "20" show "10-20".
											if (lower.getValue().length() == 0 && higher.getValue().length() == 0)
											{
												query.removeCriterion(filter.getMinName());
												query.removeCriterion(filter.getMaxName());
											}
											else
											{
												rangeText.setText(lower.getLabel() + "-" + higher.getLabel());
												query.addCriterion(new ListingSearchCriterion(filter.getMinName(), lower.getValue(), null));
												query.addCriterion(new ListingSearchCriterion(filter.getMaxName(), higher.getValue(), null));
											}
											scheduleResultsLoad();
										}
									});
									focusedView = clickedView;
								}
							});

							// Each side falls back to the default label when missing or empty, so
							// a range with only a min of 5 shows "5-" followed by the default
							// label.
							String minText = filter.getDefaultLabel();
							if (query.contains(filter.getMinName()))
							{
								minText = query.getCriterion(filter.getMinName()).getValue();
								if (minText == null || minText.length() == 0)
								{
									minText = filter.getDefaultLabel();
								}
							}

							String maxText = filter.getDefaultLabel();
							if (query.contains(filter.getMaxName()))
							{
								maxText = query.getCriterion(filter.getMaxName()).getValue();
								if (maxText == null || maxText.length() == 0)
								{
									maxText = filter.getDefaultLabel();
								}
							}

							if (query.contains(filter.getMinName()) || query.contains(filter.getMaxName()))
							{
								rangeText.setText(minText + "-" + maxText);
							}
							else
							{
								rangeText.setText(filter.getDefaultLabel());
							}
							break;
						}

						case SINGLE_SELECTION:
						{
							filterText.setVisibility(View.VISIBLE);

							final TextView answerText = filterText;

							row.setOnClickListener(new View.OnClickListener()
							{
								@Override public void onClick(final View clickedView)
								{
									focusedView.clearFocus();
									ListingSearchCriterion criterion = query.contains(filter.getName()) ?
											query.getCriterion(filter.getName()) :
											new ListingSearchCriterion(filter.getName(), null, null);
									final ListingSearchCriterion option = criterion;

									FilterDialogs.showSingleChoiceDialog(FiltersActivity.this, loadingLayout, filter, query, criterion, false, new FilterListeners.FilterItemListener()
									{
										@Override
										public void onItemSelected(FilterItem item, int chosenIndex)
										{
											answerText.setText(item.getLabel());
											option.setValue(item.getValue());
											option.setLabel(item.getLabel());
											option.setIcon(item.getIconName());
											updateCriterion(filter.getName(), option, false);
										}
									});
									focusedView = clickedView;
								}
							});

							if (query.contains(filter.getName()))
							{
								answerText.setText(filter.getSelectedItems()[0].getLabel());
							}
							else
							{
								answerText.setText(filter.getDefaultLabel());
							}

							if(filter.getItems() == null || filter.getItems().length == 0)
							{
								row.setEnabled(false);
							}
							break;
						}
						case NUMERIC:
						{
							// Edits reach the query when the field loses focus, not while typing.
							final EditText editText = filterEdit;
							filterEdit.setVisibility(View.VISIBLE);
							filterEdit.setHint(filter.getDefaultLabel());
							filterEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
							{
								@Override public void onFocusChange(View view, boolean hasFocus)
								{
									if (!hasFocus)
									{
										String text = editText.getText().toString();
										// Focus moved to another numeric field: store the value without reloading
										if (focusedView != null && focusedView != view && focusedView instanceof EditText)
										{
											updateCriterion(filter.getName(), new ListingSearchCriterion(filter.getName(), text, null));
										}
										else
										{
											updateCriterion(filter.getName(), new ListingSearchCriterion(filter.getName(), text, null), false);
										}
									}
								}
							});
							filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
								@Override
								public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
									if (actionId == EditorInfo.IME_ACTION_DONE) {
										// Pressing done clears focus, which runs the focus
										// listener above and commits the value with a reload.
										editText.clearFocus();
										return true;
									}
									return false;
								}
							});
							row.setOnClickListener(new View.OnClickListener()
							{
								@Override public void onClick(View clickedView)
								{
									// Setting focusedView to this field before focusing it makes a
									// later blur take the reloading branch.
									focusedView = editText;
									editText.requestFocus();
								}
							});

							if (query.contains(filter.getName()))
							{
								filterEdit.setText(query.getCriterion(filter.getName()).getValue());
							}
							filterEdit.setOnTouchListener(new View.OnTouchListener()
							{
								@Override public boolean onTouch(View view, MotionEvent motionEvent)
								{
									if (motionEvent.getAction() == MotionEvent.ACTION_UP)
									{
										focusedView = view;
									}
									return false;
								}
							});
							break;
						}

						case BOOLEAN:
						{
							filterToggle.setVisibility(View.VISIBLE);
							row.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View view)
								{
									focusedView.clearFocus();
									// Row clicks and touches on the switch mark the next check
									// change as user-driven.
									booleanTogglePending = true;
									filterToggle.toggle();
								}
							});
							filterToggle.setOnTouchListener(new View.OnTouchListener(){
								@Override
								public boolean onTouch(View v, MotionEvent event)
								{
									if (event.getAction() == MotionEvent.ACTION_UP)
									{
										booleanTogglePending = true;
										focusedView = v;
									}
									return false;
								}
							});
							filterToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
							{
								@Override
								public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
								{
									// Only react to changes made by the user, not to setChecked below
									if (booleanTogglePending)
									{
										booleanTogglePending = false;
										if (isChecked)
										{
											// Checked stores the string "true" through
											// updateCriterion, which reloads; unchecked removes
											// the criterion and reloads directly.
											updateCriterion(filter.getName(), new ListingSearchCriterion(filter.getName(), String.valueOf(true), null), false);
										}
										else
										{
											query.removeCriterion(filter.getName());
											loadResults();
										}
									}
								}
							});
							// Runs with booleanTogglePending false, so restoring the switch from
							// the query does not write back or reload.
							filterToggle.setChecked(query.contains(filter.getName()));
							break;
						}

						case DATE_RANGE:
							filterText.setVisibility(View.VISIBLE);

							final TextView answerText = filterText;
							filterText.setText(filter.getDefaultLabel());

							row.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View clickedView)
								{
									focusedView.clearFocus();
									FilterDialogs.showDateRangeDialog(FiltersActivity.this, query, filter, new FilterListeners.OnDateRangeSelectedListener()
									{
										@Override
										public void onDateRangeSelected(FilterBound lowerBound, FilterBound higherBound)
										{
											// A missing bound clears both criteria and restores
											// the default label; otherwise both are stored and the
											// label formatted from the two bound labels.
											if (lowerBound == null || higherBound == null)
											{
												answerText.setText(filter.getDefaultLabel());
												query.removeCriterion(filter.getMinName());
												query.removeCriterion(filter.getMaxName());
												loadResults();
											}
											else
											{
												answerText.setText(getString(R.string.filters_date_range, lowerBound.getLabel(),
														higherBound.getLabel()));
												query.addCriterion(new ListingSearchCriterion(filter.getMinName(), lowerBound.getValue(), null));
												query.addCriterion(new ListingSearchCriterion(filter.getMaxName(), higherBound.getValue(), null));
												loadResults();
											}
										}
									});
									focusedView = clickedView;
								}
							});

							// The saved range is only shown when both bounds are in the query;
							// otherwise the default label set above remains.
							if (query.contains(filter.getMinName()) && query.contains(filter.getMaxName()))
							{
								answerText.setText(getString(R.string.filters_date_range,
										query.getCriterion(filter.getMinName()).getValue(),
										query.getCriterion(filter.getMaxName()).getValue()));
							}
							break;

						case CUSTOM:
						{
							filterText.setVisibility(View.VISIBLE);
							final TextView rangeText = filterText;
							filterText.setText(filter.getDefaultLabel());
							row.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(final View clickedView)
								{
									focusedView.clearFocus();
									// Hands the filter and current query to the location search
									// screen; the request code is matched in onActivityResult,
									// which replaces the whole query with the returned one.
									Intent intent = new Intent(FiltersActivity.this, SearchLocationActivity.class);
									intent.putExtra("argsSearchLocationFilterObject", filter);
									intent.putExtra("ListingSearchQuery", query);
									FiltersActivity.this.startActivityForResult(intent, 27548);
									focusedView = clickedView;
								}
							});

							if (query.contains(filter.getName()))
							{
								ListingSearchCriterion criterion = query.getCriterion(filter.getName());

								String value = "";

								// Text depends on the criterion's mode: distance joins its label
								// with the maxDistance label, region uses the city criterion when
								// present, otherwise the geographic area label.
								if(criterion.getValue().equals("distance"))
								{
									value = criterion.getLabel() + " " + query.getCriterion("maxDistance").getLabel();
								}
								else if(criterion.getValue().equals("region"))
								{
									if(query.contains("cityIds"))
									{
										ListingSearchCriterion citiesCriterion = query.getCriterion("cityIds");
										// A single value means one city, shown by its label;
										// otherwise the number of selected cities is shown.
										if(citiesCriterion.getValue() != null)
										{
											value = "Ville " + citiesCriterion.getLabel();
										}
										else
										{
											value = "Villes " + citiesCriterion.getValues().length + " valeurs precisees";
										}
									}
									else
									{
										value = "Region " + query.getCriterion("geographicAreaIds").getLabel();
									}
								}

								rangeText.setText(value);
							}
							break;
						}
					}
				}
				filtersContainer.addView(row);
				FilterDialogs.addDivider(this, filtersContainer);
			}

		}
	}

	private void setSubCategoryVisible(boolean visible)
	{
		subCategoryInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		subCategorySeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void applyFilters()
	{
		// Saves the category for later screens, preferring the query's criterion and otherwise the
		// last pending pick; the location is saved only when the query has one.
		if(query.contains(ListingFilterKey.categoryId.name()))
		{
			ApiClient.savedCategoryCriterion = query.getCriterion(ListingFilterKey.categoryId.name());
		}
		else if(pendingCategoryCriterion != null)
		{
			ApiClient.savedCategoryCriterion = pendingCategoryCriterion;
		}

		if(query.contains(ListingFilterKey.geographicAreaId.name()))
		{
			ApiClient.savedLocationCriterion = query.getCriterion(ListingFilterKey.geographicAreaId.name());
		}

		Intent data = new Intent();
		data.putExtra("ListingSearchQuery", query);
		setResult(RESULT_OK, data);

		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded to the location manager first, whatever its request code.
		locationManager.handleActivityResult(requestCode, resultCode);

		switch(requestCode)
		{
			case 27548:
				// The custom location screen returns a whole new query, which replaces the current
				// one and is reloaded.
				query = (ListingSearchQuery) data.getExtras().getSerializable("ListingSearchQuery");
				loadResults();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		switch (requestCode)
		{
			case 154:
			{
				// Granted: starts locating and registers a one-shot callback that removes itself
				// after the first location.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					locationManager.startLocating();
					locationManager.setErrorListener(new LocationManager.LocationCallback()
					{
						@Override
						public void onLocationReceived()
						{
							// Takes the first stored location item, shows its label in the tagged
							// location row and stores its value in the query without a reload.
							String lastLocationKey = SharedPrefsHelper.getString(FiltersActivity.this, "BelnoNoSharedPreferences", "Locations", "");
							Filter lastFilter = new Gson().fromJson(lastLocationKey, Filter.class);
							TextView geoAreaText = (TextView) coordinatorLayout.findViewWithTag(ListingFilterKey.geographicAreaId.name()).findViewById(R.id.text_row_filters_answer);
							geoAreaText.setText(lastFilter.getItems()[0].getLabel());

							updateCriterion(ListingFilterKey.geographicAreaId.name(),
									new ListingSearchCriterion(ListingFilterKey.geographicAreaId.name(),
											lastFilter.getItems()[0].getValue(), null));

							// The saved criterion is built from the stored filter's own name and
							// label, not from the row's criterion.
							ListingSearchCriterion lastCriterion = new ListingSearchCriterion(lastFilter.getName(), lastFilter.getItems()[0].getValue(), null);
							lastCriterion.setLabel(lastFilter.getLabel());
							ApiClient.savedLocationCriterion = lastCriterion;

							locationManager.setErrorListener(null);
						}
					});
				}
				else
				{
					// Denied: a permission snackbar is created on the coordinator layout.
					snackbar = DialogHelper.createPermissionSnackbar(this, coordinatorLayout);
					snackbar.b();
				}
				break;
			}
		}
	}

	/**
	 * Adds or removes without reloading. Location criteria are always added; others are added when
	 * either the single value or the values array is non-empty, e.g. value "" with values ["x"] is
	 * added, while value "" with no values removes the name.
	 */
	private void updateCriterion(String name, ListingSearchCriterion criterion)
	{
		if (ListingFilterKey.geographicAreaId.name().equals(name) || !((criterion == null
				|| criterion.getValue() == null || criterion.getValue().length() == 0)
				&& (criterion == null || criterion.getValues() == null || criterion.getValues().length == 0)))
		{
			query.addCriterion(criterion);
		}
		else
		{
			query.removeCriterion(name);
		}
	}

	/**
	 * Like the two-argument form, but also reloads; in multiple mode only the first array value is
	 * tested, e.g. ["", "x"] removes the criterion.
	 */
	private void updateCriterion(String name, ListingSearchCriterion criterion, boolean multiple)
	{
		if (multiple)
		{
			if (criterion != null && criterion.getValues() != null
					&& criterion.getValues().length != 0 && criterion.getValues()[0] != null
					&& criterion.getValues()[0].length() != 0)
			{
				query.addCriterion(criterion);
			}
			else
			{
				query.removeCriterion(name);
			}
		}
		else
		{
			if (criterion != null && criterion.getValue() != null && criterion.getValue().length() != 0)
			{
				query.addCriterion(criterion);
			}
			else
			{
				query.removeCriterion(name);
			}
		}
		scheduleResultsLoad();
	}

	private void loadResults()
	{
		loadingLayout.setVisibility(View.VISIBLE);
		// The response always reaches resultsCallback, which redraws rows from it.
		SearchManager.getInstance().loadFilters(this, query, resultsCallback);
	}

	private void removeCriterionAndRefresh(String name)
	{
		query.removeCriterion(name);
		scheduleResultsLoad();
	}

	private void scheduleResultsLoad()
	{
		// Unlike a direct loadResults, also queues the delayed overlay, which any response
		// removes.
		handler.postDelayed(showLoadingRunnable, loadingDelayMs);
		loadResults();
	}

	private void applyLocationItem(final TextView areaText, final ListingSearchCriterion areaCriterion, FilterItem item)
	{
		// Fills the shared criterion from the item in place, saves it as the app-wide location
		// criterion and persists the item as JSON under the default location key.
		areaText.setText(item.getLabel());
		areaCriterion.setValue(item.getValue());
		areaCriterion.setLabel(item.getLabel());
		areaCriterion.setIcon(item.getIconName());
		updateCriterion(ListingFilterKey.geographicAreaId.name(), areaCriterion);
		ApiClient.savedLocationCriterion = areaCriterion;

		SharedPrefsHelper.saveString(this, "SHARED_PREF_DEFAULT_LOCATION", new Gson().toJson(item));
	}
}
