package app.autocomplete;

/**
 * Common base type of autocomplete suggestion items.
 */
public abstract class SuggestionBase {
}
