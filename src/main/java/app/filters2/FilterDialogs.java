package app.filters2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.choice.ChoiceDialogFragment;
import app.choice.ChoiceItem;
import app.config.FilterManager;
import app.dialog.SingleDialogFragment;
import app.listing.display.ListingIcons;
import app.logging.Logger;

import com.android.volley.VolleyError;
import com.misanor.components.ui.doublescrollwheel.DoubleScrollWheelDialogFragment;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.FilterRange;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.filters.utility.SearchCriteriaItem;
import com.dralavik.belnono.app.R;

import filters3.CriteriaPairCallback;
import filters3.CriteriaPairListener;
import filters3.FilterArrayListener;
import filters3.FilterIndexListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;

import shared.notify.ToastManager;

import daterange.DateRangeDialogFragment;

import multichoice.MultiChoiceCallbacks;
import multichoice.MultiChoiceDialogFragment;
import multichoice.MultiChoiceItem;

public class FilterDialogs {

  public static void addSeparator(final Context context, LinearLayout linearLayout) {
    LayoutInflater vi = LayoutInflater.from(context);
    View header = vi.inflate(R.layout.row_filters_seperator, linearLayout, false);
    linearLayout.addView(header);
  }

  /**
   * Shows a dialog with single choice items for the filter. The item matching the value of the
   * criterion, or the filter's default label when there is no criterion value, is preselected.
   */
  private static void showSingleChoiceDialog(Filter filter, ListingSearchCriterion pairCriterionBase, int loadingIndex, boolean isShowIconForValue, FilterIndexListener listener, FragmentActivity activity) {
      // A null filter or a filter with no items shows nothing at all.
      if(filter != null && filter.getItems() != null) {
          final ArrayList<ChoiceItem> choices = new ArrayList<>();
          // Stays -1 when nothing matches, so the dialog opens with no item preselected.
          int selectedCriterionIndex = -1;
          for (int i = 0; i < filter.getItems().length; i++) {
              FilterItem filterItem = filter.getItems()[i];
              // With a criterion value, items are matched by value. Without one, they are matched
              // by the filter's default label. When several items match, the last one wins.
              if (pairCriterionBase != null && pairCriterionBase.getValue() != null ? (filterItem.getValue() != null && filterItem.getValue().equals(pairCriterionBase.getValue())) : filterItem.getLabel().equals(filter.getDefaultLabel())) {
                  selectedCriterionIndex = i;
              }
              if (!isShowIconForValue) {
                  choices.add(new ChoiceItem(filterItem, 0, filterItem.getLabel(), filterItem.getValue()));
              } else {
                  int categoryIcon = ListingIcons.getInstance().getCategoryIcon(filterItem.getIconName());
                  choices.add(new ChoiceItem(filterItem, categoryIcon, filterItem.getLabel(), filterItem.getValue()));
              }
          }
          // The loadingIndex argument is never used in this method.
          SingleDialogFragment dialog = new ChoiceDialogFragment(filter.getLabel(), choices, selectedCriterionIndex, R.layout.adapter_single_choice, R.id.checked_text_view_single_choice, (dialog1, which) -> onSingleChoiceSelected(choices, listener, dialog1, which));
          if (activity != null && !activity.isFinishing()) {
              dialog.showOnce(activity.getSupportFragmentManager());
          }
      }
  }

  /**
   * Compare the provided options from the Api and what is currently select for the filters to know
   * which option in the choice dialog box will be checked or not.
   *
   * @param filterQuestion  Object of type <code>Filter</code> that holds the options of the
   *                        filter.
   * @param parameterFilter Object of type <code>ListingSearchCriterion</code> that will hold the
   *                        previously choice already set by the user.
   * @return An array of type <code>boolean[]</code> containing the list of options to be checked
   * or
   * unchecked.
   */
  private static boolean[] getCheckedStates(Filter filterQuestion, ListingSearchCriterion parameterFilter) {
      // When parameterFilter is null, every state stays false.
      boolean[] states = new boolean[filterQuestion.getItems().length];
      CharSequence[] filterValues = new CharSequence[filterQuestion.getItems().length];
      if (parameterFilter != null) {
          for (int i = 0; i < filterQuestion.getItems().length; i++) {

              // Gather the filter item value so we can compare it with the ones in the
              // criterion saved by the user.
              filterValues[i] = filterQuestion.getItems()[i].getValue();
              // A match on the single value stops the whole scan, so later items stay unchecked
              // even if they appear in getValues().
              if (parameterFilter.getValue() != null && parameterFilter.getValue().equals(filterValues[i])) {
                  states[i] = true;
                  break;
              } else {
                  // Loop through all the options to see which of them is in the criterion and
                  // if there is a match, we are putting this option as already selected in the
                  // dialog box.
                  for (String string : parameterFilter.getValues()) {
                      if (string.equals(filterValues[i])) {// is part of current criteria
                          states[i] = true;
                          break;
                      }
                  }
              }
          }
      }
      return states;
  }

