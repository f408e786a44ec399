/*
 * Builds the form views for a listing's custom fields, one builder per field type, and keeps the
 * listing's extra info and classifications in step with the user's choices. Each builder tags the
 * view and gives it an id from the field id, preloads the saved answer found by findExtraInfo, and
 * installs a callback that writes changes back through addExtraInfoItem. Classification switches
 * sit in a layout from createClassificationLayout, where each inner container and switch is tagged
 * by classification code. The list field's listener finds them by those tags, so that layout must
 * be built first and passed to createListField. The listing object is mutable state shared by all
 * of these callbacks.
 */
package app.listing.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.advertise.dialogs.ClassificationFieldAlertDialog;
import app.util.DeviceUtils;
import app.util2.IdGenerator;

import com.belnono.data.objects.ClassificationField;
import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.FieldOption;
import com.belnono.data.objects.ListingAttribute;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.advertise.shared.dialogs.ClassificationFieldAlertDialogContext;
import com.belnono.features.shared.ui.components.other.fields.FieldClassificationSwitch;
import com.belnono.features.shared.ui.components.other.fields.FieldDate;
import com.belnono.features.shared.ui.components.other.fields.FieldGroupSwitch;
import com.belnono.features.shared.ui.components.other.fields.FieldList;
import com.belnono.features.shared.ui.components.other.fields.FieldMemo;
import com.belnono.features.shared.ui.components.other.fields.FieldSwitch;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.belnono.features.shared.ui.components.other.fields.FieldToggle;
import com.belnono.features.shared.ui.components.other.fields.FormField;
import com.dralavik.belnono.app.R;

import dates.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import ui.helpers.MarginEditor;

public class ListingFieldFactory {

    //region Helper Methods

    private static void addExtraInfoItem(ListingCreationUpdateInfo listing, String id, String title, String value, String description) {
        // Every field change ends here: the field id, title, raw value and display text become one
        // attribute, which addOrReplaceExtraInfoItem stores on the listing.
        ListingAttribute attr = new ListingAttribute();
        attr.setId(id);
        attr.setName(title);
        attr.setValue(value);
        attr.setText(description);

        listing.addOrReplaceExtraInfoItem(attr);
    }

    /**
     * Keeps the option order, so a toggle position equals the index into getFilterOptions that
     * createToggleField uses.
     */
    private static List<FieldToggle.ToggleItem> toToggleOptions(FieldOption[] options) {
        List<FieldToggle.ToggleItem> result = new ArrayList<>();
        for (FieldOption item : options) {
            result.add(new FieldToggle.ToggleItem(item.getValue(), item.getDescription()));
        }
        return result;
    }
    /**
     * Returns the 1-based position of the option whose value equals the saved value, or 0 when
     * there is no saved attribute or no match; options [a, b, c] with a saved "b" give 2. The
     * offset lines up with the list field, whose entry 0 is cancel. A null option counts as a null
     * value.
     */
    private static int findFilterIndex(ListingAttribute attr, CustomField customField) {
        int selected = 0;
        for (int i = 0; i < customField.getFilterOptions().length; i++) {
            if (attr != null && Objects.equals(
                    customField.getFilterOptions()[i] == null ? null : customField.getFilterOptions()[i].getValue(),
                    attr.getValue()
            )) {
                selected = i + 1;
                break;
            }
        }
        return selected;
    }

    //endregion

    //region Create Fields

