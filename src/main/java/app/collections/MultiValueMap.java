package app.collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map holding a list of values per key. get never returns null: a key without values gives
 * its (empty) list, kept in the map, so callers may iterate and clear it.
 */
public class MultiValueMap<K, V> {

    private final Map<K, List<V>> values = new HashMap<>();

    public List<V> get(K key) {
        List<V> list = values.get(key);
        if (list == null) {
            list = new ArrayList<>();
            values.put(key, list);
        }
        return list;
    }

    public void put(K key, V value) {
        get(key).add(value);
    }
}
