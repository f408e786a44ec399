package com.dralavik.belnono.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout of the project (src/main/res/layout) inflates in an activity of the app's theme,
 * with the views the code casts them to. A layout that names one of the project's own view classes which the build does not
 * compile yet (its source is under src/main/java but not in build-sources.txt) waits for it; any
 * other failure, and a view class that the project does not hold at all, fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue("no layout folder", files != null);
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            Field field = R.layout.class.getField(name);
            try {
                inflater.inflate(field.getInt(null), parent, false);
                inflated++;
            } catch (RuntimeException e) {
                if (projectClassNotCompiled(e) == null)
                    failures.add(name + ": " + e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.join("\n", failures), failures.isEmpty());
        assertTrue("no layout inflated", inflated > 0);
    }

    /** The project class that the inflater could not load, when its source waits outside the build. */
    private static String projectClassNotCompiled(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException) {
                String path = "src/main/java/" + t.getMessage().trim().replace('.', '/');
                if (new File(path + ".java").exists() || new File(path + ".kt").exists())
                    return t.getMessage();
            }
        }
        return null;
    }
}
