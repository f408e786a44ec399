/*
 * Shows the landing screen with login, register and skip actions and sizes its title and logo to
 * the device class. onAttach requires the host to implement ChangeToLoginListener. onCreateView
 * inflates the layout, stores the three views, resizes the logo and binds the clicks. Login asks
 * the host to switch screens, register starts RegisterActivity for a result, and skip finishes the
 * host activity.
 */
package login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.fragments2.ActivityNavigator;
import app.util.DeviceUtils;
import com.belnono.features.login.RegisterActivity;
import com.dralavik.belnono.app.R;
import ui.helpers.LayoutParamsHelper;

public class LandingFragment extends Fragment {

    /**
     * The hosting context must implement this: onAttach enforces it, and onLoginClicked casts the
     * context to it, always passing true.
     */
    public interface ChangeToLoginListener {
        void changeToLogin(boolean isTransition);
    }

    private View loginButton;

    private TextView registerText;
    private TextView skipText;

    private void applyLogoSizing(View root) {
        View title = root.findViewById(R.id.landing_page_title);
        View logo = root.findViewById(R.id.landing_page_logo);

        // The landscape-tablet case is tested first because it is a subset of the tablet case. A
        // tablet in landscape gets an 80dp title and a 350dp logo, a tablet in portrait 90dp and
        // 425dp, and a phone 60dp and 250dp.
        if (DeviceUtils.isTablet() && DeviceUtils.isLandscape()) {
            title.getLayoutParams().height = DeviceUtils.dpToPxInt(80);
            logo.getLayoutParams().width = DeviceUtils.dpToPxInt(350);
            // Sets the constraint max width to the same dp as the width set just above, so in each
            // of the three cases the cap matches the width.
            LayoutParamsHelper.applyConstraintParams(logo, LandingFragment::setLogoWidthLarge);
        } else if (DeviceUtils.isTablet()) {
            title.getLayoutParams().height = DeviceUtils.dpToPxInt(90);
            logo.getLayoutParams().width = DeviceUtils.dpToPxInt(425);
            LayoutParamsHelper.applyConstraintParams(logo, LandingFragment::setLogoWidthMedium);
        } else {
            title.getLayoutParams().height = DeviceUtils.dpToPxInt(60);
            logo.getLayoutParams().width = DeviceUtils.dpToPxInt(250);
            LayoutParamsHelper.applyConstraintParams(logo, LandingFragment::setLogoWidthSmall);
        }
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(this::onLoginClicked);
        registerText.setOnClickListener(this::onRegisterClicked);
        skipText.setOnClickListener(this::onSkipClicked);
    }

    private static void setLogoWidthLarge(ConstraintLayout.LayoutParams params) {
        params.matchConstraintMaxWidth = DeviceUtils.dpToPxInt(350);
    }

    private static void setLogoWidthMedium(ConstraintLayout.LayoutParams params) {
        params.matchConstraintMaxWidth = DeviceUtils.dpToPxInt(425);
    }

    private static void setLogoWidthSmall(ConstraintLayout.LayoutParams params) {
        params.matchConstraintMaxWidth = DeviceUtils.dpToPxInt(250);
    }

    private void onLoginClicked(View view) {
        // The cast relies on onAttach having rejected any host that does not implement the
        // listener.
        if (getContext() != null) {
            ((ChangeToLoginListener) getContext()).changeToLogin(true);
        }
    }

    private void onRegisterClicked(View view) {
        if (getContext() == null) {
            return;
        }

        // Launch registration activity
        Intent intent = RegisterActivity.createIntent(getContext());
        // Uses request code 10100, the same code that LoginFragment's register link passes.
        ActivityNavigator.startForResult(getActivity(), intent, 10100);
    }

    private void onSkipClicked(View view) {
        if (getActivity() == null) {
            return;
        }

        // Finish the current activity
        getActivity().finish();
    }

    public static LandingFragment newInstance() {
        return new LandingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof ChangeToLoginListener)) {
            // Thrown during attach, so a host without the listener fails as soon as the fragment
            // is attached rather than on the first login tap.
            throw new IllegalStateException("Parent must use the ChangeToLoginFragment interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_landing, container, false);
        this.loginButton = root.findViewById(R.id.button_login);
        this.registerText = root.findViewById(R.id.text_register);
        this.skipText = root.findViewById(R.id.text_skip);

        // Sizing runs after inflation and before the root is returned, so the changed layout
        // params apply at the first layout pass.
        applyLogoSizing(root);

        // Bind event listeners
        bindClickListeners();

        return root;
    }
}
