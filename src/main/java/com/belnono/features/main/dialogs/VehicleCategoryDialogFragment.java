/*
 * Shows a three-column grid of vehicle types. Picking one narrows the segment's first category's
 * sub-categories to the ids mapped for that type. It then saves the segment and the requested
 * sub-category in the parent VerticalsFragment, starts the photo picker for cars and trucks or the
 * advertise flow for other types, and dismisses the dialog. The id map is filled in onCreate,
 * which runs before onCreateDialog builds the view. When the arguments carry a sub-category whose
 * id belongs to a type, that type is picked automatically while the view is being built.
 */
package com.belnono.features.main.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.MobileAdCategorySegment;
import com.belnono.data.objects.SubCategory;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.home.adapters.models.CategoryCarouselModel;
import com.belnono.features.main.fragments.VerticalsFragment;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.fragments2.ActivityNavigator;

import app.widget.adapters.CategoryCarouselAdapter;

import features.home.holders.CategoryCarouselViewHolder;

import util.ArgsResolver;

import app.util.DeviceUtils;

import app.listing.advertise.AdvertiseFlowFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VehicleCategoryDialogFragment extends DialogFragment {

	/**
	 * Each grid item's type string is an enum name, so VehicleCategories.valueOf turns an item
	 * back into its key here.
	 */
	private final HashMap<VehicleCategories, Long[]> categoryIdsByType = new HashMap<>();

	private View createDialogView() {
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_vehicle_category, null);

		RecyclerView recyclerView = dialogView.findViewById(R.id.vehicle_category_recyclerview);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

		CategoryCarouselAdapter adapter = new CategoryCarouselAdapter(R.layout.view_holder_vehicle_category);
		adapter.setSpacing(-1);
		adapter.setListener(new CategoryCarouselViewHolder.CategoryClickListener() {
			@Override
			public void onCategoryClick(CategoryCarouselModel categoryCarouselModel) {
				onCategorySelected(categoryCarouselModel);
			}
		});
		adapter.setItems(buildCategoryItems());
		recyclerView.setAdapter(adapter);

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				// Every cell gets a 6 dp top offset, converted to pixels, including the cells in
				// the first row.
				outRect.top = DeviceUtils.dpToPxInt(6);
			}
		});

		// Auto-selection happens during view creation, so a matching sub-category starts its flow
		// and dismisses the dialog before the user picks anything.
		if (getSubCategory() != null) {
			preselectCategory(adapter, getSubCategory());
		}

		return dialogView;
	}

	private List<CategoryCarouselModel> buildCategoryItems() {
		List<CategoryCarouselModel> items = new ArrayList<>();

		// The third argument must be an enum name, because filterSubCategories and
		// onCategorySelected parse it with valueOf.
		items.add(CategoryCarouselModel.fromScratch("car", getString(R.string.vehicle_category_car), VehicleCategories.CAR.name()));
		items.add(CategoryCarouselModel.fromScratch("truck", getString(R.string.vehicle_category_truck), VehicleCategories.TRUCK.name()));
		items.add(CategoryCarouselModel.fromScratch("motorcycle", getString(R.string.vehicle_category_motorcycle), VehicleCategories.MOTORCYCLE.name()));
		items.add(CategoryCarouselModel.fromScratch("recreational", getString(R.string.vehicle_category_recreational), VehicleCategories.RECREATIONAL.name()));
		items.add(CategoryCarouselModel.fromScratch("atv", getString(R.string.vehicle_category_atv), VehicleCategories.ATV.name()));
		items.add(CategoryCarouselModel.fromScratch("snowmobile", getString(R.string.vehicle_category_snowmobile), VehicleCategories.SNOWMOBILE.name()));
		items.add(CategoryCarouselModel.fromScratch("machinery", getString(R.string.vehicle_category_machinery), VehicleCategories.MACHINERY.name()));
		items.add(CategoryCarouselModel.fromScratch("boat", getString(R.string.vehicle_category_boat), VehicleCategories.BOAT.name()));
		items.add(CategoryCarouselModel.fromScratch("aircraft", getString(R.string.vehicle_category_aircraft), VehicleCategories.AIRCRAFT.name()));

		return items;
	}

	private MobileAdCategorySegment getCategorySegment() {
		return (MobileAdCategorySegment) ArgsResolver.copy((MobileAdCategorySegment) requireArguments().getSerializable("ARG_CATEGORY_SEGMENT_REQUEST"), MobileAdCategorySegment.class);
	}

	private SubCategory getSubCategory() {
		return (SubCategory) requireArguments().getSerializable("ARG_SUB_CATEGORY_REQUEST");
	}

	private static void dismissDialog(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}

	private static void setRoundedBackground(AlertDialog dialog, DialogInterface dialogInterface) {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.drawable.dialog_background_white_round);
		}
	}

	/**
	 * Either argument may be null; the keys used here must match the ones the two getters read.
	 */
	public static VehicleCategoryDialogFragment newInstance(final MobileAdCategorySegment mobileAdCategorySegment, SubCategory subCategory) {
		VehicleCategoryDialogFragment dialogFragment = new VehicleCategoryDialogFragment();

		Bundle args = new Bundle();
		args.putSerializable("ARG_CATEGORY_SEGMENT_REQUEST", mobileAdCategorySegment);
		args.putSerializable("ARG_SUB_CATEGORY_REQUEST", subCategory);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	// Keeps only the sub-categories that belong to the selected vehicle type
	private void filterSubCategories(CategoryCarouselModel type, MobileAdCategorySegment mobileAdCategorySegment) {
		// Only the first category is filtered, and its list is changed in place on the segment
		// object that is then saved and passed on.
		List<SubCategory> subCategories = mobileAdCategorySegment.getCategories().get(0).getSubCategories();
		// The loop runs backwards so that removing an entry never shifts an index not yet visited.
		// For example, with ids 287, 286 and 300 and CAR selected, only 287 is removed.
		for (int i = subCategories.size() - 1; i >= 0; i--) {
			if (!Arrays.asList(categoryIdsByType.get(VehicleCategories.valueOf(type.getType()))).contains(subCategories.get(i).getCategoryId())) {
				subCategories.remove(i);
			}
		}
	}

	private void onCategorySelected(CategoryCarouselModel selectedType) {
		if (getActivity() == null) {
			return;
		}

		MobileAdCategorySegment mobileAdCategorySegment = getCategorySegment();

		filterSubCategories(selectedType, mobileAdCategorySegment);

		// The cast assumes the parent is a VerticalsFragment or absent.
		VerticalsFragment verticalsFragment = (VerticalsFragment) getParentFragment();
		if (verticalsFragment != null) {
			verticalsFragment.saveSelectedSegment(mobileAdCategorySegment);
			// Saves the sub-category from the arguments, not one derived from the selected type.
			verticalsFragment.saveSelectedSubCategory(getSubCategory());
		}

		// Cars and trucks go to the photo picker, which is started with the parent fragment passed
		// in. Every other type opens the advertise flow as a new activity started from the host
		// activity.
		if (VehicleCategories.valueOf(selectedType.getType()) == VehicleCategories.CAR || VehicleCategories.valueOf(selectedType.getType()) == VehicleCategories.TRUCK) {
			Intent intent = ActivityNavigator.createPhotoPickerIntent(requireContext(), 99);
			ActivityNavigator.startFragmentForResultWithTransition(getParentFragment(), getActivity(), intent, 10200, Animations.TransitionType.SlideInBottom);
		} else {
			AdvertiseFlowFragment advertiseFragment = AdvertiseFlowFragment.newCreate(mobileAdCategorySegment, null);
			Intent intent = DefaultActivity.newIntent(getContext(), advertiseFragment);
			ActivityNavigator.startActivityForResultWithTransition(getActivity(), intent, AdvertiseBaseProcessFragment.ACTIVITY_REQUEST_CODE, Animations.TransitionType.SlideInBottom);
		}

		// Both branches end by dismissing the dialog.
		dismiss();
	}

	/**
	 * Types are checked in the adapter's order and the first whose id list contains the
	 * sub-category's id wins; for example, a sub-category with id 287 selects TRUCK. Types with no
	 * mapping are skipped.
	 */
	private void preselectCategory(CategoryCarouselAdapter adapter, SubCategory subCategory) {
		for (CategoryCarouselModel item : adapter.getItems()) {
			Long[] categoryIds = categoryIdsByType.get(VehicleCategories.valueOf(item.getType()));
			if (categoryIds == null) {
				continue;
			}

			for (Long id : categoryIds) {
				if (id.longValue() == subCategory.getCategoryId()) {
					onCategorySelected(item);
					return;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CAR covers five sub-category ids; every other type covers exactly one.
		categoryIdsByType.put(VehicleCategories.CAR, new Long[]{286L, 300L, 451L, 452L, 293L});
		categoryIdsByType.put(VehicleCategories.TRUCK, new Long[]{287L});
		categoryIdsByType.put(VehicleCategories.MACHINERY, new Long[]{290L});
		categoryIdsByType.put(VehicleCategories.MOTORCYCLE, new Long[]{294L});
		categoryIdsByType.put(VehicleCategories.RECREATIONAL, new Long[]{289L});
		categoryIdsByType.put(VehicleCategories.ATV, new Long[]{295L});
		categoryIdsByType.put(VehicleCategories.BOAT, new Long[]{296L});
		categoryIdsByType.put(VehicleCategories.SNOWMOBILE, new Long[]{299L});
		categoryIdsByType.put(VehicleCategories.AIRCRAFT, new Long[]{297L});
	}

	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme_NoMinorAxisConstraint)
				.setView(createDialogView())
				.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismissDialog(dialogInterface, i))
				.create();

		// The rounded background is applied when the dialog is shown, and only if it has a window.
		dialog.setOnShowListener(x -> setRoundedBackground(dialog, x));
		return dialog;
	}

	/**
	 * The constant names double as the type strings stored in the grid items.
	 */
	public enum VehicleCategories {
		CAR,
		TRUCK,
		MACHINERY,
		MOTORCYCLE,
		RECREATIONAL,
		ATV,
		BOAT,
		SNOWMOBILE,
		AIRCRAFT
	}
}
