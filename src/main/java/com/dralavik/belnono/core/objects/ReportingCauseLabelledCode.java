/*
 * Holds a label, an object string and a selected flag for one reporting cause. It has only
 * getters, so its values come from deserialization.
 */
package com.dralavik.belnono.core.objects;

import java.io.Serializable;

public class ReportingCauseLabelledCode implements Serializable {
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
