/*
 * Caches category data from CategoryApi in a private SharedPreferences file and serves it through
 * callbacks or as id-indexed maps. fetchCategories and fetchCategorySegments read the stored JSON
 * first and call the network only when it is empty or forced, writing each successful response
 * back. The map getters rebuild from the stored SubCategories JSON once their own timestamp is
 * outdated, so they depend on fetchCategories having succeeded at least once. The find helpers
 * search only segments the caller already holds.
 */
package app.config;

import android.content.Context;
import android.util.LongSparseArray;

import callbacks.Callback;
import app.util3.PrefsUtils;


import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belnono.data.api.CategoryApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CategoryResponse;
import com.belnono.features.home.adapters.models.CategoryCarouselModel;
import com.belnono.features.shared.core.application.Application;

import time.DateProvider;

import java.util.List;

public class CategoryRepository {

    /**
     * Single preferences file for every cache entry; the keys used are Categories, SubCategories
     * and CategorySegments.
     */
    private static final String SHARED_PREFERENCE = "BelnoNoSharedPreferences";

    private api.CategoryApi api = new CategoryApi();

    /**
     * Created on the first getInstance call; all callers share the maps held below.
     */
    private static class Holder {
        private static final CategoryRepository instance = new CategoryRepository();
    }

    public static CategoryRepository getInstance() {
        return Holder.instance;
    }

    private CategoryRepository() {

    }

    public void clearCache(final Context context) {
        // Only the two network-backed entries are removed; the Categories entry and the in-memory
        // maps stay, so the maps keep serving until their timestamps go outdated.
        PrefsUtils.getAndRemoveString(context, SHARED_PREFERENCE, "SubCategories");
        PrefsUtils.getAndRemoveString(context, SHARED_PREFERENCE, "CategorySegments");
    }

    public void loadCarouselModels(final Context context, final DefaultCallback<List<CategoryCarouselModel>> callback) {
        String json = PrefsUtils.getString(context, SHARED_PREFERENCE, "Categories", "");
        Gson g = new Gson();
        final Filter filter = g.fromJson(json, Filter.class);
        // The callback runs before this method returns; a filter that is absent or has no items
        // calls failure with null request and error, and finish is never called here.
        if (filter != null && filter.getItems() != null) {
            callback.success(CategoryCarouselModel.fromFilter(filter));
        } else {
            callback.failure(null, null);
        }
    }

    public void getCategories(final Context context, final DefaultCallback<CategoryResponse> callback) {
        fetchCategories(context, callback, false);
    }

    public void fetchCategories(final Context context, final DefaultCallback<CategoryResponse> callback, boolean forced) {
        String json = PrefsUtils.getString(context, SHARED_PREFERENCE, "SubCategories", "");
        // Stored JSON wins unless forced, so fresh data needs forced set to true or clearCache
        // first.
        if (json.isEmpty() || forced) {
            api.getCategories(context, new DefaultCallback<CategoryResponse>() {
                @Override
                public void success(CategoryResponse response) {
                    // The whole response is stored under SubCategories, which the three map
                    // getters later parse.
                    PrefsUtils.putString(context, SHARED_PREFERENCE, "SubCategories", new Gson().toJson(response));
                    callback.success(response);
                }

                @Override
                public void failure(DefaultRequest request, VolleyError error) {
                    callback.failure(request, error);
                }

                @Override
                public void finish() {
                    callback.finish();
                }

                @Override
                public void noConnection(DefaultRequest request) {
                    callback.noConnection(request);
                }
            });
        } else {
            // The cache path calls only success, never finish, whereas the network path relays
            // finish, so code in finish runs only after network loads.
            Gson g = new Gson();
            final CategoryResponse categoryResponse = g.fromJson(json, CategoryResponse.class);
            callback.success(categoryResponse);
        }
    }

