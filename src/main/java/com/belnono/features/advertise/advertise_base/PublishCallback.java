/*
 * Handles the server's reply to publishing a listing on behalf of an AdvertiseBaseProcessFragment.
 * On success it copies the result into the owner's listing state, marks the post as saved, then
 * runs the optional next step. On a server error it attaches the parsed error to the request and
 * routes back to a step. On a lost connection it offers a retry that resends with the same next
 * step.
 */
package com.belnono.features.advertise.advertise_base;

import android.app.Activity;

import api.SessionExpiredCallback;

import com.android.volley.VolleyError;
import com.belnono.data.responses.ListingCreateUpdateResponse;

import app.util.AppConfig;
import app.advertise.ConfirmationFragment;
import dialogs.ConfirmDialog;
import app.util2.ErrorUtils;
import app.listing4.AdPostHost;
import ui.progress.LoadingDialog;
import app.notification.PushTokenManager;
import advertise.steps.ListingStepScreens;

class PublishCallback extends SessionExpiredCallback<ListingCreateUpdateResponse>
{
    private final AdvertiseBaseProcessFragment owner;
    private final AdvertiseBaseProcessFragment.NextStepAction nextStep;

    PublishCallback(AdvertiseBaseProcessFragment owner, Activity activity, AdvertiseBaseProcessFragment.NextStepAction nextStep)
    {
        super(activity);
        this.owner = owner;
        this.nextStep = nextStep;
    }

    @Override
    public void success(ListingCreateUpdateResponse data)
    {
        // Each outcome first closes the "LOADING_TAG" dialog and re-enables the primary button, so
        // the user is never left blocked.
        super.success(data);
        AppConfig.beginSession();

        LoadingDialog.dismissByTag(owner.getFragmentManager(), "LOADING_TAG");
        owner.setPrimaryButtonEnabled(true);

        owner.setListingResponse(data);
        // Reads owner.listingResponse, so it must run after setListingResponse above.
        owner.listingRequest.setListingId(owner.listingResponse.getListingDetail().getId());
        owner.listingRequest.setErrorResponse(null);
        owner.setFreePublish(owner.isFree());
        // Assigns the same request object, not a copy.
        owner.startingListing = owner.listingRequest;

        owner.getPersistedVariables().putBoolean("SAVE_STATE_LISTING_POST", true);

        // The next step runs only after the owner's state is updated, so it sees the new listing
        // id.
        if (nextStep != null)
            nextStep.execute();

        PushTokenManager.getInstance().refreshToken(owner.getContext());
    }

    @Override
    public void failure(VolleyError error)
    {
        super.failure(error);

        LoadingDialog.dismissByTag(owner.getFragmentManager(), "LOADING_TAG");
        owner.setPrimaryButtonEnabled(true);

        // Without response data or a context, the user stays on the current screen.
        if (ErrorUtils.hasResponseData(error) && owner.getContext() != null)
        {
            owner.getListingRequest().setErrorResponse(ErrorUtils.parseErrorResponse(owner.getContext(), error));
            // AdPostHost owners go to the confirmation screen; all others go to the listing step
            // screens.
            if (owner instanceof AdPostHost)
                owner.showStep(ConfirmationFragment.newInstance());
            else
                owner.showStep(ListingStepScreens.newInstance());
        }
    }

    @Override
    public void noConnection()
    {
        super.noConnection();
        LoadingDialog.dismissByTag(owner.getFragmentManager(), "LOADING_TAG");
        owner.setPrimaryButtonEnabled(true);

        // Passes this callback to the dialog's retry and dismiss listeners, so a retry reuses the
        // same owner and next step.
        ConfirmDialog.newInstance()
                .setOnRetryListener(new RetryPublishListener(this))
                .setNegativeListener(new DismissDialogListener(this))
                .show(owner.getChildFragmentManager(), ConfirmDialog.class.getName());
    }

    /** Sends the listing again with the same next step, after the connection came back. */
    void retry()
    {
        owner.publishListing(nextStep);
    }
}
