package jobs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * The host's part of Android that the JVM lacks: Android finds a charset by its name with '-' and '_' alike
 * (ICU), so the app's readers ask for "UTF_8" (Xml.Encoding.UTF_8.name()); the JDK knows only "UTF-8".
 */
public class AndroidCharsetNames extends CharsetProvider {

    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String name) {
        return "UTF_8".equalsIgnoreCase(name) ? StandardCharsets.UTF_8 : null;
    }
}
