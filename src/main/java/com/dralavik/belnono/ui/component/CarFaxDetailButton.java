/*
 * Compound view that shows a CarFax logo and opens the matching report when its detail group is
 * tapped. init inflates the layout and finds the logo and group views. bind then fills them from a
 * CarFaxInfo.
 */
package com.dralavik.belnono.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.dralavik.android.volley.ImageLoaderProvider;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.objects.CarFaxInfo;
import com.dralavik.belnono.util.helper.ReportOpener;

public class CarFaxDetailButton extends AttributeView {
	
	private NetworkImageView logoView;
	private View detailGroup;

	public CarFaxDetailButton(Context context) {
		super(context);
	}

	public CarFaxDetailButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarFaxDetailButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.component_carfax_detail_button, this);
		
		logoView = (NetworkImageView) this.findViewById(R.id.component_carfax_detail_button_logo);
		detailGroup = this.findViewById(R.id.component_carfax_detail_button_group);
	}
	
	/**
	 * Needs init to have run first, because it uses the views that init finds. Calling it again
	 * replaces both the logo URL and the click listener with the new info's values.
	 */
	public void bind(final CarFaxInfo info) {
		
		// The image is fetched through the shared ImageLoader from ImageLoaderProvider.
		logoView.setImageUrl(info.getLogoUrl(), ImageLoaderProvider.getInstance(getContext()).getImageLoader());
		
		detailGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The report URL is read from the info captured at bind time, not at click time.
				ReportOpener.open(getContext(), info.getReportUrl());
			}
		});
		
		
	}

}
