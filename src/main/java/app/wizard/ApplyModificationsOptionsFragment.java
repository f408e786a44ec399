/*
 * A wizard step that reuses ContactInfoFragment and relabels the next button. Leaving the step
 * first applies the enclosing advertise fragment's pending changes, if there are any.
 * getExitHandler returns continueStep, which advances right away when nothing is pending, and
 * otherwise waits until applyChanges calls finishStep.
 */
package app.wizard;

import android.os.Bundle;
import android.view.View;

import com.dralavik.belnono.app.R;

import advertise.steps.ContactInfoFragment;
import app.advertise3.AdvertiseProcessFragment;

public class ApplyModificationsOptionsFragment
        extends ContactInfoFragment {
    private void finishStep() {
        this.getAdvertiseFragment().goToNextStep();
    }

    private void continueStep() {
        if (this.getAdvertiseFragment().hasPendingChanges()) {
            // goToNextStep is deferred to the finishStep callback given to applyChanges.
            this.getAdvertiseFragment().applyChanges(this::finishStep);
        } else {
            this.getAdvertiseFragment().goToNextStep();
        }
    }

    public static ApplyModificationsOptionsFragment newInstance() {
        return new ApplyModificationsOptionsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The label is set after super.onViewCreated and uppercased with the default locale.
        this.getAdvertiseFragment().setButtonText(this.getString(R.string.apply_modifications).toUpperCase());
    }

    @Override
    public AdvertiseProcessFragment.ExitHandler getExitHandler() {
        return this::continueStep;
    }
}
