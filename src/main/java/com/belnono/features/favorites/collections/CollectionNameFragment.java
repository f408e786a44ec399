/*
 * Lets the user type a name for a bookmarks group, either to create a new group or to rename an
 * existing one. The group and the mode ordinal come in as arguments. The mode only changes the
 * texts and the prefill, while saveGroup picks rename or create by whether the group has an id.
 * Both the confirm button and the keyboard send action trim the text and call saveGroup, which
 * rejects an empty name with a warning toast. On success the saved group becomes the selected
 * group, and the owner two parents up is notified if it implements GroupSavedListener.
 */
package com.belnono.features.favorites.collections;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tracking2.AnalyticsTracker;
import app.dialog3.BaseDialogFragment;
import ui.base.BaseBottomSheetFragment;
import keyboard.KeyboardUtils;
import util.CollectionUtils;
import app.config.FavoritesManager;
import app.config.SystemConfigRepository;
import app.collections.CollectionsHelper;
import shared.notify.ToastManager;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.BookmarksGroup;
import com.belnono.data.objects.BookmarksGroupsResult;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

public class CollectionNameFragment extends BaseBottomSheetFragment {

    public static CollectionNameFragment newCreateInstance() {
        // Create mode with an empty group, so the layout's own texts are kept.
        return newInstance(new BookmarksGroup(), Mode.CREATE);
    }

    public static CollectionNameFragment newInstance(BookmarksGroup group, Mode mode) {
        CollectionNameFragment fragment = new CollectionNameFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_BOOKMARK_GROUP", group);
        // The mode is stored as its ordinal and read back by getMode, so changing the order of the
        // constants changes what stored arguments mean.
        bundle.putInt("ARG_MODE", mode.ordinal());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_name, container, false);

        TextView title = view.findViewById(R.id.fragment_collection_name_title);
        FieldText fieldText = view.findViewById(R.id.fragment_collection_name_edit_text);

        TextButton confirmButton = view.findViewById(R.id.confirmationButton);
        TextButton cancelButton = view.findViewById(R.id.cancelButton);

        // Only edit mode swaps in the rename texts and prefills the current name, with the cursor
        // placed after its last character.
        if (getMode() == Mode.EDIT) {
            title.setText(getString(R.string.collections_rename_dialog_title));
            confirmButton.getTextView().setText(getString(R.string.rename));
            fieldText.setHint(getString(R.string.collections_rename_dialog_hint));
            fieldText.setText(getGroupArg().getName());
            fieldText.getEditTextView().setSelection(getGroupArg().getName().length());
        }

        // The length limit comes from the cached system config.
        fieldText.setLimit(SystemConfigRepository.getInstance().getCachedConfigs().getBookmarksGroupNameMaxLength());

        // The keyboard shows a send key, which onEditorAction treats the same as confirm.
        fieldText.getEditTextView().setImeOptions(EditorInfo.IME_ACTION_SEND);
        fieldText.getEditTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        KeyboardUtils.showKeyboard(getContext(), fieldText.getEditTextView());

        fieldText.getEditTextView().setOnEditorActionListener((v, actionId, event) -> onEditorAction(fieldText, v, actionId, event));

        confirmButton.setOnClickListener(v -> onConfirmClicked(fieldText, v));
        cancelButton.setOnClickListener(this::onCancelClicked);

        return view;
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private boolean onEditorAction(FieldText fieldText, TextView v, int actionId, KeyEvent event) {
        // Only the send action saves and consumes the event; other actions return false and are
        // left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            saveGroup(fieldText, fieldText.getEditText().trim());
            return true;
        }

