/*
 * Deprecated callback for a ToggleButtonSelector. It is notified when one toggle changes state,
 * and it supplies its own key and label.
 */
package app.toggle;

import android.widget.CompoundButton;

import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;

/**
 * Listener for the toggles' states
 */
@Deprecated
public interface ToggleSelectionListener
{
    void onToggleChanged(ToggleButtonSelector toggleButtonSelector, CompoundButton toggle, boolean isToggled);

    String getKey();

    String getLabel();
}
