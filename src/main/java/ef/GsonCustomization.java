package ef;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Keeps device-only state out of the JSON: a field whose type is an Android framework class, or
 * extends one (a Uri, a Bitmap, an AsyncTask such as the attachment's BitmapLoadTask), is neither
 * written nor read. JSON names are left as the fields' SerializedName annotations give them.
 */
public class GsonCustomization implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes field) {
        return shouldSkipClass(field.getDeclaredClass());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (c.getName().startsWith("android.")) {
                return true;
            }
        }
        return false;
    }
}
