package multichoice;

/**
 * What a multi-choice dialog reports; each button hands over the checked states, one per item.
 */
public final class MultiChoiceCallbacks {
    private MultiChoiceCallbacks() {
    }

    public interface Callback {
        void onConfirm(boolean[] checked);

        void onCancel(boolean[] checked);

        void onClear(boolean[] checked);
    }
}
