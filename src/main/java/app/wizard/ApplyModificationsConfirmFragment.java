/*
 * A wizard step that reuses DescriptionFragment with an uppercased "apply modifications" next
 * label. Its exit handler, continueStep, checks the enclosing advertise fragment for pending
 * changes. It applies them and advances from the finishStep callback, or advances immediately when
 * there is nothing to apply.
 */
package app.wizard;

import android.os.Bundle;
import android.view.View;

import com.dralavik.belnono.app.R;

import advertise.steps.DescriptionFragment;
import app.advertise3.AdvertiseProcessFragment;

public class ApplyModificationsConfirmFragment
        extends DescriptionFragment {
    private void finishStep() {
        this.getAdvertiseFragment().goToNextStep();
    }

    private void continueStep() {
        if (this.getAdvertiseFragment().hasPendingChanges()) {
            // Moving on is left to finishStep, which applyChanges calls.
            this.getAdvertiseFragment().applyChanges(this::finishStep);
        } else {
            this.getAdvertiseFragment().goToNextStep();
        }
    }

    public static ApplyModificationsConfirmFragment newInstance() {
        return new ApplyModificationsConfirmFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Set once the base view setup in super.onViewCreated has returned, and uppercased with
        // the default locale.
        this.getAdvertiseFragment().setButtonText(this.getString(R.string.apply_modifications).toUpperCase());
    }

    @Override
    public AdvertiseProcessFragment.ExitHandler getExitHandler() {
        return this::continueStep;
    }
}
