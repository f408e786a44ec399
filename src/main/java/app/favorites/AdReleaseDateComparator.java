package app.favorites;

import com.belnono.data.objects.ListingSearchResult;

import dates.DateFormats;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

// Orders listings by release date, newest first
public class AdReleaseDateComparator implements Comparator<ListingSearchResult> {

    private int compareByReleaseDate(ListingSearchResult o1, ListingSearchResult o2) {
        // Entries missing a date compare equal to everything, which can leave the order
        // inconsistent for the sort.
        if (o1.getAdReleaseDate() == null || o2.getAdReleaseDate() == null) {
            return 0;
        }
        try {
            Date dateO1 = DateFormats.getDateFormat().parse(o1.getAdReleaseDate());
            Date dateO2 = DateFormats.getDateFormat().parse(o2.getAdReleaseDate());
            // Arguments swapped so later dates come first.
            return dateO2.compareTo(dateO1);

        } catch (ParseException e) {
            // Unparseable dates are treated as equal rather than failing the sort.
            return 0;
        }
    }

    @Override
    public int compare(ListingSearchResult o1, ListingSearchResult o2) {
        return compareByReleaseDate(o1, o2);
    }
}
