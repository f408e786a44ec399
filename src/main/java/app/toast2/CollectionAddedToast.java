/*
 * A view holder for the toast shown after a listing is added to a collection. bindModel fills in
 * the formatted message and wires the button. A button click removes the toast from ToastManager
 * and then opens a follow-up screen chosen by membership state. Temporary members get a resend
 * dialog. Other logged-in members get the collection transfer dialog on the activity's top
 * fragment.
 */
package app.toast2;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.Member;
import com.belnono.features.favorites.collections.CollectionTransferDialog;
import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.components.other.toast.models.CollectionToastModel;
import com.dralavik.belnono.app.R;

import colors.ColorSpec;
import app.dialog2.TemporaryMemberResendDialog;
import app.fragments2.ActivityNavigator;
import app.listing.BaseViewHolder;
import app.toast.ToastManager;
import ui.base.BaseBottomSheetFragment;

public class CollectionAddedToast extends BaseViewHolder<CollectionToastModel> {

	/**
	 * Field initializers run after the superclass constructor returns, so these lookups see the
	 * view that super inflates from the layout.
	 */
	private final TextView nameText = findViewById(R.id.toast_collection_added_name);
	private final View button = findViewById(R.id.toast_collection_added_button);
	private final TextView buttonText = findViewById(R.id.toast_collection_added_button_text);

	public CollectionAddedToast(ViewGroup parent) {
		super(parent, R.layout.toast_collection_added);

		// Runs once per holder, so the colour holds across rebinds.
		buttonText.setTextColor(ColorSpec.fromResource(R.color.blue_default).resolve());
	}

	/**
	 * Removes the toast first, so it disappears even if the guards below open nothing. The listing
	 * comes from getModel(), the model stored in bindModel.
	 */
	private void onAddedClicked(CollectionToastModel model, BaseCollectionModel collection, View view) {
		ToastManager.getInstance().removeToast(model);
		openCollectionSheet(getContext(), getModel().getListingSearchResult(), collection);
	}

	/**
	 * Returns quietly for a null context or a logged-out member, and for any context that is not a
	 * BaseActivity.
	 */
	private void openCollectionSheet(Context context, ListingSearchResult listingSearchResult, BaseCollectionModel collection) {
		if (context == null)
			return;

		if(Member.isLoggedOut())
			return;

		if (Member.getMember().isTemporaryUser()) {
			if (context instanceof BaseActivity) {
				ActivityNavigator.showDialog((BaseActivity) context, TemporaryMemberResendDialog.newInstance());
			}
		} else {
			if (context instanceof BaseActivity) {
				BaseBottomSheetFragment topFragment = ((BaseActivity) context).getTopFragment();
				// With no top fragment there is no host for the transfer dialog, so nothing opens.
				if (topFragment != null) {
					CollectionTransferDialog.showForListing(topFragment, listingSearchResult, collection);
				}
			}
		}
	}

	public void bindModel(CollectionToastModel model) {
		super.setModel(model);

		BaseCollectionModel collection = model.getCollection();

		// The title goes into the string resource and is then parsed as HTML, so markup in the
		// title or the resource is rendered as styled text.
		Spanned spanned = Html.fromHtml(getContext().getString(R.string.collections_favorited_toast_success, model.getTitle()));
		nameText.setText(spanned);

		// Only the label's visibility changes, so the button view stays clickable even when its
		// text is hidden.
		buttonText.setVisibility(model.getButtonVisibility());
		// The lambda captures this model and collection, so each rebind replaces the listener with
		// one for the new model.
		button.setOnClickListener(view -> onAddedClicked(model, collection, view));
	}
}
