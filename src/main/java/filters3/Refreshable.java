/*
 * Single-method contract for objects that can be told to refresh.
 */
package filters3;

public interface Refreshable {
    void refresh();
}
