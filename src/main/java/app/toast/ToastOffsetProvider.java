/*
 * Lets a context supply the bottom padding, in pixels, for the toast list.
 */
package app.toast;

public interface ToastOffsetProvider { int getToastOffset(); }
