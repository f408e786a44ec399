package app.filters2;

import android.text.TextUtils;

import com.belnono.features.filters.adapters.models.FilterModel;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import app.search.summary.SearchFilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Sorts filter adapter items into fixed header groups for the filters screen.
 */
public class FilterGrouping {

  /**
   * This method take a list of adapter items and flatten it into logical groups to shown filters in
   * filter fragment by its category. This return items in group. See {@link
   * #groupByHeader(List)}
   *
   * @param items the list of adapter item to split in groups
   */
  public static List<AdapterItem> flattenGroups(List<AdapterItem> items) {

    List<AdapterItem> result = new ArrayList<>();

    HashMap<Integer, List<AdapterItem>> groupedItems = groupByHeader(items);

    // Group order follows the insertion order of the LinkedHashMap, so the output goes category,
    // location, main, specific, other. Empty groups add nothing.
    for (List<AdapterItem> subItems : groupedItems.values()) {
      result.addAll(subItems);
    }

    return result;
  }

  /**
   * This method take a list of adapter items and group it into logical groups to shown filters in
   * filter fragment by its category
   *
   * @param items the list of adapter item to split in groups
   */
  public static HashMap<Integer, List<AdapterItem>> groupByHeader(List<AdapterItem> items) {

    // A LinkedHashMap keeps the headers in a stable display order, even though the declared type
    // is HashMap.
    HashMap<Integer, List<AdapterItem>> result = new LinkedHashMap<>();

    HashMap<String, Integer> category = new HashMap<>();

    // Keys are string resource ids for the header titles.
    Integer criteriaGroup = R.string.filters_header_filters_category_title;
    Integer areaGroup = R.string.filters_header_filters_location_title;
    Integer mainGroup = R.string.filters_header_filters_main_title;
    Integer specificGroup = R.string.filters_header_filters_specific_title;
    Integer otherGroup = R.string.filters_header_filters_other_title;

    result.put(criteriaGroup, new ArrayList<>());
    result.put(areaGroup, new ArrayList<>());
    result.put(mainGroup, new ArrayList<>());
    result.put(specificGroup, new ArrayList<>());
    result.put(otherGroup, new ArrayList<>());

    // Names are compared with the enum constant names. A name missing from this table goes to the
    // specific group.
    category.put(ApiFilterName.categoryId.name(), criteriaGroup);
    category.put(ApiFilterName.subCategoryId.name(), criteriaGroup);
    category.put(ApiFilterName.location.name(), areaGroup);
    category.put(ApiFilterName.geographicAreaId.name(), areaGroup);
    category.put(ApiFilterName.publishedSince.name(), mainGroup);
    category.put(ApiFilterName.priceMin.name(), mainGroup);
    category.put(ApiFilterName.priceMax.name(), mainGroup);
    category.put(ApiFilterName.advertiserType.name(), mainGroup);
    category.put(ApiFilterName.hasImage.name(), otherGroup);
    category.put(ApiFilterName.hideSold.name(), otherGroup);
    category.put(ApiFilterName.itemState.name(), otherGroup);
    category.put(ApiFilterName.upsellTag.name(), otherGroup);
    category.put(ApiFilterName.operationType.name(), otherGroup);

    for (AdapterItem item : items) {

      String filterName = null;

      if (item instanceof FilterModel) {
        filterName = ((FilterModel) item).getName();
      } else if (item instanceof SearchFilterItem) {
        filterName = ((SearchFilterItem) item).getFilterName();
      }

      // Items with no name, and types other than FilterModel or SearchFilterItem, are dropped from
      // every group.
      if (!TextUtils.isEmpty(filterName)) {
        result.get(category.containsKey(filterName) ? category.get(filterName) : specificGroup).add(item);
      }
    }

    return result;
  }
}
