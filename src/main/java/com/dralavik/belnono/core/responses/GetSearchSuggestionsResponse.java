/*
 * The constructor and field are package-private, so code outside this package cannot call new on
 * it and reaches the suggestions only through the public getter and setter.
 */
package com.dralavik.belnono.core.responses;

import com.dralavik.belnono.core.objects.SearchSuggestion;

/**
 * Search suggestions response object
 *
 */
public class GetSearchSuggestionsResponse
{
    SearchSuggestion[] suggestions;

    GetSearchSuggestionsResponse()
    {
    }

    public SearchSuggestion[] getSearchSuggestions()
    {
        return suggestions;
    }

    public void setSearchSuggestions(SearchSuggestion[] suggestions)
    {
        this.suggestions = suggestions;
    }

}
