/*
 * Holds a listing characteristic as Gson reads it from JSON, with the three underscore keys mapped
 * by SerializedName. Only id, name, text and value have setters; position, featured and the short
 * forms come from deserialization alone.
 */
package com.belnono.data.objects;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * One characteristic of a listing (name and value, with display text). Featured ones are shown at
 * the top of the detail screen in the order of their position, with their short forms and icon.
 */
public class Characteristic implements Serializable {

    private String id;
    private String name;
    private String text;
    private String value;
    private int position;
    private boolean featured;
    /**
     * Gson fills these from short_name, short_text and icon_url; a key missing from the JSON
     * leaves the field null.
     */
    @SerializedName("short_name") private String shortName;
    @SerializedName("short_text") private String shortText;
    @SerializedName("icon_url") private String iconUrl;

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

    public int getPosition() {
        return position;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getShortName() {
        return shortName;
    }

    public String getShortText() {
        return shortText;
    }

    public String getIconUrl() {
        return iconUrl;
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
        // The instanceof test answers false for null and for unrelated types, and lets subclass
        // instances compare by these same fields.
        if (!(o instanceof Characteristic)) {
            return false;
        }
        Characteristic other = (Characteristic) o;
        return position == other.position && featured == other.featured && Objects.equals(id, other.id)
                && Objects.equals(name, other.name) && Objects.equals(text, other.text)
                && Objects.equals(value, other.value) && Objects.equals(shortName, other.shortName)
                && Objects.equals(shortText, other.shortText) && Objects.equals(iconUrl, other.iconUrl);
    }

    @Override
    public int hashCode() {
        // Hashes only id, name and value, all of which equals also compares, so equal
        // characteristics always share a hash; two that differ only in text or position collide
        // but stay unequal.
        return Objects.hash(id, name, value);
    }
}
