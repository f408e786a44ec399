/*
 * Wraps a list of autocomplete suggestions, which stays null until set or filled by a
 * deserializer. The constructor and the setter keep the caller's list itself.
 */
package com.belnono.data.responses;

import com.belnono.data.objects.AutoCompleteSuggestion;

import java.util.ArrayList;

public class AutoCompleteSuggestionResponse {
    private ArrayList<AutoCompleteSuggestion> suggestions;

    public AutoCompleteSuggestionResponse() {
    }

    public AutoCompleteSuggestionResponse(ArrayList<AutoCompleteSuggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public ArrayList<AutoCompleteSuggestion> getSuggestions() {
        return this.suggestions;
    }

    public void setSuggestions(ArrayList<AutoCompleteSuggestion> suggestions) {
        this.suggestions = suggestions;
    }
}
