/*
 * Returns the elements whose runtime class is exactly cls, so subclasses are skipped; a null array
 * gives an empty list.
 */
package app.util3;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ParcelableUtils {

    public static <T> List<T>  filterByType(Parcelable[] parcelables, Class<T> cls) {
        List<T> list = new ArrayList<>();

        if (parcelables != null) {

            for (Parcelable p : parcelables) {
                if (p.getClass() == cls) {
                    list.add((T)p);
                }
            }
        }

        return list;
    }
}
