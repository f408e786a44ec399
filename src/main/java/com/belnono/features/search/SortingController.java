/*
 * Maps the sort options shown to the user onto the sortBy and sortDirection criteria of a listing
 * search query, and keeps the last choice in shared preferences. The option index used throughout
 * is the SortBy ordinal, and the same index picks from the Sorting label array and the Sorting_ID
 * id array, so both resource arrays and the enum must stay in one order. PRICE_DESC has no id of
 * its own: it is written as the PRICE id with direction DESC and read back from that pair.
 */
package com.belnono.features.search;

import android.content.Context;
import android.text.TextUtils;

import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.shared.core.application.Application;
import com.dralavik.belnono.app.R;

import app.util3.PrefsUtils;

public class SortingController
{
    /**
     * Copies the query's current sort criteria into preferences; an absent criterion is passed on
     * as null.
     */
    public static void saveSortingPreferences(ListingSearchQuery query)
    {
        ListingSearchCriterion sortByCriterion = query.getCriterion(ApiFilterName.sortBy.name());
        ListingSearchCriterion sortDirectionCriterion = query.getCriterion(ApiFilterName.sortDirection.name());

        String sortByValue = sortByCriterion == null ? null : sortByCriterion.getValue();
        String sortDirectionValue = sortDirectionCriterion == null ? null : sortDirectionCriterion.getValue();

        saveSortDirection(sortDirectionValue);
        saveSortBy(sortByValue);
    }

    /**
     * Adds the sort criteria for a chosen option index. Index 3 (PRICE_DESC) writes the id at
     * index 2 with DESC, index 1 (DATE) writes its own id with DESC, and index 0 (DISTANCE) or 2
     * (PRICE) writes ASC.
     */
    public static void setSortCriteria(ListingSearchQuery currentSearchQuery, int selectedSortByIndex)
    {
        final String[] sortIds = getSortIds();
        ListingSearchCriterion sortByCriterion = new ListingSearchCriterion();

        String value;
        if (selectedSortByIndex == SortBy.PRICE_DESC.ordinal()) {
            //Price_DESC is not a real sort, the real sort is PRICE with sort direction DESC
            value = sortIds[SortBy.PRICE.ordinal()];
        } else {
            value = sortIds[selectedSortByIndex];
        }

        sortByCriterion.setName(ApiFilterName.sortBy.name());
        sortByCriterion.setValue(value);
        currentSearchQuery.addCriterion(sortByCriterion);


        ListingSearchCriterion sortDirectionCriterion = new ListingSearchCriterion();
        SortDirection direction = SortDirection.ASC;
        if (selectedSortByIndex == SortBy.PRICE_DESC.ordinal() || selectedSortByIndex == SortBy.DATE.ordinal()) {
            direction = SortDirection.DESC;
        }

        sortDirectionCriterion.setName(ApiFilterName.sortDirection.name());
        sortDirectionCriterion.setValue(direction.name());
        currentSearchQuery.addCriterion(sortDirectionCriterion);
    }

    /**
     * Reverses setSortCriteria: finds the position of the query's sortBy id, or of the saved one
     * when the query has none, and returns 0 if nothing matches. A PRICE match is then split by
     * direction, taken from the query or else from preferences; the PRICE id with "desc" yields 3,
     * with "ASC" yields 2.
     */
    public static int getSortIndex(ListingSearchQuery listingSearchQuery)
    {
        int sortByIndex = 0;

        final String[] sortIds = getSortIds();
        String sortByStr = "";
        if (listingSearchQuery.contains(ApiFilterName.sortBy.name())) {
            sortByStr = listingSearchQuery.getCriterion(ApiFilterName.sortBy.name()).getValue();
        } else {
            sortByStr = getSavedSortBy();
        }
        for (int i = 0; i < sortIds.length; i++) {
            // The match ignores case and the loop does not stop at it, so if ids repeat the last
            // match wins.
            if (sortByStr.equalsIgnoreCase(sortIds[i])) {
                sortByIndex = i;
                if (sortByIndex == SortBy.PRICE.ordinal()) {
                    String sortDirection = null;
                    if (listingSearchQuery.contains(ApiFilterName.sortDirection.name())) {
                        sortDirection = listingSearchQuery.getCriterion(ApiFilterName.sortDirection.name()).getValue();
                    }

                    if (TextUtils.isEmpty(sortDirection)) {
                        //No sort direction in the query, so we fall back to the one saved in the preferences
                        sortDirection = getSavedSortDirection();
                    }

                    SortBy sortBy = SortBy.PRICE;
                    if (sortDirection.equalsIgnoreCase(SortDirection.DESC.name())) {
                        sortBy = SortBy.PRICE_DESC;
                    }

                    sortByIndex = sortBy.ordinal();
                }
            }
        }

        return sortByIndex;
    }

    public static String getSortLabel(Context context, ListingSearchQuery currentSearchQuery)
    {
        final int sortByIndex = getSortIndex(currentSearchQuery);
        final String[] sortByOptions = context.getResources().getStringArray(R.array.Sorting);

        // Falls back to the first label when the index lies beyond the label array.
        if (sortByOptions.length > sortByIndex) {
            return sortByOptions[sortByIndex];
        }

        return  sortByOptions[0];
    }

    private static void saveSortDirection(String sortDirection)
    {
        final Context context = Application.getAppContext();

        // Without an application context or resources, nothing is stored.
        if (context == null || context.getResources() == null) {
            return;
        }

        PrefsUtils.putString(context, "SHARED_PREF_SORT_DIRECTION", sortDirection);
    }

    private static void saveSortBy(String sortBy)
    {
        final Context context = Application.getAppContext();
        if (context == null || context.getResources() == null) {
            return;
        }

        PrefsUtils.putString(context, "SHARED_PREF_SORT_BY", sortBy);
    }

    public static String getSavedSortDirection()
    {
        final Context context = Application.getAppContext();
        String sortDirection = "";

        // Without a context this returns an empty string; otherwise a missing stored value
        // defaults to DESC.
        if (context == null || context.getResources() == null) {
            return sortDirection;
        }

        return PrefsUtils.getString(context, "SHARED_PREF_SORT_DIRECTION", SortDirection.DESC.name());
    }

    public static String getSavedSortBy()
    {
        final Context context = Application.getAppContext();
        String sortIds = "";

        if (context == null || context.getResources() == null) {
            return sortIds;
        }

        // With nothing stored, the DISTANCE id is the default.
        return PrefsUtils.getString(context, "SHARED_PREF_SORT_BY", getSortId(SortBy.DISTANCE));
    }

    public static String[] getSortLabels(Context context)
    {
        return context.getResources().getStringArray(R.array.Sorting);
    }

    private static String[] getSortIds()
    {
        final Context context = Application.getAppContext();

        if (context == null || context.getResources() == null) {
            // An empty array stands for no available resources.
            return new String[0];
        }

        return Application.getAppContext().getResources().getStringArray(R.array.Sorting_ID);
    }

    public static String getSortId(SortBy sortBy)
    {
        // Relies on each id's position in Sorting_ID equalling the enum ordinal.
        return getSortIds()[sortBy.ordinal()];
    }

    /**
     * The ordinals are indices into both sorting resource arrays, so the order of these constants
     * matters.
     */
    public enum SortBy
    {
        DISTANCE,
        DATE,
        PRICE,
        PRICE_DESC;
    }

    public enum SortDirection
    {
        ASC, DESC;
    }
}
