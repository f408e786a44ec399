/*
 * Lets several listeners hear one checkbox's check changes: added listeners go into a lazily
 * created list, and a single internal listener registered with the superclass relays each change
 * to all of them in the order they were added.
 */
package com.belnono.features.login.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.ArrayList;
import java.util.List;

public class PasswordCheckbox extends AppCompatCheckBox {

  private List<OnCheckedChangeListener> checkedChangeListeners;
  /**
   * The only listener the superclass holds; it passes the same button and state on to every stored
   * listener.
   */
  private OnCheckedChangeListener internalCheckedChangeListener = new OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      for (OnCheckedChangeListener checkedChangeListener : getOnCheckedChangeListeners()) {
        checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
      }
    }
  };

  public PasswordCheckbox(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The list is created on first use rather than at construction.
   */
  private List<OnCheckedChangeListener> getOnCheckedChangeListeners() {
    if (checkedChangeListeners == null) {
      checkedChangeListeners = new ArrayList<>();
    }

    return checkedChangeListeners;
  }

  public void addCheckedChangeListener(OnCheckedChangeListener listener) {
    getOnCheckedChangeListeners().add(listener);

    // Registering the internal listener again on each add keeps it installed.
    super.setOnCheckedChangeListener(internalCheckedChangeListener);
  }

  @Override
  @Deprecated
  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    addCheckedChangeListener(listener);
  }
}
