/*
 * Checks how CategoryCarouselModel.fromFilter turns a category Filter, parsed from JSON, into
 * carousel models. Only categories it recognises are kept. They come out in an order set by
 * fromFilter, not by the input. Each one carries the id, title and drawable tied to its icon name.
 */
package com.belnono.features.home.adapters.models;

import static org.junit.Assert.assertEquals;

import com.belnono.data.objects.Filter;
import com.dralavik.belnono.app.R;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CategoryCarouselModelTest {

    @Test
    public void carouselKeepsKnownCategoriesInTheFixedOrderWithTheirIcons() {
        // Gson reads the single-quoted JSON because its fromJson parses leniently. The input order
        // is Pets, Cars, Vehicles, which is not the order the assertions expect.
        Filter categories = new Gson().fromJson("{'items':["
                + "{'value':'9','label':'Pets','icon_name':'ANIMAUX'},"
                + "{'value':'8','label':'Cars','icon_name':'CAR'},"
                + "{'value':'1','label':'Vehicles','icon_name':'VEHICULES'}]}", Filter.class);

        List<CategoryCarouselModel> shown = new ArrayList<>();
        // fromFilter can return null entries. The loop drops them, so the size and position checks
        // count only the real models.
        for (CategoryCarouselModel model : CategoryCarouselModel.fromFilter(categories)) {
            if (model != null) {
                shown.add(model);
            }
        }

        // Two of the three inputs come out: Vehicles (id 1) first, then Pets. The CAR item is not
        // among them.
        assertEquals(2, shown.size());
        assertEquals("1", shown.get(0).getId());
        assertEquals(R.drawable.category_vehicules_green_bg_top_logo, shown.get(0).getDrawableId());
        assertEquals("Pets", shown.get(1).getTitle());
        assertEquals(R.drawable.category_animals_logo, shown.get(1).getDrawableId());
    }
}
