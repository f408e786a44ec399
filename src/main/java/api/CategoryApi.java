/*
 * Fetches the full category list or the category segments, each delivered through its callback.
 */
package api;

import android.content.Context;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.responses.CategoryResponse;

public interface CategoryApi {
    /**
     * The callback gets a response object wrapping the categories.
     */
    void getCategories(Context context, DefaultCallback<CategoryResponse> callback);
    /**
     * This result arrives as a bare array.
     */
    void getCategorySegments(Context context, DefaultCallback<MobileAdCategorySegment[]> callback);
}
