/*
 * Holds an array of search suggestions. The constructor is package-private, so code outside this
 * package can create an instance only through reflection, as a deserializer does.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.SearchSuggestion;

public class GetSearchSuggestionsResponse {
    SearchSuggestion[] suggestions;

    GetSearchSuggestionsResponse() {
    }

    public SearchSuggestion[] getSearchSuggestions() {
        return this.suggestions;
    }

    public void setSearchSuggestions(SearchSuggestion[] suggestions) {
        this.suggestions = suggestions;
    }
}
