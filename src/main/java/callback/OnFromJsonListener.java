/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package callback;

public interface OnFromJsonListener {
    void onFromJson();
}
