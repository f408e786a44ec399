/*
 * Shows a screen with a connect button; tapping it starts the login activity for a result and then
 * asks a parent fragment that implements Refreshable to refresh.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnono.features.login.LoginActivity;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.fragments2.ActivityNavigator;

import filters3.Refreshable;

public class LoginRequiredFragment extends Fragment {

    public static LoginRequiredFragment newInstance() {
        return new LoginRequiredFragment();
    }

    public LoginRequiredFragment() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_required, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((DefaultButton)view.findViewById(R.id.login_required_connect)).setOnClickListener(this::onConnectClicked);
    }

    private void onConnectClicked(View view) {
        // A detached fragment has no activity, so the click is ignored rather than building an
        // intent without a context.
        if (getActivity() == null) return;

        Intent intent = LoginActivity.createStartOnLoginIntent(getActivity(), true);
        // Request code 10000 identifies this launch when the login result comes back to the
        // activity.
        ActivityNavigator.startActivityForResult(getActivity(), intent, 10000, Animations.TransitionType.SlideInBottom);
        // Runs right after the login screen is launched, not when it returns, so the parent
        // refreshes before any login result is known.
        notifyParentFragment();
    }

    private void notifyParentFragment() {
        // instanceof is false for null, so a fragment with no parent skips the refresh.
        if (getParentFragment() instanceof Refreshable) {
            ((Refreshable)getParentFragment()).refresh();
        }
    }

}