  /**
   * One entry per filter item, in the same order, so indexes line up with getCheckedStates and
   * result.getItems().
   */
  private static List<MultiChoiceItem> buildMultiChoiceItems(Filter filter) {
      List<MultiChoiceItem> multiChoiceItems = new ArrayList<>();
      for (FilterItem filterItem : filter.getItems()) {
          int categoryIcon = ListingIcons.getInstance().getBadgeOrCategoryIcon(filterItem.getIconName());
          multiChoiceItems.add(new MultiChoiceItem(categoryIcon, filterItem.getLabel(), filterItem.getValue()));
      }
      return multiChoiceItems;
  }

  private static void onSingleChoiceSelected(final ArrayList<ChoiceItem> choices, FilterIndexListener listener, DialogInterface dialog, int which) {
      // The dialog index maps back to the FilterItem through the choices list, which is built in
      // the same order as the filter items.
      listener.onFilterSelected((FilterItem) choices.get(which).getValue(), which);
      dialog.dismiss();
  }

  public static void showDateRangeDialog(FragmentActivity activity, ListingSearchQuery searchQuery, Filter date, CriteriaPairListener criteriaListener) {

    // Both dates default to today unless the query holds both ends of the range.
    final Calendar minRangeDate = Calendar.getInstance();
    final Calendar maxRangeDate = Calendar.getInstance();
    // Day precision in "yyyy-MM-dd". A value that fails to parse is only logged, leaving that
    // calendar at today or at the value parsed before the failure.
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    // Need the current date to be set for the calendar based on the current values of the search query
    if (searchQuery.contains(date.getMinName()) && searchQuery.contains(date.getMaxName())) {
      String dateRangeMin = searchQuery.getCriterion(date.getMinName()).getValue();
      String dateRangeMax = searchQuery.getCriterion(date.getMaxName()).getValue();

      try {
        minRangeDate.setTime(sdf.parse(dateRangeMin));
        maxRangeDate.setTime(sdf.parse(dateRangeMax));
      } catch (ParseException e) {
          Logger.recordException(e);
      }
    }

    DateRangeDialogFragment dialog = new DateRangeDialogFragment(activity.getResources().getString(R.string.filters_calendar_title), minRangeDate, maxRangeDate,
        activity.getResources().getString(R.string.filters_calendar_start), activity.getResources().getString(R.string.filters_calendar_end), R.string.apply, R.string.cancel, R.string.clear,
        new DateRangeDialogFragment.Callback() {
          @Override
          public void onApply() {
            String minDate = sdf.format(minRangeDate.getTime());
            String maxDate = sdf.format(maxRangeDate.getTime());
            // Each criterion uses the formatted date as both label and value. The dialog is
            // expected to update the calendars it receives, because these same instances are read
            // back here.
            criteriaListener.onCriteriaPair(new SearchCriteriaItem(minDate, minDate), new SearchCriteriaItem(maxDate, maxDate));
          }

          @Override
          public void onClear() {
            // Passing null for both sides signals that the date range was cleared.
            criteriaListener.onCriteriaPair(null, null);
          }

          @Override
          public void onCancel() {
            // nothing to do
          }
        });
    // Dialogs are not shown once the activity is finishing, which avoids fragment transactions on
    // a dying host.
    if (!activity.isFinishing()) {
      dialog.showOnce(activity.getSupportFragmentManager());
    }
  }

