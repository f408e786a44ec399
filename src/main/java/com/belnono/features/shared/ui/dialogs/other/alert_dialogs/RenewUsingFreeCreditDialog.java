/*
 * Builds an alert dialog fragment that asks to renew a listing with free credit. It packs the
 * listing code, title and credit type code into a serializable dialog context and stores that
 * context in the fragment arguments. The button callbacks cast the context back to its subclass
 * and forward it to the parent listener when one is found.
 */
package com.belnono.features.shared.ui.dialogs.other.alert_dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import alertdialog.LegacyAlertDialogFragment;

import com.belnono.data.objects.ListingRenewalOptionsResponse;
import com.dralavik.belnono.app.R;

import dates.DateFormats;

import time.DateProvider;

@Deprecated
public class RenewUsingFreeCreditDialog extends LegacyAlertDialogFragment {

	/**
	 * Looked up anew on each call, and the callers treat null as meaning there is no listener.
	 */
	private RenewUsingFreeCreditListener getListener() {
		return getParentListener(RenewUsingFreeCreditListener.class);
	}

	public static RenewUsingFreeCreditDialog newInstance(Context context, ListingRenewalOptionsResponse freeCreditOptions, String listingCorrelationCode, String listingTitle) {
		// With no options the message falls back to an empty duration, the MONTH unit and a null
		// credit code.
		String availabilityDuration = freeCreditOptions == null ? "" : String.valueOf(freeCreditOptions.getFreeCreditType().getDuration());
		String expiryDate = DateFormats.getDateFormat().format(DateProvider.getExpiryDate());
		String durationUnit = freeCreditOptions == null ? "MONTH" : freeCreditOptions.getFreeCreditType().getDurationUnit();
		// The unit picks a string resource by name, so MONTH becomes my_pac_duration_unit_month; a
		// name with no matching resource gives identifier 0, which getString rejects with
		// Resources.NotFoundException.
		String durationUnitDisplayValue = context.getString(context.getResources().getIdentifier("my_pac_duration_unit_" + durationUnit.toLowerCase(), "string", context.getPackageName()));
		String freeCreditTypeCode = freeCreditOptions == null ? null : freeCreditOptions.getFreeCreditType().getCode();
		// The format arguments are, in order, the expiry date, duration, unit label, listing code
		// and listing title.
		Spanned message = Html.fromHtml(context.getString(R.string.my_pac_renew_free_message, expiryDate, availabilityDuration, durationUnitDisplayValue, listingCorrelationCode, listingTitle));
		// Typed as the base class because the chained setters return AlertDialogContext, while the
		// runtime object stays a RenewUsingFreeCreditContext.
		AlertDialogContext data = new RenewUsingFreeCreditContext(listingCorrelationCode, listingTitle, freeCreditTypeCode)
				.setTitle(context.getString(R.string.my_pac_renew_free_title))
				.setNegativeButtonText(context.getString(R.string.cancel))
				.setPositiveButtonText(context.getString(R.string.ok))
				.setHtmlMessage(message);
		RenewUsingFreeCreditDialog fragment = new RenewUsingFreeCreditDialog();
		Bundle arguments = new Bundle();
		// Serialization keeps the subclass type, and that is what lets the callbacks cast the
		// restored context.
		arguments.putSerializable("ARG_ALERT_DIALOG_CONTEXT", data);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	protected void onNegative(AlertDialogContext data) {
		if (getListener() != null) {
			getListener().onRenewConfirmed((RenewUsingFreeCreditContext)data);
		}
	}

	@Override
	protected void onPositive(AlertDialogContext data) {
		if (getListener() != null) {
			getListener().onRenewCancelled((RenewUsingFreeCreditContext)data);
		}
	}

	public static final class RenewUsingFreeCreditContext extends AlertDialogContext {
		private final String freeCreditTypeCode;
		private final String listingTitle;
		private final String listingId;

		public String getFreeCreditTypeCode() {
			return freeCreditTypeCode;
		}

		public String getListingId() {
			return listingId;
		}

		/**
		 * Private, so newInstance is the only way to create one.
		 */
		private RenewUsingFreeCreditContext(String listingId, String listingTitle, String freeCreditTypeCode) {
			this.listingId = listingId;
			this.listingTitle = listingTitle;
			this.freeCreditTypeCode = freeCreditTypeCode;
		}
	}

	public interface RenewUsingFreeCreditListener {
		void onRenewConfirmed(RenewUsingFreeCreditContext data);

		void onRenewCancelled(RenewUsingFreeCreditContext data);
	}
}
