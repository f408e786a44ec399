/*
 * Holds one targeting key and value pair as two plain strings. DfpContextObject keeps an array of
 * these.
 */
package com.belnono.data.objects;

public class CustomTargetingObject {

    private String targetKey;
    private String targetValue;

    public String getTargetKey() {
        return targetKey;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
