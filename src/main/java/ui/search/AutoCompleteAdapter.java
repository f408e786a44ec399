/*
 * Shows search suggestions mixed with section headers in one list: headers use view type 1 and
 * every other item uses type 2. Suggestion rows show the text with its first searchTerm-length
 * characters in bold blue plus a group and category label, and rows from recent history get a
 * remove button. A HISTORY header gets a clear button that removes every history row. Both kinds
 * of removal delete from SearchHistory and from the adapter's list, drop the HISTORY header once
 * no history row is left, redraw the whole list and then tell the OnHistoryClearedListener.
 */
package ui.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.autocomplete.SearchHistory;

import app.logging.Logger;

import app.ui.holders.SearchSuggestionHeaderHolder;
import app.ui.holders.SearchSuggestionHolder;

import com.belnono.data.objects.AutoCompleteSuggestion;
import com.belnono.data.objects.AutoCompleteSuggestionHeader;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setSuggestions; removals edit this list in place, so it must support
     * remove.
     */
    private List<AutoCompleteSuggestion> suggestions = new ArrayList<>();
    private String searchTerm;
    private OnSuggestionClickListener suggestionClickListener;
    private OnHistoryClearedListener historyClearedListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_search_suggestion_header, parent, false);

            return new SearchSuggestionHeaderHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_search_suggestion, parent, false);

            return SearchSuggestionHolder.create(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Headers are a subtype of AutoCompleteSuggestion, which is how one list holds both kinds.
        if(suggestions.get(position) instanceof AutoCompleteSuggestionHeader) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Click listeners capture this row's suggestion and are set again on every bind, so a
        // recycled holder never acts on its previous item.
        if (getItemViewType(position) == 2) {
            SearchSuggestionHolder searchSuggestionHolder = (SearchSuggestionHolder) holder;
            AutoCompleteSuggestion suggestion = suggestions.get(position);
            searchSuggestionHolder.getText().setText(highlightTerm(holder.itemView.getContext(), suggestion.getSuggestion()));
            searchSuggestionHolder.getCategoryText().setText(buildSuggestionLabel(holder.itemView.getContext(), suggestion));

            if (suggestion.isFromRecentHistory()) {
                searchSuggestionHolder.getRemoveButton().setVisibility(View.VISIBLE);
                searchSuggestionHolder.getRemoveButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Order matters: the item leaves the list before removeHeaderIfNoHistory
                        // looks for remaining history rows, and both happen before the full
                        // refresh.
                        removeHistorySuggestion(holder.itemView.getContext(), suggestion);
                        removeHeaderIfNoHistory();
                        notifyDataSetChanged();
                        if (historyClearedListener != null) {
                            historyClearedListener.onHistoryCleared();
                        }
                    }
                });
            } else {
                searchSuggestionHolder.getRemoveButton().setVisibility(View.GONE);
            }

            searchSuggestionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (suggestionClickListener != null) {
                        suggestionClickListener.onSuggestionClick(suggestion);
                    }
                }
            });
        } else if (getItemViewType(position) == 1) {
            AutoCompleteSuggestionHeader header = (AutoCompleteSuggestionHeader) suggestions.get(position);
            SearchSuggestionHeaderHolder searchSuggestionHeaderHolder = (SearchSuggestionHeaderHolder) holder;
            searchSuggestionHeaderHolder.getHeaderText().setText(header.getHeaderText());

            if (header.getHeaderType() == AutoCompleteSuggestionHeader.HeaderType.HISTORY) {
                searchSuggestionHeaderHolder.getClearButton().setVisibility(View.VISIBLE);
                searchSuggestionHeaderHolder.getClearButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clearHistory(view.getContext());
                    }
                });
            } else {
                searchSuggestionHeaderHolder.getClearButton().setVisibility(View.GONE);
                // Headers of other types also drop their click listener, since a recycled holder
                // may have been bound to a HISTORY header before.
                searchSuggestionHeaderHolder.getClearButton().setOnClickListener(null);
            }
        }
    }

    private void clearHistory(Context context) {
        // History rows are collected first and removed in a second loop, because removing from
        // suggestions while iterating over it would throw ConcurrentModificationException.
        List<AutoCompleteSuggestion> historySuggestions = new ArrayList<>();
        for (AutoCompleteSuggestion suggestion : suggestions) {
            if (suggestion.isFromRecentHistory()) {
                historySuggestions.add(suggestion);
            }
        }

        for (AutoCompleteSuggestion suggestion : historySuggestions) {
            removeHistorySuggestion(context, suggestion);
        }

        removeHeaderIfNoHistory();
        notifyDataSetChanged();
        if (historyClearedListener != null) {
            historyClearedListener.onHistoryCleared();
        }
    }

    /**
     * Removes the HISTORY header only when no non-header row from recent history remains; if there
     * are several HISTORY headers, only the last one found is removed.
     */
    private void removeHeaderIfNoHistory() {
        AutoCompleteSuggestionHeader headerToRemove = null;
        boolean allHistorySuggestionsRemoved = true;

        for (AutoCompleteSuggestion suggestion : suggestions) {
            if (suggestion instanceof AutoCompleteSuggestionHeader) {
                AutoCompleteSuggestionHeader header = (AutoCompleteSuggestionHeader) suggestion;
                if (header.getHeaderType() == AutoCompleteSuggestionHeader.HeaderType.HISTORY) {
                    headerToRemove = header;
                }
            } else {
                if (suggestion.isFromRecentHistory()) {
                    allHistorySuggestionsRemoved = false;
                }
            }
        }

        if (headerToRemove != null && allHistorySuggestionsRemoved) {
            suggestions.remove(headerToRemove);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as left by setSuggestions(null), counts as empty.
        return suggestions != null ? suggestions.size() : 0;
    }

    /**
     * Keeps the caller's list without copying and does not notify, so the caller must refresh the
     * adapter; later removals here also change that list.
     */
    public void setSuggestions(List<AutoCompleteSuggestion> suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * The listener is read when the row is tapped, not at bind time, so it can be set after rows
     * are bound.
     */
    public void setSuggestionClickListener(OnSuggestionClickListener suggestionClickListener) {
        this.suggestionClickListener = suggestionClickListener;
    }

    public void setHistoryClearedListener(OnHistoryClearedListener historyClearedListener) {
        this.historyClearedListener = historyClearedListener;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    /**
     * Deletes from the persistent SearchHistory as well as from the shown list; the caller is
     * responsible for notifying.
     */
    private void removeHistorySuggestion(Context context, AutoCompleteSuggestion suggestion) {
        SearchHistory.getInstance(context).removeSuggestion(suggestion);
        suggestions.remove(suggestion);
    }


    /**
     * Example: group "Vehicles" and category "Cars" give "Vehicles > Cars". The separator is added
     * only after a group label, so the all-categories text is followed directly by the category.
     * Without a category, only the group or the fallback text appears.
     */
    public SpannableStringBuilder buildSuggestionLabel(final Context context, final AutoCompleteSuggestion suggestion) {
        SpannableStringBuilder sbKeywords = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(suggestion.getGroupLabel())) {
            sbKeywords.append(suggestion.getGroupLabel());
        } else {
            sbKeywords.append(context.getResources().getString(R.string.search_auto_complete_all_categories));
        }

        if(!TextUtils.isEmpty(suggestion.getCategoryLabel())) {
            if (!TextUtils.isEmpty(suggestion.getGroupLabel())) {
                sbKeywords.append(" > ");
            }
            sbKeywords.append(suggestion.getCategoryLabel());
        }

        return sbKeywords;
    }



    /**
     * Highlights by length alone: the first searchTerm.length() characters are styled whether or
     * not they match the term, so term "ca" on "car seat" styles "ca". A term longer than the
     * suggestion is logged and the text is left plain. A null suggestion returns the term itself,
     * unstyled.
     */
    private SpannableStringBuilder highlightTerm(Context context, String suggestion) {
        if(suggestion != null) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            SpannableStringBuilder sbKeywords = new SpannableStringBuilder(suggestion);
            if (searchTerm != null) {
                if (searchTerm.length() > sbKeywords.length()) {
                    Logger.error("AutoCompleteDropDown", "Term is longer than the keywords. term = "+ searchTerm+" / sbKeywords = "+sbKeywords);
                } else {
                    sbKeywords.setSpan(span, 0, searchTerm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    sbKeywords.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_default)), 0, searchTerm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return sbKeywords;
        }
        return new SpannableStringBuilder(searchTerm);
    }


    public interface OnSuggestionClickListener {
        void onSuggestionClick(AutoCompleteSuggestion suggestion);
    }

    public interface OnHistoryClearedListener {
        void onHistoryCleared();
    }
}
