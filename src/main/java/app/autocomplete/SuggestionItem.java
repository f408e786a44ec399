/*
 * Abstract autocomplete item that reads its keywords, category and subcategory through abstract
 * accessors and shares logic across subclasses. compare decides whether two items are the same by
 * keywords, category id and subcategory id. getData builds the two display lines of a drop-down
 * row: the keywords with the typed prefix in bold, and the categories label in bold.
 */
package app.autocomplete;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import app.logging.Logger;

/**
 * Represents an autocomplete suggestion item.
 * Includes a set of attributes that best identifies a particular item.
 * Used to compare and identify if two items are the same.
 */
public abstract class SuggestionItem extends SuggestionBase {

    /**
     * Null fields count as empty strings and case is ignored, so ("Pizza", null, null) matches
     * ("pizza", "", ""); labels are not compared.
     */
    public boolean compare(SuggestionItem item) {
        final String lsItemKeywords = getKeywords()!=null?getKeywords():"";
        final String lsItemCategoryId = getCategoryId()!=null?getCategoryId():"";
        final String lsItemSubCatId = getSubCategoryId()!=null?getSubCategoryId():"";

        final String lsItemKeywordsCompare = item.getKeywords()!=null?item.getKeywords():"";
        final String lsItemCategoryIdCompare = item.getCategoryId()!=null?item.getCategoryId():"";
        final String lsItemSubCatIdCompare = item.getSubCategoryId()!=null?item.getSubCategoryId():"";

        return lsItemKeywords.equalsIgnoreCase(lsItemKeywordsCompare) &&
                lsItemCategoryId.equalsIgnoreCase(lsItemCategoryIdCompare) &&
                lsItemSubCatId.equalsIgnoreCase(lsItemSubCatIdCompare);
    }

    /**
     * Element 0 holds the keywords with the query prefix in bold, and element 1 holds the bold
     * categories label.
     */
    public CharSequence[] getData(String query)
    {
        return new CharSequence[] { getFormattedKeywords(query), getFormattedCategories() };
    }

    public SpannableStringBuilder getFormattedCategories() {
        final StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // A null or empty label gives an empty builder; otherwise the whole label is bold.
        if ((getCategoriesLabel() != null) && !getCategoriesLabel().isEmpty()) {
            sb.append(getCategoriesLabel());

            sb.setSpan(boldStyle, 0, getCategoriesLabel().length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return sb;
    }
    public SpannableStringBuilder getFormattedKeywords(String query) {
        final StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
        SpannableStringBuilder sb = new SpannableStringBuilder(getKeywords());

        if (query != null) {
            // The span only covers the first query.length() characters and doesn't check that the
            // text matches: keywords "coffee shop" with query "cof" bold characters 0 to 3. A
            // longer query is logged and the text is left plain, because setSpan past the end
            // would throw.
            if (query.length() > sb.length()) {
                Logger.error("AutoCompleteDropDown", "Term is longer than the keywords. term = " + query + " / sbKeywords = " + sb);
            } else {
                // SPAN_INCLUSIVE_INCLUSIVE extends the bold to text later inserted at either
                // boundary.
                sb.setSpan(boldStyle, 0, query.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return sb;
    }

    /**
     * The categories label is what getFormattedCategories shows, and it is separate from the
     * category and subcategory labels.
     */
    public abstract String getCategoriesLabel();

    public abstract void setCategoriesLabel(String categoriesLabel);

    public abstract String getCategoryId();

    public abstract void setCategoryId(String categoryId);

    public abstract String getCategoryLabel();

    public abstract void setCategoryLabel(String categoryLabel);

    public abstract String getKeywords();

    public abstract void setKeywords(String keywords);

    public abstract String getSubCategoryId();

    public abstract void setSubCategoryId(String subCategoryId);

    public abstract String getSubCategoryLabel();

    public abstract void setSubCategoryLabel(String subCategoryLabel);
}