  /**
   * Loads the options of the filter and shows a dialog box to select a range between a minimum and
   * a maximum value. The current criteria, when given, are preselected; otherwise the first option
   * of each side is.
   *
   * @param activity   Activity used to load the filter and show the dialog.
   * @param filter     Filter whose range options are loaded.
   * @param query      Query holding the current search criteria.
   * @param currentMin Criterion holding the current minimum value, may be null.
   * @param currentMax Criterion holding the current maximum value, may be null.
   * @param callback   Reference notified with the selected minimum and maximum.
   */
  public static void showRangeDialog(FragmentActivity activity, final Filter filter, ListingSearchQuery query, ListingSearchCriterion currentMin, ListingSearchCriterion currentMax, final CriteriaPairCallback callback) {
    FilterManager.getInstance().loadFilterDetails(activity, query, filter, new ApiCallback<Filter>(new ApiErrorHandler(activity, activity.getSupportFragmentManager())) {
      @Override
      public void failure(DefaultRequest request, VolleyError error) {
        // This callback can fire after the request returns, so the activity is checked before use.
        if (activity != null) {
          ToastManager.getInstance().postError(activity.getString(R.string.error_toast_connection_generic));
        }
      }

      @Override
      public void success(final Filter result) {
        // FILTER OPTIONS MIN
        final FilterRange min = result.getMin();
        // FILTER OPTIONS MAX
        final FilterRange max = result.getMax();

        // Falls back to index 0 when there is no current value or no item matches it.
        int currentMinIndex = 0;
        // check for current values and set index
        if (currentMin != null) {
          for (int i = 0; i < min.getItems().length; i++) {
            // A null item value would throw here; the current criterion's value may be null.
            if (min.getItems()[i].getValue().equals(currentMin.getValue())) {
              currentMinIndex = i;
              break;
            }
          }
        }
        int currentMaxIndex = 0;
        if (currentMax != null) {
          for (int i = 0; i < max.getItems().length; i++) {
            if (max.getItems()[i].getValue().equals(currentMax.getValue())) {
              currentMaxIndex = i;
              break;
            }
          }
        }

        DoubleScrollWheelDialogFragment dialog = new DoubleScrollWheelDialogFragment(result.getLabel(), FilterRange.getLabelArray(min.getItems()), FilterRange.getValueArray(min.getItems()),
            FilterRange.getLabelArray(max.getItems()), FilterRange.getValueArray(max.getItems()), currentMinIndex, currentMaxIndex, R.string.ok, R.string.cancel, new DoubleScrollWheelDialogFragment.SelectionCallback() {

          @Override
          public void onConfirm(int minIndex, int maxIndex) {
            // Indexes come from the wheels, which are built from these same item arrays, so they
            // stay in range.
            FilterItem minItem = min.getItems()[minIndex];
            FilterItem maxItem = max.getItems()[maxIndex];
            callback.onCriteriaPair(new SearchCriteriaItem(minItem.getLabel(), minItem.getValue()), new SearchCriteriaItem(maxItem.getLabel(), maxItem.getValue()));
          }

          @Override
          public void onCancel() {
          }
        });
        if (activity != null && !activity.isFinishing()) {
          dialog.showOnce(activity.getSupportFragmentManager());
        }
      }
    });
  }

