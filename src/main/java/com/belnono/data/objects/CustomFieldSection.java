/*
 * Groups form fields into sections. createDefaultSection wraps a whole list in one section.
 * createSectionsFromMandatoryFields builds sections from each field's section group code, keeping
 * the order in which codes are first seen. Each section holds a mutable fields list that the
 * builder appends to.
 */
package com.belnono.data.objects;

import android.text.TextUtils;

import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomFieldSection {

    private List<CustomField>  fields       = new ArrayList<>();
    private String             sectionCode;
    private String             sectionName;

    public static List<CustomFieldSection> createDefaultSection(List<CustomField> allFields) {

        List<CustomFieldSection> sections = new ArrayList<>();
        CustomFieldSection sectionToUse = new CustomFieldSection();
        // Stores the passed list itself, not a copy, and leaves the section code and name null.
        sectionToUse.setFields(allFields);
        sections.add(sectionToUse);
        return sections;
    }

    public static List<CustomFieldSection> createSectionsFromMandatoryFields(AdvertiseBaseProcessFragment fragment, CustomField[] optionalFields) {
        List<CustomFieldSection> sections = new ArrayList<>();

        // Example: fields A and C with code g1, and B with none, give a g1 section holding A then
        // C, followed by an OTHER section holding B. A null array throws NullPointerException.
        for (CustomField field : optionalFields) {
            // When the fragment is not in creation mode no field passes, so the result is empty.
            // Fields flagged hideOnCreation are always skipped.
            if (fragment.isCreating() && !field.isHideOnCreation()) {
                boolean found = false;
                for (CustomFieldSection section : sections) {
                    // Only fields with a non-empty group code can join an existing section, and
                    // the section's name comes from the first field that created it.
                    if (field.getSectionGroupInfo() != null && !TextUtils.isEmpty(field.getSectionGroupInfo().getGroupCode())) {
                        if (field.getSectionGroupInfo().getGroupCode().equals(section.getSectionCode())) {
                            section.getFields().add(field);
                            found = true;
                            break;
                        }
                    }
                }

                if (!found) {
                    CustomFieldSection other = new CustomFieldSection();
                    if (field.getSectionGroupInfo() != null && !TextUtils.isEmpty(field.getSectionGroupInfo().getGroupCode())) {
                        other.setSectionCode(field.getSectionGroupInfo().getGroupCode());
                        other.setSectionName(field.getSectionGroupInfo().getGroupName());
                    } else {
                        // Fields with no section info or an empty code are placed in a new section
                        // coded OTHER with no name.
                        other.setSectionCode("OTHER");
                        other.setSectionName(null);
                    }
                    other.getFields().add(field);
                    sections.add(other);
                }
            }
        }

        return sections;
    }

    public List<CustomField> getFields() {
        return fields;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setFields(List<CustomField> fields) {
        this.fields = fields;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
