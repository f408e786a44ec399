package ui;

/**
 * What a snackbar of {@link SnackbarHelper} does: its action, and its closing without it.
 */
public final class SnackbarActions {

    private SnackbarActions() {
    }

    public interface SnackbarCallback {
        void onAction();

        void onDismissed();
    }
}
