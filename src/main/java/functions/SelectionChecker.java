package functions;

/**
 * Answers whether an item, given by its key, is selected (the favourites transfer list asks it
 * for each row).
 */
public interface SelectionChecker<K, V> {
    V isSelected(K key);
}
