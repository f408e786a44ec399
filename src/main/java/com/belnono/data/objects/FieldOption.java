/*
 * Holds one selectable option as a value and its description, read through getters only.
 */
package com.belnono.data.objects;

import java.io.Serializable;

public class FieldOption implements Serializable {

    private String description;
    private String value;

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }
}
