/*
 * Builds a yes/later alert dialog that offers to post a listing in a category, carrying the chosen
 * segment and sub-category as serializable data inside its arguments. When the positive button is
 * pressed, it reads that data back. If the host MainActivity exposes a VerticalsFragment, it calls
 * invoke on the activity and then opens the category in that fragment.
 */
package com.belnono.features.main.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;

import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.SubCategory;
import com.belnono.features.main.MainActivity;
import com.belnono.features.main.fragments.VerticalsFragment;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import java.io.Serializable;

import alertdialog.AlertDialogFragment;

public class PostListingInCategoryDialog extends AlertDialogFragment {

	/**
	 * The shortened name is formatted into the message string and the result is parsed as HTML, so
	 * markup in either is rendered.
	 */
	public static PostListingInCategoryDialog newInstance(final Context context, final String shortenedCategoryName, MobileAdCategorySegment mobileAdCategorySegment, SubCategory subCategory) {
		final Data data = new Data(mobileAdCategorySegment, subCategory);
		final AlertDialogContext arguments = new AlertDialogContext()
				.setTitle(context.getString(R.string.post_listing_new_ad_title))
				.setHtmlMessage(Html.fromHtml(context.getString(R.string.post_listing_new_ad_description, shortenedCategoryName)))
				.setNegativeButtonText(context.getString(R.string.later))
				.setPositiveButtonText(context.getString(R.string.yes))
				.setData(data);
		final Bundle argumentBundle = AlertDialogFragment.createArguments(arguments);
		final PostListingInCategoryDialog dialog = new PostListingInCategoryDialog();
		dialog.setArguments(argumentBundle);

		return dialog;
	}

	private MainActivity getMainActivity() {
		return this.getParentListener(MainActivity.class);
	}

	private VerticalsFragment getVerticalsFragment() {
		// Yields null whenever getMainActivity does, so callers check it before use.
		return getMainActivity() == null ? null : getMainActivity().getVerticalsFragment();
	}

	@Override
	protected void onPositive(@NonNull AlertDialogContext context) {
		super.onPositive(context);

		// The cast holds because newInstance always stores a Data object.
		final Data data = (Data) context.getData();
		// If no VerticalsFragment is reachable, the positive button does nothing beyond the base
		// handling.
		if (getVerticalsFragment() != null) {
			getMainActivity().invoke();
			getVerticalsFragment().openCategory(data.segment, data.subCategory);
		}
	}

	/**
	 * Carries the segment and sub-category through the argument bundle, which is why it is
	 * Serializable; either value may be null.
	 */
	public static final class Data implements Serializable {

		private final SubCategory subCategory;
		private final MobileAdCategorySegment segment;

		public Data(MobileAdCategorySegment segment, SubCategory subCategory) {
			this.subCategory = subCategory;
			this.segment = segment;
		}
	}
}
