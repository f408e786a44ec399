/*
 * Shows one location suggestion with the part that matches the typed search highlighted, and a
 * remove button for suggestions from history. The constructor builds a table of "saint"
 * abbreviations once. On each bind the search term is normalised and expanded into variants from
 * that table, and all the variants go to SuggestionHighlighter. Taps on the row and on the remove
 * button report the adapter position through callbacks that the owner sets.
 */
package locationpicker;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import app.listing.BaseViewHolder;
import app.spans.SuggestionHighlighter;

import com.belnono.features.location_picker.models.LocationPickerModel;
import com.dralavik.belnono.app.R;

import callbacks.Callback;

import app.ui.TextChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationPickerViewHolder extends BaseViewHolder<LocationPickerModel> {

    private final TextView itemText;
    private final View removeButton;

    private final Map<String, String> replacements;

    private Callback<Integer> removeCallback;
    private Callback<Integer> selectCallback;

    public LocationPickerViewHolder(View itemView) {
        super(itemView);
        this.itemText = itemView.findViewById(R.id.item_dialog_location_picker_text);
        this.removeButton = itemView.findViewById(R.id.item_dialog_location_picker_remove);
        this.replacements = new HashMap<>();
        initReplacements();
    }

    private void updateItemText() {
        String currentSearch = getModel().getCurrentSearchTerm();
        // A null search term counts as empty. It is lowercased and trimmed before TextChecks
        // normalises it.
        currentSearch = currentSearch == null ? "" : currentSearch.toLowerCase().trim();
        List<String> replacements = expandAbbreviations(TextChecks.normalizeKeyword(currentSearch));
        SpannableStringBuilder highlightedText = highlightSuggestion(replacements, getModel().getSuggestion().getFullText());
        itemText.setText(highlightedText);
    }

    /**
     * Every entry whose key or value begins the search adds a variant. String.replace swaps every
     * occurrence in the text, not just the prefix, and duplicate variants are kept. HashMap order
     * is unspecified, so the variants come in no fixed order. The unchanged search is always added
     * last.
     */
    private List<String> expandAbbreviations(String currentSearch) {
        List<String> keywords = new ArrayList<>();

        for (String shortcut : this.replacements.keySet()) {
            String value = this.replacements.get(shortcut);

            if (currentSearch.startsWith(shortcut)) {
                String query = currentSearch.replace(shortcut, value);
                keywords.add(query);
            }

            if (currentSearch.startsWith(value)) {
                String query = currentSearch.replace(value, shortcut);
                keywords.add(query);
            }
        }

        keywords.add(currentSearch);

        return keywords;
    }

    private SpannableStringBuilder highlightSuggestion(List<String> keywords, String suggestion) {
        return suggestion != null
                ? SuggestionHighlighter.highlight(suggestion, keywords)
                : new SpannableStringBuilder(keywords.get(keywords.size() - 1));
    }

    // Maps the "saint" abbreviations and their separator variants in both directions.
    private void initReplacements() {
        replacements.put("stes", "saintes");
        replacements.put("ste", "sainte");
        replacements.put("sts", "saints");
        replacements.put("st", "saint");

        // The loop iterates over a copy of the keys because it adds to the map, and adding to the
        // live key set during iteration would throw ConcurrentModificationException.
        for (String shortcut : new ArrayList<>(this.replacements.keySet())) {
            String value = this.replacements.get(shortcut);

            // The shortcut followed by a hyphen, dot or space maps to the full word plus a space;
            // for example "ste-" maps to "sainte ".
            replacements.put(shortcut + "-", value + " ");
            replacements.put(shortcut + ".", value + " ");
            replacements.put(shortcut + " ", value + " ");

            replacements.put(value, shortcut);
            replacements.put(value + "-", shortcut + "-");
            // The full word followed by a dot or space maps to the hyphenated shortcut; for
            // example "saint." maps to "st-".
            replacements.put(value + ".", shortcut + "-");
            replacements.put(value + " ", shortcut + "-");
        }

        // These four entries overwrite the ones the loop put for "shortcut + space". After this,
        // "st " maps to "st-" rather than to "saint ".
        replacements.put("stes ", "stes-");
        replacements.put("ste ", "ste-");
        replacements.put("sts ", "sts-");
        replacements.put("st ", "st-");
    }

    private void onRemoveClicked(View v) {
        // The position is read when the tap happens, so it reflects moves made since binding. It
        // can be RecyclerView.NO_POSITION while the row is being removed.
        removeCallback.onResult(getAdapterPosition());
    }

    private void onItemClicked(View v) {
        selectCallback.onResult(getAdapterPosition());
    }

    private void bindRemoveButton() {

        if (getModel().getSuggestion().isFromHistory()) {
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(this::onRemoveClicked);
        } else {
            removeButton.setVisibility(View.GONE);
        }
    }

    private void bindItemClick() {
        getItemView().setOnClickListener(this::onItemClicked);
    }

    public void bindItem(LocationPickerModel model) {
        // The model must be set before the bind steps, which all read it.
        super.setModel(model);

        updateItemText();
        bindRemoveButton();
        bindItemClick();
    }

    public void setRemoveCallback(Callback<Integer> callback) {
        this.removeCallback = callback;
    }

    public void setSelectCallback(Callback<Integer> selectCallback) {
        this.selectCallback = selectCallback;
    }
}
