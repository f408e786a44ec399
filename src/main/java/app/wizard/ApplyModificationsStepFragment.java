/*
 * A wizard step that reuses AdditionalInfoFragment and changes what the next button does. On exit,
 * it applies any pending changes of the enclosing advertise fragment and then moves on.
 * getExitHandler returns continueStep, which either leaves the advance to applyChanges through
 * finishStep or advances at once when nothing is pending.
 */
package app.wizard;

import android.os.Bundle;
import android.view.View;

import com.dralavik.belnono.app.R;

import advertise.steps.AdditionalInfoFragment;
import app.advertise3.AdvertiseProcessFragment;

public class ApplyModificationsStepFragment
        extends AdditionalInfoFragment {
    private void finishStep() {
        this.getAdvertiseFragment().goToNextStep();
    }

    private void continueStep() {
        if (this.getAdvertiseFragment().hasPendingChanges()) {
            // The step advances only once applyChanges invokes finishStep.
            this.getAdvertiseFragment().applyChanges(this::finishStep);
        } else {
            this.getAdvertiseFragment().goToNextStep();
        }
    }

    public static ApplyModificationsStepFragment newInstance() {
        return new ApplyModificationsStepFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after super.onViewCreated returns, and the label is uppercased with the default
        // locale.
        this.getAdvertiseFragment().setButtonText(this.getString(R.string.apply_modifications).toUpperCase());
    }

    @Override
    public AdvertiseProcessFragment.ExitHandler getExitHandler() {
        return this::continueStep;
    }
}
