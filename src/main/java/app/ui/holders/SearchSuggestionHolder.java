package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

/**
 * A search suggestion row (list_item_search_suggestion): the suggestion text, its category label
 * and a button that removes a suggestion taken from the search history.
 */
public class SearchSuggestionHolder extends RecyclerView.ViewHolder {

    private final TextView text;
    private final TextView categoryText;
    private final View removeButton;

    private SearchSuggestionHolder(View itemView) {
        super(itemView);
        text = itemView.findViewById(R.id.list_item_search_suggestion_text);
        categoryText = itemView.findViewById(R.id.list_item_search_suggestion_category);
        removeButton = itemView.findViewById(R.id.list_item_search_suggestion_remove);
    }

    public static SearchSuggestionHolder create(View itemView) {
        return new SearchSuggestionHolder(itemView);
    }

    public TextView getText() {
        return text;
    }

    public TextView getCategoryText() {
        return categoryText;
    }

    public View getRemoveButton() {
        return removeButton;
    }
}
