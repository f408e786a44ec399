/*
 * Collects the advertiser's first name, last name, phone, phone-visibility choice and email for
 * the listing. On create flows, empty fields are first prefilled from the stored member. The form
 * then fades in, and each field callback writes edits straight into the create request's detail.
 * On Next, the exit guard validates those stored values and marks every bad field. The exit
 * handler then either loads applicable credit types to choose between the upsell and package
 * steps, or goes straight to upsells when the process cannot publish.
 */
package advertise.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.AdvertiseUpsellFragment;
import com.belnono.features.advertise.shared.components.AdvertiseListingPreviewLayout;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.fields.FieldSwitch;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import validation.EmailValidator;

import app.advertise3.AdvertiseProcessFragment;

import validation.PhoneValidator;

import app.advertise.packages.PackageDetailListener;

public class ContactInfoFragment extends AdvertiseProcessFragment {
    private AdvertiseListingPreviewLayout previewLayout;
    private ScrollView scrollView;
    private ProgressBar progressBar;

    private FieldText firstNameField;
    private FieldText lastNameField;
    private FieldText phoneField;
    private FieldSwitch phoneSwitch;
    private FieldText emailField;

    /**
     * Each listener mirrors its field into the create request's detail as it changes. The request
     * therefore always holds the latest input, and the guard checks the request rather than the
     * widgets.
     */
    private FieldText.TextCallback firstNameListener = new FieldText.TextCallback() {
        @Override
        public void onTextChanged(String value) {
            getAdvertiseFragment().getListingRequest().getDetail().setFirstName(value);
        }
    };

    private FieldText.TextCallback lastNameListener = new FieldText.TextCallback() {
        @Override
        public void onTextChanged(String value) {
            getAdvertiseFragment().getListingRequest().getDetail().setLastName(value);
        }
    };

    private FieldText.TextCallback phoneListener = new FieldText.TextCallback() {
        @Override public void onTextChanged(String value) { getAdvertiseFragment().getListingRequest().getDetail().setPhone(value); }
    };

    /**
     * Records whether the phone number is to be shown on the listing.
     */
    private FieldSwitch.CheckedCallback phoneSwitchListener = new FieldSwitch.CheckedCallback() {
        @Override public void onCheckedChanged(boolean checked) {
            getAdvertiseFragment().getListingRequest().getDetail().setShouldShowPhone(checked);
        }
    };
    private FieldText.TextCallback emailListener = new FieldText.TextCallback() {
        @Override public void onTextChanged(String value) { getAdvertiseFragment().getListingRequest().getDetail().setEmail(value); }
    };

    /**
     * Prefill runs before the fields read their text from the detail, so new listings open with
     * member data. The method ends by fading the form in.
     */
    private void bindFields() {
        prefillContactInfo();
        previewLayout.updatePreview(getAdvertiseFragment());

        firstNameField.setText(getAdvertiseFragment().getListingRequest().getDetail().getFirstName());
        firstNameField.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        firstNameField.setCallback(firstNameListener);

        lastNameField.setText(getAdvertiseFragment().getListingRequest().getDetail().getLastName());
        lastNameField.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        lastNameField.setCallback(lastNameListener);

        phoneField.setText(getAdvertiseFragment().getListingRequest().getDetail().getPhone());
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        // The phone field is capped at 22 characters.
        phoneField.setLimit(22);
        phoneField.setCallback(phoneListener);

        phoneSwitch.setChecked(getAdvertiseFragment().getListingRequest().getDetail().shouldShowPhone());
        phoneSwitch.setCallback(phoneSwitchListener);

        emailField.setText(getAdvertiseFragment().getListingRequest().getDetail().getEmail());
        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setCallback(emailListener);

        showProgress(false);
    }

    public static ContactInfoFragment newInstance() {
        return new ContactInfoFragment();
    }

