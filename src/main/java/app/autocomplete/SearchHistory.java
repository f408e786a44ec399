package app.autocomplete;

import android.content.Context;

import com.google.gson.Gson;
import com.belnono.data.objects.AutoCompleteSuggestion;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * This class handles the read/write/update operations to the search runs history file
 * The file will retain only 100 most recent search run items
 */
public class SearchHistory {
    /**
     * Stores one JSON object per line, newest first, capped at MAX_RECENT_ITEMS.
     */
    private static final String FILEPATH = "recent_search_history";
    private static final String LOGTAG = "RecentSearchHistory";
    private static final int MAX_RECENT_ITEMS = 100;

    private static SearchHistory instance = null;

    ArrayList<AutoCompleteSuggestion> suggestions;
    Context context;

    private SearchHistory(Context context)
    {
        this.context = context;
    }

    /**
     * Singleton access method
     * @param context Android context
     * @return an instance of the SearchHistory singleton
     */
    public static SearchHistory getInstance(Context context) {
        // Not synchronized. Each call replaces the stored context, so file access uses whichever
        // context was passed most recently.
        if (instance == null)
            instance = new SearchHistory(context);
        else
            instance.context = context;
        return instance;
    }

    /**
     * Reads history file from disk
     * @return a list of the lines of the file
     */
    private ArrayList<String> readHistoryFile() {
        ArrayList<String> history = new ArrayList<>();

        try {
            FileInputStream inputStream = context.openFileInput(FILEPATH);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String receiveString;

            while ( (receiveString = bufferedReader.readLine()) != null ) {
                history.add(receiveString);
            }
            bufferedReader.close();

            // Each line is one serialized suggestion, so the line count is the item count.
            Logger.debug(LOGTAG, "Read from disk Successfully. " + history.size() + "/" + MAX_RECENT_ITEMS + " used.");
        }
        catch (FileNotFoundException e) {
            Logger.debug(LOGTAG, "Recent Search History File Not Found....");
        } catch (IOException e) {
            Logger.error(LOGTAG, "Error reading Recent Search History");
            e.printStackTrace();
        }

        return history;
    }

    /**
     * Writes entire updated suggestions list to disk one suggestion per line
     * @param items list of objects
     */
    private void saveHistory(ArrayList<AutoCompleteSuggestion> items) {
        try {
            FileOutputStream fileOutputStream = context.openFileOutput(FILEPATH, Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            Gson gson = new Gson();
            for (int i = 0, len = items.size(); i < len && i < MAX_RECENT_ITEMS; i++) {
                outputStreamWriter.write(gson.toJson(items.get(i)));
                // Adds a separator between items, and also after item MAX_RECENT_ITEMS - 1 when
                // the list is longer than the cap. For example, 3 items give 2 separators.
                if (i < len-1 || i == MAX_RECENT_ITEMS - 1 ) {
                    outputStreamWriter.write(System.getProperty("line.separator"));
                }
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (IOException e) {
            Logger.error(LOGTAG, "Error while writing Recent Search History");
            e.printStackTrace();
        }
    }

    /**
     * Adds new suggestion item to collection
     * If item exists, it will remove it from old position and move it to new when reinserted
     * @param key the search keywords
     * @param cat_id category id
     * @param cat_label category label
     * @param subcat_id optional sub category id
     * @param subcat_label optional sub category label
     */
    public void addSuggestion(String key, String cat_id, String cat_label, String subcat_id, String subcat_label)
    {
        // Blank keywords are never recorded.
        if (key == null || key.trim().isEmpty())
            return;

        // Strip a trailing ' (...)' suffix from the labels before storing them
        if (cat_label != null && cat_label.contains(" (")) {
            cat_label = cat_label.substring(0, cat_label.lastIndexOf(" ("));
        }
        if (subcat_label != null && subcat_label.contains(" (")) {
            subcat_label = subcat_label.substring(0, subcat_label.lastIndexOf(" ("));
        }

        // we don't want to store empty strings in the categories
        if (cat_id != null && cat_id.equals("")){ cat_id = null; }
        if (cat_label != null && cat_label.equals("")){ cat_label = null; }
        if (subcat_id != null && subcat_id.equals("")){ subcat_id = null; }
        if (subcat_label != null && subcat_label.equals("")){ subcat_label = null; }

        AutoCompleteSuggestion suggestion = new AutoCompleteSuggestion(cat_id, cat_label, subcat_id, subcat_label, key);

        // Nothing is added until getSuggestions has loaded the list, so calls made before loading
        // are dropped silently.
        if (this.suggestions != null) {
            // remove if duplicates
            for (AutoCompleteSuggestion s : this.suggestions) {
                // Duplicate detection depends on AutoCompleteSuggestion.equals. The loop breaks
                // right after removing because going on would throw
                // ConcurrentModificationException.
                if (s.equals(suggestion)) {
                    this.suggestions.remove(s);
                    break;
                }
            }
            // add to the beginning of the collection
            this.suggestions.add(0, suggestion);

            // maintain max limit
            if (this.suggestions.size() >= MAX_RECENT_ITEMS) {
                this.suggestions.subList(MAX_RECENT_ITEMS, this.suggestions.size()).clear();
            }

            // save the queue to file with new item
            this.saveHistory(this.suggestions);
        }
    }

    /**
     * Rebuild suggestions collection based on file content
     * @return a list of objects
     */
    public ArrayList<AutoCompleteSuggestion> getSuggestions()
    {
        // The file is read only once. After that the list in memory is authoritative.
        if (this.suggestions == null) {
            this.suggestions = new ArrayList<>();

            ArrayList<String> history = this.readHistoryFile();
            Gson gson = new Gson();

            for (String row : history) {
                // One malformed line makes Gson throw or add null, and that stops the load.
                suggestions.add(gson.fromJson(row, AutoCompleteSuggestion.class));
            }
        }
        Logger.debug(LOGTAG, "Read from memory Successfully. " + this.suggestions.size() + "/" + MAX_RECENT_ITEMS + " used.");

        // Returns the live list, so changes made by callers skip the size cap and are not saved.
        return this.suggestions;
    }

    /**
     * Removes specific object instance from memory and file
     * @param item to identify and remove
     */
    public void removeSuggestion (AutoCompleteSuggestion item)
    {
        if (this.suggestions != null) {
            // remove if found item
            for (AutoCompleteSuggestion previousSuggestion : this.suggestions) {
                // Compares by reference, so only the exact object taken from getSuggestions is
                // removed; an equal copy is not.
                if (previousSuggestion == item) {
                    this.suggestions.remove(previousSuggestion);
                    break;
                }
            }
            // Saves even when nothing was removed.
            this.saveHistory(this.suggestions);
        }
    }

    /**
     * Empties contents of collection and disk file
     */
    public void clearSuggestions()
    {
        if (this.suggestions != null) {
            this.suggestions.clear();
            this.saveHistory(this.suggestions);
        }
    }
}
