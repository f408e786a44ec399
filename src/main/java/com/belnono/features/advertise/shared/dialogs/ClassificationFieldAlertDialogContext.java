/*
 * Holds the tag of a classification field alongside the alert-dialog context, so whoever handles
 * the dialog can tell which field opened it.
 */
package com.belnono.features.advertise.shared.dialogs;

import com.belnono.features.shared.ui.dialogs.other.alert_dialogs.AlertDialogContext;

public class ClassificationFieldAlertDialogContext extends AlertDialogContext {

    private String classificationFieldTag;

    public ClassificationFieldAlertDialogContext(String classificationFieldTag) {
        this.classificationFieldTag = classificationFieldTag;
    }

    public String getClassificationFieldTag() {
        return classificationFieldTag;
    }
}
