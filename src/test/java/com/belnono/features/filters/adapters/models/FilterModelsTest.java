/*
 * Builds filter row models from Filter objects that Gson parses out of single-quoted JSON, and
 * from queries holding the current criteria. It checks when a row counts as having a value, the
 * text each row shows, the slider's range, the switch state, and how rows are compared by item and
 * by content. The location row is checked for each combination of distance, city and region.
 */
package com.belnono.features.filters.adapters.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.dralavik.belnono.app.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules of the filter rows, on filters read from the server's JSON as the program reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterModelsTest {

    /**
     * Minimum items "0" and "100"; the first maximum item has the label "Max" and an empty value.
     */
    private static final String PRICE = "{'name':'price','label':'Price','selection_type':'PREDEFINED_RANGE',"
            + "'min_name':'price_min','max_name':'price_max','default_label':'Any',"
            + "'min':{'items':[{'label':'0','value':'0'},{'label':'100','value':'100'}]},"
            + "'max':{'items':[{'label':'Max','value':''},{'label':'500','value':'500'}]}}";

    /**
     * A location filter whose three sub-filters give the distance, city and region rows, read in
     * that order of precedence.
     */
    private static final String LOCATION = "{'name':'location','label':'Location','sub_filters':["
            + "{'name':'maxDistance','label':'Within','default_label':'any distance'},"
            + "{'name':'cityIds','label':'Cities'},"
            + "{'name':'geographicAreaIds','label':'Region','default_label':'all'}]}";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gson.fromJson on a String reads leniently, so the single-quoted JSON parses as is.
     */
    private static Filter filter(String json) {
        return new Gson().fromJson(json, Filter.class);
    }

    /**
     * Takes the arguments as name, value pairs; an odd count throws when i + 1 runs past the end.
     */
    private static ListingSearchQuery query(String... namesAndValues) {
        ListingSearchQuery query = new ListingSearchQuery();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            query.addCriterion(namesAndValues[i], namesAndValues[i + 1]);
        }
        return query;
    }

    @Test
    public void rangeHasValueOnlyWhenABoundDiffersFromItsFirstItem() {
        assertFalse(new FilterRangeModel(filter(PRICE), query()).hasValue());
        // "0" equals the first minimum item, and "Max" is the first maximum item's label, not its
        // value, yet it still counts as unset.
        assertFalse(new FilterRangeModel(filter(PRICE), query("price_min", "0", "price_max", "Max")).hasValue());
        // Either bound alone that differs from its first item is enough.
        assertTrue(new FilterRangeModel(filter(PRICE), query("price_min", "100")).hasValue());
        assertTrue(new FilterRangeModel(filter(PRICE), query("price_max", "500")).hasValue());
    }

    @Test
    public void rangeShowsMinDashMaxWithNotApplicableForAnUnsetBound() {
        String notApplicable = context.getString(R.string.non_applicable);
        FilterRangeModel model = new FilterRangeModel(filter(PRICE), query("price_min", "100", "price_max", "500"));
        // Both bounds are joined with a dash and no spaces.
        assertEquals("100-500", model.getDisplayableValue(context));

        model.getMaxCriterion().setValue(null);
        // A bound with no value shows the non_applicable string in its place.
        assertEquals("100-" + notApplicable, model.getDisplayableValue(context));
    }

    @Test
    public void sliderMaximumIsTheLargestParsableItemValueAndAMissingValueReadsAsZero() {
        Filter mileage = filter("{'name':'mileage','items':[{'value':'150'},{'value':'abc'},{'value':'900'},{'value':'-5'}]}");
        FilterSliderModel model = new FilterSliderModel(mileage, query(), false);

        // "abc" cannot be parsed and is skipped, so 900 beats 150 and -5.
        assertEquals(900f, model.getMaxValue(), 0f);
        // With no criterion for mileage, the value reads as 0.
        assertEquals(0f, model.getValue(), 0f);
        assertEquals(300f, new FilterSliderModel(mileage, query("mileage", "300"), false).getValue(), 0f);
        // With no items, the maximum is 0.
        assertEquals(0f, new FilterSliderModel(filter("{'name':'mileage','items':[]}"), query(), false).getMaxValue(), 0f);
    }

    @Test
    public void switchIsOnForAnyValueEvenEmptyAndOffWithoutOne() {
        Filter used = filter("{'name':'used','selection_type':'BOOLEAN'}");
        // An empty string still turns the switch on; only a missing criterion leaves it off.
        assertTrue(new FilterSwitchModel(used, query("used", "")).isChecked());
        assertFalse(new FilterSwitchModel(used, query()).isChecked());
    }

    @Test
    public void modelsAreTheSameItemByFilterNameAndTheSameContentByCriterion() {
        FilterSwitchModel first = new FilterSwitchModel(filter("{'name':'used'}"), query("used", "1"));
        FilterSwitchModel sameValue = new FilterSwitchModel(filter("{'name':'used'}"), query("used", "1"));
        FilterSwitchModel otherValue = new FilterSwitchModel(filter("{'name':'used'}"), query("used", "2"));
        FilterSwitchModel otherName = new FilterSwitchModel(filter("{'name':'new'}"), query("new", "1"));

        // Models are the same item when their filter names match, whatever their values are.
        assertTrue(first.isSameItem(otherValue));
        assertFalse(first.isSameItem(otherName));
        assertTrue(first.isSameContent(sameValue));
        // Models have the same content only when their criterion values match as well.
        assertFalse(first.isSameContent(otherValue));
    }

    @Test
    public void locationShowsDistanceBeforeCityBeforeRegionAndTheDefaultOtherwise() {
        // The query sets a distance, a city and a region, so each removal below reveals the next
        // source in line.
        ListingSearchQuery all = query("maxDistance", "25", "geographicAreaIds", "7");
        ListingSearchCriterion city = new ListingSearchCriterion("cityIds", "12");
        city.setLabel("Laval");
        all.addCriterion(city);
        all.getCriterion("geographicAreaIds").setLabel("Montérégie");

        // A distance wins, shown as the sub-filter label, the value and "km".
        assertEquals("Within 25 km", new FilterDistanceRegionModel(filter(LOCATION), all).getDisplayableValue(context));

        all.removeCriterion("maxDistance");
        // With no distance, one city shows the filters_city_label string and the criterion's
        // label, not the sub-filter label "Cities".
        assertEquals(context.getString(R.string.filters_city_label) + " Laval",
                new FilterDistanceRegionModel(filter(LOCATION), all).getDisplayableValue(context));

        all.removeCriterion("cityIds");
        // With no city either, the region shows its sub-filter label and the criterion's label.
        assertEquals("Region Montérégie", new FilterDistanceRegionModel(filter(LOCATION), all).getDisplayableValue(context));

        FilterDistanceRegionModel none = new FilterDistanceRegionModel(filter(LOCATION), query());
        assertFalse(none.hasValue());
        // With no criteria at all, the row has no value and shows the distance label with its
        // default_label.
        assertEquals("Within any distance", none.getDisplayableValue(context));
    }

    @Test
    public void severalCitiesShowTheirCount() {
        ListingSearchCriterion cities = new ListingSearchCriterion("cityIds", null);
        cities.setValues(Arrays.asList("1", "2", "3"));
        ListingSearchQuery query = new ListingSearchQuery();
        query.addCriterion(cities);

        // Three cities show the sub-filter label "Cities" with the count string, unlike the single
        // city, which uses filters_city_label.
        assertEquals("Cities " + context.getString(R.string.filters_multiple_values_selected, 3),
                new FilterDistanceRegionModel(filter(LOCATION), query).getDisplayableValue(context));
    }
}
