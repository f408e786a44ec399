package com.belnono.features.advertise.advertise_base;

import android.app.Activity;

import api.SessionExpiredCallback;

import com.android.volley.VolleyError;
import com.belnono.data.responses.ListingCreateUpdateResponse;

import app.util.AppConfig;
import app.advertise.ConfirmationFragment;
import dialog.ConfirmDialog;
import app.util2.ErrorUtils;
import host.AdPostHost;
import loading.LoadingDialog;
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
        super.success(data);
        AppConfig.beginSession();

        LoadingDialog.dismiss(owner.getFragmentManager(), "LOADING_TAG");
        owner.setPrimaryButtonEnabled(true);

        owner.setListingResponse(data);
        owner.listingRequest.setListingId(owner.listingResponse.getListingDetail().getId());
        owner.listingRequest.setErrorResponse(null);
        owner.setFreePublish(owner.isFree());
        owner.startingListing = owner.listingRequest;

        owner.getBundle().putBoolean("SAVE_STATE_LISTING_POST", true);

        if (nextStep != null)
            nextStep.execute();

        PushTokenManager.getInstance().refreshToken(owner.getContext());
    }

    @Override
    public void failure(VolleyError error)
    {
        super.failure(error);

        LoadingDialog.dismiss(owner.getFragmentManager(), "LOADING_TAG");
        owner.setPrimaryButtonEnabled(true);

        if (ErrorUtils.hasResponseData(error) && owner.getContext() != null)
        {
            owner.getListingRequest().setErrorResponse(ErrorUtils.parseErrorResponse(owner.getContext(), error));
            if (owner instanceof AdPostHost)
                owner.showStep(ConfirmationFragment.newInstance());
            else
                owner.showStep(ListingStepScreens.getDefaultStep());
        }
    }

    @Override
    public void noConnection()
    {
        super.noConnection();
        LoadingDialog.dismiss(owner.getFragmentManager(), "LOADING_TAG");
        owner.setPrimaryButtonEnabled(true);

        ConfirmDialog.newInstance()
                .setPositiveAction(new RetryPublishListener(this))
                .setNegativeAction(new DismissDialogListener(this))
                .show(owner.getChildFragmentManager(), ConfirmDialog.class.getName());
    }
}
