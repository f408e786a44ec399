/*
 * Model of one classification outcome for a property: a classification code, the property's name
 * and value, the values auto-classified for it, and a message code with its label. Each field maps
 * from its snake_case JSON key through Gson's SerializedName. It is also Java Serializable, and
 * its getters and setters read and write fields directly without validation or copying.
 */
package com.dralavik.belnono.core.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassificationField implements Serializable {

    @SerializedName("classification_code")
    private String classificationCode;

    /**
     * The setter stores the given array and the getter returns that same array, so changing an
     * element through either reference changes this object.
     */
    @SerializedName("property_auto_classified_values")
    private String[] propertyAutoClassifiedValues;

    @SerializedName("property_name")
    private String propertyName;

    @SerializedName("property_value")
    private String propertyValue;

    /**
     * The message code and its label are independent fields; setting one never updates the other.
     */
    @SerializedName("message_code")
    private String messageCode;

    @SerializedName("message_label")
    private String messageLabel;

    public String getClassificationCode() {
        return classificationCode;
    }

    public void setClassificationCode(String classificationCode) {
        this.classificationCode = classificationCode;
    }

    public String[] getPropertyAutoClassifiedValues() {
        return propertyAutoClassifiedValues;
    }

    public void setPropertyAutoClassifiedValues(String[] propertyAutoClassifiedValues) {
        this.propertyAutoClassifiedValues = propertyAutoClassifiedValues;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessageLabel() {
        return messageLabel;
    }

    public void setMessageLabel(String messageLabel) {
        this.messageLabel = messageLabel;
    }
}
