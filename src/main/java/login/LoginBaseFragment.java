/*
 * Shared base for login fragments: subclasses implement signIn, and the helpers open the Google
 * registration dialog or hand a logged-in member back to the activity.
 */
package login;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.belnono.data.objects.Member;
import com.belnono.features.login.LoginActivity;

import app.dialog3.DefaultDialogFragment;

public abstract class LoginBaseFragment extends Fragment {

    protected void showErrorDialog(String accessToken) {
        DefaultDialogFragment.newInstanceWithMaxWidth(GoogleRegistrationFragment.Companion.newInstance(accessToken)).show(getChildFragmentManager(), GoogleRegistrationFragment.class.getName());
    }

    protected void deliverMember(Member member) {
        if (getActivity() == null || member == null) return;

        // Inside LoginActivity the member is passed directly; any other host gets result code
        // 101001 with the member under REGISTER_PARAM_MEMBER and is finished. A missing activity
        // or a null member does nothing.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).completeLogin(member);
        } else {
            Intent intent = new Intent();
            intent.putExtra("REGISTER_PARAM_MEMBER", member);
            getActivity().setResult(101001, intent);
            getActivity().finish();
        }
    }

    public abstract void signIn(String accessToken, boolean isRegistration);
}
