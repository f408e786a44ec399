/*
 * Builds a form of custom listing fields from a list of sections. Each field goes into one shared
 * container, or, when grouping is on, into a group view keyed by its group code. Subclasses choose
 * which fields to drop through isSkippedField. init must inflate the container before loadSections
 * runs. loadSections stores sections and groupViews, which validateRequiredFields, getFieldsErrors
 * and refreshGroups read, and each of those returns early while they are unset. inGroup and
 * currentGroupView describe the field being added: loadSections sets them and addFieldView reads
 * them during the same call.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.ui.components.other.fields.FieldClassificationSwitch;
import com.belnono.features.shared.ui.components.other.fields.FieldList;
import com.belnono.features.shared.ui.components.other.fields.FormField;
import com.dralavik.belnono.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listing.ui.ListingFieldFactory;
import app.util.DeviceUtils;
import app.util2.ViewFinder;
import ui.field.callbacks.FieldCallbacks;

public abstract class MandatoryFieldsView extends base.BaseTabLayout {

    protected List<CustomFieldSection> sections;

    /**
     * Maps group code to its view; loadSections recreates it, so groups from an earlier load are
     * not reused.
     */
    private HashMap<String, FieldGroupView> groupViews;
    private FieldGroupView currentGroupView;
    private boolean inGroup;
    private LinearLayout fieldsContainer;

    public MandatoryFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The group is registered and appended to the container when its first field arrives, so it
     * sits at that field's position; later fields with the same code are added into it.
     */
    private FieldGroupView createGroupView(CustomField customField, ListingCreationUpdateInfo listingDetail) {
        FieldGroupView groupView = new FieldGroupView(getContext());
        groupView.bindInfo(listingDetail, customField);
        groupViews.put(customField.getGroupInfo().getGroupCode(), groupView);
        fieldsContainer.addView(groupView);
        return groupView;
    }

    /**
     * Puts the field's header above its classification layout. The BELOW rule uses headerView's
     * id, so the header needs an id for the information to sit under it.
     */
    private RelativeLayout stackViews(View headerView, LinearLayout information) {
        RelativeLayout wrapper = new RelativeLayout(getContext());
        // These are LinearLayout params because the wrapper becomes a child of the LinearLayout
        // container or a group.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.addRule(RelativeLayout.BELOW, headerView.getId());
        wrapper.setLayoutParams(params);
        wrapper.addView(headerView, headerParams);
        wrapper.addView(information, infoParams);
        return wrapper;
    }

    private boolean containsGroup(CustomField customField){
        return groupViews.containsKey(customField.getGroupInfo().getGroupCode());
    }

    protected void addDateField(AdvertiseBaseProcessFragment fragment, ListingCreationUpdateInfo listingDetail, CustomField customField) {
        FormField formField = ListingFieldFactory.createDateField(fragment, listingDetail, customField);
        addFieldView(customField, formField.getView());
    }

    protected void addListField(Fragment fragment, ListingCreationUpdateInfo listingDetail, CustomField customField) {
        LinearLayout information = ListingFieldFactory.createClassificationLayout(getContext(), listingDetail, customField);
        FormField listField = ListingFieldFactory.createListField(fragment, information, listingDetail, customField);
        // Grouped list fields get a narrower drop-down, 180dp converted to pixels.
        if (inGroup && listField instanceof FieldList) {
            ((FieldList) listField).setDropDownWidth(DeviceUtils.dpToPxInt(180));
        }
        addFieldView(customField, stackViews(listField.getView(), information));
    }

    protected void addMemoField(ListingCreationUpdateInfo listingDetail, CustomField customField) {
        FormField formField = ListingFieldFactory.createMemoField(getContext(), listingDetail, customField);
        addFieldView(customField, formField.getView());
    }

    protected void addCheckboxField(ListingCreationUpdateInfo listingDetail, CustomField customField) {
        FormField formField = ListingFieldFactory.createSwitchField(getContext(), listingDetail, customField);
        addFieldView(customField, formField.getView());
    }

    protected void addTextField(ListingCreationUpdateInfo listingDetail, CustomField customField) {
        FormField formField = ListingFieldFactory.createTextField(getContext(), listingDetail, customField);
        addFieldView(customField, formField.getView());
    }

    /**
     * A grouped view is added to the current group, and the first FormField found inside it is
     * bound to groupUpdater. Any edit then revalidates that group. Ungrouped views are appended to
     * the container.
     */
    protected void addFieldView(CustomField customField, View view) {
        if (inGroup) {
            currentGroupView.addField(customField, view);
            // Grouped views are cast to ViewGroup, so every field view passed here while inGroup
            // must be a ViewGroup.
            final FormField formField = ViewFinder.findView((ViewGroup) view, FormField.class);
            if (formField != null) {
                FieldCallbacks.bindCallback(formField, groupUpdater(currentGroupView));
            }
        } else {
            fieldsContainer.addView(view);
        }
    }

    protected void addSectionTitle(CustomFieldSection section) {
        // Sections with an empty name get neither a title nor a separator.
        if (!TextUtils.isEmpty(section.getSectionName())) {
            TextView titleTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.text_listing_dynamic_field_title, fieldsContainer, false);
            titleTextView.setText(section.getSectionName());
            // Add separator if not the first view displayed
            if (fieldsContainer.getChildCount() != 0) {
                View separator = new View(getContext());
                LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPxInt(1));
                separator.setLayoutParams(separatorParams);
                separator.setBackgroundColor(resolveColor(R.color.gray_separator));
                fieldsContainer.addView(separator);
            }
            fieldsContainer.addView(titleTextView);
        }
    }

    /**
     * Called after updateFieldEnabled, so skipped fields still have their enabled flag refreshed.
     */
    protected abstract boolean isSkippedField(CustomField customField);

    /**
     * Must run after init, because it uses fieldsContainer, and it must run before
     * refreshGroups, which does nothing until groupViews exists. Calling it twice appends a second
     * copy of the fields unless clearFields runs first.
     */
    public void loadSections(AdvertiseBaseProcessFragment fragment, Fragment fragmentParent, ListingCreationUpdateInfo listingDetail, List<CustomFieldSection> sections, boolean isEditor, boolean groupingEnabled) {
        this.sections = sections;
        groupViews = new HashMap<>();
        for (CustomFieldSection section : sections) {
            // The title is added lazily, only before the first field that is not skipped. A
            // section whose fields are all skipped shows no title.
            boolean shownTitle = false;
            for (CustomField customField : section.getFields()) {
                updateFieldEnabled(fragment, customField);
                if (isSkippedField(customField))
                    continue;

                if (!shownTitle) {
                    addSectionTitle(section);
                    shownTitle = true;
                }

                inGroup = false;
                // The group view is found or created before addField runs, because addFieldView
                // puts the field into currentGroupView. When grouping is off, currentGroupView may
                // still hold an earlier group, but inGroup is false, so it is ignored.
                if (customField.isPartOfAGroup() && groupingEnabled) {
                    if (containsGroup(customField)) {
                        currentGroupView = groupViews.get(customField.getGroupInfo().getGroupCode());
                    } else {
                        currentGroupView = createGroupView(customField, listingDetail);
                    }
                }
                inGroup = customField.isPartOfAGroup() && groupingEnabled;
                addField(fragment, fragmentParent, listingDetail, customField);
            }
        }
        // Saved state is applied only after the field views exist, so restored values land in the
        // newly built fields.
        if (getRestoredState() != null){
            onRestoreInstanceState(getRestoredState());
        }
    }


    /**
     * In the editor (not creating), a field with a non-empty classification is disabled. Every
     * other field is set enabled explicitly, so a field disabled in an earlier pass becomes
     * editable again.
     */
    protected void updateFieldEnabled(AdvertiseBaseProcessFragment fragment, CustomField customField){
        // Disable fields for editor when the field has values defined by Classification
        if (!fragment.isCreating() && customField.getClassification() != null && customField.getClassification().length > 0) {
            customField.setEnabled(false);
        } else {
            customField.setEnabled(true);
        }
    }

    /**
     * Provides the callback bound to a grouped field. By default, it updates
     * the group view validation state.
     */
    public FieldCallbacks.SimpleCallback groupUpdater(final FieldGroupView fieldGroupView) {
        return new FieldCallbacks.SimpleCallback() {
            @Override
            public void invoke() {
                // Revalidates the whole group that holds the edited field.
                fieldGroupView.updateValidationState();
            }
        };
    }

    /**
     * Only the views are removed; sections and groupViews stay until the next loadSections
     * replaces them.
     */
    public void clearFields() {
        fieldsContainer.removeAllViews();
    }

    /**
     * Safe to call before init; the call is simply ignored until the container exists.
     */
    public void setCheckedByTag(String tag, boolean checked) {
        if (fieldsContainer == null)
            return;
        View viewWithTag = fieldsContainer.findViewWithTag(tag);
        // Only FieldClassificationSwitch views react; any other view with the tag is left as is.
        if (viewWithTag instanceof FieldClassificationSwitch) {
            ((FieldClassificationSwitch) viewWithTag).setChecked(checked);
        }
    }

    /**
     * Marks every empty required field with an error that names the field's title. Fields are
     * found by a view tag equal to the custom field id.
     */
    public void validateRequiredFields() {
        if (sections == null) {
            return;
        }
        for (CustomFieldSection section : sections) {
            for (CustomField customField : section.getFields()) {
                // Both the CustomField and its FormField must be required, and the field must be
                // empty, for an error to be set.
                if (customField.isRequired()) {
                    FormField formField = (FormField) findViewWithTag(customField.getId());
                    if (formField != null && formField.isRequired() && formField.isEmpty()) {
                        formField.setError(getResources().getString(R.string.post_an_ad_error_required, customField.getTitle()));
                    }
                }
            }
        }
    }

    /**
     * Runs validateFields on every group; this does nothing before loadSections has created
     * groupViews.
     */
    public void refreshGroups() {
        if (groupViews == null) {
            return;
        }
        for (FieldGroupView groupView : groupViews.values()) {
            groupView.validateFields();
        }
    }

    /**
     * Collects current error texts keyed by custom field id. Fields without an error, or without a
     * tagged view, are left out, and the map is empty before loadSections.
     */
    public Map<String, String> getFieldsErrors() {
        Map<String, String> errors = new HashMap<>();
        if (sections == null) {
            return errors;
        }
        for (CustomFieldSection section : sections) {
            for (CustomField customField : section.getFields()) {
                FormField formField = (FormField) findViewWithTag(customField.getId());
                if (formField != null && !TextUtils.isEmpty(formField.getError())) {
                    errors.put(customField.getId(), formField.getError());
                }
            }
        }
        return errors;
    }

    @Override
    public void init(AttributeSet attrs) {
        // Inflates the layout and keeps the container; addSectionTitle, addFieldView and
        // clearFields all need it.
        inflate(getContext(), R.layout.view_post_an_ad_mandatory_fields, this);
        fieldsContainer = findViewById(R.id.view_post_an_ad_mandatory_fields_layout);
    }

    /**
     * Dispatches on field type; a type not listed adds no view. List fields take fragmentParent,
     * while date fields take the process fragment.
     */
    protected void addField(AdvertiseBaseProcessFragment fragment, Fragment fragmentParent, ListingCreationUpdateInfo listingDetail, CustomField customField) {
        if (customField.getType() == CustomField.Type.CHECKBOX) {
            addCheckboxField(listingDetail, customField);
        } else if (customField.getType() == CustomField.Type.DATE) {
            addDateField(fragment, listingDetail, customField);
        } else if (customField.getType() == CustomField.Type.LIST) {
            addListField(fragmentParent, listingDetail, customField);
        } else if (customField.getType() == CustomField.Type.MEMO) {
            addMemoField(listingDetail, customField);
        } else if (customField.getType() == CustomField.Type.TEXT) {
            addTextField(listingDetail, customField);
        }
    }
}
