package com.belnono.data.objects;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * One extra-info entry of a listing being posted: a custom field's id, title, value and display
 * text. Entries flagged as ad characteristics become the listing's characteristics in the preview.
 */
public class ListingAttribute implements Serializable {

    private String id;
    private String name;
    private String text;
    private String value;
    @SerializedName("is_ad_characteristic") private boolean isAdCharacteristic;

    public ListingAttribute() {
    }

    /** An entry keyed by the property name, used for classification switches. */
    public ListingAttribute(String name, String value, boolean isAdCharacteristic) {
        this.id = name;
        this.name = name;
        this.value = value;
        this.isAdCharacteristic = isAdCharacteristic;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public boolean isAdCharacteristic() {
        return isAdCharacteristic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ListingAttribute)) {
            return false;
        }
        ListingAttribute other = (ListingAttribute) o;
        return isAdCharacteristic == other.isAdCharacteristic && Objects.equals(id, other.id)
                && Objects.equals(name, other.name) && Objects.equals(text, other.text)
                && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, value);
    }
}
