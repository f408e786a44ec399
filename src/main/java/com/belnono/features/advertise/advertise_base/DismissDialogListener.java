package com.belnono.features.advertise.advertise_base;

import android.content.DialogInterface;

/**
 * "Cancel" of the no-connection dialog shown while publishing: closes it and leaves the step as it is.
 */
class DismissDialogListener implements DialogInterface.OnClickListener
{
    private final PublishCallback callback;

    DismissDialogListener(PublishCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