        return false;
    }

    private void onConfirmClicked(FieldText fieldText, View v) {
        saveGroup(fieldText, fieldText.getEditText().trim());
    }

    private void saveGroup(FieldText fieldText, String name) {
        // Checked after trimming, so a name of only spaces counts as empty; the error message
        // names the field by its hint.
        if (TextUtils.isEmpty(name)) {
            String error = getString(R.string.post_an_ad_error_required, fieldText.getHint());
            ToastManager.getInstance().postWarning(error);
            return;
        }

        // The owner and callback are resolved now, before dismiss(), so the async callbacks below
        // use these captured values and do not walk the fragment parents later.
        BaseBottomSheetFragment ownerFragment = getOwnerFragment();
        GroupSavedListener callback = getCallback();

        // A group with an id is renamed; one without an id is created.
        if (getGroupArg().getId() != null) { // rename
            BookmarksGroup mockGroup = BookmarksGroup.from(name, getGroupArg());

            // The trace is stopped in finish whatever the result, so each start has a matching
            // stop.
            AnalyticsTracker.startTrace(ownerFragment, "renameGroup");

            FavoritesManager.getInstance().renameGroup(mockGroup, new DefaultCallback<BookmarksGroup>() {
                @Override
                public void finish() {
                    super.finish();

                    if (getResultType() == ResultType.Success) {
                        // Only on success does the renamed group become the selected one and the
                        // owner get told; a failure changes nothing here.
                        CollectionsHelper.setSelectedGroup(GroupCollectionModel.from(mockGroup));

                        if (callback != null) {
                            callback.onGroupSaved(mockGroup);
                        }
                    }

                    AnalyticsTracker.stopTrace(ownerFragment, "renameGroup");
                }
            });
        } else { // create new
            AnalyticsTracker.startTrace(ownerFragment, "createGroup");
            BookmarksGroup mockGroup = BookmarksGroup.from(name, getGroupArg());
            // The response lists groups, and the new one is picked out of it by findMatchingGroup.
            FavoritesManager.getInstance().addListingsToGroup(getContext(), mockGroup, new DefaultCallback<BookmarksGroupsResult>() {
                @Override
                public void finish() {
                    super.finish();

                    BookmarksGroup group = null;

                    if (getResultType() == ResultType.Success) {
                        group = findMatchingGroup(mockGroup, getResponse());

                        if (group != null) {
                            CollectionsHelper.setSelectedGroup(GroupCollectionModel.from(group));

                            if (callback != null) {
                                callback.onGroupSaved(group);
                            }
                        } else {
                            // A successful response without a matching group clears the selection;
                            // a failed request leaves it untouched.
                            CollectionsHelper.clearSelectedGroup();
                        }
                    }

                    AnalyticsTracker.stopTrace(ownerFragment, "createGroup");
                }
            });
        }

        // Runs right after the request is sent, so the dialog closes before either callback
        // arrives.
        dismiss();
    }

    private void dismiss() {
        // Expects the parent to be the dialog hosting this fragment; with no parent, nothing is
        // dismissed.
        BaseDialogFragment dialog = (BaseDialogFragment) getParentFragment();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Nullable
    private BookmarksGroup findMatchingGroup(BookmarksGroup group, BookmarksGroupsResult result) {
        // Returns the first group whose name and bookmark ids both equal those of the sent group;
        // for example, two groups with the same name but different ids resolve to the one whose
        // ids match.
        for (BookmarksGroup resultGroup : result.getBookmarkGroups()) {
            if (resultGroup.getName().equals(group.getName()) && CollectionUtils.areEqual(resultGroup.getBookmarksIds(), group.getBookmarksIds())) {
                return resultGroup;
            }
        }

        return null;
    }

    private BaseBottomSheetFragment getOwnerFragment() {
        // Two steps up: this fragment's parent is the hosting dialog, and the dialog's parent is
        // the fragment that opened it.
        return (BaseBottomSheetFragment) getParentFragment().getParentFragment();
    }

    @Nullable
    private GroupSavedListener getCallback() {
        // Returns null when the owner does not implement the listener; saving still works, but no
        // one is told.
        return getOwnerFragment() instanceof GroupSavedListener ? (GroupSavedListener) getOwnerFragment() : null;
    }

    private BookmarksGroup getGroupArg() {
        return getSerializableArgument("ARG_BOOKMARK_GROUP", BookmarksGroup.class);
    }

    private Mode getMode() {
        // A missing mode argument falls back to CREATE.
        int modeKey = requireArguments().getInt("ARG_MODE", Mode.CREATE.ordinal());
        return Mode.values()[modeKey];
    }

    public enum Mode {
        CREATE, EDIT
    }

    public interface GroupSavedListener {
        void onGroupSaved(BookmarksGroup group);
    }
}
