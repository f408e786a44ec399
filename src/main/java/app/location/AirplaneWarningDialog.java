/*
 * Alert dialog that warns about airplane mode while locating, with a single OK button. newInstance
 * builds the message and button text from the context's string resources and stores them as
 * arguments through AlertDialogFragment.createArguments.
 */
package app.location;

import android.content.Context;

import alertdialog.AlertDialogFragment;

import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

public class AirplaneWarningDialog extends AlertDialogFragment {
	public static AirplaneWarningDialog newInstance(Context context) {
		AlertDialogContext alertDialogContext = new AlertDialogContext().setMessage(context.getString(R.string.geo_location_airplane_warning))
				.setPositiveButtonText(context.getString(R.string.ok));
		AirplaneWarningDialog fragment = new AirplaneWarningDialog();
		fragment.setArguments(AlertDialogFragment.createArguments(alertDialogContext));
		return fragment;
	}
}
