package app.favorites;

import com.belnono.data.objects.ListingSearchResult;

import dates.DateFormats;

import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

// Orders listings by release date, newest first
public class AdReleaseDateComparator implements Comparator<ListingSearchResult> {

    private int compareByReleaseDate(ListingSearchResult o1, ListingSearchResult o2) {
        Date dateO1 = parseReleaseDate(o1);
        Date dateO2 = parseReleaseDate(o2);
        // Entries missing a usable date sort after dated ones and equal to each other.
        if (dateO1 == null || dateO2 == null) {
            return dateO1 == null ? (dateO2 == null ? 0 : 1) : -1;
        }
        // Arguments swapped so later dates come first.
        return dateO2.compareTo(dateO1);
    }

    private Date parseReleaseDate(ListingSearchResult o) {
        if (o.getAdReleaseDate() == null) {
            return null;
        }
        try {
            return DateFormats.getDateFormat().parse(o.getAdReleaseDate());
        } catch (ParseException e) {
            // Unparseable dates are treated as missing rather than failing the sort.
            return null;
        }
    }

    @Override
    public int compare(ListingSearchResult o1, ListingSearchResult o2) {
        return compareByReleaseDate(o1, o2);
    }
}
