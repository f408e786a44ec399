/*
 * A wizard step that reuses AdvertisePictureFragment. On exit, it saves the selected pictures,
 * applies the advertise fragment's pending changes if there are any, and then advances. The
 * next-button label is rewritten each time updateControls runs, and not only once at view
 * creation.
 */
package app.wizard;

import com.belnono.features.advertise.advertise_default.steps.advertise_picture.AdvertisePictureFragment;
import com.dralavik.belnono.app.R;

import app.advertise3.AdvertiseProcessFragment;

public class ApplyModificationsPictureFragment
        extends AdvertisePictureFragment {
    private void finishStep() {
        this.getAdvertiseFragment().goToNextStep();
    }

    private void continueStep() {
        // Pictures are saved first on both branches, before pending changes are checked.
        this.saveSelectedPictures();
        if (this.getAdvertiseFragment().hasPendingChanges()) {
            // The advance waits until applyChanges invokes finishStep.
            this.getAdvertiseFragment().applyChanges(this::finishStep);
        } else {
            this.getAdvertiseFragment().goToNextStep();
        }
    }

    public static ApplyModificationsPictureFragment newInstance() {
        return new ApplyModificationsPictureFragment();
    }

    @Override
    protected void updateControls() {
        super.updateControls();
        // Reapplied after every base updateControls, with the label uppercased using the default
        // locale.
        this.getAdvertiseFragment().setButtonText(this.getString(R.string.apply_modifications).toUpperCase());
    }

    @Override
    public AdvertiseProcessFragment.ExitHandler getExitHandler() {
        return this::continueStep;
    }
}
