package com.dralavik.photopicker.app;

import java.util.Locale;

/**
 * Implemented by the application that hosts the picker: the locale the picker's screens are shown in.
 */
public interface PhotoPickerContext {

    Locale getPickerLocale();
}