    public static LinearLayout createClassificationLayout(Context context, ListingCreationUpdateInfo listing, CustomField customField) {
        LinearLayout classificationContainer = new LinearLayout(context);
        classificationContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        classificationContainer.setOrientation(LinearLayout.VERTICAL);
        // Read once here; the visibility check below compares each classification against this
        // saved answer.
        ListingAttribute attr = findExtraInfo(listing, customField);
        int selectedFilterIndex = findFilterIndex(attr, customField);
        // With no classifications the container stays empty.
        if (customField.getClassification() != null) {
            for (ClassificationField classificationField : customField.getClassification()) {
                FieldClassificationSwitch classificationSwitch = new FieldClassificationSwitch(context);

                LinearLayout classificationInnerContainer = new LinearLayout(context);
                // createListField's listener searches for these tags to show, hide and uncheck
                // this classification.
                classificationInnerContainer.setTag("classification_linear_" + classificationField.getClassificationCode());
                //set tag for the classification switch view
                classificationSwitch.getView().setTag("classification_switch_" + classificationField.getClassificationCode());
                //set id for the classification switch view
                classificationSwitch.getView().setId(IdGenerator.generateIdForKey("classification_switch_" + classificationField.getClassificationCode()));

                classificationSwitch.setEnabled(customField.isEnabled());

                if (customField.getClassification() != null && customField.getClassification().length > 0) {
                    classificationSwitch.setTitle(classificationField.getMessageLabel());
                    // The inner container acts as the visibility gate: updateClassification
                    // changes the listing only while it is shown.
                    classificationSwitch.setCallback(isChecked -> updateClassification(classificationField, classificationInnerContainer, listing, isChecked));

                    //divider view; it is not added to the container
                    View horizontalLine = new View(context);
                    LinearLayout.LayoutParams horizontalLineLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DeviceUtils.dpToPxInt(1)
                    );
                    horizontalLine.setLayoutParams(horizontalLineLayoutParams);
                    horizontalLine.setBackgroundResource(R.color.gray_light);

                    classificationInnerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    classificationInnerContainer.setOrientation(LinearLayout.VERTICAL);
                    // Hidden until a list option with the matching property value is chosen.
                    classificationInnerContainer.setVisibility(View.GONE);

                    classificationInnerContainer.addView(classificationSwitch.getView());

                    // A classification already on the listing starts checked, and its
                    // property-name attribute with value "true" is added unless an equal one
                    // exists, so reopening the form doesn't duplicate it.
                    if (listing.getClassifications().contains(classificationField.getClassificationCode())) {
                        final ListingAttribute extraInfoItem = new ListingAttribute(classificationField.getPropertyName(), Boolean.TRUE.toString(), false);
                        if (!listing.getExtraInfo().contains(extraInfoItem)) {
                            listing.getExtraInfo().add(extraInfoItem);
                        }
                        classificationSwitch.setChecked(true);
                    }

                    // selectedFilterIndex is 1-based: a saved index of 2 compares option 1's value
                    // with this classification's property value and shows the container on a
                    // match.
                    if (selectedFilterIndex != 0 && classificationField.getPropertyValue().equals(customField.getFilterOptions()[selectedFilterIndex - 1].getValue())) {
                        classificationInnerContainer.setVisibility(View.VISIBLE);
                    }
                }

                // Every inner container is added, shown or not, so later tag lookups can find it.
                classificationContainer.addView(classificationInnerContainer);
            }
        }

