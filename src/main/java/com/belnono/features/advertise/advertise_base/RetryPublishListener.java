package com.belnono.features.advertise.advertise_base;

import android.content.DialogInterface;

/**
 * "Try again" of the no-connection dialog shown while publishing: sends the listing once more.
 */
class RetryPublishListener implements DialogInterface.OnClickListener
{
    private final PublishCallback callback;

    RetryPublishListener(PublishCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        callback.retry();
    }
}
