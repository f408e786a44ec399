package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

/**
 * A header row of the search suggestions (list_item_search_suggestion_header): its title and a
 * button that clears the search history.
 */
public class SearchSuggestionHeaderHolder extends RecyclerView.ViewHolder {

    private final TextView headerText;
    private final View clearButton;

    public SearchSuggestionHeaderHolder(View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.list_item_search_suggestion_header_text);
        clearButton = itemView.findViewById(R.id.list_item_search_suggestion_header_clear);
    }

    public TextView getHeaderText() {
        return headerText;
    }

    public View getClearButton() {
        return clearButton;
    }
}