        return classificationContainer;
    }

    /**
     * Gives null when the listing has no extra info; otherwise it returns whatever
     * findExtraInfoItem finds for the field id.
     */
    private static ListingAttribute findExtraInfo(ListingCreationUpdateInfo listing, CustomField customField) {
        ListingAttribute attr = null;

        if (listing.getExtraInfo() != null && listing.getExtraInfo().size() > 0) {
            attr = listing.findExtraInfoItem(customField.getId());
        }

        return attr;
    }

    public static FieldDate createDateField(Fragment fragment, ListingCreationUpdateInfo listing, CustomField customField) {
        FieldDate field = new FieldDate(fragment.getContext());

        field.getView().setTag(customField.getId());
        field.getView().setId(IdGenerator.generateIdForKey(customField.getId()));

        ListingAttribute attr = findExtraInfo(listing, customField);

        field.setTitle(customField.getTitle());

        // An unparsable saved date is logged, and the calendar keeps the current time, which is
        // still set on the field.
        if (attr != null && !TextUtils.isEmpty(attr.getValue())) {
            Calendar calendarField = Calendar.getInstance();

            try {
                calendarField.setTime(DateFormats.getDateFormat().parse(attr.getValue()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            field.setDate(calendarField);
        }

        //store the selected date in the listing
        field.setCallback(date -> onDateChanged(listing, customField, field, date));

        return field;
    }

    public static FormField createListField(Fragment fragment, LinearLayout classificationContainer, ListingCreationUpdateInfo listing, CustomField customField) {
        // Exactly two options outside a group become a toggle pair instead of a list; three
        // options, or two inside a group, stay a list.
        if (customField.getFilterOptions().length == 2 && !customField.isPartOfAGroup()) {
            return createToggleField(fragment, listing, customField);
        }

        FieldList field = new FieldList(fragment.getContext());

        field.getView().setTag(customField.getId());
        field.getView().setId(IdGenerator.generateIdForKey(customField.getId()));

        ListingAttribute attr = findExtraInfo(listing, customField);

        int selectedFilterIndex = findFilterIndex(attr, customField);

        // Entry 0 is the cancel text and option i sits at i + 1, so list position p maps back to
        // option p - 1.
        String[] selectionList = new String[customField.getFilterOptions().length + 1];

        selectionList[0] = fragment.getResources().getString(R.string.post_an_ad_step_2_cancel);
        for (int i = 0; i < customField.getFilterOptions().length; i++) {
            selectionList[i + 1] = customField.getFilterOptions()[i].getDescription();
        }

        field.setCancelable(true);

        field.setTitle(customField.getTitle());
        field.setList(selectionList);

        // Set before the listener exists; the saved answer is applied again once the listener is
        // attached.
        field.setSelected(selectedFilterIndex);

        field.setCallback(new FieldList.SelectionListener() {

            // Codes this listener added by itself because the chosen value was in
            // propertyAutoClassifiedValues; when the matching option is picked again they are
            // dropped first, so the user is asked again. Created on first use.
            private HashSet<String> autoClassifiedCodes;
            // True until the first onSelected call; that call leaves the field's error in place,
            // and isSameSelection compares it with the preselected index.
            private boolean isFirstSelection = true;
            // Position of the previous selection, used once isFirstSelection is false.
            private int lastSelected;

            private HashSet<String> getAutoClassifiedCodes() {
                if (autoClassifiedCodes == null) {
                    autoClassifiedCodes = new HashSet<>();
                }
                return autoClassifiedCodes;
            }

            @Override
            public void onSelected(int position) {
                // Null for both a missing and an empty array, so the loops below are skipped.
                ClassificationField[] classifications = null;

                if (customField.getClassification() != null && customField.getClassification().length > 0) {
                    classifications = customField.getClassification();
                }

                // The tag lookups below need classificationContainer to be the layout
                // createClassificationLayout built for this field; otherwise findViewWithTag
                // returns null.
                if (position == 0) {
                    //if the selected option is 'cancel', store an empty value
                    addExtraInfoItem(listing, customField.getId(), customField.getTitle(), "", "");

                    if (classifications != null) {
                        for (ClassificationField classificationField : classifications) {
                            // Cancel clears every classification of the field: its code, its
                            // "true" attribute, its visibility and its switch state.
                            listing.getClassifications().remove(classificationField.getClassificationCode());
                            listing.getExtraInfo().remove(new ListingAttribute(classificationField.getPropertyName(), Boolean.TRUE.toString(), false));

                            View view = classificationContainer.findViewWithTag("classification_linear_" + classificationField.getClassificationCode());
                            view.setVisibility(View.GONE);

                            FieldClassificationSwitch fieldClassificationSwitch = classificationContainer.findViewWithTag("classification_switch_" + classificationField.getClassificationCode());
                            fieldClassificationSwitch.setChecked(false);
                        }
                    }
                } else {
                    // Position is 1-based here because entry 0 is cancel.
                    String selectedValue = customField.getFilterOptions()[position - 1].getValue();

                    addExtraInfoItem(listing,
                            customField.getId(),
                            customField.getTitle(),
                            selectedValue,
                            customField.getFilterOptions()[position - 1].getDescription()
                    );

                    if (classifications != null) {
                        for (ClassificationField classificationField : classifications) {
                            // Only classifications whose property value equals the chosen value
                            // are shown; the else branch clears the rest.
                            if (classificationField.getPropertyValue().equals(selectedValue)) {
                                String linearTag = "classification_linear_" + classificationField.getClassificationCode();
                                String classificationTag = "classification_switch_" + classificationField.getClassificationCode();
                                View view = classificationContainer.findViewWithTag(linearTag);
                                view.setVisibility(View.VISIBLE); //display inner switches containers of classifications based upon main form field

                                // An auto-added code is removed first, so the check below sees it
                                // as absent and the dialog can ask again.
                                if (getAutoClassifiedCodes().contains(classificationField.getClassificationCode())) {
                                    listing.getClassifications().remove(classificationField.getClassificationCode());
                                    listing.getExtraInfo().remove(new ListingAttribute(classificationField.getPropertyName(), Boolean.TRUE.toString(), false));
                                }

                                // The dialog appears only when the code is not on the listing and
                                // the choice differs from the last one; with a preselected index
                                // of 2, a first call with position 2 shows nothing.
                                if (!listing.getClassifications().contains(classificationField.getClassificationCode()) && !isSameSelection(position)) {
                                    // The dialog is not shown when the context is gone or when
                                    // isStateSaved() on the child fragment manager is true.
                                    if (!fragment.getChildFragmentManager().isStateSaved() && fragment.getContext() != null) {
                                        // Alert dialog for the classification
                                        ClassificationFieldAlertDialog dialog = ClassificationFieldAlertDialog.newInstance(
                                                (ClassificationFieldAlertDialogContext) new ClassificationFieldAlertDialogContext(classificationTag)
                                                        .setMessage(classificationField.getMessageLabel())
                                                        .setPositiveButtonText(fragment.getString(R.string.yes))
                                                        .setNegativeButtonText(fragment.getString(R.string.no)));
                                        // Not cancelable by back press or an outside touch;
                                        // classificationTag is both its context key and its
                                        // fragment tag.
                                        dialog.setCancelable(false);
                                        dialog.show(fragment.getChildFragmentManager(), classificationTag);
                                    }
                                }
                            } else {
                                // A classification tied to another value loses its code and its
                                // "true" attribute, is hidden, and has its switch unchecked.
                                listing.getClassifications().remove(classificationField.getClassificationCode());
                                listing.getExtraInfo().remove(new ListingAttribute(classificationField.getPropertyName(), Boolean.TRUE.toString(), false));
                                View view = classificationContainer.findViewWithTag("classification_linear_" + classificationField.getClassificationCode());
                                view.setVisibility(View.GONE);

                                FieldClassificationSwitch fieldClassificationSwitch = classificationContainer.findViewWithTag("classification_switch_" + classificationField.getClassificationCode());
                                fieldClassificationSwitch.setChecked(false);
                            }

                            // On every selection the auto state is forgotten for each
                            // classification, then rebuilt below only if the new value is still an
                            // auto value.
                            if (getAutoClassifiedCodes().contains(classificationField.getClassificationCode())) {
                                getAutoClassifiedCodes().remove(classificationField.getClassificationCode());
                            }

                            //perform extra handling if property has autoClassifiedValues
                            if (classificationField.getPropertyAutoClassifiedValues() != null) {
                                for (String item : classificationField.getPropertyAutoClassifiedValues()) {
                                    if (item.equals(selectedValue)) {
                                        //keep track of auto-classified codes, to know when to reset a classification option
                                        if (!getAutoClassifiedCodes().contains(classificationField.getClassificationCode())) {
                                            getAutoClassifiedCodes().add(classificationField.getClassificationCode());
                                        }

                                        // The code and its "true" attribute are set without
                                        // asking, and the code is recorded as auto-added.
                                        listing.getClassifications().add(classificationField.getClassificationCode());
                                        final ListingAttribute extraInfoItem = new ListingAttribute(classificationField.getPropertyName(), Boolean.TRUE.toString(), false);
                                        if (!listing.getExtraInfo().contains(extraInfoItem)) {
                                            listing.getExtraInfo().add(extraInfoItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Stored after all handling, so isSameSelection still saw the previous value
                // during this call.
                lastSelected = position;

                // Only selections after the first one clear the field's error.
                if (!isFirstSelection) {
                    field.setError(null);
                }

                isFirstSelection = false;
            }

            //detect if the same option was selected again
            private boolean isSameSelection(int newSelection) {
                // If first selection, compare vs the default preselected item
                if (isFirstSelection) {
                    return selectedFilterIndex == newSelection;
                    // Else compare vs last stored state
                } else {
                    return lastSelected == newSelection;
                }
            }
        });
        field.setReadOnly(customField.isReadOnly());
        field.setEnabled(customField.isEnabled());
        // Same 1-based rule as findFilterIndex, applied now that the listener is attached; an
        // unmatched value keeps the earlier selection.
        if (attr != null && !TextUtils.isEmpty(attr.getValue())) {
            String value = attr.getValue();

            //preselect form field based on the saved answer
            for (int i = 0; i < customField.getFilterOptions().length; i++) {
                if (value.equals(customField.getFilterOptions()[i].getValue())) {
                    //preselect form field matching saved option. it includes the first item based on plus one increment
                    field.setSelected(i + 1);
                    break;
                }
            }
        }

        return field;
    }

    public static FieldMemo createMemoField(Context context, ListingCreationUpdateInfo listing, CustomField customField) {
        FieldMemo field = new FieldMemo(context);

        field.getView().setTag(customField.getId());
        field.getView().setId(IdGenerator.generateIdForKey(customField.getId()));

        ListingAttribute attr = findExtraInfo(listing, customField);

        field.setTitle(customField.getTitle());

        // Memo text is capped at 1000 characters, and the saved text is restored only when it is
        // non-empty.
        field.setLimit(1000);
        field.setIsNumeric(customField.isNumeric());
        field.setReadOnly(customField.isReadOnly());
        field.setEnabled(customField.isEnabled());

        field.setCallback(text -> onMemoChanged(listing, customField, text));

        if (attr != null && !TextUtils.isEmpty(attr.getValue())) {
            field.setText(attr.getValue());
        }

        return field;
    }

    public static FieldSwitch createSwitchField(Context context, ListingCreationUpdateInfo listing, CustomField customField) {
        FieldSwitch field;

        // Grouped fields get the FieldGroupSwitch subclass; both kinds report changes through
        // onSwitchChanged.
        if (customField.isPartOfAGroup()) {
            field = new FieldGroupSwitch(context);
        } else {
            field = new FieldSwitch(context);
        }

        field.getView().setTag(customField.getId());
        field.getView().setId(IdGenerator.generateIdForKey(customField.getId()));

        ListingAttribute attr = findExtraInfo(listing, customField);

        field.setTitle(customField.getTitle());


        if (attr != null && !TextUtils.isEmpty(attr.getValue())) {
            // A saved "1" or "true" means checked, anything else unchecked. The saved attribute
            // belongs to the listing and also gets its display text set to the matching yes or no
            // string. After a toggle, onSwitchChanged stores "true" or "false", so a saved "1"
            // becomes "true".
            field.setChecked(attr.getValue().equals("1") || attr.getValue().equals("true"));

            attr.setText(context.getString(attr.getValue().equals("1") || attr.getValue().equals("true") ? R.string.yes : R.string.no));
        }

        field.setCallback(isChecked -> onSwitchChanged(listing, customField, context, field, isChecked));

        return field;
    }

    public static FieldText createTextField(Context context, ListingCreationUpdateInfo listing, CustomField customField) {
        final FieldText field = new FieldText(context);

        field.getView().setTag(customField.getId());
        field.getView().setId(IdGenerator.generateIdForKey(customField.getId()));

        ListingAttribute attr = findExtraInfo(listing, customField);

        // Optional fields in a primary section get their title wrapped in the optional-label
        // string.
        if (!customField.isRequired() && customField.getSectionGroupInfo() != null &&
                customField.getSectionGroupInfo().isPrimary()) {

            field.setTitle(context.getString(R.string.simplify_process_details_optional, customField.getTitle()));

        } else {

            field.setTitle(customField.getTitle());

        }

        // maxLength must be a decimal integer string; null or text like "abc" throws
        // NumberFormatException here.
        field.setLimit(Integer.parseInt(customField.getMaxLength()));
        field.setIsNumeric(customField.isNumeric());
        field.setReadOnly(customField.isReadOnly());
        field.setEnabled(customField.isEnabled());

        field.setCallback(text -> onTextChanged(listing, customField, text));

        if (attr != null && !TextUtils.isEmpty(attr.getValue())) {
            field.setText(attr.getValue());
        }

        return field;
    }

    private static FieldToggle createToggleField(Fragment fragment, ListingCreationUpdateInfo listing, CustomField customField) {
        FieldToggle field = new FieldToggle(fragment.getContext());

        field.getView().setTag(customField.getId());
        field.getView().setId(IdGenerator.generateIdForKey(customField.getId()));

        // Adds a small bottom margin under the toggle group inside the field's view.
        MarginEditor marginEditor = new MarginEditor(field.getView().findViewById(R.id.simplify_process_toggle_group));
        marginEditor.setBottomMargin((int) fragment.getContext().getResources().getDimension(R.dimen.space_small));

        FieldOption[] filterOptions = customField.getFilterOptions();
        ListingAttribute attr = findExtraInfo(listing, customField);
        // Converted to 0-based to match toggle positions: a saved second option gives 1, and no
        // saved match gives -1.
        int selectedFilterIndex = findFilterIndex(attr, customField) - 1;

        field.setTitle(customField.getTitle());
        field.setList(toToggleOptions(filterOptions));
        field.setCancelable(true);
        field.setSelected(selectedFilterIndex);
        field.setCallback(new FieldToggle.ToggleCallback() {

            @Override
            public void onItemToggled(int position, boolean isChecked) {
                // Only checked events store a value; clearing is recorded through
                // onNothingSelected as an empty value and text.
                if (isChecked) {
                    FieldOption option = customField.getFilterOptions()[position];
                    addExtraInfoItem(listing, customField.getId(), customField.getTitle(), option.getValue(), option.getDescription());
                }
            }

            @Override
            public void onNothingSelected() {
                addExtraInfoItem(listing, customField.getId(), customField.getTitle(), "", "");
            }

        });

        return field;
    }

    //endregion

    //region Listeners

    private static void updateClassification(ClassificationField classificationField, LinearLayout classificationContainer, ListingCreationUpdateInfo listing, boolean isChecked) {
        // classificationContainer here is one classification's inner container, and while it is
        // hidden, switch changes leave the listing untouched. Checking adds the code and the
        // "true" attribute unless they are already present; unchecking removes both.
        String classificationCode = classificationField.getClassificationCode();

        ListingAttribute extraInfoItem = new ListingAttribute(classificationField.getPropertyName(), Boolean.TRUE.toString(), false);

        if (classificationContainer.getVisibility() == View.VISIBLE) {
            if (isChecked) {
                if (!listing.getClassifications().contains(classificationCode)) {
                    listing.getClassifications().add(classificationCode);
                }
                if (!listing.getExtraInfo().contains(extraInfoItem)) {
                    listing.getExtraInfo().add(extraInfoItem);
                }
            } else {
                listing.getClassifications().remove(classificationCode);
                listing.getExtraInfo().remove(extraInfoItem);
            }
        }
    }

    /**
     * Dates are stored as the text the field reports, with no display text, and a change clears
     * the field's error.
     */
    private static void onDateChanged(ListingCreationUpdateInfo listing, CustomField customField, FieldDate field, String text) {
        addExtraInfoItem(listing, customField.getId(), customField.getTitle(), text, null);
        field.setError(null);
    }

    /**
     * Memo and text answers store the raw text with no display text, and unlike dates and switches
     * they leave any error shown.
     */
    private static void onMemoChanged(ListingCreationUpdateInfo listing, CustomField customField, String text) {
        addExtraInfoItem(listing, customField.getId(), customField.getTitle(), text, null);
    }

    /**
     * Stores "true" or "false" with the localized yes or no as display text, then clears the
     * error.
     */
    private static void onSwitchChanged(ListingCreationUpdateInfo listing, CustomField customField, Context context, FieldSwitch field, boolean isChecked) {
        addExtraInfoItem(listing, customField.getId(), customField.getTitle(), String.valueOf(isChecked), context.getString(isChecked ? R.string.yes : R.string.no));
        field.setError(null);
    }

    private static void onTextChanged(ListingCreationUpdateInfo listing, CustomField customField, String text) {
        addExtraInfoItem(listing, customField.getId(), customField.getTitle(), text, null);
    }

    //endregion

}
