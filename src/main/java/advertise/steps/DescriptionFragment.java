/*
 * Handles the description step: the text field writes every edit into the create request's detail,
 * is capped at the form's maximum description length, and Next always moves on to the contact info
 * step without validation. While the field has focus, the listing preview, the process footer and
 * the instructions are hidden so the editor has room. Resize mode for the keyboard is active only
 * between onResume and onPause.
 */
package advertise.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belnono.features.advertise.shared.components.AdvertiseListingPreviewLayout;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.fields.FieldMemo;
import com.dralavik.belnono.app.R;

import app.advertise3.AdvertiseProcessFragment;
import keyboard.KeyboardUtils;

public class DescriptionFragment extends AdvertiseProcessFragment {
    private AdvertiseListingPreviewLayout previewLayout;
    private FieldMemo descriptionField;

    private void goNext() {
        getAdvertiseFragment().showStep(ContactInfoFragment.newInstance());
    }

    /**
     * Writing on every change keeps the text in the create request, so it is still there when the
     * user leaves this step and comes back.
     */
    private void setDescription(String description) {
        getAdvertiseFragment().getListingRequest().getDetail().setDescription(description);
    }

    /**
     * Focus hides the preview, the footer and the instructions together; losing focus shows all
     * three again.
     */
    private void updatePreviewVisibility(View instructions, View view, boolean hasFocus) {
        if (!hasFocus) {
            previewLayout.setVisibility(View.VISIBLE);
            getAdvertiseFragment().setPrimaryButtonVisibility(View.VISIBLE);
            instructions.setVisibility(View.VISIBLE);
        } else {
            previewLayout.setVisibility(View.GONE);
            getAdvertiseFragment().setPrimaryButtonVisibility(View.GONE);
            instructions.setVisibility(View.GONE);
        }
    }

    public static DescriptionFragment newInstance() {
        return new DescriptionFragment();
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.Description;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advertise_description, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores pan mode when the step is paused, so later steps do not inherit the resize mode
        // set in onResume.
        KeyboardUtils.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getToolbar().setTitle(getString(R.string.post_an_ad_step_4_title))
                .setBackAction(item -> onBackOrExit(item));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a listing form or its form info there is no length limit to apply, so the
        // activity is closed instead of showing the step.
        if (getAdvertiseFragment().getAdSpecificFields() == null || getAdvertiseFragment().getAdSpecificFields().getFormInfo() == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        final View instructions =  view.findViewById(R.id.description_instructions);

        previewLayout = view.findViewById(R.id.preview_ad_component);
        previewLayout.updatePreview(getAdvertiseFragment());
        descriptionField = view.findViewById(R.id.description);
        descriptionField.setText(getAdvertiseFragment().getListingRequest().getDetail().getDescription());
        // The maximum length comes from the form params of the loaded listing form.
        descriptionField.setLimit(getAdvertiseFragment().getAdSpecificFields().getFormInfo().getParams().getDescMaxLength());
        // Removes any line cap, so a long description grows the field instead of scrolling inside
        // a fixed box.
        descriptionField.getEditText().setMaxLines(Integer.MAX_VALUE);
        descriptionField.setCallback(s -> setDescription(s));
        descriptionField.getEditText().setOnFocusChangeListener((editText, hasFocus) -> updatePreviewVisibility(instructions, editText, hasFocus));
        getAdvertiseFragment().setButtonText(getString(R.string.post_an_ad_next));
    }

    @Override
    public ExitHandler createExitHandler() {
        return () -> goNext();
    }
}
