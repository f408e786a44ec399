/*
 * A stateless singleton FieldText.Marker that has no behavior of its own.
 */
package com.belnono.features.shared.ui.components.other.fields;

public final class NoOpFieldValidator implements FieldText.Marker {
    public static final NoOpFieldValidator INSTANCE = new NoOpFieldValidator();

    private NoOpFieldValidator() {}
}
