/*
 * Base for profile edit screens. It supplies the stored member, a tagged loading dialog,
 * save-button wiring into ProfileEditActivity and a success exit that returns the member.
 * Subclasses call setSaveAction and, after a successful save, confirmUpdateListings. That asks
 * whether to also update listings: yes runs the overridable updateListings, and no finishes at
 * once through finishWithSuccess. A member must already be stored when the fragment is created, or
 * onCreate throws.
 */
package profile.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belnono.data.objects.Member;
import com.belnono.features.profile.ProfileEditActivity;
import com.belnono.features.profile.fragments.ProfileFragment;
import com.dralavik.belnono.app.R;

import shared.notify.ToastManager;
import ui.progress.LoadingDialog;
import app.logging.Logger;

public class ProfileEditFragment extends Fragment
{
    /**
     * Set in onCreate and never null once it returns.
     */
    protected Member member;

    protected void showLoading()
    {
        // Show and hide share the fixed tag, so hideLoading dismisses whatever showLoading opened
        // on the same fragment manager.
        LoadingDialog.showByTag(getFragmentManager(), getString(R.string.loading), "DIALOG_TAG");
    }

    protected void hideLoading()
    {
        LoadingDialog.dismissByTag(getFragmentManager(), "DIALOG_TAG");
    }

    /**
     * Empty here, so choosing yes without an override does nothing and the screen stays open.
     */
    protected void updateListings(Member updatedMember)
    {

    }

    /**
     * Ignored when detached; otherwise it posts a success toast, returns the member through
     * ProfileFragment's result intent with RESULT_OK, and closes the activity.
     */
    protected void finishWithSuccess(Member member)
    {
        if (getActivity() == null)
        {
            return;
        }

        ToastManager.getInstance().postSuccess(getString(R.string.profile_edit_profile_modified_successfully));
        getActivity().setResult(Activity.RESULT_OK, ProfileFragment.createResultIntent(member));
        getActivity().finish();
    }

    protected void setSaveAction(View.OnClickListener listener)
    {
        // In any other activity the listener is not installed; an exception is recorded instead of
        // thrown.
        if (!(getActivity() instanceof ProfileEditActivity))
        {
            Logger.recordException(new IllegalArgumentException("Activity is not instance of ProfileEditActivity."));
            return;
        }

        ((ProfileEditActivity) getActivity()).setSaveClickListener(listener);
    }

    protected void confirmUpdateListings(final Member member)
    {
        // The dialog is only built while attached; the yes choice hands the member to
        // updateListings, and the no choice dismisses the dialog and finishes with that member.
        if (getContext() == null)
        {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.profile_edit_dialog_update_listings)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        updateListings(member);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finishWithSuccess(member);
                    }
                })
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        member = Member.getMember(getContext());
        // Failing here means subclasses can use member without null checks.
        if (member == null)
        {
            throw new IllegalStateException(toString() + ": Member was null");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home closes the activity without setting a result.
        if (item.getItemId() == android.R.id.home)
        {
            if (getActivity() != null)
            {
                getActivity().finish();
            }
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }
}
