/*
 * Creates a saved search from a listing query, or overwrites a saved search the user picks, inside
 * a bottom-sheet page of a parent dialog. onCreateView reads the query from the arguments,
 * restores any picked search after recreation and calls bindSavedSearch. bindSavedSearch switches
 * between new mode, which prefills the name from the query, and replace mode, which copies the
 * picked search's name and switches. The replace button pushes ReplaceSearchFragment, and its
 * result returns through onActivityResult, which rebinds. Submitting checks the name, inserts or
 * updates through SavedSearchService, and saveCallback reports the outcome with toasts and closes
 * the parent dialog.
 */
package com.belnono.features.search.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.Error;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.SavedSearchInfo;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.requestobjects.SaveSearchQueryRequest;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.belnono.features.shared.ui.components.other.fields.FieldSwitch;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import ui.base.BaseBottomSheetFragment;
import app.dialog3.BaseDialogFragment;
import app.dialog3.DefaultDialogFragment;
import keyboard.KeyboardUtils;
import app.notification.PushTokenManager;
import shared.notify.ToastManager;
import app.config.CategoryRepository;
import app.config.SavedSearchService;
import app.config.SystemConfigRepository;

public class SaveSearchFragment extends BaseBottomSheetFragment {

    private TextButton submitButton;
    private FieldText nameField;
    private FieldSwitch notificationsSwitch, emailSwitch;
    private TextView selectedSearchLabel;
    /**
     * After onCreateView the query is never null; it falls back to an empty ListingSearchQuery.
     */
    private ListingSearchQuery query;
    /**
     * Null means a new search will be inserted. Non-null means this search will be updated. The
     * value survives recreation through onSaveInstanceState.
     */
    private SavedSearchInfo savedSearch;

    /**
     * The same callback serves both insertSavedSearch and updateSavedSearch, so its messages do
     * not tell the two apart.
     */
    private final DefaultCallback<String> saveCallback  = new DefaultCallback<String>() {
        @Override
        public void success(String response) {
            // Fragment.getString throws IllegalStateException when the fragment is detached, so
            // the success toast is posted only while an activity is attached.
            if (getActivity() != null) {
                ToastManager.getInstance().postSuccess(getString(R.string.saved_search_success));
            }

            super.success(response);
        }

        @Override
        public void failure(DefaultRequest request, VolleyError volleyError) {
            // Only failures that carry a response body produce a toast here. For example, an error
            // with no networkResponse shows nothing in this method.
            if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null) {

                final Gson gson = new Gson();
                // The body bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                final String json = new String(volleyError.networkResponse.data);
                Error error;
                try {
                    // Gson returns null for an empty body and throws on malformed JSON. Both cases
                    // leave error null and keep the generic message.
                    error = gson.fromJson(json, Error.class);
                } catch (JsonParseException e) {
                    error = null;
                }

                int errorStringId = R.string.error_toast_connection_generic;

                if (error != null) {
                    String code = error.getCode();

                    // This switches on a String, so a null code is mapped to an empty one. An
                    // unknown or missing code keeps the generic connection message.
                    switch (code == null ? "" : code) {
                        case "SAVE_SEARCH_MAX_REACHED":
                            errorStringId = R.string.saved_search_error_max_saved_search;
                            break;

                        case "SAVE_SEARCH_MAX_ALERT_REACHED":
                            errorStringId = R.string.saved_search_error_max_alerts;
                            break;

                        case "SAVE_SEARCH_MAX_NOTIFICATION_REACHED":
                            errorStringId = R.string.saved_search_error_max_notifications;
                            break;
                    }
                }

                if (getContext() != null) {
                    ToastManager.getInstance().postError(getContext().getString(errorStringId));
                }
            }
        }

        @Override
        public void finish() {
            // finish dismisses the whole parent dialog, not just this page.
            dismiss();
        }