    /**
     * Searches only the given segment, not the cache; null when no category there has that group
     * id.
     */
    public Category findCategoryByGroupId(MobileAdCategorySegment categorySegment, long categoryId) {
        for (Category category : categorySegment.getCategories()) {
            if (category.getGroupId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    public void fetchCategoryByGroupId(final long categoryId, final Callback<Category> callback) {
        getCategories(Application.getAppContext(), new DefaultCallback<CategoryResponse>() {
            @Override
            public void success(CategoryResponse response) {
                super.success(response);
                // No break: accept runs once per category with that group id, and never when none
                // matches or the request fails, since only success is overridden.
                for (final Category category : response.getCategories()) {
                    if (category.getGroupId() == categoryId) {
                        callback.accept(category);
                    }
                }
            }
        });
    }

    /**
     * Returns the parent of the first subcategory whose id matches, scanning categories in segment
     * order.
     */
    public Category findCategoryOfSubCategory(MobileAdCategorySegment categorySegment, long subCategoryId) {
        for (Category category : categorySegment.getCategories()) {
            for (SubCategory subCategory : category.getSubCategories()) {
                if (subCategory.getCategoryId() == subCategoryId) {
                    return category;
                }
            }
        }
        return null;
    }

    public void getCategorySegments(final Context context, final DefaultCallback<MobileAdCategorySegment[]> callback) {
        fetchCategorySegments(context, callback, false);
    }

    public void fetchCategorySegments(final Context context, final DefaultCallback<MobileAdCategorySegment[]> callback, boolean forced) {
        String json = PrefsUtils.getString(context, SHARED_PREFERENCE, "CategorySegments", "");
        // Same cache-first rule as fetchCategories, under the CategorySegments key.
        if (json.isEmpty() || forced) {
            api.getCategorySegments(context, new DefaultCallback<MobileAdCategorySegment[]>() {
                @Override
                public void success(MobileAdCategorySegment[] categorySegments) {
                    PrefsUtils.putString(context, SHARED_PREFERENCE, "CategorySegments", new Gson().toJson(categorySegments));
                    callback.success(categorySegments);
                }

                @Override
                public void failure(DefaultRequest request, VolleyError error) {
                    callback.failure(request, error);
                }

                @Override
                public void finish() {
                    callback.finish();
                }

                @Override
                public void noConnection(DefaultRequest request) {
                    callback.noConnection(request);
                }
            });
        } else {
            // Cache hits again skip finish.
            Gson g = new Gson();
            final MobileAdCategorySegment[] categorySegments = g.fromJson(json, MobileAdCategorySegment[].class);
            callback.success(categorySegments);
        }
    }


    /**
     * Null when no subcategory in the segment matches.
     */
    public String getGroupTitleOfSubCategory(MobileAdCategorySegment categorySegment, long targetId) {
        for (Category category : categorySegment.getCategories()) {
            for (SubCategory subCategory : category.getSubCategories()) {
                if (subCategory.getCategoryId() == targetId) {
                    return category.getGroupTitle();
                }
            }
        }

        return null;
    }

    /**
     * Same scan as findCategoryOfSubCategory but returns the subcategory itself; null when absent.
     */
    public SubCategory findSubCategory(MobileAdCategorySegment categorySegment, long targetId) {
        for (Category category : categorySegment.getCategories()) {
            for (SubCategory subCategory : category.getSubCategories()) {
                if (subCategory.getCategoryId() == targetId) {
                    return subCategory;
                }
            }
        }

        return null;
    }

    /**
     * Returns true when the id is not found, so unknown subcategories count as priced; e.g. an id
     * absent from the segment gives true.
     */
    public boolean hasSubCategoryPrice(MobileAdCategorySegment categorySegment, long targetId) {
        for (Category category : categorySegment.getCategories()) {
            for (SubCategory subCategory : category.getSubCategories()) {
                if (subCategory.getCategoryId() == targetId) {
                    return subCategory.hasPrice();
                }
            }
        }

        return true;
    }


    /**
     * Rebuilt lazily by getCategoryMap; categoriesLoadedAt records the last rebuild.
     */
    private LongSparseArray<Category> categoriesById;
    private long categoriesLoadedAt;

    public LongSparseArray<Category> getCategoryMap() {
        if (DateProvider.isOutdated(categoriesLoadedAt, DateProvider.getThreshold(3))) {
            // The timestamp is set before parsing, so if this rebuild throws, calls within the
            // threshold return the previously held map.
            categoriesLoadedAt = DateProvider.now();

            String json = PrefsUtils.getString(Application.getAppContext(), SHARED_PREFERENCE, "SubCategories", "");
            Gson g = new Gson();
            final CategoryResponse response = g.fromJson(json, CategoryResponse.class);

            categoriesById = new LongSparseArray<>();
            if (response == null) {
                categoriesLoadedAt = 0;
                return categoriesById;
            }

            for (Category category : response.getCategories()) {
                // Duplicate group ids keep the last category parsed.
                categoriesById.put(category.getGroupId(), category);
            }
        }

        return categoriesById;
    }

    public Category getCategory(long id) {
        // Missing ids yield a new empty Category instead of null, so a miss cannot be detected by
        // a null check.
        return getCategoryMap().get(id, new Category());
    }

    private LongSparseArray<SubCategory> subCategoriesById;
    private long subCategoriesLoadedAt;

    /**
     * Same refresh rule as getCategoryMap but with its own timestamp, so the three maps may be
     * built from different snapshots of the stored JSON.
     */
    public LongSparseArray<SubCategory> getSubCategoryMap() {
        if (DateProvider.isOutdated(subCategoriesLoadedAt, DateProvider.getThreshold(3))) {
            subCategoriesLoadedAt = DateProvider.now();

            String json = PrefsUtils.getString(Application.getAppContext(), SHARED_PREFERENCE, "SubCategories", "");
            Gson g = new Gson();
            final CategoryResponse response = g.fromJson(json, CategoryResponse.class);

            subCategoriesById = new LongSparseArray<>();
            if (response == null) {
                subCategoriesLoadedAt = 0;
                return subCategoriesById;
            }

            for (Category category : response.getCategories()) {
                for (SubCategory subCategory : category.getSubCategories()) {
                    // A subcategory id repeated under two categories keeps the later one, whereas
                    // findSubCategory returns the earlier.
                    subCategoriesById.put(subCategory.getCategoryId(), subCategory);
                }
            }
        }

        return subCategoriesById;
    }

    private LongSparseArray<Long> parentIdsBySubCategory;
    private long parentIdsLoadedAt;

    public LongSparseArray<Long> getSubCategoryParentMap() {
        if (DateProvider.isOutdated(parentIdsLoadedAt, DateProvider.getThreshold(3))) {
            parentIdsLoadedAt = DateProvider.now();
            String json = PrefsUtils.getString(Application.getAppContext(), SHARED_PREFERENCE, "SubCategories", "");
            Gson g = new Gson();
            final CategoryResponse response = g.fromJson(json, CategoryResponse.class);

            parentIdsBySubCategory = new LongSparseArray<>();
            if (response == null) {
                parentIdsLoadedAt = 0;
                return parentIdsBySubCategory;
            }

            for (Category category : response.getCategories()) {
                for (SubCategory subCategory : category.getSubCategories()) {
                    // Maps a subcategory id to its parent's group id, not to the Category;
                    // getCategoryMap resolves that id to the object.
                    parentIdsBySubCategory.put(subCategory.getCategoryId(), category.getGroupId());
                }
            }

        }

        return parentIdsBySubCategory;
    }

    public SubCategory getSubCategory(long id) {
        // Like getCategory, a miss returns a fresh SubCategory.
        return getSubCategoryMap().get(id, new SubCategory());
    }

}
