/*
 * Turns the category items of a filter into carousel entries, each with an id, title, type and,
 * where the type is known, a drawable resource. fromFilter builds one entry per item through
 * fromFilterItem. orderByMostViewed then keeps only types on its fixed list and puts them in that
 * list's order. The type-to-drawable map is static, shared by all instances, and filled on first
 * use by getCategoryIcons. fromScratch builds an entry without a filter item and leaves the icon
 * name null.
 */
package com.belnono.features.home.adapters.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralavik.belnono.app.R;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryCarouselModel implements AdapterItem {

    /**
     * Shared by every instance; stays empty until getCategoryIcons first runs, and nothing here
     * removes entries.
     */
    @NonNull
    private static final Map<String, Integer> CATEGORY_ICONS = new HashMap<>();

    /**
     * Null when the type has no entry in the icon map, for example an unknown or null type.
     */
    @Nullable
    private Integer drawableId;

    private String icon;
    private String id;
    private String title;
    private String type;

    /**
     * An empty item list gives an empty result; the result can be shorter than the input because
     * unlisted types are dropped.
     */
    @NonNull
    public static List<CategoryCarouselModel> fromFilter(@NonNull final Filter filter) {
        final List<CategoryCarouselModel> categoryCarouselModels = new ArrayList<>();

        for (FilterItem filterItem : filter.getItems()) {
            categoryCarouselModels.add(fromFilterItem(filterItem));
        }

        return orderByMostViewed(categoryCarouselModels);
    }

    @NonNull
    public static CategoryCarouselModel fromFilterItem(@NonNull final FilterItem filterItem) {
        final CategoryCarouselModel categoryCarouselModel = new CategoryCarouselModel();

        categoryCarouselModel.id = filterItem.getValue();
        categoryCarouselModel.title = filterItem.getLabel();
        // The item's icon name serves as both the type, used for drawable lookup and ordering, and
        // the icon string.
        categoryCarouselModel.type = filterItem.getIconName();
        categoryCarouselModel.icon = filterItem.getIconName();

        // Types present in the icon map but absent from the order list, such as "CAR", still get a
        // drawable here but are dropped by fromFilter.
        categoryCarouselModel.drawableId = getCategoryIcons().containsKey(categoryCarouselModel.type) ? getCategoryIcons().get(categoryCarouselModel.type)  : null;

        return categoryCarouselModel;
    }

    @NonNull
    public static CategoryCarouselModel fromScratch(String id, String title, String type) {
        final CategoryCarouselModel categoryCarouselModel = new CategoryCarouselModel();

        categoryCarouselModel.id = id;
        categoryCarouselModel.title = title;
        categoryCarouselModel.type = type;

        categoryCarouselModel.drawableId = getCategoryIcons().containsKey(categoryCarouselModel.type) ? getCategoryIcons().get(categoryCarouselModel.type)  : null;

        return categoryCarouselModel;
    }

    @NonNull
    private static final Map<String, Integer> getCategoryIcons() {
        // Fills only on the first call; the emptiness check keeps later calls from rebuilding the
        // map.
        if (CATEGORY_ICONS.isEmpty()) {
            CATEGORY_ICONS.put("ALL", R.drawable.category_orange_bg_all_logo);
            CATEGORY_ICONS.put("VEHICULES", R.drawable.category_vehicules_green_bg_top_logo);
            CATEGORY_ICONS.put("IMMOBILIER_ACHAT_VENTE", R.drawable.category_immobilier_achat_vente_status_green_bg_logo);
            CATEGORY_ICONS.put("IMMOBILIER_LOCATION", R.drawable.category_home_rental_right_logo);
            CATEGORY_ICONS.put("AMEUBLEMENT", R.drawable.category_furniture_logo);
            CATEGORY_ICONS.put("ANIMAUX", R.drawable.category_animals_logo);
            CATEGORY_ICONS.put("COMMUNAUTAIRE", R.drawable.category_community_logo);
            CATEGORY_ICONS.put("ELECTRONIQUE", R.drawable.category_electronics_logo);
            CATEGORY_ICONS.put("EMPLOIS_CARRIERES_ET_PROFESSIONS", R.drawable.category_job_carriers_professions_blue_right_logo);
            CATEGORY_ICONS.put("EMPLOIS_PARTICULIER_A_PARTICULIER", R.drawable.category_job_private_2_private_logo);
            CATEGORY_ICONS.put("MUSIC", R.drawable.category_music_logo);
            CATEGORY_ICONS.put("FAMILLE", R.drawable.category_family_logo);
            CATEGORY_ICONS.put("INFORMATIQUE", R.drawable.category_computer_logo);
            CATEGORY_ICONS.put("OUTILS_MATERIAUX", R.drawable.category_tools_and_materials_logo);
            CATEGORY_ICONS.put("SERVICES", R.drawable.category_services_logo);
            CATEGORY_ICONS.put("SPORTS_LOISIRS", R.drawable.category_sports_leisure_logo);
            CATEGORY_ICONS.put("VACANCES_VOYAGES", R.drawable.category_vacations_and_trips_logo);
            CATEGORY_ICONS.put("PNEUS_PIECES_EQUIPEMENTS", R.drawable.category_pieces_and_equipements_logo);
            // The vehicle subtypes from here down have drawables but no slot in the order list
            // used by orderByMostViewed.
            CATEGORY_ICONS.put("AIRCRAFT", R.drawable.category_vehicles_aircraft_logo);
            CATEGORY_ICONS.put("ATV", R.drawable.category_vehicles_atv_logo);
            CATEGORY_ICONS.put("BOAT", R.drawable.category_vehicles_boat_logo);
            CATEGORY_ICONS.put("CAR", R.drawable.category_vehicles_car_logo);
            CATEGORY_ICONS.put("MACHINERY", R.drawable.category_vehicles_machinery_logo);
            CATEGORY_ICONS.put("MOTORCYCLE", R.drawable.category_vehicles_motorcycle_logo);
            CATEGORY_ICONS.put("RECREATIONAL", R.drawable.category_vehicles_recreationnel_logo);
            CATEGORY_ICONS.put("SNOWMOBILE", R.drawable.category_vehicles_snow_mobile_logo);
            CATEGORY_ICONS.put("TRUCK", R.drawable.category_vehicles_truck_logo);
        }

        return CATEGORY_ICONS;
    }

    @NonNull
    private static List<CategoryCarouselModel> orderByMostViewed(@NonNull final List<CategoryCarouselModel> categoryCarouselModels) {
        final Map<String, CategoryCarouselModel> categoryCarouselModelMap = new LinkedHashMap<>();

        // Each key starts as null; a key no item fills is left out of the result. For example,
        // input holding only "CAR" and "ANIMAUX" returns the "ANIMAUX" entry alone, since "CAR" is
        // not a key.
        categoryCarouselModelMap.put("ALL", null);
        categoryCarouselModelMap.put("VEHICULES", null);
        categoryCarouselModelMap.put("PNEUS_PIECES_EQUIPEMENTS", null);
        categoryCarouselModelMap.put("IMMOBILIER_ACHAT_VENTE", null);
        categoryCarouselModelMap.put("IMMOBILIER_LOCATION", null);
        categoryCarouselModelMap.put("AMEUBLEMENT", null);
        categoryCarouselModelMap.put("OUTILS_MATERIAUX", null);
        categoryCarouselModelMap.put("SPORTS_LOISIRS", null);
        categoryCarouselModelMap.put("MUSIC", null);
        categoryCarouselModelMap.put("ELECTRONIQUE", null);
        categoryCarouselModelMap.put("INFORMATIQUE", null);
        categoryCarouselModelMap.put("FAMILLE", null);
        categoryCarouselModelMap.put("ANIMAUX", null);
        categoryCarouselModelMap.put("VACANCES_VOYAGES", null);
        categoryCarouselModelMap.put("SERVICES", null);
        categoryCarouselModelMap.put("COMMUNAUTAIRE", null);
        categoryCarouselModelMap.put("EMPLOIS_CARRIERES_ET_PROFESSIONS", null);
        categoryCarouselModelMap.put("EMPLOIS_PARTICULIER_A_PARTICULIER", null);

        for (CategoryCarouselModel categoryCarouselModel : categoryCarouselModels) {
            // Duplicates of one type overwrite each other, so the last such item wins its slot;
            // two "ANIMAUX" items leave only the second.
            if (categoryCarouselModelMap.containsKey(categoryCarouselModel.getType())) {
                categoryCarouselModelMap.put(categoryCarouselModel.getType(), categoryCarouselModel);
            }
        }

        // values() is a live view, so removeIf deletes the matching map entries and the copy below
        // sees only filled slots.
        categoryCarouselModelMap.values().removeIf(java.util.Objects::isNull);
        // Copied into a new ArrayList, so the caller gets a list that is not a view of the map.
        return new ArrayList<>(categoryCarouselModelMap.values());
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
