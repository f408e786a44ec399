/*
 * Runs the photos step of the ad posting flow: a grid of pictures with a large preview of the
 * selected one, plus add, rotate, delete and drag-to-reorder. Each user change writes a snapshot
 * of the pictures to the persisted variables under "PERSISTED_DATA". On opening, that snapshot is
 * loaded before the listing request's pictures. If the ad-specific fields are not loaded yet, they
 * are fetched first and the pictures are shown after the reply. When leaving, the adapter's
 * pictures are written back to the listing request. On a later step with unsaved edits, back asks
 * whether to apply them.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.advertise.step2.AdvertiseInfoFragment;
import app.advertise.step2.PictureViewHolder;
import app.advertise3.AdvertiseProcessFragment;
import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;
import app.config.PostAdService;
import app.listing.advertise.AdvertiseFlowFragment;
import app.fragments2.ActivityNavigator;
import list.DragCallback;
import ui.SnackbarActions;
import ui.SnackbarHelper;
import app.support.UriUtils;
import util.ArgsResolver;
import compat.ColorCompat;
import alertdialog.AlertDialogCallbackFragment;
import shared.notify.ToastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.belnono.data.objects.MobileApiSystemConfigs;
import com.belnono.data.objects.Picture;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;
import com.dralavik.belnono.app.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdvertisePictureFragment extends AdvertiseProcessFragment implements AlertDialogCallbackFragment.AlertDialogCallback
{
    private CoordinatorLayout coordinatorLayout;
    private View deleteButton;
    private View rotateButton;
    private View addButton;
    private View contentLayout;
    private View gridListLayout;
    private View viewHolderLayout;
    private RecyclerView pictureList;
    private LinearLayout tipsLayout;
    private ProgressBar progressBar;

    private PictureAdapter adapter;
    /**
     * Shared by the add button and the adapter's add item through onAddClicked, so both open the
     * same picker.
     */
    private View.OnClickListener addClickListener = this::openPicker;

    public AdvertisePictureFragment()
    {
    }

    /**
     * A fresh pick passes checkLimit false and is persisted; loading from the listing passes true,
     * so loading alone never creates persisted data. For example, with a hard limit of 10, 8
     * pictures and 5 picked, 13 > 10 trims the pick to its first 2.
     */
    private void addPictures(List<Picture> pictures, boolean checkLimit)
    {
        getAdvertiseFragment().getAdSpecificFields();

        int maxPhotos = getAdvertiseFragment().getMaxPhotos();

        int hardLimitMaxPhotos = MobileApiSystemConfigs.getHardLimitForMaxPhotos();

        // Counts pictures only; adapter item positions also include the non-picture item before
        // the first picture.
        int initialCount = adapter.getPictures().size();

        if(initialCount + pictures.size() > hardLimitMaxPhotos)
        {
            String msg = getResources().getString(R.string.post_an_ad_step_1_error_max_images, maxPhotos);
            ToastManager.getInstance().postWarning(msg);
            pictures = pictures.subList(0, hardLimitMaxPhotos - initialCount);
        }

        if (pictures.size() > 0)
        {
            int position = adapter.getItemCount();
            adapter.notifyItemRangeInserted(position, pictures.size());
            adapter.getItems().addAll(pictures);
            // Refreshes the header with the listing's photo limit after the count changes.
            adapter.setHeaderValue(getAdvertiseFragment().getMaxPhotos());

            if (!checkLimit)
                savePersistedData();

            if (adapter.hasNoSelection())
            {
                // Use 1 as position here, as we need the first picture to be selected at index 1
                // without added placeholders for other view types
                adapter.selectPicture(1);
                showSelectedPicture();
            }
        }
        // Runs even when nothing was added, so an empty list still shows the tips and the skip
        // label.
        updateControls();
    }

    /**
     * The key exists only after the user picks, deletes, rotates or reorders; onBackOrExit uses it
     * to decide whether to ask before leaving.
     */
    private boolean hasPersistedData()
    {
        return getPersistedVariables().containsKey("PERSISTED_DATA");
    }

    /**
     * Shows the spinner, then fetches fields for this listing. The primary button disabled in
     * onCreateView is re-enabled on success. The fields are stored, the pictures loaded and the
     * spinner hidden only when no fields were set in the meantime.
     */
    private void loadAdSpecificFields()
    {
        showLoading(true);

        // Get ad id
        String categoryId = null;
        String idStr;
        String editListingPageId = null;
        String productPageElementId = null;

        // A listing id of 0 means there is no listing yet, so null is sent instead.
        if (getAdvertiseFragment().getListingRequest().getListingId() != 0)
            idStr = String.valueOf(getAdvertiseFragment().getListingRequest().getListingId());
        else idStr = null;

        PostAdService.getInstance().fetchAdSpecificFields(getContext(),
            idStr,
            editListingPageId,
            productPageElementId,
            categoryId,
            new TransactionCallback<GetAdSpecificFieldsResponse>(new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(), true)
            {
                @Override
                public void success(GetAdSpecificFieldsResponse data)
                {
                    getAdvertiseFragment().setPrimaryButtonEnabled(true);
                    if (getAdvertiseFragment().getAdSpecificFields() == null)
                    {
                        getAdvertiseFragment().setAdSpecificFields(data);
                        loadPicturesFromListing();

                        showLoading(false);
                    }
                }
            });
    }

    private Data getPersistedData()
    {
        Data data = (Data) getPersistedVariables().getSerializable("PERSISTED_DATA");

        return data;
    }

    private void bindDeleteButton(View rootView)
    {
        deleteButton = rootView.findViewById(R.id.advertise_picture_delete_button);

        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    /**
     * Only the picture view type is draggable, so non-picture items keep their places; a finished
     * drag calls onPicturesReordered.
     */
    private void setupAdapter()
    {
        adapter = new PictureAdapter(this::onPictureSelected, this::onAddClicked);
        pictureList.setAdapter(adapter);

        DragCallback dragCallback = new DragCallback(adapter, this::onPicturesReordered);
        dragCallback.addDraggableType(adapter.getPictureViewType());
        dragCallback.attachToRecyclerView(pictureList);
    }

    private void bindRotateButton(View rootView)
    {
        rotateButton = rootView.findViewById(R.id.advertise_picture_rotate_button);

        rotateButton.setOnClickListener(this::onRotateClicked);
    }

    /**
     * Makes sure the listing's picture list is non-null before it is read, then converts it to
     * List<Picture> through JSON with a Gson TypeToken.
     */
    private void loadPicturesFromListing()
    {
        if (getAdvertiseFragment().getListingRequest().getDetail().getPictures() == null)
            getAdvertiseFragment().getListingRequest().getDetail().setPictures(new ArrayList<>());

        // Retrieve pictures from saved state (if any) or from current listing request data
        List<Picture> pictures;

        if (hasPersistedData())
        {
            // Data was persisted after picking pictures or applying modifications
            Data data = getPersistedData();
            pictures = data.getPictures();
        }
        else
        {
            Type type = new TypeToken<List<Picture>>() {}.getType();
            pictures = (List<Picture>) ArgsResolver.fromJson(getAdvertiseFragment().getListingRequest().getDetail().getPictures(), type);
        }
        // Passes true so that showing existing pictures does not mark the step as modified.
        addPictures(pictures, true);
    }

    private void showInfoStep()
    {
        getAdvertiseFragment().showStep(AdvertiseInfoFragment.newInstance());
    }

    /**
     * Works on adapter positions that include the item before the pictures. With items [x, P1, P2,
     * P3], deleting P3 at 3 leaves size 3, so selection moves to 2 (P2). Deleting P1 at 1 keeps 1,
     * now P2. Deleting the only picture leaves size 1, so nothing is selected.
     */
    private void onDeleteClicked(View view)
    {
        if (adapter.hasSelection())
        {
            if (hasStorageAccess())
            {
                int position = adapter.getSelectedPosition();
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                adapter.setHeaderValue(getAdvertiseFragment().getMaxPhotos());

                savePersistedData();

                // Get back to "empty" state on deletion of the last image
                if (adapter.getItems().size() == 1)
                {
                    // Select none
                    adapter.selectPicture(-1);
                }
                else
                {
                    // Shift previous selection if last image was deleted
                    // Reminder: there are other placeholder items in the adapter that must be taken into account
                    if (position >= adapter.getItems().size())
                    {
                        position = adapter.getItems().size() - 1;
                        adapter.selectPicture(position);
                    }
                    else
                    {
                        // Or keep same position if deleting another image
                        adapter.selectPicture(position);
                    }
                    showSelectedPicture();
                }
            }
            else
            {
                ToastManager.getInstance().postWarning(getString(R.string.post_an_ad_step_1_error_cannot_access_file));
            }
            updateControls();
        }
    }

    /**
     * Selecting the position that is already selected does nothing, which avoids rebinding the
     * preview.
     */
    private void onPictureSelected(int position)
    {
        if (adapter.getSelectedPosition() != position)
        {
            adapter.selectPicture(position);

            showSelectedPicture();
        }
    }

    /**
     * The adapter's argument is ignored, and the listener gets a null view, which openPicker does
     * not read.
     */
    private void onAddClicked(Void dummy)
    {
        addClickListener.onClick(null);
    }

    /**
     * The drag moved the selected Picture, so its index is found again from the picture flags, and
     * every item is rebound.
     */
    private void onPicturesReordered(Void endPosition)
    {
        updateSelectionPositions();

        adapter.notifyItemRangeChanged(0, adapter.getItemCount());

        savePersistedData();
    }

    /**
     * The rotation happens only when the snackbar action is taken, and each time it adds 90 to the
     * stored angle without wrapping, so 270 becomes 360.
     */
    private void onRotateClicked(View view)
    {
        if (hasStorageAccess())
        {
            Snackbar snackbar = SnackbarHelper.make(getActivity(),
                222,
                true,
                coordinatorLayout,
                new SnackbarActions.SnackbarCallback()
                {
                    @Override
                    public void onAction()
                    {
                        // The selection may have been cleared while the snackbar was showing.
                        if (adapter.hasNoSelection())
                        {
                            return;
                        }

                        // Rotate picture by 90 degree
                        int position = adapter.getSelectedPosition();
                        Picture picture = (Picture) adapter.getItems().get(position);
                        picture.setRotationAngle(picture.getRotationAngle() + 90);
                        adapter.notifyItemChanged(position);

                        savePersistedData();
                        showSelectedPicture();
                    }

                    @Override
                    public void onDismissed()
                    {
                    }
                });

            // make can return null, in which case nothing is shown and no rotation can happen.
            if (snackbar != null)
            {
                snackbar.show();
            }
        }
        else
        {
            ToastManager.getInstance().postWarning(getString(R.string.post_an_ad_step_1_error_cannot_access_file));
        }
    }

    /**
     * The picker is capped at the hard photo limit; request code 87 must match the check in
     * onActivityResult.
     */
    private void openPicker(View view)
    {
        if (getContext() == null)
            return;

        int hardLimitMaxImages = MobileApiSystemConfigs.getHardLimitForMaxPhotos();

        Intent intent = ActivityNavigator.createImagePickerIntent(requireContext(), hardLimitMaxImages);
        startActivityForResult(intent, 87);
    }

    /**
     * On API 23 and above this always returns true; below that, a null cursor from the media store
     * query means no access.
     */
    private boolean hasStorageAccess()
    {
        // Before API 23, probe the media store to check that external images can be read
        if (Build.VERSION.SDK_INT < 23)
        {
            ContentResolver contentResolver = getContext().getContentResolver();
            String[] projection = {"_data"};
            Cursor cursor = contentResolver.query(UriUtils.parseUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()), projection, null, null, null);
            if (cursor == null)
            {
                return false;
            }
            cursor.close();
        }

        return true;
    }

    public static AdvertisePictureFragment newInstance()
    {
        return new AdvertisePictureFragment();
    }

    /**
     * Data copies the list, so later adapter edits do not change a snapshot already saved.
     */
    private void savePersistedData()
    {
        Data data = new Data(adapter.getPictures());

        getPersistedVariables().putSerializable("PERSISTED_DATA", data);
    }

    /**
     * Builds a fresh holder over the preview layout on each call and binds the selected picture
     * with animation; with no selection the preview stays as it was.
     */
    private void showSelectedPicture()
    {
        if (getContext() == null)
            return;

        if (adapter.hasSelection())
        {
            int position = adapter.getSelectedPosition();
            Picture selection = (Picture) adapter.getItems().get(position);

            PictureViewHolder holder = new PictureViewHolder(viewHolderLayout);
            holder.setAnimated(true);
            holder.bindPicture(selection);
        }
    }

    /**
     * Picture index i maps to adapter position i + 1; if no picture is flagged, the selection is
     * left unchanged.
     */
    private void updateSelectionPositions()
    {
        // Scan pictures for selected item and update data
        for (int i = 0; i < adapter.getPictures().size(); i++)
        {
            if (adapter.getPictures().get(i).isSelected())
            {
                // Add 1 for offset, as we always need the selected picture to be at index 1
                // without added placeholders for other view types
                adapter.selectPicture(i + 1);
            }
        }
    }

    /**
     * true only shows the spinner. false fades the content in from alpha 0 after 100 ms over 500
     * ms while the spinner fades out over 500 ms, and the spinner becomes GONE when its fade ends.
     */
    private void showLoading(boolean visibility)
    {
        if(visibility)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            contentLayout.setAlpha(0);
            ValueAnimator contentAnimator = ObjectAnimator.ofFloat(contentLayout,"alpha", 0f,1f);
            contentAnimator.setDuration(500).setStartDelay(100);

            ValueAnimator loadingAnimator = ObjectAnimator.ofFloat(progressBar,"alpha",1f,0f);

            loadingAnimator.setDuration(500).addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    progressBar.setVisibility(View.GONE);
                }
            });

            AnimatorSet animatorSet =  new AnimatorSet();
            animatorSet.playTogether(loadingAnimator,contentAnimator);
            animatorSet.start();
        }
    }

    /**
     * The answer comes back through onPositive or onNegative, since this fragment implements
     * AlertDialogCallback.
     */
    private void showApplyDialog()
    {
        if (getContext() == null)
            return;

        AlertDialogContext dialogContext = new AlertDialogContext().setMessage(getString(R.string.advertise_picture_apply_modifications_description))
            .setPositiveButtonText(getString(R.string.apply))
            .setNegativeButtonText(getString(R.string.cancel))
            .setNegativeButtonTextColor(ColorCompat.getColor(getContext(), R.color.gray_black));

        AlertDialogCallbackFragment.newInstance(dialogContext)
            .show(getChildFragmentManager(), AlertDialogCallbackFragment.class.getName());
    }

    @Override
    protected Screens.PostStep getPostStep()
    {
        return Screens.PostStep.Photos;
    }

    /**
     * On the first step the pictures are saved, then the flow exits. On later steps the dialog
     * appears only when edits were persisted; otherwise the step goes back directly.
     */
    @Override
    protected void onBackOrExit(MenuItem item)
    {
        if (isNotFirstStep())
        {
            if (hasPersistedData())
            {
                showApplyDialog();
            }
            else
            {
                navigateBack();
            }
        }
        else
        {
            saveSelectedPictures();
            getAdvertiseFragment().exitFlow();
        }
    }

    @Override
    public void onNegative(AlertDialogContext dialogContext)
    {
        // Goes back without writing the adapter's pictures to the listing request, so the edits
        // are dropped.
        navigateBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 87)
        {
            // Only an OK result with a "RESULT_DATA_IMAGES" extra holding at least one path adds
            // pictures; the add counts as a user edit.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("RESULT_DATA_IMAGES"))
            {
                List<String> paths = data.getExtras().getStringArrayList("RESULT_DATA_IMAGES");
                if (paths != null && paths.size() > 0)
                {
                    List<Picture> pictures = Picture.from(paths);
                    addPictures(pictures, false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_advertise_picture, container, false);

        // Needs the parent fragment's view to exist already; rotate snackbars are anchored to this
        // layout.
        coordinatorLayout = (CoordinatorLayout) getParentFragment().getView().findViewById(R.id.coordinator_post_an_ad_layout);
        contentLayout = rootView.findViewById(R.id.advertise_picture_layout);
        viewHolderLayout = rootView.findViewById(R.id.advertise_picture_view_holder_layout);
        addButton = rootView.findViewById(R.id.advertise_picture_add_button);
        gridListLayout = rootView.findViewById(R.id.advertise_picture_grid_list_layout);
        pictureList = rootView.findViewById(R.id.advertise_picture_grid_list);
        tipsLayout = rootView.findViewById(R.id.linear_post_an_ad_step_1_tips);
        progressBar = rootView.findViewById(R.id.progress_bar);

        // The top space is shown only when the host is an AdvertiseFlowFragment.
        if (getAdvertiseFragment() instanceof AdvertiseFlowFragment)
            rootView.findViewById(R.id.advertise_picture_top_space).setVisibility(View.VISIBLE);

        addButton.setOnClickListener(addClickListener);

        // The adapter must exist before pictures are loaded, and the buttons must be bound before
        // updateControls runs.
        setupAdapter();
        bindRotateButton(rootView);
        bindDeleteButton(rootView);

        // Without system configs, ad specific fields are fetched before showing the pictures
        if (getAdvertiseFragment().getAdSpecificFields() != null)
        {
            loadPicturesFromListing();
            updateControls();
            showLoading(false);
        }
        else
        {
            // Publishing stays blocked until the fields reply arrives and re-enables the button.
            getAdvertiseFragment().setPrimaryButtonEnabled(false);
            loadAdSpecificFields();
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        getToolbar().setTitle(getString(R.string.post_an_ad_step_1_title)).setCloseAction(this::onBackOrExit);
    }

    @Override
    public void onPositive(AlertDialogContext dialogContext)
    {
        saveSelectedPictures();
        navigateBack();
    }

    /**
     * Selection decides between the edit view and the empty tips view. On later steps the label is
     * always apply modifications, and delete is hidden when one picture is left, so a listing that
     * is being edited keeps at least one picture.
     */
    protected void updateControls()
    {
        String actionText;

        if (adapter.hasSelection())
        {
            tipsLayout.setVisibility(View.GONE);
            gridListLayout.setVisibility(View.VISIBLE);
            viewHolderLayout.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);

            // Default button text when image is selected
            actionText = getString(R.string.post_an_ad_next);
        }
        else
        {
            tipsLayout.setVisibility(View.VISIBLE);
            gridListLayout.setVisibility(View.GONE);
            viewHolderLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);

            actionText = getString(R.string.post_an_ad_step_1_skip);
        }

        // Delete button should be hidden when there is only one image present
        if (isNotFirstStep() && adapter.getPictures().size() == 1)
        {
            deleteButton.setVisibility(View.GONE);
        }

        if (isNotFirstStep())
            actionText = getString(R.string.apply_modifications);

        getAdvertiseFragment().setButtonText(actionText);
    }

    /**
     * Both branches write the pictures into the listing request before the exit action is
     * returned: the first step then moves on to the info step, and later steps go back.
     */
    @Override
    public ExitHandler createExitHandler()
    {
        if (isFirstStep())
        {
            saveSelectedPictures();
            return () -> showInfoStep();
        }
        else
        {
            saveSelectedPictures();
            return () -> navigateBack();
        }
    }

    protected void saveSelectedPictures()
    {
        List<Picture> pictures = adapter.getPictures();
        getAdvertiseFragment().getListingRequest().getDetail().setPictures(pictures);
    }

    /**
     * Serializable snapshot of the picture list, stored in the persisted variables under
     * "PERSISTED_DATA".
     */
    private static final class Data implements Serializable
    {
        private final List<Picture> pictures;

        public List<Picture> getPictures()
        {
            return pictures;
        }

        private Data(List<Picture> pictures)
        {
            this.pictures = new ArrayList<>(pictures);
        }
    }

}
