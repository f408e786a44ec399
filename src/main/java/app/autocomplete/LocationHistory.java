/*
 * Keeps a newest-first list of at most 20 recent locations, both in a lazily created singleton and
 * in an app-private file that holds the whole list as one Gson JSON array. getLocations fills the
 * in-memory list from the file only when that list is empty, and it hands callers a copy. Each
 * change (add, remove, clear, refresh) edits the in-memory list and then rewrites the whole file
 * through saveHistory, which first trims the list to the cap. addLocation and refreshLocations
 * call getLocations first, so they work on the stored history.
 */
package app.autocomplete;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belnono.features.shared.services.location.LocationServiceModel;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationHistory {
    /**
     * Index 0 is the most recent entry; the list starts empty, so the first getLocations call
     * reads the file.
     */
    private ArrayList<LocationServiceModel> locations = new ArrayList<>();

    private String readHistoryFile(Context context)
    {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader chain even when reading fails.
        try (FileInputStream inputStream = context.openFileInput(FILEPATH);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            String receiveString = "";

            // readLine drops line endings, so lines are joined with no separator; the compact JSON
            // from saveHistory fits on one line.
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                sb.append(receiveString);
            }
        }
        catch (FileNotFoundException e) {
            // A missing file is the usual first-run case: the method returns an empty string and
            // the history stays empty.
            Logger.debug(LOGTAG, "Recent Coordinates History File Not Found....");
        } catch (IOException e) {
            Logger.error(LOGTAG, "Error reading Recent Coordinates History");
            e.printStackTrace();
        }

        // After an IOException, whatever was read so far is returned, possibly nothing.
        return sb.toString();
    }

    public static LocationHistory getInstance()
    {
        // The holder class is initialised on the first getInstance call, and the JVM runs that
        // initialisation once.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder
    {
        public static final LocationHistory INSTANCE = new LocationHistory();
    }

    private void saveHistory(Context context)
    {
        try {
            // MODE_PRIVATE overwrites the file, so every save replaces the whole history.
            FileOutputStream fileOutputStream = context.openFileOutput(FILEPATH, Context.MODE_PRIVATE);

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            Gson gson = new Gson();
            // Trim before writing: 23 entries clear subList(20, 23) and leave 20, while exactly 20
            // clears an empty range.
            if (this.locations.size() >= MAX_RECENT_ITEMS)
            {
                this.locations.subList(MAX_RECENT_ITEMS, this.locations.size()).clear();
            }
            String json = gson.toJson(this.locations);
            outputStreamWriter.write(json);
            outputStreamWriter.flush();

            outputStreamWriter.close();
        } catch (IOException e) {
            Logger.error(LOGTAG, "Error while writing Recent Coordinates History");
            e.printStackTrace();
        }
    }

    private static final String FILEPATH = "recent_location_history";
    private static final String LOGTAG = "RecentLocationHistory";
    private static final int MAX_RECENT_ITEMS = 20;

    public void addLocation(Context context, LocationServiceModel location)
    {
        // Don't add if display name is empty or location has no geographic area
        if (!TextUtils.isEmpty(location.getDisplayName().trim()) &&
                !location.hasNoGeographicArea()) {

            // Loads the history from disk first, so an empty in-memory list can't overwrite the
            // file with only the new entry.
            getLocations(context);
            removeLocation(context, location.getDisplayName());

            this.locations.add(0, location);
            // For example, 20 stored names plus a new one make 21, and the oldest is dropped.
            if (this.locations.size() >= MAX_RECENT_ITEMS) {
                this.locations.subList(MAX_RECENT_ITEMS, this.locations.size()).clear();
            }
            saveHistory(context);
        }
    }

    public List<LocationServiceModel> getLocations(Context context)
    {
        // A non-empty list is taken as current; after clearLocations, the next call reads the file
        // again.
        if (this.locations == null || this.locations.size() == 0) {
            this.locations = new ArrayList<>();

            String json = readHistoryFile(context);

            // If file was found/opened and read data then process it
            if (!TextUtils.isEmpty(json.trim())) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // LocationServiceModel objects.
                Type type = new com.google.gson.reflect.TypeToken<List<LocationServiceModel>>() {}.getType();

                this.locations = gson.fromJson(json, type);
            }
        }

        // Return a copy of the list
        return new ArrayList<>(this.locations);
    }

    /**
     * Removes a location object from the current array and updates the history file
     * @param location text string of the location
     */
    public void removeLocation(Context context, String location) {

        LocationServiceModel objToRemove = null;
        for (LocationServiceModel loc : this.locations)
        {
            // The match is exact and case-sensitive; if several entries share the name, the last
            // one found is the one removed.
            if (loc.getDisplayName().equals(location))
            {
                objToRemove = loc;
            }
        }
        if (objToRemove != null)
        {
            this.locations.remove(objToRemove);
        }

        // The file is rewritten even when no entry matched.
        saveHistory(context);
    }

    /**
     * Clears the saved locations in memory and on disk
     */
    public void clearLocations(Context context)
    {
        if (this.locations != null) {
            this.locations.clear();
            saveHistory(context);
        }
    }

    /**
     * Updates coordinates for saved locations and drops those without a display name
     */
    public void refreshLocations(Context context)
    {
        // storedLocations is a copy in the same order, so index i refers to the same entry in
        // this.locations, and set() doesn't disturb the loop.
        List<LocationServiceModel> storedLocations = this.getLocations(context);
        List<LocationServiceModel> delete_list = new ArrayList<>();
        LocationServiceModel loc;

        for (int i=0; i<storedLocations.size(); i++)
        {
            loc = storedLocations.get(i);

            // The checks run in order, so an entry is deleted only if it matches neither
            // coordinate case and its display name is empty.
            if (loc.hasCoordinates()) {
                LocationServiceModel newLoc = LocationServiceModel.copyWithCoordinates(loc);
                this.locations.set(i, newLoc);
            }
            else if (loc.hasZeroCoordinates()) {

                LocationServiceModel newLoc = LocationServiceModel.copyWithoutCoordinates(loc);
                this.locations.set(i, newLoc);
            }
            else if (TextUtils.isEmpty(loc.getDisplayName())){
                delete_list.add(loc);
            }
        }
        // Deletions wait until after the indexed loop so the indices stay aligned; the objects are
        // unchanged originals and are still in the list.
        for (LocationServiceModel delete_me : delete_list){
            this.locations.remove(delete_me);
        }
        saveHistory(context);
    }

    /**
     * The private constructor limits creation to InstanceHolder.
     */
    private LocationHistory()
    {

    }
}
