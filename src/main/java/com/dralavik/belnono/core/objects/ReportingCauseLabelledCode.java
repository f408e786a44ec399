package com.dralavik.belnono.core.objects;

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