    /**
     * With true, only the spinner shows. With false, the form fades in over 500 ms after a 100 ms
     * delay, while the spinner fades out over 500 ms and is then removed from the layout.
     */
    private void showProgress(boolean show) {
        if (show) {
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Alpha is set to zero before the form is made visible, so it does not flash fully
            // opaque before the fade starts.
            scrollView.setAlpha(0.0f);
            scrollView.setVisibility(View.VISIBLE);

            ValueAnimator scrollAnimator = ObjectAnimator.ofFloat(scrollView, "alpha", 0.0f, 1.0f);
            scrollAnimator .setDuration(500).setStartDelay(100);

            ValueAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
            progressAnimator.setDuration(500).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Setting GONE at the end keeps the faded spinner from still taking up space.
                    progressBar.setVisibility(View.GONE);
                }
            });

            AnimatorSet set =  new AnimatorSet();
            set.playTogether(progressAnimator, scrollAnimator);
            set.start();
        }
    }

    /**
     * Each value is filled only while still null, so input typed earlier or loaded from an
     * existing listing is never overwritten; an empty string counts as already set.
     */
    private void prefillContactInfo() {
        // Only prefill with info from member when creating a listing.
        if (getAdvertiseFragment().getProcessType() != AdvertiseBaseProcessFragment.ProcessType.CREATE_DEFAULT
                && getAdvertiseFragment().getProcessType() != AdvertiseBaseProcessFragment.ProcessType.CREATE_PRODUCT
                && getAdvertiseFragment().getProcessType() != AdvertiseBaseProcessFragment.ProcessType.CREATE_VEHICLE) {
            return;
        }
        Member member = Member.getMember(getContext());
        // With no stored member, the detail is left as it is and the fields show whatever it
        // already holds.
        if (member == null) {
            return;
        }
        // Prefill first name
        if (getAdvertiseFragment().getListingRequest().getDetail().getFirstName() == null) {
            getAdvertiseFragment().getListingRequest().getDetail().setFirstName(member.getFirstName());
        }
        // Prefill last name
        if (getAdvertiseFragment().getListingRequest().getDetail().getLastName() == null) {
            getAdvertiseFragment().getListingRequest().getDetail().setLastName(member.getLastName());
        }
        // Prefill phone, or set it empty when the member has none
        if (getAdvertiseFragment().getListingRequest().getDetail().getPhone() == null) {
            if (member.getPhones() != null && member.getPhones().length > 0) {
                // Takes the first phone on the member's record. An empty phone still passes the
                // guard, since the format is checked only for non-empty values.
                getAdvertiseFragment().getListingRequest().getDetail().setPhone(member.getPhones()[0].getNumber());
            } else {
                getAdvertiseFragment().getListingRequest().getDetail().setPhone("");
            }
        }
        // Prefill email
        if (getAdvertiseFragment().getListingRequest().getDetail().getEmail() == null) {
            getAdvertiseFragment().getListingRequest().getDetail().setEmail(member.getEmail());
        }
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.ContactInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advertise_profile, container, false);
        getAdvertiseFragment().setButtonText(getString(R.string.post_an_ad_next));

        scrollView = rootView.findViewById(R.id.scroll_post_an_ad_step_5);
        previewLayout = rootView.findViewById(R.id.preview_post_an_ad_step_5);
        firstNameField = rootView.findViewById(R.id.edit_post_an_ad_step_5_first_name);
        lastNameField = rootView.findViewById(R.id.edit_post_an_ad_step_5_last_name);
        phoneField = rootView.findViewById(R.id.edit_post_an_ad_step_5_phone);
        phoneSwitch = rootView.findViewById(R.id.edit_post_an_ad_step_5_phone_show_switch);
        emailField = rootView.findViewById(R.id.edit_post_an_ad_step_5_email);
        progressBar = rootView.findViewById(R.id.progress_post_an_ad_step_5);

        // Binding happens inside onCreateView, so the fields are filled before the view is first
        // shown.
        bindFields();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getToolbar().setTitle(getString(R.string.post_an_ad_step_5_title))
                .setBackAction(item -> onBackOrExit(item));
    }

    @Override
    public ExitHandler createExitHandler() {
        return new ExitHandler() {
            @Override
            public void onExit() {
                // When the process can publish, credit types are loaded first. If
                // hasOnlyFreeOption holds, the first available type becomes the request's credit
                // type and the package step is skipped for upsells. Otherwise
                // PackageDetailListener lets the user choose.
                if (getAdvertiseFragment().isCreating()) {
                    getAdvertiseFragment().loadApplicableCreditTypes(new DefaultCallback<ApplicableCreditTypesResponse>() {
                        @Override
                        public void success(ApplicableCreditTypesResponse response) {
                            super.success(response);
                            if (getAdvertiseFragment().hasOnlyFreeOption()) {
                                // Both the code and the full info object of entry 0 are copied
                                // into the create request.
                                getAdvertiseFragment().getListingRequest().setCreditTypeCode(getAdvertiseFragment().getCreditTypes().getAvailableCreditTypes().get(0).getCode());
                                getAdvertiseFragment().getListingRequest().setAvailableCreditTypeInfo(getAdvertiseFragment().getCreditTypes().getAvailableCreditTypes().get(0));
                                getAdvertiseFragment().showStep(AdvertiseUpsellFragment.newInstance());
                            } else {
                                getAdvertiseFragment().showStep(PackageDetailListener.newInstance());
                            }
                        }
                    });
                } else {
                    // A process that cannot publish skips credit types entirely and goes to
                    // upsells.
                    getAdvertiseFragment().showStep(AdvertiseUpsellFragment.newInstance());
                }
            }
        };
    }

    @Override
    public ExitGuard createExitGuard() {
        return new ExitGuard() {
            @Override
            public boolean isExitAllowed() {
                // Every rule is checked without stopping at the first failure, so all invalid
                // fields show errors at once; the method returns false if any rule failed.
                boolean isValid = true;

                if (TextUtils.isEmpty(getAdvertiseFragment().getListingRequest().getDetail().getFirstName())) {
                    firstNameField.setError(getResources().getString(R.string.post_an_ad_error_required,
                            getResources().getString(R.string.post_an_ad_step_5_error_first_name)));
                    isValid = false;
                }
                if (TextUtils.isEmpty(getAdvertiseFragment().getListingRequest().getDetail().getLastName())) {
                    lastNameField.setError(getResources().getString(R.string.post_an_ad_error_required,
                            getResources().getString(R.string.post_an_ad_step_5_error_first_name)));
                    isValid = false;
                }
                // The phone is optional: only a non-empty value is validated, and it is trimmed
                // first. Example: an empty phone passes, while " 514 " is checked as "514".
                if (!TextUtils.isEmpty(getAdvertiseFragment().getListingRequest().getDetail().getPhone()) && PhoneValidator.isInvalid(getAdvertiseFragment().getListingRequest().getDetail().getPhone().trim())) {
                    phoneField.setError(getResources().getString(R.string.post_an_ad_step_5_error_format_phone));
                    isValid = false;
                }
                // An empty email is rejected as well
                if (TextUtils.isEmpty(getAdvertiseFragment().getListingRequest().getDetail().getEmail()) || !EmailValidator.isValid(getAdvertiseFragment().getListingRequest().getDetail().getEmail())) {
                    emailField.setError(getResources().getString(R.string.post_an_ad_step_5_error_invalid_email_format));
                    isValid = false;
                }
                return isValid;
            }
        };
    }
}