        @Override
        public void noConnection(DefaultRequest request) {
            // The check on getActivity skips the connection toast when the fragment is no longer
            // attached.
            if (getActivity() != null) {
                ToastManager.getInstance().showConnectionFailure(getContext());
            }
        }
    };

    public SaveSearchFragment() {
    }

    private void onSubmitClicked(View v) {
        submitSearch();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onReplaceClicked(View v) {
        openReplaceFragment();
    }

    private void submitSearch() {
        // An empty name sends no request and only shows a warning toast.
        boolean isValid = nameField.getEditText() != null && nameField.getEditText().length() != 0;

        if (isValid) {
            SaveSearchQueryRequest request = new SaveSearchQueryRequest();
            request.setName(nameField.getEditText());
            // The email switch maps to the alerts flag, and the notifications switch maps to the
            // notifications flag.
            request.setGeneratingAlerts(emailSwitch.getSwitch().isChecked());
            request.setGeneratingNotifs(notificationsSwitch.getSwitch().isChecked());
            request.setQuery(query);

            // The choice between update and insert depends only on whether a search was picked on
            // the replace page.
            if (savedSearch != null) {
                SavedSearchService.getInstance().updateSavedSearch(getActivity(), savedSearch.getId(), request, saveCallback);
            } else {
                SavedSearchService.getInstance().insertSavedSearch(getActivity(), request, saveCallback);
            }

            // The push token is refreshed as soon as the request is started, whatever its outcome.
            PushTokenManager.getInstance().refreshToken(getContext());

        } else {
            ToastManager.getInstance().postWarning(getString(R.string.saved_search_error_name));
        }
    }

    /**
     * The name is filled with the first available of keywords, category title or the
     * all-categories label. For example, a query with keywords "bike" and a category set gets the
     * name "bike".
     */
    private void populateKeywords() {
        boolean hasKeywords = !TextUtils.isEmpty(query.getKeywords());
        boolean hasCategory = query.hasValue(ApiFilterName.categoryId.name());
        boolean hasSubCategory = query.hasValue(ApiFilterName.subCategoryId.name());

        if (hasKeywords) {
            nameField.setText(query.getKeywords());

        } else if (hasCategory) {
            // The category criterion's value must be a decimal long, because Long.parseLong throws
            // on anything else.
            long catId = Long.parseLong(query.getCriterion(ApiFilterName.categoryId.name()).getValue());

            // The name is set inside the repository callback, so it is filled in whenever the
            // category is delivered.
            CategoryRepository.getInstance().fetchCategoryByGroupId(catId, category -> {
                setCategoryText(hasSubCategory, category);
            });
        } else {
            nameField.setText(getString(R.string.search_auto_complete_all_categories));
        }
    }

    private void openReplaceFragment() {
        if (getContext() != null && getView() != null) {
            // The keyboard is hidden before the page switch. The current savedSearch is passed on
            // so the replace list preselects it.
            KeyboardUtils.hideKeyboard(getContext(), getView());
        }

        if (getParentFragment() instanceof DefaultDialogFragment) {
            ((DefaultDialogFragment) getParentFragment()).showFragment(ReplaceSearchFragment.newInstance(savedSearch));
        }
    }

    private void dismiss() {
        // A parent that is present is cast to BaseDialogFragment, and a null parent leaves nothing
        // to dismiss.
        BaseDialogFragment dialog = (BaseDialogFragment) getParentFragment();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setCategoryText(boolean hasSubCategory, Category category) {

        // For example, with group title "Vehicles" and a subcategory whose id matches and whose
        // title is "Cars", the name becomes "Vehicles - Cars". With no matching id it falls back
        // to "Vehicles".
        if (hasSubCategory) {
            long subCategoryId = Long.parseLong(query.getCriterion(ApiFilterName.subCategoryId.name()).getValue());

            for (SubCategory subCategory : category.getSubCategories()) {
                if (subCategory.getCategoryId() == subCategoryId) {
                    String name = category.getGroupTitle() + " - " + subCategory.getCategoryTitle();
                    nameField.setText(name);
                    return;
                }
            }
        }

        nameField.setText(category.getGroupTitle());
    }

    public static SaveSearchFragment newInstance(ListingSearchQuery query) {
        SaveSearchFragment saveSearchFragment = new SaveSearchFragment();
        Bundle bundle = new Bundle();
        // The query is stored under the class's simple name, "ListingSearchQuery", which
        // onCreateView reads back.
        bundle.putSerializable(ListingSearchQuery.class.getSimpleName(), query);
        saveSearchFragment.setArguments(bundle);
        return saveSearchFragment;
    }

    private void bindSavedSearch() {

        // Hint animation is turned off while the fields are filled from code and turned back on at
        // the end of the method.
        nameField.getEditTextView().setHintAnimationEnabled(false);

        if (savedSearch == null) {
            // New mode defaults to notifications on and email off, and it recomputes the name from
            // the query.
            notificationsSwitch.getSwitch().setCheckedAndIgnoreListeners(true);
            emailSwitch.getSwitch().setCheckedAndIgnoreListeners(false);
            selectedSearchLabel.setVisibility(View.GONE);
            submitButton.getTextView().setText(getString(R.string.saved_search_button_submit));
            populateKeywords();
        }
        else {
            // Replace mode copies the picked search's name and flags, and shows that name as the
            // selected label.
            nameField.setText(savedSearch.getName());
            notificationsSwitch.getSwitch().setCheckedAndIgnoreListeners(savedSearch.isGeneratingNotifs());
            emailSwitch.getSwitch().setCheckedAndIgnoreListeners(savedSearch.isGeneratingAlerts());
            selectedSearchLabel.setVisibility(View.VISIBLE);
            selectedSearchLabel.setText(savedSearch.getName());
            submitButton.getTextView().setText(getString(R.string.replace));
        }

        nameField.getEditTextView().setHintAnimationEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent is ignored, but an Intent whose extra is null clears savedSearch and
        // rebinds in new mode.
        if (data == null) {
            return;
        }

        if (requestCode == ReplaceSearchFragment.REQUEST_CODE && resultCode == ReplaceSearchFragment.RESULT_CODE) {
            savedSearch = (SavedSearchInfo) data.getSerializableExtra(ReplaceSearchFragment.PARAM_KEY_SAVED_SEARCH);
            bindSavedSearch();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_save_search, container, false);
        Bundle args = getArguments();

        submitButton = view.findViewById(R.id.confirmationButton);
        submitButton.setOnClickListener(this::onSubmitClicked);

        view.findViewById(R.id.cancelButton).setOnClickListener(this::onCancelClicked);
        view.findViewById(R.id.save_search_replace_button).setOnClickListener(this::onReplaceClicked);

        nameField = view.findViewById(R.id.save_search_edit_keyword);
        notificationsSwitch = view.findViewById(R.id.save_search_switch_notifications);
        emailSwitch = view.findViewById(R.id.save_search_switch_email);
        selectedSearchLabel = view.findViewById(R.id.save_search_replace_button_selected_search);

        nameField.getEditTextView().setSingleLine();
        // The name's maximum length comes from the cached system configuration.
        nameField.getEditTextView().setMaxLength(SystemConfigRepository.getInstance().getCachedConfigs().getSavedSearchNameMaxLength());

        // A missing or null query argument is replaced by an empty query, so populateKeywords
        // always has a query to read.
        if (args != null && args.containsKey(ListingSearchQuery.class.getSimpleName()) && args.get(ListingSearchQuery.class.getSimpleName()) != null) {
            this.query = (ListingSearchQuery) args.getSerializable(ListingSearchQuery.class.getSimpleName());
        } else {
            this.query = new ListingSearchQuery();
        }

        // Only the picked search is restored here, because the query is always read again from the
        // arguments.
        if (savedInstanceState != null) {
            savedSearch = (SavedSearchInfo) savedInstanceState.getSerializable("SAVED_INSTANCE_SELECTED_SAVED_SEARCH");
        }

        // Binding runs only after every view has been looked up and the query has been set, since
        // bindSavedSearch uses all of them.
        bindSavedSearch();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // This key must match the one read in onCreateView, or the picked search is lost when the
        // fragment is recreated.
        savedInstanceState.putSerializable("SAVED_INSTANCE_SELECTED_SAVED_SEARCH", savedSearch);
    }

}
