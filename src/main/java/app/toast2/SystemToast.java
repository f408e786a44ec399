/*
 * A view holder for a plain system toast with a title and a tinted icon. Binding sets the text,
 * image and tint from the model. A tap on the content area removes that model's toast through
 * ToastManager.
 */
package app.toast2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.features.shared.ui.components.other.toast.models.SystemToastModel;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import app.toast.ToastManager;
import app.util2.DrawableTintUtils;

public class SystemToast extends BaseViewHolder<SystemToastModel> {

	private final TextView titleText = findViewById(R.id.toast_system_title);
	private final ImageView iconView = findViewById(R.id.toast_system_image);
	private final View contentLayout = findViewById(R.id.toast_collection_added_content_layout);

	public SystemToast(ViewGroup parent) {
		super(parent, R.layout.toast_system);
	}

	/**
	 * Static, and takes the model as an argument, so the listener removes the toast bound when it
	 * was set, not any later model.
	 */
	private static void onToastClicked(SystemToastModel model, View view) {
		ToastManager.getInstance().removeToast(model);
	}

	public void bindModel(SystemToastModel model) {
		super.setModel(model);
		titleText.setText(model.getTitle());
		// The image must be set before tinting, because the tint is applied to the drawable that
		// getDrawable returns at this point.
		iconView.setImageResource(model.getIcon());
		DrawableTintUtils.setTintColor(iconView.getDrawable(), model.getIconColor());
		// Each bind replaces the click listener, so a reused holder never removes an earlier
		// toast.
		contentLayout.setOnClickListener(view -> onToastClicked(model, view));
	}
}
