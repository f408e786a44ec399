package com.belnono.data.responses;

/**
 * A MobileLocationAutoCompleteSuggestion that represents a Search History Section Header
 *
 */
public class MobileLocationAutoCompleteHistoryHeader extends MobileLocationAutoCompleteSuggestion {


  /**
   * A suggestion with no name, area or postal code, used only as a section header in the history
   * list.
   */
  public MobileLocationAutoCompleteHistoryHeader() {
        super();
    }
}
