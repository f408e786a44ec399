/*
 * Checks that RecentSearchHistory normalises its keywords and builds a category label only when a
 * category name is present.
 */
package com.belnono.features.main.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RecentSearchHistoryTest {

    @Test
    public void keywordsAreTrimmedAndTheirSpacesCollapsed() {
        // Example: the leading and trailing blanks are removed, and the run of spaces and a tab
        // between the two words becomes one space.
        assertEquals("red bike", new RecentSearchHistory("  red \t  bike ").getKeywords());
    }

    @Test
    public void categoriesLabelJoinsCategoryAndSubCategoryAndNeedsACategory() {
        // The label is "category > sub-category". An empty sub-category leaves the category alone,
        // and an empty or missing category gives null even when a sub-category is set.
        assertEquals("Vehicles > Cars", new RecentSearchHistory("x", "1", "Vehicles", "2", "Cars").getCategoriesLabel());
        assertEquals("Vehicles", new RecentSearchHistory("x", "1", "Vehicles", "2", "").getCategoriesLabel());
        assertNull(new RecentSearchHistory("x", "1", "", "2", "Cars").getCategoriesLabel());
        assertNull(new RecentSearchHistory("x").getCategoriesLabel());
    }
}
