/*
 * Holds a label, an object string and a selected flag, exposed only through getters since nothing
 * in the class assigns them.
 */
package com.belnono.data.objects;

public class ReportingCauseLabelledCode {

    private String label;
    private String object;
    private boolean selected;

    public String getLabel() {
        return label;
    }
    public String getObject() {
        return object;
    }
    public boolean isSelected() {
        return selected;
    }
}