  public static void showMultiChoiceDialog(FragmentActivity activity, View loading, Filter filter, ListingSearchQuery query, ListingSearchCriterion parameterFilter, FilterArrayListener listener) {

    // The loading view must be hidden on every exit path: success, empty result and failure.
    if (loading != null) {
      loading.setVisibility(View.VISIBLE);
    }

    FilterManager.getInstance().loadFilterDetails(activity, query, filter, new ApiCallback<Filter>(new ApiErrorHandler(activity, activity.getSupportFragmentManager())) {

      private void showConnectionError() {
        if (host.getContext() != null) {
          if (loading != null) {
            loading.setVisibility(View.GONE);
          }
          ToastManager.getInstance().postError(host.getContext().getString(R.string.error_toast_connection_generic));
        }
      }

      @Override
      public void failure(DefaultRequest request, VolleyError error) {
        showConnectionError();
      }

      @Override
      public void success(Filter result) {
        // A null or empty result is reported as a connection error, and no empty dialog is shown.
        if (result == null || result.getItems() == null || result.getItems().length == 0) {
          showConnectionError();
          return;
        }

        if (loading != null) {
          loading.setVisibility(View.GONE);
        }

        List<MultiChoiceItem> itemList = buildMultiChoiceItems(result);
        boolean[] checked = getCheckedStates(result, parameterFilter);
        MultiChoiceDialogFragment dialog = new MultiChoiceDialogFragment(result.getLabel(), activity.getString(R.string.apply), activity.getString(R.string.cancel), activity.getString(R.string.clear), R.layout.adapter_multi_choice, R.id.checked_text_view_multi_choice, itemList, checked, new MultiChoiceCallbacks.Callback() {
          @Override
          public void onClear(boolean[] checked) {
            // Clearing reports an empty array instead of null.
            listener.onFiltersSelected(new FilterItem[0]);
          }

          @Override
          public void onCancel(boolean[] checked) {
            Logger.debug("TAG", "Negative: " + Arrays.toString(checked));
          }

          @Override
          public void onConfirm(boolean[] checked) {

            ArrayList<FilterItem> items = new ArrayList<>();

            if (checked != null) {
              for (int k = 0; k < checked.length; k++) {
                if (checked[k]) {
                  // Positions in checked map one to one onto result.getItems(), the order used to
                  // build the list.
                  items.add(result.getItems()[k]);
                }
              }
            } else {
              // A null checked array still reports an empty selection to the listener, after
              // logging.
              Logger.recordException(new Exception("Quickfix for Fabric #2353" + "\n" + "Filter: " + (filter != null ? filter.getLabel() : "Filter sent was null")));
            }
            FilterItem[] array = items.toArray(new FilterItem[items.size()]);
            listener.onFiltersSelected(array);
            Logger.debug("TAG", "Positive: " + Arrays.toString(checked));
          }
        });
        if (!activity.isFinishing()) {
          dialog.showOnce(activity.getSupportFragmentManager());
        }
        Logger.debug("TAG", "Good");
      }
    });
  }

  /**
   * Shows a dialog with single choice items for the filter. When <code>isLive</code> is true, the
   * filter is first loaded from the api while the loading view is shown.
   *
   * @param activity            Activity used to show the dialog.
   * @param loadingView         View shown while the filter is loading, may be null.
   * @param filter              Object <code>Filter</code> whose items are listed in the dialog.
   * @param searchQuery         Object <code>ListingSearchQuery</code> that will hold the
   *                            category and previous criterion for filtering
   * @param criterion           Object of type <code>ListingSearchCriterion</code> that will hold
   *                            the filter value that the user selected.
   * @param index               Location in the list of filters being used
   * @param isShowIconForValue  If true, this function will show an icon for each row choice
   * @param isLive              If isLive is true, this function will load the filter from the
   *                            api.
   * @param filterIndexListener Reference used to listen for when a selection has been
   *                            made
   */
  public static void showFilterDialogWithLoading(FragmentActivity activity, View loadingView, Filter filter, ListingSearchQuery searchQuery, ListingSearchCriterion criterion, int index, boolean isShowIconForValue, boolean isLive, FilterIndexListener filterIndexListener) {
    // Without isLive, the given filter is shown as is, with no network call and no loading view.
    if (isLive) {
      if (loadingView != null) {
        loadingView.setVisibility(View.VISIBLE);
      }
      FilterManager.getInstance().loadFilterDetails(activity, searchQuery, filter, new ApiCallback<Filter>(new ApiErrorHandler(activity, activity.getSupportFragmentManager())) {
        @Override
        public void success(Filter result) {
          if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
          }
          showSingleChoiceDialog(result, criterion, index, isShowIconForValue, filterIndexListener, activity);
        }

        @Override
        public void failure(DefaultRequest request, VolleyError error) {
          if (activity != null) {
            if (loadingView != null) {
              loadingView.setVisibility(View.GONE);
            }
            ToastManager.getInstance().postError(activity.getString(R.string.error_toast_connection_generic));
          }
        }
      });
    } else {
      showSingleChoiceDialog(filter, criterion, index, isShowIconForValue, filterIndexListener, activity);
    }

  }

  public static void showFilterDialog(FragmentActivity activity, View loadingView, Filter filter, ListingSearchQuery searchQuery, ListingSearchCriterion criterion, boolean isShowIconForValue, FilterIndexListener filterIndexListener) {
    // Always loads live and passes index 0.
    showFilterDialogWithLoading(activity, loadingView, filter, searchQuery, criterion, 0, isShowIconForValue, true, filterIndexListener);
  }
}
