/*
 * Puts a copy of a segment's category list, as a new ArrayList, on a fresh CategoryResponse, so
 * the response holds its own list. The segment and its category list must be non-null.
 */
package app.listing.mapper;

import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.responses.CategoryResponse;

import java.util.ArrayList;

public class CategoryResponseMapper {
    public static CategoryResponse toCategoryResponse(MobileAdCategorySegment mobileAdCategorySegment) {
        final CategoryResponse categoryResponse = new CategoryResponse();

        categoryResponse.setCategories(new ArrayList<>(mobileAdCategorySegment.getCategories()));

        return categoryResponse;
    }
}
